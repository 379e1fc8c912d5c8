package com.zalnenex.http.base;

/**
 * 接口返回的结果：状态码和解析后的数据
 */
public class UIResponse {

    private int code;

    private Object data;

    private int totalCount;

    private int pageSize;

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
     * 总页数：总条数按每页条数向上取整
     */
    public int getTotalPage() {
        return (totalCount + pageSize - 1) / pageSize;
    }
}
