/*
 * Keeps a small draggable overlay window above other apps that shows the current tomato-timer
 * plan, alongside an ongoing foreground notification. Each start intent carries the plan title, id
 * and rest, complete and pause flags. onStartCommand stores them, rebuilds the overlay (on M and
 * later only when overlay permission is granted) and posts the notification. After that, String
 * events from EventBus drive the display: time strings update the clock and flip between rest and
 * timing at zero, while "complete", "cancel" and "pause" switch to a single status label. A tap on
 * the overlay opens the timer screen for the stored plan id, and onDestroy unregisters and removes
 * the window if it is still attached.
 */
package com.mitevan.app.uke.study.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.YGCustomDrawableTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatingViewService extends Service {

    public static final int NOTIFICATION_ID = 8099; // 前台服务通知

    /**
     * Intent extra keys read in onStartCommand; a missing boolean reads as false and a missing
     * string as null.
     */
    public static final String EXTRA_PLAN_TITLE = "PLAN_TITLE";
    public static final String EXTRA_PLAN_ID = "PLAN_ID";
    public static final String EXTRA_IS_REST = "IS_REST";
    public static final String EXTRA_IS_COMPLETE = "IS_COMPLETE";
    /**
     * Preference key this service sets to true in onCreate.
     */
    public static final String KEY_IS_SHOW_FLOATING_VIEW = "IS_SHOW_FLOATING_VIEW";
    public static final String EXTRA_IS_PAUSE = "IS_PAUSE";

    private View floatingView;
    private TextView planTitleView;
    private TextView timeView;
    private NotificationManager notificationManager;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Plan state copied from the latest start intent; onTimeUpdate also toggles isRest each time
     * the countdown reaches zero.
     */
    private String planTitle;
    private String planId;
    private boolean isRest;
    private boolean isComplete;
    private boolean isPaused; //浮层计时是否暂停
    private YGCustomDrawableTextView timingStatusView;
    private YGCustomDrawableTextView planStatusView;
    private LinearLayout timingContainer;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Rebuilt on every updateViewState so the tap listener carries the current planId.
     */
    private GestureDetector gestureDetector;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; the service only works through startService-style intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed for onTimeUpdate to receive events; onDestroy undoes this, and registering twice
        // would throw, which cannot happen because onCreate runs once per instance.
        EventBus.getDefault().register(this);

        notificationManager = (NotificationManager
                ) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one used in buildNotification, because on O and later
            // a notification posted to a channel that does not exist is not shown.
            NotificationChannel defaultChannel = new NotificationChannel("default_uke_channel",
                    "Default Channel", NotificationManager.IMPORTANCE_MIN);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(defaultChannel);
            }
        }

        //记录浮层是否正在展示
        SharedUtil.put(KEY_IS_SHOW_FLOATING_VIEW, true);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // LayoutParams 设置
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the small window reach the app underneath, and
        // FLAG_NOT_FOCUSABLE keeps key input away from the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = Utils.dp2px(150.0F);
        layoutParams.height = Utils.dp2px(45.0F);
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the window
        // starts at the right edge, half-way down the screen.
        layoutParams.x = Utils.getScreenWidth();
        layoutParams.y = Utils.getScreenHeight() / 2;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service; the fields then keep
        // whatever values they already hold.
        if (intent != null) {
            planTitle = intent.getStringExtra(EXTRA_PLAN_TITLE);
            planId = intent.getStringExtra(EXTRA_PLAN_ID);
            isRest = intent.getBooleanExtra(EXTRA_IS_REST, false);
            isComplete = intent.getBooleanExtra(EXTRA_IS_COMPLETE, false);
            isPaused = intent.getBooleanExtra(EXTRA_IS_PAUSE, false);
        }

        // 创建 FloatingView
        showFloatingView();

        // 展示通知
        Notification notification = buildNotification(this);
        // Called after showFloatingView, so the notification is posted even when the overlay was
        // skipped for lack of permission.
        startForeground(NOTIFICATION_ID, notification);

        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloatingView() {
        // 没有悬浮窗权限时不创建浮层（添加窗口会失败），只保留前台通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                return;

            } else {
                createFloatingView();
            }
        } else {
            createFloatingView();
        }
    }

    private void createFloatingView() {
        // Started again while shown: the old window is removed, so only one overlay stays.
        if (floatingView != null)
            windowManager.removeViewImmediate(floatingView);
        // Inflated without a parent because the WindowManager becomes its parent, and layoutParams
        // supplies the size.
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_view, null);
        windowManager.addView(floatingView, layoutParams);
        floatingView.setOnTouchListener(new FloatingOnTouchListener());
        bindViews();
        // Gives the overlay its first look from the intent fields before any time event arrives.
        updateViewState();
    }

    private void bindViews() {
        timingContainer = (LinearLayout) floatingView.findViewById(R.id.ll_timing_container);
        timeView = (TextView) floatingView.findViewById(R.id.tv_time);
        planTitleView = (TextView) floatingView.findViewById(R.id.tv_plan_title);
        timingStatusView = (YGCustomDrawableTextView) floatingView.findViewById(R.id.tv_timing_status);
        planStatusView = (YGCustomDrawableTextView) floatingView.findViewById(R.id.tv_plan_status);
    }

    private void updateViewState() {
        // Mode 0 shows the cancelled label whatever the flags are. Mode 1 ignores pause and rest
        // and shows either the completed label or the come-back prompt. Any other value checks
        // pause first, then complete, then rest. Example: mode 2, not paused, not complete, isRest
        // true gives the timing row with the rest label.
        int studyMode = TomatoRecordCache.getInt("STUDY_MODE");
        if (studyMode == 0) {       //计时失效
            timingContainer.setVisibility(View.GONE);
            planStatusView.setVisibility(View.VISIBLE);
            planStatusView.setYGDrawableLeft(R.mipmap.floating_cancel);
            planStatusView.setText("计时已失效");
        } else if (studyMode == 1) {
            if (isComplete) {
                timingContainer.setVisibility(View.GONE);
                planStatusView.setVisibility(View.VISIBLE);
                planStatusView.setYGDrawableLeft(R.mipmap.floating_complete);
                planStatusView.setText("计划已完成");
            } else {
                timingContainer.setVisibility(View.VISIBLE);
                planStatusView.setVisibility(View.GONE);
                timingStatusView.setText("快回来学习啦");
                timingStatusView.clearDrawable();
            }
        } else {
            if (isPaused) {         //若是暂停状态，都为暂停状态样式
                timingContainer.setVisibility(View.GONE);
                planStatusView.setVisibility(View.VISIBLE);
                planStatusView.clearDrawable();
                planStatusView.setText("暂停中");
            } else {
                if (isComplete) {
                    timingContainer.setVisibility(View.GONE);
                    planStatusView.setVisibility(View.VISIBLE);
                    planStatusView.setYGDrawableLeft(R.mipmap.floating_complete);
                    planStatusView.setText("计划已完成");
                } else {
                    timingContainer.setVisibility(View.VISIBLE);
                    planStatusView.setVisibility(View.GONE);
                    if (isRest) {
                        timingStatusView.setText("休息中");
                        timingStatusView.setYGDrawableLeft(R.mipmap.floating_rest);
                    } else {
                        timingStatusView.setText("计时中");
                        timingStatusView.setYGDrawableLeft(R.mipmap.floating_time);
                    }
                }
            }
        }

        // Only the first character of the title is shown, e.g. "Math" becomes "M". For a null or
        // empty title the layout's own text stays.
        if (!TextUtils.isEmpty(planTitle)) {
            planTitleView.setText(planTitle.substring(0, 1));
        }

        // GestureDetector
        gestureDetector = new GestureDetector(this, new SingleTapListener(planId, this));

    }

    /**
     * Runs on the main thread because it touches views, and it receives every String posted to the
     * default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeUpdate(String time) {
        if (floatingView == null) // 没有浮层（无悬浮窗权限）
            return;
        planTitleView.setVisibility(View.VISIBLE);
        // "00:00" and "00:00:00" both count as zero and flip isRest. Because those strings also
        // contain ":", the later branch runs too and overwrites the label. For example, at zero
        // during timing, isRest becomes true and the label ends as "休息一下" with the time shown. At
        // zero during rest in mode 1, it ends as "快回来学习啦".
        if (isRest && ("00:00".equals(time) || "00:00:00".equals(time))) {
            isRest = false;
            timingContainer.setVisibility(View.VISIBLE);
            planStatusView.setVisibility(View.GONE);
            timingStatusView.setText("计时中");
            timingStatusView.setYGDrawableLeft(R.mipmap.floating_time);
        } else if ("00:00".equals(time) || "00:00:00".equals(time)) {
            isRest = true;
            timingContainer.setVisibility(View.VISIBLE);
            planStatusView.setVisibility(View.GONE);
            timingStatusView.setText("休息中");
            timingStatusView.setYGDrawableLeft(R.mipmap.floating_rest);
        }

        if ("complete".equals(time)) {
            timingContainer.setVisibility(View.GONE);
            planStatusView.setVisibility(View.VISIBLE);
            planStatusView.setYGDrawableLeft(R.mipmap.floating_complete);
            planStatusView.setText("计划已完成");
        } else if ("cancel".equals(time)) {
            timingContainer.setVisibility(View.GONE);
            planStatusView.setVisibility(View.VISIBLE);
            planStatusView.setYGDrawableLeft(R.mipmap.floating_cancel);
            planStatusView.setText("计时已失效");
        } else if ("pause".equals(time)) {
            timingContainer.setVisibility(View.GONE);
            planStatusView.setVisibility(View.VISIBLE);
            planStatusView.clearDrawable();
            planStatusView.setText("暂停中");
        } else if (time.contains(":")) {
            int studyMode = TomatoRecordCache.getInt("STUDY_MODE");
            timingContainer.setVisibility(View.VISIBLE);
            planStatusView.setVisibility(View.GONE);
            if (isRest) {
                timingStatusView.setText("休息一下");
                timingStatusView.setYGDrawableLeft(R.mipmap.floating_rest);
            } else if (studyMode == 1) {
                timingStatusView.setText("快回来学习啦");
                timingStatusView.clearDrawable();
            } else {
                timingStatusView.setText("计时中");
                timingStatusView.setYGDrawableLeft(R.mipmap.floating_time);
            }

            timeView.setText(time);
        }
    }

    /**
     * Drags the overlay by moving the window itself, and also feeds each event to the gesture
     * detector for taps.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {

        private int lastRawX;
        private int lastRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // GestureDetector
            gestureDetector.onTouchEvent(event);

            switch (event.getAction()) {
                // Raw screen coordinates are used because coordinates relative to the view would
                // shift as the window moves under the finger.
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currRawX = (int) event.getRawX();
                    int currRawY = (int) event.getRawY();

                    // Deltas are measured from the previous event, not from the down point.
                    // Example: down at (100,200), then a move to (110,195), shifts the window by
                    // +10 in x and -5 in y.
                    int deltaX = currRawX - lastRawX;
                    int deltaY = currRawY - lastRawY;
                    lastRawX = currRawX;
                    lastRawY = currRawY;

                    layoutParams.x = layoutParams.x + deltaX;
                    layoutParams.y = layoutParams.y + deltaY;
                    // Any exception from updateViewLayout is caught and ignored, but layoutParams
                    // already holds the new position.
                    try {
                        windowManager.updateViewLayout(floatingView, layoutParams); // 更新
                    } catch (Exception e) {
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;

        }
    }

    /**
     * Static, so it holds only the task id and a context rather than an implicit reference to the
     * service.
     */
    public static class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        private String taskId;
        private Context context;

        public SingleTapListener(String taskId, Context context) {
            this.taskId = taskId;
            this.context = context;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Opens the timer screen for the plan id captured when the listener was built; that id
            // is null if the start intent had none.
            YGRoute.build("/study/tomatoTime")
                    .withString(TomatoTimeActivity.EXTRA_TASK_ID, taskId)
                    .navigate(context);
            return true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passes the field, which stays null when the overlay was never created.
        removeFloatingView(floatingView);
    }

    private void removeFloatingView(View floatingView) {
        // Both the notification cancel and the window removal happen only for an overlay that is
        // still attached.
        if (floatingView != null && ViewCompat.isAttachedToWindow(floatingView)) {
            notificationManager.cancel(NOTIFICATION_ID);
            // Child views are cleared before the window itself is removed.
            if (floatingView instanceof ViewGroup) {
                ((ViewGroup) floatingView).removeAllViews();
            }
            windowManager.removeViewImmediate(floatingView);
        }
    }

    private Notification buildNotification(Context context) {
        notificationBuilder = new NotificationCompat.Builder(context,
                "default_uke_channel");
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // The default title is written back to the field, so the notification reads "番茄计时 计划" when
        // no title was given.
        if (TextUtils.isEmpty(planTitle)) {
            planTitle = "番茄计时";
        }
        notificationBuilder.setContentTitle(planTitle + " 计划");
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // Unlike a tap on the overlay, this intent carries no task id extra.
        Intent intent = new Intent(context, TomatoTimeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras on each build.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder.build();
    }
}
