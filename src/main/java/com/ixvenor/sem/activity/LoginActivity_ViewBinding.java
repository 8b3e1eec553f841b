/*
 * Binds LoginActivity's six view fields and seven click handlers to its layout, and clears them on
 * unbind. The constructor finds each id under a root view, assigns the typed view to the activity
 * and installs a debounced listener that calls the matching activity method. The views for
 * login_btn, close, logo and forgot have no activity field and are kept only here. unbind sets the
 * activity's fields to null, removes every listener and refuses a second call.
 */
package com.ixvenor.sem.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private LoginActivity target;

  /**
   * Kept so unbind can remove this view's listener; the activity holds its own field for the same
   * view.
   */
  private View entranceOutsideView;

  private View entranceInsideView;

  private View imgCodeView;

  private View loginBtnView;

  private View closeView;

  private View logoView;

  private View forgotView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches under the window's decor view, so the ids must be in the activity's content view
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // TextView. The message names the field and method that need the view.
    view = Utils.findRequiredView(source, R.id.entrance_outside, "field 'entrance_outside' and method 'entrance_outside'");
    target.entrance_outside = Utils.castView(view, R.id.entrance_outside, "field 'entrance_outside'", TextView.class);
    entranceOutsideView = view;
    // Clicks forward to entrance_outside(), which also runs when LoginActivity calls performClick
    // on this view in initView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entrance_outside();
      }
    });
    view = Utils.findRequiredView(source, R.id.entrance_inside, "field 'entrance_inside' and method 'entrance_inside'");
    target.entrance_inside = Utils.castView(view, R.id.entrance_inside, "field 'entrance_inside'", TextView.class);
    entranceInsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.entrance_inside();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_code, "field 'img_code' and method 'img_code'");
    target.img_code = Utils.castView(view, R.id.img_code, "field 'img_code'", ImageView.class);
    imgCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_code();
      }
    });
    // account, password and code are looked up only for their fields; no listener is set on them.
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'login_btn'");
    loginBtnView = view;
    // The debounced listener ignores a click that arrives while an earlier debounced click is
    // still within its pause, so a quick double tap on the login button calls login_btn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login_btn();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.logo, "method 'logo'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logo();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot, "method 'forgot'");
    forgotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgot();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.entrance_outside = null;
    target.entrance_inside = null;
    target.img_code = null;
    target.account = null;
    target.password = null;
    target.code = null;

    // Removing each listener drops the anonymous class's reference to the activity, so these views
    // stop calling into it.
    entranceOutsideView.setOnClickListener(null);
    entranceOutsideView = null;
    entranceInsideView.setOnClickListener(null);
    entranceInsideView = null;
    imgCodeView.setOnClickListener(null);
    imgCodeView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    logoView.setOnClickListener(null);
    logoView = null;
    forgotView.setOnClickListener(null);
    forgotView = null;
  }
}
