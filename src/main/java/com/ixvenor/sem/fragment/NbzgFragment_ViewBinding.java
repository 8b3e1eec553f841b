/*
 * Links an NbzgFragment to its layout by filling twenty view fields and wiring fifteen click
 * targets to fragment methods. Eight fields, such as the list, the empty-state layout, the bottom
 * bar and the filter bar, are only looked up. Most clickable views are also stored as fields, but
 * next and cancel only receive clicks. Each clicked view is kept here so unbind can detach every
 * listener and clear the fragment's references. The constructor must run against the fragment's
 * root view before any field is used, and unbind may run only once.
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

public class NbzgFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is set to null in unbind, and that null marks the binding
   * as cleared.
   */
  private NbzgFragment target;

  /**
   * One reference per click target is kept so unbind can remove each listener. Two of them,
   * nextView and cancelView, have no matching field in the fragment.
   */
  private View filterView;
  private View insertView;
  private View uploadView;
  private View updateView;
  private View assignView;
  private View rectificationView;
  private View mineView;
  private View delView;
  private View invalidView;
  private View homeView;
  private View offlineView;
  private View waitView;
  private View doneView;
  private View nextView;
  private View cancelView;

  public NbzgFragment_ViewBinding(final NbzgFragment target, View source) {
    this.target = target;

    // A missing id or wrong view class throws at once. Fields assigned before that point stay set,
    // and listeners already attached stay attached.
    target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
    target.forms = Utils.findRequiredViewAsType(source, R.id.forms, "field 'forms'", IRecyclerView.class);
    target.lin_nodata = Utils.findRequiredViewAsType(source, R.id.lin_nodata, "field 'lin_nodata'", LinearLayout.class);
    // The filter view is stored as a BaseInput and also forwards its clicks to filter().
    View view = Utils.findRequiredView(source, R.id.filter, "field 'filter' and method 'filter'");
    target.filter = Utils.castView(view, R.id.filter, "field 'filter'", BaseInput.class);
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filter();
      }
    });
    view = Utils.findRequiredView(source, R.id.insert, "field 'insert' and method 'insert'");
    target.insert = Utils.castView(view, R.id.insert, "field 'insert'", TextView.class);
    insertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.insert();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload, "field 'upload' and method 'upload'");
    target.upload = Utils.castView(view, R.id.upload, "field 'upload'", TextView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.upload();
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "field 'update' and method 'update'");
    // update is a RelativeLayout and not a TextView, so the whole layout area acts as the click
    // target.
    target.update = Utils.castView(view, R.id.update, "field 'update'", RelativeLayout.class);
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
    // tips is only looked up and gets no listener, so unbind only nulls the field.
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.assign, "field 'assign' and method 'assign'");
    target.assign = Utils.castView(view, R.id.assign, "field 'assign'", TextView.class);
    assignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.assign();
      }
    });
    view = Utils.findRequiredView(source, R.id.rectification, "field 'rectification' and method 'rectification'");
    target.rectification = Utils.castView(view, R.id.rectification, "field 'rectification'", TextView.class);
    rectificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rectification();
      }
    });
    view = Utils.findRequiredView(source, R.id.mine, "field 'mine' and method 'mine'");
    target.mine = Utils.castView(view, R.id.mine, "field 'mine'", TextView.class);
    mineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mine();
      }
    });
    view = Utils.findRequiredView(source, R.id.del, "field 'del' and method 'del'");
    target.del = Utils.castView(view, R.id.del, "field 'del'", TextView.class);
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.del();
      }
    });
    view = Utils.findRequiredView(source, R.id.invalid, "field 'invalid' and method 'invalid'");
    target.invalid = Utils.castView(view, R.id.invalid, "field 'invalid'", TextView.class);
    invalidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invalid();
      }
    });
    // filter_bar is a FilterBar that is only stored. No click handling is attached to it here.
    target.filter_bar = Utils.findRequiredViewAsType(source, R.id.filter_bar, "field 'filter_bar'", FilterBar.class);
    // The field name differs from the id. The view with id home fills tab_home and calls home().
    // The offline, wait and done tabs follow the same pattern.
    view = Utils.findRequiredView(source, R.id.home, "field 'tab_home' and method 'home'");
    target.tab_home = Utils.castView(view, R.id.home, "field 'tab_home'", TextView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.home();
      }
    });
    view = Utils.findRequiredView(source, R.id.offline, "field 'tab_offline' and method 'offline'");
    target.tab_offline = Utils.castView(view, R.id.offline, "field 'tab_offline'", TextView.class);
    offlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offline();
      }
    });
    // The wait tab calls the method waits(), which is not named after its id or its field.
    view = Utils.findRequiredView(source, R.id.wait, "field 'tab_wait' and method 'waits'");
    target.tab_wait = Utils.castView(view, R.id.wait, "field 'tab_wait'", TextView.class);
    waitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.waits();
      }
    });
    // tv_waitNum is found by the id waitNum and is stored only, with no listener.
    target.tv_waitNum = Utils.findRequiredViewAsType(source, R.id.waitNum, "field 'tv_waitNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.done, "field 'tab_done' and method 'done'");
    target.tab_done = Utils.castView(view, R.id.done, "field 'tab_done'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    // These two are method-only bindings. Only nextView and cancelView keep them reachable for
    // unbind.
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
  }

  @Override
  public void unbind() {
    // A second unbind fails here, before any field or listener is touched.
    NbzgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twenty view fields are nulled so the fragment holds no views after unbind.
    target.bottom = null;
    target.forms = null;
    target.lin_nodata = null;
    target.filter = null;
    target.insert = null;
    target.upload = null;
    target.update = null;
    target.tips = null;
    target.assign = null;
    target.rectification = null;
    target.mine = null;
    target.del = null;
    target.invalid = null;
    target.filter_bar = null;
    target.tab_home = null;
    target.tab_offline = null;
    target.tab_wait = null;
    target.tv_waitNum = null;
    target.tab_done = null;

    // Every listener is removed before its reference is dropped. A click arriving after unbind
    // therefore cannot reach the fragment's methods.
    filterView.setOnClickListener(null);
    filterView = null;
    insertView.setOnClickListener(null);
    insertView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    assignView.setOnClickListener(null);
    assignView = null;
    rectificationView.setOnClickListener(null);
    rectificationView = null;
    mineView.setOnClickListener(null);
    mineView = null;
    delView.setOnClickListener(null);
    delView = null;
    invalidView.setOnClickListener(null);
    invalidView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    offlineView.setOnClickListener(null);
    offlineView = null;
    waitView.setOnClickListener(null);
    waitView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
