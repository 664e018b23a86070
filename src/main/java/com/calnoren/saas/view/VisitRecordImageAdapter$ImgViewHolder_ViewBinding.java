/*
 * Binds the four views of the image item holder by id, so the holder's fields are filled when it
 * is built. unbind clears them, and it may run only once.
 */
package com.calnoren.saas.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class VisitRecordImageAdapter$ImgViewHolder_ViewBinding implements Unbinder {
  private VisitRecordImageAdapter.ImgViewHolder target;

  public VisitRecordImageAdapter$ImgViewHolder_ViewBinding(VisitRecordImageAdapter.ImgViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type. The quoted
    // field name is used only in that error message.
    target.picImg = Utils.findRequiredViewAsType(source, R.id.pic_img, "field 'picImg'", ImageView.class);
    target.countLayout = Utils.findRequiredViewAsType(source, R.id.brand_item_count_layout, "field 'countLayout'", LinearLayout.class);
    target.picCountTxt = Utils.findRequiredViewAsType(source, R.id.count_of_brand_pic_txt, "field 'picCountTxt'", TextView.class);
    target.brandNameTxt = Utils.findRequiredViewAsType(source, R.id.brand_name_txt, "field 'brandNameTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitRecordImageAdapter.ImgViewHolder target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picImg = null;
    target.countLayout = null;
    target.picCountTxt = null;
    target.brandNameTxt = null;
  }
}
