/*
 * Response type for user info. Its nested Data class declares no fields.
 */
package com.mitevan.yg_basic_lib.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

/**
 * 用户信息
 */
public class UserInfoBean extends ResponseBaseBean {

    public static class Data {
    }
}
