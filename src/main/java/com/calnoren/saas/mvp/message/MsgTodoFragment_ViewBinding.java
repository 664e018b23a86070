/*
 * Binds the empty-state image and text, the to-do list and the swipe-refresh layout of
 * MsgTodoFragment to views under the fragment's inflated root, and nulls them on unbind. Only the
 * two-argument constructor exists, matching the fragment's bind call with its own view.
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

public class MsgTodoFragment_ViewBinding implements Unbinder {
  private MsgTodoFragment target;

  public MsgTodoFragment_ViewBinding(MsgTodoFragment target, View source) {
    this.target = target;

    target.mIvNoTodo = Utils.findRequiredViewAsType(source, R.id.iv_no_todo, "field 'mIvNoTodo'", ImageView.class);
    target.mTvNoTodo = Utils.findRequiredViewAsType(source, R.id.tv_no_todo, "field 'mTvNoTodo'", TextView.class);
    target.mRvMsgTodo = Utils.findRequiredViewAsType(source, R.id.rv_msg_todo, "field 'mRvMsgTodo'", RecyclerView.class);
    target.mSwipyRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipyRefreshLayout'", SwipyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MsgTodoFragment target = this.target;
    // Guards against a second unbind; the fields nulled below are what updateHint and
    // setRefreshing check before touching views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNoTodo = null;
    target.mTvNoTodo = null;
    target.mRvMsgTodo = null;
    target.mSwipyRefreshLayout = null;
  }
}
