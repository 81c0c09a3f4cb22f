package com.pririzo.core.tools.response;

/**
 * YH 服务器的应答 {code, msg, data}，code 为 0 时成功
 */
public class Result<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        // Any code other than 0 counts as failure, including positive codes.
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
