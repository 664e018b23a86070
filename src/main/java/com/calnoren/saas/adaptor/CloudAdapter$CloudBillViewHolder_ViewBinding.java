/*
 * Butter Knife view binding for CloudAdapter.CloudBillViewHolder. The constructor resolves each
 * annotated field of the holder from the row view by id and assigns it. unbind releases all of
 * those references.
 */
package com.calnoren.saas.adaptor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calnoren.saas.R;

public class CloudAdapter$CloudBillViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. A null value marks the binding as already released.
   */
  private CloudAdapter.CloudBillViewHolder target;

  /**
   * Each lookup is required. If an id is missing or the view has the wrong type, Butter Knife
   * throws, and the quoted field description appears in its message.
   */
  public CloudAdapter$CloudBillViewHolder_ViewBinding(CloudAdapter.CloudBillViewHolder target,
      View source) {
    this.target = target;

    target.mCbSelected = Utils.findRequiredViewAsType(source, R.id.cb_selected, "field 'mCbSelected'", CheckBox.class);
    target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRlRoot'", RelativeLayout.class);
    target.mTvBillNo = Utils.findRequiredViewAsType(source, R.id.tv_bill_no, "field 'mTvBillNo'", TextView.class);
    target.mTvBillType = Utils.findRequiredViewAsType(source, R.id.tv_bill_type, "field 'mTvBillType'", TextView.class);
    target.mTvBillAmount = Utils.findRequiredViewAsType(source, R.id.tv_bill_amount, "field 'mTvBillAmount'", TextView.class);
    target.mTvPayState = Utils.findRequiredViewAsType(source, R.id.tv_pay_state, "field 'mTvPayState'", TextView.class);
    target.mTvCloudRemark = Utils.findRequiredViewAsType(source, R.id.tv_cloud_remark, "field 'mTvCloudRemark'", TextView.class);
    // mDivider is declared as a plain View, so the untyped lookup is used with no cast check.
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mTvBillDealDate = Utils.findRequiredViewAsType(source, R.id.tv_bill_deal_date, "field 'mTvBillDealDate'", TextView.class);
    target.mTvSendCloudDate = Utils.findRequiredViewAsType(source, R.id.tv_send_cloud_date, "field 'mTvSendCloudDate'", TextView.class);
    target.mTvCustomer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'mTvCustomer'", TextView.class);
    target.mTvSalesman = Utils.findRequiredViewAsType(source, R.id.tv_salesman, "field 'mTvSalesman'", TextView.class);
    target.mTvDeliveryMethod = Utils.findRequiredViewAsType(source, R.id.tv_delivery_method, "field 'mTvDeliveryMethod'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
    target.mTvTrackBill = Utils.findRequiredViewAsType(source, R.id.tv_track_bill, "field 'mTvTrackBill'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudAdapter.CloudBillViewHolder target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so a failure midway still
    // leaves the binding marked as released.
    this.target = null;

    target.mCbSelected = null;
    target.mRlRoot = null;
    target.mTvBillNo = null;
    target.mTvBillType = null;
    target.mTvBillAmount = null;
    target.mTvPayState = null;
    target.mTvCloudRemark = null;
    target.mDivider = null;
    target.mTvBillDealDate = null;
    target.mTvSendCloudDate = null;
    target.mTvCustomer = null;
    target.mTvSalesman = null;
    target.mTvDeliveryMethod = null;
    target.mTvRemark = null;
    target.mTvTrackBill = null;
  }
}
