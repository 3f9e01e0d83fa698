/*
 * Static helpers over a private SharedPreferences file named tomato_record, storing int values and
 * the current task id.
 */
package com.mitevan.app.uke.study.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitevan.yg_basic_lib.utils.ContextUtil;

/**
 * 番茄计时的记录：学习模式 "STUDY_MODE"（学霸 0 / 监学 1 / 记录 2，未选过为记录模式 2）、
 * 计时中的任务 "TASK_ID"、计时状态 "STATE"
 */
public class TomatoRecordCache {

    private static SharedPreferences prefs() {
        return ContextUtil.getContext().getSharedPreferences("tomato_record", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        // Only STUDY_MODE defaults to 2 when never stored, and every other key defaults to 0.
        return prefs().getInt(key, "STUDY_MODE".equals(key) ? 2 : 0);
    }

    public static void putInt(String key, int value) {
        // apply writes to disk in the background, while reads in this process see the new value at
        // once.
        prefs().edit().putInt(key, value).apply();
    }

    public static void saveRecord(int studyMode, String taskId) {
        // Mode and task id go in one edit, so they are applied together.
        prefs().edit().putInt("STUDY_MODE", studyMode).putString("TASK_ID", taskId).apply();
    }

    public static void saveState(int state) {
        // STATE shares the int storage, so getInt("STATE") reads it back, with 0 when never saved.
        putInt("STATE", state);
    }
}
