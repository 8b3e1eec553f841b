/*
 * Shows the notices' titles in one line, moving to the next title every SHOW_MILLIS through a
 * runnable that posts itself again. setData restarts at the first title and schedules it;
 * detaching from the window removes it, so no callback runs on a detached view.
 */
package com.ixvenor.sem.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvenor.sem.model.Notices;

import java.util.ArrayList;

/**
 * One-line scrolling notice bar of the home page: shows the notices' titles one after another.
 */
public class MarqueeTextView extends TextView {
    private static final long SHOW_MILLIS = 3000;
    private ArrayList<Notices> data = new ArrayList<>();
    private int index;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one notice or none the chain stops, so a single title stays put; three notices
            // cycle through indices 0, 1, 2, 0 every three seconds.
            if (data.size() > 1) {
                index = (index + 1) % data.size();
                setText(data.get(index).getTitle());
                postDelayed(this, SHOW_MILLIS);
            }
        }
    };

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        // A single-line MARQUEE text only scrolls while the view is selected.
        setSelected(true);
    }

    public void setData(ArrayList<Notices> data) {
        // Removing the pending runnable first keeps only one chain alive when setData is called
        // again.
        removeCallbacks(next);
        this.data = data;
        index = 0;
        // The list must not be null; an empty one shows blank text.
        setText(data.isEmpty() ? "" : data.get(0).getTitle());
        postDelayed(next, SHOW_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
