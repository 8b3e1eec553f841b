/*
 * Progress dialog that shows a layout with a rotating image and an optional message. The message
 * from the longer constructor replaces the layout's text only when it is not null. The spinner
 * animation starts each time show is called.
 */
package com.ixvenor.sem.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.sem.R;

public class ProcessDialog extends AlertDialog {

    private String mMessage;

    /**
     * Default form: the back button cancels it but a touch outside does not, and no message is
     * set.
     */
    public ProcessDialog(Context context) {
        super(context,R.style.CustomAlertDialog);
        super.setCanceledOnTouchOutside(false);
        super.setCancelable(true);
    }


    /**
     * Lets the caller choose both cancel rules and a cancel listener. The message may be null to
     * keep the layout's own text.
     */
    public ProcessDialog(Context context, String message, boolean cancelAble, boolean cancelOutSide,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context,R.style.CustomAlertDialog);
        super.setCancelable(cancelAble);
        super.setCanceledOnTouchOutside(cancelOutSide);
        super.setOnCancelListener(cancelListener);
        mMessage = message;
    }

    /**
     * Only wraps the one-argument constructor and does not show the dialog.
     */
    public static ProcessDialog init(Context context){
        ProcessDialog mProcessingDialog = new ProcessDialog(context);
        return mProcessingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_process_dialog);
    }

    @Override
    public void show() {
        // Any exception, from showing the window or from setting up views, is caught and ignored,
        // so a failed show does not reach the caller.
        try {
            // Views are looked up after super.show because onCreate, which sets the layout, runs
            // during the first show.
            super.show();
            TextView tvMessage =  findViewById(R.id.iv_message);
            ImageView ivCircle =  findViewById(R.id.iv_processing);
            if (mMessage != null) {
                tvMessage.setText(mMessage);
            }
            // The rotate animation gets a linear interpolator so it turns at a constant speed. A
            // missing image view skips the animation.
            Animation circle_anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            circle_anim.setInterpolator(interpolator);
            if (ivCircle != null) {
                ivCircle.startAnimation(circle_anim);
            }
        }catch (Exception e){

        }

    }

}
