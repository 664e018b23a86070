/*
 * Binds the four views of a message-setting row to the view holder's fields and clears them again
 * on unbind. The constructor looks up each view by id under the given root, and the lookup fails
 * if a view is missing or has the wrong type. unbind may run only once for each binding.
 */
package com.calnoren.saas.adaptor;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;
import com.calnoren.saas.view.ExpandableTextView;

public class MessageSettingAdapter$MessageSettingViewHolder_ViewBinding implements Unbinder {
  private MessageSettingAdapter.MessageSettingViewHolder target;

  public MessageSettingAdapter$MessageSettingViewHolder_ViewBinding(MessageSettingAdapter.MessageSettingViewHolder target,
      View source) {
    this.target = target;

    target.mIvMsgIcon = Utils.findRequiredViewAsType(source, R.id.iv_msg_icon, "field 'mIvMsgIcon'", ImageView.class);
    target.mTvMsgName = Utils.findRequiredViewAsType(source, R.id.tv_msg_name, "field 'mTvMsgName'", TextView.class);
    target.mTvMsgContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_content, "field 'mTvMsgContent'", ExpandableTextView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_state, "field 'mSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    MessageSettingAdapter.MessageSettingViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvMsgIcon = null;
    target.mTvMsgName = null;
    target.mTvMsgContent = null;
    target.mSwitch = null;
  }
}
