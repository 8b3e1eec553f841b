/*
 * Connects FormListActivity's fields and click handlers to views in its layout, and detaches them
 * again. The constructor looks up each view by resource id under a root view and stores typed
 * references in the activity's fields. It also installs listeners that call the activity's gfzg,
 * gfcf, nbzg, next, cancel and reset methods. unbind then sets those fields to null and removes
 * the listeners. Views that only carry a click handler are kept here rather than on the activity,
 * so unbind can still reach them.
 */
package com.ixvenor.sem.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;
import com.ixvenor.sem.view.Base2Title;
import com.ixvenor.sem.view.BaseTitle;

public class FormListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been cleared.
   */
  private FormListActivity target;

  private View gfzgView;

  private View gfcfView;

  private View nbzgView;

  private View nextView;

  private View cancelView;

  private View resetView;

  /**
   * Searches under the window's decor view, so every id must be in the activity's current content
   * view when this runs.
   */
  public FormListActivity_ViewBinding(FormListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FormListActivity_ViewBinding(final FormListActivity target, View source) {
    this.target = target;

    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", Base2Title.class);
    target.top = Utils.findRequiredViewAsType(source, R.id.top, "field 'top'", BaseTitle.class);
    View view;
    // findRequiredView throws when the id is absent under source, and castView throws when the
    // view found is not a TextView. Either way, a layout mismatch fails at bind time rather than
    // at first use.
    view = Utils.findRequiredView(source, R.id.gfzg, "field 'gfzg' and method 'gfzg'");
    target.gfzg = Utils.castView(view, R.id.gfzg, "field 'gfzg'", TextView.class);
    gfzgView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still within its pause, so a quick double tap calls gfzg once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gfzg();
      }
    });
    view = Utils.findRequiredView(source, R.id.gfcf, "field 'gfcf' and method 'gfcf'");
    target.gfcf = Utils.castView(view, R.id.gfcf, "field 'gfcf'", TextView.class);
    gfcfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gfcf();
      }
    });
    view = Utils.findRequiredView(source, R.id.nbzg, "field 'nbzg' and method 'nbzg'");
    target.nbzg = Utils.castView(view, R.id.nbzg, "field 'nbzg'", TextView.class);
    nbzgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nbzg();
      }
    });
    target.et_txt = Utils.findRequiredViewAsType(source, R.id.et_txt, "field 'et_txt'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // next, cancel and reset have no field on the activity; their views are held only in this
    // binding.
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, "method 'reset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
  }

  @Override
  public void unbind() {
    FormListActivity target = this.target;
    // A second call to unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title2 = null;
    target.top = null;
    target.gfzg = null;
    target.gfcf = null;
    target.nbzg = null;
    target.et_txt = null;
    target.drawerLayout = null;

    // Removing each listener drops the anonymous class's reference to the activity, so these views
    // no longer call into it.
    gfzgView.setOnClickListener(null);
    gfzgView = null;
    gfcfView.setOnClickListener(null);
    gfcfView = null;
    nbzgView.setOnClickListener(null);
    nbzgView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
