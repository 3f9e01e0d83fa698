package com.mitevan.testutil;

import android.os.Handler;
import android.os.Looper;

import com.mitevan.app.uke.study.ui.tomatotime.presenter.TomatoTimePresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/**
 * The timer's ticks on Robolectric's clock: startTimer sends the same tick message to the
 * presenter's handler at once and then every second, as its java.util.Timer does in real time.
 * A cancelled Timer stands in the presenter's field, so stopTimer and isTimerRunning run as written.
 */
@Implements(TomatoTimePresenter.class)
public class LooperTimer {

    @RealObject
    private TomatoTimePresenter presenter;

    @Implementation
    protected void startTimer() {
        presenter.stopTimer();
        final Timer timer = new Timer();
        timer.cancel();
        ReflectionHelpers.setField(presenter, "timer", timer);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ReflectionHelpers.getField(presenter, "timer") != timer) return;
                ((Handler) ReflectionHelpers.getField(presenter, "timeHandler")).sendEmptyMessage(0);
                main.postDelayed(this, 1000);
            }
        });
    }
}
