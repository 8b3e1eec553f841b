/*
 * Holds one list row and looks up its views by id, caching each lookup. get and inflate build a
 * holder around a row inflated without attaching it to the parent, so the RecyclerView attaches
 * it.
 */
package com.ixvenor.sem.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of every list: inflates the row layout and finds its views by id, once each.
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    /**
     * Per-row cache of id to view, filled lazily by getView.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public static BaseHolder get(Context context, ViewGroup parent, int layoutId) {
        return new BaseHolder(inflate(context, parent, layoutId));
    }

    static View inflate(Context context, ViewGroup parent, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // A null from the cache sends getView back to findViewById, so an id missing from the row
        // is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked; asking for the wrong type fails with a ClassCastException at the
        // caller's assignment.
        return (T) view;
    }
}
