package com.mitevan.yg_basic_lib.net;

/**
 * 接口地址的基类：各模块的api继承它
 */
public interface API {

    // 全局设置
    String globalSettingUrl = "http://api.example/setting/global";
}
