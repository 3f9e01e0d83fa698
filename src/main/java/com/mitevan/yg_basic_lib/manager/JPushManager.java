/*
 * Posts local notifications and routes taps on them, all through NotificationReceiver.
 * showNotification posts immediately, with a tap PendingIntent that sends the same data back under
 * ACTION_CLICK. addLocalNotification instead schedules an ACTION_SHOW broadcast for a time today,
 * and the receiver then calls showNotification. All data travels as intent extras, with the
 * caller's map copied into a nested Bundle, and the int form of id serves as both notification id
 * and request code.
 */
package com.mitevan.yg_basic_lib.manager;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.mitevan.yg_basic_lib.R;
import com.mitevan.yg_basic_lib.route.YGRoute;
import com.mitevan.yg_basic_lib.utils.ContextUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * 本地通知：立即显示、定时（AlarmManager）显示、按 id 取消。
 * 点击 action 为 "tomatoTiming" 的通知打开其 task_id 的番茄计时。
 */
public class JPushManager {

    private static final String CHANNEL_ID = "study_notify";
    private static final String ACTION_SHOW = "com.mitevan.study.NOTIFY_SHOW";
    private static final String ACTION_CLICK = "com.mitevan.study.NOTIFY_CLICK";

    /**
     * @param delayMillis 调用方都传 0：立即显示
     */
    public static void showNotification(long id, int builderId, String title, String content,
                                        Map<String, String> extras, long delayMillis) {
        Context context = ContextUtil.getContext();
        Intent intent = buildIntent(context, ACTION_SHOW, id, builderId, title, content, extras);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every post from Android O onward. Creating a channel that already exists leaves
        // the user's settings for it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "学习提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Reusing the show intent with only the action changed keeps every extra for the tap.
        // Because the action differs, this PendingIntent never matches an alarm's PendingIntent
        // that uses the same request code.
        intent.setAction(ACTION_CLICK);
        // The cast keeps only the low 32 bits, so ids 1 and 4294967297 share one notification and
        // one PendingIntent. FLAG_UPDATE_CURRENT writes the newest extras into a matching
        // PendingIntent that already exists.
        PendingIntent click = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(click);
        manager.notify((int) id, builder.build());
    }

    /**
     * 今天 hour:minute 显示通知
     */
    public static void addLocalNotification(long id, int builderId, String title, String content,
                                            Map<String, String> extras, int hour, int minute) {
        Context context = ContextUtil.getContext();
        Calendar c = Calendar.getInstance();
        // Only hour, minute and second are changed, so the current milliseconds carry over. A time
        // that has already passed today is not moved to tomorrow, and AlarmManager fires past
        // trigger times right away.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        schedule(context, buildIntent(context, ACTION_SHOW, id, builderId, title, content, extras),
                (int) id, c.getTimeInMillis());
    }

    public static void cancelNotification(long id) {
        // Removes a posted notification by its truncated id. Alarms scheduled by
        // addLocalNotification are left alone.
        Context context = ContextUtil.getContext();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) id);
    }

    private static void schedule(Context context, Intent intent, int requestCode, long triggerAt) {
        // A later call with the same id gets the same PendingIntent, so set() replaces the earlier
        // alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAt, pending);
    }

    private static Intent buildIntent(Context context, String action, long id, int builderId, String title,
                                      String content, Map<String, String> extras) {
        Bundle bundle = new Bundle();
        // A null map produces an empty Bundle, which the receiver can still iterate.
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) bundle.putString(e.getKey(), e.getValue());
        }
        return new Intent(context, NotificationReceiver.class).setAction(action)
                .putExtra("id", id).putExtra("builderId", builderId).putExtra("title", title)
                .putExtra("content", content).putExtra("extras", bundle);
    }

    /**
     * 定时到点时显示通知；点击通知时按 action 打开页面
     */
    public static class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getBundleExtra("extras");
            // ACTION_SHOW comes from an alarm. Any other action is treated as a tap, and its
            // extras decide what opens.
            if (ACTION_SHOW.equals(intent.getAction())) {
                java.util.HashMap<String, String> map = new java.util.HashMap<>();
                for (String key : extras.keySet()) map.put(key, extras.getString(key));
                showNotification(intent.getLongExtra("id", 0), intent.getIntExtra("builderId", 0),
                        intent.getStringExtra("title"), intent.getStringExtra("content"), map, 0);
            } else if ("tomatoTiming".equals(extras.getString("action"))) {
                YGRoute.build("/study/tomatoTime").withString("TaskId", extras.getString("task_id")).navigate(context);
            } else {
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // A receiver's context is not an activity, so starting one needs
                // FLAG_ACTIVITY_NEW_TASK. If there is no launch intent, nothing opens.
                if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
