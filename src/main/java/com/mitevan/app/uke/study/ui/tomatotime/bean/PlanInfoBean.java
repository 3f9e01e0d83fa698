/*
 * Response with one plan's details for a day: id, title, completion status, and planned and
 * studied seconds. Unlike TodayPlanDataBean, status and both durations have setters, so callers
 * can update the held object locally.
 */
package com.mitevan.app.uke.study.ui.tomatotime.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

/**
 * 计划在某天的详情
 */
public class PlanInfoBean extends ResponseBaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String id;
        private String title;
        // 0 未完成，1 已完成
        private int status;
        // 计划时长（秒）
        private int duration;
        // 已学时长（秒）
        private int exec_duration;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Setting 1 marks the plan done under the field's 0/1 scheme.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * Seconds, like exec_duration, so 1500 stands for 25 minutes.
         */
        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getExec_duration() {
            return exec_duration;
        }

        public void setExec_duration(int exec_duration) {
            this.exec_duration = exec_duration;
        }
    }
}
