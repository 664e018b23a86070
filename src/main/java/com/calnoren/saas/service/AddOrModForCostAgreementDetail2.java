/*
 * Builds a full-screen dialog that adds a cost-agreement (费用合同) item to a sale bill, or edits a
 * bill line that already came from one, and hands the result to the hosting SaleBillActivity.
 * createAddDialog or createModDialog first stores the bill type, warehouse, order, intent type and
 * mode in fields. It then inflates the layout and sets up the views through initAddView or
 * initModView, both of which end in initPub. Last, it starts an asynchronous stock query whose
 * handler binds the date and stock bars and rechecks the remaining agreement quantity. The
 * quantity EditText is the shared state: its text is the quantity, and its tag holds the chosen
 * taste list, written by the taste handler and read by validation and both submit paths. The
 * context is cast to BaseActivity and SaleBillActivity, so it must be a SaleBillActivity.
 */
package com.calnoren.saas.service;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickCallBackListener;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.bill.bar.ChoseGoodsStockBar;
import com.calnoren.saas.mvp.dialogs.SpecifProductDateDialogHelper;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.ui.SaleBillActivity;

import java.util.List;
import java.util.Map;

/**
 * 提供《费用合同》明细的添加或修改功能
 */
public class AddOrModForCostAgreementDetail2 {

    /**
     * Bill type and warehouse are set by each create*Dialog call and passed to almost every
     * service check. The submit and taste paths call longValue() or toString() on mWarehouseId, so
     * it must be set by then.
     */
    private int mBillType;
    private Long mWarehouseId;

    /** 上下文 */
    private Context mContext;

    /**
     * Taken from the shared DAO session in the constructor; getGood and the submit paths load
     * Goods rows through it by id.
     */
    private GoodsDao mGoodsDao;

    /** 商品ID */
    private Long mGoodId;

    /**
     * Assigned in initPub and then read by the stock callback, the text watcher, validation and
     * submit. Its tag is either null or a List<GoodsTasteDetail> of chosen tastes.
     */
    private EditText mEtGoodquantity;

    // 添加货品:1;修改货品:2
    private int operType = -1;

    /**
     * Forwarded unchanged to the stock query and the taste dialogs together with mOrderBillId.
     */
    private int mIntentType;

    // 打开商品明细界面所属订单ID
    private Long mOrderBillId;



    // 当前明细的基础单位 已经占用数量
    private double mCurrentSaleBillDetailBaseQ = 0;

    /**
     * Set only on the modify path, by initModView; submitForMod edits this object in place before
     * handing it to doModGood.
     */
    private SaleBillDetail mSaleBillDetail;
    private View rootView;
    /**
     * Assigned at the end of each create*Dialog, after the views are built; checkInputGoodsIsOk
     * reads it when the stock is rechecked on submit.
     */
    private CostAgreementDetail mCostAgreementDetail;

    /**
     * Private; callers go through getInstance.
     */
    private AddOrModForCostAgreementDetail2(Context context) {
        mContext = context;
        mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
    }


    /**
     * Returns a new object on every call rather than a shared one, so each dialog keeps its own
     * mode, goods id and field values.
     */
    public static AddOrModForCostAgreementDetail2 getInstance(Context context) {
        return new AddOrModForCostAgreementDetail2(context);
    }


    /**
     * Add mode (operType 1): sets up a new line for the given agreement item. The goods row is
     * looked up by the item's goods id; if no row exists, mGoodId stays null, getGood returns null
     * and the date bar is hidden.
     */
    public AlertDialog createAddDialog(CostAgreementDetail costAgreementDetail, Long warehouseid,
            int billType, Long orderId, int intentType) {
        this.mWarehouseId = warehouseid;

        this.mBillType = billType;
        this.mOrderBillId = orderId;
        this.mIntentType = intentType;

        // operType decides which submit path the shared click listener runs.
        operType = 1;


        // setGoodId ignores a null Goods, so a missing row leaves mGoodId unset instead of failing
        // here.
        setGoodId(mGoodsDao.load(costAgreementDetail.getGoodsId()));

        AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext, R.style.DialogFullscreen);
        // Inflated without a parent; the builder takes the view and the dialog owns it.
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_costgreedetail_addormod2, null);
        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        // Views are set up before the stock request, because initPub assigns mEtGoodquantity, and
        // the request's handler reads that field.
        initAddView(rootView, costAgreementDetail, dialog);

        // The warehouse id is sent as a string; the handler later parses it back with
        // Utils.parseLong to bind the stock bar.
        getStockQuantityByOne(String.valueOf(warehouseid), costAgreementDetail,
                costAgreementDetail.getGoodsId(), rootView);

        this.mCostAgreementDetail = costAgreementDetail;

        return dialog;
    }


    /**
     * Prefills the remark with an optional period prefix and fills the title and goods name, then
     * runs the shared setup.
     */
    private void initAddView(View rootView, final CostAgreementDetail costAgreementDetail,
            AlertDialog dialog) {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.navbar_title_text);
        tvTitle.setText(MainApplication.getContext().getString(R.string.lable_costgreementgood_add));

        StringBuffer stringBuffer = new StringBuffer();

        // A period prefix is written only when month is non-null and above zero, as year, 年,
        // month, 月. With month null or 0, the remark holds just the sale remark, or the default
        // add-product text when that remark is empty.
        if (costAgreementDetail.getMonth() != null && costAgreementDetail.getMonth() > 0) {
            stringBuffer.append(costAgreementDetail.getYear());
            stringBuffer.append("年");
            stringBuffer.append(costAgreementDetail.getMonth());
            stringBuffer.append("月");
        }

        stringBuffer.append(StringUtils.isEmpty(costAgreementDetail.getSaleRemark()) ? mContext
                .getString(R.string.msg_add_product) : costAgreementDetail.getSaleRemark());
        EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);
        etGoodremark.setText(stringBuffer);

        TextView tvGoodtitle = (TextView) rootView.findViewById(R.id.tv_goodtitle);
        tvGoodtitle.setText(costAgreementDetail.getGoodsName());

        // Passes a null production date, so the date bar, if shown, starts with no preset date.
        initPub(rootView, costAgreementDetail, dialog, null);

    }


    /**
     * 修改货品已经存在的《费用合同》明细
     * 
     * @param isBillSummary 是否订单汇总
     * @param saleBillDetail
     * @param warehouseid
     * @param dbRecList
     * @param billType
     * @param orderId
     * @param intentType
     * @return
     */
    public AlertDialog createModDialog(boolean isBillSummary, SaleBillDetail saleBillDetail,
            Long warehouseid, List<BaseSelectGoods> dbRecList, int billType, Long orderId,
            int intentType) {
        // Modify mode (operType 2): the same field setup as add mode, but the agreement item is
        // rebuilt from the bill line's promotion detail instead of being given by the caller.
        this.mWarehouseId = warehouseid;

        this.mBillType = billType;
        this.mOrderBillId = orderId;
        this.mIntentType = intentType;

        operType = 2;

        Long goodsId = saleBillDetail.getGoodsId();

        // The line's goods must exist here: its unit factors are used at once, without a null
        // check.
        Goods goods = mGoodsDao.load(goodsId);
        setGoodId(goods);

        // 缓存基础单位
        String currUnitId = saleBillDetail.getCurrUnitId();
        Double quantity = saleBillDetail.getQuantity();

        // The line's current quantity, converted to base units, is kept. checkContactStockEnough
        // subtracts it from the quantity the agreement already has taken up, so the line's own
        // quantity is not counted twice while it is edited.
        mCurrentSaleBillDetailBaseQ =
                Utils.toBaseUnitQuantityByUnitId(currUnitId, quantity, goods.getUnitFactor(),
                        goods.getMidUnitFactor());

        // The service rebuilds the agreement item from the line's promotion detail, its attachment
        // number and the given record list. When it finds none, no dialog is built and the caller
        // receives null.
        CostAgreementDetail costAgreementDetail =
                SaleBillService.getInstance().getCostAgreementDetail(isBillSummary,
                        saleBillDetail.getSalePromotionDetail(),
                        saleBillDetail.getDetailAttachmentNum(), dbRecList);
        if (costAgreementDetail == null)
            return null;

        // 复制SpecifyDateOpt、SpecifyDateValue和是否接受自动调整(acceptAdjust)
        costAgreementDetail.setSpecifyDateOpt(saleBillDetail.getSpecifyDateOpt());
        // The line's specify-date settings are copied onto the item so that the specify-date
        // dialog opens with the values already saved.
        costAgreementDetail.setSpecifyDateValue(saleBillDetail.getSpecifyDateValue());
        costAgreementDetail.setAcceptAdjust(saleBillDetail.getAcceptAdjust());

        AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext, R.style.DialogFullscreen);
        rootView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_costgreedetail_addormod2, null);
        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        // Must run before the stock request for the same reason as in add mode: it sets
        // mSaleBillDetail and, through initPub, mEtGoodquantity.
        initModView(rootView, saleBillDetail, dialog, costAgreementDetail);

        // Unlike add mode, the goods id here comes from the bill line rather than from the
        // agreement item.
        getStockQuantityByOne(String.valueOf(warehouseid), costAgreementDetail, goodsId, rootView);
        this.mCostAgreementDetail = costAgreementDetail;
        return dialog;
    }


    /**
     * Setup shared by both modes: it wires the quantity box, the specify-date section, the taste
     * button, the production-date bar and the click handling. productDate is null in add mode and
     * the line's saved date in modify mode.
     */
    private void initPub(View rootView, CostAgreementDetail costAgreementDetail, AlertDialog dialog,
            String productDate) {
        Long goodId = this.mGoodId;


        TextView tvGoodunit = (TextView) rootView.findViewById(R.id.tv_goodunit);
        tvGoodunit.setText(costAgreementDetail.getCurrUnitName());

        // The watcher reruns checkStockEnough on every edit, so the remaining-quantity text and
        // stock bar follow what is typed.
        TextWatcher goodQuantityWatcher =
                getGoodQuantityWatcher(costAgreementDetail, rootView);

        // 数量 EditText
        EditText etGoodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
        // The watcher is attached before initModView sets the saved quantity, so that first
        // setText already triggers a stock check.
        etGoodquantity.addTextChangedListener(goodQuantityWatcher);
        ViewUtils.setQuantityRange(etGoodquantity);

        // 针对要求口味的商品，限制数量编辑性
        if (SaleBillService.getInstance().isTasteGoodOnCloud(mBillType, goodId, mWarehouseId)) {
            ViewUtils.setEditTextReadOnly(etGoodquantity, true);
        } else {
            ViewUtils.setEditTextReadOnly(etGoodquantity, false);
        }
        etGoodquantity.requestFocus();

        // Kept in a field so that methods outside this setup (handler, submit, validation) use the
        // same EditText.
        mEtGoodquantity = etGoodquantity;


        View layoutSpecifySale = rootView.findViewById(R.id.layout_specify_productdate);

        // Sets up the specify-date dialog from the item's saved values; the specify-date section
        // of the layout comes from rootView.
        createSpecifyProductDateDialog(rootView, costAgreementDetail);

        // One listener serves the back button, the submit button and the taste label, and it
        // dispatches on the view id.
        View.OnClickListener pubListener =
                getPubListener(costAgreementDetail, rootView, dialog);

        TextView tvGoodback = (TextView) rootView.findViewById(R.id.navbar_back_btn);
        tvGoodback.setVisibility(View.VISIBLE);
        tvGoodback.setOnClickListener(pubListener);

        Button buttonGoodsubmit = (Button) rootView.findViewById(R.id.bt_submit);
        buttonGoodsubmit.setOnClickListener(pubListener);

        TextView tvTaste = (TextView) rootView.findViewById(R.id.tv_goodtaste);
        // 设置《口味》TextView点击事件监听器

        if (GoodsTasteHelper.isShowGoodsTaste(this.mGoodId)) {
            // When tastes are shown, the specify-date section is hidden. In add mode with tastes,
            // each taste then supplies its own specify-date values.
            tvTaste.setVisibility(View.VISIBLE);
            tvTaste.setOnClickListener(pubListener);
            layoutSpecifySale.setVisibility(View.GONE);
        } else {
            tvTaste.setVisibility(View.GONE);
        }

        ChooseGoodsDateBar bar = (ChooseGoodsDateBar) rootView.findViewById(R.id.bar_choose_good_date);

        Goods good = getGood();

        // The date bar is shown only for known goods whose production-date state the service
        // accepts for this bill type, and not for an order bill on a cloud warehouse. validation
        // uses the same test to decide whether to check the bar's date.
        if (good == null
                || !(SaleBillService.getInstance().hasProductDateStatus(mBillType,
                        good.getProductionDateState()))
                || ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(mBillType, mWarehouseId)) {
            bar.setVisibility(View.GONE);
        } else {
            bar.setVisibility(View.VISIBLE);
            bar.setBillType(mBillType);
            bar.setWarehouseId(mWarehouseId);

            // Turns off the date-source display on this Goods instance, sets the date to
            // preselect, and asks the bar to check the entered date.
            good.isNeedShowDateSource = false;
            good.setDisPlayProductDate(productDate);
            bar.setIsNeedCheckInputTime(true);
            bar.bindGoodsData(good, null, 0, 0);
        }

        View scrollView = rootView.findViewById(R.id.sv_content);
        // Touching the scroll area hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so scrolling still works.
        scrollView.setOnTouchListener((View v, MotionEvent event) -> {
            // 关闭软键盘
            KeyboardUtils.hideSoftInput(v);
            return false;
        });
    }


    /**
     * The callback passed here does nothing. Submit reads the chosen specify-date values back from
     * the tags on tv_specify_date instead, when the service shows that setting.
     */
    private void createSpecifyProductDateDialog(View rootView, CostAgreementDetail salePromotionDetail) {
        // 初始化《业务单据》指定生产日期对话框
        new SpecifProductDateDialogHelper().createSpecifProductDateDailog(mBillType, mWarehouseId
                + "", (BaseActivity) mContext, salePromotionDetail.getSpecifyDateOpt(),
                salePromotionDetail.getSpecifyDateValue(), salePromotionDetail.getAcceptAdjust(),
                salePromotionDetail.getGoodsId(), rootView, new OnIViewClickCallBackListener() {

                    @Override
                    public void onIViewClick(int type, Object... message) {}
                });
    }


    /**
     * Modify-mode view setup: title, the line's remark and goods name, then the shared setup with
     * the line's production date, then the saved quantity and tastes.
     */
    private void initModView(View rootView, SaleBillDetail saleBillDetail, AlertDialog dialog,
            CostAgreementDetail salePromotionDetail) {
        this.mSaleBillDetail = saleBillDetail;


        TextView tvTaste = (TextView) rootView.findViewById(R.id.tv_goodtaste);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.navbar_title_text);
        tvTitle.setText(MainApplication.getContext().getString(R.string.lable_costgreementgood_mod));

        EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);
        etGoodremark.setText(saleBillDetail.getRemark());

        TextView tvGoodtitle = (TextView) rootView.findViewById(R.id.tv_goodtitle);
        tvGoodtitle.setText(saleBillDetail.getGoodsName());

        // Must come before the quantity lines below, because initPub is what assigns
        // mEtGoodquantity.
        initPub(rootView, salePromotionDetail, dialog, saleBillDetail.getProductionDate());

        mEtGoodquantity.setText(Utils.formatQuantity(saleBillDetail.getQuantity()));
        // Moves the cursor to the end of the prefilled quantity.
        mEtGoodquantity.setSelection(mEtGoodquantity.length());

        // 货品口味修改
        List<GoodsTasteDetail> tasteList = saleBillDetail.getGoodsTasteDetail();
        // Existing tastes go into the tag as a deep copy, so changes made in the taste dialog do
        // not reach the line's own list until submit. The quantity is then locked and the taste
        // label turned red, as after a taste selection.
        if (tasteList != null && !tasteList.isEmpty()) {
            mEtGoodquantity.setTag(Utils.deepCopy(tasteList));
            ViewUtils.setEditTextReadOnly(mEtGoodquantity, true);
            ViewUtils.setTextColor(tvTaste, R.color.light_red);
        }

    }


    /**
     * Returns true when the input must be rejected, which is the reverse of what the name
     * suggests. The first failing check stops the rest: the production date from the bar, tastes
     * required on a cloud warehouse, tastes required by per-taste stock, remaining agreement
     * quantity, stock-bar overstock, and finally the isSubmit quantity/taste check.
     */
    private boolean checkInputGoodsIsOk(View rootView, Double goodQuantity) {
        ChooseGoodsDateBar bar = (ChooseGoodsDateBar) rootView.findViewById(R.id.bar_choose_good_date);
        ChoseGoodsStockBar stockBar = (ChoseGoodsStockBar) rootView.findViewById(R.id.bar_choose_good_stock);
        Goods good = getGood();
        // 检查日期
        if (good != null
                && SaleBillService.getInstance().hasProductDateStatus(mBillType,
                        good.getProductionDateState())
                && !ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(mBillType, mWarehouseId)
                && !bar.inputTimeIsOk()) {
            // This branch shows no message of its own.
            return true;
        } else if (good != null
                && SaleBillService.getInstance().isTasteGoodOnCloud(mBillType, good.getId(),
                        mWarehouseId) && !hasTasteDetails(mEtGoodquantity)) {
            Toast.makeText(mContext, mContext.getString(R.string.msg_check_cloudtaste),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        // 是否需要考虑口味库存控制？？
        else if (good != null && SaleBillService.getInstance().isCountStockByTaste(good.getId())
                && !hasTasteDetails(mEtGoodquantity)) {
            // 校验口味商品
            Toast.makeText(mContext, mContext.getString(R.string.msg_sub_taste_empty),
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        // 检查备货库存
        else if (good != null && !checkContactStockEnough(goodQuantity, good, mCostAgreementDetail, rootView)) {
            // The remaining agreement quantity is too small; checkContactStockEnough has already
            // made the warning tip visible.
            Toast.makeText(mContext, R.string.msg_costgreement_overstock, Toast.LENGTH_LONG).show();
            return true;
        }
        // 库存量不能小于零（非口味商品）
        boolean countStockByTaste = SaleBillService.getInstance().isCountStockByTaste(good.getId());
        // Applies only to goods not counted by taste: the service's isNegativeStock flag together
        // with the stock bar's over-stock state blocks the submit, with no message here.
        boolean negativeStock = SaleBillService.getInstance().isNegativeStock(mBillType, good.getId(),
                mWarehouseId);
        if (!countStockByTaste && negativeStock && stockBar.isOverStock()) {
            return true;
        }

        // 是否选中数量
        return !isSubmit(good.getId(), rootView);
    }



    /**
     * Validates the input, then writes the new quantity, tastes, specify-date settings, remark and
     * production date onto the existing line, passes it to the activity and closes the dialog.
     */
    private void submitForMod(SaleBillDetail saleBillDetail, View rootView, AlertDialog dialog,
            CostAgreementDetail costAgreementDetail) {

        // Read from the field rather than found again in rootView; both refer to the same EditText
        // set up by initPub.
        Double goodQuantity =
                Utils.parseDouble(mEtGoodquantity.getText().toString());
        EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);
        // 检查货品
        if (checkInputGoodsIsOk(rootView, goodQuantity))
            return;

        // A non-empty tag replaces the line's taste list. A null or empty tag leaves the existing
        // list unchanged.
        if (mEtGoodquantity.getTag() != null) {
            List<GoodsTasteDetail> tasteDetailList = (List<GoodsTasteDetail>) mEtGoodquantity.getTag();

            if (!tasteDetailList.isEmpty()) {
                saleBillDetail.setGoodsTasteDetail(tasteDetailList);
            }
        }
        // 指定生产日期处理
        if (SaleBillService.getInstance().isShowSpecifyDateConfig(mBillType,
                mWarehouseId.longValue())) {
            // Each value is taken from its tag on tv_specify_date; when the guarding tag is
            // absent, the value becomes null and overwrites what the line held.
            TextView tvTasteSetView = (TextView) rootView.findViewById(R.id.tv_specify_date);
            String specifyDateValue =
                    (tvTasteSetView.getTag(R.id.TAG_acceptAdjust) == null) ? null : ((String) tvTasteSetView
                            .getTag(R.id.TAG_specifyDateValue));
            String specifyDateOpt =
                    (tvTasteSetView.getTag(R.id.TAG_specifyDateOpt) == null) ? null : ((String) tvTasteSetView
                            .getTag(R.id.TAG_specifyDateOpt));
            Integer acceptAdjust =
                    (tvTasteSetView.getTag(R.id.TAG_acceptAdjust) == null) ? null : ((Integer) tvTasteSetView
                            .getTag(R.id.TAG_acceptAdjust));
            // These overwrite the values that createModDialog had copied from the line onto the
            // agreement item.
            saleBillDetail.setAcceptAdjust(acceptAdjust);
            saleBillDetail.setSpecifyDateValue(specifyDateValue);
            saleBillDetail.setSpecifyDateOpt(specifyDateOpt);

        }

        String saleRemark = etGoodremark.getText().toString();
        // Logs the bill and goods of the line together with the agreement item's id and bill
        // number.
        Log.i("save cost agreement:" + saleBillDetail.getBillNo() + ","
                + saleBillDetail.getGoodsId() + "," + saleBillDetail.getGoodsName() + ","
                + costAgreementDetail.getLid() + "," + costAgreementDetail.getBillNo());

        modGood(saleBillDetail, goodQuantity, saleRemark, rootView);
        // The modify path closes the dialog itself; the add path leaves that to doAddGoodAfter.
        dialog.dismiss();
    }


    /**
     * Validates the input, then adds either one line for the goods or one line for each chosen
     * taste.
     */
    private void submitForAdd(CostAgreementDetail salePromotionDetail, final View rootView,
            AlertDialog dialog) {

        EditText etGoodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
        EditText etGoodremark = (EditText) rootView.findViewById(R.id.et_goodremark);

        // Quantity and remark are read once, before validation, and are used by both branches.
        Double goodQuantity = Utils.parseDouble(etGoodquantity.getText().toString());
        String remark = etGoodremark.getText().toString();

        // 检查货品
        if (checkInputGoodsIsOk(rootView, goodQuantity))
            return;

        // 非口味商品
        if (!SaleBillService.getInstance().isCountStockByTaste(mGoodId)
                || (etGoodquantity.getTag() == null)) {
            // Single-line branch: taken when the goods is not counted by taste, or when no tastes
            // were chosen. The Goods row loaded here carries the specify-date settings into
            // doAddGood.
            Goods goods = mGoodsDao.load(salePromotionDetail.getGoodsId());
            List<GoodsTasteDetail> tasteList =
                    (etGoodquantity.getTag() == null) ? null : (List<GoodsTasteDetail>) etGoodquantity
                            .getTag();
            // Specify-date settings are applied only when there are no tastes; with tastes, the
            // list goes to addGood unchanged.
            if (tasteList == null || tasteList.isEmpty()) {
                // 指定生产日期处理
                if (SaleBillService.getInstance().isShowSpecifyDateConfig(mBillType,
                        mWarehouseId.longValue())) {
                    TextView tvTasteSetView = (TextView) rootView.findViewById(R.id.tv_specify_date);
                    String specifyDateValue =
                            (tvTasteSetView.getTag(R.id.TAG_acceptAdjust) == null) ? null
                                    : ((String) tvTasteSetView.getTag(R.id.TAG_specifyDateValue));
                    String specifyDateOpt =
                            (tvTasteSetView.getTag(R.id.TAG_specifyDateOpt) == null) ? null
                                    : ((String) tvTasteSetView.getTag(R.id.TAG_specifyDateOpt));
                    Integer acceptAdjust =
                            (tvTasteSetView.getTag(R.id.TAG_acceptAdjust) == null) ? null
                                    : ((Integer) tvTasteSetView.getTag(R.id.TAG_acceptAdjust));
                    goods.setAcceptAdjust(acceptAdjust);
                    goods.setSpecifyDateValue(specifyDateValue);
                    goods.setSpecifyDateOpt(specifyDateOpt);
                }

            }
            // The taste list, which may be null, is passed through so that the activity can attach
            // it to the single line.
            addGood(salePromotionDetail, goods, goodQuantity, remark, rootView, dialog, tasteList);
        } else {
            // Per-taste branch: the tag holds tastes for goods counted by taste. isSubmit has
            // already rejected an empty list, so at least one line is added.
            List<GoodsTasteDetail> tasteList =
                    (etGoodquantity.getTag() == null) ? null : (List<GoodsTasteDetail>) etGoodquantity
                            .getTag();
            // 新增口味商品列表
            if (tasteList != null && !tasteList.isEmpty()) {
                for (GoodsTasteDetail taste : tasteList) {
                    // A taste's id is used as a goods id here, so each taste becomes its own line
                    // with its own Goods row and specify-date settings.
                    Goods goods = mGoodsDao.load(taste.getId());
                    goods.setSpecifyDateValue(taste.getSpecifyDateValue());
                    goods.setSpecifyDateOpt(taste.getSpecifyDateOpt());
                    goods.setAcceptAdjust(taste.getAcceptAdjust());

                    // The taste's own count is the quantity. Each call runs
                    // doAddGoodAfter(dialog), once per taste.
                    addGood(salePromotionDetail, taste, goods, taste.getNum(), remark, rootView,
                            dialog);
                }
            }
        }
    }


    /**
     * True only when the tag holds a non-empty taste list; a null tag or an empty list both give
     * false.
     */
    private boolean hasTasteDetails(EditText etGoodquantity) {
        if (etGoodquantity.getTag() != null) {
            List<GoodsTasteDetail> tasteDetailList = (List<GoodsTasteDetail>) etGoodquantity.getTag();

            if (tasteDetailList != null && !tasteDetailList.isEmpty()) {
                return true;
            }
        }
        return false;
    }



    /**
     * Last check before submit. It rejects an empty or zero quantity. For goods counted by taste,
     * it also requires a non-null, non-empty taste list in the tag. The quantity box is found
     * again in rootView; it is the same view as mEtGoodquantity.
     */
    private boolean isSubmit(Long goodId, final View rootView) {
        EditText etGoodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);
        if (StringUtils.isEmpty(etGoodquantity.getText().toString())
                || (Utils.parseDouble(etGoodquantity.getText().toString()) == 0)) {
            // 请输入有效数量
            Toast.makeText(mContext, R.string.msg_costgreement_validquantity, Toast.LENGTH_LONG)
                    .show();
            // Returns false after showing the valid-quantity message; checkInputGoodsIsOk turns
            // this into a rejection.
            return false;
        } else if (SaleBillService.getInstance().isCountStockByTaste(goodId)) {
            if (etGoodquantity.getTag() == null) {
                Toast.makeText(mContext, R.string.msg_costgreement_validtaste, Toast.LENGTH_LONG)
                        .show();
                return false;
            } else {
                List<GoodsTasteDetail> tasteList =
                        (etGoodquantity.getTag() == null) ? null : (List<GoodsTasteDetail>) etGoodquantity
                                .getTag();
                // A non-null but empty tag can remain from a taste dialog that returned no
                // entries.
                if (tasteList.isEmpty()) {
                    Toast.makeText(mContext, R.string.msg_costgreement_validtaste, Toast.LENGTH_LONG)
                            .show();
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * 执行【修改】商品明细操作
     */
    private void modGood(SaleBillDetail saleBillDetail, Double goodQuantity, String remark,
            View rootView) {
        // The date is taken from the bar even when the bar is hidden; in that case it holds
        // whatever the bar returns without input.
        ChooseGoodsDateBar bar = (ChooseGoodsDateBar) rootView.findViewById(R.id.bar_choose_good_date);

        saleBillDetail.setProductionDate(bar.getInputTimeByDate());

        // The quantity is stored in the unit shown in the dialog; the conversion to base units
        // happens only in the stock checks.
        saleBillDetail.setQuantity(goodQuantity);
        saleBillDetail.setRemark(remark);
        ((SaleBillActivity) mContext).doModGood(saleBillDetail);
    }

    /**
     * 执行【新增】商品明细操作
     */
    private void addGood(CostAgreementDetail costAgreementDetail, GoodsTasteDetail taste, Goods goods,
            Double goodQuantity, String remark, View rootView, AlertDialog dialog) {
        // The period prefix is built as in initAddView and is passed to doAddGood separately from
        // the remark typed by the user.
        StringBuffer stringBuffer = new StringBuffer();

        if (costAgreementDetail.getMonth() != null && costAgreementDetail.getMonth() > 0) {
            stringBuffer.append(costAgreementDetail.getYear());
            stringBuffer.append("年");
            stringBuffer.append(costAgreementDetail.getMonth());
            stringBuffer.append("月");
        }

        Log.i("add cost agreement test，cDetailsId:" + costAgreementDetail.getLid() + ",billNo:"
                + costAgreementDetail.getBillNo());
        // The promotion detail for a taste uses that taste's guide price in place of the agreement
        // item's.
        SalePromotionDetail salePromotionDetail =
                createSalePromotionDetail(costAgreementDetail, taste);
        ((SaleBillActivity) mContext).doAddGood(salePromotionDetail, goods, goodQuantity, remark,
                stringBuffer.toString(), costAgreementDetail.getCurrUnitId(), 0.00, 0.00, null);

        ((SaleBillActivity) mContext).doAddSalePromotionDetail(salePromotionDetail);

        // The order of activity calls matters: first the line, then its promotion detail, then the
        // production date, then doAddGoodAfter, which receives the dialog.
        setProductDateForSaleBillDetail(rootView, (SaleBillActivity) mContext);

        ((SaleBillActivity) mContext).doAddGoodAfter(dialog);

    }

    /**
     * 执行【新增】商品明细操作
     */
    private void addGood(CostAgreementDetail costAgreementDetail, Goods goods, Double goodQuantity,
            String remark, View rootView, AlertDialog dialog, List<GoodsTasteDetail> tasteDetailList) {
        // Same prefix rule as above: the prefix is empty unless the month is positive.
        StringBuffer stringBuffer = new StringBuffer();

        if (costAgreementDetail.getMonth() != null && costAgreementDetail.getMonth() > 0) {
            stringBuffer.append(costAgreementDetail.getYear());
            stringBuffer.append("年");
            stringBuffer.append(costAgreementDetail.getMonth());
            stringBuffer.append("月");
        }


        // Uses the agreement item's own guide price and discount, since this path has no taste.
        SalePromotionDetail salePromotionDetail = createSalePromotionDetail(costAgreementDetail);

        // Logs the agreement detail id and bill number of the line being added.
        Log.i("add cost agreement，cDetailsId:" + costAgreementDetail.getLid() + ",billNo:"
                + costAgreementDetail.getBillNo());
        ((SaleBillActivity) mContext).doAddGood(salePromotionDetail, goods, goodQuantity, remark,
                stringBuffer.toString(), costAgreementDetail.getCurrUnitId(), 0.00, 0.00,
                tasteDetailList);

        ((SaleBillActivity) mContext).doAddSalePromotionDetail(salePromotionDetail);

        // Same activity call order as the taste overload; here the whole taste list, if any, goes
        // with the one line.
        setProductDateForSaleBillDetail(rootView, (SaleBillActivity) mContext);

        ((SaleBillActivity) mContext).doAddGoodAfter(dialog);

    }


    /**
     * 设置生产日期（《费用合同》明细）到订单
     */
    private void setProductDateForSaleBillDetail(View rootView, Activity activity) {
        /**
         * 生产日期
         */
        ChooseGoodsDateBar bar = (ChooseGoodsDateBar) rootView.findViewById(R.id.bar_choose_good_date);
        // Only this helper checks the activity type before casting; the other activity calls cast
        // mContext directly.
        if (activity instanceof SaleBillActivity) {
            ((SaleBillActivity) activity).setProductionDateOnAddPromotion(bar.getInputTimeByDate());
            ((SaleBillActivity) activity).updateProductionDateOnAddPromotion();
        }
    }


    /**
     * Copies the agreement's bill number, cid, detail id (lid), bill id, guide price and discount
     * into a new promotion detail. It marks the detail with isCostcontract 1 and uses the goods
     * name as the cost type name.
     */
    private SalePromotionDetail createSalePromotionDetail(CostAgreementDetail costAgreementDetail) {
        // 构建促销明细
        SalePromotionDetail salePromotionDetail = new SalePromotionDetail();
        salePromotionDetail.setBillNo(costAgreementDetail.getBillNo());
        salePromotionDetail.setCid(costAgreementDetail.getCid());
        salePromotionDetail.setCostcontractDetailId(costAgreementDetail.getLid());
        salePromotionDetail.setCostcontractId(costAgreementDetail.getBillId());
        salePromotionDetail.setIsCostcontract(1);
        salePromotionDetail.setCostTypeName(costAgreementDetail.getGoodsName());

        // 《费用合同》特有的字段
        salePromotionDetail.setGuidePrice(costAgreementDetail.getGuidePrice());
        salePromotionDetail.setGoodsDiscount(costAgreementDetail.getDiscount());

        return salePromotionDetail;

    }


    /**
     * Same mapping as the one-argument version, except that the guide price is then replaced by
     * the taste's guide price.
     */
    private SalePromotionDetail createSalePromotionDetail(
            CostAgreementDetail costAgreementDetail, GoodsTasteDetail taste) {
        // 构建促销明细
        SalePromotionDetail salePromotionDetail = new SalePromotionDetail();
        salePromotionDetail.setBillNo(costAgreementDetail.getBillNo());
        salePromotionDetail.setCid(costAgreementDetail.getCid());
        salePromotionDetail.setCostcontractDetailId(costAgreementDetail.getLid());
        salePromotionDetail.setCostcontractId(costAgreementDetail.getBillId());
        salePromotionDetail.setIsCostcontract(1);
        salePromotionDetail.setCostTypeName(costAgreementDetail.getGoodsName());

        // 《费用合同》特有的字段
        salePromotionDetail.setGuidePrice(costAgreementDetail.getGuidePrice());
        salePromotionDetail.setGoodsDiscount(costAgreementDetail.getDiscount());

        salePromotionDetail.setGuidePrice(taste.getGuidePrice());

        return salePromotionDetail;

    }


    /**
     * 根据商品获取库存量总量和明细量
     */
    private void getStockQuantityByOne(String warehouseId,
            final CostAgreementDetail costAgreementDetail, final Long goodsId, final View rootView) {
        // The Goods row is loaded once when the request starts, and the handler uses that same
        // instance.
        final Goods good = getGood();

        // An asynchronous service call that returns its result through the handler below, keyed by
        // msg.what.
        SaleBillService.getInstance().getStockQuantityByOne(
                warehouseId,
                goodsId.toString(),
                mOrderBillId,
                mIntentType,
                mBillType,
                new CommonHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // On success, the result map holds "stockList" (a per-date list of
                        // StockInfo) and "stockTotal". The service's error code and
                        // Integer.MIN_VALUE both show the network error toast. Every path except
                        // success with a null goods row then reaches checkStockEnough.
                        switch (msg.what) {
                            case SaleBillService.GETSTOCKQUANTITYBYONE_OK: {
                                Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
                                List<StockInfo> stockByOne =
                                        (List<StockInfo>) resultMap.get("stockList");
                                StockInfo stockTotal = (StockInfo) resultMap.get("stockTotal");

                                final ChoseGoodsStockBar stockBar = (ChoseGoodsStockBar) rootView.findViewById(R.id.bar_choose_good_stock);


                                if (good == null) {
                                    Log.e("cost agreement goods is null");
                                    // This return skips the final checkStockEnough call as well as
                                    // the bar binding.
                                    return;
                                }

                                ChooseGoodsDateBar dateBar =
                                        (ChooseGoodsDateBar) rootView.findViewById(R.id.bar_choose_good_date);

                                // The date bar's callback rebinds the stock bar to the warehouse,
                                // goods and selected StockInfo whenever the date bar produces one.
                                dateBar.bindStockInfoGoods(good, mWarehouseId,
                                        stockInfo -> stockBar
                                                .bindWareHouseAndStock(good, mBillType,
                                                        Utils.parseLong(warehouseId), stockInfo));

                                // The quantity already typed, read when the response arrives, so
                                // the bars match the box even if the user typed before the reply
                                // came.
                                double mirrorQuantity =
                                        Utils.parseDouble(mEtGoodquantity.getText()
                                                .toString());

                                // The date bar receives the typed quantity in base units, its own
                                // date, and the per-date and total stock; its callback passes the
                                // StockInfo for the chosen date to the stock bar.
                                dateBar.bindStockInfoWithOperator(
                                        true,
                                        Utils.toBaseUnitQuantityByUnitId(costAgreementDetail.getCurrUnitId(),
                                                mirrorQuantity,
                                                good.getUnitFactor(), good.getMidUnitFactor()),
                                        dateBar.getInputTimeByDate(), stockByOne, stockTotal,
                                        (stockInfo, dateType) -> stockBar.updateChooseGoodDateStock(stockInfo));

                                break;
                            }
                            case SaleBillService.GETSTOCKQUANTITYBYONE_ERROR:
                            case Integer.MIN_VALUE: {
                                // 接口请求异常
                                ToastUtils.showShort(R.string.msg_net_iserr);
                                break;
                            }
                            default:
                                break;
                        }

                        // The remaining-quantity display is refreshed after each response,
                        // including errors, so it matches the current input.
                        checkStockEnough( good, costAgreementDetail, rootView);
                    }
                });

    }


    /**
     * Refreshes the remaining agreement quantity and the stock bar from the current text of the
     * quantity box. The result of the agreement check is ignored here; only submit acts on it.
     */
    private void checkStockEnough(  Goods goods,
            CostAgreementDetail costAgreementDetail, View rootView) {

        double goodQuantity = Utils.parseDouble(mEtGoodquantity.getText().toString());
        // 检查备货库存量
        checkContactStockEnough(goodQuantity, goods, costAgreementDetail, rootView);
        ChoseGoodsStockBar bar = (ChoseGoodsStockBar) rootView.findViewById(R.id.bar_choose_good_stock);
        bar.updateInputStock(goodQuantity,
                costAgreementDetail.getCurrUnitId());

    }


    private boolean checkContactStockEnough(double goodQuantity, Goods goods,
            CostAgreementDetail costAgreementDetail, View rootView) {
        LinearLayout llContactStock = (LinearLayout) rootView.findViewById(R.id.ll_contactStock);
        TextView tvStockLeft = (TextView) rootView.findViewById(R.id.tv_stockLeft);
        final TextView tvStockTip = (TextView) rootView.findViewById(R.id.tv_stockTip);
        double useQuantity =
                SaleBillService.getInstance().getTakeupStockPromotionQuantity(costAgreementDetail,
                        goods, mBillType, mWarehouseId)
                        - mCurrentSaleBillDetailBaseQ;

        // Utils.subtract is used instead of a plain minus; leftQuantity is treated as base units,
        // since it is compared directly with baseOfical.
        double leftQuantity = Utils.subtract(costAgreementDetail.getLeftQuantity(), useQuantity);

        double baseOfical =
                Utils.toBaseUnitQuantityByUnitId(costAgreementDetail.getCurrUnitId(), goodQuantity,
                        goods.getUnitFactor(), goods.getMidUnitFactor());

        String currLeftQuantityText =
                Utils.toShowUnitTextByUnitId(costAgreementDetail.getCurrUnitId(), leftQuantity,
                        goods);
        // add 已经占用的 数据到库存
        tvStockLeft.setText(mContext.getString(R.string.msg_stock_left, mContext.getString(
                R.string.order_occupy_2, currLeftQuantityText, costAgreementDetail.getOccupiedQuantity())));
        // The contact-stock section becomes visible on the first check and stays visible after
        // that.
        llContactStock.setVisibility(View.VISIBLE);

        // Equality passes: an input exactly equal to the remaining quantity is accepted.
        if (baseOfical <= leftQuantity) {
            tvStockTip.setVisibility(View.INVISIBLE);
            return true;
        } else {
            tvStockTip.setVisibility(View.VISIBLE);
            return false;
        }

    }

    /**
     * A null Goods leaves mGoodId unchanged, which is null for a new instance.
     */
    private void setGoodId(Goods good) {
        if (good == null) {
            return;
        }

        this.mGoodId = good.getId();
    }


    /**
     * Loads the row by the stored id each time it is called, and returns null while no id is set.
     */
    private Goods getGood() {
        Long goodId = this.mGoodId;
        if (goodId == null)
            return null;
        return mGoodsDao.load(goodId);
    }

    /**
     * 输入框值改变监听器
     */
    private TextWatcher getGoodQuantityWatcher(final CostAgreementDetail costAgreementDetail,
            final View rootView) {

        // The goods is looked up once, when the watcher is built; every later edit reuses that
        // instance.
        final Goods good = getGood();

        // Only afterTextChanged is overridden; the base watcher supplies the other callbacks.
        return new OnIBaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                checkStockEnough( good, costAgreementDetail, rootView);

            }
        };
    }

    /**
     * Receives results from the taste dialogs. what 1 carries a map whose "list" is the chosen
     * tastes; the total becomes the quantity and the box is locked. what 0 clears the tastes and
     * unlocks the box. Any other what changes nothing.
     */
    private CommonHandler getGoodTasteHandler(final EditText etGoodquantity,
            final TextView tvGoodtaste) {

        return new CommonHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1: {

                        List<GoodsTasteDetail> tasteDetailList =
                                (List<GoodsTasteDetail>) ((Map<String, Object>) msg.obj).get("list");

                        if (!tasteDetailList.isEmpty()) {
                            for (GoodsTasteDetail goodstaste : tasteDetailList) {
                                goodstaste.setNum(goodstaste.getNum());
                            }
                        }

                        // The sum is computed before the tag is set; the box then shows it,
                        // formatted.
                        double totalQuantity = getTotalQuantity(tasteDetailList);

                        // The tag is set before setText, so when the watcher fires, the new tastes
                        // are already in place for validation and submit.
                        etGoodquantity.setTag(tasteDetailList);
                        etGoodquantity.setText(String.valueOf(Utils.formatQuantity(totalQuantity)));

                        // 设置成只读
                        ViewUtils.setEditTextReadOnly(etGoodquantity, true);
                        ViewUtils.setTextColor(tvGoodtaste, R.color.light_red);

                        break;
                    }
                    case 0: {

                        // 清空口味并设置可编辑
                        etGoodquantity.setTag(null);
                        // Clearing the text also triggers the watcher, which reruns the stock
                        // check with an empty quantity.
                        etGoodquantity.setText("");
                        ViewUtils.setEditTextReadOnly(etGoodquantity, false);
                        ViewUtils.setTextColor(tvGoodtaste, R.color.blueStatus);

                        break;

                    }

                    default:
                        break;
                }

                // Removes any queued messages with the same what and obj, so the same result is
                // not handled twice.
                removeMessages(msg.what, msg.obj);
            }
        };
    }


    /**
     * Adds the taste counts with Utils.addTwoDouble; while the total is still 0, the next count is
     * taken as it is. Example: counts 2 and 1.5 give 2, then addTwoDouble(2, 1.5) = 3.5. An empty
     * list gives 0.
     */
    private double getTotalQuantity(List<GoodsTasteDetail> list) {
        double total = 0;

        for (GoodsTasteDetail t : list) {
            if (0 ==total) {
                total = t.getNum();
            } else {
                total = Utils.addTwoDouble(total, t.getNum());
            }
        }
        return total;
    }

    private View.OnClickListener getPubListener(final CostAgreementDetail costAgreementDetail,
            final View rootView, final AlertDialog dialog) {
        // The goods id and unit are captured when the listener is built; later changes to mGoodId
        // do not reach the taste dialogs.
        final Long goodId = this.mGoodId;
        final String currUnitId = costAgreementDetail.getCurrUnitId();



        final EditText etGoodquantity = (EditText) rootView.findViewById(R.id.et_goodquantity);

        final TextView tvGoodtaste = (TextView) rootView.findViewById(R.id.tv_goodtaste);

        // One handler is shared by the add-taste and modify-taste dialogs, so both write their
        // results into the same quantity box and label.
        final CommonHandler commonHandler = getGoodTasteHandler(etGoodquantity, tvGoodtaste);

        final ChooseGoodsDateBar bar =
                (ChooseGoodsDateBar) rootView.findViewById(R.id.bar_choose_good_date);

        return v -> {

            int id = v.getId();
            if (id == R.id.navbar_back_btn) {
                dialog.dismiss();
            } else if (id == R.id.bt_submit) {
                // operType 2 submits as a modification and 1 as an addition; any other value makes
                // submit do nothing.
                if (operType == 2) {
                    submitForMod(mSaleBillDetail, rootView, dialog, costAgreementDetail);
                } else if (operType == 1) {
                    submitForAdd(costAgreementDetail, rootView, dialog);
                }
            } else if (id == R.id.tv_goodtaste) {
                // The bar's displayed text is used only to check that a date was entered; the
                // helper below gets the date in its Date-based form.
                String productDateStr = bar.getInputTimeByShow();
                Goods goods = mGoodsDao.load(goodId);
                if (goods != null) {

                    // When the bill requires a production date and stock is counted by taste, the
                    // taste dialog opens only after a valid date is entered, so that it can work
                    // with that date.
                    if (BillService.getInstance().isSaleBillMustInputPD(mBillType,
                            goods.getProductionDateState())
                            && SaleBillService.getInstance().isCountStockByTaste(goods.getId())) {

                        if (StringUtils.isEmpty(productDateStr)) {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.text_needto_setPD),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {

                            // An invalid date stops here with no toast of its own from this
                            // listener.
                            if (!bar.inputTimeIsOk()) {
                                return;
                            }
                        }
                    }
                }


                GoodsTasteHelper goodsTasteHelper = GoodsTasteHelper.getInstance(mContext);
                // The helper receives the date before either taste dialog is shown.
                goodsTasteHelper.setProductionDateStr(bar.getInputTimeByDate());

                // 添加货品口味
                if (etGoodquantity.getTag() == null) {
                    // With no tastes chosen yet, the add dialog opens with nothing preselected.
                    goodsTasteHelper.showGoodsTasteAddDialog(goodId, currUnitId,
                            mWarehouseId.toString(), commonHandler, null, null, mBillType,
                            mOrderBillId, mIntentType);
                } else {
                    // 修改货品口味
                    List<GoodsTasteDetail> tagList =
                            Utils.deepCopy((List<GoodsTasteDetail>) etGoodquantity
                                    .getTag());

                    // Each entry of the deep copy has its num set back to its origNum, which
                    // leaves the tag list untouched until the handler replaces it.
                    if (tagList != null && !tagList.isEmpty()) {
                        for (GoodsTasteDetail supply : tagList) {
                            supply.setNum(supply.getOrigNum());
                        }
                    }

                    // The modify dialog gets the copied list, and its result comes back through
                    // the same handler.
                    goodsTasteHelper.showGoodsTasteModDialog(goodId, currUnitId, tagList,
                            mWarehouseId.toString(), commonHandler, null, null, mBillType,
                            mOrderBillId, mIntentType);
                }
            }
        };
    }


}
