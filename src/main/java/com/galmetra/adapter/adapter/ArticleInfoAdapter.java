/*
 * A ListView adapter over two parallel lists. keys give the row texts and the row count, and
 * values give what a tap copies through ClipboardUtil. values must be at least as long as keys, or
 * tapping a row past its end throws.
 */
package com.galmetra.adapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.utils.ClipboardUtil;

import java.util.List;

/**
 * Rows of "name=value" labels; tapping a row copies its bare value.
 */
public class ArticleInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> keys;
    private final List<String> values;

    public ArticleInfoAdapter(Context context, List<String> keys, List<String> values) {
        this.context = context;
        this.keys = keys;
        this.values = values;
    }

    @Override
    public int getCount() {
        // The row count comes from keys alone; values is read only on tap.
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the shown label, not the copied value.
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of simple_list_item_1 is a TextView, so the cast holds for new and recycled
        // rows alike.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(keys.get(position));
        // Set on every bind and capturing that bind's position, so a recycled row copies the value
        // of its new position.
        view.setOnClickListener(v -> ClipboardUtil.copyText(values.get(position)));
        return view;
    }
}
