/*
 * These Robolectric tests drive the my-plans screen against the local study server. Plans are
 * created through TomatoTimeModel before the Activity opens, and the screen's list is then checked
 * against the server's unfinished plans after each add, edit and delete. The list helpers first
 * advance the main looper a little so adapter changes are laid out. send finds the open
 * AddPlanDialog, swaps its text, and returns what the dialog held before. dialogButton presses a
 * button on the most recent AlertDialog.
 */
package com.mitevan.app.uke.study.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.dialog.AddPlanDialog;
import com.mitevan.app.uke.study.ui.main.api.StudyApi;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean.TodayPlanDataBean;
import com.mitevan.app.uke.study.ui.record.bean.StudyAllPlansBean;
import com.mitevan.app.uke.study.ui.tomatotime.model.TomatoTimeModel;
import com.mitevan.testutil.Net;
import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.net.RequestParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * My plans against the stand-in study server.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanRecordActivityTest {

    private final LocalDate today = LocalDate.now();
    private final TomatoTimeModel model = new TomatoTimeModel();
    @Rule
    public final Net.Server server = new Net.Server();
    private StudyPlanRecordActivity activity;
    private RecyclerView list;


    @Test
    public void tabsAddEditAndDelete() {
        // 英语 ended yesterday and belongs on the completed tab. 数学 runs from today to two days
        // ahead and is the only plan on the unfinished tab, which is shown first.
        create("英语", today.minusDays(5), today.minusDays(1));
        create("数学", today, today.plusDays(2));
        open();
        Net.await(() -> titles().equals(Arrays.asList("数学")));
        activity.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList("英语"), titles());
        activity.findViewById(R.id.tv_no_complete).performClick();

        activity.findViewById(R.id.tv_add_plan).performClick();
        send("物理 2小时 10天");
        Net.await(() -> titles().contains("物理"));
        TodayPlanDataBean added = unfinished().get(1);
        assertEquals("物理", added.getTitle());
        // "2小时" becomes 7200 seconds and "10天" an end date nine days after today; the new plan is
        // second in the server's unfinished list.
        assertEquals(7200, added.getDuration());
        assertEquals(today.plusDays(9).toString(), added.getEnd_date());

        row(0).findViewById(R.id.tv_edit_plan).performClick();
        // The edit dialog is prefilled from the stored plan: 1800 seconds gives 0.5 hours, then
        // the 15:00 reminder and three days counted inclusively from today. The new text gives no
        // reminder, so the server ends up with an empty notify_time.
        assertEquals("数学 每天0.5小时 15:00提醒 3天", send("数学竞赛 1小时 3天"));
        Net.await(() -> titles().contains("数学竞赛"));
        assertEquals(3600, unfinished().get(0).getDuration());
        assertEquals("", unfinished().get(0).getNotify_time());

        row(1).performLongClick();
        // A long press on 物理 asks for confirmation; the positive button deletes it, and the
        // negative button in the other test keeps it.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Net.await(() -> titles().equals(Arrays.asList("数学竞赛")));
        assertEquals(1, unfinished().size());
    }

    @Test
    public void errorRetryCancelAndEmptyRow() {
        System.setProperty(BaseModel.SERVER_PROPERTY, "http://127.0.0.1:1");
        open();
        // The error view is searched for through the whole window, because it is found by its text
        // and not by an id.
        Net.await(() -> errorView(activity.getWindow().getDecorView()) != null);
        System.setProperty(BaseModel.SERVER_PROPERTY, server.getUrl());
        create("数学", today, today);
        errorView(activity.getWindow().getDecorView()).performClick();
        Net.await(() -> titles().equals(Arrays.asList("数学")));

        row(0).performLongClick();
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("数学"), titles());
        assertEquals(1, unfinished().size());

        activity.findViewById(R.id.tv_complete).performClick();
        assertTrue(titles().isEmpty());
        // The completed tab has no plans, yet it still has a row at position 0, the empty
        // placeholder; titles skips it because it has no title view.
        assertNotNull(row(0).findViewById(R.id.tv_empty_plans));
    }

    private void open() {
        activity = Robolectric.buildActivity(StudyPlanRecordActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_study_plan);
    }

    private void create(String title, LocalDate start, LocalDate end) {
        RequestParams params = new RequestParams();
        params.put("title", title);
        params.put("duration", 1800);
        params.put("start_date", start.toString());
        params.put("end_date", end.toString());
        params.put("notify_time", "15:00");
        Net.Call<Object> call = new Net.Call<Object>() {};
        model.createPlan(params, call);
        call.await();
    }

    /** Types into the open AddPlanDialog and sends; returns the text it held before. */
    private String send(String text) {
        Net.await(() -> activity.getSupportFragmentManager().findFragmentByTag("AddPlanDialog") != null);
        // The helper waits until the dialog is attached, because the edit and add taps show it
        // through the fragment manager.
        AddPlanDialog dialog = (AddPlanDialog) activity.getSupportFragmentManager().findFragmentByTag("AddPlanDialog");
        EditText edit = dialog.getView().findViewById(R.id.et_plan_content);
        String before = edit.getText().toString();
        edit.setText(text);
        dialog.getView().findViewById(R.id.tv_send_plan).performClick();
        return before;
    }

    private void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // This waits on a condition that is already true, once the button's click handler has run.
        Net.await(() -> true);
    }

    private List<TodayPlanDataBean> unfinished() {
        Net.Call<StudyAllPlansBean> call = new Net.Call<StudyAllPlansBean>() {};
        model.get(StudyApi.myPlansUrl, call);
        return call.await().getData().getUnfinish();
    }

    private View row(int position) {
        layout();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> titles() {
        layout();
        List<String> titles = new ArrayList<>();
        // Only attached child views are read, in order, and rows without a plan title are skipped,
        // so the empty placeholder gives an empty list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_plan_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private void layout() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /**
     * The search is depth first through the view tree and returns the first shown TextView whose
     * text is the retry message, or null if there is none.
     */
    private static View errorView(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals("加载失败，点击重试"))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = errorView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
