/*
 * Base for request callbacks. Subclasses must implement parse, onSuccess and onFail, while before
 * and after are empty hooks that only need overriding when used.
 */
package com.mitevan.yg_basic_lib.net.response;

import okhttp3.Request;

/**
 * 请求回调：before、onSuccess/onFail、after 都在主线程回调
 */
public abstract class AbsCallBack {

    /**
     * 请求发出前
     */
    public void before(Request request) {
    }

    /**
     * 请求结束后（成功或失败之后）
     */
    public void after(Request request) {
    }

    /**
     * 解析响应体，在网络线程调用；抛出异常即走onFail
     */
    public abstract Object parse(String body) throws Exception;

    public abstract void onSuccess(Object obj, Request request);

    public abstract void onFail(Exception e, Request request);
}
