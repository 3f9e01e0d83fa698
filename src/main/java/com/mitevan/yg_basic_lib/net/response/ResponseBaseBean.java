/*
 * Common response fields. Only code is read here; any value other than 1 is failure, including an
 * unset int, which stays 0.
 */
package com.mitevan.yg_basic_lib.net.response;

/**
 * 响应基类：code为1即成功
 */
public class ResponseBaseBean {

    private int code;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
