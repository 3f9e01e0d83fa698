/*
 * Response body for submitting tomato-time data: common response fields come from
 * ResponseBaseBean, and the nested Data carries execution date, duration and status as
 * getter/setter properties.
 */
package com.mitevan.app.uke.study.ui.tomatotime.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

public class SubmitBean extends ResponseBaseBean {

    /**
     * Null until setData is called, so callers must check getData before reading Data fields.
     */
    private Data data;

    public static class Data {

        private String exec_date;
        /**
         * An int here, while TomatoTimeModel.submitTask sends the duration as a long.
         */
        private int exec_duration;
        private int status;

        public String getExec_date() {
            return exec_date;
        }

        public void setExec_date(String exec_date) {
            this.exec_date = exec_date;
        }

        public int getExec_duration() {
            return exec_duration;
        }

        public void setExec_duration(int exec_duration) {
            this.exec_duration = exec_duration;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
