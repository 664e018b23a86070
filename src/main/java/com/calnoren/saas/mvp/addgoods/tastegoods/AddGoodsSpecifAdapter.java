/*
 * Binds each Goods row to three unit quantity inputs (package, middle, base), stock labels with
 * over-stock tips, and a specify-production-date entry, and writes typed quantities back into the
 * Goods list. One TextWatcher is shared by every row and is attached only to the quantity field
 * that has focus. It reads the row from selectedEditTextPosition, updates the matching quantity,
 * then reports the change through onIViewClickListener. The focus fields are shared across rows,
 * so each bind can put focus back on the same row and field after recycling. onBindViewHolder
 * reads the setter values, so they should be set before binding.
 */
package com.calnoren.saas.mvp.addgoods.tastegoods;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public class AddGoodsSpecifAdapter extends IBaseRecylerViewAdapter<Goods> {

    private static final String VALUE_NULL = "";

    /**
     * The quantity field that has focus now, set and cleared by the focus listener; while it is
     * null the shared watcher ignores text changes.
     */
    private EditText mFocusEditText;

    /**
     * 是否显示指定生产日期
     */
    private boolean isShowSecifyDateConfig;
    private OnIViewClickListener onIViewClickListener;
    /**
     * 单据类型
     *
     * @see Constants.BillType
     */
    private int billType = -1;

    /**
     * 选中的箱筒瓶数量输入框位置
     */
    private int selectedEditTextPosition = 0;
    /**
     * 选中的数量输入框ID
     */
    private int selectedEditTextId = View.NO_ID;
    /**
     * 仓库ID
     */
    private Long warehouseId;
    /**
     * 是否是赠送
     */
    private boolean isGive;

    /**
     * Shared by all rows; because focus moves it between fields, only one field at a time feeds
     * it.
     */
    private TextWatcher mTextWatcher = new OnIBaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Skips changes with no known row, no focused field, or a row index past the end of
            // the list, for example after the list shrinks.
            if (selectedEditTextPosition == -1 || mFocusEditText == null ||
                    selectedEditTextPosition >= mDatas.size()) {
                return;
            }
            // Text starting with "." is wiped; the listener is still attached, so setText runs
            // this watcher again with empty text, which stores null for that quantity.
            if (StringUtils.isNotEmpty(s) && s.toString().indexOf(".") == 0) {
                mFocusEditText.setText(VALUE_NULL);
                return;
            }
            Goods goods = mDatas.get(selectedEditTextPosition);
            // Detached while the Goods is updated and the listener is notified, so any text change
            // made during the callback does not re-enter this method.
            mFocusEditText.removeTextChangedListener(this);
            Double num = null;
            if (s.length() != 0) {
                // Empty text gives null, clearing that quantity; otherwise the value is parsed,
                // passed through Utils.formatMoneyByCutZero_4Decimal and parsed back to a Double.
                num = Double.parseDouble(Utils.formatMoneyByCutZero_4Decimal(Double.parseDouble(s.toString())));
            }
            // The focused field's ID picks which of the three quantities gets the value.
            switch (mFocusEditText.getId()) {
                case R.id.et_pkgNum:
                    goods.setPkgQuantity(num);
                    break;
                case R.id.et_midNum:
                    goods.setMidQuantity(num);
                    break;
                case R.id.et_minNum:
                    goods.setBaseQuantity(num);
                    break;
            }
            onIViewClickListener.onIViewClick(mFocusEditText, selectedEditTextPosition);
            mFocusEditText.addTextChangedListener(this);
        }
    };

    public AddGoodsSpecifAdapter(Context context, List<Goods> datas, int resoureLayoutId) {
        super(context, resoureLayoutId, datas);
    }

    public void setShowSecifyDateConfig(boolean isShowSecifyDateConfig) {
        this.isShowSecifyDateConfig = isShowSecifyDateConfig;
    }

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setGive(boolean give) {
        isGive = give;
    }

    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder viewHolder, int position) {
        Goods goods = mDatas.get(position);
        if (goods == null) {
            return;
        }
        initListener(viewHolder, goods, position);
        initBaseViewData(viewHolder, goods, position);
        initEditTextSelection(viewHolder);
        initSelectFocus(viewHolder);
    }

    private void initListener(IBaseRecylerViewHolder viewHolder, Goods goods, int position) {
        EditText et_pkgNum = (EditText) viewHolder.getView(R.id.et_pkgNum);
        addEditTextWatcher(position, et_pkgNum);
        EditText et_midNum = (EditText) viewHolder.getView(R.id.et_midNum);
        addEditTextWatcher(position, et_midNum);
        EditText et_minNum = (EditText) viewHolder.getView(R.id.et_minNum);
        addEditTextWatcher(position, et_minNum);
        //清空指定日期的点击事件
        viewHolder.getView(R.id.layout_specifydate_clear).setOnClickListener(new OnBaseClickListener(position));
        //指定日期的点击事件
        viewHolder.getView(R.id.tv_specify_date).setOnClickListener(new OnBaseClickListener(position));
    }

    /**
     * Touch-up and focus gain both read the row index from the view tag, which is set below on
     * every bind. Touch and focus events come only after binding, so the tag is already in place.
     */
    private void addEditTextWatcher(int position, EditText focusEditText) {
        focusEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {     //抬起时记录选中的位置
                    EditText editText = (EditText) v;
                    selectedEditTextPosition = (int) editText.getTag();
                }
                // Returning false lets the EditText handle the touch normally, so it still takes
                // focus and shows the cursor.
                return false;
            }
        });
        focusEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                EditText integer = (EditText) v;
                if (focus) {
                    mFocusEditText = integer;
                    selectedEditTextPosition = (int) integer.getTag();
                    selectedEditTextId = integer.getId();
                } else {
                    // Focus loss clears only the field reference; position and ID are kept so a
                    // later rebind can restore focus there.
                    mFocusEditText = null;
                }
                switch (integer.getId()) {
                    case R.id.et_pkgNum:
                    case R.id.et_midNum:
                    case R.id.et_minNum:
                        if (focus) {
                            integer.addTextChangedListener(mTextWatcher);
                        } else {
                            integer.removeTextChangedListener(mTextWatcher);
                        }
                        break;
                }
            }
        });
        // Re-tagged on each bind because a recycled holder may now show a different position.
        focusEditText.setTag(position);
        // Focus returns only to the selected row, and within it to the field last focused, or to
        // any field while no ID has been recorded yet.
        if (selectedEditTextPosition != -1 && position == selectedEditTextPosition
                && (selectedEditTextId == View.NO_ID || focusEditText.getId() == selectedEditTextId)) {
            focusEditText.requestFocus();
        } else {
            focusEditText.clearFocus();
        }
    }

    /**
     * Quantities are shown from Double.toString after Utils.cutDecimalTailZero; a null quantity
     * shows an empty field.
     */
    private void initBaseViewData(IBaseRecylerViewHolder viewHolder, Goods goods, int position) {

        //商品名称
        viewHolder.setText(R.id.tv_specif_goods_name, goods.getSpecifications1());

        if (goods.getPkgQuantity() == null) {
            viewHolder.setText(R.id.et_pkgNum, "");
        } else {
            viewHolder.setText(R.id.et_pkgNum, Utils.cutDecimalTailZero(goods.getPkgQuantity()
                    .toString()));
        }

        if (goods.getMidQuantity() == null) {
            viewHolder.setText(R.id.et_midNum, "");
        } else {
            viewHolder.setText(R.id.et_midNum, Utils.cutDecimalTailZero(goods.getMidQuantity()
                    .toString()));
        }

        if (goods.getBaseQuantity() == null) {
            viewHolder.setText(R.id.et_minNum, "");
        } else {
            viewHolder.setText(R.id.et_minNum, Utils.cutDecimalTailZero(goods.getBaseQuantity()
                    .toString()));
        }
        // The hint reads as a gift count instead of a quantity when setGive(true) was called.
        String LABEL_NUM = "数量";
        if (isGive) {
            LABEL_NUM = "赠送数";
        }
        String pkgUnitName = goods.getPkgUnitName();
        String midUnitName = goods.getMidUnitName();
        String baseUnitName = goods.getBaseUnitName();
        // An empty unit name hides the input and its unit label and clears the label, hint and
        // select-all. The same rule is repeated below for the middle and base units.
        if (StringUtils.isEmpty(pkgUnitName)) {
            viewHolder.getView(R.id.et_pkgNum).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_pkgUnit).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_pkgUnit, "");
            viewHolder.setTextHint(R.id.et_pkgNum, "");
            viewHolder.setSelectAllOnFocus(R.id.et_pkgNum, false);
        } else {
            viewHolder.getView(R.id.et_pkgNum).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_pkgUnit).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_pkgUnit, pkgUnitName);
            viewHolder.setTextHint(R.id.et_pkgNum, LABEL_NUM);
            viewHolder.setSelectAllOnFocus(R.id.et_pkgNum, true);
        }

        if (StringUtils.isEmpty(midUnitName)) {
            viewHolder.getView(R.id.et_midNum).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_mid_unit).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_mid_unit, "");
            viewHolder.setTextHint(R.id.et_midNum, "");
            viewHolder.setSelectAllOnFocus(R.id.et_midNum, false);
        } else {
            viewHolder.getView(R.id.et_midNum).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_mid_unit).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_mid_unit, midUnitName);
            viewHolder.setTextHint(R.id.et_midNum, LABEL_NUM);
            viewHolder.setSelectAllOnFocus(R.id.et_midNum, true);
        }

        if (StringUtils.isEmpty(baseUnitName)) {
            viewHolder.getView(R.id.et_minNum).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_min_unit).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_min_unit, "");
            viewHolder.setTextHint(R.id.et_minNum, "");
            viewHolder.setSelectAllOnFocus(R.id.et_minNum, false);
        } else {
            viewHolder.getView(R.id.et_minNum).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_min_unit).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_min_unit, baseUnitName);
            viewHolder.setTextHint(R.id.et_minNum, LABEL_NUM);
            viewHolder.setSelectAllOnFocus(R.id.et_minNum, true);
        }

        setTasteStockName(viewHolder, goods);

        View layout_specify_productdate = viewHolder.getView(R.id.layout_specify_productdate);
        if (isShowSecifyDateConfig) {
            layout_specify_productdate.setVisibility(View.VISIBLE);
        } else {
            layout_specify_productdate.setVisibility(View.GONE);
        }

        if (isShowSecifyDateConfig) {
            layout_specify_productdate.setVisibility(View.VISIBLE);
        } else {
            layout_specify_productdate.setVisibility(View.GONE);
        }
        // When the date option equals msg_specify_productdate_3 it is shown as it is. Otherwise an
        // 8-character date value is split into characters 0-3, 4-5 and 6-7, joined with "/" and
        // added after the option text. The clear controls show whenever an option is set.
        if (StringUtils.isNotEmpty(goods.getSpecifyDateOpt())) {
            if (goods.getSpecifyDateOpt().equals(mContext.getString(R.string.msg_specify_productdate_3))) {
                viewHolder.setText(R.id.tv_specify_date, goods.getSpecifyDateOpt());
            } else {
                String specifyDateValue = goods.getSpecifyDateValue();
                if (StringUtils.isNotEmpty(specifyDateValue) && specifyDateValue.length() == 8) {
                    String year = specifyDateValue.substring(0, 4);
                    String month = specifyDateValue.substring(4, 6);
                    String day = specifyDateValue.substring(6);
                    viewHolder.setText(R.id.tv_specify_date, goods.getSpecifyDateOpt() + year + "/" + month + "/" + day);
                }
            }
            viewHolder.getView(R.id.iv_clear).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.layout_specifydate_clear).setVisibility(View.VISIBLE);
        } else {
            // With no option the row shows the default prompt and hides both clear controls.
            viewHolder.setText(R.id.tv_specify_date, R.string.msg_specify_productdate_0);
            viewHolder.getView(R.id.iv_clear).setVisibility(View.GONE);
            viewHolder.getView(R.id.layout_specifydate_clear).setVisibility(View.GONE);
        }
    }

    /**
     * When true, both stock texts are replaced with transfStr("***") whether or not a stock string
     * exists.
     */
    private boolean isHideStockNum;

    public void setHideStockNum(boolean hideStockNum) {
        isHideStockNum = hideStockNum;
    }

    private void setTasteStockName(IBaseRecylerViewHolder viewHolder, Goods goods) {
        if (StringUtils.isNotEmpty(goods.getDisPlayAvalibleStockStr())) {
            viewHolder.setText(R.id.tv_stock_num, goods.getDisPlayAvalibleStockStr());
            if (isHideStockNum) {
                viewHolder.setText(R.id.tv_stock_num, transfStr("***"));
            }
        } else {
            viewHolder.setText(R.id.tv_stock_num, VALUE_NULL);
            if (isHideStockNum) {
                viewHolder.setText(R.id.tv_stock_num, transfStr("***"));
            }
        }
        if (StringUtils.isNotEmpty(goods.getDisPlayRealStockStr())) {
            viewHolder.setText(R.id.tv_real_stock_num, goods.getDisPlayRealStockStr());
            if (isHideStockNum) {
                viewHolder.setText(R.id.tv_real_stock_num, transfStr("***"));
            }
        } else {
            viewHolder.setText(R.id.tv_real_stock_num, VALUE_NULL);
            if (isHideStockNum) {
                viewHolder.setText(R.id.tv_real_stock_num, transfStr("***"));
            }
        }

        View ll_stock = viewHolder.getView(R.id.ll_stock);
        View ll_real_stock = viewHolder.getView(R.id.ll_real_stock);
        // Stock rows show only if the goods counts stock or the warehouse is a cloud warehouse,
        // and the bill is not a rejected type. Reserve-stock bill types show both rows, while
        // other types show only the available row. An unset billType of -1 passes both rejected
        // checks.
        if ((SaleBillService.getInstance().isCountStock(goods.getId())
                || SaleBillService.getInstance().isCloudWarehouse(warehouseId))
                && billType != Constants.BillType.REJECTED_ORDER.getValue()
                && billType != Constants.BillType.REJECTED.getValue()) {
            if (SaleBillService.isReserveStock(billType)) {
                ll_real_stock.setVisibility(View.VISIBLE);
                ll_stock.setVisibility(View.VISIBLE);
            } else {
                ll_real_stock.setVisibility(View.GONE);
                ll_stock.setVisibility(View.VISIBLE);
            }
        } else {
            ll_real_stock.setVisibility(View.GONE);
            ll_stock.setVisibility(View.GONE);

        }



        // The over-stock tips follow the Goods flags alone, even when the stock rows above are
        // hidden.
        if (goods.isOverAvalibleStock()) {
            viewHolder.getView(R.id.tv_availablestockTip).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.tv_availablestockTip).setVisibility(View.GONE);
        }
        if (goods.isOverRealStock()) {
            viewHolder.getView(R.id.tv_realstockTip).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.tv_realstockTip).setVisibility(View.GONE);
        }
    }


    private void initEditTextSelection(IBaseRecylerViewHolder viewHolder) {
        //箱数量 输入框的输入位置
        viewHolder.setSelection(R.id.et_pkgNum);
        //筒数量 输入框的输入位置
        viewHolder.setSelection(R.id.et_midNum);
        //瓶数量 输入框的输入位置
        viewHolder.setSelection(R.id.et_minNum);
    }

    /**
     * Runs after initBaseViewData, so select-all on focus ends up true for all three fields,
     * including those hidden there.
     */
    private void initSelectFocus(IBaseRecylerViewHolder viewHolder) {
        viewHolder.setSelectAllOnFocus(R.id.et_pkgNum, true);
        viewHolder.setSelectAllOnFocus(R.id.et_midNum, true);
        viewHolder.setSelectAllOnFocus(R.id.et_minNum, true);
    }

    /**
     * Holds the row position captured at bind time, so a click reports that row even after focus
     * has moved elsewhere.
     */
    private class OnBaseClickListener implements View.OnClickListener {

        private int mPosition;

        private View mRootView;
        private EditText mInputEditText;

        public OnBaseClickListener(int itemPositon) {
            mPosition = itemPositon;
        }

        @Override
        public void onClick(View v) {
            // Records the clicked row before the listener check, so the selection moves even when
            // no listener is set.
            selectedEditTextPosition = mPosition;
            if (onIViewClickListener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.layout_specifydate_clear:
                case R.id.tv_specify_date:
                    // Both the clear control and the date text hand the listener the row's stock
                    // infos, and the listener tells them apart by the view it receives.
                    onIViewClickListener.onIViewClick(v, mPosition,
                            mDatas.get(mPosition).getStockInfos(), mRootView);
                    break;
            }
        }
    }
}
