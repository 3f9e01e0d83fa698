/*
 * Loads the study record for the date the view supplies and fills a StudyRecordView. It shows the
 * error state on failure or missing data. Otherwise it shows the percent and, when the day has
 * plans, a new StudyCompleteProgressAdapter over them.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;

import com.mitevan.app.uke.study.ui.main.adapter.StudyCompleteProgressAdapter;
import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.main.bean.StudyRecordBean;
import com.mitevan.app.uke.study.ui.main.view.StudyRecordView;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;

import okhttp3.Request;

/**
 * 学习记录：某天的完成百分比和计划列表
 */
public class StudyRecordPresenter extends BasePresenter {

    private Context context;

    public StudyRecordPresenter(Context context, StudyRecordView view) {
        super(view);
        this.context = context;
    }

    @Override
    public BaseModel getModel() {
        return new BaseModel();
    }

    public void getRecords() {
        // Captured once, so getRecords needs a view attached when called; the callback checks
        // mView but then works on this captured view.
        final StudyRecordView view = (StudyRecordView) mView;
        // getRecordDate is read while the request is built, and its text goes into the query
        // string as given.
        mModel.get(StudyApi.getRecordsUrl + "?date=" + view.getRecordDate(), new JsonObjCallBack<StudyRecordBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                StudyRecordBean bean = (StudyRecordBean) obj;
                if (mView == null) return;
                if (!bean.isSuccess() || bean.getData() == null) {
                    view.showError();
                    return;
                }
                view.showContent();
                view.setProgressPercent(bean.getData().getPercent());
                // A null or empty list hides the list area but keeps the percent on screen.
                if (bean.getData().getList() == null || bean.getData().getList().isEmpty()) {
                    view.hideRecordList();
                } else {
                    // Each load creates a new adapter that replaces the previous one instead of
                    // updating it.
                    view.setProgressAdapter(new StudyCompleteProgressAdapter(context, bean.getData().getList()));
                    view.showRecordList();
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                if (mView != null) view.showError();
            }
        });
    }
}
