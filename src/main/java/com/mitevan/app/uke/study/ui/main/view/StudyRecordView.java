/*
 * Contract for a study-record screen whose adapters are built elsewhere and handed in: it takes a
 * completion percentage plus self-evaluation and progress adapters, shows toasts and the
 * self-evaluation, toggles evaluation and the record list, and supplies the record date.
 */
package com.mitevan.app.uke.study.ui.main.view;

import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateBottomAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.SelfEvaluateTopAdapter;
import com.mitevan.app.uke.study.ui.main.adapter.StudyCompleteProgressAdapter;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

/**
 * 学习记录View
 */

public interface StudyRecordView extends IBaseView {

    void setProgressPercent(int percent);

    void setBottomEvaluateAdapter(SelfEvaluateBottomAdapter adapter);

    void setTopEvaluateAdapter(SelfEvaluateTopAdapter adapter);

    void setProgressAdapter(StudyCompleteProgressAdapter adapter);

    void showToast(String message);

    void setEvaluateEnabled(boolean enable);

    void showSelfEvaluate();

    String getRecordDate();

    void showRecordList();

    void hideRecordList();

}
