/*
 * Requests today's plans with today's date as a query parameter and shows them on a StudyMainView.
 * It shows the empty state instead when the call fails, the response reports no success, or the
 * data is missing.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.view.StudyMainView;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.utils.DateUtils;

import okhttp3.Request;

/**
 * 学习主页：今日计划
 */
public class StudyMainPresenter extends BasePresenter {

    public StudyMainPresenter(StudyMainView view) {
        super(view);
    }

    @Override
    public BaseModel getModel() {
        return new BaseModel();
    }

    public void getTodayPlans() {
        // The date is formatted with DateUtils.DATE_PATTERN when the call is made, so a request
        // just after midnight asks for the new day.
        mModel.get(StudyApi.getPlansUrl + "?date=" + DateUtils.getCurrentDate(DateUtils.DATE_PATTERN),
                new JsonObjCallBack<TodayPlansBean>() {
                    @Override
                    public void onSuccess(Object obj, Request request) {
                        TodayPlansBean bean = (TodayPlansBean) obj;
                        // Skips all UI work when no view is attached.
                        if (mView == null) return;
                        // A successful empty list still goes to showTodayPlans, and only null data
                        // leads to the empty state.
                        if (bean.isSuccess() && bean.getData() != null) {
                            ((StudyMainView) mView).showTodayPlans(bean.getData());
                        } else {
                            ((StudyMainView) mView).showEmptyState();
                        }
                    }

                    @Override
                    public void onFail(Exception e, Request request) {
                        // A network failure shows the same empty state as a missing result.
                        if (mView != null) ((StudyMainView) mView).showEmptyState();
                    }
                });
    }
}
