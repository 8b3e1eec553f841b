/*
 * A two-mode title bar. In normal mode it shows the title row with a search icon. In search mode
 * it hides that row and shows a text field with cancel and commit buttons. The attribute
 * constructor inflates layout_title2 and caches its children, and setLeftFinishListener must then
 * be called to wire every click, since no listeners are set before that. Back taps and committed
 * searches are forwarded to the hosting FormListActivity, and are ignored when the context is any
 * other type.
 */
package com.ixvenor.sem.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.sem.R;
import com.ixvenor.sem.activity.FormListActivity;

public class Base2Title extends RelativeLayout {

    /**
     * Builds the view without inflating the title layout, so every child field stays null;
     * inflation from XML goes through the attribute constructor below.
     */
    public Base2Title(Context context) {
        super(context);
    }


    /**
     * Views for the search mode: the search icon, cancel and commit buttons, the input field and
     * its container, and titleBar, which is the normal-mode row hidden while searching.
     */
    private TextView tv_icsearch;
    private TextView tv_cancel;
    private EditText et_txt;
    private LinearLayout rightSearch;
    private LinearLayout titleBar;
    private LinearLayout etLinear;
    private TextView tv_commit;


    /**
     * Views for the normal mode. left_util is a second tap target that also triggers back
     * navigation.
     */
    private TextView leftText;
    private TextView rightText;
    private TextView right_icon;
    private LinearLayout left_util;

    public Base2Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must be inflated before the lookups below, since they search this view's
        // children. right_text and left_util take their ids from com.ixvenor.sem.prod.R, and the
        // others from R.
        inflater.inflate(R.layout.layout_title2, this, true);

        tv_icsearch = (TextView) findViewById(R.id.tv_icsearch);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel1);
        et_txt = (EditText) findViewById(R.id.et_txt);
        rightSearch = (LinearLayout) findViewById(R.id.rightSearch1);
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        etLinear = (LinearLayout) findViewById(R.id.etLinear);
        tv_commit = (TextView) findViewById(R.id.tv_commit);

        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(com.ixvenor.sem.prod.R.id.right_text);
        right_icon = (TextView) findViewById(R.id.right_icon);
        left_util = (LinearLayout) findViewById(com.ixvenor.sem.prod.R.id.left_util);

        // Marks the gfzg child as selected so any state-based styling shows it as the active
        // choice when the bar first appears.
        findViewById(R.id.gfzg).setSelected(true);



    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }
    public TextView getRight_icon() {
        return right_icon;
    }

    /**
     * Sets the back icon on the left text and installs all five click handlers. The activity
     * argument is not read; navigation uses getContext() at click time.
     */
    public void setLeftFinishListener(Activity activity) {
        leftText.setBackgroundResource(R.drawable.ic_back);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof FormListActivity)
                    ((FormListActivity) getContext()).goBack();

            }
        });
        // Gives left_util the same back behaviour as leftText, so either target returns through
        // FormListActivity.goBack.
        left_util.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof FormListActivity)
                    ((FormListActivity) getContext()).goBack();

            }
        });
        rightSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters search mode: hides titleBar and the search icon and shows cancel, commit
                // and the input container. The cancel and commit handlers below undo exactly these
                // five changes.
                titleBar.setVisibility(View.GONE);
                tv_icsearch.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_commit.setVisibility(View.VISIBLE);
                etLinear.setVisibility(View.VISIBLE);
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves search mode without searching. The typed text stays in et_txt, so it is
                // still there the next time search mode opens.
                titleBar.setVisibility(View.VISIBLE);
                tv_icsearch.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_commit.setVisibility(View.GONE);
                etLinear.setVisibility(View.GONE);
            }
        });
        tv_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores normal mode first, then sends the current input to searchByText, which
                // receives an empty string if nothing was typed.
                titleBar.setVisibility(View.VISIBLE);
                tv_icsearch.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.GONE);
                tv_commit.setVisibility(View.GONE);
                etLinear.setVisibility(View.GONE);
                if (getContext() instanceof FormListActivity)
                    ((FormListActivity)getContext()).searchByText(et_txt.getText().toString());
            }
        });
    }

    /**
     * Hides the nbzg child. The view is found again on each call instead of being cached in a
     * field.
     */
    public void toGFStyle(){
        ((TextView)findViewById(R.id.nbzg)).setVisibility(GONE);
    }
}
