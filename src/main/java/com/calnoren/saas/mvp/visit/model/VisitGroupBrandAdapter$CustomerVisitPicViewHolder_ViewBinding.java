/*
 * Binds the five views of a brand group list item into the holder's fields by looking each up by
 * id in the given root view, and clears them again on unbind. The constructor and unbind() share
 * the target field. unbind() may run only once per instance, because a second call finds target
 * already null and throws IllegalStateException.
 */
package com.calnoren.saas.mvp.visit.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class VisitGroupBrandAdapter$CustomerVisitPicViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind() sets this to null to mark the bindings as
   * cleared.
   */
  private VisitGroupBrandAdapter.CustomerVisitPicViewHolder target;

  @UiThread
  public VisitGroupBrandAdapter$CustomerVisitPicViewHolder_ViewBinding(
      VisitGroupBrandAdapter.CustomerVisitPicViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from source or the view has another type, Utils
    // throws with the quoted field name in the message.
    target.picImg = Utils.findRequiredViewAsType(source, R.id.pic_img, "field 'picImg'", ImageView.class);
    target.countLayout = Utils.findRequiredViewAsType(source, R.id.brand_item_count_layout, "field 'countLayout'", LinearLayout.class);
    target.countTxt = Utils.findRequiredViewAsType(source, R.id.count_of_brand_pic_txt, "field 'countTxt'", TextView.class);
    target.brandNameTxt = Utils.findRequiredViewAsType(source, R.id.brand_name_txt, "field 'brandNameTxt'", TextView.class);
    target.addPicTxt = Utils.findRequiredViewAsType(source, R.id.bottom_add_btn, "field 'addPicTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitGroupBrandAdapter.CustomerVisitPicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the holder's fields so that any later unbind() call fails fast instead of
    // nulling them twice.
    this.target = null;

    target.picImg = null;
    target.countLayout = null;
    target.countTxt = null;
    target.brandNameTxt = null;
    target.addPicTxt = null;
  }
}
