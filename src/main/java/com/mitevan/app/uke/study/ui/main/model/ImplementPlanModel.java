package com.mitevan.app.uke.study.ui.main.model;

import com.mitevan.yg_basic_lib.mvp.BaseModel;

/**
 * 执行计划页面的Model
 */
public class ImplementPlanModel extends BaseModel {
}
