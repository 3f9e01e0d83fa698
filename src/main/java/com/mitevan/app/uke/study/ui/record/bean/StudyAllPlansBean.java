/*
 * Response bean for loading all study plans: data holds completed plans in finish and pending ones
 * in unfinish, both as today-plan items. Either list stays null unless it is set.
 */
package com.mitevan.app.uke.study.ui.record.bean;

import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import java.util.List;

public class StudyAllPlansBean extends ResponseBaseBean{

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<TodayPlansBean.TodayPlanDataBean> finish;
        private List<TodayPlansBean.TodayPlanDataBean> unfinish;

        public List<TodayPlansBean.TodayPlanDataBean> getFinish() {
            return finish;
        }

        public void setFinish(List<TodayPlansBean.TodayPlanDataBean> finish) {
            this.finish = finish;
        }

        public List<TodayPlansBean.TodayPlanDataBean> getUnfinish() {
            return unfinish;
        }

        public void setUnfinish(List<TodayPlansBean.TodayPlanDataBean> unfinish) {
            this.unfinish = unfinish;
        }

    }
}
