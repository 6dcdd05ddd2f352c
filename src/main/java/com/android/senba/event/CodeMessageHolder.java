/*
 * Pairs an integer code with a message string. Both are set in the constructor and can be replaced
 * later through setters.
 */
package com.android.senba.event;

/**
 * code
 */
public class CodeMessageHolder {

    private int code;

    private String message;

    public CodeMessageHolder(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
