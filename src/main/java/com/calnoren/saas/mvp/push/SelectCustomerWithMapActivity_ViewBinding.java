/*
 * Binds the map selection screen's views to fields in the activity and routes clicks on ten of
 * them to its handler methods. Views with handlers are also kept in this object's own fields. That
 * way unbind can detach their listeners after it nulls the activity's fields. Every lookup is
 * required, so a missing id or a wrong view type throws during construction.
 */
package com.calnoren.saas.mvp.push;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class SelectCustomerWithMapActivity_ViewBinding implements Unbinder {
  private SelectCustomerWithMapActivity target;

  /**
   * Keeps a reference to each view that got a click listener, so unbind can remove that listener.
   */
  private View mBackBtnView;
  private View mShowMapView;
  private View mConsumerListTitleView;
  private View mToBillBtnView;
  private View mSettingImgView;
  private View mChooseConsumerView;
  private View mChooseAreaView;
  private View mChooseRouteView;
  private View mCloseBtnView;
  private View mHelpBtnView;

  public SelectCustomerWithMapActivity_ViewBinding(SelectCustomerWithMapActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public SelectCustomerWithMapActivity_ViewBinding(final SelectCustomerWithMapActivity target,
      View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler. The message passed here names
    // both, for the exception thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'backBtn' and method 'onBackClick'");
    target.backBtn = Utils.castView(view, R.id.navbar_back_btn, "field 'backBtn'", TextView.class);
    mBackBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the main thread has run
    // its re-enable message. This means a fast double tap fires onBackClick only once, and the
    // same holds for each listener below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // Views that only need a field, with no click handler, are looked up and cast in one step.
    target.mTitleContaintLayout = Utils.findRequiredViewAsType(source, R.id.title_containt, "field 'mTitleContaintLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.show_map, "field 'mShowMap' and method 'onShowMapClick'");
    target.mShowMap = Utils.castView(view, R.id.show_map, "field 'mShowMap'", TextView.class);
    mShowMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMapClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.consumer_list_text, "field 'mConsumerListTitle' and method 'onConsumerListClick'");
    target.mConsumerListTitle = Utils.castView(view, R.id.consumer_list_text, "field 'mConsumerListTitle'", TextView.class);
    mConsumerListTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConsumerListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_be_bill_txt, "field 'mToBillBtn' and method 'onToBillClick'");
    target.mToBillBtn = Utils.castView(view, R.id.to_be_bill_txt, "field 'mToBillBtn'", TextView.class);
    mToBillBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToBillClick();
      }
    });
    target.mAllStoresTxt = Utils.findRequiredViewAsType(source, R.id.all_stores, "field 'mAllStoresTxt'", TextView.class);
    target.mALLAmountTxt = Utils.findRequiredViewAsType(source, R.id.all_amount, "field 'mALLAmountTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_img, "field 'mSettingImg' and method 'onSettingClick'");
    target.mSettingImg = Utils.castView(view, R.id.setting_img, "field 'mSettingImg'", ImageView.class);
    mSettingImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_consumer, "field 'mChooseConsumer' and method 'onChooseConsumerClick'");
    target.mChooseConsumer = Utils.castView(view, R.id.choose_consumer, "field 'mChooseConsumer'", TextView.class);
    mChooseConsumerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseConsumerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_area, "field 'mChooseArea' and method 'onChooseAreaClick'");
    target.mChooseArea = Utils.castView(view, R.id.choose_area, "field 'mChooseArea'", TextView.class);
    mChooseAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseAreaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_route, "field 'mChooseRoute' and method 'onChooseRouteClick'");
    target.mChooseRoute = Utils.castView(view, R.id.choose_route, "field 'mChooseRoute'", TextView.class);
    mChooseRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseRouteClick();
      }
    });
    target.mNoAddressLayout = Utils.findRequiredViewAsType(source, R.id.no_address_layout, "field 'mNoAddressLayout'", LinearLayout.class);
    target.mNumOfNoAddressTxt = Utils.findRequiredViewAsType(source, R.id.num_no_address_txt, "field 'mNumOfNoAddressTxt'", TextView.class);
    // A click on the close image calls onNoAddressLayoutClick. Its name does not match the view's
    // name.
    view = Utils.findRequiredView(source, R.id.closeBtn, "field 'mCloseBtn' and method 'onNoAddressLayoutClick'");
    target.mCloseBtn = Utils.castView(view, R.id.closeBtn, "field 'mCloseBtn'", ImageView.class);
    mCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoAddressLayoutClick();
      }
    });
    // Kept as a plain View, with no cast, so any view type at that id is accepted.
    target.mTopSettingLayout = Utils.findRequiredView(source, R.id.top_setting_layout, "field 'mTopSettingLayout'");
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.help_btn, "field 'mHelpBtn' and method 'onHelpBtnClick'");
    target.mHelpBtn = Utils.castView(view, R.id.help_btn, "field 'mHelpBtn'", TextView.class);
    mHelpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    SelectCustomerWithMapActivity target = this.target;
    // Unbinding twice is an error: target is set to null just below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer point at the views once unbinding is
    // done.
    target.backBtn = null;
    target.mTitleContaintLayout = null;
    target.mShowMap = null;
    target.mConsumerListTitle = null;
    target.mToBillBtn = null;
    target.mAllStoresTxt = null;
    target.mALLAmountTxt = null;
    target.mSettingImg = null;
    target.mChooseConsumer = null;
    target.mChooseArea = null;
    target.mChooseRoute = null;
    target.mNoAddressLayout = null;
    target.mNumOfNoAddressTxt = null;
    target.mCloseBtn = null;
    target.mTopSettingLayout = null;
    target.mFrameLayout = null;
    target.mHelpBtn = null;

    // Removes each listener before dropping the reference. The anonymous listeners capture the
    // activity, so this ends those references from the views.
    mBackBtnView.setOnClickListener(null);
    mBackBtnView = null;
    mShowMapView.setOnClickListener(null);
    mShowMapView = null;
    mConsumerListTitleView.setOnClickListener(null);
    mConsumerListTitleView = null;
    mToBillBtnView.setOnClickListener(null);
    mToBillBtnView = null;
    mSettingImgView.setOnClickListener(null);
    mSettingImgView = null;
    mChooseConsumerView.setOnClickListener(null);
    mChooseConsumerView = null;
    mChooseAreaView.setOnClickListener(null);
    mChooseAreaView = null;
    mChooseRouteView.setOnClickListener(null);
    mChooseRouteView = null;
    mCloseBtnView.setOnClickListener(null);
    mCloseBtnView = null;
    mHelpBtnView.setOnClickListener(null);
    mHelpBtnView = null;
  }
}
