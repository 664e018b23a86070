/*
 * Binds the four views of a message detail row to the holder's fields and clears them again. The
 * constructor looks up each view by id in the source view with findRequiredViewAsType; the
 * description string names the field in the error raised when a view is absent or of another type.
 * unbind drops the holder and nulls every bound field. A second unbind call throws
 * IllegalStateException because target is already null.
 */
package com.calnoren.saas.adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class MessageDetailAdapter$MessageDetailViewHolder_ViewBinding implements Unbinder {
  private MessageDetailAdapter.MessageDetailViewHolder target;

  public MessageDetailAdapter$MessageDetailViewHolder_ViewBinding(
      MessageDetailAdapter.MessageDetailViewHolder target, View source) {
    this.target = target;

    target.mLlMsgRoot = Utils.findRequiredViewAsType(source, R.id.ll_msg_root, "field 'mLlMsgRoot'", LinearLayout.class);
    target.mTvMsgDetailContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_content, "field 'mTvMsgDetailContent'", TextView.class);
    target.mTvMsgDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_time, "field 'mTvMsgDetailTime'", TextView.class);
    target.mIvMsgDetailMore = Utils.findRequiredViewAsType(source, R.id.iv_msg_detail_more, "field 'mIvMsgDetailMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageDetailAdapter.MessageDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMsgRoot = null;
    target.mTvMsgDetailContent = null;
    target.mTvMsgDetailTime = null;
    target.mIvMsgDetailMore = null;
  }
}
