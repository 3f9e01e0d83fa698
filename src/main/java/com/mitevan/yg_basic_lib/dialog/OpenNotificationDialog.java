/*
 * Shows the caller's message only when this app's notifications are off. On confirm it opens the
 * app's notification settings; when notifications are on it returns without showing anything.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知被关闭时提示打开，确定后进入系统的通知设置
 */
public class OpenNotificationDialog {

    public static void showDialog(final Context context, String message) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) return;
        new CommonDialog.Builder(context).setMessage(message).setOkText("去设置")
                .setOnClicks(new CommonDialog.OnClicks() {
                    @Override
                    public void onOkClick(android.view.View view) {
                        // EXTRA_APP_PACKAGE tells the settings screen which app's page to open.
                        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
                    }

                    @Override
                    public void onCancelClick(android.view.View view) {
                    }
                }).show();
    }
}
