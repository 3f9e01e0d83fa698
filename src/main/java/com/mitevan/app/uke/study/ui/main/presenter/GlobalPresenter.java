/*
 * Fetches the global settings as raw JSON, stores them through GlobalSettingManager and hands the
 * same text to an ImplementPlanView. The body is first kept as a string, then mapped into
 * GlobalSettingBean only to check its success flag before saving.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import com.mitevan.app.uke.study.ui.main.view.ImplementPlanView;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.API;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;

import okhttp3.Request;

/**
 * 全局设置：取到后保存，并把json交给页面
 */
public class GlobalPresenter extends BasePresenter {

    public GlobalPresenter(ImplementPlanView view) {
        super(view);
    }

    @Override
    public BaseModel getModel() {
        return new BaseModel();
    }

    public void init() {
        mModel.get(API.globalSettingUrl, new AbsCallBack() {
            @Override
            public Object parse(String body) {
                // Skips object mapping so the untouched text can be stored and passed on.
                return body;
            }

            @Override
            public void onSuccess(Object obj, Request request) {
                String json = (String) obj;
                GlobalSettingBean bean = JsonUtil.fromJson(json, GlobalSettingBean.class);
                // Only a parsed, successful response is saved, but the view gets the JSON either
                // way.
                if (bean != null && bean.isSuccess()) GlobalSettingManager.saveSetting(json);
                if (mView != null) ((ImplementPlanView) mView).showGlobalSetting(json);
            }

            @Override
            public void onFail(Exception e, Request request) {
                // On failure the view receives an empty string instead of JSON.
                if (mView != null) ((ImplementPlanView) mView).showGlobalSetting("");
            }
        });
    }
}
