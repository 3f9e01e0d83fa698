/*
 * Hosts the study fragment in fl_main and opens the guide only on first launch. The flag that
 * records the guide as shown is written before the guide starts.
 */
package com.mitevan.app.uke.study.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitevan.app.uke.study.R;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.utils.SharedUtil;

/**
 * 启动页：承载学习主页，首次启动时打开新手引导
 */
public class MainActivity extends BaseActivity {

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, new StudyFragment()).commit();
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initViews() {
        if (!SharedUtil.getBoolean("guide_shown")) {
            // The flag is set before launching, so the guide is not shown again even if the user
            // leaves it early.
            SharedUtil.putBoolean("guide_shown", true);
            startActivityForResult(new Intent(this, GuideActivity.class), 100);
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void onClicks(View view) {
    }
}
