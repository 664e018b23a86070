/*
 * Binds each inventory bill detail row in a recycler list: its number, duplicate warning, goods
 * name, stock total, copy button, production-date section, per-unit quantity fields, unit
 * conversion label and delete button. onBindViewHolder checks the position, then initView runs the
 * per-part setup in a fixed order, each part reading the same InventoryBillDetail and writing into
 * views of the same holder. The presenter is shared by every part: it answers modify mode,
 * duplicate checks and goods lookups, and receives copy, date-select and delete clicks.
 * InventoryWatcher objects on the edit fields report typed values back through it, and because
 * views are recycled each field's watcher is kept in its tag and replaced on every bind.
 */
package com.calnoren.saas.mvp.inventory;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.InventoryWatcher;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public class ModifyInventoryAdapter extends IBaseRecylerViewAdapter<InventoryBillDetail> {

    /**
     * Consulted on every bind (modify mode, duplicate lookup) and used as the target of click and
     * text-change callbacks, so it must be set before the first row is bound.
     */
    private ModifyInventoryDetailContract.PresenterInterface mPresenter;
    /**
     * When false, both the total stock and the per-date stock show the stars string instead of a
     * quantity.
     */
    private boolean mIsShowStockNum = false;

    public ModifyInventoryAdapter(Context context, boolean isShowStockNum, List<InventoryBillDetail> datas,
            ModifyInventoryDetailContract.PresenterInterface presenter) {

        // The row layout is fixed for every item; the list and presenter are kept for use during
        // binding.
        super(context, R.layout.modify_ineventory_detail_item, datas);
        mIsShowStockNum = isShowStockNum;
        mPresenter = presenter;
    }

    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder viewHolder, int position) {

        // Null or out-of-range input makes the bind do nothing, so a recycled holder keeps
        // whatever it showed before.
        if (viewHolder == null || mDatas == null || position < 0 || position >= mDatas.size()) {
            return;
        }
        initView(viewHolder, position);
    }

    private void initView(IBaseRecylerViewHolder viewHolder, int position) {
        // A null item likewise leaves the recycled row's previous content in place.
        InventoryBillDetail item = mDatas.get(position);
        if (item == null) {
            return;
        }
        // Position is passed to the number, copy, date-select and delete setup, so their clicks
        // use the index the row had when it was bound.
        initNum(viewHolder, position);
        initDuplicateTips(viewHolder, item);
        initGoodsName(viewHolder, item);
        initSumStockNum(viewHolder, item);
        initCopyItem(viewHolder, position, item);
        initProductLayout(viewHolder, item, position);
        initUnit(viewHolder, item, position);
        initUnitChange(viewHolder, item);
        initDeleteBtn(viewHolder, position);
    }

    /**
     * 序号
     *
     * @param viewHolder
     * @param position
     */
    private void initNum(IBaseRecylerViewHolder viewHolder, int position) {
        TextView nNum = (TextView) viewHolder.getView(R.id.item_num);
        // Numbering is 1-based: position 0 shows "1".
        nNum.setText(String.valueOf((position + 1)));
        // INVISIBLE rather than GONE keeps the number's space in modify mode, so the rest of the
        // row does not shift.
        if (mPresenter.isModify()) {
            nNum.setVisibility(View.INVISIBLE);
        }else{
            nNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重复提示信息
     *
     * @param viewHolder
     * @param item
     */
    private void initDuplicateTips(IBaseRecylerViewHolder viewHolder, InventoryBillDetail item) {
        String goodsIdAndProduceDate;
        // The duplicate key is the goods ID joined with the production date. With strict dates on
        // and a date state of 1 the date is used as is; otherwise "1970-01-01" counts as no date
        // and becomes "null". For goods ID 42 and date "1970-01-01", strict off gives "42null" and
        // strict on with state 1 gives "421970-01-01".
        if (SaleBillService.isOpenAllBillStrictDate() == true && item.getProductDateState() == 1) {
            goodsIdAndProduceDate = item.getGoodID() + item.getProductionDate();
        } else {
            if ("1970-01-01".equals(item.getProductionDate())) {
                goodsIdAndProduceDate = item.getGoodID() + "null";
            } else {
                goodsIdAndProduceDate = item.getGoodID() + item.getProductionDate();
            }

        }
        TextView duplicateTips = (TextView) viewHolder.getView(R.id.duplicate_tips);
        // The presenter decides whether the key is already present; the tip shows only when it is
        // and is GONE otherwise.
        boolean isContains = mPresenter.containsGoods(goodsIdAndProduceDate);
        duplicateTips.setVisibility(isContains == true ? View.VISIBLE : View.GONE);
    }

    /**
     * 商品名字
     *
     * @param viewHolder
     * @param item
     */
    private void initGoodsName(IBaseRecylerViewHolder viewHolder, InventoryBillDetail item) {
        if (item == null) {
            return;
        }
        TextView goodName = (TextView) viewHolder.getView(R.id.good_name);
        goodName.setText(item.getGoodName());
    }

    /**
     * 库存总数
     *
     * @param viewHolder
     * @param item
     */
    private void initSumStockNum(IBaseRecylerViewHolder viewHolder, InventoryBillDetail item) {
        if (item == null ) {
            return;
        }
        TextView sumNum = (TextView) viewHolder.getView(R.id.stock_num);
        // With stock shown, a null quantity means the stock lookup failed and shows an error
        // message; otherwise the total is split into package, middle and base units using the
        // item's factors.
        if (mIsShowStockNum) {
            if (item.getQuantity() == null) {
                sumNum.setText(R.string.msg_get_stock_failed);
            } else {
                String quantityUnit = Utils.parseQuantityWithUnit(item.getQuantity(), item.getUnitFactor(), item.getMidUnitFactor(), item.getBaseUnitName(), item.getPkgUnitName(),
                        item.getMidUnitName());
                sumNum.setText(quantityUnit);
            }
        } else {
            sumNum.setText(R.string.stars);
        }
    }

    /**
     * 复制按钮
     *
     * @param viewHolder
     * @param position
     */
    private void initCopyItem(IBaseRecylerViewHolder viewHolder, final int position, final InventoryBillDetail item) {
        if (item == null) {
            return;
        }
        ImageView copyItemImg = (ImageView) viewHolder.getView(R.id.copy_item_img);
        // Copy is offered only outside modify mode, for items with date state 1, while strict
        // dates are on; otherwise the icon is INVISIBLE so its space stays.
        if (!mPresenter.isModify() && item.getProductDateState() == 1 && SaleBillService.isOpenAllBillStrictDate()) {
            copyItemImg.setVisibility(View.VISIBLE);
            copyItemImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods is looked up by the item's ID as a string; if none is found the
                    // click does nothing. A new detail is built from that goods and gets only this
                    // row's quantity from this code, then it is inserted directly after this row
                    // and the presenter is told.
                    Goods goods = mPresenter.getGoodsByID(String.valueOf(item.getGoodID()));
                    if (goods == null) {
                        return;
                    }
                    InventoryBillDetail emptyDetail = InventoryBillDetail.builderByGoods(goods);
                    emptyDetail.setQuantity(item.getQuantity());
                    addData(position + 1, emptyDetail);
                    mPresenter.onCopyClick();
                }
            });
        } else {
            copyItemImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 生产日期层
     *
     * @param viewHolder
     * @param item
     */
    private void initProductLayout(IBaseRecylerViewHolder viewHolder, final InventoryBillDetail item, final int position) {
        if (item == null) {
            return;
        }
        final RelativeLayout fatherLayout = (RelativeLayout) viewHolder.getView(R.id.product_layout);
        // Same date-state and strict-date condition as the copy button, but without the modify
        // check. When it fails, the section is GONE and the return skips all date setup for this
        // bind.
        if (item.getProductDateState() == 1 && SaleBillService.isOpenAllBillStrictDate()) {
            fatherLayout.setVisibility(View.VISIBLE);
        } else {
            fatherLayout.setVisibility(View.GONE);
            return;
        }
        //生产日期
        final EditText productEdit = (EditText) viewHolder.getView(R.id.product_edit);
        final TextView stockLabel = (TextView) viewHolder.getView(R.id.prouct_stock_num);
        // The date dropdown gets its click handler only when the section is visible.
        initProductDateSelect(viewHolder, item, position);
        if (mIsShowStockNum) {
            // The per-date stock follows the same display rule as the total: formatted when
            // present, empty when null, stars when stock is hidden.
            if (item.getProductQuantity() != null) {
                String quantityUnit = Utils.parseQuantityWithUnit(item.getProductQuantity(), item
                        .getUnitFactor(), item.getMidUnitFactor(),  item.getBaseUnitName(), item.getPkgUnitName(),
                        item.getMidUnitName());
                stockLabel.setText(quantityUnit);
            } else {

                stockLabel.setText("");
            }
        } else {
            stockLabel.setText(R.string.stars);
        }

        if (productEdit.getTag() != null) {
            // Views are recycled, so the watcher from an earlier bind is kept in the tag and
            // removed before this row's text is set; without this the old watcher would stay
            // attached and write this row's text and edits into the item that used to occupy
            // this row.
            productEdit.removeTextChangedListener((TextWatcher) productEdit.getTag());
        }
        // An input string of "19700101" is treated as having no date, and the field shows the date
        // prompt label instead.
        if ("19700101".equals(item.getProductionDateInputStr())) {
            productEdit.setText(mContext.getResources().getString(R.string.lable_productdate_item));
        } else {
            productEdit.setText(item.getProductionDateInputStr());
        }

        //生产日期监听 (类型 4)
        InventoryWatcher productWatcher = new InventoryWatcher(mPresenter, item, 4, productEdit, viewHolder);
        // The same watcher also handles focus changes, and is stored in the tag so the next bind
        // can remove it.
        productEdit.setOnFocusChangeListener(productWatcher);
        productEdit.setTag(productWatcher);
        productEdit.addTextChangedListener(productWatcher);
    }

    /**
     * 商品日期的下拉列表按钮
     *
     * @param viewHolder
     * @param item
     * @param position
     */
    private void initProductDateSelect(IBaseRecylerViewHolder viewHolder, final InventoryBillDetail item, final int position) {

        if (item == null) {
            return;
        }
        ImageView productDateSelect = (ImageView) viewHolder.getView(R.id.drop_select_img);
        productDateSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onItemProductSelectClick(item, position);
            }
        });
    }

    /**
     * 单位和对应单位的数量
     *
     * @param viewHolder
     * @param item
     * @param position
     */
    private void initUnit(IBaseRecylerViewHolder viewHolder, final InventoryBillDetail item, final int position) {
        if (item == null) {
            return;
        }

        //包装单位
        LinearLayout big_layout = (LinearLayout) viewHolder.getView(R.id.big_layout);
        //中包装
        LinearLayout mid_layout = (LinearLayout) viewHolder.getView(R.id.mid_layout);
        //小包装
        LinearLayout small_layout = (LinearLayout) viewHolder.getView(R.id.base_layout);
        // All three boxes share one square size: the screen width minus 108dp, divided by three.
        // For example, a 1080px screen where 108dp comes to 324px gives (1080 - 324) / 3 = 252px
        // boxes.
        int with = getpkgStockWidth();
        LinearLayout.LayoutParams pkgParams = new LinearLayout.LayoutParams(with, with);
        big_layout.setLayoutParams(pkgParams);
        mid_layout.setLayoutParams(pkgParams);
        small_layout.setLayoutParams(pkgParams);
        //         1=包装单位/2=中包装单位/3=基本单位
        String bigUnit = item.getPkgUnitName();
        String midUnit = item.getMidUnitName();
        String smallUnit = item.getBaseUnitName();
        // A unit with an empty name hides its field, label and box, and that field gets no new
        // watcher on this bind.
        if (StringUtils.isEmpty(bigUnit)) {
            viewHolder.getView(R.id.num_big_edit).setVisibility(View.GONE);
            viewHolder.getView(R.id.big_unit).setVisibility(View.GONE);
            big_layout.setVisibility(View.GONE);

        } else {

            big_layout.setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.num_big_edit).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.big_unit).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.big_unit, bigUnit);
            EditText bigNumEdit = (EditText) viewHolder.getView(R.id.num_big_edit);
            if (bigNumEdit.getTag() != null) {
                // Same recycled-view rule as for the production date field: drop the previous
                // bind's watcher before this row's text is set and its watcher attached, so each
                // edit field has exactly one watcher.
                bigNumEdit.removeTextChangedListener((TextWatcher) bigNumEdit.getTag());
            }

            // A null new package quantity leaves the field empty; otherwise the formatted value is
            // shown.
            bigNumEdit.setText(item.getNewPkgQuantity() != null ? String.valueOf(Utils.formatDouble(item.getNewPkgQuantity())) : "");

            //包装单位数量
            InventoryWatcher bigNumWatcher = new InventoryWatcher(mPresenter, item, 1, bigNumEdit, viewHolder);
            bigNumEdit.setOnFocusChangeListener(bigNumWatcher);
            bigNumEdit.setTag(bigNumWatcher);
            bigNumEdit.addTextChangedListener(bigNumWatcher);
        }
        // The middle unit follows the package unit's pattern, with watcher type 2.
        if (StringUtils.isEmpty(midUnit)) {
            viewHolder.getView(R.id.num_middle_edit).setVisibility(View.GONE);
            viewHolder.getView(R.id.middle_unit).setVisibility(View.GONE);
            mid_layout.setVisibility(View.GONE);
        } else {
            mid_layout.setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.num_middle_edit).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.middle_unit).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.middle_unit, midUnit);
            EditText middleNumEdit = (EditText) viewHolder.getView(R.id.num_middle_edit);
            if (middleNumEdit.getTag() != null) {
                middleNumEdit.removeTextChangedListener((TextWatcher) middleNumEdit.getTag());
            }
            // Shows the formatted new middle quantity, or an empty field when there is none.
            middleNumEdit.setText(item.getNewMidQuantity() != null ? String.valueOf(Utils.formatDouble(item.getNewMidQuantity())) : "");
            InventoryWatcher middleNumWatcher = new InventoryWatcher(mPresenter, item, 2, middleNumEdit, viewHolder);
            middleNumEdit.setOnFocusChangeListener(middleNumWatcher);
            middleNumEdit.setTag(middleNumWatcher);
            middleNumEdit.addTextChangedListener(middleNumWatcher);
        }

        // The base unit follows the same pattern, with watcher type 3.
        if (StringUtils.isEmpty(smallUnit)) {
            viewHolder.getView(R.id.num_small_edit).setVisibility(View.GONE);
            viewHolder.getView(R.id.small_unit).setVisibility(View.GONE);
            small_layout.setVisibility(View.GONE);
        } else {
            small_layout.setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.num_small_edit).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.small_unit).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.small_unit, smallUnit);
            EditText smallNumEdit = (EditText) viewHolder.getView(R.id.num_small_edit);
            if (smallNumEdit.getTag() != null) {
                smallNumEdit.removeTextChangedListener((TextWatcher) smallNumEdit.getTag());
            }
            // Shows the formatted new base quantity, or an empty field when there is none.
            smallNumEdit.setText(item.getNewBaseQuantity() != null ? String.valueOf(Utils.formatDouble(item.getNewBaseQuantity())) : "");
            InventoryWatcher smallNumWatcher = new InventoryWatcher(mPresenter, item, 3, smallNumEdit, viewHolder);
            smallNumEdit.setOnFocusChangeListener(smallNumWatcher);
            smallNumEdit.setTag(smallNumWatcher);
            smallNumEdit.addTextChangedListener(smallNumWatcher);
        }
    }

    /**
     * The width is recalculated from the screen on each bind instead of being cached.
     */
    private int getpkgStockWidth() {
        return (Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 108)) / 3;
    }

    /**
     * 换算单位处理
     *
     * @param viewHolder
     * @param item
     */
    private void initUnitChange(IBaseRecylerViewHolder viewHolder, final InventoryBillDetail item) {
        if (item == null) {
            return;
        }
        View unitChange = viewHolder.getView(R.id.unit_change_name);
        // The label text comes from the service, looked up by the item's unit factor name.
        String unifaclor = SaleBillService.getInstance().getUnifactorLable(item.getUnitFactorName());
        // An empty label hides the view and also clears its text, so a recycled row does not keep
        // the previous item's label.
        if (StringUtils.isEmpty(unifaclor)) {
            unitChange.setVisibility(View.GONE);
            viewHolder.setText(R.id.unit_change_name, "");
        } else {
            unitChange.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.unit_change_name, unifaclor);

        }
    }

    /**
     * 删除按钮
     *
     * @param viewHolder
     * @param position
     */
    private void initDeleteBtn(IBaseRecylerViewHolder viewHolder, final int position) {
        ImageView deleteImg = (ImageView) viewHolder.getView(R.id.delete_good_img);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is left to the presenter, which gets the row's position as it was when
                // the row was bound.
                mPresenter.startDeleteItem(position);
            }
        });
    }

}
