/*
 * Binds MsgDetailActivity's list and refresh-layout fields and its back-button click to views
 * found under a root view, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as that root. Each lookup is required, so a missing view makes construction
 * throw.
 */
package com.calnoren.saas.mvp.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class MsgDetailActivity_ViewBinding implements Unbinder {
  private MsgDetailActivity target;

  private View navbarBackBtn;

  public MsgDetailActivity_ViewBinding(MsgDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MsgDetailActivity_ViewBinding(final MsgDetailActivity target, View source) {
    this.target = target;

    target.mRvMsgDetail = Utils.findRequiredViewAsType(source, R.id.rv_msg_detail, "field 'mRvMsgDetail'", RecyclerView.class);
    target.mSwipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipyrefreshlayout'", SwipyRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'onViewClicked'");
    navbarBackBtn = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so one tap
    // runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MsgDetailActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMsgDetail = null;
    target.mSwipyrefreshlayout = null;

    // Removing the listener drops the view's reference to the activity.
    navbarBackBtn.setOnClickListener(null);
    navbarBackBtn = null;
  }
}
