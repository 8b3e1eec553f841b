package com.ixvenor.sem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of the home page's tiles; a {@link BaseHolder}.
 */
public class HomeInfoHolder extends BaseHolder {

    public HomeInfoHolder(View itemView) {
        super(itemView);
    }

    public static HomeInfoHolder get(Context context, ViewGroup parent, int layoutId) {
        return new HomeInfoHolder(inflate(context, parent, layoutId));
    }
}
