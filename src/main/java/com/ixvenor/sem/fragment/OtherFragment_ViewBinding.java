/*
 * Binds the views of an OtherFragment layout into the fragment's fields and sends clicks on five
 * views to its start, end, next, cancel and reset methods. The constructor does every lookup at
 * once against a view tree that must already be inflated. It keeps each clicked view in a private
 * field so unbind can later detach its listener. unbind nulls every view field on the fragment and
 * may run once per binding; a second call throws.
 */
package com.ixvenor.sem.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;

public class OtherFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private OtherFragment target;

    /**
     * Views carrying click listeners, kept only so unbind can remove those listeners; the views
     * for next, cancel and reset have no field on the fragment, so these are their only
     * references.
     */
    private View view2131296629;
    private View view2131296368;
    private View view2131296498;
    private View view2131296313;
    private View view2131296571;

    public OtherFragment_ViewBinding(final OtherFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException if the id is absent from source or the
        // view is not of the given class, and uses the quoted description in its message.
        target.type_list = Utils.findRequiredViewAsType(source, R.id.type_list, "field 'type_list'", RecyclerView.class);
        target.clazz_list = Utils.findRequiredViewAsType(source, R.id.clazz_list, "field 'clazz_list'", RecyclerView.class);
        target.status_list = Utils.findRequiredViewAsType(source, R.id.status_list, "field 'status_list'", RecyclerView.class);
        target.zdsx_list = Utils.findRequiredViewAsType(source, R.id.zdsx_list, "field 'zdsx_list'", RecyclerView.class);
        target.kfjd_list = Utils.findRequiredViewAsType(source, R.id.kfjd_list, "field 'kfjd_list'", RecyclerView.class);
        target.type_title = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'type_title'", TextView.class);
        target.clazz_title = Utils.findRequiredViewAsType(source, R.id.clazz_title, "field 'clazz_title'", TextView.class);
        target.status_title = Utils.findRequiredViewAsType(source, R.id.status_title, "field 'status_title'", TextView.class);
        target.zdsx_title = Utils.findRequiredViewAsType(source, R.id.zdsx_title, "field 'zdsx_title'", TextView.class);
        target.kfjd_title = Utils.findRequiredViewAsType(source, R.id.kfjd_title, "field 'kfjd_title'", TextView.class);
        target.project_title = Utils.findRequiredViewAsType(source, R.id.project_title, "field 'project_title'", TextView.class);
        target.project_text = Utils.findRequiredViewAsType(source, R.id.project_text, "field 'project_text'", TextView.class);
        target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", ScrollView.class);
        // A view that is both a field and a click target is fetched once untyped, then cast for
        // the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'start'");
        target.start = Utils.castView(view, R.id.start, "field 'start'", TextView.class);
        view2131296629 = view;
        // The debouncing listener drops a click that arrives while an earlier one is still
        // pending, so a fast double tap calls start once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start();
            }
        });
        view = Utils.findRequiredView(source, R.id.end, "field 'end' and method 'end'");
        target.end = Utils.castView(view, R.id.end, "field 'end'", TextView.class);
        view2131296368 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.end();
            }
        });
        // These three ids come from the prod R class rather than the fragment's own R, and each
        // binds only a click handler, no field.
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
        view = Utils.findRequiredView(source, com.ixvenor.sem.prod.R.id.reset, "method 'reset'");
        view2131296571 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reset();
            }
        });
    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing the field, so the null check and the nulling
        // below work on the same instance.
        OtherFragment target = this.target;
        // A second unbind fails here instead of reaching a null target below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.type_list = null;
        target.clazz_list = null;
        target.status_list = null;
        target.zdsx_list = null;
        target.kfjd_list = null;
        target.type_title = null;
        target.clazz_title = null;
        target.status_title = null;
        target.zdsx_title = null;
        target.kfjd_title = null;
        target.project_title = null;
        target.project_text = null;
        target.scroll = null;
        target.start = null;
        target.end = null;

        // Each listener is an anonymous class that captures target, so removing it means the views
        // no longer keep the fragment reachable.
        view2131296629.setOnClickListener(null);
        view2131296629 = null;
        view2131296368.setOnClickListener(null);
        view2131296368 = null;
        view2131296498.setOnClickListener(null);
        view2131296498 = null;
        view2131296313.setOnClickListener(null);
        view2131296313 = null;
        view2131296571.setOnClickListener(null);
        view2131296571 = null;
    }
}
