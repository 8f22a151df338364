/*
 * The three fields are read from the JSON keys code, msg and data; with no setters, the app only
 * reads them.
 */
package com.norvotro.vpn.ui.bean;

/**
 * A service answer: code 0 on success, else msg tells why.
 */
public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
