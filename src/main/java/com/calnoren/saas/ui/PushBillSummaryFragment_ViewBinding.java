/*
 * Connects the fragment's annotated fields to the views in its inflated layout and sends clicks on
 * rb_all and btn_send to onViewClicked through debouncing listeners. The constructor fails at once
 * when a required view is missing or has the wrong type. unbind nulls the fields, detaches the
 * listeners and can run only once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;

public class PushBillSummaryFragment_ViewBinding implements Unbinder {
  private PushBillSummaryFragment target;

  /**
   * Both click views are kept so unbind can detach their listeners after the fragment's fields are
   * cleared.
   */
  private View rbAllView;

  private View btnSendView;

  public PushBillSummaryFragment_ViewBinding(final PushBillSummaryFragment target, View source) {
    this.target = target;

    target.mSwipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipyrefreshlayout'", SwipyRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recylerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rb_all, "field 'mRbAll' and method 'onViewClicked'");
    target.mRbAll = Utils.castView(view, R.id.rb_all, "field 'mRbAll'", CheckBox.class);
    rbAllView = view;
    // The fragment's initView later replaces this listener on rb_all, so only the btn_send
    // listener stays in effect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onViewClicked'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSelecCountHint = Utils.findRequiredViewAsType(source, R.id.tv_select_count_hint, "field 'mTvSelecCountHint'", TextView.class);
    target.layout_bottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layout_bottom'");
  }

  @Override
  public void unbind() {
    PushBillSummaryFragment target = this.target;
    // A second call throws because target has already been cleared; clearing it first stops this
    // binding from keeping the fragment reachable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipyrefreshlayout = null;
    target.mRecyclerView = null;
    target.mRbAll = null;
    target.mBtnSend = null;
    target.mTvSelecCountHint = null;
    target.layout_bottom = null;

    rbAllView.setOnClickListener(null);
    rbAllView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
