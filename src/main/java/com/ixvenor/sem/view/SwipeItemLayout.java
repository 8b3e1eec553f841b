/*
 * A horizontal row whose first child is measured to the row's full size and whose later children
 * are laid out after it to the right, so they start out of view. Opening the row scrolls its
 * content left by at most the last child's width. The nested OnSwipeItemTouchListener picks the
 * SwipeItemLayout under each touch down, takes over the gesture once it becomes a horizontal drag,
 * follows the finger with slideTo and snaps the row open or closed on release; a touch on another
 * spot first closes the previously touched row.
 */
package com.ixvenor.sem.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A list row that slides left to show its last child (a menu) to the right of the content.
 * OnSwipeItemTouchListener, added to the RecyclerView, drives the rows of this type.
 */
public class SwipeItemLayout extends LinearLayout {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private int menuWidth() {
        // With fewer than two children there is no menu, so the slide range is zero. It uses the
        // laid-out width, which is 0 before the first layout.
        return getChildCount() < 2 ? 0 : getChildAt(getChildCount() - 1).getWidth();
    }

    /** The first child fills the row; the menu lies beyond its right edge. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // After super measures the children normally, the content is measured again at exactly
            // the row's width and height, so it covers the whole visible area whatever width the
            // menu takes.
            measureChild(content, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed left to right at their measured widths, ignoring padding and
            // margins, so everything after the content lies beyond the right edge until the row
            // scrolls.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    void slideTo(int x) {
        // Clamps the scroll to 0..menuWidth: with a 120px menu, a request for 150 stops at 120 and
        // one for -10 stops at 0.
        scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int touchSlop;
        private SwipeItemLayout row;
        private float downX, downY, lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View under = rv.findChildViewUnder(e.getX(), e.getY());
                    // a touch elsewhere closes the row that is open
                    if (row != null && row != under) row.close();
                    // A touch on anything that is not a SwipeItemLayout clears row, and the
                    // listener then leaves the gesture alone.
                    row = under instanceof SwipeItemLayout ? (SwipeItemLayout) under : null;
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The drag starts only once the finger has passed the touch slop and moved
                    // more sideways than up or down; vertical moves stay with the RecyclerView's
                    // own scrolling.
                    if (row != null && !dragging && Math.abs(e.getX() - downX) > touchSlop
                            && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Resetting lastX here keeps the slop distance out of the first slide
                        // step.
                        lastX = e.getX();
                        // Keeps the RecyclerView's ancestors from intercepting the rest of the
                        // horizontal drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
            }
            // Once this returns true, the following events of the gesture go to onTouchEvent.
            return dragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (row == null) return;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left makes lastX greater than the new x, which raises
                    // scrollX and reveals more of the menu.
                    row.slideTo(row.getScrollX() + (int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // snap open or closed by the half-way mark
                    row.slideTo(row.getScrollX() > row.menuWidth() / 2 ? row.menuWidth() : 0);
                    // Clearing the flag means the next gesture has to pass the slop test again.
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
