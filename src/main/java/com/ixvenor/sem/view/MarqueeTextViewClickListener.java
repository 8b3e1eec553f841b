/*
 * Click listener type for marquee text views; it adds nothing beyond View.OnClickListener.
 */
package com.ixvenor.sem.view;

import android.view.View;

public interface MarqueeTextViewClickListener extends View.OnClickListener {

    /**
     * 监听跑马灯点击事件
     */
    @Override
    void onClick(View view);
}
