/*
 * Shows today's study plans on a cursor wheel inside a parent StudyFragment, with a calendar that
 * opens past study records, a title for the current plan, a mode switch and an operating banner.
 * loadData takes the plan list from the parent, picks a current plan, schedules its reminder and
 * builds the wheel adapter. The view callbacks showTodayPlans, refreshPlanState and
 * showGlobalSetting later rework the same currentPlan, adapter and banner state. Tapping the title
 * or start opens TomatoTimeActivity with request code 200, and a result of 200 asks the parent to
 * reload today's plans.
 */
package com.mitevan.app.uke.study.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.base.BaseLazyStudyFragment;
import com.mitevan.app.uke.study.dialog.AdvertDialog;
import com.mitevan.app.uke.study.dialog.SelectModelDialog;
import com.mitevan.app.uke.study.ui.main.adapter.MainCursorWheelAdapter;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.presenter.ImplementPlanPresenter;
import com.mitevan.app.uke.study.ui.main.view.ImplementPlanView;
import com.mitevan.app.uke.study.ui.tomatotime.TomatoTimeActivity;
import com.mitevan.app.uke.study.utils.TomatoRecordCache;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.bean.GlobalSettingBean;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.manager.JPushManager;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.ui.CommonWebViewActivity;
import com.mitevan.yg_basic_lib.utils.ClickManager;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.GlobalSettingManager;
import com.mitevan.yg_basic_lib.utils.SharedUtil;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;
import com.mitevan.yg_basic_lib.utils.json.JsonUtil;
import com.mitevan.yg_basic_lib.widget.YGCustomDrawableTextView;
import com.mitevan.yg_basic_lib.widget.calendar.CalendarView;
import com.mitevan.yg_basic_lib.widget.mainload.YGPullExtendLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 执行计划
 */
public class ImplementPlanFragment extends BaseLazyStudyFragment implements StudyFragment.NotifyTodayPlansListener,
        ImplementPlanView, CursorWheelLayout.OnLayoutFinishListener, CursorWheelLayout.OnMenuItemClickListener,
        CalendarView.OnCalendarSelectSingeDayListener, CalendarView.OnMonthChangeListener {

    private YGPullExtendLayout pullLayout;
    private CalendarView calendarView;
    /**
     * The mode label and the plan title are custom drawable text views, so their left and right
     * icons can be swapped at run time.
     */
    private YGCustomDrawableTextView switchModel, planTitle;
    private TextView selectDayCount, monthText, startStudy, addPlan, debugTip;
    private ImageView studyMine, preMonth, nextMonth, mainOperate;
    private CursorWheelLayout cursorWheel;
    private MainCursorWheelAdapter adapter;
    /**
     * Set in initViews by casting the parent fragment, so this fragment must be hosted by a
     * StudyFragment or the cast throws ClassCastException.
     */
    private StudyFragment parentFragment;
    /**
     * The plan the title and start button act on. Null means there is no plan, so the title opens
     * the add-plan page and the timer is started with an empty TaskId.
     */
    private TodayPlansBean.TodayPlanDataBean currentPlan;
    private ImplementPlanPresenter presenter;
    /**
     * Only set when the global settings give the banner a non-empty image URL. Until then a banner
     * tap does nothing.
     */
    private String operateTarget;
    /**
     * Filled in loadData or lazily by getStudyFragment, so callers should use that method rather
     * than the field.
     */
    private StudyFragment studyFragment;
    /**
     * Today's year and 1-based month, captured in loadData. onMonthChange compares the shown month
     * with them to hide the next-month arrow.
     */
    private int curYear, curMonth;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_implement;
    }

    @Override
    protected void initViews(View view) {
        // Cached early because the click handlers call prepareAddPlan and switchPage on it.
        parentFragment = (StudyFragment) getParentFragment();

        debugTip = findView(R.id.tv_debug_tip);
        switchModel = findView(R.id.tv_switch_model);
        cursorWheel = findView(R.id.v_start_plan);

        bindViews();
    }

    private void bindViews() {
        pullLayout = findView(R.id.pull_layout);
        selectDayCount = findView(R.id.tv_select_day_count);
        monthText = findView(R.id.tv_current_month);
        preMonth = findView(R.id.iv_pre_month);
        nextMonth = findView(R.id.iv_next_month);
        calendarView = findView(R.id.calendar_view);
        studyMine = findView(R.id.iv_study_mine);
        startStudy = findView(R.id.tv_start_study);
        planTitle = findView(R.id.tv_plan_title);
        mainOperate = findView(R.id.iv_main_operate);
        addPlan = findView(R.id.tv_add_plan);
    }

    @Override
    public void setListeners() {
        // The debug tip, the calendar tip row, the left calendar icon and the day-count text are
        // hidden on every setup, whatever the layout declares.
        debugTip.setVisibility(View.GONE);

        findView(R.id.ll_calendar_tip).setVisibility(View.GONE);
        findView(R.id.iv_left_calendar).setVisibility(View.GONE);
        findView(R.id.tv_select_day_count).setVisibility(View.GONE);

        switchModel.setOnClickListener(this);
        planTitle.setOnClickListener(this);
        preMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        startStudy.setOnClickListener(this);
        studyMine.setOnClickListener(this);
        mainOperate.setOnClickListener(this);
        addPlan.setOnClickListener(this);

        // The calendar takes one day at a time. Click mode 1 is passed as is, and day taps arrive
        // in OnCalendarSelectSingeDay.
        calendarView.setSelectSingleMode();
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectSingeDayListener(this);
        cursorWheel.setOnMenuItemClickListener(this);
        cursorWheel.setOnLayoutFinishListener(this);
        calendarView.setClickMode(1);
        // Both month arrows start hidden. onMonthChange and showTodayPlans show them again when an
        // earlier or later month can be browsed.
        nextMonth.setVisibility(View.GONE);
        preMonth.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // With a current plan the title starts the timer. Without one it behaves like the add-plan
        // button and switches the parent to page 2.
        if (id == R.id.tv_plan_title) {
            if (currentPlan != null) {
                startTomatoTime();
            } else {
                parentFragment.prepareAddPlan();
                parentFragment.switchPage(2);
            }

        } else if (id == R.id.iv_pre_month) {
            if (calendarView != null) {
                calendarView.scrollToPre(true);
            }

        } else if (id == R.id.iv_next_month) {
            if (calendarView != null) {
                calendarView.scrollToNext(true);
            }

        } else if (id == R.id.tv_start_study) {
            startTomatoTime();

        } else if (id == R.id.tv_switch_model) {
            showSwitchModelDialog();

        } else if (id == R.id.iv_study_mine) {
            YGRoute.build("/mine/mine").navigate(activity);

        } else if (id == R.id.iv_main_operate) {
            // The banner click does nothing until showGlobalSetting has stored a target.
            if (!TextUtils.isEmpty(operateTarget)) {
                CommonWebViewActivity.start(activity, operateTarget);
            }

        } else if (id == R.id.tv_add_plan) {
            parentFragment.prepareAddPlan();
            parentFragment.switchPage(2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 200 matches startTomatoTime. Only a result code of 200 refreshes the
        // parent's plans.
        if (requestCode == 200) {
            if (resultCode == 200) {
                StudyFragment fragment = getStudyFragment();
                if (fragment != null) {
                    fragment.refreshTodayPlans();
                }
            }
        }
        // The mode label is re-read from TomatoRecordCache on every activity result, whatever the
        // codes are.
        switchModel.setText(getStudyModeText());
    }

    @Override
    protected void loadData() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 turns a raw value of 2 into month 3, the same
        // numbering that onMonthChange compares against.
        curMonth = c.get(Calendar.MONTH) + 1;
        curYear = c.get(Calendar.YEAR);

        if (calendarView.getCurMonth() == curMonth) {
            nextMonth.setVisibility(View.GONE);
        }

        monthText.setText(Utils.getMonthText(curMonth));
        // The presenter is created here and not in initViews. onMenuItemClick and onDestroy use
        // this instance.
        presenter = new ImplementPlanPresenter(this);
        studyFragment = (StudyFragment) getParentFragment();
        List<TodayPlansBean.TodayPlanDataBean> plansBeen = studyFragment.getTodayPlans();

        // The first plan with status 0 becomes current and gets the only reminder. For statuses
        // [1, 0, 0] the second plan is chosen. If every plan has status 1, the first plan is used
        // and no reminder is scheduled.
        if (plansBeen != null && plansBeen.size() != 0) {
            for (TodayPlansBean.TodayPlanDataBean plan : plansBeen) {
                if (plan.getStatus() == 0) {
                    scheduleReminder(plan);
                    currentPlan = plan;
                    break;
                }
            }

            if (currentPlan == null) {
                currentPlan = plansBeen.get(0);
            }

            // The adapter is built only for a non-empty list. Otherwise it stays null until
            // showTodayPlans creates it.
            adapter = new MainCursorWheelAdapter(plansBeen);
            cursorWheel.setAdapter(adapter);
            planTitle.setVisibility(View.VISIBLE);
            addPlan.setVisibility(View.GONE);
        }

        switchModel.setText(getStudyModeText());
    }

    @Override
    protected void onLazyLoad() {
    }

    /**
     * Called when the calendar pages to another month. The next arrow is hidden on today's month,
     * and the previous arrow is hidden on the month of the stored first_date.
     */
    @Override
    public void onMonthChange(int year, int month) {
        if ((year == curYear) && (month == curMonth)) {
            nextMonth.setVisibility(View.GONE);
        } else {
            nextMonth.setVisibility(View.VISIBLE);
        }

        // An empty first_date, or one that fails to parse as yyyy-MM-dd, leaves the previous-month
        // arrow as it was.
        String userFirstDate = SharedUtil.getString("first_date");
        if (!TextUtils.isEmpty(userFirstDate)) {
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = dft.parse(userFirstDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int userFirstYear = cal.get(Calendar.YEAR);
                int userFirstMonth = cal.get(Calendar.MONTH) + 1;
                if ((year == userFirstYear) && (month == userFirstMonth)) {
                    preMonth.setVisibility(View.GONE);
                } else {
                    preMonth.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        monthText.setText(Utils.getMonthText(month));
    }

    /**
     * Returns the parent cast to StudyFragment, caching it on first use.
     */
    private StudyFragment getStudyFragment() {
        if (studyFragment == null)
            studyFragment = (StudyFragment) getParentFragment();

        return studyFragment;
    }

    /**
     * An empty JSON string or a reply that is null or unsuccessful falls back to the cached data
     * from GlobalSettingManager. The banner is shown when it has an image URL and hidden when the
     * URL is empty. It is left untouched when the banner block is missing.
     */
    @Override
    public void showGlobalSetting(String settingJson) {
        if (mainOperate != null) {
            GlobalSettingBean.DataBean dataBean;
            if (TextUtils.isEmpty(settingJson)) {
                dataBean = GlobalSettingManager.getSettingData();

            } else {
                GlobalSettingBean settingBean = JsonUtil.fromJson(
                        settingJson, GlobalSettingBean.class);
                if (settingBean != null && settingBean.isSuccess()) {
                    dataBean = settingBean.getData();
                } else {
                    dataBean = GlobalSettingManager.getSettingData();
                }
            }
            if (dataBean != null) {
                GlobalSettingBean.DataBean.ContentBean operateBean = dataBean.getHomepage_operating_bit();
                if (operateBean != null) {
                    String pic = operateBean.getImg_url();
                    if (!TextUtils.isEmpty(pic)) {
                        operateTarget = operateBean.getTarget_content();
                        mainOperate.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().displayImage(activity, pic, mainOperate);
                    } else {
                        mainOperate.setVisibility(View.GONE);
                    }
                }

                GlobalSettingBean.DataBean.ContentBean advertBean = dataBean.getInterstitial();
                // An interstitial with an image only asks for the advert. showAdvertDialog limits
                // it to once per day.
                if (advertBean != null && !TextUtils.isEmpty(advertBean.getImg_url())) {
                    showAdvertDialog();
                }
            }
        }
    }

    @Override
    public void showTodayPlans(final List<TodayPlansBean.TodayPlanDataBean> plansBeen, int year, int month) {
        // Unlike onMonthChange, this compares today's month with the first_date month. The current
        // year and month are read before cal is moved to the parsed date.
        String userFirstDate = SharedUtil.getString("first_date");
        if (!TextUtils.isEmpty(userFirstDate)) {
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = dft.parse(userFirstDate);
                Calendar cal = Calendar.getInstance();
                int currentYear = cal.get(Calendar.YEAR);
                int currentMonth = cal.get(Calendar.MONTH) + 1;

                cal.setTime(date);
                int userFirstYear = cal.get(Calendar.YEAR);
                int userFirstMonth = cal.get(Calendar.MONTH) + 1;

                if ((currentYear == userFirstYear) && (currentMonth == userFirstMonth)) {
                    preMonth.setVisibility(View.GONE);
                } else {
                    preMonth.setVisibility(View.VISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (plansBeen != null && plansBeen.size() != 0) {
            planTitle.setVisibility(View.VISIBLE);
            addPlan.setVisibility(View.GONE);

            // The current plan's wheel item fades out over 500 ms and is disabled once the fade
            // ends. If that item is not in the wheel, the fade is skipped and the adapter is still
            // given the new list.
            do {
                // contains and indexOf use the beans' equals, so currentPlan matches an element of
                // the new list rather than only the same object.
                if (plansBeen.contains(currentPlan)) {
                    // break leaves the do-while early, which still runs the adapter update below.
                    final View itemView = cursorWheel.findViewByTaskId(currentPlan.getId());
                    if (itemView == null) {
                        break;
                    }
                    itemView.clearAnimation();
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(itemView,
                            "alpha", 1, 0);
                    fadeOut.setDuration(500);
                    fadeOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            itemView.setEnabled(false);
                        }
                    });
                    fadeOut.start();

                    int index = plansBeen.indexOf(currentPlan);
                    if (index > plansBeen.size() || index == -1) {
                        return;
                    }
                    // Swaps in the list's equal element, so the completion icon reflects the fresh
                    // status rather than the old copy.
                    currentPlan = plansBeen.get(index);

                    if (currentPlan.getStatus() == 1) {
                        planTitle.setYGDrawableLeft(R.mipmap.plan_complete);
                    } else {
                        planTitle.clearDrawable();
                    }

                    // Current then moves on to the first plan still at status 0, scheduling its
                    // reminder. When no plan has status 0, the refreshed old plan stays current.
                    for (TodayPlansBean.TodayPlanDataBean plan : plansBeen) {
                        if (plan.getStatus() == 0) {
                            scheduleReminder(plan);
                            currentPlan = plan;
                            break;
                        }
                    }

                } else {
                    if (plansBeen != null && plansBeen.size() != 0) {
                        for (TodayPlansBean.TodayPlanDataBean plan : plansBeen) {
                            if (plan.getStatus() == 0) {
                                scheduleReminder(plan);
                                currentPlan = plan;
                                break;
                            }
                        }

                        if (currentPlan == null) {
                            currentPlan = plansBeen.get(0);
                        }
                    } else {
                        currentPlan = null;
                        addPlan.setVisibility(View.VISIBLE);
                        planTitle.setVisibility(View.GONE);
                    }
                }
            } while (false);


            cursorWheel.setLayoutCount(1);
            // The adapter is created on the first non-empty list. After that the same adapter gets
            // the new data and a change notification.
            if (adapter == null) {
                adapter = new MainCursorWheelAdapter(plansBeen);
                cursorWheel.setAdapter(adapter);

            } else {
                adapter.setData(plansBeen);
                adapter.notifyDataSetChanged();
            }

        } else {
            // A null or empty list clears the current plan and its icon, shows the add button and
            // empties the wheel.
            planTitle.setVisibility(View.GONE);
            planTitle.clearDrawable();
            addPlan.setVisibility(View.VISIBLE);
            currentPlan = null;
            cursorWheel.removeAllViews();
        }
    }

    /**
     * Wheel taps are throttled by ClickManager to one per 600 ms. The presenter animates the wheel
     * and the title for the tapped item.
     */
    @SuppressLint("ObjectAnimatorBinding")
    @Override
    public void onMenuItemClick(View view, int position) {
        if (cursorWheel == null) {
            return;
        }

        if (ClickManager.getInstance().canClick(600L)) {
            presenter.animateCursorWheel(cursorWheel, view, planTitle);

            if (getParentFragment() != null) {
                // The plan is looked up by position in the parent's today-plans list, not in the
                // adapter. An out-of-range position keeps the previous current plan.
                List<TodayPlansBean.TodayPlanDataBean> todayPlans = getStudyFragment().getTodayPlans();
                if (todayPlans != null && todayPlans.size() > position) {
                    currentPlan = todayPlans.get(position);
                }
            }

            if (currentPlan != null) {
                presenter.animatePlanItem(planTitle, currentPlan);
            }
        }
    }

    /**
     * Detaches the view from the presenter so the presenter stops calling back into a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Day taps are throttled to one per 600 ms. Logged-in users go straight to StudyRecordActivity
     * with the day's text form. Others get a login dialog that opens the same screen after a
     * successful login.
     */
    @Override
    public void OnCalendarSelectSingeDay(final com.mitevan.yg_basic_lib.widget.calendar.Calendar calendar) {
        if (ClickManager.getInstance().canClick(600L)) {
            if (UserInfoManager.isLoggedIn()) {
                StudyRecordActivity.start(activity, calendar.toString());
            } else {
                // The host activity is cast to BaseActivity for the login dialog.
                UserInfoManager.showLoginDialog((BaseActivity) activity, new LoginDialog.OnLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        StudyRecordActivity.start(activity, calendar.toString());
                    }
                });
            }
        }
    }

    /**
     * Hides the current plan's wheel item at once by disabling it and setting alpha to 0, with no
     * fade. If the item is missing, the current plan is cleared and the title is left unchanged.
     */
    @Override
    public void refreshPlanState() {
        if (currentPlan != null) {
            View child = cursorWheel.findViewByTaskId(currentPlan.getId());

            if (child == null) {
                currentPlan = null;
                return;
            }

            child.setEnabled(false);
            child.setAlpha(0f);
            planTitle.setEnabled(true);

            String todoTitle = currentPlan.getTitle();
            // An empty title keeps whatever text the title view already shows.
            if (!TextUtils.isEmpty(todoTitle)) {
                planTitle.setText(todoTitle);
            }

            if (currentPlan.getStatus() == 1) {
                planTitle.setYGDrawableLeft(R.mipmap.plan_complete);
            } else {
                planTitle.clearDrawable();
            }
        }
    }

    /**
     * Request code 200 is the value onActivityResult checks.
     */
    private void startTomatoTime() {
        Intent intent = new Intent(activity, TomatoTimeActivity.class);
        intent.putExtra("TaskId", currentPlan == null ? "" : currentPlan.getId());
        startActivityForResult(intent, 200);
    }

    /**
     * 切换学习模式
     */
    private void showSwitchModelDialog() {
        switchModel.setYGDrawableRight(R.mipmap.switch_model_top);

        SelectModelDialog.show(getChildFragmentManager(), new SelectModelDialog.OnChangeModelListener() {
            @Override
            public void onChangeModel() {
                switchModel.setYGDrawableRight(R.mipmap.switch_model_bottom);
                switchModel.setText(getStudyModeText());
            }
        });
    }

    /**
     * 在计划提醒时间前 1 分钟发送本地推送
     */
    private void scheduleReminder(TodayPlansBean.TodayPlanDataBean plan) {
        if (plan != null) {
            String notifyTime = plan.getNotify_time();
            if (!TextUtils.isEmpty(notifyTime)) {
                SimpleDateFormat dft = new SimpleDateFormat("HH:mm");
                try {
                    Date date = dft.parse(notifyTime);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);

                    Calendar c = Calendar.getInstance();
                    int nowHour = c.get(Calendar.HOUR_OF_DAY);
                    int nowMinute = c.get(Calendar.MINUTE);

                    if ((hour > nowHour) || ((hour == nowHour) && (minute >= nowMinute))) {
                        // A zero minute borrows from the hour, so 09:00 becomes 08:59 instead of
                        // 09:-1.
                        if (minute == 0) {
                            hour -= 1;
                            minute = 59;
                        } else {
                            minute -= 1;
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append("再有1分钟,");
                        sb.append(plan.getTitle())
                                .append("的时间就到啦，快来开启你的学习之旅吧>");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("action", "tomatoTiming");
                        // The payload carries the action name and the task id.
                        map.put("task_id", plan.getId());

                        // The plan id doubles as the notification id through Long.parseLong. A
                        // non-numeric id throws NumberFormatException, which the ParseException
                        // handler does not catch.
                        JPushManager.addLocalNotification(Long.parseLong(plan.getId()), 100011, "", sb.toString(), map
                                , hour, minute);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the advert at most once per calendar day. Today's date is stored under
     * showAdvertDialog before the dialog is added, so a second settings reply on the same day
     * shows nothing.
     */
    private void showAdvertDialog() {
        String key = "showAdvertDialog";
        String lastShownDate = SharedUtil.getString(key);
        String nowDate = DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);

        if (!nowDate.equals(lastShownDate)) {
            SharedUtil.putString(key, nowDate);
            FragmentManager fm = getChildFragmentManager();
            // Looking up the AdvertDialog tag avoids adding a second copy. If one is already
            // registered, pending transactions run instead. commitAllowingStateLoss lets the add
            // go through even after state is saved.
            AdvertDialog dialog = (AdvertDialog) fm.findFragmentByTag("AdvertDialog");
            if (dialog == null) {
                dialog = new AdvertDialog();
                fm.beginTransaction().add(dialog, "AdvertDialog").commitAllowingStateLoss();
            } else {
                fm.executePendingTransactions();
            }
        }
    }

    /**
     * STUDY_MODE values 0 and 1 each have their own label. Any other value, including whatever
     * TomatoRecordCache returns for a missing key, gives the third label.
     */
    public String getStudyModeText() {
        String resultText;

        int studyMode = TomatoRecordCache.getInt("STUDY_MODE");
        switch (studyMode) {
            case 0:
                resultText = "学霸模式";
                break;

            case 1:
                resultText = "监学模式";
                break;

            default:
                resultText = "记录模式";
        }

        return resultText;
    }
}
