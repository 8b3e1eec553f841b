/*
 * Binds OffLineSettingActivity's views and handlers: it fills the list, search, search_icon and
 * pullLayout fields, forwards each edit of the search box to afterTextChanged, and routes clicks
 * on all_update to allUpdate. unbind undoes all of it once.
 */
package com.ixvenor.sem.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;
import com.ixvenor.sem.view.PullToRefreshLayout;

public class OffLineSettingActivity_ViewBinding implements Unbinder {
  private OffLineSettingActivity target;

  private View searchView;
  private TextWatcher searchTextWatcher;

  private View allUpdateView;

  @UiThread
  public OffLineSettingActivity_ViewBinding(OffLineSettingActivity target) {
    // With no root given, views are looked up from the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OffLineSettingActivity_ViewBinding(final OffLineSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and castView when the
    // view has the wrong type.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ExpandableListView.class);
    // The search id comes from com.ixvenor.sem.prod.R, while the other ids come from
    // com.ixvenor.sem.R.
    view = Utils.findRequiredView(source, com.ixvenor.sem.prod.R.id.search, "field 'search' and method 'afterTextChanged'");
    target.search = Utils.castView(view, com.ixvenor.sem.prod.R.id.search, "field 'search'", EditText.class);
    searchView = view;
    // Only afterTextChanged forwards; the other two callbacks are empty, so the activity hears
    // once per edit.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.search_icon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'search_icon'", TextView.class);
    target.pullLayout = Utils.findRequiredViewAsType(source, R.id.pullLayout, "field 'pullLayout'", PullToRefreshLayout.class);
    // all_update gets no field; the view is kept only so unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.all_update, "method 'allUpdate'");
    allUpdateView = view;
    // The debouncing listener drops further clicks until the first is handled, so a fast double
    // tap runs allUpdate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OffLineSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind throws instead of clearing again.
    this.target = null;

    target.list = null;
    target.search = null;
    target.search_icon = null;
    target.pullLayout = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;

    allUpdateView.setOnClickListener(null);
    allUpdateView = null;
  }
}
