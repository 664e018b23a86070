/*
 * Binds the single image view of a picture list item into its holder by id and clears it on
 * unbind. unbind() may run only once per instance, because a second call finds target already null
 * and throws.
 */
package com.calnoren.saas.mvp.visit.model;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class VisitPictureAdapter$CustomerVisitPicViewHolder_ViewBinding implements Unbinder {
  private VisitPictureAdapter.CustomerVisitPicViewHolder target;

  @UiThread
  public VisitPictureAdapter$CustomerVisitPicViewHolder_ViewBinding(
      VisitPictureAdapter.CustomerVisitPicViewHolder target, View source) {
    this.target = target;

    // Throws, naming the field in the message, if iv_pic is absent from source or is not an
    // ImageView.
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitPictureAdapter.CustomerVisitPicViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPic = null;
  }
}
