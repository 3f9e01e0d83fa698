/*
 * Runs the animations of the plan-execution screen and uses a fresh ImplementPlanModel as its
 * model. The constructor also creates a GlobalPresenter for the same view and calls its init.
 * animateCursorWheel fades in the wheel's children that are not yet fully opaque, enabling each
 * when its fade ends, while the button moves toward the today label and fades out. animatePlanItem
 * dims a plan item to half opacity and back, updating its title and completion icon at the dimmest
 * point.
 */
package com.mitevan.app.uke.study.ui.main.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.ui.main.model.ImplementPlanModel;
import com.mitevan.app.uke.study.ui.main.view.ImplementPlanView;
import com.mitevan.app.uke.study.widget.CursorWheelLayout;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.widget.YGCustomDrawableTextView;

public class ImplementPlanPresenter extends BasePresenter {

    /**
     * Made and initialised in the constructor, sharing this presenter's view.
     */
    private GlobalPresenter globalPresenter;

    public ImplementPlanPresenter(ImplementPlanView view) {
        super(view);
        globalPresenter = new GlobalPresenter(view);
        globalPresenter.init();
    }

    @Override
    public BaseModel getModel() {
        // Each call returns a new ImplementPlanModel instance.
        return createModel();
    }

    public ImplementPlanModel createModel() {
        return new ImplementPlanModel();
    }

    /**
     * 展示转盘逐渐显示、按钮移动并消失的动画
     * @param wheelLayout 转盘对象
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void animateCursorWheel(final CursorWheelLayout wheelLayout, final View button,
                                   final TextView today) {
        // 转盘逐渐显示
        int count = wheelLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = wheelLayout.getChildAt(i);
            // Children already at alpha 1 are skipped, so calling this again does not replay their
            // fade.
            if (view == null || view.getAlpha() == 1)
                continue;
            view.clearAnimation();
            // Always starts from 0; the child is enabled only when its fade finishes.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setEnabled(true);
                }
            });
            animator.setDuration(500L);
            animator.start();
        }

        // 按钮移动到今天的位置，并逐渐消失
        button.clearAnimation();

        int[] buttonPosition = new int[2];
        button.getLocationInWindow(buttonPosition);

        AnimatorSet animatorSet = new AnimatorSet();
        int[] todayPosition = new int[2];
        today.getLocationInWindow(todayPosition);
        int textWidth = today.getMeasuredWidth();

        // Example: button at x 300, today at x 100, width 80, left padding 10 gives 300 - 100 - 40
        // + 10 = 170, so translating by -170 leaves the button's left edge at 130. Vertically, 900
        // - 200 = 700 moves it up onto today's top.
        int transX = buttonPosition[0] - todayPosition[0] - textWidth / 2 + today.getPaddingLeft();
        int transY = buttonPosition[1] - todayPosition[1];

        ObjectAnimator transXAnimator = ObjectAnimator.ofFloat(button, "translationX", 0, -transX);
        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(button, "translationY", 0, -transY);
        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(button, "alpha", 1, 0);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Translation returns to 0 so the button goes back to its place, but its alpha
                // stays 0 and it is disabled.
                button.setEnabled(false);
                button.setTranslationX(0);
                button.setTranslationY(0);
            }
        });
        if (transXAnimator != null) {
            animatorSet.play(alphaObjectAnimator).with(transXAnimator).with(transYAnimator);
        } else {
            animatorSet.play(alphaObjectAnimator);
        }
        // One second for the fade and both moves, which play together.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * 任务完成与否进行动画和绘制
     *
     * @param view 转盘上的任务
     */
    public void animatePlanItem(final YGCustomDrawableTextView view, final TodayPlansBean.TodayPlanDataBean data) {

        ObjectAnimator animatorFirst = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
        final ObjectAnimator animatorSecond = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        // The dim and restore steps run one after the other, not together.
        animatorSet.play(animatorFirst).before(animatorSecond);

        animatorFirst.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Taps are blocked while the item dims.
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The content is swapped at half opacity, then the second animator brings it back
                // to full.
                view.setEnabled(true);
                String title = data.getTitle();
                // An empty title keeps the text already shown.
                if (!TextUtils.isEmpty(title)) {
                    view.setText(title);
                }
                // Status 1 shows the completed icon; any other status clears the drawable.
                if (data.getStatus() == 1) {
                    view.setYGDrawableLeft(R.mipmap.plan_complete);
                } else {
                    view.clearDrawable();
                }
            }
        });

        // AnimatorSet applies this to each child, so each half takes 800 ms and the whole effect
        // takes 1600 ms.
        animatorSet.setDuration(800);
        animatorSet.start();
    }
}
