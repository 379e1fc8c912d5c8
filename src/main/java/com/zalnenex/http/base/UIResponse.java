package com.zalnenex.http.base;

/**
 * 接口返回的结果：状态码和解析后的数据
 */
public class UIResponse {

    private int code;

    private Object data;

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
}
