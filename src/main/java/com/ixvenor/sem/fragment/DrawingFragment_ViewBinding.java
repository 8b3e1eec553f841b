/*
 * Binds DrawingFragment's magicIndicator to R.id.magic_indicator, and unbind clears it.
 */
package com.ixvenor.sem.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvenor.sem.prod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DrawingFragment_ViewBinding implements Unbinder {

  private DrawingFragment target;

  public DrawingFragment_ViewBinding(DrawingFragment target, View source) {
    this.target = target;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    DrawingFragment target = this.target;
    // unbind may be called only once; a second call throws because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
  }
}
