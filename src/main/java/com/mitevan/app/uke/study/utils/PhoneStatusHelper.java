/*
 * Registers itself for screen-off, screen-on and user-present broadcasts as soon as it is built,
 * and forwards each one to a listener. Events that arrive before a listener is set are dropped.
 * release unregisters through the same context that registered.
 */
package com.mitevan.app.uke.study.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕关闭 / 打开 / 解锁的监听
 */
public class PhoneStatusHelper extends BroadcastReceiver {

    public interface PhoneStatusListener {
        void onScreenOff();

        void onScreenOn();

        void onScreenOnResume();
    }

    /**
     * Kept so release can unregister from the same context.
     */
    private final Context context;
    private PhoneStatusListener listener;

    public PhoneStatusHelper(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // USER_PRESENT is sent after the device is unlocked and is routed to onScreenOnResume.
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void setPhoneStatusListener(PhoneStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Drops events until a listener is set.
        if (listener == null) return;
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) listener.onScreenOff();
        else if (Intent.ACTION_SCREEN_ON.equals(action)) listener.onScreenOn();
        else if (Intent.ACTION_USER_PRESENT.equals(action)) listener.onScreenOnResume();
    }

    public void release() {
        // Android throws IllegalArgumentException when a receiver that is not registered is
        // unregistered, so this runs once per registration.
        context.unregisterReceiver(this);
    }
}
