/*
 * Reads the plan id and day from the intent extras. It loads that plan's information for the day
 * through TomatoTimeModel and shows the title and a four-line summary. The delete button asks the
 * same model to delete the plan for that date; on success it sets result 200 and finishes, so the
 * caller can tell a deletion happened.
 */
package com.mitevan.app.uke.study.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.Utils;

import okhttp3.Request;

/**
 * 计划详情：某个计划在某天（TASK_ID、DATE），可删除当天的计划，删除后返回200
 */
public class PlanDetailActivity extends BaseActivity {

    private String taskId;
    private String date;
    private TextView titleText;
    private TextView infoText;
    /**
     * One model instance serves both the info request and the delete request.
     */
    private TomatoTimeModel model = new TomatoTimeModel();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_plan_detail;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Missing extras leave these null, and they are passed on to the model as they are.
        taskId = getIntent().getStringExtra("TASK_ID");
        date = getIntent().getStringExtra("DATE");
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_plan_title);
        infoText = (TextView) findViewById(R.id.tv_plan_info);
        model.getTaskInfo(taskId, date, new JsonObjCallBack<PlanInfoBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                PlanInfoBean bean = (PlanInfoBean) obj;
                // An unsuccessful response or a missing data body is sent through onFail, so both
                // cases show the same "加载失败" text.
                if (!bean.isSuccess() || bean.getData() == null) {
                    onFail(null, request);
                    return;
                }
                PlanInfoBean.Data data = bean.getData();
                titleText.setText(data.getTitle());
                // A status of 1 reads as completed, and any other value reads as not completed;
                // both durations go through Utils.formatDuration.
                infoText.setText("日期：" + date
                        + "\n计划时长：" + Utils.formatDuration(data.getDuration())
                        + "\n已学时长：" + Utils.formatDuration(data.getExec_duration())
                        + "\n状态：" + (data.getStatus() == 1 ? "已完成" : "未完成"));
            }

            @Override
            public void onFail(Exception e, Request request) {
                infoText.setText("加载失败");
            }
        });
    }

    @Override
    public void initListeners() {
        // The activity itself is the click listener, so the click arrives at onClicks through the
        // base class.
        findViewById(R.id.tv_delete_plan).setOnClickListener(this);
    }

    @Override
    public void onClicks(View view) {
        if (view.getId() == R.id.tv_delete_plan) {
            // The arguments are the plan id, 2 and the date taken from the intent.
            model.deletePlan(taskId, 2, date, new JsonObjCallBack<ResponseBaseBean>() {
                @Override
                public void onSuccess(Object obj, Request request) {
                    if (((ResponseBaseBean) obj).isSuccess()) {
                        // Result code 200 is set only when the server reports success; every
                        // failure keeps the page open and shows a toast.
                        setResult(200);
                        finish();
                    } else {
                        ToastManager.showToast("删除失败");
                    }
                }

                @Override
                public void onFail(Exception e, Request request) {
                    ToastManager.showToast("删除失败");
                }
            });
        }
    }
}
