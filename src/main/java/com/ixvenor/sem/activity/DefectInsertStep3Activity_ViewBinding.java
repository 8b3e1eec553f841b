/*
 * Connects DefectInsertStep3Activity to its layout: each required view is looked up by id, stored
 * in the activity's field where there is one, and given a listener that calls the matching
 * activity method. The ticket checkbox reports its checked state through checkChanged, the remark
 * field reports edits through afterTextChanged, and ten views forward debounced clicks. The
 * binding keeps its own reference to each view that has a listener, so unbind can detach every
 * listener and clear every field it set. unbind works once; a second call throws.
 */
package com.ixvenor.sem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;
import com.ixvenor.sem.view.BaseInput;

/**
 * Binds the fields, clicks, the fine checkbox and the remark watcher that the annotations of
 * DefectInsertStep3Activity name. unbind() reverses every assignment made here.
 */
public class DefectInsertStep3Activity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind; a null value marks the bindings as already
   * cleared.
   */
  private DefectInsertStep3Activity target;

  /**
   * Kept only so that unbind can remove this view's listener.
   */
  private View ticketView;
  private View quotaView;
  private View remarkView;
  private TextWatcher remarkTextWatcher;
  private View saveView;
  private View submitView;
  private View inspectionItemView;
  private View problemDescriptionView;
  private View rectificationUnitView;
  private View reorganizerView;
  private View reorganizerNextView;
  private View ccView;
  private View cancelView;

  @UiThread
  public DefectInsertStep3Activity_ViewBinding(DefectInsertStep3Activity target) {
    // The window's decor view is used as the root, so the ids are searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DefectInsertStep3Activity_ViewBinding(final DefectInsertStep3Activity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type fails here with an exception that carries the quoted
    // description.
    target.kfjd = Utils.findRequiredViewAsType(source, R.id.kfjd, "field 'kfjd'", RecyclerView.class);
    target.zdsx = Utils.findRequiredViewAsType(source, R.id.zdsx, "field 'zdsx'", RecyclerView.class);
    // The view is found once and then cast, so the same instance gets both the field and the
    // checked-change listener.
    view = Utils.findRequiredView(source, R.id.ticket, "field 'ticket' and method 'checkChanged'");
    target.ticket = Utils.castView(view, R.id.ticket, "field 'ticket'", CheckBox.class);
    ticketView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed; the button itself is dropped.
        target.checkChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.quota, "field 'quota' and method 'quota'");
    target.quota = Utils.castView(view, R.id.quota, "field 'quota'", BaseInput.class);
    quotaView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a double tap calls quota once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quota();
      }
    });
    // The remark field gets a text watcher rather than a click listener, so its watcher is stored
    // separately for removal later.
    view = Utils.findRequiredView(source, R.id.remark, "field 'remark' and method 'afterTextChanged'");
    target.remark = Utils.castView(view, R.id.remark, "field 'remark'", EditText.class);
    remarkView = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks do nothing.
    remarkTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Called after each edit, with the field's full current text.
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(remarkTextWatcher);
    target.photos = Utils.findRequiredViewAsType(source, R.id.photos, "field 'photos'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'save'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.inspection_item, "field 'inspection_item' and method 'inspection_item'");
    target.inspection_item = Utils.castView(view, R.id.inspection_item, "field 'inspection_item'", BaseInput.class);
    inspectionItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inspection_item();
      }
    });
    // The remaining rows bind only a method, so no field on target is set.
    view = Utils.findRequiredView(source, R.id.problem_description, "method 'problem_description'");
    problemDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.problem_description();
      }
    });
    view = Utils.findRequiredView(source, R.id.rectification_unit, "method 'rectification_unit'");
    rectificationUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rectification_unit();
      }
    });
    view = Utils.findRequiredView(source, R.id.reorganizer, "method 'reorganizer'");
    reorganizerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reorganizer();
      }
    });
    view = Utils.findRequiredView(source, R.id.reorganizer_next, "method 'reorganizer_next'");
    reorganizerNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reorganizer_next();
      }
    });
    view = Utils.findRequiredView(source, R.id.cc, "method 'cc'");
    ccView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cc();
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
  @CallSuper
  public void unbind() {
    DefectInsertStep3Activity target = this.target;
    // A second unbind throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before anything else, so a later call fails at the check above.
    this.target = null;

    // The activity's fields are nulled so that none of them keeps pointing at views of a torn-down
    // layout.
    target.kfjd = null;
    target.zdsx = null;
    target.ticket = null;
    target.quota = null;
    target.remark = null;
    target.photos = null;
    target.save = null;
    target.submit = null;
    target.inspection_item = null;

    ((CompoundButton) ticketView).setOnCheckedChangeListener(null);
    ticketView = null;
    // Every anonymous listener holds the activity, so each is detached before the stored view
    // reference is dropped.
    quotaView.setOnClickListener(null);
    quotaView = null;
    ((TextView) remarkView).removeTextChangedListener(remarkTextWatcher);
    // The watcher is removed by reference above, which is why it had to be kept until now.
    remarkTextWatcher = null;
    remarkView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    inspectionItemView.setOnClickListener(null);
    inspectionItemView = null;
    problemDescriptionView.setOnClickListener(null);
    problemDescriptionView = null;
    rectificationUnitView.setOnClickListener(null);
    rectificationUnitView = null;
    reorganizerView.setOnClickListener(null);
    reorganizerView = null;
    reorganizerNextView.setOnClickListener(null);
    reorganizerNextView = null;
    ccView.setOnClickListener(null);
    ccView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
