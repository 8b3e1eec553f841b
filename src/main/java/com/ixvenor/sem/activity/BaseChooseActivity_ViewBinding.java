/*
 * Wires the views of a BaseChooseActivity to its package-private fields with the butterknife Utils
 * helpers, looking each one up by resource id in the given root view. It also attaches a
 * TextWatcher to the search box that forwards afterTextChanged to the activity, which starts the
 * debounced reload. unbind reverses the wiring: it clears the fields and detaches the watcher.
 */
package com.ixvenor.sem.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvenor.sem.R;

public class BaseChooseActivity_ViewBinding implements Unbinder {
  private BaseChooseActivity target;

  private View searchView;
  private TextWatcher searchTextWatcher;

  public BaseChooseActivity_ViewBinding(BaseChooseActivity target) {
    // With no root view given, the activity window's decor view is searched, which covers the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public BaseChooseActivity_ViewBinding(final BaseChooseActivity target, View source) {
    this.target = target;

    target.search_demo = Utils.findRequiredViewAsType(source, R.id.search_demo, "field 'search_demo'", RelativeLayout.class);
    // The list field rv is bound to the view with id R.id.auditors.
    target.rv = Utils.findRequiredViewAsType(source, R.id.auditors, "field 'rv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'afterTextChanged'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", EditText.class);
    // The search view and its watcher are kept so that unbind can remove exactly this listener.
    searchView = view;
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
    target.search_icon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'search_icon'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseChooseActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search_demo = null;
    target.rv = null;
    target.search = null;
    target.search_icon = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
  }
}
