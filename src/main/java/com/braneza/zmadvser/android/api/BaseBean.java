/*
 * Common response envelope with a status code, a message and a typed payload; success means the
 * code equals Constants.API_SUCCESS_CODE.
 */
package com.braneza.zmadvser.android.api;

import com.braneza.zmadvser.android.util.Constants;

/**
 * 接口返回的公共结构
 */
public class BaseBean<T> {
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

    public boolean isSuccess() {
        return code == Constants.API_SUCCESS_CODE;
    }
}
