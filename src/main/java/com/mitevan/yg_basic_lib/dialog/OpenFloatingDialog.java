/*
 * Asks for the draw-over-other-apps permission only when it is missing. Below Android M nothing is
 * shown; on M and above the dialog appears only if Settings.canDrawOverlays is false.
 */
package com.mitevan.yg_basic_lib.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

/**
 * 没有悬浮窗权限时请求，确定后进入系统设置
 */
public class OpenFloatingDialog {

    public static void show(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) return;
        new CommonDialog.Builder(context).setMessage("开启悬浮窗权限，离开时也能看到学习计时").setOkText("去开启")
                .setOnClicks(new CommonDialog.OnClicks() {
                    @Override
                    public void onOkClick(View view) {
                        // The package: URI opens this app's overlay page instead of the list of
                        // all apps.
                        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName())));
                    }

                    @Override
                    public void onCancelClick(View view) {
                    }
                }).show();
    }
}
