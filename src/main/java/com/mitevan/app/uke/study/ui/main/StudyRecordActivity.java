/*
 * MVP activity for one day's study record, with the day taken from the DATE extra. The presenter
 * loads records in initData and updates the screen through the StudyRecordView callbacks: the
 * completion percent, the list adapter, and whether the list or the empty text is shown. The
 * self-evaluation callbacks do nothing here. On an error, retrying runs initData again with the
 * same date.
 */
package com.mitevan.app.uke.study.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateBottomAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateTopAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.StudyCompleteProgressAdapter;
import com.mitevan.app.uke.study.ui.main.presenter.StudyRecordPresenter;
import com.mitevan.app.uke.study.ui.main.view.StudyRecordView;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.widget.YGPageView;

/**
 * 学习记录：某天的完成百分比和计划完成情况
 */
public class StudyRecordActivity extends BaseMvpActivity implements StudyRecordView {

    private TextView dateText, percentText, emptyText;
    private RecyclerView recordList;

    /**
     * The date travels as the DATE extra, which getRecordDate reads back.
     */
    public static void start(Context context, String date) {
        Intent intent = new Intent(context, StudyRecordActivity.class);
        intent.putExtra("DATE", date);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter initPresenter() {
        return new StudyRecordPresenter(this, this);
    }

    @Override
    public boolean hasCustomTitleBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_record;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dateText = (TextView) findViewById(R.id.tv_record_date);
        percentText = (TextView) findViewById(R.id.tv_record_percent);
        emptyText = (TextView) findViewById(R.id.tv_record_empty);
        recordList = (RecyclerView) findViewById(R.id.rv_record);
    }

    /**
     * The date label is set from the extra before any data loads.
     */
    @Override
    public void setupViews() {
        dateText.setText(getRecordDate());
        recordList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    /**
     * The cast is needed because the base class holds the presenter as a BasePresenter; the load
     * also runs again from the retry listener.
     */
    @Override
    public void initData() {
        ((StudyRecordPresenter) presenter).getRecords();
    }

    @Override
    public void onClicks(View view) {
        if (view.getId() == R.id.iv_back) finish();
    }

    @Override
    public String getRecordDate() {
        // Read from the intent on every call, so this returns null if the activity was started
        // without the extra.
        return getIntent().getStringExtra("DATE");
    }

    @Override
    public void setProgressPercent(int percent) {
        // Shows the percent as given, with no clamping.
        percentText.setText("完成 " + percent + "%");
    }

    @Override
    public void setProgressAdapter(StudyCompleteProgressAdapter adapter) {
        recordList.setAdapter(adapter);
    }

    @Override
    public void showRecordList() {
        // The list and the empty text are switched together, so only one of them is ever visible.
        recordList.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
    }

    @Override
    public void hideRecordList() {
        recordList.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // The base class shows its error page first; only then is the retry listener attached to
        // it.
        super.showError();
        mPageView.setOnRetryListener(new YGPageView.OnRetryListener() {
            @Override
            public void retry(View view) {
                initData();
            }
        });
    }

    @Override
    public void showToast(String message) {
        ToastManager.showToast(message);
    }

    @Override
    public void setBottomEvaluateAdapter(SelfEvaluateBottomAdapter adapter) {
    }

    @Override
    public void setTopEvaluateAdapter(SelfEvaluateTopAdapter adapter) {
    }

    @Override
    public void setEvaluateEnabled(boolean enable) {
    }

    @Override
    public void showSelfEvaluate() {
    }
}
