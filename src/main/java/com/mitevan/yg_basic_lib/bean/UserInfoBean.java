package com.mitevan.yg_basic_lib.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

/**
 * 用户信息
 */
public class UserInfoBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String nick_name;

        public String getNick_name() {
            return nick_name;
        }
    }
}
