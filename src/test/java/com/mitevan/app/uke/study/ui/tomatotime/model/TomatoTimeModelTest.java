/*
 * Runs one plan through its life on a fresh server: created from today to the day after tomorrow,
 * read back, given 25 s, marked complete for today only, renamed and deleted. Each step blocks on
 * Net.Call.await, which fails the test on onFail, so every step sees the effects of the steps
 * before it.
 */
package com.mitevan.app.uke.study.ui.tomatotime.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mitevan.app.uke.study.ui.tomatotime.bean.PlanInfoBean;
import com.mitevan.app.uke.study.ui.tomatotime.bean.SubmitBean;
import com.mitevan.testutil.Net;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.net.response.ResponseBaseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * TomatoTimeModel against the stand-in study server, through the app's network layer.
 */
@RunWith(RobolectricTestRunner.class)
public class TomatoTimeModelTest {

    private final String today = LocalDate.now().toString();
    /**
     * These dates let status be checked per date inside the plan's range.
     */
    private final String tomorrow = LocalDate.now().plusDays(1).toString();
    private final String dayAfter = LocalDate.now().plusDays(2).toString();
    @Rule
    public final Net.Server server = new Net.Server();
    private final TomatoTimeModel model = new TomatoTimeModel();


    @Test
    public void createInfoSubmitStatusEditDelete() {
        String id = createPlan(60);

        PlanInfoBean info = taskInfo(id, today);
        assertTrue(info.isSuccess());
        assertEquals("数学", info.getData().getTitle());
        assertEquals(60, info.getData().getDuration());
        // A new plan starts with status 0.
        assertEquals(0, info.getData().getStatus());

        Net.Call<SubmitBean> submit = new Net.Call<SubmitBean>() {};
        model.submitTask(id, 25, today, submit);
        // The submit answer echoes back the seconds and the date.
        assertEquals(25, submit.await().getData().getExec_duration());
        assertEquals(today, submit.await().getData().getExec_date());

        Net.Call<ResponseBaseBean> status = new Net.Call<ResponseBaseBean>() {};
        model.updateTaskStatus(id, today, 1, status);
        assertEquals(1, status.await().getCode());
        // Status is kept per date: it is 1 for today while tomorrow still reads 0.
        assertEquals(1, taskInfo(id, today).getData().getStatus());
        assertEquals(0, taskInfo(id, tomorrow).getData().getStatus());

        RequestParams edit = new RequestParams();
        edit.put("task_id", id);
        edit.put("title", "英语");
        Net.Call<ResponseBaseBean> edited = new Net.Call<ResponseBaseBean>() {};
        model.editPlan(edit, edited);
        assertTrue(edited.await().isSuccess());
        assertEquals("英语", taskInfo(id, today).getData().getTitle());
        // Renaming keeps the 25 s already submitted.
        assertEquals(25, taskInfo(id, today).getData().getExec_duration());

        Net.Call<ResponseBaseBean> deleted = new Net.Call<ResponseBaseBean>() {};
        model.deletePlan(id, 1, null, deleted);
        assertTrue(deleted.await().isSuccess());
        // After deletion the info request still completes without onFail, since await would throw,
        // but answers with code 0.
        assertEquals(0, taskInfo(id, today).getCode());
    }

    /** A plan from today to the day after tomorrow; returns its id. */
    private String createPlan(int duration) {
        RequestParams params = new RequestParams();
        params.put("title", "数学");
        params.put("duration", duration);
        params.put("start_date", today);
        params.put("end_date", dayAfter);
        params.put("is_important", 1);
        // Typed as a plain JsonObject, so code and data.id are read straight from the JSON.
        Net.Call<JsonObject> created = new Net.Call<JsonObject>() {};
        model.createPlan(params, created);
        JsonObject answer = created.await();
        assertEquals(1, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data").get("id").getAsString();
    }

    private PlanInfoBean taskInfo(String id, String date) {
        Net.Call<PlanInfoBean> call = new Net.Call<PlanInfoBean>() {};
        model.getTaskInfo(id, date, call);
        return call.await();
    }
}
