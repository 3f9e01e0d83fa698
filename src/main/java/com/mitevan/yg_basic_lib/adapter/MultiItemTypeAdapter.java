/*
 * Binds a list to RecyclerView rows, taking each row's layout and binding from one of the
 * registered ItemViewDelegate objects. getItemViewType asks the delegates in the order they were
 * added and uses the index of the first one that accepts the item. onCreateViewHolder inflates
 * that delegate's layout, and onBindViewHolder hands the row back to the same delegate's convert.
 * A single OnItemClickListener receives clicks and long clicks for every row.
 */
package com.mitevan.yg_basic_lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevan.yg_basic_lib.adapter.base.ItemViewDelegate;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型条目的RecyclerView适配器，每种类型一个ItemViewDelegate
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context context;
    protected List<T> datas;
    /**
     * An item's view type is its index in this list. Add delegates before the adapter is attached
     * and never reorder them, or existing types will point at different layouts.
     */
    private List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * 条目类型为第一个适用的delegate的序号
     */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(datas.get(position), position)) {
                return i;
            }
        }
        // An item that no delegate accepts fails here instead of being shown with some other
        // layout.
        throw new IllegalArgumentException("No ItemViewDelegate for position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows were created still
                // works. getAdapterPosition() can return RecyclerView.NO_POSITION (-1) while a row
                // is being removed.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press returns false and is reported as not handled.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<T> getDatas() {
        return datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
