package com.mitevan.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitevan.stub.server.StudyServer;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.response.JsonObjCallBack;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Request;

/**
 * Waiting for network callbacks, which BaseModel delivers on the main looper.
 */
public final class Net {

    private Net() {
    }

    /** A fresh stand-in server for each test, with the app's requests pointed at it. */
    public static class Server extends ExternalResource {
        private StudyServer server;

        @Override
        protected void before() throws Throwable {
            server = StudyServer.start(0);
            System.setProperty(BaseModel.SERVER_PROPERTY, server.getUrl());
        }

        @Override
        protected void after() {
            System.clearProperty(BaseModel.SERVER_PROPERTY);
            server.stop();
        }

        public String getUrl() {
            return server.getUrl();
        }
    }

    /** Runs the main looper (with short sleeps) until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no callback within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A callback that records what it gets; make it with the bean type, e.g.
     * {@code new Net.Call<PlanInfoBean>() {}}. {@code events} is the order of the hooks.
     */
    public abstract static class Call<T> extends JsonObjCallBack<T> {
        public final List<String> events = new ArrayList<>();
        public Object result;
        public Exception error;

        @Override
        public void before(Request request) {
            events.add("before");
        }

        @Override
        public void after(Request request) {
            events.add("after");
        }

        @Override
        public void onSuccess(Object obj, Request request) {
            events.add("success");
            result = obj;
        }

        @Override
        public void onFail(Exception e, Request request) {
            events.add("fail");
            error = e;
        }

        /** Waits for the call to end and returns its bean; fails if onFail came. */
        @SuppressWarnings("unchecked")
        public T await() {
            Net.await(() -> events.contains("after"));
            if (error != null) {
                throw new AssertionError("onFail: " + error, error);
            }
            return (T) result;
        }

        /** Waits for the call to end and returns the exception given to onFail. */
        public Exception awaitFail() {
            Net.await(() -> events.contains("after"));
            if (error == null) {
                throw new AssertionError("expected onFail, got " + result);
            }
            return error;
        }
    }
}
