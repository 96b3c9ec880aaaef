package com.dorvalia.battery.bean;

/**
 * The envelope every answer of the content server carries.
 */
public class EmptyBean {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
