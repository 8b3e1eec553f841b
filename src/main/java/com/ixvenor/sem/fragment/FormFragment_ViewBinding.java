/*
 * Wires FormFragment to its layout with ButterKnife helpers. The constructor looks up each
 * required view, assigns it to the matching field on the fragment, and, for clickable views,
 * attaches a DebouncingOnClickListener that calls the fragment's handler method. Each view that
 * gets a listener is also kept in one of the viewNNN fields, so that unbind can detach its
 * listener later. unbind runs once: it clears the target, nulls every view field on the fragment,
 * and then removes and forgets each stored listener.
 */
package com.ixvenor.sem.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.ixvenor.sem.R;
import com.ixvenor.sem.view.BaseInput;
import com.ixvenor.sem.view.FilterBar;

public class FormFragment_ViewBinding implements Unbinder {

  private FormFragment target;

  /**
   * Each view field in this series holds one clickable view whose listener was set in the
   * constructor; they exist only so that unbind can reach those views again.
   */
  private View view2131296385;

  private View view2131296423;

  private View view2131296686;

  private View view2131296685;

  private View view2131296293;

  private View view2131296559;

  private View view2131296488;

  private View view2131296349;

  private View view2131296425;

  private View view2131296408;

  private View view2131296508;

  private View view2131296695;

  private View view2131296359;

  private View view2131296498;

  private View view2131296313;

  /**
   * Every lookup is required; if a view is missing from source, or has the wrong type,
   * construction throws and uses the quoted description string to name the field or method.
   */
  public FormFragment_ViewBinding(FormFragment target, View source) {
    this.target = target;

    // These three views get a field but no click handler, so unbind only nulls them and none is
    // stored in a viewNNN field.
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.forms = Utils.findRequiredViewAsType(source, R.id.forms, "field 'forms'", IRecyclerView.class);
    target.lin_nodata = Utils.findRequiredViewAsType(source, R.id.lin_nodata, "field 'lin_nodata'", LinearLayout.class);
    // One local variable is reused for each clickable view: it is assigned to the fragment field,
    // stored in its own viewNNN field and given its listener before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'filter'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", BaseInput.class);
    view2131296385 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so rapid taps reach target.filter() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filter();
      }
    });
    view = Utils.findRequiredView(source, R.id.insert, "field 'insert' and method 'insert'");
    target.insert = Utils.castView(view, R.id.insert, "field 'insert'", TextView.class);
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.insert();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload, "field 'upload' and method 'upload'");
    target.upload = Utils.castView(view, R.id.upload, "field 'upload'", TextView.class);
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upload();
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'update'");
    target.update = Utils.castView(view, R.id.update, "field 'update'", RelativeLayout.class);
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    // tips and filter_bar are plain field bindings without listeners.
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", ImageView.class);
    target.filter_bar = Utils.findRequiredViewAsType(source, R.id.filter_bar, "field 'filter_bar'", FilterBar.class);
    view = Utils.findRequiredView(source, R.id.assign, "field 'assign' and method 'assign'");
    target.assign = Utils.castView(view, R.id.assign, "field 'assign'", TextView.class);
    view2131296293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.assign();
      }
    });
    view = Utils.findRequiredView(source, R.id.rectification, "field 'rectification' and method 'rectification'");
    target.rectification = Utils.castView(view, R.id.rectification, "field 'rectification'", TextView.class);
    view2131296559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rectification();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine, "field 'mine' and method 'mine'");
    target.mine = Utils.castView(view, R.id.mine, "field 'mine'", TextView.class);
    view2131296488 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mine();
      }
    });
    view = Utils.findRequiredView(source, R.id.del, "field 'del' and method 'del'");
    target.del = Utils.castView(view, R.id.del, "field 'del'", TextView.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.del();
      }
    });
    view = Utils.findRequiredView(source, R.id.invalid, "field 'invalid' and method 'invalid'");
    target.invalid = Utils.castView(view, R.id.invalid, "field 'invalid'", TextView.class);
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invalid();
      }
    });
    // Here the field name (tab_home) differs from the view id and the method name (home); the
    // description string records both.
    view = Utils.findRequiredView(source, R.id.home, "field 'tab_home' and method 'home'");
    target.tab_home = Utils.castView(view, R.id.home, "field 'tab_home'", TextView.class);
    view2131296408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.home();
      }
    });
    view = Utils.findRequiredView(source, R.id.offline, "field 'tab_offline' and method 'offline'");
    target.tab_offline = Utils.castView(view, R.id.offline, "field 'tab_offline'", TextView.class);
    view2131296508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offline();
      }
    });
    // The wait view calls target.waits(), not a method named after its id.
    view = Utils.findRequiredView(source, R.id.wait, "field 'tab_wait' and method 'waits'");
    target.tab_wait = Utils.castView(view, R.id.wait, "field 'tab_wait'", TextView.class);
    view2131296695 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.waits();
      }
    });
    // tv_waitNum is bound only as a field and has no click handler.
    target.tv_waitNum = Utils.findRequiredViewAsType(source, R.id.waitNum, "field 'tv_waitNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.done, "field 'tab_done' and method 'done'");
    target.tab_done = Utils.castView(view, R.id.done, "field 'tab_done'", TextView.class);
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    // next and cancel come from the com.ixvenor.sem.prod.R class rather than the imported R; each
    // has a click handler but no fragment field, so unbind clears only their listeners.
    view = Utils.findRequiredView(source, com.ixvenor.sem.prod.R.id.next, "method 'next'");
    view2131296498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, com.ixvenor.sem.prod.R.id.cancel, "method 'cancel'");
    view2131296313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    FormFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any field is nulled, so a repeated call hits the check above and
    // throws instead of running again.
    this.target = null;

    // Every field assigned in the constructor is set back to null here, so the fragment keeps no
    // references to the views.
    target.bottom = null;
    target.forms = null;
    target.lin_nodata = null;
    target.filter = null;
    target.insert = null;
    target.upload = null;
    target.update = null;
    target.tips = null;
    target.filter_bar = null;
    target.assign = null;
    target.rectification = null;
    target.mine = null;
    target.del = null;
    target.invalid = null;
    target.tab_home = null;
    target.tab_offline = null;
    target.tab_wait = null;
    target.tv_waitNum = null;
    target.tab_done = null;

    // Each stored view has its listener removed before the reference is dropped; this releases the
    // anonymous listeners, which hold the fragment as target.
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296293.setOnClickListener(null);
    view2131296293 = null;
    view2131296559.setOnClickListener(null);
    view2131296559 = null;
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296408.setOnClickListener(null);
    view2131296408 = null;
    view2131296508.setOnClickListener(null);
    view2131296508 = null;
    view2131296695.setOnClickListener(null);
    view2131296695 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
