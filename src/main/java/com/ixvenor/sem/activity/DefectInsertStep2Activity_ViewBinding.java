/*
 * Finds the layout's views, stores them in DefectInsertStep2Activity's fields, and routes clicks
 * on hx_choose, history, next and pre to the methods of the same names. The routing goes through
 * ButterKnife debouncing listeners, which drop rapid repeat clicks. unbind() clears those fields
 * and listeners, and a second call throws.
 */
package com.ixvenor.sem.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixvenor.sem.R;
import com.ixvenor.sem.view.TopicScrollView;

public class DefectInsertStep2Activity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); that null is what marks the bindings as cleared.
   */
  private DefectInsertStep2Activity target;

  private View view2131296406;

  private View view2131296498;

  private View view2131296532;

  private View view2131296412;

  /**
   * Uses the activity window's decor view as the root that all IDs are looked up in.
   */
  public DefectInsertStep2Activity_ViewBinding(DefectInsertStep2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DefectInsertStep2Activity_ViewBinding(final DefectInsertStep2Activity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is absent; the quoted string names the field in that
    // error.
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", TopicScrollView.class);
    target.drawing_title = Utils.findRequiredViewAsType(source, R.id.drawing_title, "field 'drawing_title'", TextView.class);
    // The PhotoView is found under the layout ID flag, not under its field name.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.flag, "field 'mPhotoView'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.hx_choose, "field 'hx_choose' and method 'hx_choose'");
    target.hx_choose = Utils.castView(view, R.id.hx_choose, "field 'hx_choose'", TextView.class);
    // The view is kept so unbind() can remove its click listener.
    view2131296412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hx_choose();
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "field 'history' and method 'history'");
    target.history = Utils.castView(view, R.id.history, "field 'history'", TextView.class);
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.history();
      }
    });
    // next and pre have click handlers only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.next, "method 'next'");
    view2131296498 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.pre, "method 'pre'");
    view2131296532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pre();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the fields below can still be reset.
    DefectInsertStep2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scroll = null;
    target.drawing_title = null;
    target.mPhotoView = null;
    target.hx_choose = null;
    target.history = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // into the activity.
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
    view2131296498.setOnClickListener(null);
    view2131296498 = null;
    view2131296532.setOnClickListener(null);
    view2131296532 = null;
  }
}
