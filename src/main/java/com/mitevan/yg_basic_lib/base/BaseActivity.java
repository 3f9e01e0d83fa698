/*
 * Gives every subclass activity a fixed startup order and shared lifecycle work. onCreate first
 * sets up the window: immersive mode hides the action bar and colours the status bar, and
 * otherwise, from Lollipop on, content may draw under the status bar. It then sets the layout,
 * registers the activity with ActivityManager, and calls initialize, initViews and initListeners
 * in that order. onResume and onPause report the page to MobclickAgent and start or stop the
 * background animation from applyAnimatedBackground, and onDestroy unregisters the activity. The
 * show methods build the page-state view on first use and forward to it.
 */
package com.mitevan.yg_basic_lib.base;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.mvp.IBaseView;
import com.mitevan.yg_basic_lib.utils.ActivityManager;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.widget.YGPageView;
import com.microquation.linkedme.android.LinkedME;
import com.umeng.analytics.MobclickAgent;

/**
 * Base Activity
 * 如无特殊原因，所有Activity都需要继承
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, IBaseView {

    public static final String TAG = BaseActivity.class.getSimpleName();
    private AnimationDrawable mBackgroundAnimation;
    // 多类型状态切换View
    protected YGPageView mPageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LinkedME.c().c(this);
        super.onCreate(savedInstanceState);
        if (isImmersive()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            setStatusBarColor();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 布局延伸到状态栏区域
            View view = findViewById(android.R.id.content);
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets the layout draw behind the status
            // bar without hiding it; the flags go on the content frame that will hold the layout.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Returning 0 from getLayoutResId skips this, leaving the subclass to set its own content,
        // for example in initialize.
        if (getLayoutResId() != 0) setContentView(getLayoutResId());
        ActivityManager.getInstance().addActivity(this);
        // These hooks run after setContentView, so initViews can look up views from the layout.
        initialize(savedInstanceState);
        initViews();
        initListeners();
    }

    /**
     * 沉浸式开关(默认非沉浸式)
     */
    public boolean isImmersive() {
        return false;
    }

    @Override
    protected void onStart() {
        LinkedME.c().d(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        LinkedME.c().e(this);
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Runs only after applyAnimatedBackground has stored an animation; the isRunning check
        // avoids restarting one that is already playing.
        if (mBackgroundAnimation != null && !mBackgroundAnimation.isRunning())
            mBackgroundAnimation.start();
    }

    @Override
    protected void onPause() {
        LinkedME.c().f(this);
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        if (mBackgroundAnimation != null && mBackgroundAnimation.isRunning())
            mBackgroundAnimation.stop();
    }

    @Override
    protected void onStop() {
        LinkedME.c().g(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LinkedME.c().h(this);
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        // Cleared after unregistering so the destroyed activity no longer holds its page view or
        // background drawable.
        mPageView = null;
        mBackgroundAnimation = null;
    }

    @Override
    public void onClick(View v) {
        // Subclasses set this activity as the click listener and handle the click in onClicks.
        onClicks(v);
    }

    /**
     * 初始化变量
     */
    public abstract void initialize(Bundle savedInstanceState);


    /**
     * 用于触发点击事件
     */
    public abstract void onClicks(View view);

    /**
     * 初始化 View
     */
    public abstract void initViews();

    /**
     * 初始化 监听器
     */
    public abstract void initListeners();

    /**
     * 返回 Activity 布局 资源
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.theme_color), 0);
    }

    /**
     * 设置动画背景，并按状态栏高度设置顶部内边距
     *
     * @param view 被设置背景的控件
     */
    protected void applyAnimatedBackground(View view) {
        // The view's background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        mBackgroundAnimation = (AnimationDrawable) view.getBackground();
        mBackgroundAnimation.setEnterFadeDuration(3000);
        mBackgroundAnimation.setExitFadeDuration(3000);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Worked example: a reported height of 75 gives a top padding of 95 pixels; a height of 0
        // or less falls back to 130, giving 150.
        if (statusBarHeight <= 0)
            statusBarHeight = 130;
        statusBarHeight += 20;
        view.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 初始化pageView
     */
    private void initPageView() {
        mPageView = new YGPageView.Builder()
                .initTargetView(this)
                .build();
    }

    @Override
    public void showLoading() {
        if (mPageView == null) {
            // Built lazily on the first state call and reused afterwards, so activities that never
            // switch page state never build one.
            initPageView();
        }
        mPageView.showLoading();
    }

    @Override
    public void showContent() {
        if (mPageView == null) {
            initPageView();
        }
        mPageView.showContent();
    }

    @Override
    public void showEmpty() {
        if (mPageView == null) {
            initPageView();
        }
        mPageView.showEmpty();
    }

    @Override
    public void showError() {
        if (mPageView == null) {
            initPageView();
        }
        mPageView.showError();
    }
}
