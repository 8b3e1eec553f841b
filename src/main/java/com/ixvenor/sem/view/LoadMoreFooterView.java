package com.ixvenor.sem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Footer row of the IRecyclerView lists: hidden, "loading" or "no more". Set as the list's
 * footer through the loadMoreFooterLayout attribute (layout/formlist_load_more_footer).
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {
        GONE, LOADING, THE_END
    }

    private Status status = Status.GONE;
    private final TextView text;

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF999999);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, pad, 0, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setStatus(Status.GONE);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        text.setText(status == Status.LOADING ? "加载中..." : status == Status.THE_END ? "没有更多了" : "");
        setVisibility(status == Status.GONE ? android.view.View.GONE : VISIBLE);
    }

    /**
     * Another page may be asked for only while nothing is loading and the end is not reached.
     */
    public boolean canLoadMore() {
        return status == Status.GONE;
    }
}
