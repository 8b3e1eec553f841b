/*
 * Binds PassWordReplaceActivity's three EditText fields and routes clicks on confirm to its
 * confirm method; unbind clears the fields and the listener once, and a second call throws.
 */
package com.ixvenor.sem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;

public class PassWordReplaceActivity_ViewBinding implements Unbinder {
  private PassWordReplaceActivity target;

  private View confirmView;

  @UiThread
  public PassWordReplaceActivity_ViewBinding(PassWordReplaceActivity target) {
    // Uses the window's decor view as root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PassWordReplaceActivity_ViewBinding(final PassWordReplaceActivity target, View source) {
    this.target = target;

    View view;
    target.old = Utils.findRequiredViewAsType(source, R.id.old, "field 'old'", EditText.class);
    target.nw = Utils.findRequiredViewAsType(source, R.id.nw, "field 'nw'", EditText.class);
    target.nw2 = Utils.findRequiredViewAsType(source, R.id.nw2, "field 'nw2'", EditText.class);
    // confirm gets no field; the view is kept so unbind can drop its listener, and debouncing
    // keeps a double tap from sending two requests.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PassWordReplaceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old = null;
    target.nw = null;
    target.nw2 = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
