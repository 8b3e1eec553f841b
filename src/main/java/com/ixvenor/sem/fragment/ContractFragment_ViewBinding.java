/*
 * Connects ContractFragment's layout to its fields and handlers. The constructor finds the search
 * box, search icon, list, and the next and cancel buttons, stores them in the fragment and
 * attaches listeners. unbind reverses each step and nulls the references so the fragment's views
 * can be released.
 */
package com.ixvenor.sem.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.prod.R;

public class ContractFragment_ViewBinding implements Unbinder {
  private ContractFragment target;

  private View searchView;
  private TextWatcher searchTextWatcher;
  private View nextView;
  private View cancelView;

  @UiThread
  public ContractFragment_ViewBinding(final ContractFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing; the message names the field and method that need it.
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'afterTextChanged'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", EditText.class);
    searchView = view;
    // Only afterTextChanged is forwarded, so the fragment reacts once per edit with the final
    // text.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    // These two ids come from com.ixvenor.sem.R, while the others use the prod R. Both must
    // resolve in the inflated layout.
    target.search_icon = Utils.findRequiredViewAsType(source, com.ixvenor.sem.R.id.search_icon, "field 'search_icon'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, com.ixvenor.sem.R.id.auditors, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    nextView = view;
    // DebouncingOnClickListener collapses repeated taps in quick succession, so next() is not run
    // twice for one double tap.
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
  @CallSuper
  public void unbind() {
    ContractFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.search_icon = null;
    target.rv = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
