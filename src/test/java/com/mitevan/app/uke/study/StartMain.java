/*
 * Runs the app once for viewing, not for checking. It starts the study server, points the app at
 * its URL, and launches MainActivity. It then lets the main looper and background work run for
 * about three seconds, draws the whole window into a bitmap, and writes that bitmap as a PNG. The
 * server's address is printed, and the server is stopped at the end.
 */
package com.mitevan.app.uke.study;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mitevan.app.uke.study.ui.main.MainActivity;
import com.mitevan.stub.server.StudyServer;
import com.mitevan.yg_basic_lib.mvp.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in server, then the app from its launcher Activity under
 * Robolectric; the first screen is saved as target/main.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain {

    @Test
    public void start() throws Exception {
        StudyServer server = StudyServer.start(0);
        // This is set before the Activity is built, so the address is already in place when setup
        // runs and the first screen loads its data.
        System.setProperty(BaseModel.SERVER_PROPERTY, server.getUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There are thirty rounds of draining the main looper and sleeping 100 ms of real time,
        // about three seconds in all. This gives background responses time to arrive and their
        // posted UI updates time to run before the screenshot.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out window; the qualifiers give a 360x640dp screen at
        // xhdpi, that is 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must already exist
        // there; try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main page: target/main.png, server " + server.getUrl());
        server.stop();
    }
}
