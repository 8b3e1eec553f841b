package com.ixvenor.sem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of the home page's tiles; a {@link BaseHolder}.
 */
public class HomePerformanceHolder extends BaseHolder {

    public HomePerformanceHolder(View itemView) {
        super(itemView);
    }

    public static HomePerformanceHolder get(Context context, ViewGroup parent, int layoutId) {
        return new HomePerformanceHolder(inflate(context, parent, layoutId));
    }
}
