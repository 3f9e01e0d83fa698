/*
 * Maps a list of beans to three row kinds: content, empty and error. Each bean's isEmpty and
 * isError flags decide which of the three delegates added in the constructors renders it. Each
 * delegate then hands binding back to the adapter's onBindContent, onBindEmpty or onBindError.
 * replaceData and addData change the shared list and then call ensureEmptyPlaceholder, so an empty
 * list gets one reflectively created bean with isEmpty set. showError replaces the whole list with
 * one bean that has isError set, and the error delegate reads the retry listener each time that
 * row is bound.
 */
package com.mitevan.yg_basic_lib.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.mitevan.yg_basic_lib.adapter.base.ItemViewDelegate;
import com.mitevan.yg_basic_lib.adapter.base.ViewHolder;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 含空布局、错误布局的适配器
 *
 * @param <T> extends BaseBean，BaseBean含有isEmpty、isError，
 */
public abstract class YGBaseAdapterDataWithEmpty<T extends YGBaseAdapterDataWithEmpty.BaseBean> extends MultiItemTypeAdapter<T> {
    /**
     * Read by ErrorDelegate through its adapter reference; while null, binding the error row makes
     * no retry callback.
     */
    private OnRetryListener onRetryListener;

    /**
     * 数据基类，isEmpty、isError 用于区分空布局和错误布局
     * 不要直接修改isEmpty属性
     */
    public static class BaseBean {
        public boolean isEmpty;
        public boolean isError;
    }


    /**
     * 用于绑定正常的数据视图
     */
    public static class ContentDelegate<T extends BaseBean> implements ItemViewDelegate<T> {
        @LayoutRes
        private int layoutId;
        /**
         * Held as a raw type, so the forwarded onBindContent call is unchecked; the delegate keeps
         * no row data of its own.
         */
        private YGBaseAdapterDataWithEmpty adapter;

        public ContentDelegate(YGBaseAdapterDataWithEmpty adapter, int layoutId) {
            this.layoutId = layoutId;
            this.adapter = adapter;
        }

        @Override
        public int getItemViewLayoutId() {
            return layoutId;
        }

        @Override
        public boolean isForViewType(T t, int position) {
            // Content rows are beans with neither flag set; a bean with either flag goes to the
            // empty or error delegate instead.
            return !t.isEmpty && !t.isError;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            adapter.onBindContent(holder, t, position);
        }
    }

    /**
     * 正常数据的binder
     *
     * @param holder   View实例
     * @param t        该位置数值
     * @param position 位置
     */
    protected abstract void onBindContent(ViewHolder holder, T t, int position);

    /**
     * 空布局和数据布局的绑定
     */
    public static class EmptyDelegate<T extends BaseBean> implements ItemViewDelegate<T> {
        @LayoutRes
        private int layoutId;
        private YGBaseAdapterDataWithEmpty adapter;

        public EmptyDelegate(YGBaseAdapterDataWithEmpty adapter, int layoutId) {
            this.layoutId = layoutId;
            this.adapter = adapter;
        }

        @Override
        public int getItemViewLayoutId() {
            return layoutId;
        }

        @Override
        public boolean isForViewType(T t, int position) {
            // Checks only isEmpty, so it matches the placeholder bean that ensureEmptyPlaceholder
            // inserts.
            return t.isEmpty;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            adapter.onBindEmpty(holder, t, position);

        }
    }

    /**
     * 空布局的binder
     *
     * @param holder   View实例
     * @param t        该位置的bean
     * @param position 位置
     */
    protected void onBindEmpty(ViewHolder holder, T t, int position) {
    }

    /**
     * 错误布局适配器和数据的绑定。
     */
    public static class ErrorDelegate<T extends BaseBean> implements ItemViewDelegate<T> {
        @LayoutRes
        private int layoutId;
        private YGBaseAdapterDataWithEmpty adapter;

        public ErrorDelegate(YGBaseAdapterDataWithEmpty adapter, int layoutId) {
            this.layoutId = layoutId;
            this.adapter = adapter;
        }


        @Override
        public int getItemViewLayoutId() {
            return layoutId;
        }

        @Override
        public boolean isForViewType(T t, int position) {
            // Matches the single bean that showError puts in the list.
            return t.isError;
        }

        @Override
        public void convert(ViewHolder holder, T t, int position) {
            // On every bind of the error row, the listener gets that row's root view before
            // onBindError runs, so a retry click can be wired there.
            if (adapter.onRetryListener != null) {
                adapter.onRetryListener.onRetry(holder.getConvertView());
            }
            adapter.onBindError(holder, t, position);
        }
    }

    /**
     * 错误布局绑定时回调，传入错误布局的View。
     */
    public interface OnRetryListener {
        void onRetry(View view);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    /**
     * 错误数据的绑定
     *
     * @param holder   View示例
     * @param t        该位置的bean
     * @param position 位置
     */
    protected void onBindError(ViewHolder holder, T t, int position) {

    }

    /**
     * 数据视图、空视图和错误视图的绑定
     *
     * @param contentLayoutId 数据布局
     * @param emptyLayoutId   空布局
     * @param errLayoutId     错误布局
     * @param datas           数据
     */
    public YGBaseAdapterDataWithEmpty(Context context, @LayoutRes int contentLayoutId, @LayoutRes int emptyLayoutId, @LayoutRes int errLayoutId, List<T> datas) {
        // The placeholder check only touches the list, so it can run before any delegate is
        // registered.
        super(context, datas);
        ensureEmptyPlaceholder();
        addItemViewDelegate(new ContentDelegate(this, contentLayoutId));
        addItemViewDelegate(new EmptyDelegate(this, emptyLayoutId));
        addItemViewDelegate(new ErrorDelegate(this, errLayoutId));
    }

    /**
     * 数据视图和空视图的绑定
     *
     * @param layoutId      数据布局
     * @param emptyLayoutId 空布局
     * @param datas         数据
     */
    public YGBaseAdapterDataWithEmpty(Context context, @LayoutRes int layoutId, @LayoutRes int emptyLayoutId, List<T> datas) {
        super(context, datas);
        ensureEmptyPlaceholder();
        addItemViewDelegate(new ContentDelegate(this, layoutId));
        addItemViewDelegate(new EmptyDelegate(this, emptyLayoutId));
        // 没有错误布局时，错误项用空布局显示
        addItemViewDelegate(new ErrorDelegate(this, emptyLayoutId));
    }

    /**
     * 更新数据,替换/添加数据（action 为 1 时替换，否则追加）
     *
     * @return 传入的数据是否为空
     */
    public boolean updateData(List<T> datas, int action) {
        // Any other action value, for example 0 or 2, appends instead of replacing.
        if (action == 1) {
            replaceData(datas);
        } else {
            addData(datas);
        }
        // Reports the size of the argument, not of the adapter list: replacing with an empty list
        // returns true even though one placeholder row is then shown. datas must not be null.
        return datas.size() == 0;
    }

    public void addData(List<T> datas) {
        List<T> currentDatas = getDatas();
        // If the only item is the empty or error placeholder, non-empty new data replaces it so
        // the placeholder is dropped. Appending an empty list keeps the placeholder.
        if (currentDatas.size() == 1 && datas.size() > 0 && (currentDatas.get(0).isEmpty || currentDatas.get(0).isError)) {
            replaceData(datas);
        } else {
            // Reached when appending to real rows, or when appending an empty list to a
            // placeholder; ensureEmptyPlaceholder then only adds a bean if the list is still
            // empty.
            currentDatas.addAll(datas);
            ensureEmptyPlaceholder();
            notifyDataSetChanged();
        }
    }

    public void replaceData(List<T> datas) {
        List<T> currentDatas = getDatas();
        // Clearing first means an empty argument leaves the list empty, so the next step inserts
        // the placeholder: replaceData with an empty list shows exactly one empty row.
        currentDatas.clear();
        currentDatas.addAll(datas);
        ensureEmptyPlaceholder();
        notifyDataSetChanged();
    }

    /**
     * 数据为空时插入一条空布局占位数据
     */
    private void ensureEmptyPlaceholder() {
        List<T> datas = getDatas();
        if (datas.size() == 0) {
            try {
                // Takes the first type argument of the direct generic superclass. This only works
                // when the runtime class itself extends YGBaseAdapterDataWithEmpty with a concrete
                // bean class, and that bean needs an accessible no-argument constructor. Otherwise
                // the exception is caught below and no placeholder is added.
                T t = (T) ((Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
                t.isEmpty = true;
                datas.add(t);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示错误布局
     */
    public void showError() {
        // Clearing drops content, empty or earlier error rows alike; a later addData with a
        // non-empty list replaces the lone error row again.
        List<T> errDatas = getDatas();
        if (errDatas == null) {
            errDatas = new ArrayList<>();
        } else {
            errDatas.clear();
        }
        try {
            T t = (T) ((Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]).newInstance();
            t.isError = true;
            errDatas.add(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Refreshes even when creating the error bean failed, in which case the list is left
        // empty.
        notifyDataSetChanged();
    }


}
