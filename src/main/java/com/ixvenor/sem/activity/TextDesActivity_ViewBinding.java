/*
 * Butter Knife view binding for TextDesActivity: the constructor looks up the tt view and stores
 * it in the activity, and unbind clears it again.
 */
package com.ixvenor.sem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvenor.sem.prod.R;

/**
 * Butter Knife binding that assigns tt from the layout, using the ids in com.ixvenor.sem.prod.R.
 */
public class TextDesActivity_ViewBinding implements Unbinder {
  private TextDesActivity target;

  @UiThread
  public TextDesActivity_ViewBinding(TextDesActivity target) {
    // With no root view given, the activity's window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextDesActivity_ViewBinding(TextDesActivity target, View source) {
    this.target = target;

    // Butter Knife throws here if the layout has no view with this id, or if that view is not a
    // TextView.
    target.tt = Utils.findRequiredViewAsType(source, R.id.tt, "field 'tt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextDesActivity target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tt = null;
  }
}
