/*
 * Drives TomatoTimeActivity under Robolectric against a fresh study server for each test.
 * LooperTimer shadows the presenter's timer, so there is one tick when the timer starts and one
 * more for each second the main looper is idled. Plans are created and read back through
 * TomatoTimeModel, the activity is opened with a TaskId extra or without one for free study, and
 * network answers are awaited with Net.await before any assertion. Free study counts up from zero
 * and a plan counts down from its duration, so each expected display is a tick count turned into
 * mm:ss.
 */
package com.mitevan.app.uke.study.ui.tomatotime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.server.FloatingViewService;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.testutil.LooperTimer;
import com.mitevan.testutil.Net;
import com.mitevan.yg_basic_lib.net.RequestParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

/**
 * The tomato timer against the stand-in server, its time run on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LooperTimer.class)
public class TomatoTimeActivityTest {

    /**
     * Used as both the start and end date of each plan and as the day asked about; it comes from
     * the JVM's default time zone.
     */
    private final String today = LocalDate.now().toString();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts a new server before each test and points the app's requests at it, so plans and ids
     * never carry over between tests.
     */
    @Rule
    public final Net.Server server = new Net.Server();


    @Test
    public void planCountsDownItsRestAndFinishAddsTheSeconds() {
        String id = createPlan("英语阅读", 3600);
        ActivityController<TomatoTimeActivity> c = open(id);
        TomatoTimeActivity a = c.get();
        assertEquals("计划学习 1小时0分", text(a, R.id.tv_plan_study_time));
        // Ticks fall at 0, 1, ... 61 s, 62 in all, so 3600 − 62 = 3538 s remain, which is 58:58.
        idle(61); // ticks at 0..61 s
        assertEquals("58:58", text(a, R.id.tv_surplus));
        // The hold lasts 1.6 s, so the tick at 62 s lands inside it, and 62 + 1 = 63 studied
        // seconds are submitted.
        longPress(a); // one more tick while held
        Net.await(a::isFinishing);
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(63, taskInfo(id).getExec_duration());
    }

    @Test
    public void floatingWindowFollowsTheTimeAndItsTapOpensTheTimer() {
        ShadowSettings.setCanDrawOverlays(true);
        String id = createPlan("英语阅读", 3600);
        ActivityController<TomatoTimeActivity> c = open(id);
        // Pausing and stopping the activity is how the test leaves the app; with overlays allowed
        // this starts FloatingViewService, whose intent is then replayed into a built service.
        c.pause().stop(); // leaving the app (record mode) shows the floating window
        Intent started = shadowOf(app).getNextStartedService();
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class, started).create().startCommand(0, 1).get();
        // The window view is read from the service's field; it stays null when no window was
        // added, as the denied case below checks.
        View floating = ReflectionHelpers.getField(service, "floatingView");
        assertEquals("英语阅读 计划", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        idle(3);
        // After three more ticks the floating clock must show exactly what the activity shows.
        assertEquals(text(c.get(), R.id.tv_surplus), text(floating, R.id.tv_time));
        assertEquals("英", text(floating, R.id.tv_plan_title));
        assertEquals("计时中", text(floating, R.id.tv_timing_status));
        // The floating status changes within the click itself, with no idling in between.
        c.get().findViewById(R.id.tv_pause).performClick();
        assertEquals("暂停中", text(floating, R.id.tv_plan_status));

        // A down and an up 50 ms apart at the same point count as a tap, which opens the timer for
        // the same plan.
        long t = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(TomatoTimeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getStringExtra("TaskId"));

        // A second start while the window exists leaves the first view no longer attached.
        service.onStartCommand(started, 0, 2); // started again while shown: still one window
        assertFalse(floating.isAttachedToWindow());
        // With the overlay right withdrawn, a new service adds no window, and one more idled
        // second checks that the timer keeps running before the service is destroyed.
        ShadowSettings.setCanDrawOverlays(false); // no overlay right: no window, the timer goes on
        ServiceController<FloatingViewService> denied = Robolectric.buildService(FloatingViewService.class, started).create().startCommand(0, 1);
        assertNull(ReflectionHelpers.getField(denied.get(), "floatingView"));
        idle(1);
        denied.destroy();
    }

    @Test
    public void freeStudyUnder60sClosesWithAToast() {
        TomatoTimeActivity a = open(null).get();
        assertEquals("计划学习 — —", text(a, R.id.tv_plan_study_time));
        // Ticks at 0..30 s give 31 s counted up, which is 00:31.
        idle(30);
        assertEquals("00:31", text(a, R.id.tv_surplus));
        // A finish under 60 s closes the activity at once with a custom-view toast and no save
        // dialog.
        longPress(a);
        assertTrue(a.isFinishing());
        assertNotNull(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void freeStudyOver60sOffersToSaveItAsAPlan() {
        TomatoTimeActivity a = open(null).get();
        // 71 ticks (0..70 s), one during the hold and one after idle(1) below make 73 s, which is
        // 01:13, so the clock keeps running while the save dialog is up.
        idle(70);
        longPress(a);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAP");
        click(dialog.getView(), "继续学习"); // back to studying
        idle(1);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("TAP"));
        assertEquals("01:13", text(a, R.id.tv_surplus));

        longPress(a);
        dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAP");
        ((EditText) find(dialog.getView(), EditText.class, null)).setText("自习");
        click(dialog.getView(), "保存");
        Net.await(a::isFinishing);
        assertEquals(200, shadowOf(a).getResultCode());
        // The plan saved from free study is the only plan this test creates, and it is read back
        // under id "1".
        assertEquals("自习", taskInfo("1").getTitle());
    }

    @Test
    public void screenOffAndOnCatchesUpTheTime() {
        TomatoTimeActivity a = open(null).get();
        // Ticks at 0..9 s mean 10 s are studied before the screen goes off.
        idle(9);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle(); // 10 s studied
        // The clock jumps 90 s at once, so the skipped seconds are not delivered as separate
        // ticks.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90)); // the screen stays off 90 s
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // 01:41 is 101 s: the 10 s before, the 90 s with the screen off, and one more, so time
        // with the screen off is counted.
        assertEquals("01:41", text(a, R.id.tv_surplus));
    }

    @Test
    public void musicAndMarkingThePlanComplete() {
        String id = createPlan("英语阅读", 3600);
        TomatoTimeActivity a = open(id).get();
        // Robolectric's MediaPlayer needs media info for its source; this gives every source a
        // length of 1000 ms and no preparing delay, so the chosen sound can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        a.findViewById(R.id.iv_notify_sound).performClick();
        click(shadowOf(app).getLatestPopupWindow().getContentView(), "雨声");
        // The icon is checked by the resource it was created from.
        assertEquals(R.mipmap.tomato_music_rain, shadowOf(((ImageView) a.findViewById(R.id.iv_notify_sound)).getDrawable()).getCreatedFromResId());
        Object presenter = ReflectionHelpers.getField(a, "presenter");
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(presenter, "mediaPlayer")).isPlaying());

        // Completion asks for confirmation first, and the dialog appears only once the looper
        // runs.
        a.findViewById(R.id.iv_complete).performClick(); // asks first
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CommonDialogFragment");
        ((android.support.v7.app.AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Net.await(a::isFinishing);
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals(1, taskInfo(id).getStatus());
    }

    @Test
    public void restCycle() {
        TomatoTimeActivity a = open(null).get();
        // Ticks at 0..1499 s make 1500 s of study, the point where the rest dialog opens and
        // notification 10003 is posted.
        idle(1499); // 1500 s studied: the rest dialog and its notice
        assertTrue(restDialogShowing(a));
        assertNotNull(notification(10003));
        // Left unanswered, the dialog's 5 s countdown dismisses it and study goes on.
        idle(5); // 5 s countdown: the rest is skipped
        assertFalse(restDialogShowing(a));
        // 1495 more seconds bring study to 3000 s, and the rest dialog appears again.
        idle(1495);
        DialogFragment rest = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RestAutoDialog");
        ((android.support.v7.app.AlertDialog) rest.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 现在休息
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification(10003));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_rest).getVisibility());
        idle(1);
        // The rest counts down from 5 minutes: 300 − 1 = 299 s, which is 04:59.
        assertEquals("04:59", text(a, R.id.tv_surplus));
        a.findViewById(R.id.tv_add_five_min).performClick();
        idle(1);
        // 299 + 300 − 1 = 598 s, which is 09:58.
        assertEquals("09:58", text(a, R.id.tv_surplus));
        idle(598); // the rest ends: the notice, study goes on
        assertEquals(View.GONE, a.findViewById(R.id.tv_rest).getVisibility());
        assertEquals("休息结束，继续学习", notification(10004).extras.getString("android.text"));
        idle(1);
        // Study resumes from 3000 s, so one more tick shows 3001 s, 50:01, and rest time is not
        // added to study.
        assertEquals("50:01", text(a, R.id.tv_surplus));
    }

    @Test
    public void timeUpSubmitsAndShowsTheCompleteDialog() {
        String id = createPlan("数学", 1800);
        TomatoTimeActivity a = open(id).get();
        // Ticks at 0..1799 s use up all 1800 s, and the activity then submits the time and opens
        // the completion dialog.
        idle(1799);
        Net.await(() -> a.getSupportFragmentManager().findFragmentByTag("PlanCompleteDialog") != null);
        assertEquals(1, taskInfo(id).getStatus());
        assertEquals(1800, taskInfo(id).getExec_duration());
        assertNotNull(notification(10002));
    }

    @Test
    public void leavingTheAppActsByMode() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // STUDY_MODE is read from TomatoRecordCache; mode 0 closes the timer as soon as the app is
        // left.
        TomatoRecordCache.putInt("STUDY_MODE", 0); // 学霸: leaving closes the timer
        ActivityController<TomatoTimeActivity> c = open(null);
        c.pause().stop();
        assertTrue(c.get().isFinishing());
        c.destroy();

        TomatoRecordCache.putInt("STUDY_MODE", 2); // 记录: reminds after 120 s away
        String id = createPlan("英语阅读", 3600);
        c = open(id);
        c.pause().stop();
        // Mode 2 posts notification 10004 only once 120 s away have passed: none at 119 s, one at
        // 120 s.
        idle(119);
        assertNull(notification(10004));
        idle(1);
        assertEquals("英语阅读 还未完成，继续学习>>", notification(10004).extras.getString("android.text"));
        // Sending the notification's PendingIntent starts the timer again with the same TaskId.
        notification(10004).contentIntent.send(); // its tap opens the timer for the plan
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, shadowOf(app).getNextStartedActivity().getStringExtra("TaskId"));
        // Coming back, leaving again and destroying ends this activity before the next mode is
        // tried.
        c.restart().resume().pause().stop().destroy();

        TomatoRecordCache.putInt("STUDY_MODE", 1); // 监学: reminds, cancels on the third leave
        c = open(id);
        c.pause().stop();
        idle(120);
        assertEquals("别开小差啦，快点回来学习啦>>", notification(10004).extras.getString("android.text"));
        assertNull(ShadowDialog.getLatestDialog()); // the floating window is allowed: nothing to ask
        // The second and third leaves; the third cancels the session and a dialog says so.
        c.restart().resume().pause().stop();
        c.restart().resume().pause().stop();
        assertEquals("英语阅读 离开太久，本次计时已取消", dialogMessage());

        // Without the overlay right, mode 1 also cancels after 600 s away on the first leave.
        ShadowSettings.setCanDrawOverlays(false);
        c = open(id); // ... or after 10 minutes away
        c.pause().stop();
        idle(599);
        // By 599 s a dialog asking for the overlay right is the latest dialog; at 600 s the
        // cancellation dialog replaces it.
        assertEquals("开启悬浮窗权限，离开时也能看到学习计时", dialogMessage());
        idle(1);
        assertEquals("英语阅读 离开太久，本次计时已取消", dialogMessage());
    }

    /**
     * setup() takes the activity through create, start and resume; for a plan it then waits until
     * the title is shown and the plan data has loaded, and it runs pending looper work so each
     * test starts from a settled state.
     */
    private ActivityController<TomatoTimeActivity> open(String taskId) {
        Intent intent = new Intent(app, TomatoTimeActivity.class);
        if (taskId != null) intent.putExtra("TaskId", taskId);
        ActivityController<TomatoTimeActivity> c = Robolectric.buildActivity(TomatoTimeActivity.class, intent).setup();
        if (taskId != null) Net.await(() -> text(c.get(), R.id.tv_plan_title).length() > 0 && c.get().getPlanData() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Throws if no dialog has been shown.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Advances Robolectric's clock, running each main-looper task when its time comes, so
     * LooperTimer delivers one tick per whole second.
     */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Sends only a down event and then holds 1.6 s with no up, so the finish view sees a long
     * press; any tick due in that time runs too.
     */
    private static void longPress(TomatoTimeActivity a) {
        View finish = a.findViewById(R.id.tv_finish);
        long t = SystemClock.uptimeMillis();
        finish.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
    }

    /**
     * False when the fragment is absent, has no dialog, or its dialog was dismissed.
     */
    private static boolean restDialogShowing(TomatoTimeActivity a) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("RestAutoDialog");
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    /**
     * Null if no notification with that id is posted or it was cancelled.
     */
    private android.app.Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * Creates a one-day plan for today and blocks until the server returns its id.
     */
    private String createPlan(String title, int seconds) {
        RequestParams p = new RequestParams();
        p.put("title", title);
        p.put("duration", seconds);
        p.put("start_date", today);
        p.put("end_date", today);
        Net.Call<PlanInfoBean> call = new Net.Call<PlanInfoBean>() {};
        new TomatoTimeModel().createPlan(p, call);
        return call.await().getData().getId();
    }

    private PlanInfoBean.Data taskInfo(String id) {
        Net.Call<PlanInfoBean> call = new Net.Call<PlanInfoBean>() {};
        new TomatoTimeModel().getTaskInfo(id, today, call);
        return call.await().getData();
    }

    /**
     * Clicks the first TextView, searched depth first, whose text equals the given text; throws if
     * none matches.
     */
    private static void click(View root, String text) {
        find(root, TextView.class, text).performClick();
    }

    /**
     * A pre-order depth-first search; a null text matches any view of the type, and a given text
     * needs the type to be TextView or a subclass because of the cast.
     */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Looks the id up under either a view or the activity; the view found must be a TextView.
     */
    private static String text(Object root, int id) {
        View v = root instanceof View ? ((View) root).findViewById(id) : ((TomatoTimeActivity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
