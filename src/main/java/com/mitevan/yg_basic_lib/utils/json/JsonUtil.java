/*
 * Wraps one shared Gson instance, which is thread-safe, for converting objects to and from JSON.
 */
package com.mitevan.yg_basic_lib.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * json工具（Gson）
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * 解析失败返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
