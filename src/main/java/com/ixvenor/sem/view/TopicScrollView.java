package com.ixvenor.sem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the defect entry step 2 screen (the drawing and its buttons). Nothing calls
 * it beyond the ScrollView it is.
 */
public class TopicScrollView extends ScrollView {

    public TopicScrollView(Context context) {
        super(context);
    }

    public TopicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
