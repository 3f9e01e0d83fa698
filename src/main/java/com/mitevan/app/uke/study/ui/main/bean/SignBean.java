/*
 * Sign-in response whose nested Data type has no fields.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

/**
 * 签到结果
 */
public class SignBean extends ResponseBaseBean {

    public static class Data {
    }
}
