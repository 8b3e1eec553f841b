/*
 * Butter Knife binding for ZFActivity: the constructor stores the remark and photos views in the
 * activity and sends clicks on the submit view to submit(), and unbind clears the fields and
 * removes that listener.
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

public class ZFActivity_ViewBinding implements Unbinder {
  private ZFActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View submitView;

  @UiThread
  public ZFActivity_ViewBinding(ZFActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZFActivity_ViewBinding(final ZFActivity target, View source) {
    this.target = target;

    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", EditText.class);
    target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    // Butter Knife's debouncing listener ignores further clicks that arrive before it re-enables,
    // so a quick double tap calls submit only once.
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
    ZFActivity target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.remark = null;
    target.photos = null;

    // Removing the listener keeps the view from calling submit on an activity that is no longer
    // bound.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
