/*
 * Wires ShowPushBillActivity's annotated fields and click handler to the inflated views. The
 * constructor looks up twelve required views in source and casts each into the activity's field.
 * Six of them also get a click listener that forwards to onViewClicked, and those six views are
 * kept in the view fields so unbind can detach the listeners. unbind nulls every field and
 * listener, and it can run only once.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class ShowPushBillActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null also marks the binding as
   * already cleared.
   */
  private ShowPushBillActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other five view fields below
   * serve the same role.
   */
  private View view7f090245;

  private View view7f0904a5;

  private View view7f0904a7;

  private View view7f09023a;

  private View view7f090710;

  private View view7f090236;

  /**
   * Uses the window's decor view as the root, so each id is searched for across the activity's
   * whole view tree.
   */
  public ShowPushBillActivity_ViewBinding(ShowPushBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowPushBillActivity_ViewBinding(final ShowPushBillActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description text when the id is absent, so a layout missing
    // any of these ids stops binding at that point.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    view7f090245 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, then passes the clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mLlHint = Utils.findRequiredViewAsType(source, R.id.ll_hint, "field 'mLlHint'", LinearLayout.class);
    target.mEtDays = Utils.findRequiredViewAsType(source, R.id.et_days, "field 'mEtDays'", EditText.class);
    target.mLlDays = Utils.findRequiredViewAsType(source, R.id.ll_days, "field 'mLlDays'", LinearLayout.class);
    target.mTvPushHint = Utils.findRequiredViewAsType(source, R.id.tv_push_hint, "field 'mTvPushHint'", TextView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_qr_code_root, "field 'mRlQrCodeRoot' and method 'onViewClicked'");
    target.mRlQrCodeRoot = Utils.castView(view, R.id.rl_qr_code_root, "field 'mRlQrCodeRoot'", RelativeLayout.class);
    view7f0904a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_root, "field 'mRlRoot' and method 'onViewClicked'");
    target.mRlRoot = Utils.castView(view, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    view7f0904a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_auto_push, "field 'mIvAutoPush' and method 'onViewClicked'");
    target.mIvAutoPush = Utils.castView(view, R.id.iv_auto_push, "field 'mIvAutoPush'", ImageView.class);
    view7f09023a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_push, "field 'mTvPush' and method 'onViewClicked'");
    target.mTvPush = Utils.castView(view, R.id.tv_push, "field 'mTvPush'", TextView.class);
    view7f090710 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_approve_push, "field 'mIvApprovePush' and method 'onViewClicked'");
    target.mIvApprovePush = Utils.castView(view, R.id.iv_approve_push, "field 'mIvApprovePush'", ImageView.class);
    view7f090236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShowPushBillActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvClose = null;
    target.mRlTitle = null;
    target.mLlHint = null;
    target.mEtDays = null;
    target.mLlDays = null;
    target.mTvPushHint = null;
    target.mLlBottom = null;
    target.mRlQrCodeRoot = null;
    target.mRlRoot = null;
    target.mIvAutoPush = null;
    target.mTvPush = null;
    target.mIvApprovePush = null;

    // Detaching the listeners drops the anonymous classes' references back to the activity.
    view7f090245.setOnClickListener(null);
    view7f090245 = null;
    view7f0904a5.setOnClickListener(null);
    view7f0904a5 = null;
    view7f0904a7.setOnClickListener(null);
    view7f0904a7 = null;
    view7f09023a.setOnClickListener(null);
    view7f09023a = null;
    view7f090710.setOnClickListener(null);
    view7f090710 = null;
    view7f090236.setOnClickListener(null);
    view7f090236 = null;
  }
}
