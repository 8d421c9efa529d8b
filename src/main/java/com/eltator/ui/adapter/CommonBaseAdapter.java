/*
 * A base list adapter holding the context and backing list that subclasses read in getView. Count,
 * item and id are all derived from that list.
 */
package com.eltator.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a List; subclasses write getView, usually with ViewHolder.get.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {

    public Context context;
    public List<T> list;

    public CommonBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
