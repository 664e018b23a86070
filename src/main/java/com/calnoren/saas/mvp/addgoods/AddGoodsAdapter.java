/*
 * Binds each Goods of a bill's goods list to an editable row and writes what the user types back
 * into that Goods. A row has quantity, gift quantity, price, subtotal amount and remark inputs for
 * up to three units (pkg, mid, base), plus production-date and stock display. onBindViewHolder
 * runs a fixed chain of init steps whose order matters, because later steps override visibility or
 * editability set by earlier ones. selectedEditTextPosition and mFocusEditText are shared by the
 * focus listeners, click listeners and TextWatchers, and tell each watcher which Goods and which
 * field an edit belongs to. Recalculation such as stock, price by rate and amount from quantity is
 * handed to OnDataDisposeListerner through the TYPE_ codes, and dialogs and pickers are handed to
 * OnIViewClickListener.
 */
package com.calnoren.saas.mvp.addgoods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.IBaseRecylerViewAdapter;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Stock;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

/**
 * mDatas and mContext are not declared here, so they come from IBaseRecylerViewAdapter. Rows are
 * recycled, so every init step sets both the shown and the hidden state of each view it touches.
 */
public class AddGoodsAdapter extends IBaseRecylerViewAdapter<Goods> {


    /**
     * Codes passed as the first argument to OnDataDisposeListerner. TYPE_CALCULATESTOCK goes to
     * onDispose with (goods id, position). TYPE_AUTO_CALCULATE_PRICE_BY_RATE and
     * TYPE_AUTO_CALCULATE_PRICE_AMOUNT_NUM go to onDispose with (focused EditText, position).
     * TYPE_AUTO_UPDATE_PRODUCTDATE goes to onDisposeBefore with (position, focused EditText,
     * productShowTips). TYPE_AUTO_REPLACE_CHEAPEST_PRICE goes to onDisposeBefore with (position).
     * TYPE_UPDATE_PRODUCTEDATE_STOCK goes to onDisposeBefore with (position, boolean). The numbers
     * are plain identifiers and do not set any order.
     */
    public static final int TYPE_CALCULATESTOCK = 1;
    public static final int TYPE_AUTO_CALCULATE_PRICE_AMOUNT_NUM = 3;
    public static final int TYPE_AUTO_CALCULATE_PRICE_BY_RATE = 2;
    public static final int TYPE_AUTO_UPDATE_PRODUCTDATE = 4;
    public static final int TYPE_AUTO_REPLACE_CHEAPEST_PRICE = 5;
    public static final int TYPE_UPDATE_PRODUCTEDATE_STOCK = 6;


    /**
     * May stay null until setWarehouseId is called. It is passed to
     * SaleBillService.isNewGoodsDateUi and to ChooseGoodsDateBar, so set it before binding if the
     * new date UI depends on the warehouse.
     */
    private Long warehouseId;

    /**
     * Fixed at construction. It is compared with Constants.BillType values to pick reject mode,
     * whether the history record button shows, and whether the stock line is hidden.
     */
    private int billType;

    /**
     * A string resource id written by isCorrectForInputProductDate only when it rejects a date,
     * and then sent with TYPE_AUTO_UPDATE_PRODUCTDATE. It is -1 until the first rejection and is
     * not reset when a later date passes.
     */
    private int productShowTips =-1;

    /**
     * When true, the stock line shows the stored name prefix followed by "***" instead of the
     * quantity text. It takes effect on the next bind or updateStock call.
     */
    private boolean isHideStockNum;



    public void setHideStockNum(boolean hideStockNum) {
        isHideStockNum = hideStockNum;
    }

    /**
     * 选中的EditText的位置
     */
    private int selectedEditTextPosition = 0;

    /**
     * 获得焦点的EditText
     */
    private EditText mFocusEditText;

    /**
     * Optional. Every call site checks it for null, so with no listener set, edits still reach the
     * Goods but no stock or price recalculation is requested.
     */
    private OnDataDisposeListerner onDataDisposeListerner;


    /**
     * 是否显示指定商品日期配置
     */
    private boolean isShowSecifyDateConfig;

    /**
     * Optional receiver for row clicks (dialogs, pickers, remark editing). With none set, clicks
     * only update selectedEditTextPosition.
     */
    private OnIViewClickListener onIViewClickListener;

    /**
     * billType cannot be changed later, so a different bill type needs a new adapter.
     */
    public AddGoodsAdapter(Context context, List<Goods> datas, int resoureLayoutId, int billType) {
        super(context, resoureLayoutId, datas);
        this.billType = billType;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setShowSecifyDateConfig(boolean showSecifyDateConfig) {
        isShowSecifyDateConfig = showSecifyDateConfig;
    }

    public void setOnDataDisposeListerner(OnDataDisposeListerner onDataDisposeListerner) {
        this.onDataDisposeListerner = onDataDisposeListerner;
    }

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    /**
     * The order of the steps is required. initListener tags the inputs with the position before
     * any focus request reads the tag. initBaseViewDatas shows the specify-date layout, and
     * initSpecif may then hide it. initChangeOrderType sets the stock line visibility, and
     * updateStock inside initProductDateAndStock overrides it. initSpecif and initPriceViewDatas
     * both decide editability, and the later call wins for the fields they share.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(IBaseRecylerViewHolder holder, int position) {
        // A null item returns before any view is touched, so a recycled row keeps the content of
        // whatever it showed before.
        Goods goods = mDatas.get(position);
        if (goods == null)
            return;

        initListener(holder, holder.itemView, goods, position);
        initBaseViewDatas(holder, goods, position);
        initGuidePrice(holder, goods, position);
        //订单退换货
        initChangeOrderType(holder, goods);
        //生产日期和库存
        initProductDateAndStock(holder, goods, position);
        //指定商品
        initSpecif(holder, goods);
        //金额价格信息
        initPriceViewDatas(holder, goods);

        initEditTextSelection(holder);

        initSelectFocus(holder);
    }

    /**
     * 初始化指导价
     *
     * @param holder
     * @param goods
     */
    @SuppressLint("SetTextI18n")
    private void initGuidePrice(IBaseRecylerViewHolder holder, Goods goods, int position) {
        // The guide price line needs both the company discount switch and a guide price on the
        // goods; either missing hides it.
        if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
            if (goods.hasGuidePrice()) {
                holder.getView(R.id.top_guide_price_txt).setVisibility(View.VISIBLE);
                // The text is "指导价: " followed by each unit that has a guide price, in pkg, mid,
                // base order, each as formatted price + "/" + unit name, with two spaces after the
                // pkg and mid parts. With only a base price it reads "指导价: <price>/<base unit>".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("指导价: ");

                if (goods.hasPkgGuidePrice()) {
                    stringBuilder.append(NumberUtils.formatMax4Min2(goods.getPkgGuidePrice()));
                    stringBuilder.append("/").append(goods.getPkgUnitName()).append("  ");
                }
                if (goods.hasMidGuidePrice()) {
                    stringBuilder.append(NumberUtils.formatMax4Min2(goods.getMidGuidePrice()));
                    stringBuilder.append("/").append(goods.getMidUnitName()).append("  ");
                }

                if (goods.hasBaseGuidePrice()) {
                    stringBuilder.append(NumberUtils.formatMax4Min2(goods.getBaseGuidePrice()));
                    stringBuilder.append("/").append(goods.getBaseUnitName());
                }
                holder.setText(R.id.top_guide_price_txt, stringBuilder.toString());
            }else {
                holder.getView(R.id.top_guide_price_txt).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.top_guide_price_txt).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化编辑框的光标位置
     *
     * @param holder
     */
    private void initEditTextSelection(IBaseRecylerViewHolder holder) {
        // Runs at the end of binding, after every setText above, so it acts on the text just bound
        // to each input rather than a recycled value.
        holder.setSelection(R.id.et_productdate);
        holder.setSelection(R.id.et_max_num);
        holder.setSelection(R.id.et_mid_num);
        holder.setSelection(R.id.et_min_num);
        holder.setSelection(R.id.et_max_price);
        holder.setSelection(R.id.et_mid_price);
        holder.setSelection(R.id.et_min_price);
        holder.setSelection(R.id.et_max_amount);
        holder.setSelection(R.id.et_mid_amount);
        holder.setSelection(R.id.et_min_amount);
        holder.setSelection(R.id.et_max_num_zeng);
        holder.setSelection(R.id.et_mid_num_zeng);
        holder.setSelection(R.id.et_min_num_zeng);
        holder.setSelection(R.id.et_max_remark);
        holder.setSelection(R.id.et_mid_remark);
        holder.setSelection(R.id.et_min_remark);
        holder.setSelection(R.id.et_zeng_remark);
    }

    /**
     * 初始化编辑框的全选模式
     *
     * @param holder
     */
    private void initSelectFocus(IBaseRecylerViewHolder holder) {
        //定状态
        holder.setSelectAllOnFocus(R.id.et_max_price, true);
        // Price, amount and ordinary quantity inputs pass true; the three gift quantity inputs
        // pass false.
        holder.setSelectAllOnFocus(R.id.et_mid_price, true);
        holder.setSelectAllOnFocus(R.id.et_min_price, true);
        holder.setSelectAllOnFocus(R.id.et_max_amount, true);
        holder.setSelectAllOnFocus(R.id.et_mid_amount, true);
        holder.setSelectAllOnFocus(R.id.et_min_amount, true);
        holder.setSelectAllOnFocus(R.id.et_max_num, true);
        holder.setSelectAllOnFocus(R.id.et_mid_num, true);
        holder.setSelectAllOnFocus(R.id.et_min_num, true);
        holder.setSelectAllOnFocus(R.id.et_max_num_zeng, false);
        holder.setSelectAllOnFocus(R.id.et_mid_num_zeng, false);
        holder.setSelectAllOnFocus(R.id.et_min_num_zeng, false);
    }


    /**
     * 初始化基础数据显示
     *
     * @param holder
     * @param goods
     * @param position
     */
    private void initBaseViewDatas(IBaseRecylerViewHolder holder, Goods goods, int position) {
        // The row number shown is 1-based, so position 0 displays "1".
        holder.setText(R.id.tv_num, String.valueOf(position + 1));
        holder.setText(R.id.tv_goods_name, goods.getName());

        // An empty label hides the view and also clears its text so a recycled row does not keep
        // the old goods' label.
        String unifactorLable = SaleBillService.getInstance().getUnifactorLable(goods);
        if (StringUtils.isEmpty(unifactorLable)) {
            holder.getView(R.id.tv_unifactorLable).setVisibility(View.GONE);
            holder.setText(R.id.tv_unifactorLable, "");
        } else {
            holder.getView(R.id.tv_unifactorLable).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_unifactorLable, unifactorLable);
        }

        //设置单位和数量,大中小
        String pkgUnitName = goods.getPkgUnitName();
        String midUnitName = goods.getMidUnitName();
        String baseUnitName = goods.getBaseUnitName();

        // Each unit tier is shown only when the goods names that unit. An empty name hides the
        // tier's whole input row, its gift input and its gift unit label, and blanks both unit
        // texts. Goods with only a base unit therefore show a single tier.
        if (StringUtils.isEmpty(pkgUnitName)) {
            holder.getView(R.id.layout_max_item).setVisibility(View.GONE);
            holder.getView(R.id.et_max_num_zeng).setVisibility(View.GONE);
            holder.getView(R.id.tv_max_unit_zeng).setVisibility(View.GONE);

            holder.setText(R.id.tv_max_unit, "");
            holder.setText(R.id.tv_max_unit_zeng, "");
        } else {
            holder.getView(R.id.layout_max_item).setVisibility(View.VISIBLE);
            holder.getView(R.id.et_max_num_zeng).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_max_unit_zeng).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_max_unit, pkgUnitName);
            holder.setText(R.id.tv_max_unit_zeng, pkgUnitName);
        }

        if (StringUtils.isEmpty(midUnitName)) {
            holder.getView(R.id.layout_mid_item).setVisibility(View.GONE);
            holder.getView(R.id.et_mid_num_zeng).setVisibility(View.GONE);
            holder.getView(R.id.tv_mid_unit_zeng).setVisibility(View.GONE);

            holder.setText(R.id.tv_mid_unit, "");
            holder.setText(R.id.tv_mid_unit_zeng, "");
        } else {
            holder.getView(R.id.layout_mid_item).setVisibility(View.VISIBLE);
            holder.getView(R.id.et_mid_num_zeng).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_mid_unit_zeng).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_mid_unit, midUnitName);
            holder.setText(R.id.tv_mid_unit_zeng, midUnitName);
        }

        if (StringUtils.isEmpty(baseUnitName)) {
            holder.getView(R.id.layout_min_item).setVisibility(View.GONE);
            holder.getView(R.id.et_min_num_zeng).setVisibility(View.GONE);
            holder.getView(R.id.tv_min_unit_zeng).setVisibility(View.GONE);

            holder.setText(R.id.tv_min_unit, "");
            holder.setText(R.id.tv_min_unit_zeng, "");
        } else {
            holder.getView(R.id.layout_min_item).setVisibility(View.VISIBLE);
            holder.getView(R.id.et_min_num_zeng).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_min_unit_zeng).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_min_unit, baseUnitName);
            holder.setText(R.id.tv_min_unit_zeng, baseUnitName);
        }

        //设置光标及获得焦点
        if (position == (selectedEditTextPosition != -1 ? selectedEditTextPosition : 0)) {
            if (StringUtils.isNotEmpty(pkgUnitName)) {
                mFocusEditText = holder.getView(R.id.et_max_num);
            } else if (StringUtils.isNotEmpty(midUnitName)) {
                mFocusEditText = holder.getView(R.id.et_mid_num);
            } else if (StringUtils.isNotEmpty(baseUnitName)) {
                mFocusEditText = holder.getView(R.id.et_min_num);
            }
            if (goods.isShowProductDate()) {
                mFocusEditText = holder.getView(R.id.et_productdate);
            }
            mFocusEditText.requestFocus();
        }

        // Null and zero are both shown as empty text, so a zero quantity displays as a blank input
        // rather than "0". The same rule applies to the three gift quantities below.
        if (goods.getPkgQuantity() != null && goods.getPkgQuantity() != 0) {
            holder.setText(R.id.et_max_num, Utils.cutDecimalTailZero(String.valueOf(goods.getPkgQuantity())));
        } else {
            holder.setText(R.id.et_max_num, "");
        }

        if (goods.getMidQuantity() != null && goods.getMidQuantity() != 0) {
            holder.setText(R.id.et_mid_num, Utils.cutDecimalTailZero(String.valueOf(goods.getMidQuantity())));
        } else {
            holder.setText(R.id.et_mid_num, "");
        }

        if (goods.getBaseQuantity() != null && goods.getBaseQuantity() != 0) {
            holder.setText(R.id.et_min_num, Utils.cutDecimalTailZero(String.valueOf(goods.getBaseQuantity())));
        } else {
            holder.setText(R.id.et_min_num, "");
        }

        if (goods.getPkgGiveQuantity() != null && goods.getPkgGiveQuantity() != 0) {
            holder.setText(R.id.et_max_num_zeng, Utils.cutDecimalTailZero(String.valueOf(goods.getPkgGiveQuantity())));
        } else {
            holder.setText(R.id.et_max_num_zeng, "");
        }

        if (goods.getMidGiveQuantity() != null && goods.getMidGiveQuantity() != 0) {
            holder.setText(R.id.et_mid_num_zeng, Utils.cutDecimalTailZero(String.valueOf(goods.getMidGiveQuantity())));
        } else {
            holder.setText(R.id.et_mid_num_zeng, "");
        }
        if (goods.getBaseGiveQuantity() != null && goods.getBaseGiveQuantity() != 0) {
            holder.setText(R.id.et_min_num_zeng, Utils.cutDecimalTailZero(String.valueOf(goods.getBaseGiveQuantity())));
        } else {
            holder.setText(R.id.et_min_num_zeng, "");
        }

        // Remarks are copied as-is, and an empty or null remark gives an empty input.
        if (StringUtils.isNotEmpty(goods.getPkgRemark())) {
            holder.setText(R.id.et_max_remark, String.valueOf(goods.getPkgRemark()));
        } else {
            holder.setText(R.id.et_max_remark, "");
        }
        if (StringUtils.isNotEmpty(goods.getMidRemark())) {
            holder.setText(R.id.et_mid_remark, String.valueOf(goods.getMidRemark()));
        } else {
            holder.setText(R.id.et_mid_remark, "");
        }
        if (StringUtils.isNotEmpty(goods.getBaseRemark())) {
            holder.setText(R.id.et_min_remark, String.valueOf(goods.getBaseRemark()));
        } else {
            holder.setText(R.id.et_min_remark, "");
        }

        if (StringUtils.isNotEmpty(goods.getGiveRemark())) {
            holder.setText(R.id.et_zeng_remark, String.valueOf(goods.getGiveRemark()));
        } else {
            holder.setText(R.id.et_zeng_remark, "");
        }

        //指定商品日期
        View specifyDateView = holder.getView(R.id.layout_specify_productdate);
        //是否显示
        if (isShowSecifyDateConfig) {
            specifyDateView.setVisibility(View.VISIBLE);
        } else {
            specifyDateView.setVisibility(View.GONE);
        }

        // When the option equals the msg_specify_productdate_3 string it is shown alone. Any other
        // option is followed by the value, but only when that value is exactly 8 characters:
        // characters 0-3, 4-5 and 6-7 are joined with "/". A value of any other length leaves
        // tv_specify_date with its previous text.
        if (StringUtils.isNotEmpty(goods.getSpecifyDateOpt())) {
            if (goods.getSpecifyDateOpt().equals(mContext.getString(R.string.msg_specify_productdate_3))) {//显示 最近日期
                holder.setText(R.id.tv_specify_date, goods.getSpecifyDateOpt());
            } else {
                String specifyDateValue = goods.getSpecifyDateValue();
                if (StringUtils.isNotEmpty(specifyDateValue) && specifyDateValue.length() == 8) {
                    String year = specifyDateValue.substring(0, 4);
                    String month = specifyDateValue.substring(4, 6);
                    String day = specifyDateValue.substring(6);
                    holder.setText(R.id.tv_specify_date, goods.getSpecifyDateOpt() + year + "/" + month + "/" + day);
                }
            }
            // The clear control shows whenever an option is set, whether or not a date value was
            // appended.
            holder.getView(R.id.iv_clear).setVisibility(View.VISIBLE);
            holder.getView(R.id.layout_specifydate_clear).setVisibility(View.VISIBLE);
        } else {
            holder.setText(R.id.tv_specify_date, R.string.msg_specify_productdate_0);
            holder.getView(R.id.iv_clear).setVisibility(View.GONE);
            holder.getView(R.id.layout_specifydate_clear).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化生产日期和库存
     *
     * @param holder
     * @param goods
     */
    private void initProductDateAndStock(final IBaseRecylerViewHolder holder, final Goods goods, final int position) {
        //生产日期
        View productDateLayout = holder.getView(R.id.layout_product_date);
        View tvProductDateTIp = holder.getView(R.id.tv_productdate_tip);
        // Goods that show a production date use one of two UIs. When
        // SaleBillService.isNewGoodsDateUi is true for this bill type and warehouse, the old date
        // layout is hidden again and ChooseGoodsDateBar is shown in its place.
        if (goods.isShowProductDate()) {
            productDateLayout.setVisibility(View.VISIBLE);
            ChooseGoodsDateBar chooseGoodsDateBar = holder.getView(R.id.bar_choose_good_date);
            if (SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
                productDateLayout.setVisibility(View.GONE);
                chooseGoodsDateBar.setVisibility(View.VISIBLE);
                chooseGoodsDateBar.setWarehouseId(warehouseId);
                chooseGoodsDateBar.setBillType(billType);
                // The bar receives the goods, this row's position and a callback. The callback
                // works on the captured goods and holder, so it acts on the row as it was bound.
                chooseGoodsDateBar.bindGoodsData(goods, new ChooseGoodsDateBar.UiOperatorListener() {
                    @Override
                    public void onChooseDateClick() {
                        // Reuses the row's select-date click path, so the date picker opens
                        // through OnBaseClickListener exactly as if the layout itself were tapped.
                        holder.getView(R.id.layout_select_date).performClick();
                    }

                    @Override
                    public void onChangeDateTypeClick(int dateType) {
                        // Any date type other than 0 drops the typed production date. When the
                        // goods has a Stock with available-quantity text, the stock line falls
                        // back to "warehouseName: quantity", is redrawn at once, and a stock
                        // recalculation is requested for this row. Without that Stock text nothing
                        // is redrawn or requested.
                        if (dateType != 0) {
                            goods.setDisPlayProductDate(null);
                            Stock stock = goods.getStock();
                            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                                goods.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                                goods.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                                updateStock(holder, goods);
                                if (onDataDisposeListerner != null) {
                                    onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), position);
                                }
                            }
                        }
                    }

                    @Override
                    public void onEditTimeTextChange(Editable editable, int editTextPosition) {
//                      编辑框更新生产日期、联动刷新库存
                        selectedEditTextPosition = editTextPosition;
                        mTextWatcherProductDateStock.afterTextChanged(editable);
                        String editableStr = editable.toString().trim();
                        // Only in strict-date mode, the text "无生产日期" is stored as the date
                        // "19700101". Its stock comes from the StockInfo whose display date is
                        // that same text; the last match in the list wins, and "0" is used when
                        // none matches.
                        if ("无生产日期".equals(editableStr) && SaleBillService.isOpenAllBillStrictDate()) {
                            goods.setDisPlayProductDate("19700101");
                            String realStockNum = "0";
                            List<StockInfo> stockInfos = goods.getStockInfos();
                            if (stockInfos != null && !stockInfos.isEmpty()) {
                                for (StockInfo stockInfo : stockInfos) {
                                    if (stockInfo.getDisplayProductionDate().equals("无生产日期")) {
                                        realStockNum = stockInfo.getDisplayQuantity();
                                    }
                                }
                            }
                            goods.setDisPlayRealStockStr("无生产日期" + ": " + realStockNum);
                            goods.setDisPlayRealStockName("无生产日期" + ": ");
                            if (onDataDisposeListerner != null) {
                                // Sends the date-stock update with false, then the stock
                                // recalculation, in that order, both for the edited position.
                                onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, false);
                            }
                            if (onDataDisposeListerner != null) {
                                onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
                            }
                        }
                    }
                }, position, 0);
            } else {
                chooseGoodsDateBar.setVisibility(View.GONE);
            }
        } else {
            productDateLayout.setVisibility(View.GONE);
        }
        //选择日期布局
        View selectDateLayout = holder.getView(R.id.layout_select_date);
        // The select-date entry follows the goods flag, except in virtual-date mode below, where
        // it is always hidden.
        if (goods.isShowProductDateSelect()) {
            selectDateLayout.setVisibility(View.VISIBLE);
        } else {
            selectDateLayout.setVisibility(View.GONE);
        }


        // Both branches fill et_productdate the same way; virtual-date mode differs only in hiding
        // the select-date layout.
        if (SaleBillService.isOpenBillVirtualDate()) {//开启虚拟日期
            selectDateLayout.setVisibility(View.GONE);

            if (StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
                holder.setText(R.id.et_productdate, transfStr(goods.getDisPlayProductDate()));
            } else {
                holder.setText(R.id.et_productdate, "");
            }

        } else {
            if (StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
                holder.setText(R.id.et_productdate, transfStr(goods.getDisPlayProductDate()));
            } else {
                holder.setText(R.id.et_productdate, "");
            }
        }

        // Runs after initChangeOrderType, so its decision about the stock line's visibility is the
        // one that stays.
        updateStock(holder, goods);

        //设置是否超出库存
        if (goods.isBack()) {//如果该商品为退货，不显示库存不足的提示
            tvProductDateTIp.setVisibility(View.GONE);
            holder.setETTextColor(R.id.et_max_num, R.color.black);
            holder.setETTextColor(R.id.et_mid_num, R.color.black);
            holder.setETTextColor(R.id.et_min_num, R.color.black);
            holder.setETTextColor(R.id.et_max_num_zeng, R.color.black);
            holder.setETTextColor(R.id.et_mid_num_zeng, R.color.black);
            holder.setETTextColor(R.id.et_min_num_zeng, R.color.black);
        } else if (goods.isOverAvalibleStock() && !goods.isCal()) {
            if (!isAlreadyInputSpecifTasteQuanity(goods)) {//未录入数量的话，就不显示库存不足的提示
                tvProductDateTIp.setVisibility(View.GONE);
            } else {
                tvProductDateTIp.setVisibility(View.VISIBLE);
            }
            holder.setETTextColor(R.id.et_max_num, R.color.light_red);
            holder.setETTextColor(R.id.et_mid_num, R.color.light_red);
            holder.setETTextColor(R.id.et_min_num, R.color.light_red);
            holder.setETTextColor(R.id.et_max_num_zeng, R.color.light_red);
            holder.setETTextColor(R.id.et_mid_num_zeng, R.color.light_red);
            holder.setETTextColor(R.id.et_min_num_zeng, R.color.light_red);
        } else {
            tvProductDateTIp.setVisibility(View.GONE);
            holder.setETTextColor(R.id.et_max_num, R.color.black);
            holder.setETTextColor(R.id.et_mid_num, R.color.black);
            holder.setETTextColor(R.id.et_min_num, R.color.black);
            holder.setETTextColor(R.id.et_max_num_zeng, R.color.black);
            holder.setETTextColor(R.id.et_mid_num_zeng, R.color.black);
            holder.setETTextColor(R.id.et_min_num_zeng, R.color.black);
        }
    }

    /**
     * Redraws the stock line from the strings stored on the Goods. Called at bind and directly
     * from the date-bar callback so the line updates without a rebind.
     */
    private void updateStock(IBaseRecylerViewHolder holder, Goods goods) {
        //订单中生产日期对应的库存
        if (StringUtils.isNotEmpty(goods.getDisPlayRealStockStr())) {
            if (isHideStockNum) {
                holder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockName() + "***"));
            } else {
                holder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockStr()));
            }
            // REJECTED_ORDER, REJECTED and PUSH bills set the text but keep the stock line hidden.
            if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.PUSH.getValue()) {
                holder.getView(R.id.layout_productdate_stock).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.layout_productdate_stock).setVisibility(View.VISIBLE);
            }
        } else {
            holder.setText(R.id.tv_productdate_stock, "");
            holder.getView(R.id.layout_productdate_stock).setVisibility(View.GONE);
        }
        // With typeInput 1 and a chosen date, the date input and the stock text are written again
        // from the Goods, so the stored date takes precedence over whatever the input held.
        if (goods.getTypeInput() != null && goods.getTypeInput() == 1) {
            if (StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
//                若已选日期就以转换后的为准
                holder.setText(R.id.et_productdate, transfStr(goods.getDisPlayProductDate()));
                if (isHideStockNum) {
                    holder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockName() + "***"));
                } else {
                    holder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockStr()));
                }
            }
        }
    }

    /**
     * 退货
     *
     * @param holder
     * @param goods
     */
    @SuppressLint("SetTextI18n")
    private void initChangeOrderType(IBaseRecylerViewHolder holder, Goods goods) {
        // Only goods flagged isShowSaleReject get the sale/return marker. Otherwise the toggle and
        // the stock line are hidden here, though updateStock may show the stock line again.
        View layoutBillTypeChange = holder.getView(R.id.layout_change_billtype);
        View layout_productdate_stock = holder.getView(R.id.layout_productdate_stock);
        if (goods.isShowSaleReject()) {
            layoutBillTypeChange.setVisibility(View.VISIBLE);
            layout_productdate_stock.setVisibility(View.VISIBLE);
            // The state label is sized 30x25 dp. For the parent-alignment rules a non-zero value
            // turns the rule on and 0 leaves it off, so a return label sits on the right and a
            // sale label on the left, both aligned to the top of the state icon.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(mContext, 30), Utils.dip2px(mContext, 25));
            TextView tvBillTypeState = holder.getView(R.id.tv_billtype_state);
            if (goods.isBack()) {
                tvBillTypeState.setText("退");
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);  // 设置文本在水平方向的位置, 居右
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                holder.setImageBitmap(R.id.ic_billtype_state, R.drawable.ic_return);
                holder.setTVTextColor(R.id.tv_goods_name, R.color.oragneStatus);
            } else {
                tvBillTypeState.setText("销");
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);  // 设置文本在水平方向的位置, 居左
                holder.setImageBitmap(R.id.ic_billtype_state, R.drawable.ic_sale_blue);
                holder.setTVTextColor(R.id.tv_goods_name, R.color.black);
            }
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.ic_billtype_state);  // 与图标顶部对齐
            tvBillTypeState.setLayoutParams(params);

            // The toggle row hides when SaleBillService does not allow returns inside a sale, even
            // though the marker text and icon were already set.
            if (!SaleBillService.getInstance().isAllowRejectInSale()) {
                layoutBillTypeChange.setVisibility(View.GONE);
            } else {
                layoutBillTypeChange.setVisibility(View.VISIBLE);
            }

        } else {
            layoutBillTypeChange.setVisibility(View.GONE);
            layout_productdate_stock.setVisibility(View.GONE);
        }
    }


    /**
     * A null price or amount shows as empty. Unlike quantities, a zero price or amount is still
     * shown. Prices are formatted with formatMoneyByCutZero_4Decimal and amounts with
     * formatMoneyByCutZero, matching how mTextWatcher parses them back.
     */
    private void initPriceViewDatas(IBaseRecylerViewHolder holder, Goods goods) {
        Double pkgRealPrice = goods.getPkgRealPrice();
        Double midRealPrice = goods.getMidRealPrice();
        Double baseRealPrice = goods.getBaseRealPrice();
        if (pkgRealPrice != null) {
            holder.setText(R.id.et_max_price, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero_4Decimal(pkgRealPrice)));
        } else {
            holder.setText(R.id.et_max_price, "");
        }

        if (midRealPrice != null) {
            holder.setText(R.id.et_mid_price, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero_4Decimal(midRealPrice)));
        } else {
            holder.setText(R.id.et_mid_price, "");
        }

        if (baseRealPrice != null) {
            holder.setText(R.id.et_min_price, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero_4Decimal(baseRealPrice)));
        } else {
            holder.setText(R.id.et_min_price, "");
        }

        Double pkgSubAmounte = goods.getPkgSubAmounte();
        Double midSubAmounte = goods.getMidSubAmounte();
        Double baseSubAmounte = goods.getBaseSubAmounte();

        if (pkgSubAmounte != null) {
            holder.setText(R.id.et_max_amount, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero(pkgSubAmounte)));
        } else {
            holder.setText(R.id.et_max_amount, "");
        }

        if (midSubAmounte != null) {
            holder.setText(R.id.et_mid_amount, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero(midSubAmounte)));
        } else {
            holder.setText(R.id.et_mid_amount, "");
        }

        if (baseSubAmounte != null) {
            holder.setText(R.id.et_min_amount, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero(baseSubAmounte)));
        } else {
            holder.setText(R.id.et_min_amount, "");
        }

        View maxPriceSelectLayout = holder.getView(R.id.layout_max_price_select);
        View midPriceSelectLayout = holder.getView(R.id.layout_mid_price_select);
        View minPriceSelectLayout = holder.getView(R.id.layout_min_price_select);

        // For goods flagged isModPrice, any line on a reject bill, and return lines, the prices
        // are editable only when the company discount switch is on. All other goods get editable
        // prices.
        if (goods.isModPrice() || isRejectType() || goods.isBack()) {
            if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
                holder.setEditable(R.id.et_max_price, true);
                holder.setEditable(R.id.et_mid_price, true);
                holder.setEditable(R.id.et_min_price, true);
            }else {
                holder.setEditable(R.id.et_max_price, false);
                holder.setEditable(R.id.et_mid_price, false);
                holder.setEditable(R.id.et_min_price, false);
            }
        } else {
            holder.setEditable(R.id.et_max_price, true);
            holder.setEditable(R.id.et_mid_price, true);
            holder.setEditable(R.id.et_min_price, true);
        }

        // The same three conditions show the price-select layouts and make the amounts read-only,
        // so in those cases a subtotal cannot be typed directly. Otherwise the selects hide and
        // the amounts are editable.
        if (goods.isModPrice() || isRejectType() || goods.isBack()) {
            maxPriceSelectLayout.setVisibility(View.VISIBLE);
            midPriceSelectLayout.setVisibility(View.VISIBLE);
            minPriceSelectLayout.setVisibility(View.VISIBLE);
            holder.setEditable(R.id.et_max_amount, false);
            holder.setEditable(R.id.et_mid_amount, false);
            holder.setEditable(R.id.et_min_amount, false);
        } else {
            maxPriceSelectLayout.setVisibility(View.GONE);
            midPriceSelectLayout.setVisibility(View.GONE);
            minPriceSelectLayout.setVisibility(View.GONE);

            holder.setEditable(R.id.et_max_amount, true);
            holder.setEditable(R.id.et_mid_amount, true);
            holder.setEditable(R.id.et_min_amount, true);
        }
    }


    @SuppressLint("SetTextI18n")
    private void initSpecif(IBaseRecylerViewHolder holder, Goods goods) {
        //设置指定商品
        List<Goods> specifGoods = goods.getSpecifGoods();
        //设置指定赠品
        TextView tvSelectSpec = (TextView) holder.getView(R.id.tv_selectSpec);
        // Runs after initBaseViewDatas and before initPriceViewDatas. Its quantity editability is
        // the last word for the quantity and gift inputs, since initPriceViewDatas only touches
        // prices and amounts.
        TextView tvSelectSpecZeng = (TextView) holder.getView(R.id.tv_selectSpec_zeng);


        // Goods with no specified goods get read-only quantity and gift inputs, and their
        // selectors become INVISIBLE, which keeps their space in the layout.
        if (specifGoods == null || specifGoods.isEmpty()) {
//            隐藏
            tvSelectSpec.setVisibility(View.INVISIBLE);
            tvSelectSpecZeng.setVisibility(View.INVISIBLE);
            holder.setEditable(R.id.et_max_num, false);
            holder.setEditable(R.id.et_mid_num, false);
            holder.setEditable(R.id.et_min_num, false);
            holder.setEditable(R.id.et_max_num_zeng, false);
            holder.setEditable(R.id.et_mid_num_zeng, false);
            holder.setEditable(R.id.et_min_num_zeng, false);
        } else {
            tvSelectSpec.setVisibility(View.VISIBLE);
            tvSelectSpecZeng.setVisibility(View.VISIBLE);

            View specifyDateView = holder.getView(R.id.layout_specify_productdate);

            // When the specify-date layout is enabled, goods with specified goods have it hidden
            // again after initBaseViewDatas showed it.
            if (isShowSecifyDateConfig) {//显示了 指定商品日期 无需显示 指定商品弹框
                specifyDateView.setVisibility(View.GONE);
            }

            // isMustInputNumInSpecif decides editability for all six quantity inputs first; the
            // sums below can then widen it for the main or gift tiers.
            if (goods.isMustInputNumInSpecif()) {
                holder.setEditable(R.id.et_max_num, true);
                holder.setEditable(R.id.et_mid_num, true);
                holder.setEditable(R.id.et_min_num, true);
                holder.setEditable(R.id.et_max_num_zeng, true);
                holder.setEditable(R.id.et_mid_num_zeng, true);
                holder.setEditable(R.id.et_min_num_zeng, true);
            } else {
                holder.setEditable(R.id.et_max_num, false);
                holder.setEditable(R.id.et_mid_num, false);
                holder.setEditable(R.id.et_min_num, false);
                holder.setEditable(R.id.et_max_num_zeng, false);
                holder.setEditable(R.id.et_mid_num_zeng, false);
                holder.setEditable(R.id.et_min_num_zeng, false);
            }


            if (specifGoods != null && !specifGoods.isEmpty()) {
                Double pkgQuantity = 0D;
                Double midQuantity = 0D;
                Double baseQuantity = 0D;
                // The quantities are summed per unit across all specified goods, with nulls
                // skipped. For example base quantities 2 and 3 sum to 5, so the label turns red
                // and the main inputs become editable. All three sums at zero keep the blue label.
                for (Goods g : specifGoods) {
                    if (g.getPkgQuantity() != null) {
                        pkgQuantity += g.getPkgQuantity();
                    }
                    if (g.getMidQuantity() != null) {
                        midQuantity += g.getMidQuantity();
                    }
                    if (g.getBaseQuantity() != null) {
                        baseQuantity += g.getBaseQuantity();
                    }
                }
                //尚未设置实际数量
                if (pkgQuantity == 0d && midQuantity == 0d && baseQuantity == 0d) {
                    holder.setTVTextColor(R.id.tv_selectSpec, R.color.blueStatus);
                    holder.setEditable(R.id.et_max_num, false);
                    holder.setEditable(R.id.et_mid_num, false);
                    holder.setEditable(R.id.et_min_num, false);

                    if (goods.isMustInputNumInSpecif()) {
                        holder.setEditable(R.id.et_max_num, true);
                        holder.setEditable(R.id.et_mid_num, true);
                        holder.setEditable(R.id.et_min_num, true);
                    } else {
                        holder.setEditable(R.id.et_max_num, false);
                        holder.setEditable(R.id.et_mid_num, false);
                        holder.setEditable(R.id.et_min_num, false);
                    }
                } else {
                    holder.setTVTextColor(R.id.tv_selectSpec, R.color.light_red);
                    holder.setEditable(R.id.et_max_num, true);
                    holder.setEditable(R.id.et_mid_num, true);
                    holder.setEditable(R.id.et_min_num, true);
                    // Once specified goods carry a quantity, the focused input loses focus, which
                    // also detaches its TextWatcher through the focus listener.
                    if (mFocusEditText != null) {
                        mFocusEditText.clearFocus();
                    }
                }

            }


            //设置赠品指定商品
            List<Goods> specifGoodsGive = goods.getSpecifGoodsGive();
            // The gift list is checked the same way, but its result only affects the gift inputs
            // and the tv_selectSpec_zeng colour.
            if (specifGoodsGive != null && !specifGoodsGive.isEmpty()) {
                Double pkgQuantity = 0D;
                Double midQuantity = 0D;
                Double baseQuantity = 0D;
                for (Goods g : specifGoodsGive) {
                    if (g.getPkgQuantity() != null) {
                        pkgQuantity += g.getPkgQuantity();
                    }
                    if (g.getMidQuantity() != null) {
                        midQuantity += g.getMidQuantity();
                    }
                    if (g.getBaseQuantity() != null) {
                        baseQuantity += g.getBaseQuantity();
                    }

                }
                //尚未设置实际数量
                if (pkgQuantity == 0d && midQuantity == 0d && baseQuantity == 0d) {
                    holder.setTVTextColor(R.id.tv_selectSpec_zeng, R.color.blueStatus);
                    holder.setEditable(R.id.et_max_num_zeng, false);
                    holder.setEditable(R.id.et_mid_num_zeng, false);
                    holder.setEditable(R.id.et_min_num_zeng, false);
                    if (goods.isMustInputNumInSpecif()) {
                        holder.setEditable(R.id.et_max_num_zeng, true);
                        holder.setEditable(R.id.et_mid_num_zeng, true);
                        holder.setEditable(R.id.et_min_num_zeng, true);
                    } else {
                        holder.setEditable(R.id.et_max_num_zeng, false);
                        holder.setEditable(R.id.et_mid_num_zeng, false);
                        holder.setEditable(R.id.et_min_num_zeng, false);
                    }
                } else {
                    holder.setTVTextColor(R.id.tv_selectSpec_zeng, R.color.light_red);
                    holder.setEditable(R.id.et_max_num_zeng, true);
                    holder.setEditable(R.id.et_mid_num_zeng, true);
                    holder.setEditable(R.id.et_min_num_zeng, true);

                    if (mFocusEditText != null) {
                        mFocusEditText.clearFocus();
                    }
                }
            }
        }

        // The gift row is shown only for goods flagged isShowGive and for return lines; all others
        // hide it as GONE. In the shown cases the gift selector's visibility follows the main
        // specifGoods list, not specifGoodsGive.
        if (goods.isShowGive()) {//标志赠品
            if (specifGoods == null || specifGoods.isEmpty()) {
//                该商品为赠品，并且没有指定赠品，不显示
                holder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.INVISIBLE);
            } else {
//                该商品为赠品，并且有指定赠品，显示
                holder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.layout_zeng_item).setVisibility(View.VISIBLE);
        } else if (goods.isBack()) {
            if (specifGoods == null || specifGoods.isEmpty()) {
//               该商品为退货，并且没有指定赠品，不显示
                holder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.INVISIBLE);
            } else {
//                该商品为退货，并且有指定赠品，显示
                holder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.VISIBLE);
            }
            holder.getView(R.id.layout_zeng_item).setVisibility(View.VISIBLE);
        } else {//否则都不显示
            holder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.INVISIBLE);
            holder.getView(R.id.layout_zeng_item).setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are created anew on each bind with this bind's position captured. A click is
     * resolved against mDatas with that position, not with the holder's current position.
     */
    private void initListener(final IBaseRecylerViewHolder holder, View view, Goods goods, final int position) {

        holder.getView(R.id.layout_change_billtype).setOnClickListener(new OnBaseClickListener(position));
        holder.getView(R.id.layout_add_new).setOnClickListener(new OnBaseClickListener(position));
        holder.getView(R.id.tv_selectSpec).setOnClickListener(new OnBaseClickListener(position));
        holder.getView(R.id.tv_selectSpec_zeng).setOnClickListener(new OnBaseClickListener(position));
        holder.getView(R.id.layout_select_date).setOnClickListener(new OnBaseClickListener(position));
        holder.getView(R.id.layout_specifydate_clear).setOnClickListener(new OnBaseClickListener(position));
        holder.getView(R.id.tv_specify_date).setOnClickListener(new OnBaseClickListener(position));

        // Price-select layouts carry their tier's price input, so OnIViewClickListener receives
        // the EditText it should fill.
        holder.getView(R.id.layout_max_price_select).setOnClickListener(new OnBaseClickListener(position, (EditText) holder.getView(R.id.et_max_price)));
        holder.getView(R.id.layout_mid_price_select).setOnClickListener(new OnBaseClickListener(position, (EditText) holder.getView(R.id.et_mid_price)));
        holder.getView(R.id.layout_min_price_select).setOnClickListener(new OnBaseClickListener(position, (EditText) holder.getView(R.id.et_min_price)));

        // Price inputs react to taps only under the same condition that makes them editable in
        // initPriceViewDatas. In every other case the listener is set to null so a recycled row
        // drops the old one.
        if (goods.isModPrice() || isRejectType() || goods.isBack()) {

            if (AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()) {
                holder.getView(R.id.et_max_price).setOnClickListener(new OnBaseClickListener(position, (EditText) holder.getView(R.id.et_max_price)));
                holder.getView(R.id.et_mid_price).setOnClickListener(new OnBaseClickListener(position, (EditText) holder.getView(R.id.et_mid_price)));
                holder.getView(R.id.et_min_price).setOnClickListener(new OnBaseClickListener(position, (EditText) holder.getView(R.id.et_min_price)));
            }else {
                holder.getView(R.id.et_max_price).setOnClickListener(null);
                holder.getView(R.id.et_mid_price).setOnClickListener(null);
                holder.getView(R.id.et_min_price).setOnClickListener(null);
            }
        } else {
            holder.getView(R.id.et_max_price).setOnClickListener(null);
            holder.getView(R.id.et_mid_price).setOnClickListener(null);
            holder.getView(R.id.et_min_price).setOnClickListener(null);
        }


        holder.getView(R.id.layout_delete).setOnClickListener(new OnBaseClickListener(position));

        // The history record button shows only on REJECTED_ORDER, REJECTED, ORDER and NORMAL
        // bills.
        if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.NORMAL.getValue()) {
            holder.getView(R.id.tv_history_record).setOnClickListener(new OnBaseClickListener(position));
            holder.getView(R.id.tv_history_record).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_history_record).setVisibility(View.GONE);

        }


        // When quantities must be entered inside the specified-goods selection, tapping a quantity
        // input sends the matching selector view (tv_selectSpec or tv_selectSpec_zeng) as the root
        // view to the click handler.
        if (goods.isMustInputNumInSpecif()) {
            holder.getView(R.id.et_max_num).setOnClickListener(new OnBaseClickListener(position).setRootView(holder.getView(R.id.tv_selectSpec)));
            holder.getView(R.id.et_mid_num).setOnClickListener(new OnBaseClickListener(position).setRootView(holder.getView(R.id.tv_selectSpec)));
            holder.getView(R.id.et_min_num).setOnClickListener(new OnBaseClickListener(position).setRootView(holder.getView(R.id.tv_selectSpec)));

            holder.getView(R.id.et_max_num_zeng).setOnClickListener(new OnBaseClickListener(position).setRootView(holder.getView(R.id.tv_selectSpec_zeng)));
            holder.getView(R.id.et_mid_num_zeng).setOnClickListener(new OnBaseClickListener(position).setRootView(holder.getView(R.id.tv_selectSpec_zeng)));
            holder.getView(R.id.et_min_num_zeng).setOnClickListener(new OnBaseClickListener(position).setRootView(holder.getView(R.id.tv_selectSpec_zeng)));
        } else {
            holder.getView(R.id.et_max_num).setOnClickListener(null);
            holder.getView(R.id.et_mid_num).setOnClickListener(null);
            holder.getView(R.id.et_min_num).setOnClickListener(null);


            holder.getView(R.id.et_max_num_zeng).setOnClickListener(null);
            holder.getView(R.id.et_mid_num_zeng).setOnClickListener(null);
            holder.getView(R.id.et_min_num_zeng).setOnClickListener(null);

        }

        // Each input gets its position tag, focus and touch listeners here, before
        // initBaseViewDatas requests focus, because those listeners read the tag.
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_productdate));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_max_num));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_mid_num));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_min_num));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_max_num_zeng));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_mid_num_zeng));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_min_num_zeng));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_max_price));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_mid_price));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_min_price));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_max_amount));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_mid_amount));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_min_amount));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_max_remark));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_mid_remark));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_min_remark));
        addEditTextWatcher(position, (EditText) holder.getView(R.id.et_zeng_remark));



        if (view != null) {
            // view is holder.itemView. It and layout_root are tagged with the position, and
            // layout_root also with the goods id and the displayed production date, so other code
            // can find the row's goods from the view alone.
            view.setTag(R.id.item_root, position);
        }

        holder.getView(R.id.layout_root).setTag(R.id.item_root_position, position);
        holder.getView(R.id.layout_root).setTag(R.id.item_root_goodsId, goods.getId());
        holder.getView(R.id.layout_root).setTag(R.id.item_root_product_date, goods.getDisPlayProductDate());

        // Quantity and price inputs share the quantity input range, and the amount inputs use the
        // amount range.
        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_max_num));
        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_min_num));
        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_mid_num));

        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_max_num_zeng));
        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_mid_num_zeng));
        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_min_num_zeng));

        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_max_price));
        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_mid_price));
        ViewUtils.setQuantityRange((EditText)holder.getView(R.id.et_min_price));

        ViewUtils.setAmountRange((EditText)holder.getView(R.id.et_max_amount));
        ViewUtils.setAmountRange((EditText)holder.getView(R.id.et_mid_amount));
        ViewUtils.setAmountRange((EditText)holder.getView(R.id.et_min_amount));

    }

    /**
     * True only for REJECTED_ORDER and REJECTED. PUSH is not counted here, although updateStock
     * treats it like them for the stock line.
     */
    private boolean isRejectType() {
        return (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue());
    }


    private void addEditTextWatcher(int position, final EditText editText) {
        // On finger-up the tapped input's tag becomes the selected position, so the watchers edit
        // the tapped row. Remark inputs also report the tap with their position tag. Returning
        // false leaves normal EditText touch handling in place.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        EditText editText = (EditText) v;
                        selectedEditTextPosition = (Integer) editText.getTag();
                        switch (editText.getId()) {

                            case R.id.et_max_remark:
                            case R.id.et_mid_remark:
                            case R.id.et_min_remark:
                            case R.id.et_zeng_remark:
                                if (onIViewClickListener != null) {
                                    onIViewClickListener.onIViewClick(editText, editText.getTag());
                                }
                                break;
                        }
                }
                return false;
            }
        });
        // A watcher is attached only while an input has focus and removed when it loses focus, so
        // setText during binding on unfocused inputs never writes into a Goods. Losing focus
        // clears mFocusEditText only if this input was the recorded one, so a late focus-loss
        // event cannot wipe out a newer focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    mFocusEditText = editText;
                    selectedEditTextPosition = (Integer) editText.getTag();
                } else {
                    if (mFocusEditText == editText) {
                        mFocusEditText = null;
                    }
                }
                switch (editText.getId()) {
                    case R.id.et_mid_remark:
                    case R.id.et_max_remark:
                    case R.id.et_min_remark:
                    case R.id.et_zeng_remark:
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcherRemark);
                        } else {
                            editText.removeTextChangedListener(mTextWatcherRemark);
                        }
                        break;
                    case R.id.et_mid_price:
                    case R.id.et_max_price:
                    case R.id.et_min_price:

                    case R.id.et_mid_num:
                    case R.id.et_max_num:
                    case R.id.et_min_num:

                    case R.id.et_mid_amount:
                    case R.id.et_max_amount:
                    case R.id.et_min_amount:
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcher);
                        } else {
                            // Leaving a price or amount input requests
                            // TYPE_AUTO_REPLACE_CHEAPEST_PRICE for its row before the watcher is
                            // detached. Leaving a quantity input only detaches.
                            switch (editText.getId()) {
                                case R.id.et_mid_price:
                                case R.id.et_max_price:
                                case R.id.et_min_price:

                                case R.id.et_mid_amount:
                                case R.id.et_max_amount:
                                case R.id.et_min_amount:
                                    if (onDataDisposeListerner != null) {
                                        onDataDisposeListerner.onDisposeBefore(TYPE_AUTO_REPLACE_CHEAPEST_PRICE, (int) editText.getTag());
                                    }
                                    break;
                            }
                            editText.removeTextChangedListener(mTextWatcher);
                        }
                        break;
                    case R.id.et_mid_num_zeng:
                    case R.id.et_max_num_zeng:
                    case R.id.et_min_num_zeng:
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcherGive);
                        } else {
                            editText.removeTextChangedListener(mTextWatcherGive);
                        }
                        break;
                    case R.id.et_productdate:
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcherProductDateStock);
                        } else {
                            editText.removeTextChangedListener(mTextWatcherProductDateStock);
                        }
                        break;
                }
            }
        });
        //设置光标
        editText.setTag(position);
        // The tag is set just above so the focus listener, which reads it, sees this row's
        // position. In the selected row every input requests focus in turn. In other rows focus is
        // cleared, which detaches any watcher a recycled input still held.
        if (selectedEditTextPosition != -1 && position == selectedEditTextPosition) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }


    /**
     * 备注输入框文本变化监听事件
     */
    private TextWatcher mTextWatcherRemark = new OnIBaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

            // Ignores changes when no row is selected, no input is focused, or the stored position
            // is past the end of mDatas, for example after items were removed.
            if (selectedEditTextPosition == -1 || null == mFocusEditText || selectedEditTextPosition >= mDatas.size()) {
                return;
            }

            Goods goods = mDatas.get(selectedEditTextPosition);
            // Empty text is stored as null, not as an empty string. The field is chosen by
            // mFocusEditText's id, not by the Editable.
            String data = StringUtils.isEmpty(s) ? null : s.toString();
            switch (mFocusEditText.getId()) {
                case R.id.et_max_remark:
                    goods.setPkgRemark(data);
                    break;
                case R.id.et_mid_remark:
                    goods.setMidRemark(data);
                    break;
                case R.id.et_min_remark:
                    goods.setBaseRemark(data);
                    break;
                case R.id.et_zeng_remark:
                    goods.setGiveRemark(data);
                    break;
            }
        }
    };

    /**
     * 输入框文本变化监听事件
     */
    private TextWatcher mTextWatcher = new OnIBaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Same guard as the remark watcher.
            if (selectedEditTextPosition == -1 || null == mFocusEditText || selectedEditTextPosition >= mDatas.size()) {
                return;
            }
            // Text starting with "." is cleared at once. Because this watcher is still attached,
            // the clear re-enters with empty text and stores null in the field. So typing ".5"
            // leaves the quantity, price or amount null.
            if (StringUtils.isNotEmpty(s) && s.toString().indexOf(".") == 0) {
                mFocusEditText.setText("");
                return;
            }
            // Detached while the listener callbacks run, so text they write into the focused input
            // does not re-enter this watcher. It is attached again at the end of the normal path.
            mFocusEditText.removeTextChangedListener(this);

            Goods goods = mDatas.get(selectedEditTextPosition);
            // For goods with a production date, each main quantity edit first checks the date. A
            // rejected date empties the quantity input and requests TYPE_AUTO_UPDATE_PRODUCTDATE
            // with the tip resource. An accepted date requests the date-stock update with true.
            if (goods.isShowProductDate()) {
                switch (mFocusEditText.getId()) {
                    case R.id.et_max_num:
                    case R.id.et_mid_num:
                    case R.id.et_min_num:
                        if (!isCorrectForInputProductDate(goods)) {//日期错误，返回！
                            mFocusEditText.setText("");

                            if (onDataDisposeListerner != null) {
                                onDataDisposeListerner.onDisposeBefore(TYPE_AUTO_UPDATE_PRODUCTDATE, selectedEditTextPosition, mFocusEditText, productShowTips);
                            }
                            return;
                        }else {
                            if (onDataDisposeListerner != null) {
                                onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, true);
                            }
                        }
                        break;
                }
            }
            // Quantities and prices are rounded through formatMoneyByCutZero_4Decimal and parsed
            // again; amounts go through formatMoneyByCutZero. Empty text, or text Double cannot
            // parse such as "1.2.3", stores null.
            Double data = null;
            if (StringUtils.isNotEmpty(s)) {
                try {
                    switch (mFocusEditText.getId()) {
                        case R.id.et_max_num:
                        case R.id.et_mid_num:
                        case R.id.et_min_num:
                        case R.id.et_max_price:
                        case R.id.et_mid_price:
                        case R.id.et_min_price:
                            data = Double.parseDouble(Utils.formatMoneyByCutZero_4Decimal(Double.parseDouble(s.toString())));
                            break;
                        case R.id.et_max_amount:
                        case R.id.et_mid_amount:
                        case R.id.et_min_amount:
                            data = Double.parseDouble(Utils.formatMoneyByCutZero(Double.parseDouble(s.toString())));
                            break;
                    }
                } catch (NumberFormatException e) {
                    // 非法数字按空值处理
                }
            }

            // Writes the parsed value into the Goods field that matches the focused input, so a
            // null clears that field.
            switch (mFocusEditText.getId()) {
                case R.id.et_max_num:
                    goods.setPkgQuantity(data);
                    break;
                case R.id.et_mid_num:
                    goods.setMidQuantity(data);
                    break;
                case R.id.et_min_num:
                    goods.setBaseQuantity(data);
                    break;

                case R.id.et_max_price:
                    goods.setPkgRealPrice(data);
                    break;
                case R.id.et_mid_price:
                    goods.setMidRealPrice(data);
                    break;
                case R.id.et_min_price:
                    goods.setBaseRealPrice(data);
                    break;

                case R.id.et_max_amount:
                    goods.setPkgSubAmounte(data);
                    break;
                case R.id.et_mid_amount:
                    goods.setMidSubAmounte(data);
                    break;
                case R.id.et_min_amount:
                    goods.setBaseSubAmounte(data);
                    break;
            }


            // A quantity change asks for stock recalculation of this goods at the selected
            // position.
            switch (mFocusEditText.getId()) {
                case R.id.et_max_num:
                case R.id.et_mid_num:
                case R.id.et_min_num:
                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
                    }
            }


            // A price change requests rate-based pricing only when CommonService reports the price
            // rate config as on.
            switch (mFocusEditText.getId()) {
                case R.id.et_max_price:
                case R.id.et_mid_price:
                case R.id.et_min_price:
                    if (CommonService.isPrePriceRateConfig() && onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDispose(TYPE_AUTO_CALCULATE_PRICE_BY_RATE, mFocusEditText, selectedEditTextPosition);
                    }
            }

            // Every numeric edit that gets this far, whether quantity, price or amount, requests
            // the amount, price and quantity recalculation with the focused input.
            if (onDataDisposeListerner != null) {
                onDataDisposeListerner.onDispose(TYPE_AUTO_CALCULATE_PRICE_AMOUNT_NUM, mFocusEditText, selectedEditTextPosition);
            }


            mFocusEditText.addTextChangedListener(this);
        }
    };


    /**
     * 生产日期输入框文本变化监听事件
     */
    private TextWatcher mTextWatcherProductDateStock = new OnIBaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // This watcher does not check mFocusEditText, because ChooseGoodsDateBar also calls it
            // directly with its own Editable.
            if (selectedEditTextPosition == -1 || selectedEditTextPosition >= mDatas.size()) {
                return;
            }

            String data = "";
            Goods goods = mDatas.get(selectedEditTextPosition);
            // Clearing the date drops the stored date, falls back to the warehouse stock text when
            // the Stock has it, and sends the date-stock update with true. data stays "", so the
            // length check below ends the call.
            if (s.length() == 0) {//为空
                goods.setDisPlayProductDate(null);
                Stock stock = goods.getStock();
                if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                    goods.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                    goods.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                }

                if (onDataDisposeListerner != null) {
                    onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition
                            , true);
                }
            } else {
                data = s.toString();
                goods.setDisPlayProductDate(data);
            }


            // Text equal to the lable_productdate_item string is kept as the date but is not
            // validated or looked up.
            if (MainApplication.getContext().getString(R.string.lable_productdate_item).equals(data)) {
                return;
            }
            // Fewer than 8 characters is treated as input still in progress: it is stored as the
            // date without validation, and no toast is shown.
            if(data.length() < 8){
                return;
            }
            // Text of 8 or more characters that fails validateInputProductDate only shows a toast;
            // the raw text stays stored as the date.
            if (!SaleBillService.getInstance().validateInputProductDate(data)) {
                ToastUtils.showShort(R.string.msg_inputproductdate_error);

            } else {
                goods.setDisPlayProductDate(data);
                // "19700101" is stored as the lable_productdate_item text. Its yyyy-MM-dd form
                // "1970-01-01" is also mapped to that label, so the lookup matches the StockInfo
                // whose display date is the label.
                if (data.equals("19700101")) {
                    goods.setDisPlayProductDate(MainApplication.getContext().getString(R.string.lable_productdate_item));
                }
                // An accepted yyyyMMdd value is reformatted as yyyy-MM-dd to match StockInfo
                // display dates. The last matching entry's quantity wins, and "0" is used when
                // none matches.
                String productDate0Str = Utils.parseDate(Utils.parseDateFormat(data, "yyyyMMdd"), "yyyy-MM-dd");
                if ("1970-01-01".equals(productDate0Str)) {
                    productDate0Str = mContext.getString(R.string.lable_productdate_item);
                }
                String realStockNum = "0";
                List<StockInfo> stockInfos = goods.getStockInfos();
                if (stockInfos != null && !stockInfos.isEmpty()) {
                    for (StockInfo stockInfo : stockInfos) {
                        if (stockInfo.getDisplayProductionDate().equals(productDate0Str)) {
                            realStockNum = stockInfo.getDisplayQuantity();
                        }
                    }
                }
                // Only in strict-date mode is the stock line rewritten as "date: quantity",
                // followed by the date-stock update with false and then a stock recalculation.
                if (SaleBillService.isOpenAllBillStrictDate()) {
                    goods.setDisPlayRealStockStr(productDate0Str + ": " + realStockNum);
                    goods.setDisPlayRealStockName(productDate0Str + ": ");

                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, false);
                    }
                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
                    }
                }

            }

        }
    };

    /**
     * 赠品输入框文本变化监听事件
     */
    private TextWatcher mTextWatcherGive = new OnIBaseTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Same guards and leading-"." handling as mTextWatcher.
            if (selectedEditTextPosition == -1 || null == mFocusEditText || selectedEditTextPosition >= mDatas.size()) {
                return;
            }
            if (StringUtils.isNotEmpty(s) && s.toString().indexOf(".") == 0) {
                mFocusEditText.setText("");
                return;
            }
            mFocusEditText.removeTextChangedListener(this);

            Goods goods = mDatas.get(selectedEditTextPosition);
            // For goods with a production date, every gift input runs the same date check as the
            // main quantities, with the same handling on rejection and on success.
            if (goods.isShowProductDate()) {
                if (!isCorrectForInputProductDate(goods)) {//日期错误，返回！
                    mFocusEditText.setText("");
                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDisposeBefore(TYPE_AUTO_UPDATE_PRODUCTDATE, selectedEditTextPosition, mFocusEditText, productShowTips);
                    }
                    return;
                }else {
                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, true);
                    }
                }
            }
            Double data = null;

            // Gift quantities are rounded through formatQuantityByCutZero, not the money
            // formatters, and unparsable text stores null.
            if (s.length() != 0) {
                try {
                    data = Double.parseDouble(Utils.formatQuantityByCutZero((Double.parseDouble(s.toString()))));
                } catch (NumberFormatException e) {
                    // 非法数字按空值处理
                }
            }

            switch (mFocusEditText.getId()) {
                case R.id.et_max_num_zeng:
                    goods.setPkgGiveQuantity(data);
                    break;
                case R.id.et_mid_num_zeng:
                    goods.setMidGiveQuantity(data);
                    break;
                case R.id.et_min_num_zeng:
                    goods.setBaseGiveQuantity(data);
                    break;
            }


            // Every gift change that gets this far requests stock recalculation, since gift
            // quantities are checked against stock too (see the over-stock tip).
            if (onDataDisposeListerner != null) {
                onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
            }
            mFocusEditText.addTextChangedListener(this);
        }
    };

    /**
     * Routes a row click to OnIViewClickListener with arguments that depend on the clicked view.
     * mPosition is fixed when the listener is created at bind time. mRootView is set only through
     * setRootView, and mInputEditText only through the two-argument constructor, so either may be
     * null.
     */
    private class OnBaseClickListener implements View.OnClickListener {

        private int mPosition;
        private View mRootView;
        private TextView mInputEditText;

        public OnBaseClickListener(int itemPositon) {
            this.mPosition = itemPositon;
        }

        public OnBaseClickListener setRootView(View rootView) {
            this.mRootView = rootView;
            return this;
        }

        public OnBaseClickListener(int itemPositon, EditText textView) {
            this.mPosition = itemPositon;
            this.mInputEditText = textView;
        }

        @Override
        public void onClick(View v) {
            // Updates the shared selection before dispatching, so watchers that run during the
            // resulting dialog write into this row.
            selectedEditTextPosition = mPosition;
            Goods goods = mDatas.get(mPosition);

            if (onIViewClickListener != null) {
                switch (v.getId()) {
                    case R.id.et_max_price:
                        // A tap on a tier's price passes that tier's unit id and unit name, the
                        // goods name and the price input to fill.
                        onIViewClickListener.onIViewClick(v, mPosition, goods, goods.getPkgUnitId(), mInputEditText, goods.getPkgUnitName(), goods.getName());
                        break;
                    case R.id.et_mid_price:
                        onIViewClickListener.onIViewClick(v, mPosition, goods, goods.getMidUnitId(), mInputEditText, goods.getMidUnitName(), goods.getName());
                        break;
                    case R.id.et_min_price:
                        onIViewClickListener.onIViewClick(v, mPosition, goods, goods.getBaseUnitId(), mInputEditText, goods.getBaseUnitName(), goods.getName());
                        break;
                    case R.id.layout_max_price_select:
                    case R.id.layout_mid_price_select:
                    case R.id.layout_min_price_select:
                        onIViewClickListener.onIViewClick(v, mPosition, mInputEditText);
                        break;
                    case R.id.layout_select_date:
                    case R.id.tv_specify_date:
                    case R.id.layout_specifydate_clear:
                        // For the specify-date label and its clear control, the focused input
                        // loses focus first, which detaches its watcher, and the clicked view
                        // takes focus. The select-date layout skips this step.
                        if (v.getId() != R.id.layout_select_date) {
                            if (mFocusEditText != null) {
                                mFocusEditText.clearFocus();
                                v.requestFocus();
                            }
                        }
                        // The date and specify-date views receive the row's StockInfo list and the
                        // root view.
                        onIViewClickListener.onIViewClick(v, mPosition, mDatas.get(mPosition).getStockInfos(), mRootView);
                        break;
                    default:
                        // Every other view (delete, add new, history, bill-type toggle, selectors
                        // and the quantity inputs with a root view) gets the position and
                        // mRootView only.
                        onIViewClickListener.onIViewClick(v, mPosition, mRootView);
                        break;
                }
            }
        }
    }


    /**
     * Recolours a row's quantity inputs and tip directly on a given item view, without rebinding.
     * Unlike the bind path, it relies only on the passed flag and does not check isBack or isCal.
     */
    public void refreshItemViewIsOverStockState(boolean isOverAvalibleStock, View view, Goods goods) {
        TextView tvProductDateTip = view.findViewById(R.id.tv_productdate_tip);

        EditText et_max_num = view.findViewById(R.id.et_max_num);
        EditText et_mid_num = view.findViewById(R.id.et_mid_num);
        EditText et_min_num = view.findViewById(R.id.et_min_num);

        EditText et_max_num_zeng = view.findViewById(R.id.et_max_num_zeng);
        EditText et_mid_num_zeng = view.findViewById(R.id.et_mid_num_zeng);
        EditText et_min_num_zeng = view.findViewById(R.id.et_min_num_zeng);

        EditText et_productdate = view.findViewById(R.id.et_productdate);

        if (!isOverAvalibleStock) {
            tvProductDateTip.setVisibility(View.GONE);
            et_max_num.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_mid_num.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_min_num.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_max_num_zeng.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_mid_num_zeng.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_min_num_zeng.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            // When over stock, the tip stays hidden if all seven inputs (date, three quantities,
            // three gift quantities) are empty, or if the Goods has no non-zero quantity. The
            // inputs are turned red in either case.
            if (StringUtils.isEmpty(et_productdate.getText()) && StringUtils.isEmpty(et_max_num.getText()) && StringUtils.isEmpty(et_mid_num.getText())
                    && StringUtils.isEmpty(et_min_num.getText()) && StringUtils.isEmpty(et_max_num_zeng.getText()) && StringUtils.isEmpty(et_mid_num_zeng.getText())
                    && StringUtils.isEmpty(et_min_num_zeng.getText())) {
                tvProductDateTip.setVisibility(View.GONE);
            } else {

                if (!isAlreadyInputSpecifTasteQuanity(goods)) {//未录入数量的话，就不显示库存不足的提示
                    tvProductDateTip.setVisibility(View.GONE);
                } else {
                    tvProductDateTip.setVisibility(View.VISIBLE);
                }
            }
            et_max_num.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_mid_num.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_min_num.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_max_num_zeng.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_mid_num_zeng.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_min_num_zeng.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
        }
    }

    /**
     * 是否已录入数量（含赠品数量）
     *
     * @param goods
     * @return
     */
    private boolean isAlreadyInputSpecifTasteQuanity(Goods goods) {
        // True when any of the six quantities is non-null and non-zero. For example, a base gift
        // quantity of 1 with everything else null counts as entered. A negative value also counts.
        Double pkgQuantity = goods.getPkgQuantity();
        Double midQuantity = goods.getMidQuantity();
        Double baseQuantity = goods.getBaseQuantity();

        Double pkgZengQuantity = goods.getPkgGiveQuantity();
        Double midZengQuantity = goods.getMidGiveQuantity();
        Double baseZengQuantity = goods.getBaseGiveQuantity();

        return pkgQuantity != null && pkgQuantity != 0
                || (midQuantity != null && midQuantity != 0)
                || (baseQuantity != null && baseQuantity != 0)
                ||
                (pkgZengQuantity != null && pkgZengQuantity != 0) ||
                (midZengQuantity != null && midZengQuantity != 0) ||
                (baseZengQuantity != null && baseZengQuantity != 0);
    }


    /**
     * Returns whether the goods' stored production date lets quantities be entered. It can change
     * the Goods: a six-digit date is stored in its expanded form and the stock text is updated. On
     * rejection it sets productShowTips.
     */
    private boolean isCorrectForInputProductDate(Goods goods) {

        if (!SaleBillService.isOpenAllBillStrictDate()) {
            return true;
        }

        // In the new date UI, goods that do not need a date check pass at once; otherwise they go
        // through the checks below.
        if (SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
            if (!goods.isNeedCheckGoodsDate()) {//不需要校验
                return true;
            }
        }

        if (StringUtils.isEmpty(goods.getDisPlayProductDate())) {
            productShowTips = R.string.msg_inputproductdate_null;
            return false;
        } else {
            String dateStr = goods.getDisPlayProductDate();
            if (StringUtils.isNotEmpty(dateStr) && Utils.isNumeric(dateStr)) {
                // A six-digit numeric date is read as yyMMdd and gets "20" prepended. If the
                // 8-digit result validates, it replaces the stored date and the stock line is
                // looked up for it the same way the date watcher does.
                if (dateStr.length() == 6 ){
                    //若输入的是 221220 格式，转换为 20221220 格式
                    String nowDateStr = "20"+dateStr;
                    if (!SaleBillService.getInstance().validateInputProductDate(nowDateStr)) {
                        productShowTips = R.string.msg_inputproductdate_error;
                        return false;
                    } else {
                        goods.setDisPlayProductDate(nowDateStr);
                        String productDate0Str = Utils.parseDate(Utils.parseDateFormat(nowDateStr, "yyyyMMdd"), "yyyy-MM-dd");
                        String realStockNum = "0";
                        List<StockInfo> stockInfos = goods.getStockInfos();
                        if (stockInfos != null && !stockInfos.isEmpty()) {
                            for (StockInfo stockInfo : stockInfos) {
                                if (stockInfo.getDisplayProductionDate().equals(productDate0Str)) {
                                    realStockNum = stockInfo.getDisplayQuantity();
                                }
                            }
                        }
                        if (SaleBillService.isOpenAllBillStrictDate()) {
                            goods.setDisPlayRealStockStr(productDate0Str + ": " + realStockNum);
                            goods.setDisPlayRealStockName(productDate0Str + ": ");
                        }

                    }
                }
                // Runs on the stored date, already expanded if it had six digits, so other numeric
                // lengths are left entirely to validateInputProductDate.
                if (!SaleBillService.getInstance().validateInputProductDate(goods.getDisPlayProductDate())) {
                    productShowTips = R.string.msg_inputproductdate_error;
                    return false;
                }
                return true;
            } else {
                // Non-numeric text passes only when it is exactly "无生产日期"; any other text is
                // rejected with the error tip.
                if (!dateStr.equals("无生产日期")){
                    productShowTips = R.string.msg_inputproductdate_error;
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Both methods take a TYPE_ code and an argument list that depends on that code, listed with
     * the constants. onDisposeBefore is also sent on its own for date checks, cheapest-price
     * replacement and date-stock updates, not only before onDispose.
     */
    public interface OnDataDisposeListerner {
        void onDisposeBefore(int type, Object... object);

        void onDispose(int type, Object... object);
    }

}
