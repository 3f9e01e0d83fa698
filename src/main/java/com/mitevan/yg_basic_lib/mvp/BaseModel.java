/*
 * Sends HTTP requests through one shared OkHttpClient and reports back on the main thread. get and
 * post build a Request with a URL from resolve, and send queues it. before runs first, parse runs
 * on the network thread, and then onSuccess or onFail runs, followed by after. The study.server
 * system property can redirect every request to another server.
 */
package com.mitevan.yg_basic_lib.mvp;

import android.os.Handler;
import android.os.Looper;

import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.AbsCallBack;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基础Model：异步的GET/POST，回调都在主线程
 */
public class BaseModel {

    /**
     * 系统属性：设置后，请求发往该服务器（替换地址的协议、主机和端口），如 http://127.0.0.1:8765
     */
    public static final String SERVER_PROPERTY = "study.server";

    private static final OkHttpClient client = new OkHttpClient();

    public void get(String url, AbsCallBack callBack) {
        send(new Request.Builder().url(resolve(url)), callBack);
    }

    public void post(String url, RequestParams params, AbsCallBack callBack) {
        send(new Request.Builder().url(resolve(url)).post(params.toFormBody()), callBack);
    }

    /**
     * 按 study.server 换掉地址的协议、主机和端口；未设置时原样返回
     */
    private static HttpUrl resolve(String url) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL. That exception reaches
        // the caller of get or post directly, not onFail.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl serverUrl = HttpUrl.get(server);
        // Path and query are kept. If the server value names no port, port() returns the scheme
        // default (80 or 443), which replaces the original port.
        return httpUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build();
    }

    private void send(Request.Builder builder, final AbsCallBack callBack) {
        // Posting before on the same main-thread handler that later delivers the result guarantees
        // it runs first, because the looper runs posts in order.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Request request = builder.build();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.before(request);
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Statuses outside 2xx become failures carrying the code and URL, and their
                    // bodies are never parsed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + request.url());
                    }
                    // string() reads the whole body into memory. parse runs here on the network
                    // thread, and only its result moves to the main thread.
                    deliver(callBack.parse(response.body().string()), null);
                } catch (Exception e) {
                    deliver(null, e);
                } finally {
                    // Closing in finally releases the response on both the success and the failure
                    // path.
                    response.close();
                }
            }

            private void deliver(final Object result, final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (e == null) {
                                callBack.onSuccess(result, request);
                            } else {
                                callBack.onFail(e, request);
                            }
                        } finally {
                            // after runs even if onSuccess or onFail throws.
                            callBack.after(request);
                        }
                    }
                });
            }
        });
    }
}
