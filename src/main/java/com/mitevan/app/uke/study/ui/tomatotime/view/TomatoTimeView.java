package com.mitevan.app.uke.study.ui.tomatotime.view;

import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * Screen contract for the tomato timer. Callers push the plan, its status, the music icon, each
 * tick, the screen-off catch-up and a cancel through it. They read back the plan date and data,
 * the study, rest and total seconds, and the pause and rest state.
 */
public interface TomatoTimeView extends IBaseView {
    /**
     * 计划完成时计时归零
     */
    void resetIfPlanComplete();

    /**
     * 显示计划数据
     */
    void showPlanData(PlanInfoBean.Data data);

    /**
     * 显示计划详细信息
     */
    void showPlanInfo(PlanInfoBean data, boolean isPlanComplete);

    /**
     * 计划完成状态已修改
     */
    void onCompleteStateChanged(int status);

    /**
     * 配置番茄工作法view
     */
    void setTimerVisible(boolean isIn);

    /**
     * 获取计划日期
     *
     * @return 计划日期
     */
    String getPlanDate();

    /**
     * 获取已休息秒数
     *
     * @return 已休息秒数
     */
    int getRestSeconds();

    /**
     * 设置提示音图标（背景音乐序号：0 静音，1–4 背景音乐）
     */
    void setMusicIcon(int musicIndex);

    /**
     * 获取已学习秒数
     *
     * @return 已学习秒数
     */
    int getElapsedSeconds();

    /**
     * 锁屏后恢复计时，加上锁屏的秒数
     */
    void resumeAfterScreenOff(int secondsOff);

    /**
     * 获取暂停状态
     *
     * @return 暂停状态
     */
    boolean isPaused();

    /**
     * 是否休息中
     *
     * @return 是否休息中
     */
    boolean isResting();

    /**
     * 每秒计时
     */
    void onTimerTick();

    /**
     * 取消本次计时
     */
    void cancelTiming();

    /**
     * 获取当前阶段的总秒数
     *
     * @return 总秒数
     */
    int getTotalSeconds();

    /**
     * 获取计划数据
     *
     * @return 计划数据
     */
    PlanInfoBean.Data getPlanData();
}
