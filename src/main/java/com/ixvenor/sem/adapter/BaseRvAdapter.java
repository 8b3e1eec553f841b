package com.ixvenor.sem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's lists: holds the items (the caller's list, by reference) and inflates the
 * row layout that the subclass names for each view type.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    public Context context;
    public List<T> items = new ArrayList<>();

    public BaseRvAdapter(Context context) {
        this.context = context;
    }

    public void initItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    protected abstract int initLayout(int viewType);

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseHolder.get(context, parent, initLayout(viewType));
    }

    @Override
    public abstract void onBindViewHolder(BaseHolder holder, int position);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
