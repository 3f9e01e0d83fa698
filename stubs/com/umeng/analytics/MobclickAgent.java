package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (its served jar does not load on a JVM): the page and session
 * calls the base Activity makes, recording nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
