package com.mitevan.app.uke.study.ui.main.api;

import com.mitevan.yg_basic_lib.net.API;

/**
 * 学习计划相关的api
 */
public interface StudyApi extends API {

    // 创建计划
    String createPlanUrl = "http://api.example/plan/create_plan";

    // 获取计划
    String getPlansUrl = "http://api.example/plan/get_plans";

    // 我的计划
    String myPlansUrl = "http://api.example/plan/myplans";

    //删除计划
    String deletePlanUrl = "http://api.example/plan/del_plan";

    //编辑计划
    String editPlanUrl = "http://api.example/plan/edit_plan";

    // 获取学习记录
    String getRecordsUrl = "http://api.example/plan/get_records";

    // 提交笔记
    String submitNoteUrl = "http://api.example/plan/submit_note";

    // 删除笔记
    String deleteNoteUrl = "http://api.example/plan/del_note";

    // 每周的计划列表
    String getWeeklyPlanUrl = "http://api.example/plan/get_weekly_plan";

}
