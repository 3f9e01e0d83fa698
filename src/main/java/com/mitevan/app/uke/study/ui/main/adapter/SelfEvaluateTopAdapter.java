package com.mitevan.app.uke.study.ui.main.adapter;

/**
 * 自评上方列表的适配器（自评没有调用方，不展开）
 */
public class SelfEvaluateTopAdapter {
}
