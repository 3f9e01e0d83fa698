/*
 * These Robolectric tests drive the main screen, the guide, the study record and the mine page
 * against a local study server kept by a JUnit rule. The plan helper seeds today's plans and
 * blocks until each post is done. launch then builds MainActivity and waits until StudyFragment
 * has loaded today's plans, so each test has to create its plans before it launches. Clicks are
 * followed by idle, which advances the main looper's clock, or by Net.await on a condition.
 * Started Activities are checked through their recorded intents, and any screen under test is
 * built by hand from such an intent.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.mine.MineActivity;
import com.mitevan.app.uke.study.ui.record.StudyPlanRecordActivity;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;
import com.mitevan.testutil.Net;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The launcher, the guide, the implement-plan page, the study record and the mine page,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * As a JUnit rule, the server is set up around each test method; getUrl is used later to point
     * the app back at it after a failed-connection case.
     */
    @Rule
    public final Net.Server server = new Net.Server();


    /** Creates today's plan on the server; ids are "1", "2", ... in order. */
    private static void plan(String title, int status, String notifyTime) {
        // Status 1 marks a plan as done and 0 as pending, as the assertions below show: one done
        // plan of two gives 50%, and the first status-0 plan becomes current. The duration of 1800
        // is in seconds.
        RequestParams p = new RequestParams();
        p.put("title", title);
        p.put("start_date", DateUtils.getToday());
        p.put("duration", 1800);
        p.put("status", status);
        p.put("notify_time", notifyTime);
        // The empty braces make an anonymous subclass, which keeps the ResponseBaseBean type
        // argument readable at runtime through the superclass signature.
        Net.Call<ResponseBaseBean> call = new Net.Call<ResponseBaseBean>() {};
        new BaseModel().post(StudyApi.createPlanUrl, p, call);
        // The test blocks here so the plan exists on the server before any Activity loads today's
        // list.
        call.await();
    }

    /** Launches the app; the guide counts as seen unless asked for; waits for today's plans. */
    private static MainActivity launch(boolean firstLaunch) {
        // Robolectric gives each test fresh preferences, so without this flag the guide opens;
        // launch(true) only leaves the flag alone and does not clear it.
        if (!firstLaunch) SharedUtil.putBoolean("guide_shown", true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The helper waits until the first load has set today's plans, even to an empty list, and
        // then gives posted UI updates a second to run.
        Net.await(() -> study(a).getTodayPlans() != null);
        idle(1);
        return a;
    }

    private static StudyFragment study(MainActivity a) {
        return (StudyFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    private static Fragment page(MainActivity a, int index) {
        // Child fragments are read by position in the fragment manager's list; the tests expect
        // ImplementPlanFragment at 0 and StudyPlanFragment at 1.
        return study(a).getChildFragmentManager().getFragments().get(index);
    }

    private static void idle(int seconds) {
        // This advances the main looper's clock by the given seconds and runs every task that
        // falls due, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The helper types the name and taps the login button, then idles so the dialog's result
     * reaches the screen.
     */
    private static void login(DialogFragment dialog, String name) {
        ((EditText) dialog.getView().findViewById(R.id.et_login_name)).setText(name);
        dialog.getView().findViewById(R.id.tv_login).performClick();
        idle(1);
    }

    @Test
    public void launcherShowsMainPageAndOpensGuideOnFirstLaunch() {
        MainActivity a = launch(true);
        ViewPager pager = a.findViewById(R.id.vp_study);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(page(a, 0) instanceof ImplementPlanFragment);
        assertTrue(page(a, 1) instanceof StudyPlanFragment);
        // The add-plan button is visible because this test creates no plans;
        // implementPageShowsPlans expects it GONE once plans exist.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_add_plan).getVisibility());
        ShadowActivity.IntentForResult guide = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        // The guide is started for a result with request code 100, which matches the result code
        // GuideActivity returns in the next test.
        assertEquals(100, guide.requestCode);

        a.findViewById(R.id.tv_add_plan).performClick();
        idle(1);
        assertEquals(1, pager.getCurrentItem());
        // Tapping add-plan moves the pager to the weekly page and opens AddPlanDialog in that
        // page's own child fragment manager.
        assertNotNull(page(a, 1).getChildFragmentManager().findFragmentByTag("AddPlanDialog"));
    }

    @Test
    public void guideOnlyOnFirstLaunch() {
        // The first launch records that the guide was seen, so a second launch(true) in the same
        // test starts no Activity.
        assertNotNull(shadowOf(launch(true)).getNextStartedActivity());
        MainActivity second = launch(true);
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void guideStepsAndEveryWayOutGiveResult100() {
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ImageView image = g.findViewById(R.id.iv_guide);
        // The first tap hides the overlay and moves to image 2, the second to image 3, and the
        // third finishes with result 100.
        image.performClick();
        assertEquals(View.GONE, g.findViewById(R.id.iv_guide_model).getVisibility());
        assertEquals(R.mipmap.dialog_guide_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertEquals(R.mipmap.dialog_guide_3, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertTrue(g.isFinishing());
        assertEquals(100, shadowOf(g).getResultCode());

        GuideActivity closed = Robolectric.buildActivity(GuideActivity.class).setup().get();
        closed.findViewById(R.id.iv_close).performClick();
        GuideActivity back = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // onKeyDown is called directly with a back-key event instead of going through dispatch.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (GuideActivity each : new GuideActivity[]{closed, back}) {
            assertTrue(each.isFinishing());
            assertEquals(100, shadowOf(each).getResultCode());
        }
    }

    @Test
    public void implementPageShowsPlans_firstPendingPlanIsCurrent() {
        // Ids follow creation order: 1 is the done 背单词, 2 is 数学, the first pending plan, and 3 is
        // 读书. Plan 2 is therefore expected as current, with its wheel item at alpha 0.
        plan("背单词", 1, null);
        plan("数学", 0, null);
        plan("读书", 0, null);
        SharedUtil.putString("first_date", "2000-01-01");
        MainActivity a = launch(false);
        CursorWheelLayout wheel = a.findViewById(R.id.v_start_plan);
        assertEquals(3, wheel.getChildCount());
        assertEquals("数学", text(a, R.id.tv_plan_title));
        assertEquals(0f, wheel.findViewByTaskId("2").getAlpha(), 0);
        assertEquals(View.GONE, a.findViewById(R.id.tv_add_plan).getVisibility());
        assertEquals("记录模式", text(a, R.id.tv_switch_model));
        // Calendar.MONTH counts from zero, so the label adds one; in March MONTH is 2 and the
        // label reads "3月".
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月", text(a, R.id.tv_current_month));
        assertEquals(View.VISIBLE, a.findViewById(R.id.calendar_view).getVisibility());
        // With first_date set in the past, the previous-month arrow is expected visible. The
        // next-month arrow stays hidden while the current month is shown, and appears once the
        // calendar has gone back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_pre_month).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_next_month).getVisibility());
        a.findViewById(R.id.iv_pre_month).performClick();
        Calendar previous = Calendar.getInstance();
        // Calendar.add moves back across year ends, so in January the expected label is "12月".
        previous.add(Calendar.MONTH, -1);
        assertEquals((previous.get(Calendar.MONTH) + 1) + "月", text(a, R.id.tv_current_month));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_next_month).getVisibility());
    }

    @Test
    public void tappedPlanBecomesCurrent() {
        plan("数学", 0, null);
        plan("读书", 0, null);
        MainActivity a = launch(false);
        ((CursorWheelLayout) a.findViewById(R.id.v_start_plan)).findViewByTaskId("2").performClick();
        idle(2);
        assertEquals("读书", text(a, R.id.tv_plan_title));
    }

    @Test
    public void startStudyOpensTimer_result200ReloadsPlans() {
        plan("数学", 0, null);
        MainActivity a = launch(false);
        a.findViewById(R.id.tv_start_study).performClick();
        Intent timer = shadowOf(a).getNextStartedActivity();
        assertEquals(TomatoTimeActivity.class.getName(), timer.getComponent().getClassName());
        // The timer gets the id of the current plan; 数学 is the only and first pending plan, so it
        // is "1".
        assertEquals("1", timer.getStringExtra("TaskId"));

        plan("读书", 0, null);
        // A second plan is added first, so only a reload triggered by result code 200 can make the
        // wheel show two items.
        shadowOf(a).receiveResult(timer, 200, null);
        CursorWheelLayout wheel = a.findViewById(R.id.v_start_plan);
        Net.await(() -> wheel.getChildCount() == 2);
    }

    @Test
    public void switchStudyModeUpdatesLabel() {
        MainActivity a = launch(false);
        a.findViewById(R.id.tv_switch_model).performClick();
        idle(1);
        DialogFragment dialog = (DialogFragment) page(a, 0).getChildFragmentManager().findFragmentByTag("SelectModelDialog");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("学霸模式", text(a, R.id.tv_switch_model));
    }

    @Test
    public void calendarDayOpensRecord_loginFirstWhenLoggedOut() throws Exception {
        MainActivity a = launch(false);
        ViewGroup calendar = a.findViewById(R.id.calendar_view);
        View day1 = null;
        // The test searches the seven cells of the calendar's second child for the one reading "1"
        // and expects the 1st of the month to be among them.
        for (int i = 0; i < 7; i++) {
            View cell = ((ViewGroup) calendar.getChildAt(1)).getChildAt(i);
            if ("1".equals(((TextView) cell).getText().toString())) day1 = cell;
        }
        // The date is the current year and month with day 01, in the yyyy-MM-dd form passed to the
        // record page.
        String date = DateUtils.getCurrentDate("yyyy-MM-") + "01";
        day1.performClick();
        idle(1);
        DialogFragment login = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("LoginDialog");
        // While logged out, a tapped day opens the login dialog and starts no Activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        // An empty name is refused with a toast and the dialog stays open. A real name logs in,
        // starts the record for the tapped day, and stores today as first_date.
        login(login, "");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        login(login, "小明");
        assertEquals(date, shadowOf(a).getNextStartedActivity().getStringExtra("DATE"));
        assertEquals(DateUtils.getToday(), SharedUtil.getString("first_date"));

        // After 600 ms of real time the day is tapped again; now that the user is logged in, it
        // starts the record at once with no dialog.
        Thread.sleep(600);
        day1.performClick();
        assertEquals(date, shadowOf(a).getNextStartedActivity().getStringExtra("DATE"));
    }

    @Test
    public void recordShowsDayPercentAndList_hiddenWhenEmpty() {
        plan("数学", 1, null);
        plan("读书", 0, null);
        Intent intent = new Intent().putExtra("DATE", DateUtils.getToday());
        StudyRecordActivity r = Robolectric.buildActivity(StudyRecordActivity.class, intent).setup().get();
        Net.await(() -> ((TextView) r.findViewById(R.id.tv_record_percent)).length() > 0);
        // One done plan out of two gives "完成 50%", and both plans are listed.
        assertEquals("完成 50%", ((TextView) r.findViewById(R.id.tv_record_percent)).getText().toString());
        android.support.v7.widget.RecyclerView list = r.findViewById(R.id.rv_record);
        assertEquals(2, list.getAdapter().getItemCount());

        StudyRecordActivity empty = Robolectric.buildActivity(StudyRecordActivity.class,
                new Intent().putExtra("DATE", "2000-01-01")).setup().get();
        Net.await(() -> ((TextView) empty.findViewById(R.id.tv_record_percent)).length() > 0);
        assertEquals(View.GONE, empty.findViewById(R.id.rv_record).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_record_empty).getVisibility());

        // Port 1 on localhost is expected to refuse the connection, so this record load fails and
        // an error view is added to the content frame.
        System.setProperty(BaseModel.SERVER_PROPERTY, "http://127.0.0.1:1");
        StudyRecordActivity failed = Robolectric.buildActivity(StudyRecordActivity.class, intent).setup().get();
        ViewGroup content = failed.findViewById(android.R.id.content);
        Net.await(() -> content.getChildCount() > 1 && content.getChildAt(3).isShown());
        // The address is restored before the retry tap, so the retry reaches the test server,
        // loads the percent and hides the error view.
        System.setProperty(BaseModel.SERVER_PROPERTY, server.getUrl());
        content.getChildAt(3).performClick();
        Net.await(() -> ((TextView) failed.findViewById(R.id.tv_record_percent)).length() > 0);
        assertFalse(content.getChildAt(3).isShown());
    }

    @Test
    public void bannerOpensItsPage_advertAtMostOnceADay() {
        MainActivity a = launch(false);
        ImageView banner = a.findViewById(R.id.iv_main_operate);
        // The test waits until the banner is both visible and holds a loaded image.
        Net.await(() -> banner.getVisibility() == View.VISIBLE && banner.getDrawable() != null);
        banner.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner opens CommonWebViewActivity with the server's placeholder image URL as its
        // "url" extra, and the advert dialog appears on the implement page.
        assertEquals(server.getUrl() + "/img/placeholder.png", web.getStringExtra("url"));
        assertNotNull(page(a, 0).getChildFragmentManager().findFragmentByTag("AdvertDialog"));

        MainActivity again = launch(false);
        Net.await(() -> ((View) again.findViewById(R.id.iv_main_operate)).getVisibility() == View.VISIBLE);
        // A second launch on the same day shows the banner but no advert dialog.
        assertNull(page(again, 0).getChildFragmentManager().findFragmentByTag("AdvertDialog"));
    }

    @Test
    public void reminderOneMinuteBeforeFirstPendingPlan() {
        // The done plan at 23:30 is skipped, and the pending plan at 23:59 gets exactly one alarm,
        // one minute earlier at 23:58 today.
        plan("背单词", 1, "23:30");
        plan("数学", 0, "23:59");
        launch(false);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).triggerAtTime);
        assertEquals("23:58 " + DateUtils.getToday(), DateUtils.formatDate(at.getTime(), "HH:mm yyyy-MM-dd"));
    }

    @Test
    public void noReminderForATimeAlreadyPast() {
        // 00:00 today has always passed by the time the test runs, so no alarm is expected.
        plan("数学", 0, "00:00");
        launch(false);
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    /**
     * This collects String events from EventBus; the subscriber method is public as EventBus
     * requires.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            got.add(event);
        }
    }

    @Test
    public void minePageLoginLogoutAndMyPlans() {
        MainActivity a = launch(false);
        a.findViewById(R.id.iv_study_mine).performClick();
        // Robolectric only records the started intent, so MineActivity is built separately below.
        assertEquals(MineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        MineActivity m = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView name = m.findViewById(R.id.tv_mine_name), button = m.findViewById(R.id.tv_mine_login);
        assertEquals("未登录", name.getText().toString());
        button.performClick();
        idle(1);
        login((DialogFragment) m.getSupportFragmentManager().findFragmentByTag("LoginDialog"), "小明");
        assertEquals("小明", name.getText().toString());
        assertEquals("退出登录", button.getText().toString());

        Events events = new Events();
        // The subscriber is registered only around the logout tap, so it catches just that tap's
        // events. With EventBus's default posting mode they are delivered on the clicking thread
        // before performClick returns.
        EventBus.getDefault().register(events);
        button.performClick();
        EventBus.getDefault().unregister(events);
        assertEquals("LOGOUT_SUCCESS", events.got.get(0));
        assertEquals("未登录", name.getText().toString());
        assertFalse(UserInfoManager.isLoggedIn());

        m.findViewById(R.id.tv_mine_plans).performClick();
        // The my-plans row starts StudyPlanRecordActivity.
        assertEquals(StudyPlanRecordActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
