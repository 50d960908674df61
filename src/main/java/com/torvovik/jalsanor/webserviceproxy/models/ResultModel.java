package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * 服务返回: code 0 为成功, msg 为说明, data 为该接口的数据.
 */
public class ResultModel<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
