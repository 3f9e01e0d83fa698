package com.mitevan.app.uke.study.ui.tomatotime.view;

import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * Screen contract for the tomato timer. Callers push progress, remaining seconds, the current
 * tomato count and the finish dialog through it. They read back the plan title and data, the
 * total, break and rest minutes, and the pause and running state.
 */
public interface TomatoTimeView extends IBaseView {
    /**
     * 显示加载框
     */
    void showLoading();

    /**
     * 隐藏加载框
     */
    void hideLoading();

    /**
     * 显示计划数据
     */
    void showPlanData(PlanInfoBean.Data data);

    /**
     * 显示计划详细信息
     */
    void showPlanInfo(PlanInfoBean data, boolean isPublic);

    /**
     * 计划完成状态已修改（Activity 自带 final 的 setProgress，不能用这个名字）
     */
    void onCompleteStateChanged(int status);

    /**
     * 配置番茄工作法view
     */
    void setTimerVisible(boolean isIn);

    /**
     * 获取标题
     *
     * @return title
     */
    String getPlanTitle();

    /**
     * 获取已休息秒数
     *
     * @return 已休息秒数
     */
    int getRestSeconds();

    /**
     * 设置提示音图标（背景音乐序号：0 静音，1–4 背景音乐）
     */
    void setRemainingSeconds(int second);

    /**
     * 获取已学习秒数
     *
     * @return 已学习秒数
     */
    int getElapsedSeconds();

    /**
     * 设置当前是几个番茄钟
     */
    void setCurrentTomato(int currentTomato);

    /**
     * 获取暂停状态
     *
     * @return 暂停状态
     */
    boolean isPaused();

    /**
     * 是否正在运行
     *
     * @return 是否正在运行
     */
    boolean isRunning();

    /**
     * 弹出对话框
     */
    void showFinishDialog();

    /**
     * 隐藏对话框
     */
    void hideFinishDialog();

    /**
     * 获取休息分钟数
     *
     * @return 休息分钟数
     */
    int getBreakMinutes();

    /**
     * 获取已休息分钟数
     *
     * @return 已休息分钟数
     */
    int getRestMinutes();

    /**
     * 获取计划数据
     *
     * @return 计划数据
     */
    PlanInfoBean.Data getPlanData();
}
