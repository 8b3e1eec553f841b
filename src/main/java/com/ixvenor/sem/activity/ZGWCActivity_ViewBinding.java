/*
 * Connects ZGWCActivity's remark and photos fields to their views and routes clicks on the submit
 * view to target.submit() through a debouncing listener. unbind undoes this once and throws if it
 * is called again.
 */
package com.ixvenor.sem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.prod.R;

public class ZGWCActivity_ViewBinding implements Unbinder {
  private ZGWCActivity target;

  /**
   * Holds the submit view so that unbind can detach its click listener.
   */
  private View view2131296638;

  @UiThread
  public ZGWCActivity_ViewBinding(ZGWCActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZGWCActivity_ViewBinding(final ZGWCActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is missing from the layout, instead of leaving the
    // field null.
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    view2131296638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ZGWCActivity target = this.target;
    // A second unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remark = null;
    target.photos = null;

    // Detaching the listener stops later clicks from reaching a target that has been unbound.
    view2131296638.setOnClickListener(null);
    view2131296638 = null;
  }
}
