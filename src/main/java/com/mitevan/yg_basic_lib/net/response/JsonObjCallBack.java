/*
 * Parses the response body with Gson into the type argument that a subclass gives to
 * JsonObjCallBack.
 */
package com.mitevan.yg_basic_lib.net.response;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把响应的json解析为T：T取自匿名子类的泛型参数，如 new JsonObjCallBack&lt;PlanInfoBean&gt;() {...}
 */
public abstract class JsonObjCallBack<T> extends AbsCallBack {

    @Override
    public Object parse(String body) {
        // T is read from the direct superclass only. A class that extends a concrete subclass sees
        // a non-generic superclass and gets the exception below.
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("JsonObjCallBack needs its bean type as a type argument");
        }
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        return new Gson().fromJson(body, type);
    }
}
