/*
 * Backs a ListView with a list supplied by the caller. The count, each item and each id come
 * straight from that list and its positions, so a subclass only builds rows in getView, using the
 * inflater made once here.
 */
package com.dalrivik.kegoushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Base for ListView adapters over a list; subclasses supply getView.
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {
    /**
     * The list is kept by reference, not copied. It must not be null, because getCount calls
     * size() on it.
     */
    protected List list;
    protected Context context;
    protected LayoutInflater mInflater;

    public BaseAdapter(List list, Context context) {
        this.list = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so a row's id changes when rows are inserted or removed
        // above it.
        return i;
    }
}
