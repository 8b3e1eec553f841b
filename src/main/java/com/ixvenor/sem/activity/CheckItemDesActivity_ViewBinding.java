/*
 * Finds the des list and the tt text view, in the given view or by default in the activity's
 * window decor view, and stores them in the activity's fields; unbind clears those fields and
 * drops the held activity.
 */
package com.ixvenor.sem.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;

/**
 * Binds des and tt from the source view. tt takes its id from com.ixvenor.sem.prod.R.
 */
public class CheckItemDesActivity_ViewBinding implements Unbinder {
  private CheckItemDesActivity target;

  public CheckItemDesActivity_ViewBinding(CheckItemDesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckItemDesActivity_ViewBinding(CheckItemDesActivity target, View source) {
    this.target = target;

    target.des = Utils.findRequiredViewAsType(source, R.id.des, "field 'des'", RecyclerView.class);
    target.tt = Utils.findRequiredViewAsType(source, com.ixvenor.sem.prod.R.id.tt, "field 'tt'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckItemDesActivity target = this.target;
    // unbind can run only once. A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.des = null;
    target.tt = null;
  }
}
