/*
 * RecyclerView adapter that keeps its own list of items and inflates each row from the layout the
 * subclass gives for the view type. It then hands the row's item and holder to the abstract
 * onBindViewHolder. setData, addAll and clear change that list and redraw every row.
 */
package com.zaldavia.baselibrary.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items, each bound into the layout of setLayoutResId.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter<T>.ViewHolder> {
    protected Context mContext;
    /**
     * This is the adapter's own list, so later changes to a list passed in do not reach the rows
     * until that list is passed again.
     */
    private final List<T> mData = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this(context);
        mData.addAll(data);
    }

    public abstract int setLayoutResId(int viewType);

    public abstract void onBindViewHolder(T itemData, ViewHolder holder, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is 0 for every row unless a subclass overrides getItemViewType.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(setLayoutResId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(mData.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Replaces the rows with the given list. */
    public void setData(List<T> data) {
        // The list is cleared directly rather than through clear, so only the notifyDataSetChanged
        // in addAll runs.
        mData.clear();
        addAll(data);
    }

    public void addAll(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
