/*
 * These Robolectric tests drive the weekly plan grid inside MainActivity against the local study
 * server. open builds the launcher, optionally logged in, switches StudyFragment to the weekly
 * page and finds the StudyPlanFragment. Plans are then created directly through TomatoTimeModel or
 * through the add dialog, and read back both from the grid's cells and from the server by date.
 * The week fields are computed from the real current date, so the expected cells are worked out
 * relative to today's weekday. tearDown closes the controller that open stores, so each test must
 * call open.
 */
package com.mitevan.app.uke.study.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.adapter.WeekDaysAdapter;
import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean.TodayPlanDataBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.testutil.Net;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.Utils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The weekly-plan page in the launcher, against the stand-in study server.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanFragmentTest {

    private final LocalDate today = LocalDate.now();
    /**
     * DayOfWeek values run from Monday 1 to Sunday 7, so the index runs from 0 to 6; on a
     * Wednesday it is 2, and monday falls two days before today.
     */
    private final int todayIndex = today.getDayOfWeek().getValue() - 1;
    private final LocalDate monday = today.minusDays(todayIndex);
    @Rule
    public final Net.Server server = new Net.Server();
    private ActivityController<MainActivity> controller;
    private StudyPlanFragment page;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void addPlanReachesServerAndGrid() {
        open(true);
        click(R.id.iv_add_plan);
        Fragment dialog = page.getChildFragmentManager().findFragmentByTag("AddPlanDialog");
        ((EditText) dialog.getView().findViewById(R.id.et_plan_content)).setText("背单词 每天1.5小时 下午3点提醒 30天!!");
        dialog.getView().findViewById(R.id.tv_send_plan).performClick();
        Net.await(() -> cells().contains("背单词"));

        // Days before today stay blank; with todayIndex 2 the row is "", "", then 背单词 five times.
        for (int i = 0; i < 7; i++) assertEquals(i >= todayIndex ? "背单词" : "", cells().get(i));
        assertNull(page.getChildFragmentManager().findFragmentByTag("AddPlanDialog"));
        TodayPlanDataBean plan = plansOn(today).get(0);
        assertEquals("背单词", plan.getTitle());
        assertEquals(5400, plan.getDuration());
        assertEquals("15:00", plan.getNotify_time());
        assertEquals(today.plusDays(29).toString(), plan.getEnd_date());
        assertEquals(1, plan.getIs_important());
    }

    @Test
    public void loggedOutNoRequestThenAnotherWeekAfterLogin() {
        // The plan runs from today to next week's Tuesday, so next week is expected to show 数学 on
        // Monday and Tuesday only.
        create(today, monday.plusDays(8));
        open(false);
        // While logged out the page sends no request, leaves the grid empty and keeps the progress
        // view hidden.
        assertTrue(cells().isEmpty());
        assertEquals(View.GONE, page.getView().findViewById(R.id.v_progress).getVisibility());

        pickNextWeek();
        // Picking another week while logged out brings up the login dialog, and logging in loads
        // the chosen week.
        Fragment login = controller.get().getSupportFragmentManager().findFragmentByTag("LoginDialog");
        ((EditText) login.getView().findViewById(R.id.et_login_name)).setText("小明");
        login.getView().findViewById(R.id.tv_login).performClick();
        Net.await(() -> !cells().isEmpty());
        assertEquals(Arrays.asList("数学", "数学", "", "", "", "", ""), cells());
        assertWeek(monday.plusDays(7));

        UserInfoManager.logout(); // back to this week, also for the plans loaded after the next login
        UserInfoManager.login("小明");
        page.reloadPlans();
        Net.await(() -> !cells().isEmpty());
        // After the reload, the grid is back on the current week with the plan from today on.
        for (int i = 0; i < 7; i++) assertEquals(i >= todayIndex ? "数学" : "", cells().get(i));
    }

    @Test
    public void detailDeletesThatDay() {
        create(today, today.plusDays(6));
        open(true);
        Net.await(() -> cells().contains("数学"));
        // The expected grid is the current one with today's cell blank. When today is Sunday,
        // today's cell is the week's only 数学, so after deletion the whole grid is expected to be
        // empty.
        List<String> expected = new ArrayList<>(cells());
        expected.set(todayIndex, "");
        if (!expected.contains("数学")) expected.clear();

        grid().findViewHolderForAdapterPosition(todayIndex).itemView.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Tapping today's cell starts the detail page with today's ISO date, and that page is
        // built from the recorded intent.
        assertEquals(today.toString(), intent.getStringExtra("DATE"));
        PlanDetailActivity detail = Robolectric.buildActivity(PlanDetailActivity.class, intent).setup().get();
        Net.await(() -> "数学".equals(((TextView) detail.findViewById(R.id.tv_plan_title)).getText().toString()));
        detail.findViewById(R.id.tv_delete_plan).performClick();
        Net.await(detail::isFinishing);
        assertEquals(200, shadowOf(detail).getResultCode());

        shadowOf(controller.get()).receiveResult(intent, 200, null);
        Net.await(() -> cells().equals(expected));
        assertTrue(plansOn(today).isEmpty());
        // Only that one day is deleted on the server; tomorrow keeps its plan.
        assertEquals(1, plansOn(today.plusDays(1)).size());
    }

    @Test
    public void errorRetryAndLogoutReset() {
        // Port 1 on localhost refuses, so the first load fails and the error view appears; the
        // plan is created only after the address is restored.
        System.setProperty(BaseModel.SERVER_PROPERTY, "http://127.0.0.1:1");
        open(true);
        Net.await(() -> page.getView().findViewById(R.id.network_error_tv) != null);
        System.setProperty(BaseModel.SERVER_PROPERTY, server.getUrl());
        create(today, today.plusDays(13));
        View error = page.getView().findViewById(R.id.network_error_tv);
        error.performClick();
        Net.await(() -> cells().contains("数学"));
        assertTrue(!error.isShown());

        pickNextWeek();
        // The plan covers 14 days from today, and next Monday is at most seven days away, so it
        // always holds 数学.
        Net.await(() -> cells().get(0).equals("数学"));
        assertWeek(monday.plusDays(7));
        UserInfoManager.logout();
        assertTrue(cells().isEmpty());
        // Logging out empties the grid and moves the label and week days back to the current week.
        assertEquals(Utils.getCurrentWeekRange(), label());
        assertWeek(monday);
    }

    private void open(boolean loggedIn) {
        SharedUtil.putBoolean("guide_shown", true);
        if (loggedIn) UserInfoManager.login("小明");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        StudyFragment study = (StudyFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_main);
        // Page 2 is the weekly page here. The fragment is then found by type rather than by list
        // position, after 100 ms of looper time lets the switch take effect.
        study.switchPage(2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (Fragment fragment : study.getChildFragmentManager().getFragments()) {
            if (fragment instanceof StudyPlanFragment) page = (StudyPlanFragment) fragment;
        }
    }

    private void click(int id) {
        page.getView().findViewById(id).performClick();
        Net.await(() -> true);
    }

    private void pickNextWeek() {
        click(R.id.tv_select_week);
        // The week picker is looked up under the tag "SelectModelDialog"; the test moves one week
        // on and confirms.
        View picker = page.getChildFragmentManager().findFragmentByTag("SelectModelDialog").getView();
        picker.findViewById(R.id.tv_next_week).performClick();
        picker.findViewById(R.id.tv_confirm_week).performClick();
        Net.await(() -> true);
    }

    private String label() {
        return ((TextView) page.getView().findViewById(R.id.tv_select_week)).getText().toString();
    }

    /** The label and the week days show the week of that Monday. */
    private void assertWeek(LocalDate weekMonday) {
        // The label is the Monday's month and day, both zero-padded, and the first date of the
        // week-days adapter must be that Monday.
        assertEquals(weekMonday.format(DateTimeFormatter.ofPattern("MM月dd日")), label());
        RecyclerView days = page.getView().findViewById(R.id.rv_week_days);
        assertEquals(weekMonday.toString(), DateUtils.formatDate(((WeekDaysAdapter) days.getAdapter()).getDates().get(0), DateUtils.DATE_PATTERN));
    }

    private RecyclerView grid() {
        // Looper time runs before the grid is read, so pending adapter updates and layout are
        // applied first.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return page.getView().findViewById(R.id.rv_plans);
    }

    /** The texts of the grid's cells in order. */
    private List<String> cells() {
        RecyclerView grid = grid();
        // A grid with no adapter counts as empty. Otherwise every position must already have a
        // laid-out holder, or the loop fails on a null.
        if (grid.getAdapter() == null) return Collections.emptyList();
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            cells.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return cells;
    }

    private void create(LocalDate start, LocalDate end) {
        RequestParams params = new RequestParams();
        params.put("title", "数学");
        params.put("start_date", start.toString());
        params.put("end_date", end.toString());
        Net.Call<Object> call = new Net.Call<Object>() {};
        // The plan is created through the app's own model, and the helper blocks until the server
        // answers.
        new TomatoTimeModel().createPlan(params, call);
        call.await();
    }

    private List<TodayPlanDataBean> plansOn(LocalDate date) {
        Net.Call<TodayPlansBean> call = new Net.Call<TodayPlansBean>() {};
        // The helper asks the server directly for the plans on one ISO date, without going through
        // the grid.
        new BaseModel().get(StudyApi.getPlansUrl + "?date=" + date, call);
        return call.await().getData();
    }
}
