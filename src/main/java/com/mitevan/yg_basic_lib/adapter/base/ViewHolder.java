/*
 * Holds an inflated row so delegates can find child views by id inside it.
 */
package com.mitevan.yg_basic_lib.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 通用ViewHolder
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private View convertView;

    public ViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        // Searches the row again on every call, with no caching. The return type is inferred from
        // the caller.
        return convertView.findViewById(viewId);
    }
}
