/*
 * Binds the views of a CloudBillActivity's layout onto the activity's fields and sends clicks on
 * nine of those views to its single onViewClicked method. The constructor finds each view by id
 * under the source view, casts it to the field's type and stores it on the target. For each
 * clickable view it also keeps the view in a field of its own, so unbind can later detach the
 * listener. unbind clears the target's view fields and then the listeners, and it can run only
 * once. A second call throws.
 */
package com.calnoren.saas.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.calnoren.saas.R;
import com.calnoren.saas.right.view.TextViewOnRight;
import com.calnoren.saas.view.dropdownmenu.DropDownMenu;

public class CloudBillActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the activity's fields; unbind sets it to null, which also marks
   * the bindings as cleared.
   */
  private CloudBillActivity target;

  /**
   * Each clickable view is kept here as well as on the target, because unbind nulls the target's
   * fields before it removes the listeners and still needs these references.
   */
  private View navbarBackBtnClickView;

  private View rbDealTimeClickView;

  private View rbSendTimeClickView;

  private View tvTimeEndClickView;

  private View tvTimeStartClickView;

  private View tvCustomerClickView;

  private View ivClearCustomerClickView;

  private View ivSearchClickView;

  private View btnSendClickView;

  /**
   * The window's decor view is the search root, so every id is looked up across the whole window;
   * the activity's content must already be set, or the lookups below fail.
   */
  public CloudBillActivity_ViewBinding(CloudBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CloudBillActivity_ViewBinding(final CloudBillActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent or the view is not of the given class,
    // and the quoted text names the field in that failure's message.
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.drop_menu, "field 'mDropDownMenu'", DropDownMenu.class);
    // A clickable view is found once as a plain View and then cast, so the same instance backs
    // both the field and the listener; the message names the method too, since a missing view
    // breaks both.
    view = Utils.findRequiredView(source, R.id.navbar_back_btn, "field 'mNavbarBackBtn' and method 'onViewClicked'");
    target.mNavbarBackBtn = Utils.castView(view, R.id.navbar_back_btn, "field 'mNavbarBackBtn'", TextView.class);
    navbarBackBtnClickView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick, so
    // onViewClicked is not run again for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine clickable views call this one method with the clicked view, so the activity
        // must tell them apart itself, for example by id.
        target.onViewClicked(p0);
      }
    });
    target.mNavbarTitleText = Utils.findRequiredViewAsType(source, R.id.navbar_title_text, "field 'mNavbarTitleText'", TextView.class);
    target.mNavbarTitleTextSmall = Utils.findRequiredViewAsType(source, R.id.navbar_title_text_small, "field 'mNavbarTitleTextSmall'", TextView.class);
    target.mNavbarRightBtn = Utils.findRequiredViewAsType(source, R.id.navbar_right_btn, "field 'mNavbarRightBtn'", TextViewOnRight.class);
    target.mNavbarRightMore = Utils.findRequiredViewAsType(source, R.id.navbar_right_more, "field 'mNavbarRightMore'", ImageButton.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollView, "field 'mNestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.rb_deal_time, "field 'mRbDealTime' and method 'onViewClicked'");
    target.mRbDealTime = Utils.castView(view, R.id.rb_deal_time, "field 'mRbDealTime'", RadioButton.class);
    rbDealTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_send_time, "field 'mRbSendTime' and method 'onViewClicked'");
    target.mRbSendTime = Utils.castView(view, R.id.rb_send_time, "field 'mRbSendTime'", RadioButton.class);
    rbSendTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_end, "field 'mTvTimeEnd' and method 'onViewClicked'");
    target.mTvTimeEnd = Utils.castView(view, R.id.tv_time_end, "field 'mTvTimeEnd'", TextView.class);
    tvTimeEndClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_start, "field 'mTvTimeStart' and method 'onViewClicked'");
    target.mTvTimeStart = Utils.castView(view, R.id.tv_time_start, "field 'mTvTimeStart'", TextView.class);
    tvTimeStartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_customer, "field 'mTvCustomer' and method 'onViewClicked'");
    target.mTvCustomer = Utils.castView(view, R.id.tv_customer, "field 'mTvCustomer'", TextView.class);
    tvCustomerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_customer, "field 'mIvClearCustomer' and method 'onViewClicked'");
    target.mIvClearCustomer = Utils.castView(view, R.id.iv_clear_customer, "field 'mIvClearCustomer'", ImageView.class);
    ivClearCustomerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlSeleCoustom = Utils.findRequiredViewAsType(source, R.id.ll_sele_coustom, "field 'mLlSeleCoustom'", LinearLayout.class);
    target.mRlSelectCustom = Utils.findRequiredViewAsType(source, R.id.rl_select_custom, "field 'mRlSelectCustom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'mIvSearch' and method 'onViewClicked'");
    target.mIvSearch = Utils.castView(view, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    ivSearchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSwipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'mSwipyrefreshlayout'", SwipyRefreshLayout.class);
    target.mRvBills = Utils.findRequiredViewAsType(source, R.id.rv_bills, "field 'mRvBills'", RecyclerView.class);
    // The id rb_all is bound to a CheckBox field, so the layout must keep a CheckBox under that id
    // or the cast fails.
    target.mCbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'mCbAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onViewClicked'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", Button.class);
    btnSendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method can still reach the
    // activity.
    CloudBillActivity target = this.target;
    // After a first unbind the click-view fields are null, so without this guard a second call
    // would throw NullPointerException at setOnClickListener instead of this clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to its views, so the view tree can be released
    // even while the activity object is still reachable.
    target.mRlRoot = null;
    target.mDropDownMenu = null;
    target.mNavbarBackBtn = null;
    target.mNavbarTitleText = null;
    target.mNavbarTitleTextSmall = null;
    target.mNavbarRightBtn = null;
    target.mNavbarRightMore = null;
    target.mNestedScrollView = null;
    target.mRbDealTime = null;
    target.mRbSendTime = null;
    target.mTvTimeEnd = null;
    target.mTvTimeStart = null;
    target.mTvCustomer = null;
    target.mIvClearCustomer = null;
    target.mLlSeleCoustom = null;
    target.mRlSelectCustom = null;
    target.mIvSearch = null;
    target.mSwipyrefreshlayout = null;
    target.mRvBills = null;
    target.mCbAll = null;
    target.mBtnSend = null;
    target.mLlBottom = null;

    // Each anonymous listener holds the target activity, so the listener is removed to keep a view
    // that outlives the binding from keeping the activity reachable.
    navbarBackBtnClickView.setOnClickListener(null);
    navbarBackBtnClickView = null;
    rbDealTimeClickView.setOnClickListener(null);
    rbDealTimeClickView = null;
    rbSendTimeClickView.setOnClickListener(null);
    rbSendTimeClickView = null;
    tvTimeEndClickView.setOnClickListener(null);
    tvTimeEndClickView = null;
    tvTimeStartClickView.setOnClickListener(null);
    tvTimeStartClickView = null;
    tvCustomerClickView.setOnClickListener(null);
    tvCustomerClickView = null;
    ivClearCustomerClickView.setOnClickListener(null);
    ivClearCustomerClickView = null;
    ivSearchClickView.setOnClickListener(null);
    ivSearchClickView = null;
    btnSendClickView.setOnClickListener(null);
    btnSendClickView = null;
  }
}
