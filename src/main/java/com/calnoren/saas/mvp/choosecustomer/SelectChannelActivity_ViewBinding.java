/*
 * Connects SelectChannelActivity to its layout. It assigns the title TextView and attaches click
 * handlers that call goBack and selected. It keeps the clicked views so unbind can detach the
 * handlers again.
 */
package com.calnoren.saas.mvp.choosecustomer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectChannelActivity_ViewBinding implements Unbinder {
  private SelectChannelActivity target;

  private View view2131231130;

  private View view2131231399;

  /**
   * Uses the window's decor view as the root to search, so the activity's content must already be
   * set.
   */
  public SelectChannelActivity_ViewBinding(SelectChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup fails at once with the quoted field or method name if the id is missing
   * from the layout.
   */
  public SelectChannelActivity_ViewBinding(final SelectChannelActivity target, View source) {
    this.target = target;

    View view;
    target.navbar_title_text = Utils.findRequiredViewAsType(source, R.id.navbar_title_text, "field 'navbar_title_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'goBack'");
    view2131231130 = view;
    // Debounced listener, so rapid repeated taps on back do not call goBack repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'selected'");
    view2131231399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selected();
      }
    });
  }

  /**
   * One-shot: a second call throws because target was cleared on the first. Detaching listeners
   * keeps the views from referencing the activity afterwards.
   */
  @Override
  public void unbind() {
    SelectChannelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navbar_title_text = null;

    view2131231130.setOnClickListener(null);
    view2131231130 = null;
    view2131231399.setOnClickListener(null);
    view2131231399 = null;
  }
}
