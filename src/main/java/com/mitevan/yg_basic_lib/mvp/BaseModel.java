package com.mitevan.yg_basic_lib.mvp;

/**
 * 基础Model
 */
public class BaseModel {
}
