/*
 * Binds the three views of the message-settings screen into MsgSettingActivity's fields and clears
 * them again. The constructor looks each view up by id under a root view, and unbind nulls the
 * same fields so the activity stops holding them after teardown.
 */
package com.calnoren.saas.mvp.message;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class MsgSettingActivity_ViewBinding implements Unbinder {
  private MsgSettingActivity target;

  /**
   * Uses the window's decor view as root, so the content view must already be set or the required
   * lookups below fail.
   */
  public MsgSettingActivity_ViewBinding(MsgSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MsgSettingActivity_ViewBinding(MsgSettingActivity target, View source) {
    this.target = target;

    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollView, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mRvMsgSettingTodo = Utils.findRequiredViewAsType(source, R.id.rv_msg_setting_todo, "field 'mRvMsgSettingTodo'", RecyclerView.class);
    target.mRvMsgSettingNotification = Utils.findRequiredViewAsType(source, R.id.rv_msg_setting_notification, "field 'mRvMsgSettingNotification'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MsgSettingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScrollView = null;
    target.mRvMsgSettingTodo = null;
    target.mRvMsgSettingNotification = null;
  }
}
