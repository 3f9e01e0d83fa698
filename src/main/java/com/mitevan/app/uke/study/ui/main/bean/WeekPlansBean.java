/*
 * Response with one week's plans, each with id, title, importance flag and a days list whose slot
 * i is 1 when the plan falls on day i of the week.
 */
package com.mitevan.app.uke.study.ui.main.bean;

import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

/**
 * 一周的计划列表
 */
public class WeekPlansBean extends ResponseBaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String id;
        private String title;
        private int is_important;
        // 这一周的7天，1为当天有该计划
        private List<Integer> days;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getIs_important() {
            return is_important;
        }

        /**
         * Slot i matches the adapter's position % 7, and a null or shorter list means no plan on
         * the missing days.
         */
        public List<Integer> getDays() {
            return days;
        }
    }
}
