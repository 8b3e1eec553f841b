/*
 * Binds the fragment's magic_indicator view to its magicIndicator field, and clears that field
 * again on unbind, so the fragment must not use it afterwards.
 */
package com.ixvenor.sem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RoomFragment_ViewBinding implements Unbinder {
  private RoomFragment target;

  @UiThread
  public RoomFragment_ViewBinding(RoomFragment target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomFragment target = this.target;
    // A second unbind call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
  }
}
