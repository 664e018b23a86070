/*
 * Runs a full-screen dialog in which the user splits one sale-bill line into quantities per taste
 * (sub-goods), shows stock for each taste, and writes the result back to the bill line.
 * createSpecifDialogOnSubGood inflates one row per sub-good through loadSpecifItems and attaches a
 * single shared TasteWatcher that keeps the running total label. It may also start asynchronous
 * stock requests whose replies fill each row and add over-stock tips. On submit the stock check
 * runs first, then the total is copied into the outer quantity field and row values are
 * snapshotted into detached EditText copies and orgiInputSpecifPD. loadUnitNumViews restores that
 * snapshot, and updateTasteDetails turns it into the GoodsTasteDetail list of the detail.
 * setTvSelectSpecif and setCurrUnitName must be called before the dialog is created, because row
 * loading reads both.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.BaseSparseArray;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ModGoodForBillHelper {

    private static final String TAG = "ModGoodForBillHelper";
    private Context context;
    private SaleBillDetailDao mSaleBillDetailDao;
    private GoodsDao mGoodsDao;

    /**
     * Total from the last submit, read by getSpecifNums; stays 0.0 until a submit happens, and is
     * not the live total while the dialog is open.
     */
    private Double unitNums = 0.0;
    /**
     * Row root views keyed by sub-good id as a string; rebuilt on every dialog creation and shared
     * by stock loading, submit checks and date restoring.
     */
    private Map<String, View> tasteViewMap = null;
    /**
     * Specify-date state per row under the same string keys as tasteViewMap, so each entry can be
     * paired with its row view; seeded from the detail when rows are built and replaced on submit.
     */
    private Map<String, OrignTaskSpecifProductDate> orgiInputSpecifPD = null;

    //原单据类型
    private int billType;
    private long warehouseId;
    /**
     * Quantity field of the bill line outside the dialog; it receives the taste total and is
     * locked while that total is positive.
     */
    private EditText etNum;
    private String currUnitName;
    private TasteWatcher tasteWatcher;
    private List<Goods> subGoods;
    private Long orderBillId;
    /**
     * Defaults to -1 until a dialog is created; it is passed through to the stock query.
     */
    private int intentType = -1;
    private SaleBillDetail detail;
    private String currUnitId;
    private BaseSparseArray tasteUnitNums;
    /**
     * Label that opens taste input, recoloured by total; loadSpecifItems and setUnitNumViewFocus
     * dereference it, so it must be set first.
     */
    private TextView tvSelectSpecif;
    /**
     * Detached copies of the row fields made at open and at submit, so that cancelling the dialog
     * keeps the last confirmed values.
     */
    private List<EditText> cacheUnitNumEditViews = new ArrayList<EditText>();

    /**
     * Both DAOs come from the shared session; mGoodsDao loads each sub-good again when its stock
     * reply arrives.
     */
    public ModGoodForBillHelper(Context context, int billType, long warehouseId) {
        this.context = context;
        this.billType = billType;
        this.warehouseId = warehouseId;
        mSaleBillDetailDao = DaoSessionUtil.getDaoSession().getSaleBillDetailDao();
        mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
    }

    /**
     * Builds but does not show the dialog; the caller shows it. Every call creates a new row map,
     * date map and watcher, so later calls to loadUnitNumViews and updateTasteDetails work on the
     * rows of the most recent dialog.
     */
    public AlertDialog createSpecifDialogOnSubGood(List<Goods> subGoods, SaleBillDetail detail, EditText etNum, Long orderBillId, int intentType) {
        tasteViewMap = new HashMap<String, View>();
        orgiInputSpecifPD = new HashMap<String, OrignTaskSpecifProductDate>();

        this.etNum = etNum;
        this.subGoods = subGoods;
        this.orderBillId = orderBillId;
        this.intentType = intentType;
        currUnitId = detail.getCurrUnitId();
        this.detail = detail;
        // The outer field is first made editable; setUnitNumViewFocus below locks it again if the
        // prefilled rows already total more than zero.
        ViewUtils.setEditTextReadOnly(etNum, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_add_specif, null);
        LinearLayout llSpecif = (LinearLayout) dialogView.findViewById(R.id.ll_specif);
        TextView tvSpecifTotal = (TextView) dialogView.findViewById(R.id.tv_specif_total);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.navbar_title_text);
        TextView tvGoodTitle = (TextView) dialogView.findViewById(R.id.tv_goodtitle);
        TextView tvLeftBack = (TextView) dialogView.findViewById(R.id.navbar_back_btn);
        Button bSpecifSubmit = (Button) dialogView.findViewById(R.id.b_submit);
        tvTitle.setText("输入口味");
        tvGoodTitle.setText(detail.getGoodsName());
        tvLeftBack.setVisibility(View.VISIBLE);
        tasteWatcher = new TasteWatcher();
        tasteWatcher.setSpecifTotalView(tvSpecifTotal);
        // Rows must exist before stock loading, because each stock reply looks up its row in
        // tasteViewMap by goods id.
        loadSpecifItems(llSpecif, tasteWatcher, detail, subGoods);

        //如果云仓 或者 商品带有 可用数量显示
        if (SaleBillService.getInstance().isCloudWarehouse(warehouseId) || SaleBillService.getInstance().isCountStock(detail.getGoodsId())) {
            //加载口味库存
            getStockForTaste(tasteViewMap, orderBillId, intentType);
        }

        //取消输入口味时，仍旧显示原来输入值，所以将listener中的数据缓存
        cacheUnitNumViews(tasteWatcher);
        //重置输入口味按钮状态
        setUnitNumViewFocus(tasteWatcher);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // One listener type serves both buttons and tells them apart by view id: submit validates
        // and saves, back only dismisses.
        bSpecifSubmit.setOnClickListener(getSpecifDialogListner(dialog, tasteWatcher, detail));
        tvLeftBack.setOnClickListener(getSpecifDialogListner(dialog, tasteWatcher, detail));
        ScrollView svContent = (ScrollView) dialogView.findViewById(R.id.sv_content);
        setScrollOnTouch(svContent);

        return dialog;
    }

    /**
     * 触摸滚动区域时，隐藏键盘
     *
     * @param svContent
     */
    private void setScrollOnTouch(final ScrollView svContent) {
        svContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the ScrollView, so scrolling still works
                // while the keyboard closes.
                KeyBoardUtils.closeKeybord(svContent, context);
                return false;
            }
        });

    }

    private View.OnClickListener getSpecifDialogListner(final AlertDialog dialog, final TasteWatcher tasteWatcher, final SaleBillDetail detail) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.b_submit:
                        //提交时校验口味数量不超出剩余库存
                        if (!checkTasteQuantityForSubmit(tasteViewMap)) {
                            return;
                        }
                        // Order matters: lock or unlock the outer field, write the total into it,
                        // then snapshot the rows, so the snapshot matches what the bill line now
                        // shows.
                        setUnitNumViewFocus(tasteWatcher);
                        setUnitNumViewValue(tasteWatcher);
                        cacheUnitNumViews(tasteWatcher);
                        //新增规格日期保存
                        Map<String, OrignTaskSpecifProductDate> cacheSpecifPD = new HashMap<String, ModGoodForBillHelper.OrignTaskSpecifProductDate>();
                        if (orgiInputSpecifPD != null) {
                            Set<Entry<String, OrignTaskSpecifProductDate>> entrySet = orgiInputSpecifPD.entrySet();
                            for (Entry<String, OrignTaskSpecifProductDate> entry : entrySet) {
                                if (tasteViewMap != null) {
                                    //获取输入的规格日期
                                    View rootView = tasteViewMap.get(entry.getKey());
                                    if (rootView != null) {
                                        TextView tvSpecifDate = (TextView) rootView.findViewById(R.id.tv_specify_date);
                                        // The date tags on tv_specify_date are the only place the
                                        // chosen date lives; a row whose accept-adjust tag is null
                                        // is saved with a null value and a null accept flag.
                                        String newDateValue = tvSpecifDate.getTag(R.id.TAG_acceptAdjust) == null ? null : (String) tvSpecifDate.getTag(R.id.TAG_specifyDateValue);
                                        String newOpt = tvSpecifDate.getTag(R.id.TAG_specifyDateOpt) == null ? null : (String) tvSpecifDate.getTag(R.id.TAG_specifyDateOpt);
                                        Integer newAccept = tvSpecifDate.getTag(R.id.TAG_acceptAdjust) == null ? null : (Integer) tvSpecifDate.getTag(R.id.TAG_acceptAdjust);
                                        cacheSpecifPD.put(entry.getKey(), new OrignTaskSpecifProductDate(newOpt, newDateValue, newAccept));
                                    }
                                }
                            }
                            orgiInputSpecifPD.clear();
                            orgiInputSpecifPD.putAll(cacheSpecifPD);
                        }
                        dialog.dismiss();
                        break;
                    case R.id.navbar_back_btn:
                        // Back dismisses without touching the outer field or the snapshot, so the
                        // values from the last open or submit remain.
                        dialog.dismiss();
                        break;
                }
            }
        };
    }

    /**
     * 设置输入口味按钮状态
     *
     * @param tasteWatcher
     */
    private void setUnitNumViewFocus(TasteWatcher tasteWatcher) {

        // A positive total means the quantity comes only from taste rows. For example rows of 2
        // and 3 give a total of 5, so the outer field is read-only and the label turns orange; a
        // total of 0 unlocks it and turns the label blue.
        if (tasteWatcher.getUnitNumTotal() > 0) {
            ViewUtils.setEditTextReadOnly(etNum, true);
            tvSelectSpecif.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
        } else {
            ViewUtils.setEditTextReadOnly(etNum, false);
            tvSelectSpecif.setTextColor(ContextCompat.getColor(context, R.color.blueStatus));
        }
    }

    private void setUnitNumViewValue(TasteWatcher tasteWatcher) {
        String strUnitNum = "";
        // With a total of zero the outer field is cleared to an empty string, not set to 0.
        if (tasteWatcher.getUnitNumTotal() > 0) {
            String strTotal = Utils.formatQuantityByCutZero(tasteWatcher.getUnitNumTotal());
            strUnitNum = "" + strTotal;
        }
        etNum.setText(strUnitNum);
        unitNums = tasteWatcher.getUnitNumTotal();
    }

    /**
     * Builds the list from the cached copies, not the live rows, then overlays the date tags read
     * from the live row views. It does nothing when there is no snapshot or no sub-goods, which
     * leaves the existing taste list of the detail unchanged.
     */
    public void updateTasteDetails(SaleBillDetail detail) {
        if (cacheUnitNumEditViews != null && cacheUnitNumEditViews.size() > 0) {
            if (subGoods != null && subGoods.size() > 0) {
                List<GoodsTasteDetail> detailList = createTasteDetails(cacheUnitNumEditViews, subGoods, detail);
                //重新设置详细信息
                Map<String, View> rootViewMap = tasteViewMap;
                if (rootViewMap != null && detailList != null) {
                    for (GoodsTasteDetail uiTasteDetail : detailList) {
                        View rootView = rootViewMap.get(uiTasteDetail.getId().toString());
                        if (rootView != null) {
                            TextView tvSpecifyDate = (TextView) rootView.findViewById(R.id.tv_specify_date);
                            String newDateValue = tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) == null ? null : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateValue);
                            String newOpt = tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt) == null ? null : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt);
                            Integer newAccept = tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) == null ? null : (Integer) tvSpecifyDate.getTag(R.id.TAG_acceptAdjust);
                            uiTasteDetail.setAcceptAdjust(newAccept);
                            uiTasteDetail.setSpecifyDateValue(newDateValue);
                            uiTasteDetail.setSpecifyDateOpt(newOpt);
                        }

                    }

                }
                // Replaces the whole list; when every cached row is empty or zero this sets an
                // empty list.
                detail.setGoodsTasteDetail(detailList);
            }
        }
    }

    /**
     * One entry per cached field whose text parses to a non-zero number and whose sub-good is in
     * subGoods. Empty or unparsable text is logged and skipped, and the stored quantity and the
     * original quantity both start as the entered value.
     */
    private List<GoodsTasteDetail> createTasteDetails(List<EditText> viewList, List<Goods> subGoods, SaleBillDetail detail) {
        List<GoodsTasteDetail> detailList = new ArrayList<GoodsTasteDetail>();
        Long tasteId = null;
        for (int i = 0; i < viewList.size(); i++) {
            EditText editText = viewList.get(i);
            Double num = null;
            if (StringUtils.isNotEmpty(editText.getText().toString())) {
                try {
                    num = Double.valueOf(editText.getText().toString());
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
            if (editText.getTag() != null) {
                // tasteId is declared outside the loop, so a field without a plain tag reuses the
                // id of the previous field.
                tasteId = (Long) editText.getTag();
            }
            if (num != null && 0 != num && tasteId != null) {
                // getGood also copies date fields from the existing taste entry of the detail onto
                // the Goods object, so the new entry keeps earlier date choices.
                Goods good = getGood(tasteId, subGoods, detail);
                if (good != null) {
                    GoodsTasteDetail tasteDetail = new GoodsTasteDetail();
                    tasteDetail.setId(tasteId);
                    tasteDetail.setNum(num);
                    tasteDetail.setOrigNum(num);
                    tasteDetail.setName(good.getName());
                    tasteDetail.setTaste(good.getSpecifications1());
                    tasteDetail.setBarcode(good.getBaseBarcode());
                    tasteDetail.setSpecifyDateValue(good.getSpecifyDateValue());
                    tasteDetail.setSpecifyDateOpt(good.getSpecifyDateOpt());
                    tasteDetail.setAcceptAdjust(good.getAcceptAdjust());
                    detailList.add(tasteDetail);
                }
            }

        }
        return detailList;
    }

    /**
     * Linear search by id that returns null when no sub-good matches. When a match exists and the
     * detail already has an entry for it, the date fields of that Goods object in subGoods are
     * overwritten in place.
     */
    private Goods getGood(Long tasteId, List<Goods> subGoods, SaleBillDetail detail) {
        Goods good = null;
        Iterator<Goods> iterator = subGoods.iterator();
        while (iterator.hasNext()) {
            Goods next = iterator.next();
            if (next.getId().equals(tasteId)) {
                good = next;
                break;
            }
        }
        //更新规格/效期信息
        if (detail.getGoodsTasteDetail() != null && !detail.getGoodsTasteDetail().isEmpty() && good != null) {
            List<GoodsTasteDetail> goodsTasteDetail = detail.getGoodsTasteDetail();
            for (GoodsTasteDetail td : goodsTasteDetail) {
                if (td.getId().equals(good.getId())) {
                    good.setAcceptAdjust(td.getAcceptAdjust());
                    good.setSpecifyDateValue(td.getSpecifyDateValue());
                    good.setSpecifyDateOpt(td.getSpecifyDateOpt());
                    break;
                }
            }
        }

        return good;
    }


    /**
     * Inflates one row per sub-good in list order, prefills quantities from the existing taste
     * list of the detail, and registers each field with the shared watcher. currUnitName is null
     * here if setCurrUnitName was never called.
     */
    private void loadSpecifItems(LinearLayout llSpecif, TasteWatcher tasteWatcher, SaleBillDetail detail, List<Goods> subGoods) {
        View specifView;
        TextView tvSpecif;
        EditText etSpecifNum;
        TextView tvUnit;
        String currUnitName = this.currUnitName;

        int i = 0;
        for (Goods good : subGoods) {
            specifView = LayoutInflater.from(context).inflate(R.layout.dialog_salebill_specif_mod_item, null);
            //把商品记录到root view上，为下一步处理效期
            specifView.setTag(R.id.GOOD, good);
            tasteViewMap.put(good.getId().toString(), specifView);
            tvSpecif = (TextView) specifView.findViewById(R.id.tv_specification);
            etSpecifNum = (EditText) specifView.findViewById(R.id.et_Num);
            ViewUtils.setQuantityRange(etSpecifNum);
            tvUnit = (TextView) specifView.findViewById(R.id.tv_Unit);
            tvSpecif.setText(good.getSpecifications1());
            tvUnit.setText(currUnitName);

            Long tasteId = good.getId();
            // The plain tag holds the sub-good id as a Long; TasteWatcher and createTasteDetails
            // cast it back to Long.
            etSpecifNum.setTag(tasteId);
            //为每一个明细设置ID， 保证加库存后，可以把库存存储到自己中
            etSpecifNum.setTag(R.id.TASTE_VIEWID, (Integer) (1 * i + 1));

            // No earlier entry leaves the field untouched; an entry of zero or less writes an
            // empty string.
            Double specifNum = getSpecifNumFromHistory(detail, tasteId);
            if (specifNum != null) {
                String strSpecifNum = "";
                if (specifNum != null && specifNum > 0) {
                    strSpecifNum = String.valueOf(specifNum);

                    //去除小数位为0的情况
                    strSpecifNum = Utils.cutDecimalTailZero(strSpecifNum);
                }
                etSpecifNum.setText(strSpecifNum);
            }

            llSpecif.addView(specifView);
            // addView records the prefilled value before the listener is attached, so countTotal
            // after the loop includes it; later edits reach the total through afterTextChanged.
            tasteWatcher.addView(etSpecifNum);
            tasteWatcher.setUnitName(currUnitName);
            //注册监听器以保证输入库存数值，动态计算合计
            etSpecifNum.addTextChangedListener(tasteWatcher);

            //自动获取焦点
            if (i == 0) {
                etSpecifNum.requestFocus();
                etSpecifNum.selectAll();
            }
            etSpecifNum.setSelectAllOnFocus(true);

            //设置库存
            LinearLayout llRealStock = (LinearLayout) specifView.findViewById(R.id.ll_real_stock);
            LinearLayout llStock = (LinearLayout) specifView.findViewById(R.id.ll_stock);
            TextView tvRealStockName = (TextView) specifView.findViewById(R.id.tv_real_stock_text);
            TextView tvStockName = (TextView) specifView.findViewById(R.id.tv_stock_text);
            // ll_stock and its label get the reserved-stock text and ll_real_stock gets the
            // store-count text, because of the order these arguments are passed in.
            setTasteStockName(llStock, llRealStock, tvStockName, tvRealStockName, tasteId);

            // Returns the entry from the detail, or a new one holding only the id, so the date
            // dialog always gets a non-null item.
            GoodsTasteDetail tasteDetailByGoodsId = getGoodsTasteDetailByGoodsId(good.getId(), detail);
            //创建规格日期弹框
            createSpecifProductDateDailog(tasteDetailByGoodsId, specifView);
            i++;
        }

        // Run once after all rows are added, so the total label reflects the prefilled values
        // before any typing.
        tasteWatcher.countTotal();
        //重置输入口味按钮状态
        if (tasteWatcher.getUnitNumTotal() > 0) {
            tvSelectSpecif.setTextColor(ContextCompat.getColor(context, R.color.color_FF8C01));
        } else {
            tvSelectSpecif.setTextColor(ContextCompat.getColor(context, R.color.blueStatus));
        }
    }

    /**
     * First entry with a matching id wins; with no list or no match the result is a fresh
     * GoodsTasteDetail carrying only goodsId.
     */
    private GoodsTasteDetail getGoodsTasteDetailByGoodsId(Long goodsId, SaleBillDetail detail) {
        GoodsTasteDetail result = null;
        List<GoodsTasteDetail> goodsTasteDetail = detail.getGoodsTasteDetail();
        result = new GoodsTasteDetail();
        result.setId(goodsId);
        if (goodsTasteDetail != null && !goodsTasteDetail.isEmpty()) {
            Iterator<GoodsTasteDetail> iterator = goodsTasteDetail.iterator();
            while (iterator.hasNext()) {
                GoodsTasteDetail next = iterator.next();
                if (next.getId().equals(goodsId)) {
                    result = next;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 创建“规格日期”的弹出框事件处理
     *
     * @param tasteItem
     * @param dialogItemView
     */
    private void createSpecifProductDateDailog(final GoodsTasteDetail tasteItem, final View dialogItemView) {
        //记录原始订单中输入的规格日期
        orgiInputSpecifPD.put(tasteItem.getId().toString(), new OrignTaskSpecifProductDate(tasteItem.getSpecifyDateOpt(), tasteItem.getSpecifyDateValue(), tasteItem.getAcceptAdjust()));

        SpecifProductDateDialogHelper specifProductDateDialogHelper = new SpecifProductDateDialogHelper();
        // The callback does nothing; this class learns the chosen date only from the tags that end
        // up on tv_specify_date inside the row view.
        specifProductDateDialogHelper.createSpecifProductDateDailog(billType, warehouseId + "", (BaseActivity) context,
                tasteItem.getSpecifyDateOpt(), tasteItem.getSpecifyDateValue(), tasteItem.getAcceptAdjust(),
                tasteItem.getId(), dialogItemView, new OnIViewClickCallBackListener() {
                    @Override
                    public void onIViewClick(int arg1, Object... values) {
                    }
                });
    }

    /**
     * 设置口味 “可用库存数量” 和 “实际库存数量”
     *
     * @param llAvaliableStock
     * @param llStock
     * @param tvAvaliableStockName
     * @param tvStockName
     * @param goodId
     */
    private void setTasteStockName(LinearLayout llAvaliableStock, LinearLayout llStock, TextView tvAvaliableStockName, TextView tvStockName, Long goodId) {
        String tvAvaliableStockNameStr = context.getString(R.string.msg_warehouse_store_reverse);
        String tvStockNameStr = context.getString(R.string.msg_warehouse_store_num);
        tvAvaliableStockName.setText(tvAvaliableStockNameStr);
        tvStockName.setText(tvStockNameStr);

        //盘点显示可用库存
        if (!SaleBillService.getInstance().isCountStock(goodId)
                && !SaleBillService.getInstance().isCloudWarehouse(warehouseId)) {
            llAvaliableStock.setVisibility(View.GONE);
            llStock.setVisibility(View.GONE);
        } else if (SaleBillService.isReserveStock(billType)) {
            llAvaliableStock.setVisibility(View.VISIBLE);
            llStock.setVisibility(View.VISIBLE);
        } else {
            llAvaliableStock.setVisibility(View.GONE);
            llStock.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 重新设置各个单位的库存
     *
     * @param itemView
     * @param quantity
     */
    private void setTasteStockNum(View itemView, Goods good, double availableQuantity, double quantity) {

        Map<Long, Double> goodsSumMap = SaleBillService.getInstance().getUnsumbitExistSaleBillDetailsTaste(false, good.getParentId(), String.valueOf(warehouseId),
                false, billType, null, detail.getLid());

        // Goods with no usage entry count as 0 used.
        double usageQuantity = goodsSumMap.get(good.getId()) == null ? 0d : goodsSumMap.get(good.getId());

        availableQuantity = Utils.subtract(availableQuantity, usageQuantity);

        //可用库存数量
        String availableQuantityText = Utils.parseQuantityWithUnit(availableQuantity, good.getUnitFactor(), good.getMidUnitFactor(), good.getBaseUnitName(), good.getPkgUnitName(), good.getMidUnitName());

        //实际库存数量
        String quantity_text = Utils.parseQuantityWithUnit(Utils.subtract(quantity, usageQuantity), good.getUnitFactor(), good.getMidUnitFactor(), good.getBaseUnitName(), good.getPkgUnitName(), good.getMidUnitName());

        TextView tvStockView = (TextView) itemView.findViewById(R.id.tv_stock_num);
        TextView tvRealstockView = (TextView) itemView.findViewById(R.id.tv_real_stock_num);
        tvStockView.setText(availableQuantityText);
        itemView.setTag(R.id.STOCK_QUANTITY, availableQuantity);
        tvRealstockView.setText(quantity_text);

        // 隐藏库存信息(这里隐藏库存信息，只能隐藏库存数值，预警信息还是不能隐藏)
        if (SaleBillService.getInstance().isHideStockNum(warehouseId)) {
            tvRealstockView.setText("***");
            tvStockView.setText("***");
        }

    }

    /**
     * Returns the quantity of the first taste entry matching the id, or null when the detail has
     * no list or no match.
     */
    private Double getSpecifNumFromHistory(SaleBillDetail detail, Long tasteId) {
        Double historyNum = null;
        List<GoodsTasteDetail> goodsTasteDetail = detail.getGoodsTasteDetail();
        if (goodsTasteDetail != null && !goodsTasteDetail.isEmpty()) {
            Iterator<GoodsTasteDetail> iterator = goodsTasteDetail.iterator();
            while (iterator.hasNext()) {
                GoodsTasteDetail next = iterator.next();
                if (next.getId().equals(tasteId)) {
                    historyNum = next.getNum();
                    break;
                }
            }
        }
        return historyNum;
    }

    /**
     * Clears and refills the cache with new, detached EditText objects; they carry text and tags
     * but no listeners.
     */
    private void cacheUnitNumViews(TasteWatcher tasteWatcher) {
        cacheUnitNumEditViews.clear();
        List<EditText> unitNumViews = tasteWatcher.getUnitNumViews();
        for (EditText editText : unitNumViews) {
            EditText cache = cloneEditText(editText);
            cacheUnitNumEditViews.add(cache);
        }
    }

    /**
     * Copies the text, the sub-good id tag and the row position tag, which is all that
     * createTasteDetails and getCacheUnitNumViews read.
     */
    private EditText cloneEditText(EditText editText) {
        EditText etCache = new EditText(context);
        etCache.setText(editText.getText().toString());
        etCache.setTag(editText.getTag());
        //为每一个明细设置ID， 保证加库存后，可以把库存存储到自己中
        etCache.setTag(R.id.TASTE_VIEWID, editText.getTag(R.id.TASTE_VIEWID));
        return etCache;
    }

    /***
     * 新增商品后，用原来的数据填充
     */
    public void loadUnitNumViews() {
        List<EditText> unitNumViews = tasteWatcher.getUnitNumViews();
        for (EditText editText : unitNumViews) {
            EditText cacheEditText = getCacheUnitNumViews(cacheUnitNumEditViews, editText);
            if (cacheEditText != null) {
                editText.setText(cacheEditText.getText().toString());
            }
        }
        //将原始录入的规格日期重新加载
        if (orgiInputSpecifPD != null) {
            Set<Entry<String, OrignTaskSpecifProductDate>> entrySet = orgiInputSpecifPD.entrySet();
            for (Entry<String, OrignTaskSpecifProductDate> entry : entrySet) {
                if (tasteViewMap != null) {
                    View rootView = tasteViewMap.get(entry.getKey());
                    OrignTaskSpecifProductDate orgiTaskSPD = entry.getValue();
                    if (rootView != null && orgiTaskSPD != null) {
                        TextView tvSpecifDate = (TextView) rootView.findViewById(R.id.tv_specify_date);
                        String value = orgiTaskSPD.getSpecifyDateValueOrig();
                        String opt = orgiTaskSPD.getSpecifyDateOptOrig();
                        Integer accept = orgiTaskSPD.getAcceptAdjustOrig();
                        // An empty option, or one containing the productdate_0 text, leaves the
                        // row's date label and tags as they are.
                        if (!StringUtils.isEmpty(opt) && !opt.contains(context.getString(R.string.msg_specify_productdate_0))) {
                            // Options containing the productdate_3 text carry no date, so only the
                            // option text is shown and the value tag is cleared.
                            if (opt.contains(context.getString(R.string.msg_specify_productdate_3))) {
                                String showValue = opt;
                                tvSpecifDate.setText(showValue);
                                tvSpecifDate.setTag(R.id.TAG_specifyDateOpt, opt);
                                tvSpecifDate.setTag(R.id.TAG_specifyDateValue, null);
                                tvSpecifDate.setTag(R.id.TAG_acceptAdjust, accept);
                            } else {
                                // Otherwise the value is read as year (first four characters),
                                // month (next two) and day (the rest); the label shows opt
                                // followed by year/month/day, and the tag stores the three parts
                                // joined without separators.
                                String year = value.substring(0, 4);
                                String month = value.substring(4, 6);
                                String day = value.substring(6);
                                String showValue = opt + year + "/" + month + "/" + day;
                                tvSpecifDate.setText(showValue);
                                tvSpecifDate.setTag(R.id.TAG_specifyDateOpt, opt);
                                tvSpecifDate.setTag(R.id.TAG_specifyDateValue, year + month + day);
                                tvSpecifDate.setTag(R.id.TAG_acceptAdjust, accept);
                            }
                        }
                    }
                }
            }
        }
        // Reloads stock for every row, without the cloud-warehouse or count-stock condition
        // applied when the dialog was created.
        getStockForTaste(tasteViewMap, orderBillId, intentType);
    }

    /**
     * Compares the Integer position tags with equals; returns null when the cache is empty, when a
     * tag is missing or when no copy matches.
     */
    private EditText getCacheUnitNumViews(List<EditText> cacheList, EditText editText) {
        if (cacheList.size() > 0) {
            Iterator<EditText> iterator = cacheList.iterator();
            while (iterator.hasNext()) {
                EditText next = iterator.next();
                if (editText != null && editText.getTag(R.id.TASTE_VIEWID) != null && next != null && next.getTag(R.id.TASTE_VIEWID) != null && ((Integer) editText.getTag(R.id.TASTE_VIEWID)).equals((Integer) next.getTag(R.id.TASTE_VIEWID))) {
                    return next;
                }
            }
            return null;
        }
        return null;

    }

    /**
     * One instance listens to every row field, so it must work out which field changed. It keeps
     * the latest value per sub-good id and the sum of those values, and writes the sum into the
     * total label.
     */
    private class TasteWatcher implements TextWatcher {
        private Double unitNumTotal = 0D;
        private List<EditText> unitNumViews = new ArrayList<EditText>();
        /**
         * Distinct from the outer unitNums field: this holds per-sub-good values, keyed by the
         * Long sub-good id.
         */
        private BaseSparseArray unitNums = new BaseSparseArray();
        private String unitName = "";

        private TextView tvSpecifTotal;

        public Double getUnitNumTotal() {
            return unitNumTotal;
        }

        public void setSpecifTotalView(TextView tvSpecifTotal) {
            this.tvSpecifTotal = tvSpecifTotal;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public List<EditText> getUnitNumViews() {
            return unitNumViews;
        }

        /**
         * put replaces the earlier value for the same id, so the total uses only the latest text
         * of each row.
         */
        private void addUnitNum(Long key, Double value) {
            unitNums.put(key, value);
        }

        private void addView(EditText view) {
            unitNumViews.add(view);
            if (StringUtils.isNotEmpty(view.getText().toString())) {
                addUnitNum((Long) view.getTag(), Double.valueOf(view.getText().toString()));
            }
        }

        /**
         * Finds the source field by identity of its Editable, since afterTextChanged only passes
         * the Editable; returns null for text not owned by any registered row.
         */
        public EditText getView(Editable s) {
            EditText editText = null;
            Iterator<EditText> iterator = unitNumViews.iterator();
            while (iterator.hasNext()) {
                EditText next = iterator.next();
                if (next.getEditableText() == s) {
                    editText = next;
                    break;
                }
            }
            return editText;
        }

        /**
         * Sums every stored value. For example rows of 2 and 3.5 give 5.5, shown as the total
         * prefix plus the formatted number and the unit name; a sum of zero or less clears the
         * label.
         */
        public void countTotal() {
            unitNumTotal = 0D;
            for (int i = 0; i < unitNums.size(); i++) {
                unitNumTotal += (Double) unitNums.valueAt(i);
            }
            String strTotal = "";
            if (unitNumTotal > 0) {
                String unitNumName = "" + Utils.formatQuantityByCutZero(unitNumTotal);
                unitNumName = unitNumName + this.unitName;

                strTotal = "合计: " + unitNumName;
            }
            tvSpecifTotal.setText(strTotal);
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            EditText editText = getView(s);
            if (editText != null) {
                Long key = (Long) editText.getTag();
                String val = editText.getText().toString();
                // Empty or unparsable text counts as 0, so clearing a row drops its share of the
                // total while keeping its key.
                Double value = 0D;
                if (StringUtils.isNotEmpty(val)) {
                    try {
                        value = Double.valueOf(val);
                    } catch (Exception e) {

                    }
                }
                // Only fields with the et_Num id update the map, and every row field inflated in
                // loadSpecifItems has that id.
                switch (editText.getId()) {
                    case R.id.et_Num:
                        addUnitNum(key, value);
                        break;
                    default:
                        break;
                }
                countTotal();
            }
        }
    }

    /**
     * Returns the total saved at the last submit, not the value currently being typed.
     */
    public Double getSpecifNums() {
        return unitNums;
    }

    /**
     * 加载口味库存
     *
     * @param tasteViewMap
     * @param orderBillId
     * @param intentType
     */
    private void getStockForTaste(Map<String, View> tasteViewMap, Long orderBillId, int intentType) {
        if (subGoods != null && !subGoods.isEmpty()) {
            Iterator<Goods> iterator = subGoods.iterator();
            while (iterator.hasNext()) {
                loadStockForTaste(tasteViewMap, iterator.next().getId().toString(), orderBillId, intentType);
            }
        }
    }

    private void loadStockForTaste(final Map<String, View> tasteViewMap, String goodsId, Long orderBillId, int intentType) {
        // Replies arrive on the handler; codes other than the success code are ignored, and the
        // message is then removed from the handler queue.
        SaleBillService.getInstance().getStockQuantityByOne(String.valueOf(warehouseId), goodsId, orderBillId, intentType, billType, new CommonHandler(billType) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SaleBillService.GETSTOCKQUANTITYBYONE_OK:
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        loadStockForTasteView(result, tasteViewMap);
                        break;
                    default:
                        break;
                }
                this.removeMessages(msg.what, msg.obj);
            }
        });
    }

    /**
     * Expects the reply map to hold goodsId as a String and both quantities as doubles; the same
     * goodsId string loads the Goods and finds its row.
     */
    private void loadStockForTasteView(Map<String, Object> result, Map<String, View> tasteViewMap) {
        if ((result != null)) {
            String goodsId = (String) result.get("goodsId");
            double availableQuantity = (double) result.get("availableQuantity");
            double quantity = (double) result.get("quantity");


            Goods good = mGoodsDao.load(Utils.parseLong(goodsId));
            View itemView = tasteViewMap.get(goodsId);


            setTasteStockNum(itemView, good, availableQuantity, quantity);
            checkTasteQuantityForLoad(goodsId, tasteViewMap);
        }
    }

    /**
     * Attaches an extra listener to the row field that only toggles the over-stock tip; its total
     * logic is overridden, so it does not touch the shared total. Each stock reply for a row adds
     * one more such listener.
     */
    private void checkTasteQuantityForLoad(String goodsId, Map<String, View> tasteViewMap) {
        final View item = tasteViewMap.get(goodsId);
        EditText editText = (EditText) item.findViewById(R.id.et_Num);
        editText.addTextChangedListener(new TasteWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Type 0 treats an empty row like any other value, so 0 against a stock of 0 shows
                // no tip because 0 is not greater than 0.
                boolean isAppend = checkTasteQuantity(item, 0);
                if (isAppend) {
                    showTasteStockTip(item);
                } else {
                    hideTasteStockTip(item);
                }
            }

        });
    }

    private void showTasteStockTip(View item) {
        TextView tvTasteStockTip = (TextView) item.findViewById(R.id.tv_stockTip);
        TextView tvTasteRealStockTip = (TextView) item.findViewById(R.id.tv_realstockTip);
        // Reserve-stock bill types show the available-stock tip; all other types show the
        // real-stock tip.
        boolean isReserve = SaleBillService.isReserveStock(billType);
        if (isReserve) {
            tvTasteStockTip.setVisibility(View.VISIBLE);
        } else {
            tvTasteRealStockTip.setVisibility(View.VISIBLE);
        }
    }

    private void hideTasteStockTip(View item) {
        TextView tvTasteStockTip = (TextView) item.findViewById(R.id.tv_stockTip);
        TextView tvTasteRealStockTip = (TextView) item.findViewById(R.id.tv_realstockTip);
        tvTasteStockTip.setVisibility(View.GONE);
        tvTasteRealStockTip.setVisibility(View.GONE);
    }

    /**
     * 提交时校验口味数量不超出剩余库存
     *
     * @param tasteViewMap
     * @return
     */
    private boolean checkTasteQuantityForSubmit(Map<String, View> tasteViewMap) {
        if (SaleBillService.getInstance().isNegativeStock(billType, warehouseId)) {
            Set<Entry<String, View>> entrySet = tasteViewMap.entrySet();
            for (Entry<String, View> entry : entrySet) {
                View item = entry.getValue();
                TextView tvGoodTip = (TextView) item.findViewById(R.id.tv_specification);
                String goodName = tvGoodTip.getText().toString();

                //盘点和云仓显示可用库存
                Long goodId = 0l;
                if (item.getTag(R.id.GOOD) != null) {
                    Goods good = (Goods) item.getTag(R.id.GOOD);
                    goodId = good.getId();
                }
                boolean isAppend = checkTasteQuantity(item, 1);
                if (isAppend && (SaleBillService.getInstance().isCountStock(goodId)
                        || SaleBillService.getInstance().isCloudWarehouse(warehouseId))) {
                    Toast.makeText(context, context.getString(R.string.msg_taste_overstock, goodName), Toast.LENGTH_SHORT).show();

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Converts the entered number from the current unit into base units and compares it with the
     * STOCK_QUANTITY tag, which is treated as 0 until a stock reply arrives. For example a tag of
     * 7 and a converted entry of 8 returns true.
     */
    private boolean checkTasteQuantity(View item, int type) {
        double quantity = 0;
        double stockQuantity = item.getTag(R.id.STOCK_QUANTITY) != null ? (double) item.getTag(R.id.STOCK_QUANTITY) : 0;
        if (item.getTag(R.id.GOOD) != null) {
            Goods good = (Goods) item.getTag(R.id.GOOD);
            EditText editText = (EditText) item.findViewById(R.id.et_Num);
            String numStr = editText.getText().toString();
            double num = Utils.parseDouble(numStr);


            quantity = Utils.toBaseUnitQuantityByUnitId(currUnitId, num, good.getUnitFactor(), good.getMidUnitFactor());
        }

        // In submit mode (type 1) an empty or zero row never counts as over stock, even against a
        // stock of zero or less.
        if (type == 1 && quantity == 0) {
            return false;
        }


        return quantity > stockQuantity;
    }

    /**
     * Holds one row's date option, date value and accept-adjust flag, as used for saving on submit
     * and restoring in loadUnitNumViews.
     */
    class OrignTaskSpecifProductDate {
        private String specifyDateOptOrig;
        private String specifyDateValueOrig;
        private Integer acceptAdjustOrig;

        public OrignTaskSpecifProductDate(String specifyDateOptOrig, String specifyDateValueOrig, Integer acceptAdjustOrig) {
            super();
            this.specifyDateOptOrig = specifyDateOptOrig;
            this.specifyDateValueOrig = specifyDateValueOrig;
            this.acceptAdjustOrig = acceptAdjustOrig;
        }

        public String getSpecifyDateOptOrig() {
            return specifyDateOptOrig;
        }

        public void setSpecifyDateOptOrig(String specifyDateOptOrig) {
            this.specifyDateOptOrig = specifyDateOptOrig;
        }

        public String getSpecifyDateValueOrig() {
            return specifyDateValueOrig;
        }

        public void setSpecifyDateValueOrig(String specifyDateValueOrig) {
            this.specifyDateValueOrig = specifyDateValueOrig;
        }

        public Integer getAcceptAdjustOrig() {
            return acceptAdjustOrig;
        }

        public void setAcceptAdjustOrig(Integer acceptAdjustOrig) {
            this.acceptAdjustOrig = acceptAdjustOrig;
        }
    }

    /**
     * Must be set before createSpecifDialogOnSubGood; rows and the total label take their unit
     * text from it.
     */
    public void setCurrUnitName(String currUnitName) {
        this.currUnitName = currUnitName;
    }

    public void setTvSelectSpecif(TextView tvSelectSpecif) {
        this.tvSelectSpecif = tvSelectSpecif;
    }
}
