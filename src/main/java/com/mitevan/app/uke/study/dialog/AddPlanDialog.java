/*
 * Turns one line of free text into plan request parameters. sendPlan searches for the duration,
 * the reminder time, the day count and the importance mark in that order. It cuts each match out
 * of the text before the next search, and whatever is left becomes the title. setPlan goes the
 * other way for editing: it writes an existing plan back as text in the same shape, so sending it
 * unchanged parses to the same fields. The result goes to OnSendCallback with the plan id when
 * editing, or null when creating.
 */
package com.mitevan.app.uke.study.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mitevan.app.uke.study.R;
import com.mitevan.app.uke.study.ui.main.bean.TodayPlansBean;
import com.mitevan.app.uke.study.utils.DataAnalysisUtil;
import com.mitevan.app.uke.study.utils.TagMatchUtils;
import com.mitevan.yg_basic_lib.dialog.BaseDialog;
import com.mitevan.yg_basic_lib.net.RequestParams;
import com.mitevan.yg_basic_lib.utils.DateUtils;
import com.mitevan.yg_basic_lib.utils.ToastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.MatchResult;

/**
 * 添加/编辑计划：一句话里读出时长（1.5小时）、提醒（下午3点提醒）、天数（30天）和重要（!!），其余为计划名
 */
public class AddPlanDialog extends BaseDialog {

    private EditText contentEdit;
    private OnSendCallback onSendCallback;
    private TodayPlansBean.TodayPlanDataBean plan; // 编辑的计划，新建时为null

    /**
     * The callback is stored before show, so it is in place before the send button can be pressed.
     */
    public static AddPlanDialog showDialog(FragmentManager fm, OnSendCallback callback) {
        AddPlanDialog dialog = new AddPlanDialog();
        dialog.onSendCallback = callback;
        dialog.show(fm, "AddPlanDialog");
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_plan, container, false);
        contentEdit = (EditText) view.findViewById(R.id.et_plan_content);
        view.findViewById(R.id.tv_send_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPlan();
            }
        });
        return view;
    }

    /**
     * 填入要编辑的计划，写成可再次读出的一句话
     */
    public void setPlan(TodayPlansBean.TodayPlanDataBean plan) {
        this.plan = plan;
        // The duration in seconds is rounded down to whole half hours. For example, 5400 s gives 3
        // half hours and is written as "1.5小时", while 3600 s gives 2 and is written as "1小时".
        int halfHours = plan.getDuration() / 1800;
        StringBuilder text = new StringBuilder(plan.getTitle())
                .append(" 每天").append(halfHours / 2).append(halfHours % 2 == 1 ? ".5" : "").append("小时");
        if (!TextUtils.isEmpty(plan.getNotify_time())) text.append(" ").append(plan.getNotify_time()).append("提醒");
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.DATE_PATTERN, Locale.CHINA);
            // The count includes both the start and end day, so equal dates give 1 and dates one
            // day apart give 2. Rounding the millisecond difference keeps an interval that is not
            // an exact multiple of 86400000 ms, such as one across a daylight-saving change, from
            // losing a day.
            long days = Math.round((format.parse(plan.getEnd_date()).getTime() - format.parse(plan.getStart_date()).getTime()) / 86400000.0) + 1;
            text.append(" ").append(days).append("天");
        } catch (ParseException e) {
            // 没有起止日期就不写天数
        }
        if (plan.getIs_important() == 1) text.append("!!");
        contentEdit.setText(text);
        // The cursor goes to the end so the user can keep typing after the restored text.
        contentEdit.setSelection(text.length());
    }

    private void sendPlan() {
        String text = contentEdit.getText().toString();
        RequestParams params = new RequestParams();

        // 时长，没有时按DataAnalysisUtil的默认值（30分钟）
        MatchResult duration = TagMatchUtils.matchHourDurationSpaced(text);
        // With no match, an empty string is passed, and the parser falls back to its default.
        params.put("duration", DataAnalysisUtil.parseDurationSeconds(duration == null ? "" : duration.group()));
        // The matched span is removed so later searches and the final title no longer contain the
        // duration.
        text = cut(text, duration);

        // 提醒时间 HH:mm
        MatchResult remind = TagMatchUtils.matchHourRemind(text);
        // The hour-style reminder pattern is tried first; the minute-style pattern is tried only
        // when it finds nothing.
        if (remind == null) remind = TagMatchUtils.matchMinuteRemind(text);
        if (remind != null) {
            // The word "提醒" is stripped and the remaining clock text is normalised before it is
            // sent.
            params.put("notify_time", DataAnalysisUtil.normalizeClockTime(remind.group().replace("提醒", "").trim()));
            text = cut(text, remind);
        } else if (plan != null) {
            params.put("notify_time", ""); // 编辑时没有提醒即清除原提醒
        }

        // 天数：从开始日起共几天，没有时只有一天
        String startDate = plan != null ? plan.getStart_date() : DateUtils.getCurrentDate(DateUtils.DATE_PATTERN);
        MatchResult days = TagMatchUtils.matchDaysSpaced(text);
        Calendar end = Calendar.getInstance();
        try {
            // If parsing fails, end keeps the current time from Calendar.getInstance.
            end.setTime(new SimpleDateFormat(DateUtils.DATE_PATTERN, Locale.CHINA).parse(startDate));
        } catch (ParseException e) {
            // 开始日期总是 yyyy-MM-dd
        }
        if (days != null) {
            // Group 3 is read as the day count. The end date is the start plus (count − 1) days,
            // so "30天" gives an end 29 days after the start; without a match, end stays on the
            // start date.
            end.add(Calendar.DATE, Integer.parseInt(days.group(3)) - 1);
            text = cut(text, days);
        }

        MatchResult important = TagMatchUtils.matchExclaimMark(text);
        // cut returns the text unchanged when there is no match, so a null result only affects
        // is_important below.
        text = cut(text, important);

        // Each cut leaves a space where the match was, so runs of whitespace are collapsed here to
        // single spaces.
        String title = text.trim().replaceAll("\\s+", " ");
        // When only tags were typed, nothing is sent and the dialog stays open for correction.
        if (TextUtils.isEmpty(title)) {
            ToastManager.showToast("请输入计划名称");
            return;
        }
        params.put("title", title);
        params.put("start_date", startDate);
        params.put("end_date", DateUtils.formatDate(end.getTime(), DateUtils.DATE_PATTERN));
        params.put("is_important", important == null ? 0 : 1);

        if (onSendCallback != null) onSendCallback.onSendPlan(params, plan == null ? null : plan.getId());
    }

    /**
     * 从文字中去掉读出的部分
     */
    private static String cut(String text, MatchResult result) {
        // The matched span is replaced by a single space rather than removed outright, so the
        // words on either side of it do not join into one.
        return result == null ? text : text.substring(0, result.start()) + " " + text.substring(result.end());
    }

    public interface OnSendCallback {
        /**
         * @param taskId 编辑的计划id，新建时为null
         */
        void onSendPlan(RequestParams params, String taskId);
    }
}
