/*
 * Drives the my-plans page: it loads the finished and unfinished plans, and it creates, edits or
 * deletes a plan through TomatoTimeModel, reporting results to a StudyPlanRecordView. Loading
 * moves the view between loading, content and error pages. Create and edit share PlanCallBack,
 * which differs only in the success method it calls. Delete reloads the whole list on success
 * instead of patching it, and every failed write goes to onRequestFailed.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.content.Context;

import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.record.bean.StudyAllPlansBean;
import com.mitevan.app.uke.study.ui.record.view.StudyPlanRecordView;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import okhttp3.Request;

/**
 * 我的计划：全部计划的加载、新建、编辑和删除
 */
public class StudyPlanPresenter extends BasePresenter {

    public StudyPlanPresenter(Context context, StudyPlanRecordView view) {
        super(view);
    }

    @Override
    public BaseModel getModel() {
        // Must be TomatoTimeModel, because savePlan, updatePlan and deletePlan cast mModel to it
        // to reach the plan endpoints.
        return new TomatoTimeModel();
    }

    /**
     * 加载已完成和未完成的计划
     */
    public void loadAllPlans() {
        // Without a view there is no loading page to show, so no request is made.
        if (mView == null) return;
        ((StudyPlanRecordView) mView).showLoadingPage();
        mModel.get(StudyApi.myPlansUrl, new JsonObjCallBack<StudyAllPlansBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                if (mView == null) return;
                StudyAllPlansBean bean = (StudyAllPlansBean) obj;
                // Both lists come from the same data object, and missing data shows the error page
                // rather than empty lists.
                if (bean.isSuccess() && bean.getData() != null) {
                    ((StudyPlanRecordView) mView).showContentPage();
                    ((StudyPlanRecordView) mView).showTodayPlans(bean.getData().getFinish(), bean.getData().getUnfinish());
                } else {
                    ((StudyPlanRecordView) mView).showErrorPage();
                }
            }

            @Override
            public void onFail(Exception e, Request request) {
                if (mView != null) ((StudyPlanRecordView) mView).showErrorPage();
            }
        });
    }

    /**
     * Needs an attached view, since showProgress is called on it directly; the result arrives
     * through PlanCallBack in save mode.
     */
    public void savePlan(RequestParams params) {
        ((StudyPlanRecordView) mView).showProgress();
        ((TomatoTimeModel) mModel).createPlan(params, new PlanCallBack(true));
    }

    /**
     * Same as savePlan, but calls editPlan and reports onUpdateSuccess.
     */
    public void updatePlan(RequestParams params) {
        ((StudyPlanRecordView) mView).showProgress();
        ((TomatoTimeModel) mModel).editPlan(params, new PlanCallBack(false));
    }

    /**
     * 删除整个计划，成功后重新加载
     */
    public void deletePlan(String taskId) {
        ((TomatoTimeModel) mModel).deletePlan(taskId, 1, null, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                if (mView == null) return;
                // Success calls loadAllPlans, so the page passes through loading again and ends
                // with fresh lists.
                if (((ResponseBaseBean) obj).isSuccess()) loadAllPlans();
                else ((StudyPlanRecordView) mView).onRequestFailed();
            }

            @Override
            public void onFail(Exception e, Request request) {
                if (mView != null) ((StudyPlanRecordView) mView).onRequestFailed();
            }
        });
    }

    /**
     * 新建或编辑的结果
     */
    private class PlanCallBack extends JsonObjCallBack<ResponseBaseBean> {

        /**
         * True for createPlan and false for editPlan, choosing onSaveSuccess or onUpdateSuccess.
         */
        private boolean isSave;

        PlanCallBack(boolean isSave) {
            this.isSave = isSave;
        }

        @Override
        public void onSuccess(Object obj, Request request) {
            if (mView == null) return;
            StudyPlanRecordView view = (StudyPlanRecordView) mView;
            // An unsuccessful response is reported the same way as a network failure.
            if (!((ResponseBaseBean) obj).isSuccess()) view.onRequestFailed();
            else if (isSave) view.onSaveSuccess();
            else view.onUpdateSuccess();
        }

        @Override
        public void onFail(Exception e, Request request) {
            if (mView != null) ((StudyPlanRecordView) mView).onRequestFailed();
        }
    }
}
