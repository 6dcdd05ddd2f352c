/*
 * Generic reply envelope whose data type is chosen by T, so a subclass can make data a List. It
 * has only getters, so its fields are filled by deserialization alone.
 */
package com.android.senba.restful.result;

import java.io.Serializable;

/**
 * Reply envelope {"status":1,"code":0,"msg":"","data":{...}}; only status 1 means success.
 */
public class ResultData<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int that defaults to 0 when the reply omits it, and 0 is not the success value.
     */
    private int status;
    private int code;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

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
