package com.mitevan.app.uke.study.ui.main.adapter;

/**
 * 学习完成进度的适配器（占位，后续补全）
 */
public class StudyCompleteProgressAdapter {
}
