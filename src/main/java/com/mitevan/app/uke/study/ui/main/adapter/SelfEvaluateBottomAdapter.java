package com.mitevan.app.uke.study.ui.main.adapter;

/**
 * 自评下方列表的适配器（占位，后续补全）
 */
public class SelfEvaluateBottomAdapter {
}
