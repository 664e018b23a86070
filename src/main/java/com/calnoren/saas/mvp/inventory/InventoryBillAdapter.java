/*
 * Binds each detail line of an inventory count bill to a row that shows the goods name, production
 * date, count status, current stock and counted stock. onBindViewHolder checks the position, then
 * initView runs one init method for each part of the row and attaches the listeners. Row taps go
 * to an OnItemClickListener set from outside, and delete taps go to the presenter with the row
 * position. The data list is shared with the base adapter and is swapped wholesale through
 * setData.
 */
package com.calnoren.saas.mvp.inventory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public class InventoryBillAdapter extends IBaseRecylerViewAdapter<InventoryBillDetail> {
    private boolean mIsShowStockNum = false;
    /**
     * Set through setOnItemClickListener. setListener calls it whenever a row is tapped, passing
     * the detail bound to that row.
     */
    private OnItemClickListener mOnItemClickListener;
    private InventoryBillContract.PresenterInterface mPresenter;

    public InventoryBillAdapter(Context ct, boolean isShowStockNum, List<InventoryBillDetail> mDatas, InventoryBillContract.PresenterInterface presenterInterface) {
        super(ct, R.layout.inventory_content_item, mDatas);
        this.mIsShowStockNum = isShowStockNum;
        this.mPresenter = presenterInterface;
    }

    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder holder, int position) {
        // Skips positions outside the list, so a stale position after the list changes does not
        // throw.
        if (holder == null || null == mDatas || position < 0 || position >= mDatas.size()) {
            return;
        }
        initView(holder, position);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void initView(IBaseRecylerViewHolder holder, int position) {
        final InventoryBillDetail detail = mDatas.get(position);
        if (detail == null) {
            return;
        }
        // 商品名称
        initGoodsName(holder, detail);
        // 生产日期
        initProductDate(holder, detail);
        // 库存状态（盘平，盘盈，盘亏）
        initInventoryStatus(holder, detail);
        // 当前库存
        initCurQunity(holder, detail);
        // 盘点后库存
        initAfterInventoryQuantity(holder, detail);
        // 删除
        initDeleteBtn(holder, position);

        setListener(holder, detail);
    }

    private void setListener(IBaseRecylerViewHolder holder, final InventoryBillDetail detail) {
        // Set again on every bind, so the captured detail is always the one bound to this row at
        // that time.
        holder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, detail);
            }
        });
    }

    public InventoryBillDetail getItemByPostion(int postion) {
        // Returns null instead of throwing for a negative or too-large index.
        if (postion >= 0 && postion < mDatas.size()) {
            return mDatas.get(postion);
        }
        return null;
    }

    public void setData(List<InventoryBillDetail> datas) {
        // This replaces the list reference rather than copying it, and notifyDataSetChanged then
        // rebinds every visible row.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    private void initGoodsName(IBaseRecylerViewHolder holder, InventoryBillDetail detail) {
        if (detail == null) {
            return;
        }
        TextView view = holder.getView(R.id.good_name);
        view.setText(detail.getGoodName());

        // Counted goods take the stock color and the rest stay black, so both branches are needed
        // to reset recycled rows.
        if (detail.isInventoried()) {
            view.setTextColor(mContext.getResources().getColor(R.color.txt_stock_color));
        } else {
            view.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    /**
     * 库存保质期
     *
     * @param holder
     * @param detail
     */
    private void initProductDate(IBaseRecylerViewHolder holder, InventoryBillDetail detail) {
        if (detail == null) {
            return;
        }
        TextView view = holder.getView(R.id.product_date);
        // The date is shown only when the detail's date state is 1, the strict-date setting is on,
        // and the date string is not empty; otherwise the view is GONE.
        if (detail.getProductDateState() != 1 || !SaleBillService.isOpenAllBillStrictDate()) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(detail.getProductionDate())) {

            view.setVisibility(View.VISIBLE);
            // This fixed date string is not printed; the row shows the label followed by a
            // resource text in its place.
            if ("1970-01-01".equals(detail.getProductionDate())) {
                view.setText(mContext.getResources().getString(R.string.lable_productdate_name)
                        + mContext.getResources().getString(R.string.lable_productdate_item));
            } else {
                view.setText(mContext.getResources().getString(R.string.lable_productdate_name)
                        + detail.getProductionDate());
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void initInventoryStatus(IBaseRecylerViewHolder holder, InventoryBillDetail detail) {
        if (detail == null) {
            return;
        }
        TextView view = holder.getView(R.id.inventory_status_txt);
        // The status tag stays hidden until at least one of the package, middle or base counted
        // parts is set.
        if (detail.getNewPkgQuantity() == null && detail.getNewMidQuantity() == null
                && detail.getNewBaseQuantity() == null) {
            view.setVisibility(View.GONE);
        } else {
            Double newQuantity = detail.getNewQuantity();
            // Book quantity is the batch quantity when the detail has a production date, and the
            // goods-level quantity when it does not; initCurQunity makes the same choice.
            Double quantity = StringUtils.isEmpty(detail.getProductionDate()) ?
                    detail.getQuantity() : detail.getProductQuantity();
            if (quantity == null || newQuantity == null) {
                return;
            }
            // The two values are compared with Utils.isTwoDoubleEquals rather than ==. For
            // example, book 10 and counted 8 gives the red loss tag, and counted 12 gives the blue
            // surplus tag.
            if (Utils.isTwoDoubleEquals(quantity, newQuantity)) {
                view.setText(R.string.inventory_equals);
                view.setTextColor(mContext.getResources().getColor(R.color.txt_stock_color));
                view.setBackgroundResource(R.drawable.shape_round_btn_gray);
            } else if (quantity > newQuantity) {
                view.setText(R.string.inventory_losses);
                view.setTextColor(mContext.getResources().getColor(R.color.red));
                view.setBackgroundResource(R.drawable.shape_round_btn_red);
            } else {
                view.setText(R.string.inventory_surplus);
                view.setTextColor(mContext.getResources().getColor(R.color.btn_back_ground));
                view.setBackgroundResource(R.drawable.shape_round_btn_bule);
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前库存
     *
     * @param holder
     * @param detail
     */
    private void initCurQunity(IBaseRecylerViewHolder holder, InventoryBillDetail detail) {
        if (detail == null) {
            return;
        }
        TextView view = holder.getView(R.id.cur_stock);
        if (view == null) {
            return;
        }
        // When stock display is off, the stars resource is shown instead of a number.
        if (mIsShowStockNum) {
            Double quantity = StringUtils.isEmpty(detail.getProductionDate()) ?
                    detail.getQuantity() : detail.getProductQuantity();
            if (quantity == null) {
                view.setText(mContext.getResources().getString(R.string.cur_stock_num,
                        mContext.getResources().getString(R.string.msg_get_stock_failed)));
            } else {
                // Utils.parseQuantityWithUnit turns the single quantity into a text with units,
                // using the unit factors and the package, middle and base unit names.
                String goodStock = Utils.parseQuantityWithUnit(quantity, detail.getUnitFactor(),
                        detail.getMidUnitFactor(), detail.getBaseUnitName(), detail.getPkgUnitName(),
                        detail.getMidUnitName());
                view.setText(mContext.getResources().getString(R.string.cur_stock_num, goodStock));
            }
        } else {
            view.setText(mContext.getResources().getString(R.string.cur_stock_num,
                    mContext.getResources().getString(R.string.stars)));
        }
    }

    /**
     * 盘点后库存
     *
     * @param holder
     * @param detail
     */
    private void initAfterInventoryQuantity(IBaseRecylerViewHolder holder, InventoryBillDetail detail) {
        if (detail == null) {
            return;
        }
        TextView view = holder.getView(R.id.after_change_stock);
        if (view == null) {
            return;
        }

        // A null counted quantity first shows the label with an empty value, then still goes
        // through the zero check below.
        if (detail.getNewQuantity() == null) {
            view.setText(mContext.getResources().getString(R.string.after_inventory_stock, ""));
        }
        // 盘点的库存为0时显示为0
        if (Utils.isZero(detail.getNewQuantity())) {
            view.setText(mContext.getResources().getString(R.string.after_inventory_stock, "0"));
        } else {
            String afterStock = "";
            // Only the non-null, non-zero parts are joined in the order package, middle, base,
            // each followed by its unit name. For example, a package count of 2, a middle count of
            // 0 and a base count of 3 give the formatted 2 with the package unit, then the
            // formatted 3 with the base unit.
            if (detail.getNewPkgQuantity() != null && !Utils.isZero(detail.getNewPkgQuantity())) {
                afterStock += (Utils.formatDouble(detail.getNewPkgQuantity()) + detail.getPkgUnitName());
            }
            if (detail.getNewMidQuantity() != null && !Utils.isZero(detail.getNewMidQuantity())) {
                afterStock += (Utils.formatDouble(detail.getNewMidQuantity()) + detail.getMidUnitName());

            }
            if (detail.getNewBaseQuantity() != null && !Utils.isZero(detail.getNewBaseQuantity())) {
                afterStock += (Utils.formatDouble(detail.getNewBaseQuantity()) + detail.getBaseUnitName());
            }
            view.setText(mContext.getResources().getString(R.string.after_inventory_stock, afterStock));
        }
    }

    private void initDeleteBtn(IBaseRecylerViewHolder viewHolder, final int position) {
        ImageView deleteBtn = viewHolder.getView(R.id.delete_good_img);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击删除后，删除该商品库存信息
                mPresenter.startDeleteItem(position);
            }
        });
    }

    /**
     * Implemented by the screen that owns the adapter, to handle a tap on a whole row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, InventoryBillDetail detail);
    }

}
