/*
 * Binds the five views of a message list row to the holder's fields and clears them again. The
 * constructor finds each view by id under the source view with findRequiredViewAsType, using the
 * given field description when a view is absent or of another type. unbind must be called at most
 * once: it drops the holder and nulls each of the five fields, and any later call throws
 * IllegalStateException.
 */
package com.calnoren.saas.adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class MessageListAdapter$MessageListViewHolder_ViewBinding implements Unbinder {
  private MessageListAdapter.MessageListViewHolder target;

  public MessageListAdapter$MessageListViewHolder_ViewBinding(
      MessageListAdapter.MessageListViewHolder target, View source) {
    this.target = target;

    target.mIvMsgIcon = Utils.findRequiredViewAsType(source, R.id.iv_msg_icon, "field 'mIvMsgIcon'", ImageView.class);
    target.mTvMsgHint = Utils.findRequiredViewAsType(source, R.id.tv_msg_hint, "field 'mTvMsgHint'", TextView.class);
    target.mTvMsgName = Utils.findRequiredViewAsType(source, R.id.tv_msg_name, "field 'mTvMsgName'", TextView.class);
    target.mTvMsgContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_content, "field 'mTvMsgContent'", TextView.class);
    target.mTvMsgTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_time, "field 'mTvMsgTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageListAdapter.MessageListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMsgIcon = null;
    target.mTvMsgHint = null;
    target.mTvMsgName = null;
    target.mTvMsgContent = null;
    target.mTvMsgTime = null;
  }
}
