/*
 * An abstract RecyclerView adapter that adds nothing but the OnItemClickListener type its
 * subclasses share.
 */
package com.galmetra.adapter.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's RecyclerView adapters; holds the item click callback type they share.
 */
public abstract class MyRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
