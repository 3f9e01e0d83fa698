/*
 * Response type for global settings. Its data holds two entries of the same shape, each with an
 * image URL and a target.
 */
package com.mitevan.yg_basic_lib.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

/**
 * 全局设置：首页运营位和插屏广告
 */
public class GlobalSettingBean extends ResponseBaseBean {

    /**
     * Private fields with getters only. Nothing in this class sets them, so they are filled from
     * outside under these exact snake_case names.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ContentBean homepage_operating_bit;
        private ContentBean interstitial;

        public ContentBean getHomepage_operating_bit() {
            return homepage_operating_bit;
        }

        public ContentBean getInterstitial() {
            return interstitial;
        }

        /**
         * 图片地址和点击后打开的地址
         */
        public static class ContentBean {

            private String img_url;
            private String target_content;

            public String getImg_url() {
                return img_url;
            }

            public String getTarget_content() {
                return target_content;
            }
        }
    }
}
