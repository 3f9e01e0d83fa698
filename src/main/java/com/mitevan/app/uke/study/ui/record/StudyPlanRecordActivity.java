/*
 * Lists study plans split into an unfinished tab and a completed tab, and lets the user add, edit
 * and delete them, sending every request through a StudyPlanPresenter. When all plans are loaded,
 * both lists are stored, and a tab flag picks which one refreshPlanList wraps in a new adapter.
 * Adding and editing share one AddPlanDialog, and its onSendPlan callback chooses save or update
 * by whether a task id is present. After a save, an update or a failed request, the progress
 * dialog is closed and all plans are loaded again, so both lists are fetched anew instead of being
 * edited locally.
 */
package com.mitevan.app.uke.study.ui.record;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.AddPlanDialog;
import com.mitevan.app.uke.study.ui.main.adapter.TodayPlansAdapter;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.presenter.StudyPlanPresenter;
import com.mitevan.app.uke.study.ui.record.view.StudyPlanRecordView;
import com.mitevan.yg_basic_lib.adapter.MultiItemTypeAdapter;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.dialog.OpenNotificationDialog;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;
import com.mitevan.yg_basic_lib.widget.YGDividerItemDecoration;
import com.mitevan.yg_basic_lib.widget.YGListView;
import com.mitevan.yg_basic_lib.widget.YGPageView;

import java.util.List;

/**
 * 学习计划录入及管理页面
 */
public class StudyPlanRecordActivity extends BaseMvpActivity implements AddPlanDialog.OnSendCallback,
        TodayPlansAdapter.OnEditPlanListener, StudyPlanRecordView, MultiItemTypeAdapter.OnItemClickListener {

    private ImageView backButton;
    private TextView noCompleteTab;
    private TextView completeTab;
    private TextView addPlanButton;
    private YGListView planListView;

    /**
     * Selects which list refreshPlanList shows; it starts false to match the unfinished tab being
     * marked selected in setupViews.
     */
    private boolean showingCompleted = false;
    /**
     * Both lists stay null until the first load result is stored, and refreshPlanList returns
     * early for a null list, so no adapter is bound before data exists.
     */
    private List<TodayPlansBean.TodayPlanDataBean> finishedPlans;
    private List<TodayPlansBean.TodayPlanDataBean> unfinishedPlans;
    private TodayPlansAdapter plansAdapter;
    /**
     * Holds the dialog most recently returned by showAddPlanDialog; it is replaced on every add or
     * edit and used to dismiss the dialog after success.
     */
    private AddPlanDialog addPlanDialog;
    /**
     * Created on the first showProgress call and reused after that; the success and failure
     * handlers null-check it because it may never have been created.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Built by the first showLoadingPage call over the container view; showContentPage and
     * showErrorPage do nothing until then.
     */
    private YGPageView pageView;

    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public boolean hasCustomTitleBar() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        backButton = (ImageView) findViewById(R.id.iv_back);
        noCompleteTab = (TextView) findViewById(R.id.tv_no_complete);
        completeTab = (TextView) findViewById(R.id.tv_complete);
        addPlanButton = (TextView) findViewById(R.id.tv_add_plan);
        planListView = (YGListView) findViewById(R.id.lv_study_plan);
    }

    @Override
    public void setupViews() {

        StatusBarUtil.initStatusBar(this);
        // Marking the unfinished tab selected up front keeps the initial UI consistent with
        // showingCompleted being false.
        noCompleteTab.setSelected(true);

        // The ids registered here are the ones onClicks branches on.
        backButton.setOnClickListener(this);
        addPlanButton.setOnClickListener(this);
        noCompleteTab.setOnClickListener(this);
        completeTab.setOnClickListener(this);

        YGDividerItemDecoration decoration = new YGDividerItemDecoration(this, OrientationHelper.VERTICAL);
        decoration.setDivider(R.drawable.shape_today_plans_divider);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        planListView.addItemDecoration(decoration);
        planListView.setLayoutManager(manager);
        // Each tab shows its complete list, so paging and pull-to-refresh are turned off; fresh
        // data comes only from loadAllPlans.
        planListView.setLoadingMoreEnabled(false);
        planListView.setPullRefreshEnabled(false);
    }

    /**
     * Requests all plans; the list has no adapter until showTodayPlans stores data.
     */
    @Override
    public void initData() {

        ((StudyPlanPresenter) presenter).loadAllPlans();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_plan_record;
    }

    @Override
    public void onClicks(View view) {

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_add_plan) {
            showAddPlanDialog();
        } else if (id == R.id.tv_no_complete) {
            // Switching tabs moves the highlight background and the selected state, flips the
            // flag, then rebuilds the adapter from the list already held, without a new request.
            noCompleteTab.setBackgroundResource(R.drawable.shape_study_plan_toolbar_select_bg);
            completeTab.setBackgroundResource(android.R.color.transparent);
            noCompleteTab.setSelected(true);
            completeTab.setSelected(false);
            showingCompleted = false;
            refreshPlanList();
        } else if (id == R.id.tv_complete) {
            completeTab.setBackgroundResource(R.drawable.shape_study_plan_toolbar_select_bg);
            noCompleteTab.setBackgroundResource(android.R.color.transparent);
            noCompleteTab.setSelected(false);
            completeTab.setSelected(true);
            showingCompleted = true;
            refreshPlanList();
        }
    }

    /**
     * initPresenter returns whatever this builds, and every later presenter call casts back to
     * StudyPlanPresenter, so an override must still return that type.
     */
    protected StudyPlanPresenter createPresenter() {

        return new StudyPlanPresenter(this, this);
    }

    @Override
    public void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> finished,
                               List<TodayPlansBean.TodayPlanDataBean> unfinished) {

        // Keeping both lists lets a later tab switch show the other one without reloading.
        this.finishedPlans = finished;
        this.unfinishedPlans = unfinished;
        refreshPlanList();
    }

    private void refreshPlanList() {

        // A new adapter is built on every refresh instead of updating the old one, so both
        // listeners must be attached again each time; if the current tab's list is null, nothing
        // changes and the previous adapter stays.
        if (showingCompleted) {
            if (finishedPlans == null) return;
            plansAdapter = new TodayPlansAdapter(this, R.layout.empty_view_all_plans, finishedPlans);
        } else {
            if (unfinishedPlans == null) return;
            plansAdapter = new TodayPlansAdapter(this, R.layout.empty_view_all_plans, unfinishedPlans);
        }

        plansAdapter.setOnEditPlanListener(this);
        plansAdapter.setOnItemClickListener(this);
        planListView.setAdapter(plansAdapter);
    }

    @Override
    public void onEditPlan(final TodayPlansBean.TodayPlanDataBean plan) {

        // A null plan is ignored; otherwise the same dialog used for adding is opened, and the
        // plan is final so the showing listener below can capture it.
        if (plan != null) {

            showAddPlanDialog();

            if (addPlanDialog != null) {
                // 对话框显示后再填入要编辑的计划
                addPlanDialog.setOnShowingListener(new BaseDialog.OnShowingListener() {
                    @Override
                    public void onShowing() {
                        addPlanDialog.setPlan(plan);
                    }
                });
            }
        }
    }

    public void showAddPlanDialog() {

        // Overwrites the field on each call, so the edit listener and the success handlers act on
        // the latest dialog.
        addPlanDialog = AddPlanDialog.showDialog(getSupportFragmentManager(), this);
    }

    @Override
    public void onSendPlan(RequestParams params, String taskId) {

        // An empty or null task id means a new plan, and params go to savePlan unchanged; with an
        // id such as "42", params get task_id=42 and go to updatePlan; null params with an id send
        // nothing.
        if (TextUtils.isEmpty(taskId)) ((StudyPlanPresenter) presenter).savePlan(params);
        else if (params != null) {
            params.put("task_id", taskId);
            ((StudyPlanPresenter) presenter).updatePlan(params);
        }
    }

    @Override
    public void onSaveSuccess() {

        // After closing the spinner, it prompts the user to enable notifications and reloads both
        // lists so the saved plan shows up.
        if (progressDialog != null) progressDialog.dismiss();

        OpenNotificationDialog.showDialog(this, "为了学习计划的顺利进行，请先在系统设置中打开消息提醒");

        ((StudyPlanPresenter) presenter).loadAllPlans();

        // The toast and the dismiss happen only when a dialog reference exists.
        if (addPlanDialog != null) {
            ToastManager.showToast("保存成功");
            addPlanDialog.dismiss();
        }
    }

    @Override
    public void onUpdateSuccess() {

        // Same steps as onSaveSuccess, without the notification prompt.
        if (progressDialog != null) progressDialog.dismiss();

        ((StudyPlanPresenter) presenter).loadAllPlans();

        if (addPlanDialog != null) {
            ToastManager.showToast("更新成功");
            addPlanDialog.dismiss();
        }
    }

    @Override
    public void onRequestFailed() {

        // A failed request still reloads all plans so the list matches what the server holds; the
        // add dialog is left open.
        if (progressDialog != null) progressDialog.dismiss();

        ((StudyPlanPresenter) presenter).loadAllPlans();
    }

    @Override
    public void showProgress() {

        // One progress dialog instance is shared by every request.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this, "");

        progressDialog.show();
    }

    @Override
    public void setSubmitEnabled(boolean enable) {

    }

    @Override
    public void showLoadingPage() {

        // The page view and its retry hook are set up only once; a retry just reloads all plans.
        if (pageView == null) {
            pageView = new YGPageView.Builder()
                    .initTargetView(findViewById(R.id.ll_container))
                    .build();
            pageView.setOnRetryListener(new YGPageView.OnRetryListener() {
                @Override
                public void retry(View v) {
                    ((StudyPlanPresenter) presenter).loadAllPlans();
                }
            });
        }
        pageView.showLoading();
    }

    @Override
    public void showContentPage() {

        if (pageView != null) pageView.showContent();
    }

    @Override
    public void showErrorPage() {

        if (pageView != null) pageView.showError();
    }

    @Override
    public void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> plans, int freeViewCount, int payViewCount) {

    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int pos) {

    }

    @Override
    public boolean onItemLongClick(View v, final RecyclerView.ViewHolder holder, int pos) {

        // The delete happens only after the user confirms; the task id is read from the row view's
        // tag, so that tag must be a String or null, and any other type throws ClassCastException.
        new CommonDialog.Builder(this).setMessage("确定删除吗?").setOnClicks(new CommonDialog.OnClicks() {
            @Override
            public void onOkClick(View v) {
                // Holders of any other type are ignored, and nothing is deleted.
                if (holder instanceof ViewHolder) {
                    String taskId = (String) ((ViewHolder) holder).getConvertView().getTag();
                    ((StudyPlanPresenter) presenter).deletePlan(taskId);
                }
            }
            @Override
            public void onCancelClick(View v) {

            }
        }).show();

        // Returning true consumes the long press whether or not the delete is confirmed.
        return true;
    }
}
