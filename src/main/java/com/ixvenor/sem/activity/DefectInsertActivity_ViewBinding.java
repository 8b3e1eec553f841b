/*
 * Wires up DefectInsertActivity's views. It finds the drawer, the indicator and three radio
 * buttons and stores them in the activity's fields. It also attaches debounced click listeners
 * that call the activity's pic_hx, pic_sg, pic_none, pre, choose_type, choose_project and next
 * methods. Each view that gets a listener is kept in its own field so that unbind can detach the
 * listener later. unbind clears the activity's fields, removes every listener and throws if it is
 * called twice.
 */
package com.ixvenor.sem.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.prod.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DefectInsertActivity_ViewBinding implements Unbinder {
  private DefectInsertActivity target;

  /**
   * Holds the clicked view so that unbind can remove its listener. The other view fields follow
   * the same pattern.
   */
  private View view2131296526;

  private View view2131296528;

  private View view2131296527;

  private View view2131296532;

  private View view2131296327;

  private View view2131296326;

  private View view2131296498;

  public DefectInsertActivity_ViewBinding(DefectInsertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DefectInsertActivity_ViewBinding(final DefectInsertActivity target, View source) {
    this.target = target;

    // The same local is reused for each view that is both stored in a field and given a click
    // handler.
    View view;
    // The plain R here is com.ixvenor.sem.prod.R, used for the drawer, the indicator and next.
    // The other ids use com.ixvenor.sem.R.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    // findRequiredView throws if the view is missing, so the layout must contain every id used
    // here.
    view = Utils.findRequiredView(source, com.ixvenor.sem.R.id.pic_hx, "field 'pic_hx' and method 'pic_hx'");
    // castView checks the found view's type before it is assigned to the RadioButton field.
    target.pic_hx = Utils.castView(view, com.ixvenor.sem.R.id.pic_hx, "field 'pic_hx'", RadioButton.class);
    view2131296526 = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a double
    // tap reaches pic_hx only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pic_hx();
      }
    });
    view = Utils.findRequiredView(source, com.ixvenor.sem.R.id.pic_sg, "field 'pic_sg' and method 'pic_sg'");
    target.pic_sg = Utils.castView(view, com.ixvenor.sem.R.id.pic_sg, "field 'pic_sg'", RadioButton.class);
    view2131296528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pic_sg();
      }
    });
    view = Utils.findRequiredView(source, com.ixvenor.sem.R.id.pic_none, "field 'pic_none' and method 'pic_none'");
    target.pic_none = Utils.castView(view, com.ixvenor.sem.R.id.pic_none, "field 'pic_none'", RadioButton.class);
    view2131296527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pic_none();
      }
    });
    // pre, choose_type, choose_project and next are bound to methods only, with no field on the
    // activity.
    view2131296532 = Utils.findRequiredView(source, com.ixvenor.sem.R.id.pre, "method 'pre'");
    view2131296532.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pre();
      }
    });
    view2131296327 = Utils.findRequiredView(source, com.ixvenor.sem.R.id.choose_type, "method 'choose_type'");
    view2131296327.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_type();
      }
    });
    view2131296326 = Utils.findRequiredView(source, com.ixvenor.sem.R.id.choose_project, "method 'choose_project'");
    view2131296326.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choose_project();
      }
    });
    // next uses the plain R import, so it draws on the same resource class as the drawer and the
    // indicator.
    view2131296498 = Utils.findRequiredView(source, R.id.next, "method 'next'");
    view2131296498.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    DefectInsertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.magicIndicator = null;
    target.pic_hx = null;
    target.pic_sg = null;
    target.pic_none = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // back into the released activity.
    view2131296526.setOnClickListener(null);
    view2131296526 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
  }
}
