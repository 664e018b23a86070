/*
 * Binds the picture cell holder's views: the constructor finds the container, picture and
 * selection views by id and stores them in the holder's fields, throwing if any is missing or of
 * the wrong type, and unbind clears those fields again.
 */
package com.calnoren.saas.mvp.visit.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class BrandPictureAdapter$CustomerVisitPicViewHolder_ViewBinding implements Unbinder {
  private BrandPictureAdapter.CustomerVisitPicViewHolder target;

  public BrandPictureAdapter$CustomerVisitPicViewHolder_ViewBinding(
      BrandPictureAdapter.CustomerVisitPicViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'container'", RelativeLayout.class);
    target.picImg = Utils.findRequiredViewAsType(source, R.id.pic_img, "field 'picImg'", ImageView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_icon, "field 'selectImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    BrandPictureAdapter.CustomerVisitPicViewHolder target = this.target;
    // target is set to null right below, so a second unbind call always ends here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.picImg = null;
    target.selectImg = null;
  }
}
