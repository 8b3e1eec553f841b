/*
 * Puts a coloured gap around grid items. getItemOffsets gives each item half the space on every
 * side, and onDraw fills each child's bounds grown by that half, beneath the items, so the colour
 * shows only in the gaps.
 */
package com.ixvenor.sem.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid spacing: a gap of the given size in the given colour around each item.
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint paint = new Paint();

    public MyDecoration(int space, int color) {
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half on each side means two neighbours add up to the full space: space 10 gives 5 per
        // side and 10 between items, while an odd space 9 gives 4 per side and 8 between.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // onDraw paints before the children, so the items cover the middle of each rectangle
            // and only the grown edge shows.
            c.drawRect(child.getLeft() - space / 2, child.getTop() - space / 2,
                    child.getRight() + space / 2, child.getBottom() + space / 2, paint);
        }
    }
}
