/*
 * Response listing the plans for one day. Each entry carries title, completion status, planned and
 * studied seconds, reminder time, date range and an importance flag. Entries compare equal by id
 * alone, so sets, maps and list lookups treat two entries with the same id as one plan even when
 * their other fields differ.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.adapter.YGBaseAdapterDataWithEmpty;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 某天的计划列表
 */
public class TodayPlansBean extends ResponseBaseBean {

    private List<TodayPlanDataBean> data;

    public List<TodayPlanDataBean> getData() {
        return data;
    }

    /**
     * 一个计划在某天的数据；按id判等
     */
    public static class TodayPlanDataBean extends YGBaseAdapterDataWithEmpty.BaseBean {

        /**
         * Sole key for equals and hashCode, and a null id is equal only to another null id.
         */
        private String id;
        private String title;
        // 0 未完成，1 已完成
        private int status;
        // 计划时长（秒）
        private int duration;
        // 已学时长（秒）
        private int exec_duration;
        // 提醒时间 HH:mm
        private String notify_time;
        // yyyy-MM-dd
        private String start_date;
        private String end_date;
        private int is_important;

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
         * Seconds, so 1500 stands for 25 minutes.
         */
        public int getDuration() {
            return duration;
        }

        public int getExec_duration() {
            return exec_duration;
        }

        public String getNotify_time() {
            return notify_time;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public int getIs_important() {
            return is_important;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof also returns false for null and accepts subclasses.
            if (!(o instanceof TodayPlanDataBean)) {
                return false;
            }
            String otherId = ((TodayPlanDataBean) o).id;
            // Null-safe comparison of ids, consistent with hashCode so equal entries hash alike.
            return id == null ? otherId == null : id.equals(otherId);
        }

        @Override
        public int hashCode() {
            // A null id hashes to 0, which keeps hashCode consistent with equals.
            return id == null ? 0 : id.hashCode();
        }
    }
}
