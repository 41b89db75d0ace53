/*
 * Base for the list adapters. It holds the data list and the row layout, inflates a new row or
 * reuses the given one in getView, then hands the row, its item and its position to the subclass's
 * bind. Subclasses fill their text views through setText.
 */
package com.telsavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 列表适配器的公共部分：每行一个数据，由子类填充行布局。
 * 调用方把条目id当作数据下标用，所以getItemId返回位置。
 */
public abstract class BeanListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final List<T> list;
    private final int layout;

    BeanListAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reaches bind as it is, so bind must set every view it shows or the
        // previous item's values stay visible.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        bind(view, list.get(position), position);
        return view;
    }

    protected abstract void bind(View view, T item, int position);

    /**
     * Assumes the view under id is a TextView; any other view type makes the cast throw
     * ClassCastException.
     */
    static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }
}
