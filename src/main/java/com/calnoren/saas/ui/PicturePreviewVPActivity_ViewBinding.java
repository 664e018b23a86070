/*
 * Binds PicturePreviewVPActivity's cover pager, close view and title text to its fields. No click
 * listeners are attached here, so unbind only clears the fields.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;
import com.calnoren.saas.view.viewpager.CoverFlowViewPager;

public class PicturePreviewVPActivity_ViewBinding implements Unbinder {
  private PicturePreviewVPActivity target;

  public PicturePreviewVPActivity_ViewBinding(PicturePreviewVPActivity target) {
    // Looks up the views under the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PicturePreviewVPActivity_ViewBinding(PicturePreviewVPActivity target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", CoverFlowViewPager.class);
    // layout_close is kept as a plain View without a type cast.
    target.layout_close = Utils.findRequiredView(source, R.id.layout_close, "field 'layout_close'");
    target.navbar_title_text = Utils.findRequiredViewAsType(source, R.id.navbar_title_text, "field 'navbar_title_text'", TextView.class);
  }

  @Override
  public void unbind() {
    PicturePreviewVPActivity target = this.target;
    // Throws on a second unbind call, so the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.layout_close = null;
    target.navbar_title_text = null;
  }
}
