/*
 * Carries an API result to the UI: a status code, the parsed payload as an untyped Object that the
 * caller casts, and the paging counts from which the total page count is computed.
 */
package com.zalnenex.http.base;

/**
 * 接口返回的结果：状态码和解析后的数据
 */
public class UIResponse {

    private int code;

    private Object data;

    private int totalCount;// 总条数

    private int pageSize;// 每页条数

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 总页数：总条数除以每页条数向上取整；没有设每页条数时为 0
     */
    public int getTotalPage() {
        if (pageSize <= 0) {
            return 0;
        }
        // This is ceiling division. For example, 25 items at 10 per page gives (25 + 9) / 10 = 3,
        // and 0 items gives 0.
        return (totalCount + pageSize - 1) / pageSize;
    }
}
