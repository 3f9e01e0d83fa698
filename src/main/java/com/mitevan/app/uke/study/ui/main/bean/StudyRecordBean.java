/*
 * Holds one day's study record: a whole-number completion percent and that day's plan entries,
 * reusing the plan entry type from TodayPlansBean.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 某天的学习记录：完成百分比和当天的计划
 */
public class StudyRecordBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private int percent;
        /**
         * May be null or empty, and StudyRecordPresenter checks both before building a list.
         */
        private List<TodayPlansBean.TodayPlanDataBean> list;

        public int getPercent() {
            return percent;
        }

        public List<TodayPlansBean.TodayPlanDataBean> getList() {
            return list;
        }
    }
}
