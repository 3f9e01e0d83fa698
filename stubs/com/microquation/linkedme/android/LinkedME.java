package com.microquation.linkedme.android;

import android.app.Activity;

/**
 * Stand-in for the LinkedME deep-link SDK (not served by any registry): the calls the base
 * Activity makes in each lifecycle step, doing nothing.
 */
public class LinkedME {

    private static final LinkedME INSTANCE = new LinkedME();

    public static LinkedME c() {
        return INSTANCE;
    }

    public void c(Activity activity) {
    }

    public void d(Activity activity) {
    }

    public void e(Activity activity) {
    }

    public void f(Activity activity) {
    }

    public void g(Activity activity) {
    }

    public void h(Activity activity) {
    }
}
