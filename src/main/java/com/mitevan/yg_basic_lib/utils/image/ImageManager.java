/*
 * Downloads an image with one shared OkHttp client and shows it in the given ImageView. The
 * request runs asynchronously: decoding happens on OkHttp's callback thread, and only
 * setImageBitmap is posted to the main looper.
 */
package com.mitevan.yg_basic_lib.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载：下载后在主线程显示
 */
public class ImageManager {

    private static final ImageManager instance = new ImageManager();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * This handler is bound to the main looper because views may only be changed on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ImageManager getInstance() {
        return instance;
    }

    public void displayImage(Context context, String url, final ImageView imageView) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                // decodeByteArray returns null for bytes it cannot decode, and setting null clears
                // the ImageView.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
