/*
 * Loads one week's plans and submits new plans for a WeekPlansView. Each load builds a fresh
 * WeekPlansAdapter around the returned list and hands it to the view, passing the stored context
 * and click listener so cell taps reach that listener. A successful submission is reported to the
 * view, and a failed one as a toast.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;

import com.mitevan.app.uke.study.ui.main.adapter.WeekPlansAdapter;
import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.main.bean.WeekPlansBean;
import com.mitevan.app.uke.study.ui.main.view.WeekPlansView;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.ToastManager;

import okhttp3.Request;

/**
 * 每周计划：获取一周的计划、提交新计划
 */
public class WeekPlansPresenter extends BasePresenter {

    private Context context;
    /**
     * Kept only to pass into every adapter this presenter creates.
     */
    private WeekPlansAdapter.OnTaskClickListener listener;

    public WeekPlansPresenter(Context context, WeekPlansView view, WeekPlansAdapter.OnTaskClickListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BaseModel getModel() {
        return new BaseModel();
    }

    /**
     * 获取某周（周一 yyyy-MM-dd）的计划
     */
    public void getWeeklyPlans(String week) {
        // Called before the request, so a view must be attached.
        mView.showLoading();
        mModel.get(StudyApi.getWeeklyPlanUrl + "?week=" + week, new JsonObjCallBack<WeekPlansBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                if (mView == null) return;
                WeekPlansBean bean = (WeekPlansBean) obj;
                // Only the success flag is checked, so null data yields an adapter with no cells
                // rather than the error state.
                if (bean.isSuccess()) {
                    ((WeekPlansView) mView).setAdapter(new WeekPlansAdapter(context, listener, bean.getData()));
                    mView.showContent();
                } else {
                    mView.showError();
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                if (mView != null) mView.showError();
            }
        });
    }

    /**
     * 提交新计划
     */
    public void submitPlan(RequestParams params) {
        mModel.post(StudyApi.createPlanUrl, params, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                if (mView == null) return;
                if (((ResponseBaseBean) obj).isSuccess()) {
                    ((WeekPlansView) mView).onSendSuccess();
                } else {
                    // Reached only with a view attached, because the null check comes first.
                    ToastManager.showToast("保存失败");
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                // Unlike the success path, this toast is shown even when no view is attached.
                ToastManager.showToast("保存失败");
            }
        });
    }
}
