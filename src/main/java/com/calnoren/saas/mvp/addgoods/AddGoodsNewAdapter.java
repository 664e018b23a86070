/*
 * Binds the goods rows of a bill into a RecyclerView. Each row has a line per package, middle and
 * base unit for quantity, gift quantity, price, amount and remark, plus a production date and
 * stock labels. onBindViewHolder runs a fixed chain of init methods: listeners and tags first,
 * then texts, visibility, editability and colours. While a field has focus, it carries one of four
 * shared TextWatchers. The watcher writes the typed value into the Goods at
 * selectedEditTextPosition, choosing the Goods field by the id of mFocusEditText, and then sends a
 * TYPE_* code to OnDataDisposeListerner so the host can recalculate stock or prices. Clicks go to
 * OnIViewClickListener with arguments chosen by view id. Warehouse, bill type and display flags
 * must be set before rows are bound.
 */
package com.calnoren.saas.mvp.addgoods;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsNewDateBar;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Stock;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public class AddGoodsNewAdapter extends IBaseRecylerViewAdapter<Goods> {
    /**
     * Codes passed as the first argument to OnDataDisposeListerner. TYPE_CALCULATESTOCK is sent
     * through onDispose with the goods id and the row position.
     */
    public static final int TYPE_CALCULATESTOCK = 1; //计算可用库存
    public static final int TYPE_AUTO_CALCULATE_PRICE_BY_RATE = 2;   //自动计算售价和优惠
    public static final int TYPE_AUTO_CALCULATE_PRICE_AMOUNT_NUM = 3; //输入价格和金额之后，自动根据现有数据，算出数量，或者优惠后价
    public static final int TYPE_AUTO_UPDATE_PRODUCTDATE = 4;     //自动修改生产日期的库存
    /**
     * Sent through onDisposeBefore with only the row position, when a price or amount field loses
     * focus.
     */
    public static final int TYPE_AUTO_REPLACE_CHEAPEST_PRICE = 5;
    /**
     * Sent through onDisposeBefore with the row position and a boolean. The quantity watchers and
     * a cleared date pass true. The paths that have just rebuilt a date stock label pass false.
     */
    public static final int TYPE_UPDATE_PRODUCTEDATE_STOCK = 6;
    /**
     * Passed together with billType to SaleBillService.isNewGoodsDateUi and to the new date bar,
     * so it must be set before rows are bound.
     */
    private Long warehouseId;
    /**
     * String resource id chosen by isCorrectForInputProductDate when a date is rejected. It stays
     * -1 until the first rejection and is sent with TYPE_AUTO_UPDATE_PRODUCTDATE.
     */
    private int productShowTips = -1;
    /**
     * The field whose id tells the watchers which Goods property to write. It is set when a field
     * gains focus and by initBaseViewDatas for the focused row. It is cleared on focus loss only
     * if it is still the same view.
     */
    private EditText mFocusEditText;
    /**
     * Row index that the watchers, and the clicks sent to the host, act on. Touch, focus, clicks
     * and the date bar update it. Binding treats -1 as 0, and the watchers treat -1 as no row. Its
     * starting value of 0 gives the first row focus on the first bind.
     */
    private int selectedEditTextPosition = 0;
    /**
     * When true, both the warehouse label and the date stock label show "***" in place of the
     * figures.
     */
    private boolean isHideStockNum;
    /**
     * Shows the specify-date row. initSpecif hides that row again for goods that have
     * specification entries.
     */
    private boolean isShowSecifyDateConfig;

    /**
     * May stay null; every call is guarded, so without a listener nothing is recalculated.
     */
    private OnDataDisposeListerner onDataDisposeListerner;

    public void setHideStockNum(boolean hideStockNum) {
        this.isHideStockNum = hideStockNum;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public void setShowSecifyDateConfig(boolean showSecifyDateConfig) {
        this.isShowSecifyDateConfig = showSecifyDateConfig;
    }

    public void setOnDataDisposeListerner(OnDataDisposeListerner onDataDisposeListerner) {
        this.onDataDisposeListerner = onDataDisposeListerner;
    }

    /**
     * onDisposeBefore carries date checks and focus-loss events. onDispose asks for recalculation
     * after a value has been stored in the Goods. The varargs differ per type code.
     */
    public interface OnDataDisposeListerner {
        void onDispose(int type, Object... objects);

        void onDisposeBefore(int type, Object... objects);
    }

    /**
     * Receives every click, with an argument list that depends on the clicked view; while it is
     * null, clicks only update selectedEditTextPosition.
     */
    private OnIViewClickListener onIViewClickListener;

    public void setOnIViewClickListener(OnIViewClickListener onIViewClickListener) {
        this.onIViewClickListener = onIViewClickListener;
    }

    /**
     * Compared with Constants.BillType values to decide the history button, whether the date stock
     * label is shown, and whether prices are controlled.
     */
    private int billType;

    public AddGoodsNewAdapter(Context context, List<Goods> datas, int resoureLayoutId, int billType) {
        super(context, resoureLayoutId, datas);
        this.billType = billType;
    }

    /**
     * Inserts only when the list exists and position is within 0..size; any other index is
     * ignored. Rows after the insert are rebound so that their captured positions and tags move
     * with them. Example: with 3 rows, inserting at 1 makes 4 and refreshes rows 1 to 3. Inserting
     * at 3 makes the index 3 equal size - 1, so position drops to 2 and rows 2 to 3 are refreshed,
     * including the previous last row.
     */
    @Override
    public void addData(int position, Goods data) {
        if (mDatas != null && position >= 0 && position <= mDatas.size()) {
            mDatas.add(position, data);
            notifyItemInserted(position);
            if (position != mDatas.size()) {
                if (position == mDatas.size() - 1) {
                    position = position - 1;
                }
                notifyItemRangeChanged(position, mDatas.size() - position);
            }
        }
    }

    /**
     * Order matters. initListener tags the fields and installs focus listeners before
     * initBaseViewDatas requests focus. updateStock inside initProductDateAndStock and
     * updateEditLayoutBackground run after initChangeOrderType and re-set the views it touched.
     */
    @Override
    public void onBindViewHolder(final IBaseRecylerViewHolder viewHolder, int position) {


        // A null entry returns at once, so a recycled view keeps whatever the previous row left in
        // it.
        Goods goods = mDatas.get(position);
        if (goods == null) {
            return;
        }
        initListener(viewHolder, viewHolder.itemView, goods, position);
        initBaseViewDatas(viewHolder, goods, position);
        initGuidePrice(viewHolder, goods, position);
        initChangeOrderType(viewHolder, goods);   //销转退等操作
        initProductDateAndStock(viewHolder, goods, position);
        initSpecif(viewHolder, goods);            //口味操作
        initPriceViewDatas(viewHolder, goods);    //售价和优惠 操作
        initEditTextSelection(viewHolder);
        initSelectFocus(viewHolder);
        updateEditLayoutBackground(viewHolder, goods);
        initStockInfo(viewHolder, goods);

        initHideHeader(viewHolder, goods, position);
    }

    /**
     * The first row always shows the header with no top margin. A later row hides its header when
     * its goods id equals the previous row's id, so consecutive entries of one goods read as one
     * block. Example: ids 5, 5, 7 give no header on the second row and a header with a 20dp margin
     * on the third.
     */
    private void initHideHeader(IBaseRecylerViewHolder viewHolder, Goods goods, int pos) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rootConvertView.getLayoutParams();
        int position = pos;
        if (position == 0) {
            viewHolder.getView(R.id.layout_item_header).setVisibility(View.VISIBLE);
            layoutParams.topMargin = 0;
            return;
        }
        Goods preGoods = mDatas.get(position - 1);

        // A missing id on either row returns early, leaving the header and margin as the recycled
        // view had them.
        if(goods.getId() == null || preGoods.getId() == null){
            return;
        }

        // Both ids are unboxed here, so the comparison is by value, not by Long identity.
        if(goods.getId().longValue() == preGoods.getId()){
            viewHolder.getView(R.id.layout_item_header).setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        }else{
            viewHolder.getView(R.id.layout_item_header).setVisibility(View.VISIBLE);
            layoutParams.topMargin = MainApplication.getContext().getResources().getDimensionPixelSize(R.dimen.margin_20_dp);
        }

        viewHolder.rootConvertView.setLayoutParams(layoutParams);

    }

    /**
     * The top line appears only when the company config enables goods discount and the goods has a
     * guide price. It lists each unit that has a guide price as price/unit name, in package,
     * middle, base order, separated by two spaces.
     */
    private void initGuidePrice(IBaseRecylerViewHolder viewHolder, Goods goods, int position) {

        if(AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()){
            if(goods.hasGuidePrice()){
                viewHolder.getView(R.id.top_guide_price_txt).setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder("指导价: ");
                // Each unit is tested on its own, so a goods with only a base guide price shows
                // just that pair after the label.
                if(goods.hasPkgGuidePrice()){
                    builder.append(NumberUtils.formatMax4Min2(goods.getPkgGuidePrice()));
                    builder.append("/");
                    builder.append(goods.getPkgUnitName());
                    builder.append("  ");
                }
                if(goods.hasMidGuidePrice()){
                    builder.append(NumberUtils.formatMax4Min2(goods.getMidGuidePrice()));
                    builder.append("/");
                    builder.append(goods.getMidUnitName());
                    builder.append("  ");
                }
                if(goods.hasBaseGuidePrice()){
                    builder.append(NumberUtils.formatMax4Min2(goods.getBaseGuidePrice()));
                    builder.append("/");
                    builder.append(goods.getBaseUnitName());
                }

                viewHolder.setText(R.id.top_guide_price_txt, builder.toString());
            }else{
                viewHolder.getView(R.id.top_guide_price_txt).setVisibility(View.GONE);
            }
        }else{
            viewHolder.getView(R.id.top_guide_price_txt).setVisibility(View.GONE);
        }
    }

    /**
     * Runs after all texts are set for this bind, so the cursor lands at the end of the new text,
     * not the old text.
     */
    private void initEditTextSelection(IBaseRecylerViewHolder viewHolder) {
        //控制光标 显示在末尾
        viewHolder.setSelection(R.id.et_productdate);
        viewHolder.setSelection(R.id.et_max_num);
        viewHolder.setSelection(R.id.et_mid_num);
        viewHolder.setSelection(R.id.et_min_num);
        viewHolder.setSelection(R.id.et_max_price);
        viewHolder.setSelection(R.id.et_mid_price);
        viewHolder.setSelection(R.id.et_min_price);
        viewHolder.setSelection(R.id.et_max_amount);
        viewHolder.setSelection(R.id.et_mid_amount);
        viewHolder.setSelection(R.id.et_min_amount);
        viewHolder.setSelection(R.id.et_max_num_zeng);
        viewHolder.setSelection(R.id.et_mid_num_zeng);
        viewHolder.setSelection(R.id.et_min_num_zeng);
        viewHolder.setSelection(R.id.et_max_remark);
        viewHolder.setSelection(R.id.et_mid_remark);
        viewHolder.setSelection(R.id.et_min_remark);
        viewHolder.setSelection(R.id.et_zeng_remark);
    }

    /**
     * Price, amount and main quantity fields select everything on focus so typing replaces the
     * value. Gift quantities get false, so the cursor is kept.
     */
    private void initSelectFocus(IBaseRecylerViewHolder viewHolder) {
        viewHolder.setSelectAllOnFocus(R.id.et_max_price, true);
        viewHolder.setSelectAllOnFocus(R.id.et_mid_price, true);
        viewHolder.setSelectAllOnFocus(R.id.et_min_price, true);

        viewHolder.setSelectAllOnFocus(R.id.et_max_amount, true);
        viewHolder.setSelectAllOnFocus(R.id.et_mid_amount, true);
        viewHolder.setSelectAllOnFocus(R.id.et_min_amount, true);

        viewHolder.setSelectAllOnFocus(R.id.et_max_num, true);
        viewHolder.setSelectAllOnFocus(R.id.et_mid_num, true);
        viewHolder.setSelectAllOnFocus(R.id.et_min_num, true);

        viewHolder.setSelectAllOnFocus(R.id.et_max_num_zeng, false);
        viewHolder.setSelectAllOnFocus(R.id.et_mid_num_zeng, false);
        viewHolder.setSelectAllOnFocus(R.id.et_min_num_zeng, false);
    }

    /**
     * Fills the name, unit-factor label, unit rows, quantities, remarks and specify-date text.
     * Each branch also clears or restores texts and visibility, because recycled views keep the
     * previous row's state.
     */
    private void initBaseViewDatas(IBaseRecylerViewHolder viewHolder, Goods goods, int position) {
        viewHolder.setText(R.id.tv_goods_name, goods.getName());

        // The label comes from SaleBillService; when empty, the view is hidden and its text is
        // cleared.
        String unifactorLable = SaleBillService.getInstance().getUnifactorLable(goods);
        if (StringUtils.isEmpty(unifactorLable)) {
            viewHolder.getView(R.id.tv_unifactorLable).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_unifactorLable,"");
        } else {
            viewHolder.getView(R.id.tv_unifactorLable).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_unifactorLable, unifactorLable);
        }
        String maxUnitName = goods.getPkgUnitName();
        String midUnitName = goods.getMidUnitName();
        String minUnitName = goods.getBaseUnitName();

        // A unit with no name hides its whole row and its gift field, and clears both unit labels,
        // so a goods with only a base unit shows a single line.
        if (StringUtils.isEmpty(maxUnitName)) {
            viewHolder.getView(R.id.layout_max_item).setVisibility(View.GONE);
            viewHolder.getView(R.id.et_max_num_zeng).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_max_unit_zeng).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_max_unit, "");
            viewHolder.setText(R.id.tv_max_unit_zeng, "");
        } else {
            viewHolder.getView(R.id.layout_max_item).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.et_max_num_zeng).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_max_unit_zeng).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_max_unit, maxUnitName);
            viewHolder.setText(R.id.tv_max_unit_zeng, maxUnitName);
        }
        if (StringUtils.isEmpty(midUnitName)) {
            viewHolder.getView(R.id.layout_mid_item).setVisibility(View.GONE);
            viewHolder.getView(R.id.et_mid_num_zeng).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_mid_unit_zeng).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_mid_unit, "");
            viewHolder.setText(R.id.tv_mid_unit_zeng, "");
        } else {
            viewHolder.getView(R.id.layout_mid_item).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.et_mid_num_zeng).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_mid_unit_zeng).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_mid_unit, midUnitName);
            viewHolder.setText(R.id.tv_mid_unit_zeng, midUnitName);
        }
        if (StringUtils.isEmpty(minUnitName)) {
            viewHolder.getView(R.id.layout_min_item).setVisibility(View.GONE);
            viewHolder.getView(R.id.et_min_num_zeng).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_min_unit_zeng).setVisibility(View.GONE);
            viewHolder.setText(R.id.tv_min_unit, "");
            viewHolder.setText(R.id.tv_min_unit_zeng, "");
        } else {
            viewHolder.getView(R.id.layout_min_item).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.et_min_num_zeng).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_min_unit_zeng).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_min_unit, minUnitName);
            viewHolder.setText(R.id.tv_min_unit_zeng, minUnitName);
        }

        //2.初次进入 焦点状态  ,添加完商品之后的 焦点状态
        int tempPostion = selectedEditTextPosition == -1 ? 0 : selectedEditTextPosition;
        // Only the selected row, with -1 counting as row 0, takes focus. The target is the
        // quantity field of the first named unit, checked package, middle, base. A goods that
        // shows a production date sends focus to the date field instead.
        if (position == tempPostion) {
            if (StringUtils.isNotEmpty(maxUnitName)) {
                mFocusEditText = (EditText) viewHolder.getView(R.id.et_max_num);
            } else {
                if (StringUtils.isNotEmpty(midUnitName)) {
                    mFocusEditText = (EditText) viewHolder.getView(R.id.et_mid_num);
                } else {
                    if (StringUtils.isNotEmpty(minUnitName)) {
                        mFocusEditText = (EditText) viewHolder.getView(R.id.et_min_num);
                    }
                }

            }
            if (goods.isShowProductDate()) {
                mFocusEditText = (EditText) viewHolder.getView(R.id.et_productdate);
            }
            // This request comes after addEditTextWatcher has already requested or cleared focus
            // on every field of the row. That makes it the last focus request during the bind.
            mFocusEditText.requestFocus();
        }

        // A quantity that is null or 0 is shown as empty, so the field shows its hint rather than
        // a zero. Other values go through Utils.cutDecimalTailZero.
        if (goods.getPkgQuantity() == null || goods.getPkgQuantity() == 0) {
            viewHolder.setText(R.id.et_max_num, "");
        } else {
            viewHolder.setText(R.id.et_max_num, Utils.cutDecimalTailZero(String.valueOf(goods.getPkgQuantity())));
        }
        if (goods.getMidQuantity() == null || goods.getMidQuantity() == 0) {
            viewHolder.setText(R.id.et_mid_num, "");
        } else {
            viewHolder.setText(R.id.et_mid_num, Utils.cutDecimalTailZero(String.valueOf(goods.getMidQuantity())));
        }
        if (goods.getBaseQuantity() == null || goods.getBaseQuantity() == 0) {
            viewHolder.setText(R.id.et_min_num, "");
        } else {
            viewHolder.setText(R.id.et_min_num, Utils.cutDecimalTailZero(String.valueOf(goods.getBaseQuantity())));
        }

        if (goods.getPkgGiveQuantity() == null || goods.getPkgGiveQuantity() == 0) {
            viewHolder.setText(R.id.et_max_num_zeng, "");
        } else {
            viewHolder.setText(R.id.et_max_num_zeng, Utils.cutDecimalTailZero(String.valueOf(goods.getPkgGiveQuantity())));
        }
        if (goods.getMidGiveQuantity() == null || goods.getMidGiveQuantity() == 0) {
            viewHolder.setText(R.id.et_mid_num_zeng, "");
        } else {
            viewHolder.setText(R.id.et_mid_num_zeng, Utils.cutDecimalTailZero(String.valueOf(goods.getMidGiveQuantity())));
        }
        if (goods.getBaseGiveQuantity() == null || goods.getBaseGiveQuantity() == 0) {
            viewHolder.setText(R.id.et_min_num_zeng, "");
        } else {
            viewHolder.setText(R.id.et_min_num_zeng, Utils.cutDecimalTailZero(String.valueOf(goods.getBaseGiveQuantity())));
        }
        // Remarks are copied as stored; an empty remark clears the field so recycled text does not
        // remain.
        if (StringUtils.isNotEmpty(goods.getPkgRemark())) {
            viewHolder.setText(R.id.et_max_remark, goods.getPkgRemark() + "");
        } else {
            viewHolder.setText(R.id.et_max_remark, "");
        }
        if (StringUtils.isNotEmpty(goods.getMidRemark())) {
            viewHolder.setText(R.id.et_mid_remark, goods.getMidRemark() + "");
        } else {
            viewHolder.setText(R.id.et_mid_remark, "");
        }
        if (StringUtils.isNotEmpty(goods.getBaseRemark())) {
            viewHolder.setText(R.id.et_min_remark, goods.getBaseRemark() + "");
        } else {
            viewHolder.setText(R.id.et_min_remark, "");
        }
        if (StringUtils.isNotEmpty(goods.getGiveRemark())) {
            viewHolder.setText(R.id.et_zeng_remark, goods.getGiveRemark() + "");
        } else {
            viewHolder.setText(R.id.et_zeng_remark, "");
        }

        // The specify-date row follows the adapter flag here; initSpecif, which runs later in the
        // bind, may hide it again.
        View secifyDateRoot = viewHolder.getView(R.id.layout_specify_productdate);
        if (isShowSecifyDateConfig) {
            secifyDateRoot.setVisibility(View.VISIBLE);
        } else {
            secifyDateRoot.setVisibility(View.GONE);
        }

        // When the option equals msg_specify_productdate_3, the option text is shown alone.
        // Otherwise an 8-character value is split into characters 0-3, 4-5 and 6-7, joined with
        // slashes and appended to the option. A value of another length leaves tv_specify_date
        // unchanged. Any set option shows the clear controls.
        if (StringUtils.isNotEmpty(goods.getSpecifyDateOpt())) {
            if (goods.getSpecifyDateOpt().equals(mContext.getString(R.string.msg_specify_productdate_3))) {
                viewHolder.setText(R.id.tv_specify_date, goods.getSpecifyDateOpt());
            } else {
                String specifyDate = goods.getSpecifyDateValue();
                if (StringUtils.isNotEmpty(specifyDate) && specifyDate.length() == 8) {
                    String year = specifyDate.substring(0, 4);
                    String month = specifyDate.substring(4, 6);
                    String day = specifyDate.substring(6);
                    viewHolder.setText(R.id.tv_specify_date, goods.getSpecifyDateOpt() + year + "/" + month + "/" + day);
                }
            }
            viewHolder.getView(R.id.iv_clear).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.layout_specifydate_clear).setVisibility(View.VISIBLE);
        } else {
            viewHolder.setText(R.id.tv_specify_date, R.string.msg_specify_productdate_0);
            viewHolder.getView(R.id.iv_clear).setVisibility(View.GONE);
            viewHolder.getView(R.id.layout_specifydate_clear).setVisibility(View.GONE);
        }

    }

    /**
     * 初始化生产 日期选择  库存。
     *
     * @param viewHolder
     * @param goods
     */
    private void initProductDateAndStock(final IBaseRecylerViewHolder viewHolder, final Goods goods, final int position) {
        //编辑状态下商品的生产日期的显示
        View layoutProductDate = viewHolder.getView(R.id.layout_product_date);
        // Tip shown below the quantities when they exceed available stock; its visibility is
        // decided at the end of this method.
        View productdateTipView = viewHolder.getView(R.id.tv_productdate_tip);
        // When the new date UI applies to this bill type and warehouse, the old date layout is
        // hidden again and ChooseGoodsNewDateBar replaces it. The bar gets the warehouse, bill
        // type, goods and the callbacks below.
        if (goods.isShowProductDate()) {
            layoutProductDate.setVisibility(View.VISIBLE);
            ChooseGoodsNewDateBar chooseGoodsNewDateBar = (ChooseGoodsNewDateBar) viewHolder.getView(R.id.bar_choose_good_date);
            if (SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
                //新版日期的输入 替换原来
                layoutProductDate.setVisibility(View.GONE);
                chooseGoodsNewDateBar.setVisibility(View.VISIBLE);
                chooseGoodsNewDateBar.setWarehouseId(warehouseId);
                chooseGoodsNewDateBar.setBillType(billType);
                chooseGoodsNewDateBar.bindGoodsData(goods, new ChooseGoodsDateBar.UiOperatorListener() {
                    @Override
                    public void onChooseDateClick() {
                        // Reuses the click listener of layout_select_date, so choosing a date in
                        // the bar goes through the same OnBaseClickListener path, which passes the
                        // goods' stock infos to the host.
                        viewHolder.getView(R.id.layout_select_date).performClick();
                    }

                    @Override
                    public void onChangeDateTypeClick(int dateType) {
                        // Any non-zero date type clears the stored date. If the goods has a
                        // warehouse stock figure, it then restores the warehouse-level label,
                        // redraws it and asks the host to recalculate stock. Type 0 changes
                        // nothing.
                        if (dateType != 0) {
                            goods.setDisPlayProductDate(null);
                            Stock stock = goods.getStock();
                            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                                goods.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                                goods.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                                updateStock(viewHolder, goods);
                                if (onDataDisposeListerner != null) {
                                    onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), position);
                                }
                            }
                        }
                    }

                    @Override
                    public void onEditTimeTextChange(Editable editable, int pos) {
                        // The bar reports its own row position, so the selection is moved there
                        // before the shared date watcher is called directly with the bar's text.
                        selectedEditTextPosition = pos;
                        //更新选中数据对应的 库存信息 以及监听
                        mTextWatcherProductDateStock.afterTextChanged(editable);
                        // The "无生产日期" text is treated specially only when the strict-date setting
                        // is on.
                        if ("无生产日期".equals(editable.toString().trim())) {
                            if (SaleBillService.isOpenAllBillStrictDate()) {
                                // Stores the fixed date string that the date watcher also maps to
                                // the lable_productdate_item label.
                                goods.setDisPlayProductDate("19700101");
                                String recordStr = "0";
                                // Stock for the no-date entry is looked up in the goods' StockInfo
                                // list. The last matching entry wins, and "0" is used when none
                                // matches.
                                List<StockInfo> stockInfos = goods.getStockInfos();
                                if (stockInfos != null && !stockInfos.isEmpty()) {
                                    for (StockInfo stockInfo : stockInfos) {
                                        if (stockInfo.getDisplayProductionDate().equals("无生产日期")) {
                                            recordStr = stockInfo.getDisplayQuantity();
                                        }
                                    }
                                }
                                goods.setDisPlayRealStockStr("无生产日期" + ": " + recordStr);
                                goods.setDisPlayRealStockName("无生产日期" + ": ");
                                if (onDataDisposeListerner != null) {
                                    onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, false);
                                }
                                if (onDataDisposeListerner != null) {
                                    onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
                                }
                            }
                        }
                    }
                }, position, 0);

            } else {
                chooseGoodsNewDateBar.setVisibility(View.GONE);
            }
        } else {
            layoutProductDate.setVisibility(View.GONE);
        }

        //生产日期选择框，控制是否显示
        View productDateSelectRoot = viewHolder.getView(R.id.layout_select_date);
        // The goods flag decides whether the date picker button shows. Virtual-date mode hides it
        // regardless; the date text is filled the same way in both branches.
        if (goods.isShowProductDateSelect()) {
            productDateSelectRoot.setVisibility(View.VISIBLE);
        } else {
            productDateSelectRoot.setVisibility(View.GONE);
        }
        //生产日期
        if (SaleBillService.isOpenBillVirtualDate()) {
            // In virtual-date mode only the picker is hidden; the stored display date is still
            // written into et_productdate.
            productDateSelectRoot.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
                viewHolder.setText(R.id.et_productdate, transfStr(goods.getDisPlayProductDate()));
            } else {
                viewHolder.setText(R.id.et_productdate, "");
            }
        } else {
            if (StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
                viewHolder.setText(R.id.et_productdate, transfStr(goods.getDisPlayProductDate()));
            } else {
                viewHolder.setText(R.id.et_productdate, "");
            }
        }
        //库存
        updateStock(viewHolder, goods);
        //退货
        if (goods.isBack()) {
            // Return entries are always drawn black with the tip hidden. Other entries turn red
            // when isOverAvalibleStock is true and isCal is false. refreshItemViewIsOverStockState
            // applies the same colours to a single visible row.
            productdateTipView.setVisibility(View.GONE);
            viewHolder.setETTextColor(R.id.et_max_num, R.color.black);
            viewHolder.setETTextColor(R.id.et_mid_num, R.color.black);
            viewHolder.setETTextColor(R.id.et_min_num, R.color.black);
            viewHolder.setETTextColor(R.id.et_max_num_zeng, R.color.black);
            viewHolder.setETTextColor(R.id.et_mid_num_zeng, R.color.black);
            viewHolder.setETTextColor(R.id.et_min_num_zeng, R.color.black);
        } else {
            // The tip appears only when at least one quantity or gift quantity is non-zero; with
            // nothing entered, the fields turn red but the tip stays hidden.
            if (goods.isOverAvalibleStock() && !goods.isCal()) {
                boolean alreadyInputSpecifTasteQuanity = isAlreadyInputSpecifTasteQuanity(goods);
                if (!alreadyInputSpecifTasteQuanity) {
                    productdateTipView.setVisibility(View.GONE);
                } else {
                    productdateTipView.setVisibility(View.VISIBLE);
                }
                viewHolder.setETTextColor(R.id.et_max_num, R.color.light_red);
                viewHolder.setETTextColor(R.id.et_mid_num, R.color.light_red);
                viewHolder.setETTextColor(R.id.et_min_num, R.color.light_red);
                viewHolder.setETTextColor(R.id.et_max_num_zeng, R.color.light_red);
                viewHolder.setETTextColor(R.id.et_mid_num_zeng, R.color.light_red);
                viewHolder.setETTextColor(R.id.et_min_num_zeng, R.color.light_red);
            } else {
                productdateTipView.setVisibility(View.GONE);
                viewHolder.setETTextColor(R.id.et_max_num, R.color.black);
                viewHolder.setETTextColor(R.id.et_mid_num, R.color.black);
                viewHolder.setETTextColor(R.id.et_min_num, R.color.black);
                viewHolder.setETTextColor(R.id.et_max_num_zeng, R.color.black);
                viewHolder.setETTextColor(R.id.et_mid_num_zeng, R.color.black);
                viewHolder.setETTextColor(R.id.et_min_num_zeng, R.color.black);
            }
        }

    }

    /**
     * Picks one of four backgrounds from isEditUncompleted combined with isBack. It runs after
     * initChangeOrderType, so its choice is the one displayed.
     */
    private void updateEditLayoutBackground(IBaseRecylerViewHolder viewHolder, Goods goods) {
        if (goods.isEditUncompleted()) {
            if (goods.isBack()) {
                viewHolder.getView(R.id.layout_goods_edit).setBackgroundResource(R.drawable.bg_layout_goods_edit_reject_uncmpleted);
            } else {
                viewHolder.getView(R.id.layout_goods_edit).setBackgroundResource(R.drawable.bg_layout_goods_edit_uncompleted);
            }
        } else {
            if (goods.isBack()) {
                viewHolder.getView(R.id.layout_goods_edit).setBackgroundResource(R.drawable.bg_layout_goods_edit_reject);
            } else {
                viewHolder.getView(R.id.layout_goods_edit).setBackgroundResource(R.drawable.bg_layout_goods_edit_sale);
            }
        }

    }

    /**
     * Warehouse-level stock line. It is shown only when the goods has a Stock with a non-empty
     * display quantity, and it keeps the warehouse name as a prefix even when the figure is
     * masked.
     */
    private void initStockInfo(IBaseRecylerViewHolder viewHolder, Goods goods) {
        Stock stock = goods.getStock();
        if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
            if (isHideStockNum) {
                viewHolder.setText(R.id.tv_stock_num, stock.getWarehouseName() + ": " + "***");
            } else {
                viewHolder.setText(R.id.tv_stock_num, stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
            }
            viewHolder.getView(R.id.tv_stock_num).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.tv_stock_num).setVisibility(View.GONE);
        }
    }

    /**
     * Date-level stock label. The masked form uses DisPlayRealStockName, which the watchers set to
     * the same prefix as DisPlayRealStockStr, so only the figure becomes "***".
     */
    private void updateStock(IBaseRecylerViewHolder viewHolder, Goods goods) {
        if (StringUtils.isNotEmpty(goods.getDisPlayRealStockStr())) {
            if (isHideStockNum) {
                viewHolder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockName() + "***"));
            } else {
                viewHolder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockStr()));
            }
            // For REJECTED_ORDER, REJECTED and PUSH bills, the label is set but made INVISIBLE,
            // which keeps its layout space.
            if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.PUSH.getValue()) {
                viewHolder.getView(R.id.layout_productdate_stock).setVisibility(View.INVISIBLE);
            } else {
                viewHolder.getView(R.id.layout_productdate_stock).setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.setText(R.id.tv_productdate_stock, "");
            viewHolder.getView(R.id.layout_productdate_stock).setVisibility(View.INVISIBLE);
        }

        // When typeInput is 1 and a date exists, the date text and stock label are written again.
        // This overrides whatever initProductDateAndStock put into et_productdate just before.
        if (goods.getTypeInput() != null && goods.getTypeInput() == 1) {
            if (StringUtils.isNotEmpty(goods.getDisPlayProductDate())) {
                viewHolder.setText(R.id.et_productdate, transfStr(goods.getDisPlayProductDate()));
                if (isHideStockNum) {
                    viewHolder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockName() + "***"));
                } else {
                    viewHolder.setText(R.id.tv_productdate_stock, transfStr(goods.getDisPlayRealStockStr()));
                }
            }
        }
    }

    /**
     * 初始化销转退等操作
     * 销转退
     *
     * @param viewHolder
     * @param goods
     */
    private void initChangeOrderType(IBaseRecylerViewHolder viewHolder, Goods goods) {
        // Shows the sale/return tag and sets a matching background. onBindViewHolder later re-sets
        // the background in updateEditLayoutBackground and the stock layout visibility in
        // updateStock, so changes here must be matched there.
        View viewBillTypeChange = viewHolder.getView(R.id.ic_billtype_state);
        View layoutProductDate = viewHolder.getView(R.id.layout_productdate_stock);
        if (goods.isShowSaleReject()) {
            viewBillTypeChange.setVisibility(View.VISIBLE);
            layoutProductDate.setVisibility(View.VISIBLE);
            if (goods.isBack()) {
                viewHolder.setImageBitmap(R.id.ic_billtype_state, R.drawable.icon_tag_reject);
                viewHolder.getView(R.id.layout_goods_edit).setBackgroundResource(R.drawable.bg_layout_goods_edit_reject);
            } else {
                viewHolder.setImageBitmap(R.id.ic_billtype_state, R.drawable.icon_tag_sale);
                viewHolder.getView(R.id.layout_goods_edit).setBackgroundResource(R.drawable.bg_layout_goods_edit_sale);
            }
            // Even for goods that allow the switch, the tag is hidden when SaleBillService does
            // not allow returns inside a sale.
            if (!SaleBillService.getInstance().isAllowRejectInSale()) {
                viewBillTypeChange.setVisibility(View.GONE);
            }
        } else {
            viewBillTypeChange.setVisibility(View.GONE);
            layoutProductDate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化售价和优惠 相关数据
     *
     * @param viewHolder
     * @param goods
     */
    private void initPriceViewDatas(IBaseRecylerViewHolder viewHolder, Goods goods) {
        // 根据参数的数据 填充界面数据
        Double pkgPrice = goods.getPkgRealPrice();
        Double midPrice = goods.getMidRealPrice();
        Double minPrice = goods.getBaseRealPrice();
        // Prices use the 4-decimal money formatter and amounts use formatMoneyByCutZero. Unlike
        // quantities, only null is shown empty, so a 0 price is still displayed.
        if (pkgPrice != null) {
            viewHolder.setText(R.id.et_max_price, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero_4Decimal(pkgPrice)));
        } else {
            viewHolder.setText(R.id.et_max_price, "");
        }
        if (midPrice != null) {
            viewHolder.setText(R.id.et_mid_price, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero_4Decimal(midPrice)));
        } else {
            viewHolder.setText(R.id.et_mid_price, "");
        }
        if (minPrice != null) {
            viewHolder.setText(R.id.et_min_price, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero_4Decimal(minPrice)));
        } else {
            viewHolder.setText(R.id.et_min_price, "");
        }

        Double pkgMAmount = goods.getPkgSubAmounte();
        Double midMAmount = goods.getMidSubAmounte();
        Double minMAmount = goods.getBaseSubAmounte();


        if (pkgMAmount != null) {
            viewHolder.setText(R.id.et_max_amount, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero(pkgMAmount)));
        } else {
            viewHolder.setText(R.id.et_max_amount, "");
        }
        if (midMAmount != null) {
            viewHolder.setText(R.id.et_mid_amount, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero(midMAmount)));
        } else {
            viewHolder.setText(R.id.et_mid_amount, "");
        }
        if (minMAmount != null) {
            viewHolder.setText(R.id.et_min_amount, Utils.cutDecimalTailZero(Utils.formatMoneyByCutZero(minMAmount)));
        } else {
            viewHolder.setText(R.id.et_min_amount, "");
        }
        View layoutMaxSelect = viewHolder.getView(R.id.layout_max_price_select);
        View layoutMidSelect = viewHolder.getView(R.id.layout_mid_price_select);
        View layoutMinSelect = viewHolder.getView(R.id.layout_min_price_select);

        // A controlled price applies when the goods has isModPrice, the bill is a return type, or
        // the entry is a return. Then the select buttons show and amounts are read-only. Price
        // fields are editable only when goods discount is on. initListener uses the same condition
        // to attach the price click listeners.
        if (goods.isModPrice() || isRejectType() || goods.isBack()) {
            //控制售价修改是否可点击
            if(AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()){
                viewHolder.setEditable(R.id.et_max_price, true);
                viewHolder.setEditable(R.id.et_mid_price, true);
                viewHolder.setEditable(R.id.et_min_price, true);
            }else{
                viewHolder.setEditable(R.id.et_max_price, false);
                viewHolder.setEditable(R.id.et_mid_price, false);
                viewHolder.setEditable(R.id.et_min_price, false);
            }

            layoutMaxSelect.setVisibility(View.VISIBLE);
            layoutMidSelect.setVisibility(View.VISIBLE);
            layoutMinSelect.setVisibility(View.VISIBLE);

            //控制 金额的可修改性
            viewHolder.setEditable(R.id.et_max_amount, false);
            viewHolder.setEditable(R.id.et_mid_amount, false);
            viewHolder.setEditable(R.id.et_min_amount, false);

        } else {


            // Free pricing: price and amount are both typed by hand, and the price select buttons
            // are hidden.
            viewHolder.setEditable(R.id.et_max_price, true);
            viewHolder.setEditable(R.id.et_mid_price, true);
            viewHolder.setEditable(R.id.et_min_price, true);
            layoutMaxSelect.setVisibility(View.GONE);
            layoutMidSelect.setVisibility(View.GONE);
            layoutMinSelect.setVisibility(View.GONE);
            //8.1 控制 金额的可修改性
            viewHolder.setEditable(R.id.et_max_amount, true);
            viewHolder.setEditable(R.id.et_mid_amount, true);
            viewHolder.setEditable(R.id.et_min_amount, true);
        }

    }


    /**
     * True for REJECTED_ORDER and REJECTED bills only; PUSH is not counted here.
     */
    private boolean isRejectType() {
        return billType == Constants.BillType.REJECTED_ORDER.getValue() ||
            billType == Constants.BillType.REJECTED.getValue();
    }

    /**
     * 初始化口味、规格 相关操作数据
     *
     * @param viewHolder
     * @param goods
     */
    private void initSpecif(IBaseRecylerViewHolder viewHolder, Goods goods) {
        // Sets the flavour or specification buttons and decides whether quantity and gift fields
        // can be typed into. The decision depends on whether entries exist, whether
        // isMustInputNumInSpecif is set, and whether those entries already hold quantities.
        List<Goods> specifGoods = goods.getSpecifGoods();

        TextView selectSpec = (TextView) viewHolder.getView(R.id.tv_selectSpec);
        TextView selectSpecZeng = (TextView) viewHolder.getView(R.id.tv_selectSpec_zeng);

        //口味的选择
        if (specifGoods == null || specifGoods.isEmpty()) {
            // With no specification entries, both buttons are hidden and all six quantity fields
            // get setEditable(false).
            selectSpec.setVisibility(View.GONE);
            selectSpecZeng.setVisibility(View.GONE);
            viewHolder.setEditable(R.id.et_max_num, false);
            viewHolder.setEditable(R.id.et_mid_num, false);
            viewHolder.setEditable(R.id.et_min_num, false);
            viewHolder.setEditable(R.id.et_max_num_zeng, false);
            viewHolder.setEditable(R.id.et_mid_num_zeng, false);
            viewHolder.setEditable(R.id.et_min_num_zeng, false);
        } else {
            selectSpec.setVisibility(View.VISIBLE);
            selectSpecZeng.setVisibility(View.VISIBLE);

            // Goods with specification entries always hide the specify-date row, even when the
            // adapter flag showed it earlier in the bind.
            View viewSecifydate = viewHolder.getView(R.id.layout_specify_productdate);
            if (isShowSecifyDateConfig) {
                viewSecifydate.setVisibility(View.GONE);
            }

            // This first pass is overwritten below for the main fields, and for the gift fields
            // when a gift list exists.
            if (goods.isMustInputNumInSpecif()) {
                viewHolder.setEditable(R.id.et_max_num, true);
                viewHolder.setEditable(R.id.et_mid_num, true);
                viewHolder.setEditable(R.id.et_min_num, true);
                viewHolder.setEditable(R.id.et_max_num_zeng, true);
                viewHolder.setEditable(R.id.et_mid_num_zeng, true);
                viewHolder.setEditable(R.id.et_min_num_zeng, true);
            } else {
                viewHolder.setEditable(R.id.et_max_num, false);
                viewHolder.setEditable(R.id.et_mid_num, false);
                viewHolder.setEditable(R.id.et_min_num, false);
                viewHolder.setEditable(R.id.et_max_num_zeng, false);
                viewHolder.setEditable(R.id.et_mid_num_zeng, false);
                viewHolder.setEditable(R.id.et_min_num_zeng, false);
            }

            //要修改口味点击状态的
            if (specifGoods != null && !specifGoods.isEmpty()) {
                // Sums each unit's quantity over all specification entries, skipping nulls.
                // Example: entries with package 2 and package null give a package sum of 2, which
                // counts as entered.
                Double mHasSpecifMaxQuantity = 0.0;
                Double mHasSpecifMidQuantity = 0.0;
                Double mHasSpecifMinQuantity = 0.0;
                for (Goods g : specifGoods) {
                    if (g.getPkgQuantity() != null) {
                        mHasSpecifMaxQuantity += g.getPkgQuantity();
                    }
                    if (g.getMidQuantity() != null) {
                        mHasSpecifMidQuantity += g.getMidQuantity();
                    }
                    if (g.getBaseQuantity() != null) {
                        mHasSpecifMinQuantity += g.getBaseQuantity();
                    }
                }
                // Nothing entered yet: the button gets the bg_tv_task style and editability
                // follows isMustInputNumInSpecif.
                if (mHasSpecifMaxQuantity == 0 && mHasSpecifMidQuantity == 0 && mHasSpecifMinQuantity == 0) {
                    viewHolder.getView(R.id.tv_selectSpec).setBackgroundResource(R.drawable.bg_tv_task);
                    viewHolder.setEditable(R.id.et_max_num, false);
                    viewHolder.setEditable(R.id.et_mid_num, false);
                    viewHolder.setEditable(R.id.et_min_num, false);
                    if (goods.isMustInputNumInSpecif()) {
                        viewHolder.setEditable(R.id.et_max_num, true);
                        viewHolder.setEditable(R.id.et_mid_num, true);
                        viewHolder.setEditable(R.id.et_min_num, true);
                    } else {
                        viewHolder.setEditable(R.id.et_max_num, false);
                        viewHolder.setEditable(R.id.et_mid_num, false);
                        viewHolder.setEditable(R.id.et_min_num, false);

                    }

                } else {
                    // Something entered: the button gets the input style, the main fields become
                    // editable, and the current focus is dropped, which detaches that field's
                    // watcher through its focus listener.
                    viewHolder.getView(R.id.tv_selectSpec).setBackgroundResource(R.drawable.bg_tv_task_input);
                    viewHolder.setEditable(R.id.et_max_num, true);
                    viewHolder.setEditable(R.id.et_mid_num, true);
                    viewHolder.setEditable(R.id.et_min_num, true);

                    if (mFocusEditText != null) {
                        mFocusEditText.clearFocus();
                    }
                }
            }

            //显示赠送的规格口味
            List<Goods> specifGoodsGive = goods.getSpecifGoodsGive();
            // The gift entries are summed and styled the same way, but they control only the gift
            // fields and tv_selectSpec_zeng.
            if (specifGoodsGive != null && !specifGoodsGive.isEmpty()) {
                Double mHasSpecifGivePkgQuantity = 0.0;
                Double mHasSpecifGiveMidQuantity = 0.0;
                Double mHasSpecifGiveBaseQuantity = 0.0;
                for (Goods g : specifGoodsGive) {
                    if (g.getPkgQuantity() != null) {
                        mHasSpecifGivePkgQuantity += g.getPkgQuantity();
                    }
                    if (g.getMidQuantity() != null) {
                        mHasSpecifGiveMidQuantity += g.getMidQuantity();
                    }
                    if (g.getBaseQuantity() != null) {
                        mHasSpecifGiveBaseQuantity += g.getBaseQuantity();
                    }
                }
                if (mHasSpecifGivePkgQuantity == 0 && mHasSpecifGiveMidQuantity == 0 && mHasSpecifGiveBaseQuantity == 0) {
                    viewHolder.getView(R.id.tv_selectSpec_zeng).setBackgroundResource(R.drawable.bg_tv_task);
                    viewHolder.setEditable(R.id.et_max_num_zeng, false);
                    viewHolder.setEditable(R.id.et_mid_num_zeng, false);
                    viewHolder.setEditable(R.id.et_min_num_zeng, false);
                    if (goods.isMustInputNumInSpecif()) {
                        viewHolder.setEditable(R.id.et_max_num_zeng, true);
                        viewHolder.setEditable(R.id.et_mid_num_zeng, true);
                        viewHolder.setEditable(R.id.et_min_num_zeng, true);
                    } else {
                        viewHolder.setEditable(R.id.et_max_num_zeng, false);
                        viewHolder.setEditable(R.id.et_mid_num_zeng, false);
                        viewHolder.setEditable(R.id.et_min_num_zeng, false);
                    }

                } else {
                    viewHolder.getView(R.id.tv_selectSpec_zeng).setBackgroundResource(R.drawable.bg_tv_task_input);
                    viewHolder.setEditable(R.id.et_max_num_zeng, true);
                    viewHolder.setEditable(R.id.et_mid_num_zeng, true);
                    viewHolder.setEditable(R.id.et_min_num_zeng, true);
                    if (mFocusEditText != null) {
                        mFocusEditText.clearFocus();
                    }
                }
            }
        }

        //是否显示赠送列表
        if (goods.isShowGive()) {
            // The gift block shows when isShowGive or isBack is true. Inside it, the gift
            // specification button appears only if the goods has specification entries.
            if (specifGoods == null || specifGoods.isEmpty()) {
                viewHolder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.GONE);
            } else {
                viewHolder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.VISIBLE);
            }
            viewHolder.getView(R.id.layout_zeng_item).setVisibility(View.VISIBLE);
        } else {
            if (goods.isBack()) {
                if (specifGoods == null || specifGoods.isEmpty()) {
                    viewHolder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.GONE);
                } else {
                    viewHolder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.VISIBLE);
                }
                viewHolder.getView(R.id.layout_zeng_item).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.tv_selectSpec_zeng).setVisibility(View.GONE);
                viewHolder.getView(R.id.layout_zeng_item).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 初始化item 相关响应事件
     */
    private void initListener(final IBaseRecylerViewHolder viewHolder, final View itemView, Goods goods, final int position) {

        //1. 显示订单类型
        viewHolder.getView(R.id.ic_billtype_state).setOnClickListener(new OnBaseClickListener(position));
        //2. 赠送列表显示

        viewHolder.getView(R.id.layout_add_new).setOnClickListener(new OnBaseClickListener(position));

        //3. 口味规格
        viewHolder.getView(R.id.tv_selectSpec).setOnClickListener(new OnBaseClickListener(position));
        // A new listener is made on every bind so that a recycled view always reports its current
        // position, not the one from an earlier bind.
        viewHolder.getView(R.id.tv_selectSpec_zeng).setOnClickListener(new OnBaseClickListener(position));
        //4. 生产日期
        viewHolder.getView(R.id.layout_select_date).setOnClickListener(new OnBaseClickListener(position));
        viewHolder.getView(R.id.layout_specifydate_clear).setOnClickListener(new OnBaseClickListener(position));
        viewHolder.getView(R.id.tv_specify_date).setOnClickListener(new OnBaseClickListener(position));


        //2. 售价选择等
        View viewMaxSelect = viewHolder.getView(R.id.layout_max_price_select);
        // Each price select button carries the price field of its unit, so the host can write the
        // chosen price into it.
        viewMaxSelect.setOnClickListener(new OnBaseClickListener(position, (EditText) viewHolder.getView(R.id.et_max_price)));
        View viewMidSelect = viewHolder.getView(R.id.layout_mid_price_select);
        viewMidSelect.setOnClickListener(new OnBaseClickListener(position, (EditText) viewHolder.getView(R.id.et_mid_price)));
        View viewMinSelect = viewHolder.getView(R.id.layout_min_price_select);
        viewMinSelect.setOnClickListener(new OnBaseClickListener(position, (EditText) viewHolder.getView(R.id.et_min_price)));

        // Same condition as initPriceViewDatas. Only controlled prices with goods discount on get
        // a click listener on the price field; every other case removes it, so a recycled view
        // does not keep one.
        if (goods.isModPrice() || isRejectType() || goods.isBack()) {
            //控制售价修改是否可点击
            if(AppCache.getInstance().getCompanyConfig().isOpenGoodsDiscount()){
                viewHolder.getView(R.id.et_max_price).setOnClickListener(new OnBaseClickListener(position, (EditText) viewHolder.getView(R.id.et_max_price)));
                viewHolder.getView(R.id.et_mid_price).setOnClickListener(new OnBaseClickListener(position, (EditText) viewHolder.getView(R.id.et_mid_price)));
                viewHolder.getView(R.id.et_min_price).setOnClickListener(new OnBaseClickListener(position, (EditText) viewHolder.getView(R.id.et_min_price)));
            }else{
                viewHolder.getView(R.id.et_max_price).setOnClickListener(null);
                viewHolder.getView(R.id.et_mid_price).setOnClickListener(null);
                viewHolder.getView(R.id.et_min_price).setOnClickListener(null);
            }


        } else {
            viewHolder.getView(R.id.et_max_price).setOnClickListener(null);
            viewHolder.getView(R.id.et_mid_price).setOnClickListener(null);
            viewHolder.getView(R.id.et_min_price).setOnClickListener(null);
        }

        //5. 删除 操作
        viewHolder.getView(R.id.layout_delete).setOnClickListener(new OnBaseClickListener(position));


        //7. 历史记录替换原来的销转退
        if (billType == Constants.BillType.REJECTED_ORDER.getValue() ||
            billType == Constants.BillType.REJECTED.getValue()
            || billType == Constants.BillType.ORDER.getValue()
            || billType == Constants.BillType.NORMAL.getValue()
        ) {
            // The history button is offered only for REJECTED_ORDER, REJECTED, ORDER and NORMAL
            // bills.
            viewHolder.getView(R.id.tv_history_record).setOnClickListener(new OnBaseClickListener(position));
            viewHolder.getView(R.id.tv_history_record).setVisibility(View.VISIBLE);
        }else{
            viewHolder.getView(R.id.tv_history_record).setVisibility(View.GONE);
        }


        // When input must go through specifications, tapping a quantity field reports the matching
        // specification button as the root view, so the host can point the user to it.
        if (goods.isMustInputNumInSpecif()) {
            // 点击输入之后，提示口味没有填写完整
            viewHolder.getView(R.id.et_max_num).setOnClickListener(new OnBaseClickListener(position).setRootView(viewHolder.getView(R.id.tv_selectSpec)));
            viewHolder.getView(R.id.et_mid_num).setOnClickListener(new OnBaseClickListener(position).setRootView(viewHolder.getView(R.id.tv_selectSpec)));
            viewHolder.getView(R.id.et_min_num).setOnClickListener(new OnBaseClickListener(position).setRootView(viewHolder.getView(R.id.tv_selectSpec)));

            viewHolder.getView(R.id.et_max_num_zeng).setOnClickListener(new OnBaseClickListener(position).setRootView(viewHolder.getView(R.id.tv_selectSpec_zeng)));
            viewHolder.getView(R.id.et_mid_num_zeng).setOnClickListener(new OnBaseClickListener(position).setRootView(viewHolder.getView(R.id.tv_selectSpec_zeng)));
            viewHolder.getView(R.id.et_min_num_zeng).setOnClickListener(new OnBaseClickListener(position).setRootView(viewHolder.getView(R.id.tv_selectSpec_zeng)));
        } else {
            //8.设置没有任何点击事件监听
            viewHolder.getView(R.id.et_max_num).setOnClickListener(null);
            viewHolder.getView(R.id.et_mid_num).setOnClickListener(null);
            viewHolder.getView(R.id.et_min_num).setOnClickListener(null);
            viewHolder.getView(R.id.et_max_num_zeng).setOnClickListener(null);
            viewHolder.getView(R.id.et_mid_num_zeng).setOnClickListener(null);
            viewHolder.getView(R.id.et_min_num_zeng).setOnClickListener(null);
        }
        //输入监听
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_productdate));
        // Every editable field gets touch and focus listeners plus its row tag; text watchers are
        // attached only while a field holds focus.
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_max_num));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_mid_num));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_min_num));

        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_max_num_zeng));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_mid_num_zeng));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_min_num_zeng));
        //售价选择
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_max_price));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_mid_price));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_min_price));
        //售价金额
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_max_amount));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_mid_amount));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_min_amount));

        //备注
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_max_remark));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_mid_remark));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_min_remark));
        addEditTextWatcher(position, (EditText) viewHolder.getView(R.id.et_zeng_remark));


        // Tags let the host map a view back to a row position, goods id and display date without
        // using this adapter's state.
        if (itemView != null) {
            itemView.setTag(R.id.item_root, position);// 此处设置Tag
        }

        //在根视图直接设置相关操作
        viewHolder.getView(R.id.layout_root).setTag(R.id.item_root_position, position);
        viewHolder.getView(R.id.layout_root).setTag(R.id.item_root_goodsId, goods.getId());
        viewHolder.getView(R.id.layout_root).setTag(R.id.item_root_product_date, goods.getDisPlayProductDate());

        // 具备小数位限制的传值
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_max_num));
        // Range filters from ViewUtils. Price fields use the quantity range as well, while amounts
        // use the amount range.
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_min_num));
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_mid_num));
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_max_num_zeng));
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_mid_num_zeng));
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_min_num_zeng));
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_max_price));
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_mid_price));
        ViewUtils.setQuantityRange((EditText) viewHolder.getView(R.id.et_min_price));
        ViewUtils.setAmountRange((EditText) viewHolder.getView(R.id.et_max_amount));
        ViewUtils.setAmountRange((EditText) viewHolder.getView(R.id.et_mid_amount));
        ViewUtils.setAmountRange((EditText) viewHolder.getView(R.id.et_min_amount));

    }

    /**
     * Holds the position captured at bind time, plus an optional price field and an optional root
     * view that are passed on to the host.
     */
    private class OnBaseClickListener implements View.OnClickListener {
        private int mPosition;
        /**
         * Only the two-argument constructor sets this; other clicks pass null for it.
         */
        private TextView mInputEditText;
        /**
         * Set through setRootView, which returns this so it can be chained right after
         * construction.
         */
        private View mRootView;

        public OnBaseClickListener(int itemPositon) {
            mPosition = itemPositon;
        }

        public OnBaseClickListener setRootView(View view) {
            this.mRootView = view;
            return this;
        }


        public OnBaseClickListener(int itemPositon, EditText inputEditText) {
            mPosition = itemPositon;
            mInputEditText = inputEditText;
        }

        @Override
        public void onClick(View v) {
            // The selection moves to this row before dispatch. By the time the click arrives, the
            // focus-loss listener of the previous field has already run.
            int itemId = v.getId();
            // 点击监听的时候，实际上是，1.先触发 失去焦点的监听，然后才会执行 点击监听
            //切换了界面
            selectedEditTextPosition = mPosition;
            // Read from the live list by the captured position, which stays correct because
            // addData rebinds shifted rows.
            Goods goods = mDatas.get(mPosition);
            if (onIViewClickListener != null) {
                switch (itemId) {
                    // A price field tap passes the goods, the id and name of the unit matching
                    // that field, the field itself and the goods name.
                    case R.id.et_max_price:
                        onIViewClickListener.onIViewClick(v, mPosition, goods, goods.getPkgUnitId(), mInputEditText, goods.getPkgUnitName(), goods.getName());
                        break;
                    case R.id.et_mid_price:
                        onIViewClickListener.onIViewClick(v, mPosition, goods, goods.getMidUnitId(), mInputEditText, goods.getMidUnitName(), goods.getName());
                        break;
                    case R.id.et_min_price:
                        onIViewClickListener.onIViewClick(v, mPosition, goods, goods.getBaseUnitId(), mInputEditText, goods.getBaseUnitName(), goods.getName());
                        break;
                    // The select buttons pass only the position and the price field they were
                    // built with.
                    case R.id.layout_max_price_select:
                    case R.id.layout_mid_price_select:
                    case R.id.layout_min_price_select:
                        onIViewClickListener.onIViewClick(v, mPosition, mInputEditText);
                        break;
                    case R.id.layout_select_date:
                    case R.id.tv_specify_date:
                    case R.id.layout_specifydate_clear:
                        // For the specify-date text and its clear control, focus is taken from the
                        // current field first. That field's focus-loss handling, which removes its
                        // watcher, runs before the host acts. The plain date picker skips this
                        // step.
                        if (v.getId() != R.id.layout_select_date) {
                            //失去焦点流程的执行，
                            if (mFocusEditText != null) {
                                mFocusEditText.clearFocus();
                                v.requestFocus();
                            }
                        }
                        // The goods' StockInfo list is passed along so the host can show the dates
                        // that have stock.
                        onIViewClickListener.onIViewClick(v, mPosition, mDatas.get(mPosition).getStockInfos(), mRootView);
                        break;
                    // All other ids, including delete, history, bill-type tag and quantity fields,
                    // pass the position and the root view, which is null unless setRootView was
                    // used.
                    default:
                        onIViewClickListener.onIViewClick(v, mPosition, mRootView);
                        break;
                }
            }
        }

    }


    /**
     * 具体的切换焦点有关的更新数据操作
     */
    private TextWatcher mTextWatcherRemark = new OnIBaseTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // Nothing is written without a selected row and a focused field, or when the row index
            // is past the end of the list.
            if (selectedEditTextPosition == -1 || mFocusEditText == null || selectedEditTextPosition >= mDatas.size()) {
                return;
            }
            Goods goods = mDatas.get(selectedEditTextPosition);

            // Empty text is stored as null rather than as an empty string.
            String stringData = null;
            if (!StringUtils.isEmpty(editable)) {
                stringData = editable.toString();
            }
            // The target remark is chosen by the id of the focused field, not by the Editable that
            // changed.
            switch (mFocusEditText.getId()) {
                case R.id.et_max_remark:
                    goods.setPkgRemark(stringData);
                    break;
                case R.id.et_mid_remark:
                    goods.setMidRemark(stringData);
                    break;
                case R.id.et_min_remark:
                    goods.setBaseRemark(stringData);
                    break;
                case R.id.et_zeng_remark:
                    goods.setGiveRemark(stringData);
                    break;
            }
        }
    };
    private TextWatcher mTextWatcher = new OnIBaseTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // Same guards as the remark watcher: a selected row in range and a focused field.
            if (selectedEditTextPosition == -1 || mFocusEditText == null || selectedEditTextPosition >= mDatas.size()) {
                return;
            }
            // Clearing the text re-enters this watcher, which is still attached, with empty text.
            // That pass stores null for the field unless the date check below stops it.
            if (StringUtils.isNotEmpty(editable) && editable.toString().indexOf(".") == 0) { //首位小数点不显示
                mFocusEditText.setText("");
                return;
            }

            // Detached while this pass runs so that texts written into the field by the host
            // during recalculation do not start another pass; it is attached again at the end.
            mFocusEditText.removeTextChangedListener(this);  //界面数值修改的时候，触发监听，

            Goods goods = mDatas.get(selectedEditTextPosition);
            // Only main quantity fields of goods that show a production date are checked.
            // isCorrectForInputProductDate may also expand and store a six-digit date on the way.
            if (goods.isShowProductDate()) {
                switch (mFocusEditText.getId()) {
                    case R.id.et_max_num:
                    case R.id.et_mid_num:
                    case R.id.et_min_num:  // 校验生产日期逻辑
                        // A rejected date clears the typed quantity, then sends the row, the field
                        // and the message id in productShowTips so the host can reset the date.
                        if (!isCorrectForInputProductDate(goods)) {
                            mFocusEditText.setText("");
                            if (onDataDisposeListerner != null) {
                                onDataDisposeListerner.onDisposeBefore(TYPE_AUTO_UPDATE_PRODUCTDATE, selectedEditTextPosition, mFocusEditText, productShowTips); // 重置生产日期
                            }
                            return;
                        } else {
                            if (onDataDisposeListerner != null) {
                                onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, true); // 处理生产日期
                            }
                        }
                        break;
                }
            }
            // Stays null for empty or unparsable text, so the matching Goods property is cleared.
            Double mAmountData = null;
            if (!StringUtils.isEmpty(editable)) {
                switch (mFocusEditText.getId()) {
                    case R.id.et_max_num:
                    case R.id.et_max_price:
                    case R.id.et_mid_num:
                    case R.id.et_mid_price:
                    case R.id.et_min_num:
                    case R.id.et_min_price:
                        try {
                            // Quantities and prices are rounded through the 4-decimal money
                            // formatter and parsed back to a double.
                            double pkgPrice = Double.parseDouble(Utils.formatMoneyByCutZero_4Decimal(Double.parseDouble(editable.toString())));
                            mAmountData = pkgPrice;
                        } catch (NumberFormatException e) {
                        }
                        break;
                    case R.id.et_max_amount:
                    case R.id.et_mid_amount:
                    case R.id.et_min_amount:
                        try {
                            // Amounts go through formatMoneyByCutZero instead, then are parsed
                            // back the same way.
                            double pkgPrice = Double.parseDouble(Utils.formatMoneyByCutZero(Double.parseDouble(editable.toString())));
                            mAmountData = pkgPrice;
                        } catch (NumberFormatException e) {
                        }
                        break;
                }
            }
            // The value is stored before any notification below, so the host reads the new figure
            // when it recalculates.
            switch (mFocusEditText.getId()) {
                //包装数
                case R.id.et_max_num:
                    goods.setPkgQuantity(mAmountData);
                    break;
                case R.id.et_mid_num:
                    goods.setMidQuantity(mAmountData);
                    break;
                case R.id.et_min_num:
                    goods.setBaseQuantity(mAmountData);
                    break;

                //包装售价
                case R.id.et_max_price:
                    goods.setPkgRealPrice(mAmountData);
                    break;
                case R.id.et_mid_price:
                    goods.setMidRealPrice(mAmountData);
                    break;
                case R.id.et_min_price:
                    goods.setBaseRealPrice(mAmountData);
                    break;
                //实际金额
                case R.id.et_max_amount:
                    goods.setPkgSubAmounte(mAmountData);
                    break;
                case R.id.et_mid_amount:
                    goods.setMidSubAmounte(mAmountData);
                    break;
                case R.id.et_min_amount:
                    goods.setBaseSubAmounte(mAmountData);
                    break;
            }


            // Quantity changes ask the host to recalculate stock for this goods id and row.
            switch (mFocusEditText.getId()) {
                case R.id.et_max_num:
                case R.id.et_mid_num:
                case R.id.et_min_num:
                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
                    }
            }
            // Price changes trigger rate-based recalculation only when CommonService reports the
            // pre-price-rate config.
            switch (mFocusEditText.getId()) {
                case R.id.et_max_price:
                case R.id.et_mid_price:
                case R.id.et_min_price:
                    if (CommonService.isPrePriceRateConfig() && onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDispose(TYPE_AUTO_CALCULATE_PRICE_BY_RATE, mFocusEditText, selectedEditTextPosition);
                    }
            }

            // Every field handled here, including amounts, then asks the host to derive the
            // remaining price, amount or quantity from the current data.
            if (onDataDisposeListerner != null) {
                onDataDisposeListerner.onDispose(TYPE_AUTO_CALCULATE_PRICE_AMOUNT_NUM, mFocusEditText, selectedEditTextPosition);
            }


            // Attached again on the same field that was detached above, which is still
            // mFocusEditText unless a callback changed focus.
            mFocusEditText.addTextChangedListener(this);

        }
    };
    private TextWatcher mTextWatcherGive = new OnIBaseTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // Same guards and leading-dot handling as mTextWatcher.
            if (selectedEditTextPosition == -1 || mFocusEditText == null || selectedEditTextPosition >= mDatas.size()) {
                return;
            }
            if (StringUtils.isNotEmpty(editable) && editable.toString().indexOf(".") == 0) { //首位小数点不显示
                mFocusEditText.setText("");
                return;
            }

            mFocusEditText.removeTextChangedListener(this);  //界面数值修改的时候，触发监听，

            Goods goods = mDatas.get(selectedEditTextPosition);
            // Unlike mTextWatcher, any gift field of a goods that shows a date goes through the
            // date check.
            if (goods.isShowProductDate()) {
                if (!isCorrectForInputProductDate(goods)) {
                    mFocusEditText.setText("");
                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDisposeBefore(TYPE_AUTO_UPDATE_PRODUCTDATE, selectedEditTextPosition, mFocusEditText, productShowTips); // 重置生产日期
                    }
                    return;
                }else{
                    if (onDataDisposeListerner != null) {
                        onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, true); // 处理生产日期
                    }
                }
            }
            // The gift quantity is rounded with the quantity formatter. Empty or unparsable text
            // leaves null, which clears the stored gift amount.
            Double mQuantityData = null;
            if (editable.length() != 0) {
                try {
                    mQuantityData = Double.parseDouble(Utils.formatQuantityByCutZero(Double.parseDouble(editable.toString())));
                } catch (NumberFormatException e) {
                }
            }

            // Picks the gift property by the focused field's id.
            switch (mFocusEditText.getId()) {
                //包装数
                case R.id.et_max_num_zeng:
                    goods.setPkgGiveQuantity(mQuantityData);
                    break;
                case R.id.et_mid_num_zeng:
                    goods.setMidGiveQuantity(mQuantityData);
                    break;
                case R.id.et_min_num_zeng:
                    goods.setBaseGiveQuantity(mQuantityData);
                    break;

            }
            // Gift quantities count toward stock, so every change asks for stock recalculation.
            if (onDataDisposeListerner != null) {
                onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
            }
            mFocusEditText.addTextChangedListener(this);

        }
    };

    private TextWatcher mTextWatcherProductDateStock = new OnIBaseTextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // No focused-field guard here, because the date bar callback calls this watcher
            // directly with its own text.
            if (selectedEditTextPosition == -1 || selectedEditTextPosition >= mDatas.size()) {
                return;
            }
            //日期的输入，从其他地方的 未失去焦点中，直接点击另一个item，直接触发了save按钮
            Goods goods = mDatas.get(selectedEditTextPosition);
            String productDate;
            // An empty date clears the stored date and falls back to the warehouse-level stock
            // label. The host is told with true, and the empty string then stops at the length
            // check below.
            if (editable.length() == 0) {
                productDate = "";
                goods.setDisPlayProductDate(null);
                Stock stock = goods.getStock();
                if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                    goods.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                    goods.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                }
                if (onDataDisposeListerner != null) {
                    onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, true);
                }

            } else {
                // Partial input is stored at once, so the typed text survives a rebind before the
                // date is complete.
                productDate = editable.toString();
                goods.setDisPlayProductDate(productDate);
            }
            // The no-date label is stored as typed and needs no date parsing.
            if (MainApplication.getContext().getString(R.string.lable_productdate_item).equals(productDate)) {
                return;
            }
            // Fewer than 8 characters is taken as still typing, so nothing is validated yet;
            // six-digit dates are expanded in isCorrectForInputProductDate instead.
            if (productDate.length() < 8) {
                return;
            }
            // An invalid full date shows a toast but keeps the raw text stored above.
            if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                ToastUtils.showShort(R.string.msg_inputproductdate_error);
                return;
            }

            goods.setDisPlayProductDate(productDate);


            // The fixed date string is stored as the no-date label, matching the value the date
            // bar callback writes.
            if (productDate.equals("19700101")) {
                goods.setDisPlayProductDate(MainApplication.getContext().getString(R.string.lable_productdate_item));
            }

            // Converted to yyyy-MM-dd to match the display dates of StockInfo entries; the fixed
            // date string maps back to the no-date label.
            String currSelectDate = Utils.parseDate(Utils.parseDateFormat(productDate, "yyyyMMdd"), "yyyy-MM-dd");
            if ("1970-01-01".equals(currSelectDate)) {
                currSelectDate = mContext.getString(R.string.lable_productdate_item);
            }
            // The last StockInfo with a matching display date supplies the figure, and "0" is used
            // when none matches.
            String recordStr = "0";
            List<StockInfo> stockInfos = goods.getStockInfos();
            if (stockInfos != null && !stockInfos.isEmpty()) {
                for (StockInfo stockInfo : stockInfos) {
                    if (stockInfo.getDisplayProductionDate().equals(currSelectDate)) {
                        recordStr = stockInfo.getDisplayQuantity();
                    }
                }
            }

            // The per-date label and stock recalculation apply only when the strict-date setting
            // is on.
            if (SaleBillService.isOpenAllBillStrictDate()) {
                goods.setDisPlayRealStockStr(currSelectDate + ": " + recordStr);
                goods.setDisPlayRealStockName(currSelectDate + ": ");

                if (onDataDisposeListerner != null) {
                    onDataDisposeListerner.onDisposeBefore(TYPE_UPDATE_PRODUCTEDATE_STOCK, selectedEditTextPosition, false);
                }
                if (onDataDisposeListerner != null) {
                    onDataDisposeListerner.onDispose(TYPE_CALCULATESTOCK, goods.getId(), selectedEditTextPosition);
                }
            }
        }
    };

    private boolean isCorrectForInputProductDate(Goods goods) {
        // Every date passes when the strict-date setting is off.
        if (!SaleBillService.isOpenAllBillStrictDate()) {
            return true;
        }

        // Under the new date UI, goods that do not need a date check pass without further tests.
        if (SaleBillService.isNewGoodsDateUi(billType, warehouseId) && !goods.isNeedCheckGoodsDate()) {
            return true;
        }

        // A missing date fails with the msg_inputproductdate_null message.
        if (StringUtils.isEmpty(goods.getDisPlayProductDate())) {
            productShowTips = R.string.msg_inputproductdate_null;
            return false;
        }
        String productDate = goods.getDisPlayProductDate();
        // Numeric text is checked as a date. Any other text passes only when it is exactly the
        // no-production-date text.
        if (StringUtils.isNotEmpty(productDate) && Utils.isNumeric(productDate)) {
            // A six-digit entry is taken as yyMMdd and gets "20" prefixed to form yyyyMMdd before
            // validation.
            if (productDate.length() == 6) {
                productDate = "20" + productDate;
                if (!SaleBillService.getInstance().validateInputProductDate(productDate)) {
                    productShowTips = R.string.msg_inputproductdate_error;
                    return false;
                }
                // The expanded date is written back into the goods, so this check changes data as
                // well as testing it.
                goods.setDisPlayProductDate(productDate);
                // Rebuilds the per-date stock label for the expanded date, using the same
                // last-match lookup and "0" default as the date watcher.
                String currSelectDate = Utils.parseDate(Utils.parseDateFormat(productDate, "yyyyMMdd"), "yyyy-MM-dd");
                String recordStr = "0";
                List<StockInfo> stockInfos = goods.getStockInfos();
                if (stockInfos != null && !stockInfos.isEmpty()) {
                    for (StockInfo stockInfo : stockInfos) {
                        if (stockInfo.getDisplayProductionDate().equals(currSelectDate)) {
                            recordStr = stockInfo.getDisplayQuantity();
                        }
                    }
                }

                if (SaleBillService.isOpenAllBillStrictDate()) {
                    goods.setDisPlayRealStockStr(currSelectDate + ": " + recordStr);
                    goods.setDisPlayRealStockName(currSelectDate + ": ");
                }
            }
            // Every numeric date, expanded or not, must pass SaleBillService validation; for
            // example, a 7-digit entry fails here.
            if (!SaleBillService.getInstance().validateInputProductDate(goods.getDisPlayProductDate())) {
                productShowTips = R.string.msg_inputproductdate_error;
                return false;
            }
        } else {
            // 未生产日期的提醒
            if (!productDate.equals("无生产日期")) {
                // Any non-numeric text other than the no-date text fails with the format error
                // message.
                productShowTips = R.string.msg_inputproductdate_error;
                return false;
            }
        }
        return true;
    }

    /**
     * Wires one field: touch and focus listeners, its row tag, and focus or no focus for this
     * bind.
     */
    private void addEditTextWatcher(int position, final EditText focusEditText) {
        focusEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event updates the row. The tag read here is set later in this
                // method during bind, so it is present before any touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText editText = (EditText) v;
                    selectedEditTextPosition = (int) editText.getTag();
                    switch (editText.getId()){
                        case R.id.et_max_remark:
                        case R.id.et_mid_remark:
                        case R.id.et_min_remark:
                        case R.id.et_zeng_remark:
                            if (onIViewClickListener != null) {
                                // Remark fields also report to the host on touch, passing the
                                // field and its row tag.
                                onIViewClickListener.onIViewClick(focusEditText, editText.getTag());
                            }
                            break;

                    }

                }
                // Returning false lets the EditText handle the touch normally, including cursor
                // placement and focus.
                return false;
            }
        });

        focusEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                EditText editText = (EditText) view;
                // Gaining focus makes this field the watchers' target and its tag the selected
                // row.
                if (hasFocus) {
                    mFocusEditText = editText;
                    selectedEditTextPosition = (int) editText.getTag();

                } else {
                    //防止切换的时候，两个item的焦点加入了相同的
                    if (mFocusEditText == editText) {
                        // Cleared only when still pointing to this view, so a field that gained
                        // focus first in another row stays the target.
                        mFocusEditText = null;
                    }
                }
                // Attaches exactly one watcher type by field id while focused and removes it on
                // focus loss, so one watcher instance can serve all rows.
                switch (editText.getId()) {
                    case R.id.et_max_remark:
                    case R.id.et_mid_remark:
                    case R.id.et_min_remark:
                    case R.id.et_zeng_remark:
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcherRemark);
                        } else {
                            editText.removeTextChangedListener(mTextWatcherRemark);
                        }
                        return;
                    case R.id.et_max_num_zeng://赠送
                    case R.id.et_mid_num_zeng:
                    case R.id.et_min_num_zeng:
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcherGive);
                        } else {
                            editText.removeTextChangedListener(mTextWatcherGive);
                        }
                        return;
                    case R.id.et_max_amount: //售价
                    case R.id.et_max_num:
                    case R.id.et_max_price:
                    case R.id.et_mid_amount:
                    case R.id.et_mid_num:
                    case R.id.et_mid_price:
                    case R.id.et_min_amount:
                    case R.id.et_min_num:
                    case R.id.et_min_price:
                        // Quantity, price and amount fields share mTextWatcher, which picks the
                        // property by mFocusEditText's id.
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcher);
                        } else {
                            switch (editText.getId()) {
                                case R.id.et_max_amount:
                                case R.id.et_mid_amount:
                                case R.id.et_min_amount:
                                case R.id.et_max_price:
                                case R.id.et_mid_price:
                                case R.id.et_min_price:
                                    // Leaving a price or amount field tells the host the row
                                    // position before the watcher is detached.
                                    if (onDataDisposeListerner != null) {
                                        onDataDisposeListerner.onDisposeBefore(TYPE_AUTO_REPLACE_CHEAPEST_PRICE, (int) editText.getTag());
                                    }
                                    break;
                            }
                            editText.removeTextChangedListener(mTextWatcher);
                        }
                        return;
                    case R.id.et_productdate:
                        if (hasFocus) {
                            editText.addTextChangedListener(mTextWatcherProductDateStock);
                        } else {
                            editText.removeTextChangedListener(mTextWatcherProductDateStock);
                        }
                        return;
                }
            }
        });

        // 根据position的位置，选中具体的item 监听顺序：touch --》焦点改变，文字文字监听
        // 这onBindHolder时更新焦点
        focusEditText.setTag(position);
        //只设置一个选中，其他失去焦点。selectedPosition是不同item
        if (selectedEditTextPosition == -1 || position != selectedEditTextPosition) {
            // Fields of other rows drop focus; with -1, every field drops it.
            focusEditText.clearFocus();
        } else {
            // Every field of the selected row requests focus in call order. initBaseViewDatas then
            // makes the last request for the chosen quantity or date field.
            focusEditText.requestFocus();
        }
    }


    /**
     * 刷新列表里面项的生产日期的超库 数据状态
     *
     * @param isShow
     * @param itemView
     * @param itemGoods
     */
    public void refreshItemViewIsOverStockState(boolean isShow, View itemView, Goods itemGoods) {
        // Recolours one visible row in place. The host can use it without a full rebind, given the
        // row's view and goods.
        TextView tip = itemView.findViewById(R.id.tv_productdate_tip);
        EditText et_maxNum = itemView.findViewById(R.id.et_max_num);
        EditText et_midNum = itemView.findViewById(R.id.et_mid_num);
        EditText et_minNum = itemView.findViewById(R.id.et_min_num);
        EditText et_maxRemendNum = itemView.findViewById(R.id.et_max_num_zeng);
        EditText et_midRemendNum = itemView.findViewById(R.id.et_mid_num_zeng);
        EditText et_minRemendNum = itemView.findViewById(R.id.et_min_num_zeng);
        EditText et_ProDate = itemView.findViewById(R.id.et_productdate);
        // false clears the over-stock state: tip hidden and all six quantity fields black.
        if (!isShow) {
            tip.setVisibility(View.GONE);
            et_maxNum.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_midNum.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_minNum.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_maxRemendNum.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_midRemendNum.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            et_minRemendNum.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            // With the date and all six fields empty, the tip is hidden but the fields still turn
            // red below.
            if (StringUtils.isEmpty(et_ProDate.getText()) && StringUtils.isEmpty(et_maxNum.getText())
                    && StringUtils.isEmpty(et_midNum.getText()) && StringUtils.isEmpty(et_minNum.getText())
                    && StringUtils.isEmpty(et_maxRemendNum.getText()) && StringUtils.isEmpty(et_midRemendNum.getText())
                    && StringUtils.isEmpty(et_minRemendNum.getText())) {
                tip.setVisibility(View.GONE);
            } else {
                // Otherwise the tip shows only if the goods holds a non-zero quantity, matching
                // the check made during bind.
                boolean alreadyInputSpecifTasteQuanity = isAlreadyInputSpecifTasteQuanity(itemGoods);
                if (!alreadyInputSpecifTasteQuanity) {
                    tip.setVisibility(View.GONE);
                } else {
                    tip.setVisibility(View.VISIBLE);
                }
            }

            // The red colour is applied whether or not the tip is shown.
            et_maxNum.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_midNum.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_minNum.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_maxRemendNum.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_midRemendNum.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            et_minRemendNum.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
        }
    }

    /**
     * 是否已经输入过 规格口味的 ：数量
     *
     * @param itemGoods
     * @return
     */
    private boolean isAlreadyInputSpecifTasteQuanity(Goods itemGoods) {
        // Checks the six stored quantities: package, middle and base, sold and given.
        Double value = itemGoods.getPkgQuantity();
        Double value1 = itemGoods.getMidQuantity();
        Double value2 = itemGoods.getBaseQuantity();
        Double value3 = itemGoods.getPkgGiveQuantity();
        Double value4 = itemGoods.getMidGiveQuantity();
        Double value5 = itemGoods.getBaseGiveQuantity();
        // True when any one is non-null and non-zero after unboxing. Example: package null, base 0
        // and middle gift 1 gives true.
        return (value != null && value != 0) || (value1 != null && value1 != 0) || (value2 != null && value2 != 0)
                || (value3 != null && value3 != 0) || (value4 != null && value4 != 0) || (value5 != null && value5 != 0);
    }


}
