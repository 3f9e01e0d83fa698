/*
 * Collects form parameters in insertion order and turns them into an OkHttp form body. Putting a
 * key again replaces its value but keeps the key's first position.
 */
package com.mitevan.yg_basic_lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 请求参数：按放入顺序以表单提交
 */
public class RequestParams {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    /**
     * 转为表单请求体，值为null的参数不发送
     */
    public FormBody toFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // Each value goes through String.valueOf, so 3 is sent as "3" and true as "true".
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }
}
