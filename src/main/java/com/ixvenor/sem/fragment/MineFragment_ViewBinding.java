/*
 * Links a MineFragment to its layout by filling ten view fields and wiring six click targets to
 * fragment methods. Three views (project, manager_team, worker_team) are both fields and click
 * targets. Three others (exit_btn, modify_pwd, clear) only receive clicks. Each clicked view is
 * also kept here so unbind can detach its listener even when the fragment has no field for it.
 */
package com.ixvenor.sem.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;
import com.ixvenor.sem.view.BaseTitle;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is nulled in unbind to mark the binding as cleared.
   */
  private MineFragment target;

  /**
   * These references exist only so unbind can remove listeners, including from views the fragment
   * never stores.
   */
  private View projectView;
  private View managerTeamView;
  private View workerTeamView;
  private View exitView;
  private View modifyPwdView;
  private View clearView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", BaseTitle.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.part = Utils.findRequiredViewAsType(source, R.id.part, "field 'part'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", TextView.class);
    target.mine_info = Utils.findRequiredViewAsType(source, R.id.mine_info, "field 'mine_info'", RelativeLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    // The view is looked up once, then cast into the field and given a listener. The field and the
    // click target are therefore the same object.
    View view = Utils.findRequiredView(source, R.id.project, "field 'project' and method 'project'");
    target.project = Utils.castView(view, R.id.project, "field 'project'", TextView.class);
    projectView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending.
    // This keeps a double tap from opening two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.project();
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_team, "field 'manager_team' and method 'manager_team'");
    target.manager_team = Utils.castView(view, R.id.manager_team, "field 'manager_team'", TextView.class);
    managerTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manager_team();
      }
    });
    view = Utils.findRequiredView(source, R.id.worker_team, "field 'worker_team' and method 'worker_team'");
    target.worker_team = Utils.castView(view, R.id.worker_team, "field 'worker_team'", TextView.class);
    workerTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.worker_team();
      }
    });
    // This is a method-only binding. The fragment gets no field, so exitView is the only reference
    // used to unhook it.
    view = Utils.findRequiredView(source, R.id.exit_btn, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_pwd, "method 'modify_pwd'");
    modifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modify_pwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear, "method 'clear'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // unbind may run once. A repeated call fails here before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.company = null;
    target.part = null;
    target.address = null;
    target.card = null;
    target.mine_info = null;
    target.phone = null;
    target.project = null;
    target.manager_team = null;
    target.worker_team = null;

    // Listeners are removed before the references are dropped. Otherwise the views would keep
    // calling into a fragment whose fields are already null.
    projectView.setOnClickListener(null);
    projectView = null;
    managerTeamView.setOnClickListener(null);
    managerTeamView = null;
    workerTeamView.setOnClickListener(null);
    workerTeamView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    modifyPwdView.setOnClickListener(null);
    modifyPwdView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
