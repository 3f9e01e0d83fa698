/*
 * Runs a study timer screen with a rest phase, driven by the presenter, which calls onTimerTick on
 * each tick and reads the counters back through the TomatoTimeView getters. When an intent task id
 * is present, the presenter loads the plan. showPlanData then sets the progress circle's maximum
 * to the plan's remaining seconds and starts the timer. Without a task id, the timer starts at
 * once and counts up. Ticks advance pastSeconds or restSeconds, refresh the labels, post the time
 * text on EventBus and may open the rest dialog or cancel the session. onStop, onResume and
 * resumeAfterScreenOff save and restore progress through SharedUtil.
 */
package com.mitevan.app.uke.study.ui.tomatotime;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.RestAutoDialog;
import com.mitevan.app.uke.study.dialog.SelectModelDialog;
import com.mitevan.app.uke.study.dialog.TimeCancelDialog;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.presenter.TomatoTimePresenter;
import com.mitevan.app.uke.study.ui.tomatotime.view.TomatoTimeView;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.app.uke.study.widget.YGLongPressProgressView;
import com.mitevan.yg_basic_lib.BaseApplication;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.dialog.OpenNotificationDialog;
import com.mitevan.yg_basic_lib.manager.JPushManager;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.goodview.GoodView;
import com.mitevan.yg_basic_lib.widget.progress.CircleView;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view and as the listener for the cancel dialog, the rest dialog and
 * the long-press finish view, so every one of these callbacks lands on the fields below.
 */
public class TomatoTimeActivity extends BaseMvpActivity
        implements TimeCancelDialog.OnKnowListener, TomatoTimeView,
        RestAutoDialog.OnNowRest,
        YGLongPressProgressView.OnLongFinish {

    private CircleView progressCircle;
    private YGLongPressProgressView finishProgress;
    private TextView surplusText; // 剩余时间
    private TextView planTitleText;
    private TextView addFiveMinButton;
    private TextView addTenMinButton;
    private TextView pauseText;
    private TextView restText;
    private TextView switchModelText;
    private TextView alreadyStudyText; // 已学习时长
    private TextView planStudyText; // 计划学习
    private TextView skipRestText; // 跳过休息
    private ImageView notifySoundIcon; // 提示音
    private GoodView goodView; // 一些动画
    private ImageView completeIcon;

    private LinearLayout addRestContainer; // 加时间和跳过休息
    private LinearLayout restContainer; // 休息计时，加时间和跳过休息
    private RelativeLayout timingContainer; // 番茄计时设置

    /**
     * Read from TomatoRecordCache under "STUDY_MODE" and re-read after the mode dialog; a value of
     * 0 keeps pause toggles from calling updatePauseState.
     */
    private int studyMode;
    /**
     * Study seconds counted in this session only; the plan's exec_duration is added separately
     * when labels or submissions need the full total.
     */
    private int pastSeconds = 0;
    /**
     * Counts rest ticks; startRest does not clear it, so the first study tick after a rest,
     * cancelTiming or resetIfPlanComplete must zero it.
     */
    private int restSeconds = 0;
    /**
     * Null until showPlanData runs, or until resumeAfterScreenOff restores it from the stored
     * JSON.
     */
    private PlanInfoBean.Data planData;
    private String taskId;
    private String date; // 计划日期
    /**
     * Copy of the circle's maximum at the last time it was read or set; the add buttons and every
     * tick refresh it, and getTotalSeconds hands it to the presenter.
     */
    private int totalSeconds;
    private boolean isPaused = false; // 番茄暂停
    /**
     * Set from status == 1 in showPlanData, flipped by onCompleteStateChanged and passed to the
     * modify-status dialog.
     */
    private boolean isCompleted; // 计划是否已完成
    private boolean isResting = false; // 休息
    /**
     * Only advances in supervised mode while the app is in the background, and any foreground tick
     * sets it back to 0, so only an unbroken run of background ticks reaches the limit.
     */
    private int idleSeconds = 0; // 连续计数，满 10 分钟取消计时

    public static final int LONG_SESSION_SECONDS = 2700; // 45 * 60,长番茄的临界点
    /**
     * Long sessions open the rest dialog at each multiple of this value of pastSeconds, and the
     * dialog countdown is measured from that multiple.
     */
    public static final int POMODORO_SECONDS = 1500; // 25 * 60, 番茄长度
    public static final int MINUTE_SECONDS = 60; // 1 * 60
    public static final int TEN_MINUTE_SECONDS = 600; // 10 * 60, 10 分钟
    public static final int FIVE_MINUTE_SECONDS = 300; // 5 * 60, 5 分钟
    public static final String EXTRA_TASK_ID = "TaskId"; // 传递进入的 Id
    /**
     * The KEY_LEAVE_* keys are written in onStop and cleared in onResume, in both cases only while
     * the presenter reports the timer as not running.
     */
    public static final String KEY_LEAVE_TIME = "LEAVE_TIME"; // 离开番茄钟的时间
    public static final String KEY_LEAVE_PLAN_TITLE = "LEAVE_PLANT_TITLE"; // 离开番茄钟的番茄标题
    public static final String KEY_LEAVE_DATE = "LEAVE_DATE"; // 离开番茄钟时的计划日期
    public static final String KEY_LEAVE_PAST_TIME = "LEAVE_PAST_TIME"; // 序列化已经过的时间
    public static final String KEY_LEAVE_TASK_ID = "LEAVE_TASK_ID"; // 离开番茄钟的 TaskId

    /**
     * Delegates to createPresenter so the object created is the TomatoTimePresenter that every
     * cast in this class expects.
     */
    @Override
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        progressCircle = (CircleView) findViewById(R.id.pg_study_time);
        surplusText = (TextView) findViewById(R.id.tv_surplus);
        planTitleText = (TextView) findViewById(R.id.tv_plan_title);
        addFiveMinButton = (TextView) findViewById(R.id.tv_add_five_min);
        addTenMinButton = (TextView) findViewById(R.id.tv_add_ten_min);
        pauseText = (TextView) findViewById(R.id.tv_pause);
        finishProgress = (YGLongPressProgressView) findViewById(R.id.tv_finish);
        notifySoundIcon = (ImageView) findViewById(R.id.iv_notify_sound);
        restText = (TextView) findViewById(R.id.tv_rest);
        completeIcon = (ImageView) findViewById(R.id.iv_complete);
        switchModelText = (TextView) findViewById(R.id.tv_switch_model);
        addRestContainer = (LinearLayout) findViewById(R.id.ll_add_rest_time_container);
        alreadyStudyText = (TextView) findViewById(R.id.tv_already_study_time);
        planStudyText = (TextView) findViewById(R.id.tv_plan_study_time);
        skipRestText = (TextView) findViewById(R.id.tv_skip_rest);
        restContainer = (LinearLayout) findViewById(R.id.ll_rest_container);
        timingContainer = (RelativeLayout) findViewById(R.id.rl_timing_container);
    }

    @Override
    public void initEvent() {
        StatusBarUtil.setColor(this, Color.parseColor("#FFEBA7"), 0);
        // Keeps the display on while this page is showing, so the countdown stays visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each of these views is handled by the id checks in onClicks; the finish view instead
        // reports a completed long press through onLongFinish.
        addFiveMinButton.setOnClickListener(this);
        addTenMinButton.setOnClickListener(this);
        pauseText.setOnClickListener(this);
        notifySoundIcon.setOnClickListener(this);
        completeIcon.setOnClickListener(this);
        switchModelText.setOnClickListener(this);
        skipRestText.setOnClickListener(this);
        finishProgress.setOnLongFinish(this);
        OpenNotificationDialog.showDialog(this,
                "请先在设置中打开棠果的消息提醒，否则将收不到结束消息提示");
    }

    @Override
    public boolean isCustomStatusBar() {
        return true;
    }

    /**
     * Picks plan mode or free mode from the intent's task id. In plan mode the timer is not
     * started here but in showPlanData, once the plan has loaded. In free mode it starts
     * immediately and counts up.
     */
    @Override
    public void initData() {
        studyMode = TomatoRecordCache.getInt("STUDY_MODE");
        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        if (hasTaskId()) {
            completeIcon.setVisibility(View.VISIBLE);
            // date is set only when a task id exists, so in free mode it stays null when it is
            // stored in onStop or passed to the presenter.
            date = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);
            ((TomatoTimePresenter) presenter).loadPlan(taskId, date);
        } else {
            planStudyText.setText("计划学习 — —");
            alreadyStudyText.setText("已学习 0小时0分");
            completeIcon.setVisibility(View.GONE);
            ((TomatoTimePresenter) presenter).startTimer();
        }

        // The name comes from the presenter after studyMode has been read, and the same call is
        // repeated whenever the mode dialog reports a change.
        switchModelText.setText(((TomatoTimePresenter) presenter).getStudyModeName());

        // 记录当前的学习模式和任务
        TomatoRecordCache.saveRecord(studyMode, taskId);
    }

    protected TomatoTimePresenter createPresenter() {
        return new TomatoTimePresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tomato_time;
    }

    @Override
    public void onClicks(View view) {
        int clickId = view.getId();
        if (clickId == R.id.tv_add_five_min) {
            /*
             * 加 5 分钟的规则： 所有都加上 5 分钟，暂停状态也记录
             */
            if (goodView == null) {
                goodView = new GoodView(this);
            }
            goodView.setText("+5");
            goodView.show(addFiveMinButton);
            // The new total builds on the circle's current maximum, not on totalSeconds. For
            // example, with a maximum of 1500, pastSeconds 600 and the timer paused, the total
            // becomes 1800 and the label shows 1200 seconds remaining.
            totalSeconds = progressCircle.getMaximumValue() + FIVE_MINUTE_SECONDS;

            // 暂停显示剩余时间
            if (isPaused) {
                surplusText.setText(Utils.formatTime(totalSeconds - pastSeconds));
            }
            progressCircle.setMaximumValue(totalSeconds);
        } else if (clickId == R.id.tv_add_ten_min) {
            if (goodView == null) {
                goodView = new GoodView(this);
            }
            goodView.setText("+10");
            goodView.show(addTenMinButton);
            totalSeconds = progressCircle.getMaximumValue() + TEN_MINUTE_SECONDS;
            if (isPaused) { // 用总时长减去已过的时间
                surplusText.setText(Utils.formatTime(totalSeconds - pastSeconds));
            }
            progressCircle.setMaximumValue(totalSeconds);
        } else if (clickId == R.id.tv_pause) {
            // Pausing stops the presenter's timer, so no ticks arrive and pastSeconds holds its
            // value until it is resumed.
            isPaused = !isPaused;

            if (isPaused) {
                pauseText.setSelected(true);
                pauseText.setText("继续");
                ((TomatoTimePresenter) presenter).stopTimer();
            } else {
                pauseText.setSelected(false);
                pauseText.setText("暂停");
                ((TomatoTimePresenter) presenter).startTimer();
            }
            if (studyMode != 0) {
                ((TomatoTimePresenter) presenter).updatePauseState();
            }
        } else if (clickId == R.id.iv_notify_sound) {
            ((TomatoTimePresenter) presenter).showMusicPopup(notifySoundIcon);
        } else if (clickId == R.id.iv_complete) {
            ((TomatoTimePresenter) presenter).showModifyStatusDialog(isCompleted);
        } else if (clickId == R.id.tv_switch_model) {
            // The dialog stores the chosen mode in TomatoRecordCache; the listener reads it back
            // so studyMode and the label match the cache.
            SelectModelDialog.show(getSupportFragmentManager(), new SelectModelDialog.OnChangeModelListener() {
                @Override
                public void onChangeModel() {
                    studyMode = TomatoRecordCache.getInt("STUDY_MODE");
                    switchModelText.setText(((TomatoTimePresenter) presenter).getStudyModeName());
                }
            });
        } else if (clickId == R.id.tv_skip_rest) {
            // 跳过休息的显示
            isResting = false;
            // Restores the study layout, the same view reset that the rest-end branch of
            // onTimerTick performs; restSeconds is left as is until the next study tick.
            restText.setVisibility(View.GONE);
            addRestContainer.setVisibility(View.GONE);
            switchModelText.setVisibility(View.VISIBLE);
            restContainer.setVisibility(View.GONE);
            timingContainer.setVisibility(View.VISIBLE);
            JPushManager.cancelNotification(10004L);
            // startRest replaced the circle maximum with 300, so for an active plan it goes back
            // to the remaining plan seconds, e.g. duration 3600 minus exec 1200 gives 2400.
            if (isPlanActive()) {
                progressCircle.setMaximumValue(planData.getDuration() - planData.getExec_duration());
            }
        }
    }

    @Override
    public void onCompleteStateChanged(int status) {
        // The result is set before finish so that it is delivered when status 1 closes the page.
        setResult(200);
        // isCompleted is flipped whatever the status is. A status of 1 also ends the page.
        isCompleted = !isCompleted;
        if (status == 1) {
            completeIcon.setImageResource(R.mipmap.timing_coplete_plan_select);
            finish();
        } else {
            completeIcon.setImageResource(R.mipmap.timing_coplete_plan_no);
        }
    }

    /**
     * Called once per second by the presenter's timer. Study ticks advance pastSeconds and rest
     * ticks advance restSeconds, so the two phases never count into the same field.
     */
    @Override
    public void onTimerTick() {
        if (!isResting) {
            pastSeconds++; // 已经过了一秒
            // Clearing it here makes the next rest count from 0, because startRest does not reset
            // it.
            if (restSeconds > 0) {
                restSeconds = 0;
            }
            String time;
            int surplus;
            if (isPlanActive()) { // 有计划
                // The maximum is re-read every tick, so time added by the +5 and +10 buttons
                // shortens or lengthens the countdown at once.
                totalSeconds = progressCircle.getMaximumValue();
                surplus = totalSeconds - pastSeconds;
                time = Utils.formatTime(surplus);
                progressCircle.setProgressValue(pastSeconds);
                // Fires on the tick where pastSeconds equals the maximum, e.g. the 2400th tick
                // with a maximum of 2400. It then sets the circle to 0 of 100 so the ring shows
                // empty.
                if (surplus == 0) {
                    EventBus.getDefault().post("complete");
                    ((TomatoTimePresenter) presenter).updateStudyRecord(true);
                    progressCircle.setMaximumValue(100);
                    progressCircle.setProgressValue(0);
                }
            } else { // 无计划
                // Without an active plan there is no target, so the label shows the elapsed time
                // instead of the remaining time.
                time = Utils.formatTime(pastSeconds);
            }

            surplusText.setText(time);

            // Free mode always counts as long. A plan counts only while more than 2700 seconds
            // remain: with a maximum of 6000 the dialog opens at 1500 and at 3000 (4500 and 3000
            // left) but not at 4500 (1500 left).
            if (isLongSession() && pastSeconds % POMODORO_SECONDS == 0) {
                ((TomatoTimePresenter) presenter).showRestDialog();
            }

            // 倒计时提示
            if (((TomatoTimePresenter) presenter).isRestDialogShowing()) {
                // The dialog opens on a multiple of 1500, giving 5 on that tick, 4 on the next and
                // 3 at pastSeconds 1502.
                int secondsLeft = 5 - (pastSeconds % POMODORO_SECONDS);
                ((TomatoTimePresenter) presenter).updateRestDialog(secondsLeft);
            }

            // Refreshed once a minute with the plan's stored time added, e.g. exec 1200 plus
            // pastSeconds 120 shows 1320 seconds studied.
            if (pastSeconds % MINUTE_SECONDS == 0) {
                int total = pastSeconds;
                if (planData != null) {
                    total += planData.getExec_duration();
                }

                StringBuilder sb = Utils.formatDuration(total);
                sb.insert(0, "已学习 ");
                alreadyStudyText.setText(sb);
            }

            // The time text is posted as a plain String, the same event type used for the
            // "complete" and "cancel" posts, so subscribers have to tell them apart by content.
            EventBus.getDefault().post(time);
        } else {
            // 休息阶段
            totalSeconds = progressCircle.getMaximumValue();
            // Rest counts up against the circle maximum that startRest set to 300, which the add
            // buttons in the rest layout can raise.
            restSeconds++;
            // With the default 300-second rest, the 300th rest tick gives 0 and ends the rest.
            int surplus =  totalSeconds - restSeconds;
            String time = Utils.formatTime(surplus);
            surplusText.setText(time);
            progressCircle.setProgressValue(restSeconds);
            EventBus.getDefault().post(time);

            // Same view reset as tv_skip_rest, but it also calls sendRestEndNotification. The circle goes
            // back to the plan's remaining seconds.
            if (surplus == 0) {
                isResting = false;
                restText.setVisibility(View.GONE);
                addRestContainer.setVisibility(View.GONE);
                switchModelText.setVisibility(View.VISIBLE);
                restContainer.setVisibility(View.GONE);
                timingContainer.setVisibility(View.VISIBLE);
                ((TomatoTimePresenter) presenter).sendRestEndNotification();
                if (isPlanActive()) {
                    progressCircle.setMaximumValue(planData.getDuration() - planData.getExec_duration());
                }
            }
        }

        // Checked in both phases. After 600 consecutive background ticks, cancelTiming runs
        // exactly when the count equals the limit.
        if (((TomatoTimePresenter) presenter).isSupervisedMode()) {
            if (BaseApplication.instance.isInBackground()) {
                idleSeconds++;
                // 持续 10 分钟后取消计时
                if (TEN_MINUTE_SECONDS == idleSeconds) {
                    cancelTiming();
                }
            } else {
                idleSeconds = 0;
            }
        }
    }

    /**
     * Zeros both counters and resets the circle, stops the presenter's timer and posts "cancel".
     * It then opens TimeCancelDialog with this activity as its OnKnowListener.
     */
    @Override
    public void cancelTiming() {
        // 重置 Progress
        restSeconds = 0;
        pastSeconds = 0;
        progressCircle.setProgressValue(0);
        surplusText.setText("00:00");

        if (isPlanActive()) {
            // For an active plan, the "00:00" just written is replaced by the remaining plan time,
            // e.g. 3600 minus 1200 gives a maximum and label of 2400 seconds.
            int maxValue = planData.getDuration() - planData.getExec_duration();
            progressCircle.setMaximumValue(maxValue);
            surplusText.setText(Utils.formatTime(maxValue));
        }

        ((TomatoTimePresenter) presenter).stopTimer();

        EventBus.getDefault().post("cancel");
        TimeCancelDialog.show(this, planTitleText.getText().toString(), this);
    }

    @Override
    public void showPlanData(PlanInfoBean.Data data) {
        // Stored before isPlanActive is called below, because that check reads planData.
        planData = data;

        planTitleText.setText(data.getTitle());

        isCompleted = (1 == data.getStatus());
        if (isCompleted) {
            completeIcon.setImageResource(R.mipmap.timing_coplete_plan_select);
        } else {
            completeIcon.setImageResource(R.mipmap.timing_coplete_plan_no);
        }
        // Only an active plan (duration above 0 and status 0) gets a countdown maximum; otherwise
        // the circle keeps its previous maximum.
        if (isPlanActive()) {
            int maxValue = planData.getDuration() - planData.getExec_duration();
            showPlanTime(maxValue);
        }

        int duration = planData.getDuration();
        // A zero duration has no length to format, so a dash placeholder is shown instead.
        if (duration == 0) {
            planStudyText.setText("计划学习 --");
        } else {
            StringBuilder builder = Utils.formatDuration(duration);
            builder.insert(0, "计划学习 ");
            planStudyText.setText(builder);
        }
        StringBuilder studiedText = Utils.formatDuration(data.getExec_duration());
        studiedText.insert(0, "已学习 ");
        alreadyStudyText.setText(studiedText);
        // 开始计时
        ((TomatoTimePresenter) presenter).startTimer();
    }

    @Override
    public void showPlanInfo(PlanInfoBean bean, boolean isFinished) {
        // pastSeconds is zeroed before the success check, so it is cleared whether or not the
        // submission succeeded.
        pastSeconds = 0;
        if (bean.isSuccess()) {
            if (isFinished) { // 计划完成 弹出 Dialog
                PlanInfoBean.Data data = bean.getData();
                // The returned values are copied into the existing planData, which must already be
                // set. isPlanActive then sees the new status and duration.
                planData.setExec_duration(data.getExec_duration());
                planData.setDuration(data.getDuration());
                planData.setStatus(data.getStatus());

                if (((TomatoTimePresenter) presenter).isLongPlan()
                        && ((TomatoTimePresenter) presenter).isPlanComplete()) {
                    ((TomatoTimePresenter) presenter).showPlanCompleteDialog("返回首页", isFinished);
                }
            } else { // 提前完成
                // An unfinished submission closes the page with result 200.
                setResult(200);
                finish();
            }
        } else {
            ToastManager.showToast("计划提交失败 code: " + bean.getCode());
        }
    }

    @Override
    public void finish() {
        // Every close path in this class comes through here, so the cached state is reset to 0 and
        // the stored task id is emptied on each exit.
        super.finish();
        TomatoRecordCache.saveState(0);
        TomatoRecordCache.saveRecord(studyMode, "");
    }

    @Override
    public int getRestSeconds() {
        // The getters here expose the counters and plan fields through TomatoTimeView.
        return restSeconds;
    }

    @Override
    public int getElapsedSeconds() {
        return pastSeconds;
    }

    @Override
    public int getTotalSeconds() {
        return totalSeconds;
    }

    @Override
    public void setTimerVisible(boolean isStudying) {
    }

    @Override
    public PlanInfoBean.Data getPlanData() {
        return planData;
    }

    @Override
    public String getPlanDate() {
        return date;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 离开页面时保存计时状态
        if (presenter != null) {
            // Leave data is stored only while the presenter reports the timer as stopped;
            // checkForeground is called either way.
            if (!((TomatoTimePresenter) presenter).isTimerRunning()) {
                SharedUtil.putLong(KEY_LEAVE_TIME, System.currentTimeMillis());
                SharedUtil.putInt(KEY_LEAVE_PAST_TIME, pastSeconds);
                SharedUtil.putString(KEY_LEAVE_PLAN_TITLE, planTitleText.getText().toString());
                SharedUtil.putString(KEY_LEAVE_DATE, date);
                SharedUtil.putString(KEY_LEAVE_TASK_ID, taskId);
                // Saved under a literal key rather than one of the KEY_LEAVE_* constants.
                SharedUtil.putBoolean("IS_PAUSE", isPaused); // 保存状态
            }
            ((TomatoTimePresenter) presenter).checkForeground();
        }

        // Stores the plan JSON so resumeAfterScreenOff can rebuild planData if the activity lost
        // it.
        String onScreenOffPlanInfo = JsonUtil.toJson(planData);
        // The plan JSON is only stored when it is not made only of digits. resumeAfterScreenOff reads
        // it back when planData is null.
        if (!TextUtils.isDigitsOnly(onScreenOffPlanInfo)) {
            SharedUtil.putString("onScreenOffPlanInfo", onScreenOffPlanInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            // Clears the leave keys written by onStop under the same condition, except
            // KEY_LEAVE_DATE, which keeps its stored value.
            if (!((TomatoTimePresenter) presenter).isTimerRunning()) {
                SharedUtil.putLong(KEY_LEAVE_TIME, 0L);
                SharedUtil.putInt(KEY_LEAVE_PAST_TIME, 0);
                SharedUtil.putString(KEY_LEAVE_PLAN_TITLE, "");
                SharedUtil.putString(KEY_LEAVE_TASK_ID, "");
                SharedUtil.putBoolean("IS_PAUSE", isPaused); // 保存状态
            }
            ((TomatoTimePresenter) presenter).checkForeground();
        }
    }

    @Override
    protected void onDestroy() {
        ((TomatoTimePresenter) presenter).onDestroy();
        // The presenter is released before the base class tears down the activity.
        super.onDestroy();
    }

    private boolean hasTaskId() {
        // A null task id and an empty one both count as free mode.
        return !TextUtils.isEmpty(taskId);
    }

    @Override
    public void setMusicIcon(int musicIndex) { // 设置提示音图标
        int resId;
        // Values 1 to 4 pick a sound icon; 0 and any other value show the mute icon.
        switch (musicIndex) {
            case 1:
                resId = R.mipmap.tomato_music_thunderstorm;
                break;
            case 2:
                resId = R.mipmap.tomato_music_seaside;
                break;
            case 3:
                resId = R.mipmap.tomato_music_bird;
                break;
            case 4:
                resId = R.mipmap.tomato_music_rain;
                break;
            default:
                resId = R.mipmap.tomato_mute;
                break;
        }
        notifySoundIcon.setImageResource(resId);
    }

    @Override
    public boolean isResting() {
        return isResting;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void resumeAfterScreenOff(int secondsOff) {
        // A positive value stored under "onScreenOffPastTime" replaces the in-memory count before
        // the off-screen seconds are added; 0 or less keeps the current count.
        int pastTime = SharedUtil.getInt("onScreenOffPastTime");
        if (pastTime > 0) {
            pastSeconds = pastTime;
        }
        if (hasTaskId()) {
            // planData can be null here if the plan never loaded. It is then rebuilt from the JSON
            // stored in onStop, and the method returns if that JSON is empty or does not parse.
            if (planData == null) {
                String planInfo = SharedUtil.getString("onScreenOffPlanInfo");
                if (TextUtils.isEmpty(planInfo)) { // 缓存为空
                    return;
                }
                planData = JsonUtil.fromJson(planInfo, PlanInfoBean.Data.class);
                // The cached task id replaces the current one, and the plan's own id fills it in
                // if the cache holds an empty value.
                taskId = SharedUtil.getString(KEY_LEAVE_TASK_ID); // 从本地缓存中获取
                if (planData == null) {
                    return;
                }
                // 没有传进来的 Id
                if (TextUtils.isEmpty(taskId)) {
                    taskId = planData.getId();
                }
            }
            // 超出计划总时长时提交计划
            pastSeconds += secondsOff;
            int maxValue = planData.getDuration();
            int execTime = planData.getExec_duration();

            // Submits once the total reaches the plan length. For example, duration 3600, exec
            // 3000 and 700 s here gives 3700 >= 3600, so 700 s is submitted. A duration of 0 never
            // submits here.
            if (maxValue > 0 && execTime + pastSeconds >= maxValue) { // 已学习时长达到计划时长
                // The submitted seconds are taken before pastSeconds is zeroed, so the next
                // session starts from 0 while updatePlan still receives the full amount.
                int totalTime = pastSeconds;
                pastSeconds = 0;
                ((TomatoTimePresenter) presenter).updatePlan(taskId, totalTime, date, true);
            } else {
                // Like the per-minute tick, this label adds exec_duration to pastSeconds.
                StringBuilder sb = Utils.formatDuration(execTime + pastSeconds);
                sb.insert(0, "已学习 ");
                alreadyStudyText.setText(sb);
                ((TomatoTimePresenter) presenter).startTimer();
            }
        } else { // 无计划的情况下
            // Free mode has no target to reach, so the off-screen time is added and counting
            // simply continues.
            pastSeconds += secondsOff;
            ((TomatoTimePresenter) presenter).startTimer();
        }
    }

    @Override
    public void resetIfPlanComplete() {
        // 计划完成时计时归零
        if (((TomatoTimePresenter) presenter).isPlanComplete()) {
            // Only clears the counters when the presenter reports the plan as complete; otherwise
            // nothing changes.
            pastSeconds = 0;
            restSeconds = 0;
        }
    }

    @Override
    public void closeWithResult() {
        // Same close as the early-finish path in showPlanInfo: result 200, then finish.
        setResult(200);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so share flows started from this screen get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private boolean isLongSession() { //大于 45 分钟的时候
        // Remaining time is the circle maximum minus pastSeconds, e.g. 3000 minus 0 is above 2700
        // so it counts as long, while 3000 minus 600 is not.
        return (!isPlanActive())
                || (progressCircle.getMaximumValue() - pastSeconds > LONG_SESSION_SECONDS);
    }

    public boolean isPlanActive() {
        // Completed plans (status not 0) and plans of zero length return false, so they run like
        // free mode: counting up with no countdown or submission.
        if (planData == null) {
            return false;
        } else {
            int duration = planData.getDuration();
            int status = planData.getStatus();
            return (duration > 0 && status == 0);
        }
    }

    private void showPlanTime(int maxValue) {
        progressCircle.setMaximumValue(maxValue);
        // totalSeconds is kept equal to the circle maximum so getTotalSeconds matches the
        // countdown before the first tick.
        totalSeconds = maxValue;
        surplusText.setText(Utils.formatTime(totalSeconds));
    }

    @Override
    public void startRest() {
        JPushManager.cancelNotification(10003L);
        // Switches ticks to the rest branch with a 300-second maximum; restSeconds is not reset
        // here.
        isResting = true;
        progressCircle.setMaximumValue(FIVE_MINUTE_SECONDS);
        restText.setVisibility(View.VISIBLE);
        addRestContainer.setVisibility(View.VISIBLE);
        switchModelText.setVisibility(View.GONE);
        restContainer.setVisibility(View.VISIBLE);
        timingContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed for every key action, so the page can only be left through the
        // long-press finish view, the dialogs or finish calls.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 禁止返回键
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onLongFinish() {
        // Result 201 is set first; paths that later call setResult(200) replace it.
        setResult(201);
        handleExit();
    }

    /**
     * Picks how to leave. During a rest the presenter handles it. Under 60 seconds of study, e.g.
     * pastSeconds 59, a custom toast is shown and the page closes without submitting. Otherwise a
     * plan goes to the presenter's onBackPressed, and free mode offers to add a plan.
     */
    private void handleExit() {
        if (isResting()) { // 休息中
            ((TomatoTimePresenter) presenter).onFinishClick();
        } else if (hasTaskId()) { // 有计划
            if (MINUTE_SECONDS > pastSeconds) { // 不足 1 分钟时提示后直接退出
                // 自定义布局的 Toast
                Toast toast = new Toast(this);
                toast.setView(View.inflate(this, R.layout.toast_custom, null));
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 100);
                toast.show();
                finish();
            } else {
                ((TomatoTimePresenter) presenter).onBackPressed();
            }
        } else { // 无计划
            if (pastSeconds < MINUTE_SECONDS) { // 时间小于一分钟的时候，直接显示 Toast
                Toast toast = new Toast(this);
                toast.setView(View.inflate(this, R.layout.toast_custom, null));
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 100);
                toast.show();
                finish();
            } else {
                ((TomatoTimePresenter) presenter).showAddPlanDialog();
            }
        }
    }
}
