/*
 * Binds the views of a TicketFragment layout into the fragment's fields: a form list, a filter
 * bar, an empty-data panel, action buttons and tab buttons. Clicks on thirteen views go to
 * matching fragment methods. All lookups run in the constructor against an already inflated view
 * tree, and each clicked view is also kept privately so unbind can detach its listener. Some
 * fields and methods do not share the id's name: R.id.home fills tab_home, R.id.wait fills
 * tab_wait and calls waits, and R.id.waitNum fills tv_waitNum. unbind clears every field on the
 * fragment and may be called only once.
 */
package com.ixvenor.sem.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.ixvenor.sem.R;
import com.ixvenor.sem.view.BaseInput;
import com.ixvenor.sem.view.FilterBar;

public class TicketFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; the check at the start of unbind uses this to reject a second call.
     */
    private TicketFragment target;

    /**
     * One field per clicked view, held only so unbind can clear its listener; next and cancel have
     * no fragment field, so these are their only references.
     */
    private View view2131296385;
    private View view2131296687;
    private View view2131296686;
    private View view2131296349;
    private View view2131296488;
    private View view2131296425;
    private View view2131296423;
    private View view2131296408;
    private View view2131296508;
    private View view2131296695;
    private View view2131296359;
    private View view2131296498;
    private View view2131296313;

    public TicketFragment_ViewBinding(final TicketFragment target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view of another class, makes the lookup throw IllegalStateException,
        // with the quoted text naming the field in the message.
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
        // forms is typed as IRecyclerView from the aspsine library, so the layout's view at this
        // id must be that class, not a plain RecyclerView.
        target.forms = Utils.findRequiredViewAsType(source, R.id.forms, "field 'forms'", IRecyclerView.class);
        target.lin_nodata = Utils.findRequiredViewAsType(source, R.id.lin_nodata, "field 'lin_nodata'", LinearLayout.class);
        // filter is a BaseInput, yet it still gets a click listener, so a tap anywhere on the
        // input calls filter().
        view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'filter'");
        target.filter = Utils.castView(view, R.id.filter, "field 'filter'", BaseInput.class);
        view2131296385 = view;
        // Debouncing ignores a click that arrives while an earlier debounced click is still
        // pending, so a double tap runs filter once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.filter();
            }
        });
        view = Utils.findRequiredView(source, R.id.urge_payment, "field 'urge_payment' and method 'urge_payment'");
        target.urge_payment = Utils.castView(view, R.id.urge_payment, "field 'urge_payment'", TextView.class);
        view2131296687 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.urge_payment();
            }
        });
        view = Utils.findRequiredView(source, R.id.upload, "field 'upload' and method 'upload'");
        target.upload = Utils.castView(view, R.id.upload, "field 'upload'", TextView.class);
        view2131296686 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.upload();
            }
        });
        view = Utils.findRequiredView(source, R.id.del, "field 'del' and method 'del'");
        target.del = Utils.castView(view, R.id.del, "field 'del'", TextView.class);
        view2131296349 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.del();
            }
        });
        view = Utils.findRequiredView(source, R.id.mine, "field 'mine' and method 'mine'");
        target.mine = Utils.castView(view, R.id.mine, "field 'mine'", TextView.class);
        view2131296488 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mine();
            }
        });
        view = Utils.findRequiredView(source, R.id.invalid, "field 'invalid' and method 'invalid'");
        target.invalid = Utils.castView(view, R.id.invalid, "field 'invalid'", TextView.class);
        view2131296425 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.invalid();
            }
        });
        // filter_bar, like tv_waitNum below, is bound as a field only; taps on it reach no
        // fragment method through this class.
        target.filter_bar = Utils.findRequiredViewAsType(source, R.id.filter_bar, "field 'filter_bar'", FilterBar.class);
        view = Utils.findRequiredView(source, R.id.insert, "field 'insert' and method 'insert'");
        target.insert = Utils.castView(view, R.id.insert, "field 'insert'", TextView.class);
        view2131296423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.insert();
            }
        });
        // The description string names tab_home, not home, so a missing id is reported under the
        // field name the fragment uses.
        view = Utils.findRequiredView(source, R.id.home, "field 'tab_home' and method 'home'");
        target.tab_home = Utils.castView(view, R.id.home, "field 'tab_home'", TextView.class);
        view2131296408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.home();
            }
        });
        view = Utils.findRequiredView(source, R.id.offline, "field 'tab_offline' and method 'offline'");
        target.tab_offline = Utils.castView(view, R.id.offline, "field 'tab_offline'", TextView.class);
        view2131296508 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.offline();
            }
        });
        // The field is tab_wait but the handler is waits, not wait; renaming either one on the
        // fragment means changing this block to match.
        view = Utils.findRequiredView(source, R.id.wait, "field 'tab_wait' and method 'waits'");
        target.tab_wait = Utils.castView(view, R.id.wait, "field 'tab_wait'", TextView.class);
        view2131296695 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.waits();
            }
        });
        target.tv_waitNum = Utils.findRequiredViewAsType(source, R.id.waitNum, "field 'tv_waitNum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.done, "field 'tab_done' and method 'done'");
        target.tab_done = Utils.castView(view, R.id.done, "field 'tab_done'", TextView.class);
        view2131296359 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
        // next and cancel resolve their ids through the prod R class, and each binds only a click,
        // with no field on the fragment.
        view = Utils.findRequiredView(source, com.ixvenor.sem.prod.R.id.next, "method 'next'");
        view2131296498 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });
        view = Utils.findRequiredView(source, com.ixvenor.sem.prod.R.id.cancel, "method 'cancel'");
        view2131296313 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local lets the field be cleared first while the fragment's views are
        // still nulled below.
        TicketFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the fragment from holding the old view tree after unbind;
        // fragment code must not touch these views afterwards.
        target.bottom = null;
        target.forms = null;
        target.lin_nodata = null;
        target.filter = null;
        target.urge_payment = null;
        target.upload = null;
        target.del = null;
        target.mine = null;
        target.invalid = null;
        target.filter_bar = null;
        target.insert = null;
        target.tab_home = null;
        target.tab_offline = null;
        target.tab_wait = null;
        target.tv_waitNum = null;
        target.tab_done = null;

        // Each listener is an anonymous class capturing target, so it is removed before the view
        // reference is dropped, leaving no path from the views back to the fragment.
        view2131296385.setOnClickListener(null);
        view2131296385 = null;
        view2131296687.setOnClickListener(null);
        view2131296687 = null;
        view2131296686.setOnClickListener(null);
        view2131296686 = null;
        view2131296349.setOnClickListener(null);
        view2131296349 = null;
        view2131296488.setOnClickListener(null);
        view2131296488 = null;
        view2131296425.setOnClickListener(null);
        view2131296425 = null;
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
        view2131296408.setOnClickListener(null);
        view2131296408 = null;
        view2131296508.setOnClickListener(null);
        view2131296508 = null;
        view2131296695.setOnClickListener(null);
        view2131296695 = null;
        view2131296359.setOnClickListener(null);
        view2131296359 = null;
        view2131296498.setOnClickListener(null);
        view2131296498 = null;
        view2131296313.setOnClickListener(null);
        view2131296313 = null;
    }
}
