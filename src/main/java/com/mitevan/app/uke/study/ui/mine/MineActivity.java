/*
 * Profile screen showing the user name, one button that logs in or out depending on the current
 * state, and an entry to the plans list. initViews and initListeners rely on the views found in
 * initialize, so that hook has to run first. Clicks arrive in onClicks, and showUser re-reads
 * login state from UserInfoManager after each change so both texts stay in step.
 */
package com.mitevan.app.uke.study.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.record.StudyPlanRecordActivity;
import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;

/**
 * 我的：昵称、登录/退出登录、我的计划
 */
public class MineActivity extends BaseActivity {

    private TextView nameText, loginText;

    @Override
    public void initialize(Bundle savedInstanceState) {
        nameText = (TextView) findViewById(R.id.tv_mine_name);
        loginText = (TextView) findViewById(R.id.tv_mine_login);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initViews() {
        // Fills the name and button text from the stored login state.
        showUser();
    }

    @Override
    public void initListeners() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        loginText.setOnClickListener(this);
        findViewById(R.id.tv_mine_plans).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_mine;
    }

    @Override
    public void onClicks(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_mine_login) {
            // One view toggles: when logged in it logs out at once, otherwise it opens the login
            // dialog.
            if (UserInfoManager.isLoggedIn()) {
                // Refreshes at once so the labels switch to the logged-out text.
                UserInfoManager.logout();
                showUser();
            } else {
                // Only the success callback refreshes the labels.
                UserInfoManager.showLoginDialog(this, new LoginDialog.OnLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        showUser();
                    }
                });
            }
        } else if (id == R.id.tv_mine_plans) {
            startActivity(new Intent(this, StudyPlanRecordActivity.class));
        }
    }

    /**
     * Login state decides both texts: the user name or a not-logged-in label, and log-out or
     * log-in wording on the button.
     */
    private void showUser() {
        boolean login = UserInfoManager.isLoggedIn();
        nameText.setText(login ? UserInfoManager.getUserName() : "未登录");
        loginText.setText(login ? "退出登录" : "登录");
    }
}
