/*
 * Runs a timed study session: it loads, submits, creates and re-statuses plans through
 * TomatoTimeModel and hands the results to TomatoTimeView. A one-second java.util.Timer ticks on
 * its own thread, and TimeHandler moves each tick onto the looper of the thread that built the
 * presenter, where it may post a reminder and then calls the view's onTimerTick. How the session
 * reacts to leaving the app depends on the int stored under "STUDY_MODE" in TomatoRecordCache.
 * setInBackground writes the shared fields inBackground, backgroundSeconds and pauseCount, and the
 * tick handler reads them to decide when to notify or show the floating-window dialog. Screen and
 * foreground changes start or stop FloatingViewService and save timing data to SharedUtil. The
 * constructor registers on EventBus, so onDestroy must run to unregister and to stop the timer and
 * music.
 */
package com.mitevan.app.uke.study.ui.tomatotime.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.RestAutoDialog;
import com.mitevan.app.uke.study.dialog.TomatoAddPlanDialog;
import com.mitevan.app.uke.study.dialog.TomatoMusicPopupWindow;
import com.mitevan.app.uke.study.server.FloatingViewService;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.app.uke.study.ui.tomatotime.view.TomatoTimeView;
import com.mitevan.app.uke.study.utils.PhoneStatusHelper;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.BaseApplication;
import com.mitevan.yg_basic_lib.dialog.CommonDialog;
import com.mitevan.yg_basic_lib.dialog.CommonDialogFragment;
import com.mitevan.yg_basic_lib.dialog.OpenFloatingDialog;
import com.mitevan.yg_basic_lib.dialog.PlanCompleteDialog;
import com.mitevan.yg_basic_lib.manager.JPushManager;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.utils.ContextUtil;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.CustomProgressDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 番茄记时 Presenter
 */
public class TomatoTimePresenter extends BasePresenter implements TomatoAddPlanDialog.OnTomatoAddPlanListener,
        TomatoMusicPopupWindow.OnItemSelectListener, PhoneStatusHelper.PhoneStatusListener {

    /**
     * Built on the first showMusicPopup call and reused after that, so its showing state carries
     * over between calls.
     */
    private TomatoMusicPopupWindow musicPopupWindow; // 背景音乐弹窗
    /**
     * Gets one empty message per Timer tick; startTimer posts to it and handleMessage does the
     * per-second work.
     */
    private TimeHandler timeHandler;
    private Context context;
    /**
     * Same object as context; the cast in the constructor throws ClassCastException unless the
     * context is a TomatoTimeActivity.
     */
    private TomatoTimeActivity activity; // 番茄记时 Activity
    /**
     * Null when no music plays; playMusic replaces it and stopMusic releases it and sets it back
     * to null.
     */
    private MediaPlayer mediaPlayer; // 音频播放器
    /**
     * Non-null exactly while a schedule is active; isTimerRunning reports this, and stopTimer sets
     * it back to null.
     */
    private Timer timer; // 定时器，用于计时
    /**
     * Created lazily in the before hook of savePlan's request and reused for later saves.
     */
    private CustomProgressDialog progressDialog; // 进度条
    private PhoneStatusHelper phoneStatusHelper;
    /**
     * Assigned only when showAddPlanDialog adds a new dialog; savePlan's success path and
     * onAddPlanCancel dismiss it.
     */
    private TomatoAddPlanDialog addPlanDialog; // 新建计划对话框
    /**
     * Compared with == against backgroundSeconds, so at one tick per second the check matches
     * once, on the 120th tick after setInBackground(true) resets the count.
     */
    public static final int PAUSE_TIMEOUT_SECONDS = 120; // 后台提醒等待秒数

    /**
     * 30 * 60 = 1800 seconds; isLongPlan uses >=, so a plan of 1800 seconds counts as long and one
     * of 1799 does not.
     */
    public static final int LONG_PLAN_DURATION = 30 * 60; // 超长时间计划的时长（秒）
    /**
     * Kept so isRestDialogShowing and updateRestDialog can reach the dialog that showRestDialog
     * opened.
     */
    private RestAutoDialog restDialog;

    /**
     * Incremented on every tick, even in the foreground, and reset to 0 each time the app goes to
     * the background.
     */
    private int backgroundSeconds = 0;
    /**
     * Raised on each backgrounding outside scholar mode unless the supervised limit is hit, and
     * lowered by a "reduce" EventBus message; supervised mode cancels timing once it equals 2.
     */
    private int pauseCount = 0;

    /**
     * Read by the tick handler and by startFloatingView; setInBackground is the only writer.
     */
    private boolean inBackground = false;


    /**
     * The helper's listener is this presenter, so onScreenOff, onScreenOn and onScreenOnResume
     * below are driven by phone state changes.
     */
    public TomatoTimePresenter(TomatoTimeView tomatoTimeView, Context context) {
        super(tomatoTimeView);

        this.context = context;
        this.activity = (TomatoTimeActivity) context;

        this.timeHandler = new TimeHandler(this);
        this.phoneStatusHelper = new PhoneStatusHelper(context);
        this.phoneStatusHelper.setPhoneStatusListener(this);

        // Needed for onReduceEvent; it has to be matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a new TomatoTimeModel on every call; each request method casts mModel to that type.
     */
    @Override
    public BaseModel getModel() {
        return createModel();
    }

    public TomatoTimeModel createModel() {
        return new TomatoTimeModel();
    }

    /**
     * 获取计划详情
     */
    public void loadPlan(String taskId, String date) {
        ((TomatoTimeModel) mModel).getTaskInfo(taskId, date, new JsonObjCallBack<PlanInfoBean>() {
            // Casts the payload to PlanInfoBean, matching the generic type given to the callback.
            @Override
            public void onSuccess(Object obj, Request request) {
                handleResponse((PlanInfoBean) obj, request);
            }

            // Only a successful bean reaches the view, and only its data part; otherwise the
            // server code is shown in a toast.
            private void handleResponse(PlanInfoBean planInfoBean, Request request) {
                if (planInfoBean.isSuccess())
                    ((TomatoTimeView) mView).showPlanData(planInfoBean.getData());
                else
                    ToastManager.showToast("计划获取失败 code: " + planInfoBean.getCode());
            }

            // On a network failure only a toast appears, and the view keeps whatever it showed
            // before.
            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划获取失败" + e.getMessage());
            }
        });
    }

    /**
     * 更新计划
     */
    public void updatePlan(String taskId, long pastTimeInSeconds, final String date, final boolean isPlanComplete) {
        ((TomatoTimeModel) mModel).submitTask(taskId, pastTimeInSeconds, date, new JsonObjCallBack<PlanInfoBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                handleResponse((PlanInfoBean) obj, request);
            }

            private void handleResponse(PlanInfoBean planInfoBean, Request request) {
                // The view is refreshed only when the date sent matches the view's plan date.
                // updateStudyRecord passes getPlanDate() as the date, so calls from there always
                // match.
                if (date.equals(((TomatoTimeView) mView).getPlanDate())) {

                    // 通知刷新学习时间
                    EventBus.getDefault().post("updateStudyTime");

                    ((TomatoTimeView) mView).showPlanInfo(planInfoBean, isPlanComplete);
                }

                if (planInfoBean.isSuccess()) {
                    // On success, the leave time and past time are always reset. In record mode
                    // in the background, LEAVE_TASK_ID is kept; in every other case it is cleared too.
                    if (inBackground && isRecordMode()) {
                        SharedUtil.putLong("LEAVE_TIME", 0L);
                        SharedUtil.putInt("LEAVE_PAST_TIME", 0);
                    } else {
                        SharedUtil.putLong("LEAVE_TIME", 0L);
                        SharedUtil.putInt("LEAVE_PAST_TIME", 0);
                        SharedUtil.putString("LEAVE_TASK_ID", "");
                    }
                }
            }

            // On failure the view only gets the completion flag back, and the leave values in
            // SharedUtil are not reset.
            @Override
            public void onFail(Exception e, Request request) {
                ((TomatoTimeView) mView).setTimerVisible(isPlanComplete);
            }
        });
    }

    /**
     * 创建计划
     */
    public void savePlan(RequestParams params) {
        ((TomatoTimeModel) mModel).createPlan(params, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                handleResponse((ResponseBaseBean) obj, request);
            }

            // Shows the progress dialog before the request goes out; after() hides it, so both the
            // success and failure paths end with it dismissed.
            @Override
            public void before(Request request) {
                super.before(request);

                if (progressDialog == null)
                    progressDialog = new CustomProgressDialog(activity, "");

                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void after(Request request) {
                super.after(request);

                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            private void handleResponse(ResponseBaseBean baseBean, Request request) {
                // Success here is checked as code == 1. On success the add dialog closes and the
                // activity finishes with result 200, which relies on addPlanDialog having been set
                // by showAddPlanDialog.
                if (baseBean.getCode() == 1) {
                    ToastManager.showToast("计划保存成功");
                    addPlanDialog.dismiss();
                    activity.setResult(200);
                    activity.finish();
                } else
                    ToastManager.showToast("计划保存失败: " + baseBean.getCode());
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("计划保存失败");
            }
        });
    }

    /**
     * 修改是否完成计划状态
     */
    private void modifyPlanStatus(final int status) {
        // With no plan loaded nothing is sent. The status is 0 or 1, as passed by
        // showModifyStatusDialog.
        PlanInfoBean.Data planData = ((TomatoTimeView) mView).getPlanData();
        if (planData == null)
            return;

        ((TomatoTimeModel) mModel).updateTaskStatus(planData.getId(), ((TomatoTimeView) mView).getPlanDate(), status, new JsonObjCallBack<ResponseBaseBean>() {
            @Override
            public void onSuccess(Object obj, Request request) {
                handleResponse((ResponseBaseBean) obj, request);
            }

            private void handleResponse(ResponseBaseBean baseBean, Request request) {
                // The captured final status is passed to the view, so the view applies the value
                // that was requested.
                if (baseBean.isSuccess())
                    ((TomatoTimeView) mView).onCompleteStateChanged(status);
                else
                    ToastManager.showToast("修改失败: " + baseBean.getCode());
            }

            @Override
            public void onFail(Exception e, Request request) {
                ToastManager.showToast("修改失败: " + e.getMessage());
            }
        });
    }

    /**
     * 完成计划对话框
     *
     * @param okText 确定按钮文案
     */
    public void showPlanCompleteDialog(String okText, final boolean isPlanComplete) {
        // The timer stops and the completion notice is sent before the activity check, so both
        // happen even when no dialog can be shown.
        stopTimer();
        sendPlanCompleteNotification();

        if (activity == null)
            return;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Looked up by tag so that repeated calls reuse one dialog instead of stacking copies.
        PlanCompleteDialog dialog = (PlanCompleteDialog) fragmentManager.findFragmentByTag("PlanCompleteDialog");
        if (dialog == null) {
            dialog = new PlanCompleteDialog();
            Bundle bundle = new Bundle();
            // isCurrentDay is true only when the plan date equals today's date string in
            // DATE_PATTERN.
            bundle.putBoolean("isCurrentDay", ((TomatoTimeView) mView).getPlanDate().equals(DateUtils.getCurrentDate(DateUtils.DATE_PATTERN)));
            bundle.putString("OkContent", okText);
            dialog.setArguments(bundle);
            fragmentManager.beginTransaction().add(dialog, "PlanCompleteDialog").commitAllowingStateLoss();
        } else {
            // For an existing dialog the arguments are updated in place and pending fragment
            // transactions are run right away.
            Bundle bundle = dialog.getArguments();
            if (bundle != null) {
                bundle.putBoolean("isCurrentDay", ((TomatoTimeView) mView).getPlanDate().equals(DateUtils.getCurrentDate(DateUtils.DATE_PATTERN)));
                bundle.putString("OkContent", okText);
            }
            fragmentManager.executePendingTransactions();
        }

        // The listener is set again on every call, so it always captures the isPlanComplete value
        // of the latest call.
        dialog.setOnClicks(new PlanCompleteDialog.OnClicks() {
            @Override
            public void onOkClick(View view) {

                // 未完成且计时未进行，或者学霸模式时，更新学习记录；否则直接退出
                if (!isPlanComplete && !((TomatoTimeView) mView).isResting() || isScholarMode()) {
                    updateStudyRecord(false);
                } else {
                    activity.setResult(200);
                    activity.finish();
                }
            }

            // Showing the dialog stopped the timer, so cancelling resets the view if needed and
            // resumes counting.
            @Override
            public void onCancelClick(View view) {
                ((TomatoTimeView) mView).resetIfPlanComplete();
                startTimer();
            }
        });
    }

    /**
     * 超长时间逻辑弹窗
     */
    private void showSuperScholarAlert() {
        // The timer stays stopped while this non-cancelable alert is open.
        stopTimer();
        new CommonDialog.Builder(activity).setCancelable(false).setMessage(context.getResources().getString(R.string.show_super_scholar_model_alert))
                .setCancelText("依然放弃").setOkText("继续坚持").setOnClicks(new CommonDialog.OnClicks() {
            @Override
            public void onOkClick(View view) {
                // "Keep going" restarts the timer only when the view is not paused, so a paused
                // session stays paused.
                if (!((TomatoTimeView) mView).isPaused())
                    startTimer();
            }

            @Override
            public void onCancelClick(View view) {
                // Giving up closes the page without submitting any study time.
                activity.finish();
            }
        }).show();
    }

    /**
     * Stopping the timer first means no further tick runs while the record is submitted or the
     * page closes.
     */
    private void handleExit() {
        stopTimer();

        // Nothing is recorded while resting outside scholar mode. The page closes instead.
        if (!((TomatoTimeView) mView).isResting() || isScholarMode()) {
            updateStudyRecord(false);
        } else {
            activity.finish();
        }
    }

    /**
     * 后退事件逻辑处理
     */
    public void onBackPressed() {
        // For example, a scholar-mode plan of 1800 seconds that is not yet complete gets the
        // alert; the same plan once complete gets the completion dialog; a 600-second plan always
        // goes to handleExit.
        if (isScholarMode() && isLongPlan() && !isPlanComplete()) {
            showSuperScholarAlert();
        } else if (isLongPlan() && isPlanComplete()) {
            showPlanCompleteDialog("确认结束", false);
        } else {
            handleExit();
        }
    }

    /**
     * 修改完成状态弹窗
     *
     * @param isCompleted true：确定修改为未完成，false：确定提前完成计划
     */
    public void showModifyStatusDialog(boolean isCompleted) {
        // true asks to set status 0 and false asks to set status 1; cancelling does nothing.
        if (isCompleted) {
            new CommonDialogFragment.Builder(activity).setMessage("确定将计划修改为未完成吗？")
                    .setOnClicks(new CommonDialogFragment.OnClicks() {
                        @Override
                        public void onOkClicks(View view) {
                            modifyPlanStatus(0);
                        }

                        @Override
                        public void onCancelClicks(View view) {
                        }
                    }).show();
        } else {
            new CommonDialogFragment.Builder(activity).setMessage("确定要提前完成计划吗？")
                    .setOnClicks(new CommonDialogFragment.OnClicks() {
                        @Override
                        public void onOkClicks(View view) {
                            modifyPlanStatus(1);
                        }

                        @Override
                        public void onCancelClicks(View view) {
                        }
                    }).show();
        }
    }

    /**
     * 显示休息弹窗
     */
    public void showRestDialog() {
        // The notice goes out before the dialog opens, and the returned dialog is stored for the
        // rest-dialog helpers.
        sendRestNotification();
        restDialog = RestAutoDialog.showDialog(activity.getSupportFragmentManager(), activity);
    }

    /**
     * 暂停时通知浮层显示暂停中（继续后下一次计时的时间即恢复显示）
     */
    public void updatePauseState() {
        // The "pause" string is posted only while the view is paused; when running, nothing is
        // posted.
        if (((TomatoTimeView) mView).isPaused())
            EventBus.getDefault().post("pause");
    }

    /**
     * 休息弹窗是否显示
     */
    public boolean isRestDialogShowing() {
        // Stays false when no rest dialog was opened or when its Dialog object does not exist yet.
        boolean result = false;

        if (restDialog != null) {
            Dialog dialog = restDialog.getDialog();
            if (dialog != null)
                result = dialog.isShowing();
        }

        return result;
    }

    /**
     * 休息弹窗剩余秒数变更
     *
     * @param secs 0 -> 隐藏弹窗
     */
    public void updateRestDialog(int secs) {
        // The remaining seconds reach the dialog first; at 0 the rest-start notice posted by
        // sendRestNotification under id 10003 is cancelled and the dialog is dismissed.
        restDialog.updateSeconds(secs);

        if (secs == 0) {
            JPushManager.cancelNotification(10003L);

            if (restDialog != null)
                restDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 完成按钮
     */
    public void onFinishClick() {

        // 超长时间计划已可完成时，弹出完成弹窗
        if (isLongPlan() && isPlanComplete())
            showPlanCompleteDialog("确认结束", false);
        else
            handleExit();
    }

    /**
     * 新建计划弹窗
     */
    public void showAddPlanDialog() {
        // Without an activity there is no fragment manager, so the method returns before stopping
        // the timer.
        if (activity == null)
            return;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // The timer stops even when a dialog with the "TAP" tag already exists.
        stopTimer();

        // Adding to the back stack is what lets onAddPlanClosed remove the dialog with
        // popBackStack.
        if (fragmentManager.findFragmentByTag("TAP") == null) {
            addPlanDialog = new TomatoAddPlanDialog();
            fragmentManager.beginTransaction().add(addPlanDialog, "TAP").addToBackStack(TomatoAddPlanDialog.class.getName()).commitAllowingStateLoss();
            // commitAllowingStateLoss is asynchronous, so the listener is set before the fragment
            // is actually attached.
            addPlanDialog.setOnTomatoAddPlanListener(this);
        }
    }

    @Override
    public void onAddPlanClosed() {
        // Pops the back-stack entry added in showAddPlanDialog, then resumes the timer that method
        // stopped.
        activity.getSupportFragmentManager().popBackStack();
        startTimer();
    }

    /**
     * 背景音乐选择弹窗
     */
    public void showMusicPopup(View view) {
        // Created once and reused; a second call while it is showing closes it instead of opening
        // it again.
        if (musicPopupWindow == null) {
            musicPopupWindow = new TomatoMusicPopupWindow(context);
            musicPopupWindow.setOnItemSelectListener(this);
        }

        // The popup is moved upward by twice Utils.dp2px(20) relative to the anchor view.
        if (musicPopupWindow.isShowing())
            musicPopupWindow.dismiss();
        else
            musicPopupWindow.showAsDropDown(view, 0, -Utils.dp2px(20) * 2);
    }

    /**
     * 暂停时间过长时悬浮窗弹窗
     */
    public void showFloatingDialog() {
        OpenFloatingDialog.show(context);
    }

    /**
     * 计划完成系统通知
     */
    private void sendPlanCompleteNotification() {
        // An empty or null title falls back to the generic completed text; the extras tag the
        // notice with the "studyRecord" action.
        PlanInfoBean.Data data = ((TomatoTimeView) mView).getPlanData();

        String title = data.getTitle();
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            sb.append(data.getTitle());
            sb.append("已完成！");
        } else {
            sb.append("计划已完成！");
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "studyRecord");

        JPushManager.showNotification(10002L,
                100021,
                "", sb.toString(), map, 0);
    }

    /**
     * 休息开始提醒（通知栏）
     */
    public void sendRestNotification() {
        // The text always says five minutes and a five-second skip, whatever rest length the view
        // uses.
        StringBuilder restContent = new StringBuilder("休息");
        restContent.append(5);
        restContent.append("分钟吧!");
        restContent.append("点击开始休息，5s后将跳过休息");

        HashMap<String, String> restMap = new HashMap<>();
        restMap.put("action", "tomatoTiming");

        PlanInfoBean.Data data = ((TomatoTimeView) mView).getPlanData();
        if (data != null)
            restMap.put("task_id", data.getId());

        // 先取消之前的提醒
        JPushManager.cancelNotification(10004L);
        // Id 10004 is cancelled first because sendRestEndNotification and sendTimingNotification
        // also post under 10004.
        JPushManager.showNotification(10003L, 100031,
                "", restContent.toString(), restMap, 0);
    }

    /**
     * 休息结束提醒（通知栏）
     */
    public void sendRestEndNotification() {

        StringBuilder restContent = new StringBuilder("休息结束，继续学习");
        HashMap<String, String> restMap = new HashMap<>();
        restMap.put("action", "tomatoTiming");

        PlanInfoBean.Data data = ((TomatoTimeView) mView).getPlanData();
        if (data != null)
            restMap.put("task_id", data.getId());

        // Ending the rest cancels the rest-start notice (10003) before posting the rest-end notice
        // under 10004.
        JPushManager.cancelNotification(10003L);
        JPushManager.showNotification(10004L, 100041,
                "", restContent.toString(), restMap, 0);
    }

    /**
     * 记时中提醒（通知栏）
     *
     * @param text 提示文案
     */
    public void sendTimingNotification(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "tomatoTiming");

        PlanInfoBean.Data data = ((TomatoTimeView) mView).getPlanData();
        if (data != null)
            map.put("task_id", data.getId());

        // Uses id 10004, the same id as the rest-end notice, with the "tomatoTiming" action and
        // the plan id when a plan is loaded.
        JPushManager.showNotification(10004L,
                100041, "", text, map, 0);
    }

    /**
     * 开启定时器
     */
    public void startTimer() {
        // Any running timer is cancelled first, so at most one Timer ticks. Two timers would
        // double-count backgroundSeconds.
        stopTimer();

        // Delay 0 and period 1000 ms: the first tick fires at once, then one per second, on the
        // Timer's own thread; TimeHandler moves the work off it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (timer != null) {
            // Setting the field to null after cancel is what makes isTimerRunning return false.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 定时器是否正在计时
     */
    public boolean isTimerRunning() {
        return timer != null;
    }

    /**
     * 非学霸模式要记录的时间
     */
    public int getElapsedPastTime() {
        // Used as pastTimeInSeconds by updateStudyRecord; the value comes from the view's counter.
        return ((TomatoTimeView) mView).getElapsedSeconds();
    }

    /**
     * 学习记录更新
     *
     * @param isPlanComplete 计划是否完成
     */
    public void updateStudyRecord(boolean isPlanComplete) {
        // With no plan loaded nothing is submitted and the view is not refreshed.
        PlanInfoBean.Data data = ((TomatoTimeView) mView).getPlanData();
        if (data == null)
            return;

        String date = ((TomatoTimeView) mView).getPlanDate();

        updatePlan(data.getId(), getElapsedPastTime(), date, isPlanComplete);
    }

    /**
     * 计划是否已完成。完成条件：1.计划完成状态为已完成；
     * 2.学霸模式时，时间累加达到计划总时长；
     * 3.其他模式时，计时满1分钟且累计时间达到计划总时长
     */
    public boolean isPlanComplete() {
        // Outside scholar mode, with duration 1800, exec_duration 1700 and 120 elapsed seconds,
        // 1700 + 120 = 1820 >= 1800, so the plan is complete if 120 reaches MINUTE_SECONDS. In
        // scholar mode exec_duration is ignored and elapsed time alone must reach the duration.
        boolean isPlanComplete = false;

        PlanInfoBean.Data data = ((TomatoTimeView) mView).getPlanData();
        if (data == null)
            return isPlanComplete;

        if (data.getStatus() == 1) {
            isPlanComplete = true;
        } else if (isScholarMode()) {
            if (((TomatoTimeView) mView).getElapsedSeconds() >= data.getDuration())
                isPlanComplete = true;
        } else {
            int totalElapsedSeconds = ((TomatoTimeView) mView).getElapsedSeconds();
            if (totalElapsedSeconds >= TomatoTimeActivity.MINUTE_SECONDS) {
                int execDuration = data.getExec_duration(); // 已经学过了的时间
                int duration = data.getDuration(); // 计划要求学习的总时间
                if (execDuration + totalElapsedSeconds >= duration)
                    isPlanComplete = true;
            }
        }

        return isPlanComplete;
    }

    /**
     * 是否是学霸模式
     */
    public boolean isScholarMode() {
        // All the mode checks read the same cached int, so at most one of them is true at a time.
        return 0 == TomatoRecordCache.getInt("STUDY_MODE");
    }

    /**
     * 是否是督学模式
     */
    public boolean isSupervisedMode() {
        return 1 == TomatoRecordCache.getInt("STUDY_MODE");
    }

    /**
     * 是否记录模式
     */
    public boolean isRecordMode() {
        return 2 == TomatoRecordCache.getInt("STUDY_MODE");
    }

    public boolean isModeThree() {
        return 3 == TomatoRecordCache.getInt("STUDY_MODE");
    }

    /**
     * 是否是超长时间学习计划
     */
    public boolean isLongPlan() {
        // false when no plan is loaded; otherwise the plan's total duration is compared with
        // LONG_PLAN_DURATION.
        boolean result = false;

        PlanInfoBean.Data data = ((TomatoTimeView) mView).getPlanData();

        if (data != null)
            result = data.getDuration() >= LONG_PLAN_DURATION;

        return result;
    }

    @Override
    public void createPlan(String title) {
        // The new plan is created with status 1 and with today's date, in DATE_PATTERN, as both
        // its start and end date.
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("status", 1);
        params.put("start_date", DateUtils.getCurrentDate(DateUtils.DATE_PATTERN));
        params.put("end_date", DateUtils.getCurrentDate(DateUtils.DATE_PATTERN));

        savePlan(params);
    }

    @Override
    public void onAddPlanCancel() {
        // Closing the add dialog this way finishes the page without saving.
        addPlanDialog.dismiss();
        activity.finish();
    }

    /**
     * 解绑操作
     */
    @Override
    public void onDestroy() {
        // The phone helper is released and the timer and music are stopped before unregistering,
        // so no further tick or playback outlives the presenter.
        super.onDestroy();
        if (phoneStatusHelper != null)
            phoneStatusHelper.release();
        stopTimer();
        stopMusic();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按下锁屏按键的操作
     */
    @Override
    public void onScreenOff() {
        // Stores epoch seconds; onScreenOnResume subtracts this value from the current time.
        SharedUtil.putLong("onScreenOff", System.currentTimeMillis() / 1000);
        String planInfo = JsonUtil.toJson(((TomatoTimeView) mView).getPlanData());
        if (!TextUtils.isDigitsOnly(planInfo))
            SharedUtil.putString("onScreenOffPlanInfo", planInfo);
        // The elapsed seconds are saved next to the plan JSON under their own key.
        SharedUtil.putInt("onScreenOffPastTime", ((TomatoTimeView) mView).getElapsedSeconds());
        // The floating view is stopped while the screen is off.
        stopFloatingView();
    }

    /**
     * 按下开锁按键的操作
     */
    @Override
    public void onScreenOn() {
        // startFloatingView does nothing unless inBackground is set and overlay permission is
        // granted.
        startFloatingView();
    }

    /**
     * 按锁屏键后再次打开APP
     */
    @Override
    public void onScreenOnResume() {
        // A stored value of 0 or less skips the resume. For example, screen off at 1000 and back
        // at 1090 passes 90 to the view.
        long onScreenOffTime = SharedUtil.getLong("onScreenOff");

        if (onScreenOffTime > 0) {
            long secondsPast = System.currentTimeMillis() / 1000 - onScreenOffTime;
            ((TomatoTimeView) mView).resumeAfterScreenOff((int) secondsPast);
        }

        // The floating view is restarted afterwards, subject to the same conditions
        // startFloatingView checks.
        startFloatingView();
    }

    /**
     * 背景音乐
     */
    @Override
    public void onMusicSelected(int index) {
        ((TomatoTimeView) mView).setMusicIcon(index);

        // The icon is updated before this switch, so any other index changes only the icon and
        // leaves the current music playing.
        switch (index) {
            case 0:
                stopMusic();
                break;
            case 1:
                playMusic("thunderstorm.mp3");
                break;
            case 2:
                playMusic("seaside.mp3");
                break;
            case 3:
                playMusic("bird.mp3");
                break;
            case 4:
                playMusic("rain.mp3");
                break;

            default:
                break;
        }
    }

    /**
     * Every String posted on EventBus arrives here on the main thread, including the presenter's
     * own "pause", "cancel" and "updateStudyTime" messages; only "reduce" has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReduceEvent(String message) {
        if ("reduce".equals(message))
            pauseCount--;
    }

    /**
     * Calls setInBackground every time, so each check also runs the pause or resume side effects.
     */
    public boolean checkForeground() {
        // Reads the application-wide background flag, which requires the application context to be
        // a BaseApplication.
        boolean isBackground = ((BaseApplication) ContextUtil.getContext()).isInBackground();
        setInBackground(isBackground);

        return isBackground;
    }

    public void setInBackground(boolean inBackground) {
        // Stored first because startFloatingView, called below, reads inBackground. In supervised
        // mode, the first and second backgroundings raise pauseCount to 1 and 2, and the third
        // cancels the timing.
        this.inBackground = inBackground;

        if (inBackground) {
            // Resetting here makes the PAUSE_TIMEOUT_SECONDS check count from this moment.
            backgroundSeconds = 0;

            if (isScholarMode()) {
                // In scholar mode, leaving the app closes the page at once.
                activity.finish();
            } else if (isSupervisedMode() && pauseCount == 2) {
                StringBuilder sb = new StringBuilder();
                PlanInfoBean.Data planData = ((TomatoTimeView) mView).getPlanData();
                if (planData != null) {
                    sb.append(planData.getTitle());
                    sb.append(" 还未完成，重新开始学习！>>");
                }
                EventBus.getDefault().post("cancel");
                sendTimingNotification(sb.toString());
                ((TomatoTimeView) mView).cancelTiming();
            } else {
                startFloatingView();
                pauseCount++;
            }
        } else {
            // Coming back applies the screen-off gap, removes the floating view, and then clears
            // the timestamp, so a later resume does not apply the same gap twice.
            onScreenOnResume();
            stopFloatingView();
            SharedUtil.putLong("onScreenOff", 0L);
        }
    }

    public void stopFloatingView() {
        // The shared flag guards the call, and it is cleared before stopService.
        if (SharedUtil.getBoolean(FloatingViewService.KEY_IS_SHOW_FLOATING_VIEW)) {

            SharedUtil.putBoolean(FloatingViewService.KEY_IS_SHOW_FLOATING_VIEW, false);

            Intent intent = new Intent(context, FloatingViewService.class);
            context.stopService(intent);
        }
    }

    public void startFloatingView() {
        // Runs only while the shared flag says the floating view is not shown.
        if (!SharedUtil.getBoolean(FloatingViewService.KEY_IS_SHOW_FLOATING_VIEW)) {
            // The floating view starts only away from the app, on API 23+ with overlay permission.
            // Otherwise nothing happens.
            if (inBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(context, FloatingViewService.class);
                PlanInfoBean.Data planData = ((TomatoTimeView) mView).getPlanData();
                intent.putExtra(FloatingViewService.EXTRA_PLAN_TITLE, planData == null ? "" : planData.getTitle());
                // The rest flag is true when the view has any rest seconds left; completion here
                // uses only the server status 1, not the time rule in isPlanComplete.
                intent.putExtra(FloatingViewService.EXTRA_IS_REST, ((TomatoTimeView) mView).getRestSeconds() > 0);
                intent.putExtra(FloatingViewService.EXTRA_IS_COMPLETE, planData != null && planData.getStatus() == 1);
                intent.putExtra(FloatingViewService.EXTRA_PLAN_ID, planData == null ? "" : planData.getId());
                intent.putExtra(FloatingViewService.EXTRA_IS_PAUSE, ((TomatoTimeView) mView).isPaused());

                // ContextCompat uses startForegroundService where the platform requires it, and
                // startService otherwise.
                ContextCompat.startForegroundService(context, intent);
            }
        }
    }

    /**
     * 播放音频
     *
     * @param fileName / 音频文件名
     */
    private void playMusic(String fileName) {

        // Any earlier player is released first, so at most one track plays.
        stopMusic();
        mediaPlayer = new MediaPlayer();

        try {
            // Tracks are read from the "music" folder in the app's assets.
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd("music/" + fileName);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaPlayer.prepare();
            fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Plays at half volume on both channels and loops until stopMusic is called.
        mediaPlayer.setVolume(0.5f, 0.5f);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    /**
     * 停止音频播放
     */
    private void stopMusic() {
        // Stop, release and then null, so a later playMusic or onDestroy does not touch a released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 获取学习模式名称
     */
    public String getStudyModeName() {
        String studyModeName;

        // Any value other than 0 or 1, including 2 and 3, gets the record-mode name.
        switch (TomatoRecordCache.getInt("STUDY_MODE")) {
            case 0: // 学霸
                studyModeName = "学霸模式";
                break;
            case 1: // 督学
                studyModeName = "监学模式";
                break;
            default:
                studyModeName = "记录模式";
                break;
        }

        return studyModeName;
    }

    /**
     * Static, with a weak reference, so pending tick messages do not keep the presenter strongly
     * reachable.
     */
    public static class TimeHandler extends Handler {
        private WeakReference<TomatoTimePresenter> presenterRef;

        TimeHandler(TomatoTimePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final TomatoTimePresenter presenter = presenterRef.get();

            // Counts on every tick, but only the background branches below compare it.
            presenter.backgroundSeconds++;

            // Reminders fire only in the background. onTimerTick runs on every tick
            // either way.
            if (presenter.inBackground) { // 退到后台时以下提醒
                if (presenter.isScholarMode()) { // 学霸模式
                    StringBuilder sb = new StringBuilder();
                    PlanInfoBean.Data planData = ((TomatoTimeView) presenter.mView).getPlanData();
                    if (planData != null) {
                        sb.append(planData.getTitle());
                        sb.append(" 还未完成，重新开始学习！>>");
                    }

                    // In scholar mode this notice is sent on every tick in the background.
                    presenter.sendTimingNotification(sb.toString());
                } else if (presenter.isSupervisedMode()) { // 督学模式
                    // == fires once per pause, on tick 120 after setInBackground reset the count.
                    if (presenter.backgroundSeconds == PAUSE_TIMEOUT_SECONDS) {
                        // Below two pauses a reminder notice is sent; the floating-window dialog
                        // is shown either way.
                        if (presenter.pauseCount < 2) {
                            presenter.sendTimingNotification("别开小差啦，快点回来学习啦>>");
                        }
                        presenter.showFloatingDialog();
                    }
                } else if (presenter.isRecordMode()) { // 记录模式
                    // Record mode sends one notice, on the 120th background tick; mode 3 has no
                    // branch here and gets no reminder.
                    if (presenter.backgroundSeconds == PAUSE_TIMEOUT_SECONDS) {
                        StringBuilder sb = new StringBuilder();
                        PlanInfoBean.Data planData = ((TomatoTimeView) presenter.mView).getPlanData();
                        if (planData != null) {
                            sb.append(planData.getTitle());
                            sb.append(" 还未完成，继续学习>>");
                        }

                        presenter.sendTimingNotification(sb.toString());
                    }
                }
            }
            ((TomatoTimeView) presenter.mView).onTimerTick();
        }
    }
}
