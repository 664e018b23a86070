/*
 * Binds purchase bill detail rows into a list. Each row shows the goods name, the quantity with
 * its unit, and the price and subtotal, which become "--" without the price-preview right. An
 * optional second line holds the production date and remark, and a discount badge appears when the
 * company turns that option on. The row at selectItem, set by the caller, gets a highlight
 * background and every other row is reset to white.
 */
package com.calnoren.saas.mvp.purchase;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseAdapter;
import com.calnoren.saas.mvp.IHodlerHelper;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.right.RightManger;

import java.util.List;

public class PurchaseBillDetailAdapter extends
        IBaseAdapter<PurchaseBillDetail> {

    /**
     * Position of the highlighted row, or null when no row is highlighted.
     */
    private Integer selectItem;

    public Integer getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(Integer selectItem) {
        this.selectItem = selectItem;
    }

    public PurchaseBillDetailAdapter(Context context,
                                     List<PurchaseBillDetail> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(IHodlerHelper viewHolderHelper,
                        View convertView, PurchaseBillDetail item, int position) {
        if (item == null) {
            return;
        }

        View twolayout = viewHolderHelper.getView(R.id.layout_tow);

        String remark = item.getRemark();
        String date = item.getProductionDate();

        // The second line is hidden only when the remark is empty, the date is empty or one of the
        // two epoch forms (treated as unset), and the rate is null or 0. A rate of 1 therefore
        // keeps the line visible even though no badge is shown.
        if (StringUtils.isEmpty(remark) && (StringUtils.isEmpty(date) || date.equals("1970-01-01") || date.equals("19700101"))
                && (item.getPriceDiscountRate()==null || item.getPriceDiscountRate() == 0) ) {
            twolayout.setVisibility(View.GONE);
        } else {
            twolayout.setVisibility(View.VISIBLE);
        }

        // The 0.0001 tolerance treats rates near 1 as full price. For a rate of 0.85, the value is
        // multiplied by 10 to 8.5 before formatting and the 折 suffix is added.
        if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount() && item.getPriceDiscountRate() != null
                && (Math.abs(item.getPriceDiscountRate() - 1) > 0.0001)) {
            viewHolderHelper.getView(R.id.mark_discount).setVisibility(View.VISIBLE);
            viewHolderHelper.setText(R.id.mark_discount,
                    NumberUtils.formatMax2(item.getPriceDiscountRate() * 10) + "折");
        } else {
            viewHolderHelper.getView(R.id.mark_discount).setVisibility(View.GONE);
        }

        viewHolderHelper.setText(R.id.name, item.getGoodsName());
        // The right is read once and gates both the price and the subtotal.
        boolean hasPrice = RightManger.hasPurchaseBillPricePreview();

        if (hasPrice) {
            viewHolderHelper.setText(R.id.price, Utils.formatMoneyByCutZero_4Decimal(item.getRealPrice()));
        } else {
            viewHolderHelper.setText(R.id.price, "--");
        }

        viewHolderHelper.setText(R.id.num, item.getQuantity() + " " + item.getCurrUnitName());
        if (hasPrice) {
            viewHolderHelper.setText(R.id.total, Utils.formatMoney(item.getSubAmount()));
        } else {
            viewHolderHelper.setText(R.id.total, "--");
        }
        viewHolderHelper.setText(R.id.tv_date, date);
        viewHolderHelper.setText(R.id.tv_remark, remark);

        // Same unset-date test as above; INVISIBLE keeps the slot so the remark does not move.
        if (StringUtils.isEmpty(date) || date.equals("1970-01-01") || date.equals("19700101")) {
            viewHolderHelper.getView(R.id.tv_date).setVisibility(View.INVISIBLE);
        } else {
            viewHolderHelper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(remark)) {
            viewHolderHelper.getView(R.id.tv_remark).setVisibility(View.INVISIBLE);
        }else {
            viewHolderHelper.getView(R.id.tv_remark).setVisibility(View.VISIBLE);
        }

        // selectItem is unboxed for the comparison, so values are compared; the else branch clears
        // highlights left on recycled views.
        if (selectItem != null && selectItem == position) {
            viewHolderHelper.getConvertView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.item_bg_pressed3));
        } else {
            viewHolderHelper.getConvertView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }
}
