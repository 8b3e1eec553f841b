/*
 * Inflates the title layout into itself and keeps its three text views, which screens reach
 * through the getters to set texts and click handlers; setLeftFinishListener wires the left view
 * to close an activity.
 */
package com.ixvenor.sem.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.R;

/**
 * Title bar of the screens: a left (back) button, the title and a right action.
 */
public class BaseTitle extends RelativeLayout {
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;

    public BaseTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated views as children of this bar, so the findViewById
        // calls below can find them; an id missing from layout_title leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.layout_title, this, true);
        leftText = findViewById(R.id.title_left);
        titleText = findViewById(R.id.title_text);
        rightText = findViewById(R.id.title_right);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * The left button finishes the given activity.
     */
    public void setLeftFinishListener(final Activity activity) {
        leftText.setOnClickListener(v -> activity.finish());
    }
}
