/*
 * Keeps login state in shared preferences: a non-empty user name means logged in, so logout writes
 * "" rather than removing the key. login also records the first login date once, and logout posts
 * the String "LOGOUT_SUCCESS" on the default EventBus for subscribers that take a String.
 */
package com.mitevan.yg_basic_lib.utils;

import com.mitevan.yg_basic_lib.base.BaseActivity;
import com.mitevan.yg_basic_lib.dialog.LoginDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户信息：登录状态、昵称、首次登录日期（first_date）
 */
public class UserInfoManager {

    private static final String KEY_NAME = "user_name";

    public static boolean isLoggedIn() {
        return SharedUtil.getString(KEY_NAME).length() > 0;
    }

    public static String getUserName() {
        return SharedUtil.getString(KEY_NAME);
    }

    public static void login(String name) {
        SharedUtil.putString(KEY_NAME, name);
        // first_date is written only while it is empty, and logout never clears it, so it keeps
        // the first day login ran.
        if (SharedUtil.getString("first_date").length() == 0) {
            SharedUtil.putString("first_date", DateUtils.getCurrentDate(DateUtils.DATE_PATTERN));
        }
    }

    /**
     * 退出登录，通知各页面
     */
    public static void logout() {
        SharedUtil.putString(KEY_NAME, "");
        EventBus.getDefault().post("LOGOUT_SUCCESS");
    }

    public static void showLoginDialog(BaseActivity activity, LoginDialog.OnLoginListener listener) {
        LoginDialog dialog = new LoginDialog();
        dialog.setOnLoginListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "LoginDialog");
    }
}
