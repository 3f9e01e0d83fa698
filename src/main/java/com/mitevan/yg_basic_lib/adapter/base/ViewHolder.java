package com.mitevan.yg_basic_lib.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 通用ViewHolder
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }
}
