/*
 * Wraps plan and tomato-time HTTP calls on BaseModel's get and post, building request parameters
 * from the arguments and handing each AbsCallBack through to receive the response. Task info,
 * submission and status updates use URLs from TomatoTimeApi, while creating, editing and deleting
 * plans use literal URLs. No fields are declared here, so each call stands alone.
 */
package com.mitevan.app.uke.study.ui.tomatotime.model;

import com.mitevan.app.uke.study.ui.tomatotime.api.TomatoTimeApi;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

public class TomatoTimeModel extends BaseModel {

    /**
     *
     * 创建计划
     *
     */
    public void createPlan(RequestParams params, AbsCallBack callback) {

        // Sends the caller's params unchanged, so all plan fields must already be filled in;
        // editPlan works the same way.
        post("http://study.example/plan/create_plan", params, callback);
    }

    /**
     *
     * 获取任务信息
     *
     */
    public void getTaskInfo(String taskId, String date, AbsCallBack callback) {

        get(TomatoTimeApi.taskInfoUrl + "?task_id="
                + taskId + "&date=" + date, callback);
    }

    /**
     *
     * 提交番茄时钟数据
     *
     */
    public void submitTask(String taskId, long duration, String date, AbsCallBack callback) {

        RequestParams params = new RequestParams();
        params.put("task_id", taskId);
        params.put("duration", duration);
        params.put("date", date);

        post(TomatoTimeApi.submitTaskUrl, params, callback);
    }

    /**
     *
     * 更新任务状态
     *
     */
    public void updateTaskStatus(String taskId, String date, int status, AbsCallBack callback) {

        // Status goes as an int beside task_id and date.
        RequestParams params = new RequestParams();
        params.put("task_id", taskId);
        params.put("status", status);
        params.put("date", date);

        post(TomatoTimeApi.updateTaskStatusUrl, params, callback);
    }

    /**
     *
     * 编辑计划
     *
     */
    public void editPlan(RequestParams params, AbsCallBack callback) {

        post("http://study.example/plan/edit_plan", params, callback);
    }

    /**
     *
     * 删除计划，删除类型为 2 时附带删除日期
     *
     */
    public void deletePlan(String taskId, int delType, String delDate, AbsCallBack callback) {

        RequestParams params = new RequestParams();
        params.put("task_id", taskId);
        // Only delete type 2 adds del_date; for any other type delDate is ignored and may be null.
        if (delType == 2) {
            params.put("del_date", delDate);
        }
        params.put("del_type", delType);

        post("http://study.example/plan/del_plan", params, callback);
    }
}
