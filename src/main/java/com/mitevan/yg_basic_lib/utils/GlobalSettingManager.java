/*
 * Stores the settings response as raw JSON text under one preference key and parses it with Gson
 * on every read. The getter returns null when the stored text fails to parse or when the parsed
 * bean is null.
 */
package com.mitevan.yg_basic_lib.utils;

import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

/**
 * 全局设置：保存最近一次从服务器取到的设置
 */
public class GlobalSettingManager {

    private static final String KEY = "global_setting";

    public static void saveSetting(String json) {
        SharedUtil.putString(KEY, json);
    }

    public static GlobalSettingBean.DataBean getSettingData() {
        GlobalSettingBean bean = JsonUtil.fromJson(SharedUtil.getString(KEY), GlobalSettingBean.class);
        return bean == null ? null : bean.getData();
    }
}
