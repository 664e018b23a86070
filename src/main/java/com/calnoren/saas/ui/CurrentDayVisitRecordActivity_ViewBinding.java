/*
 * Binds CurrentDayVisitRecordActivity's RecyclerView field to R.id.ry_visit_record in a given view
 * hierarchy, by default the activity window's decor view, and clears the field on unbind.
 */
package com.calnoren.saas.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class CurrentDayVisitRecordActivity_ViewBinding implements Unbinder {
  private CurrentDayVisitRecordActivity target;

  @UiThread
  public CurrentDayVisitRecordActivity_ViewBinding(CurrentDayVisitRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurrentDayVisitRecordActivity_ViewBinding(CurrentDayVisitRecordActivity target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView.
    target.ry_visit_record = Utils.findRequiredViewAsType(source, R.id.ry_visit_record, "field 'ry_visit_record'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrentDayVisitRecordActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ry_visit_record = null;
  }
}
