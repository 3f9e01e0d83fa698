/*
 * Holds the endpoint URLs for task info, tomato-time submission and task status updates; as
 * interface fields they are implicitly public static final.
 */
package com.mitevan.app.uke.study.ui.tomatotime.api;

import com.mitevan.app.uke.study.ui.main.api.StudyApi;

public interface TomatoTimeApi extends StudyApi {

    // 获取任务信息
    String taskInfoUrl = "http://study.example/plan/get_task_info";

    // 提交番茄时间数据
    String submitTaskUrl = "http://study.example/plan/submit_task";

    // 更新任务状态
    String updateTaskStatusUrl = "http://study.example/plan/update_task_status";

}
