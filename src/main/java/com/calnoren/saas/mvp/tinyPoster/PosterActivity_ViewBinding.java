/*
 * Connects PosterActivity's view fields to views found by id in its layout and attaches two click
 * handlers, then undoes all of it in unbind. The constructor looks up each view under the source
 * view, by default the window's decor view, and stores it in the activity's field. It also keeps
 * the two clicked views so their listeners can be removed later. unbind works once; a second call
 * throws because target has already been cleared.
 */
package com.calnoren.saas.mvp.tinyPoster;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.common.widget.SmoothProgressBar;
import com.calnoren.common.widget.VivoFixedWebView;
import com.calnoren.saas.R;

public class PosterActivity_ViewBinding implements Unbinder {
  private PosterActivity target;

  private View view7f0801e7;

  private View view7f080190;

  public PosterActivity_ViewBinding(PosterActivity target) {
    // The layout must already be set on the window, since every lookup here is required to find
    // its view.
    this(target, target.getWindow().getDecorView());
  }

  public PosterActivity_ViewBinding(final PosterActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", VivoFixedWebView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressbar'", SmoothProgressBar.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_ll, "field 'mErrorView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.reload_bt, "field 'mRetryBtn' and method 'onRetryClicked'");
    target.mRetryBtn = Utils.castView(view, R.id.reload_bt, "field 'mRetryBtn'", Button.class);
    view7f0801e7 = view;
    // Debounced so that a quick repeated tap does not start the retry several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClicked();
      }
    });
    // No activity field stores this view, so it is kept only to detach its listener in unbind.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "method 'onViewClicked'");
    view7f080190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    PosterActivity target = this.target;
    // Guards against unbinding twice, which would otherwise fail on the listener views that were
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressbar = null;
    target.mErrorView = null;
    target.mRetryBtn = null;

    // Removing the listeners drops the anonymous handlers, which hold a reference to the activity.
    view7f0801e7.setOnClickListener(null);
    view7f0801e7 = null;
    view7f080190.setOnClickListener(null);
    view7f080190 = null;
  }
}
