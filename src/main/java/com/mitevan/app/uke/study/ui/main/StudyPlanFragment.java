/*
 * Shows one week of study plans: a header with the week's range, a horizontal strip of that week's
 * days and a seven-column grid of plans. The field selectedWeek is the key passed to
 * WeekPlansPresenter.getWeeklyPlans, and the presenter reports back through the WeekPlansView
 * callbacks (setAdapter, showLoading, showContent, showError). Picking a week in
 * SelectWeekPlansDialog updates startDate, endDate, selectedWeek and the days strip, then reloads;
 * when logged out this waits for a successful login. A plan sent from AddPlanDialog goes through
 * the same presenter, and on success both this list and a parent StudyFragment are refreshed. A
 * logout event from EventBus resets everything to the current week with no plans.
 */
package com.mitevan.app.uke.study.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.base.BaseLazyStudyFragment;
import com.mitevan.app.uke.study.dialog.AddPlanDialog;
import com.mitevan.app.uke.study.ui.main.adapter.WeekDaysAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.WeekPlansAdapter;
import com.mitevan.app.uke.study.ui.main.presenter.WeekPlansPresenter;
import com.mitevan.app.uke.study.ui.main.view.WeekPlansView;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.dialog.SelectWeekPlansDialog;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.widget.calendar.Calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StudyPlanFragment extends BaseLazyStudyFragment implements AddPlanDialog.OnSendCallback,
        StudyFragment.NotifyWeekPlansListener,
        WeekPlansView, SelectWeekPlansDialog.OnSelectWeek {

    private TextView selectWeekText;// 当前周区间
    private ImageView addPlanButton;// 增加计划的按钮
    private RecyclerView weekDaysRecycler;// 周时序
    private RecyclerView plansRecycler;// 每周的计划RecyclerView
    private View progressView;// 进度条布局
    private View errorView;     // 异常出错布局
    /**
     * Inflated lazily by showError; errorView stays null until the first error, so its null check
     * also tells whether the stub was already inflated.
     */
    private ViewStub errorStub; // 异常出错布局的ViewStub

    /**
     * Created on first use by either loadWeekPlans (only when logged in) or onSendPlan, so it can
     * still be null in onDestroy.
     */
    private WeekPlansPresenter weekPlansPresenter;

    /**
     * Keeps the last dialog opened by the add button so onSendSuccess can dismiss it; null until
     * that button is tapped.
     */
    private AddPlanDialog addPlanDialog;
    /**
     * startDate and endDate use the library Calendar with a 1-based month and are handed to
     * SelectWeekPlansDialog as its initial range.
     */
    private Calendar startDate;// 当前周区间的开始时间
    private Calendar endDate;// 当前周区间的结束时间
    /**
     * Defaults to Utils.getCurrentWeekStart(); after a week is picked it becomes start.toString()
     * of the chosen start day.
     */
    private String selectedWeek;

    private WeekDaysAdapter weekDaysAdapter;
    /**
     * Set only by the presenter's setAdapter callback, so it stays null while logged out, which
     * the logout handler has to allow for.
     */
    private WeekPlansAdapter weekPlansAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_plan;
    }

    @Override
    protected void initViews(View view) {

        selectWeekText = findView(R.id.tv_select_week);
        addPlanButton = findView(R.id.iv_add_plan);
        weekDaysRecycler = findView(R.id.rv_week_days);
        plansRecycler = findView(R.id.rv_plans);
        progressView = findView(R.id.v_progress);

        // 注册事件总线
        EventBus.getDefault().register(this);

    }

    @Override
    public void setListeners() {
        selectWeekText.setOnClickListener(this);
        addPlanButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // 获取当前周的日期，作为默认显示的日期
        selectedWeek = Utils.getCurrentWeekStart();
        // Loads plans right after choosing the default week; while logged out this just shows an
        // empty list.
        loadWeekPlans();
    }

    @Override
    protected void setupViews() {
        // 获取并展示当前周的周区间
        selectWeekText.setText(Utils.getCurrentWeekRange());

        // 显示周时序
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal so the week's days sit in one row above the grid of plans.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        weekDaysRecycler.setLayoutManager(linearLayoutManager);

        // 构建周时序的日期数据
        List<Date> targetDates = Utils.getCurrentWeekDates();

        // Needs at least two dates: the first and last become startDate and endDate. With fewer,
        // both fields keep their old values, which are null before the first successful run.
        if (targetDates.size() >= 2) {
            Date startDate = targetDates.get(0);
            java.util.Calendar startCal = java.util.Calendar.getInstance();
            startCal.setTime(startDate);
            this.startDate = new Calendar();
            this.startDate.setYear(startCal.get(java.util.Calendar.YEAR));
            // java.util.Calendar months start at 0, so January (0) is stored as 1 here.
            this.startDate.setMonth(startCal.get(java.util.Calendar.MONTH) + 1);
            this.startDate.setDay(startCal.get(java.util.Calendar.DAY_OF_MONTH));

            Date endDate = targetDates.get(targetDates.size() - 1);
            java.util.Calendar endCal = java.util.Calendar.getInstance();
            endCal.setTime(endDate);
            this.endDate = new Calendar();
            this.endDate.setYear(endCal.get(java.util.Calendar.YEAR));
            this.endDate.setMonth(endCal.get(java.util.Calendar.MONTH) + 1);
            this.endDate.setDay(endCal.get(java.util.Calendar.DAY_OF_MONTH));
        }

        weekDaysAdapter = new WeekDaysAdapter(context, targetDates);
        weekDaysRecycler.setAdapter(weekDaysAdapter);

        // 显示新的计划列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
        // Seven columns, one per day of the week.
        plansRecycler.setLayoutManager(gridLayoutManager);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initViews; after this, onEventReceived gets no more
        // events.
        EventBus.getDefault().unregister(this);

        // Null when no load or submission ever created the presenter.
        if (weekPlansPresenter != null)
            weekPlansPresenter.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The week picker is opened with the currently shown range as its arguments; its choice
        // comes back through onSelectWeek.
        if (id == R.id.tv_select_week) {
            // 自定义控件，时间选择器
            SelectWeekPlansDialog selectWeekPlansDialog = new SelectWeekPlansDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("startDate", startDate);
            bundle.putSerializable("endDate", endDate);
            selectWeekPlansDialog.setArguments(bundle);
            selectWeekPlansDialog.setOnSelectWeek(this);
            selectWeekPlansDialog.show(getChildFragmentManager(), "SelectModelDialog");
        } else if (id == R.id.iv_add_plan) {
            // The dialog answers through onSendPlan and onSendSuccess on this fragment.
            addPlanDialog = AddPlanDialog.showDialog(getChildFragmentManager(), this);
        }
    }

    /**
     * WeekPlansView的回调接口
     * @param adapter 新的计划列表的adapter
     */
    @Override
    public void setAdapter(WeekPlansAdapter adapter) {
        weekPlansAdapter = adapter;
        // Replaces whatever adapter was there, including the empty one set while logged out.
        plansRecycler.setAdapter(adapter);
    }

    /**
     * WeekPlansView的回调接口
     * 显示加载中view
     */
    @Override
    public void showLoading() {
        plansRecycler.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * WeekPlansView的回调接口
     * 显示出错view
     */
    @Override
    public void showError() {
        // A ViewStub can be inflated only once, so the first error inflates it and wires the retry
        // tap; later errors only make the same view visible again.
        if (errorView == null) {
            errorStub = findView(R.id.vs_error);
            errorView = errorStub.inflate();
            errorView.findViewById(R.id.network_error_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry hides the error view and repeats the request for the week in
                    // selectedWeek.
                    errorView.setVisibility(View.GONE);
                    loadWeekPlans();
                }
            });
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * WeekPlansView的回调接口
     * 显示计划列表，隐藏加载中view
     */
    @Override
    public void showContent() {
        plansRecycler.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    /**
     * 获取对应周数的计划数据
     */
    private void loadWeekPlans() {
        // Logged in: request the selected week's plans. Logged out: no request, just an empty list
        // that is not stored in weekPlansAdapter.
        if (UserInfoManager.isLoggedIn()) {
            if (weekPlansPresenter == null)
                weekPlansPresenter = new WeekPlansPresenter(context, this, this);
            weekPlansPresenter.getWeeklyPlans(selectedWeek);
        } else {
            plansRecycler.setAdapter(new WeekPlansAdapter(context, this, new ArrayList<>()));
        }
    }

    @Override
    public void reloadPlans() {
        loadWeekPlans();
    }

    @Override
    public void onTaskClick(String id, int position) {

        if (weekDaysAdapter != null) {
            List<Date> dates = weekDaysAdapter.getDates();
            // position is used as an index into the strip's dates; a position past the end of that
            // list is ignored and nothing opens.
            if (position < dates.size()) {
                Intent intent = new Intent(context, PlanDetailActivity.class);
                intent.putExtra("TASK_ID", id);
                // The tapped day is sent as text in DateUtils.DATE_PATTERN form, next to the task
                // id.
                intent.putExtra("DATE", DateUtils.formatDate(dates.get(position), DateUtils.DATE_PATTERN));
                // Request code 200 is matched in onActivityResult.
                startActivityForResult(intent, 200);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 200 result from the detail screen counts as a change; it reloads this week and
        // asks a StudyFragment parent to refresh its plans too.
        if (requestCode == 200 && resultCode == 200) {
            reloadPlans();

            Fragment fragment = getParentFragment();
            if (fragment instanceof StudyFragment) {
                ((StudyFragment) fragment).refreshPlans();
            }
        }
    }

    /**
     * 编辑计划弹框确认成功，关闭弹框
     */
    @Override
    public void onSendSuccess() {

        // Null when the add button was never tapped, so there is nothing to dismiss.
        if (addPlanDialog != null)
            addPlanDialog.dismissAllowingStateLoss();

        // 计划发生改变，通知父Fragment刷新
        Fragment fragment = getParentFragment();
        if (fragment instanceof StudyFragment) {
            ((StudyFragment) fragment).refreshPlans();
        }

        // 重新加载当前周的信息
        loadWeekPlans();
    }

    /**
     * 编辑计划弹框确认，发送请求
     */
    @Override
    public void onSendPlan(RequestParams params, String taskId) {
        // Created here as well, so a plan can be sent even when no week was ever loaded.
        if (weekPlansPresenter == null)
            weekPlansPresenter = new WeekPlansPresenter(context, this, this);
        weekPlansPresenter.submitPlan(params);
    }

    /**
     * 选择周事件
     * @param start 开始日期
     * @param end 结束日期
     * @param targetDates 中间天数
     */
    @Override
    public void onSelectWeek(Calendar start, final Calendar end, final List<Date> targetDates) {

        // When logged in the choice is applied at once; otherwise the same steps run inside the
        // login listener.
        if (UserInfoManager.isLoggedIn()) {
            startDate = start;
            endDate = end;
            // The new key for getWeeklyPlans comes from the library Calendar's string form of the
            // start day.
            selectedWeek = start.toString();
            weekDaysAdapter.setDates(targetDates, 1); // 更新已选择的每天日期

            // Pattern gives month and day, e.g. the 5th of March shows as 03月05日.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            // targetDates must hold at least one date.
            selectWeekText.setText(sdf.format(targetDates.get(0))); // 设置周区间文字
            loadWeekPlans();
        } else {
            // When logged out, the chosen week is applied only after login succeeds; a failed or
            // cancelled login leaves the current week unchanged.
            LoginDialog.OnLoginListener loginListener = new LoginDialog.OnLoginListener() {
                @Override
                public void onLoginSuccess() {
                    startDate = start;
                    StudyPlanFragment.this.endDate = end;
                    selectedWeek = start.toString();
                    weekDaysAdapter.setDates(targetDates, 1); // 更新已选择的每天日期

                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                    selectWeekText.setText(sdf.format(targetDates.get(0))); // 设置周区间文字
                    loadWeekPlans();
                }
            };
            // The fragment's context is cast to BaseActivity to show the login dialog; any other
            // host type would throw ClassCastException.
            UserInfoManager.showLoginDialog((BaseActivity) context, loginListener);
        }

    }

    @Subscribe
    public void onEventReceived(String event) {
        // Only the logout event is handled: the plans are emptied and the header, date range,
        // week days and the week whose plans are loaded go back to the current week.
        switch (event) {
            // Any other event string falls through the switch and changes nothing.
            case "LOGOUT_SUCCESS":
                selectedWeek = Utils.getCurrentWeekStart();
                // Before the presenter ever delivered an adapter there is none to clear, so a
                // fresh empty one is set instead.
                if (weekPlansAdapter == null) {
                    plansRecycler.setAdapter(new WeekPlansAdapter(context, this, new ArrayList<>()));
                } else {
                    weekPlansAdapter.setPlans(new ArrayList<>());
                }
                selectWeekText.setText(Utils.getCurrentWeekRange()); // 获取并展示当前周的周区间
                List<Date> targetDates = Utils.getCurrentWeekDates();

                // Same rebuild of startDate and endDate as in setupViews, so the week picker opens
                // on the current week after logout.
                if (targetDates.size() >= 2) {
                    Date startDate = targetDates.get(0);
                    java.util.Calendar startCal = java.util.Calendar.getInstance();
                    startCal.setTime(startDate);
                    this.startDate = new Calendar();
                    this.startDate.setYear(startCal.get(java.util.Calendar.YEAR));
                    this.startDate.setMonth(startCal.get(java.util.Calendar.MONTH) + 1);
                    this.startDate.setDay(startCal.get(java.util.Calendar.DAY_OF_MONTH));

                    Date endDate = targetDates.get(targetDates.size() - 1);
                    java.util.Calendar endCal = java.util.Calendar.getInstance();
                    endCal.setTime(endDate);
                    this.endDate = new Calendar();
                    this.endDate.setYear(endCal.get(java.util.Calendar.YEAR));
                    this.endDate.setMonth(endCal.get(java.util.Calendar.MONTH) + 1);
                    this.endDate.setDay(endCal.get(java.util.Calendar.DAY_OF_MONTH));
                }
                // Puts the strip back on the current week's days.
                weekDaysAdapter.setDates(targetDates, 1);
                break;
        }
    }
}
