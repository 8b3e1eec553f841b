/*
 * A four-tab bottom bar inflated from layout_bottom. Tapping a tab reports it to a
 * BaseBottomListener and then marks only that tab as selected. setListener attaches the click
 * handler to all four tabs, and the performClick methods replay taps through the same path, so the
 * listener and the selection state change together.
 */
package com.ixvenor.sem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.BaseActivity;
import com.ixvenor.sem.R;

public class BaseBottom extends RelativeLayout implements View.OnClickListener {

    public BaseBottom(Context context) {
        this(context, null);
    }

    /**
     * Receives tab events. While it is null, onClick returns at once and the selection does not
     * change.
     */
    BaseBottomListener listener;

    public TextView leftText;
    public TextView centerLText;
    public TextView centerRText;
    public TextView rightText;




    public BaseBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_bottom, this, true);

        leftText = (TextView) findViewById(R.id.left_text);
        centerLText = (TextView) findViewById(R.id.centerL_text);
        centerRText = (TextView) findViewById(R.id.centerR_text);
        rightText = (TextView) findViewById(com.ixvenor.sem.prod.R.id.right_text);


    }

    @Override
    public void onClick(View view) {
        // Returning early here also skips the selection update below, so the highlight moves only
        // when a listener exists.
        if (listener == null) return;
        switch (view.getId()){
            case R.id.left_text:
                listener.leftText((TextView) view);
                break;
            case R.id.centerL_text:
                listener.centerLText((TextView) view);
                break;
            case R.id.centerR_text:
                listener.centerRText((TextView) view);
                break;
            case com.ixvenor.sem.prod.R.id.right_text:
                // The right tab requires a login. If checkLogin fails, the method returns before
                // calling the listener and before changing the selection, so the previous tab
                // stays highlighted. The context must be a BaseActivity or this cast throws.
                if (!((BaseActivity)getContext()).checkLogin()) return;
                listener.rightText((TextView) view);
                break;

        }
        // Clears all four tabs, then selects the tapped one, so at most one tab is selected at a
        // time.
        leftText.setSelected(false);
        centerLText.setSelected(false);
        centerRText.setSelected(false);
        rightText.setSelected(false);

        view.setSelected(true);
    }

    public void setListener(BaseBottomListener listener) {
        this.listener = listener;

        // A null listener installs no click handlers. Handlers installed by an earlier call stay
        // in place, but they then stop at the null check in onClick.
        if(listener!=null){
            leftText.setOnClickListener(this);
            centerLText.setOnClickListener(this);
            centerRText.setOnClickListener(this);
            rightText.setOnClickListener(this);
        }


    }

    /**
     * These simulate a tap on the first to fourth tab. performClick only reaches onClick after
     * setListener has attached this view as the click listener.
     */
    public void performClickOne(){
        leftText.performClick();
    }
    public void performClickTwo(){
        centerLText.performClick();
    }
    public void performClickThird(){
        centerRText.performClick();
    }
    public void performClickFour(){
        rightText.performClick();
    }


    /**
     * Each callback receives the tapped tab's TextView, so the handler can change its text or
     * look.
     */
    public interface BaseBottomListener{
        void leftText(TextView v);
        void centerLText(TextView v);
        void centerRText(TextView v);
        void rightText(TextView v);
    }

}
