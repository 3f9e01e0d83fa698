/*
 * Shows a two-page pager and gets today's plans through the presenter. It passes each result to
 * every child page that implements NotifyTodayPlansListener, and asks pages that implement
 * NotifyWeekPlansListener to reload. Child pages call back through the public methods to refresh,
 * switch pages or open the add-plan flow. todayPlans keeps the latest result for getTodayPlans.
 */
package com.mitevan.app.uke.study.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.presenter.StudyMainPresenter;
import com.mitevan.app.uke.study.ui.main.view.StudyMainView;
import com.mitevan.yg_basic_lib.base.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 学习主页：第1页执行计划，第2页每周计划
 */
public class StudyFragment extends BaseMvpFragment<StudyMainPresenter> implements StudyMainView {

    private ViewPager viewPager;
    /**
     * Stays null until the first result arrives, and becomes an empty list after the empty state.
     */
    private List<TodayPlansBean.TodayPlanDataBean> todayPlans;

    @Override
    protected StudyMainPresenter createPresenter() {
        return new StudyMainPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_study;
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = findView(R.id.vp_study);
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the execution page and any other position is the weekly page;
                // getCount limits the pager to these two.
                return position == 0 ? new ImplementPlanFragment() : new StudyPlanFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // 两页建好后再取今日计划，两页都能收到
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                refreshTodayPlans();
            }
        });
    }

    @Override
    protected void setListeners() {
    }

    @Override
    public void onViewClick(View view) {
    }

    /**
     * 今日计划，未加载时为null
     */
    public List<TodayPlansBean.TodayPlanDataBean> getTodayPlans() {
        return todayPlans;
    }

    public void refreshTodayPlans() {
        // The result comes back later through showTodayPlans or showEmptyState.
        presenter.getTodayPlans();
    }

    /**
     * 计划有变：刷新今日计划和每周计划
     */
    public void refreshPlans() {
        refreshTodayPlans();
        // Only fragments that are currently in the child fragment manager are reached, so a page
        // that has not been created yet misses the reload.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof NotifyWeekPlansListener) {
                ((NotifyWeekPlansListener) fragment).reloadPlans();
            }
        }
    }

    /**
     * 让每周计划页打开添加计划弹框
     */
    public void prepareAddPlan() {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // A click is simulated on the page's add button, so the page's own handler opens the
            // dialog; pages without a view are skipped.
            if (fragment instanceof NotifyWeekPlansListener && fragment.getView() != null) {
                fragment.getView().findViewById(R.id.iv_add_plan).performClick();
            }
        }
    }

    /**
     * @param page 页码，从1开始
     */
    public void switchPage(int page) {
        // Page numbers start at 1 and pager items at 0, so page 2 selects item 1.
        viewPager.setCurrentItem(page - 1);
    }

    @Override
    public void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> plans) {
        todayPlans = plans;
        // Calendar.MONTH is 0-based, so one is added; January comes out as month 1.
        Calendar c = Calendar.getInstance();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof NotifyTodayPlansListener) {
                ((NotifyTodayPlansListener) fragment).showTodayPlans(plans, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            }
        }
    }

    @Override
    public void showLoadingState() {
    }

    @Override
    public void showEmptyState() {
        // An empty list is pushed instead of nothing, so the pages clear any plans they showed
        // before.
        showTodayPlans(new ArrayList<TodayPlansBean.TodayPlanDataBean>());
    }

    public interface NotifyTodayPlansListener {
        void showTodayPlans(List<TodayPlansBean.TodayPlanDataBean> plansBeen, int year, int month);
    }

    public interface NotifyWeekPlansListener {
        void reloadPlans();
    }
}
