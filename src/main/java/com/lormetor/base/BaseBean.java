package com.lormetor.base;

/**
 * The envelope every server answer has: success, msg and error_code (523 asks for a reset).
 */
public class BaseBean {

    private boolean success;
    private String msg;
    private int error_code;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public int getError_code() {
        return error_code;
    }
}
