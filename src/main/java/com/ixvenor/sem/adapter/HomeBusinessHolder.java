package com.ixvenor.sem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of the home page's tiles; a {@link BaseHolder}.
 */
public class HomeBusinessHolder extends BaseHolder {

    public HomeBusinessHolder(View itemView) {
        super(itemView);
    }

    public static HomeBusinessHolder get(Context context, ViewGroup parent, int layoutId) {
        return new HomeBusinessHolder(inflate(context, parent, layoutId));
    }
}
