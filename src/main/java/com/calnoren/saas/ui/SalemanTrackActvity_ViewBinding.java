/*
 * Binds the track activity's views and click handlers to the activity, and undoes that binding
 * later. The constructor looks up each view by id in a root view, stores it in the activity's
 * fields, and wires seven views to the activity's single onClick through debounced listeners.
 * unbind clears those fields and detaches the listeners, and it may run only once per binding. The
 * binding must be made after the activity's layout is set, because a missing id makes the lookup
 * throw.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.calnoren.saas.R;

public class SalemanTrackActvity_ViewBinding implements Unbinder {
  private SalemanTrackActvity target;

  /**
   * Only views that get a click listener are kept here, so unbind can detach the listener; views
   * bound only to activity fields are not kept.
   */
  private View mapPlayView;

  private View dateView;

  private View layoutBackView;

  private View layoutRightView;

  private View layoutSearchView;

  private View layoutLeftView;

  private View mapIntrView;

  public SalemanTrackActvity_ViewBinding(SalemanTrackActvity target) {
    // Uses the window's decor view as the root, so setContentView must already have run or the
    // required lookups find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  public SalemanTrackActvity_ViewBinding(final SalemanTrackActvity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if this id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_map_play, "field 'iv_map_play' and method 'onClick'");
    target.iv_map_play = Utils.castView(view, R.id.iv_map_play, "field 'iv_map_play'", ImageView.class);
    mapPlayView = view;
    // The ButterKnife debouncing listener ignores further clicks until the current one has been
    // handled, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.ry_track = Utils.findRequiredViewAsType(source, R.id.ry_track, "field 'ry_track'", RecyclerView.class);
    target.ry_saleman = Utils.findRequiredViewAsType(source, R.id.ry_saleman, "field 'ry_saleman'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'onClick'");
    target.tv_date = Utils.castView(view, R.id.tv_date, "field 'tv_date'", TextView.class);
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_time_rang = Utils.findRequiredViewAsType(source, R.id.tv_time_rang, "field 'tv_time_rang'", TextView.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.layout_stay = Utils.findRequiredView(source, R.id.layout_stay, "field 'layout_stay'");
    // These views get only a click handler and no activity field; onClick tells them apart by the
    // view passed in.
    view = Utils.findRequiredView(source, R.id.layout_back, "method 'onClick'");
    layoutBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_right, "method 'onClick'");
    layoutRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onClick'");
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_left, "method 'onClick'");
    layoutLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map_intr, "method 'onClick'");
    mapIntrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied and the field nulled before anything else, so a second unbind finds
    // null and throws instead of clearing twice.
    SalemanTrackActvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_map_play = null;
    target.mMapView = null;
    target.ry_track = null;
    target.ry_saleman = null;
    target.tv_date = null;
    target.tv_time = null;
    target.tv_time_rang = null;
    target.layout_stay = null;

    // Detaching each anonymous listener drops its reference to the activity before the view
    // reference is released.
    mapPlayView.setOnClickListener(null);
    mapPlayView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    layoutBackView.setOnClickListener(null);
    layoutBackView = null;
    layoutRightView.setOnClickListener(null);
    layoutRightView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
    layoutLeftView.setOnClickListener(null);
    layoutLeftView = null;
    mapIntrView.setOnClickListener(null);
    mapIntrView = null;
  }
}
