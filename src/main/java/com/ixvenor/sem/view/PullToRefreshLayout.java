package com.ixvenor.sem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stands in for the missing pull-to-refresh container of OffLineSettingActivity: a layout around
 * one scrolling child. Dragging down while the child is at its top calls onRefresh, dragging up
 * while it is at its bottom calls onLoadMore. A child implementing {@link Pullable} decides
 * itself whether it may be pulled.
 */
public class PullToRefreshLayout extends FrameLayout {
    public static final int INIT = 0;
    public static final int REFRESHING = 2;
    public static final int LOADING = 4;
    // Set by changeState(5) when there is nothing more to load
    public static final int DONE = 5;

    // Drag distance (dp) that starts a refresh or load
    private static final int PULL_DP = 60;

    private OnRefreshListener listener;
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private int state = INIT;
    private float downY;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public void changeState(int state) {
        this.state = state;
    }

    /**
     * Ends a refresh; result 0 is success.
     */
    public void refreshFinish(int result) {
        state = INIT;
    }

    /**
     * Ends a load; result 0 is success.
     */
    public void loadmoreFinish(int result) {
        state = INIT;
    }

    public void onDestroy() {
        listener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                float pull = PULL_DP * getResources().getDisplayMetrics().density;
                if (listener != null && state != REFRESHING && state != LOADING) {
                    if (dy > pull && canPullDown && childCanPullDown()) {
                        state = REFRESHING;
                        listener.onRefresh(this);
                    } else if (-dy > pull && state != DONE && canPullUp && childCanPullUp()) {
                        state = LOADING;
                        listener.onLoadMore(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean childCanPullDown() {
        View v = content();
        if (v instanceof Pullable) {
            return ((Pullable) v).canPullDown();
        }
        return v == null || !v.canScrollVertically(-1);
    }

    private boolean childCanPullUp() {
        View v = content();
        if (v instanceof Pullable) {
            return ((Pullable) v).canPullUp();
        }
        return v == null || !v.canScrollVertically(1);
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
