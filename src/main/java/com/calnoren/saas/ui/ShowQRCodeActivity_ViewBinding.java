/*
 * Binds ShowQRCodeActivity's four view fields. The QR image is only looked up, while the close
 * icon, the code container and the root also get debounced click listeners that forward to
 * onViewClicked. Those three views are kept in fields so unbind can remove their listeners after
 * nulling the activity's fields; a second unbind throws.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class ShowQRCodeActivity_ViewBinding implements Unbinder {
  private ShowQRCodeActivity target;

  private View view7f090245;

  private View view7f0904a5;

  private View view7f0904a7;

  public ShowQRCodeActivity_ViewBinding(ShowQRCodeActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ShowQRCodeActivity_ViewBinding(final ShowQRCodeActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the description text if the layout lacks this id.
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvQrCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    view7f090245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
  }

  @Override
  public void unbind() {
    ShowQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvQrCode = null;
    target.mIvClose = null;
    target.mRlQrCodeRoot = null;
    target.mRlRoot = null;

    // Detaching the listeners drops the anonymous classes' references back to the activity.
    view7f090245.setOnClickListener(null);
    view7f090245 = null;
    view7f0904a5.setOnClickListener(null);
    view7f0904a5 = null;
    view7f0904a7.setOnClickListener(null);
    view7f0904a7 = null;
  }
}
