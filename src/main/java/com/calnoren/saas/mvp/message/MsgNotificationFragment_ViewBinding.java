/*
 * Connects MsgNotificationFragment's four @BindView fields to views in its inflated layout and
 * clears them again. The constructor is reached through ButterKnife.bind in onCreateView. It looks
 * up each id with findRequiredViewAsType, which fails when a view is missing or has the wrong
 * type. unbind, called from onDestroyView, sets the four fields to null.
 */
package com.calnoren.saas.mvp.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class MsgNotificationFragment_ViewBinding implements Unbinder {
  private MsgNotificationFragment target;

  public MsgNotificationFragment_ViewBinding(MsgNotificationFragment target, View source) {
    this.target = target;

    target.mIvNoNotification = Utils.findRequiredViewAsType(source, R.id.iv_no_notification, "field 'mIvNoNotification'", ImageView.class);
    target.mTvNoNotification = Utils.findRequiredViewAsType(source, R.id.tv_no_notification, "field 'mTvNoNotification'", TextView.class);
    target.mRvNotifications = Utils.findRequiredViewAsType(source, R.id.rv_notifications, "field 'mRvNotifications'", RecyclerView.class);
    target.mSwipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipyRefreshLayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MsgNotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the IllegalStateException guard
    // above.
    this.target = null;

    target.mIvNoNotification = null;
    target.mTvNoNotification = null;
    target.mRvNotifications = null;
    target.mSwipyRefreshLayout = null;
  }
}
