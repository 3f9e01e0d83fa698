/*
 * Points BaseModel at a local StudyServer through its system property and checks three failures: a
 * 404 for an unknown path, a PNG body where JSON is parsed, and a refused connection after the
 * server stops.
 */
package com.mitevan.yg_basic_lib.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitevan.stub.server.StudyServer;
import com.mitevan.testutil.Net;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

/**
 * Failed calls reach onFail, between before and after, on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    private final BaseModel model = new BaseModel();

    @After
    public void tearDown() {
        // Cleared so that later tests do not reach this test's stopped server.
        System.clearProperty(BaseModel.SERVER_PROPERTY);
    }

    @Test
    public void failedCallsReachOnFail() throws IOException {
        StudyServer server = StudyServer.start(0);
        System.setProperty(BaseModel.SERVER_PROPERTY, server.getUrl());

        Net.Call<ResponseBaseBean> missing = new Net.Call<ResponseBaseBean>() {};
        // Only the path matters here; route has no case for it, so the server answers HTTP 404.
        model.get("http://api.example/plan/no_such_path", missing);
        assertTrue(missing.awaitFail().getMessage().contains("404"));
        assertEquals(Arrays.asList("before", "fail", "after"), missing.events);

        Net.Call<ResponseBaseBean> notJson = new Net.Call<ResponseBaseBean>() {};
        // This path is answered with status 200 and PNG bytes, so the failure can only come from
        // reading the body as JSON.
        model.get("http://api.example/img/placeholder.png", notJson);
        notJson.awaitFail();

        server.stop();
        Net.Call<ResponseBaseBean> refused = new Net.Call<ResponseBaseBean>() {};
        model.get("http://api.example/plan/myplans", refused);
        assertTrue(refused.awaitFail() instanceof IOException);
        assertEquals(Arrays.asList("before", "fail", "after"), refused.events);
    }
}
