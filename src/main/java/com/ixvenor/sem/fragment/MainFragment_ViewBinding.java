/*
 * Finds six views in a MainFragment's layout by resource id and stores them in the fragment's
 * fields, and clears those fields on unbind. The constructor must run against the fragment's root
 * view before the fields are read. unbind may run only once per binding.
 */
package com.ixvenor.sem.fragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvenor.sem.prod.R;
import com.ixvenor.sem.view.MarqueeTextView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is set to null in unbind, and that null is what marks the
   * binding as cleared.
   */
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted text names the field in that error.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.list_info = Utils.findRequiredViewAsType(source, R.id.list_info, "field 'list_info'", RecyclerView.class);
    target.list_business = Utils.findRequiredViewAsType(source, R.id.list_business, "field 'list_business'", RecyclerView.class);
    target.list_performance = Utils.findRequiredViewAsType(source, R.id.list_performance, "field 'list_performance'", RecyclerView.class);
    target.notices = Utils.findRequiredViewAsType(source, R.id.notices, "field 'notices'", MarqueeTextView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind fails here. A local copy is taken first so the field can be nulled before
    // the fragment's views are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magicIndicator = null;
    target.mViewPager = null;
    target.list_info = null;
    target.list_business = null;
    target.list_performance = null;
    target.notices = null;
  }
}
