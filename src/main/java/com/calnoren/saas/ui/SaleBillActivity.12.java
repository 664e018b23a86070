package com.calnoren.saas.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;
import com.tencent.bugly.crashreport.CrashReport;
import com.calnoren.common.utils.BuglyPostException;
import com.calnoren.common.utils.CommonUtil;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.EditionFunctionManager;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.PriceStructure;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.SelectGoodsService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
        SaleBillContract.IShareView {

    private int billType = -1;

    private int intentType = -1;

    private int billTypeOther = -1;

    private boolean existPresentGoods = false;

    private String typeChain;

    private List<SaleBillDetail> listSaleBillDetails;

    List<OrderGoods> preOrderStockListForBigConsumer = null;

    private String searchInputTime = null;

    private String addGoodsSource = null;

    private String addGoodsSourceId = null;

    private SaleBillDao saleBillDao;

    private ConsumerDao consumerDao;

    private SaleBill saleBill;
    private TitlePopup titlePopup;

    @BindView(R.id.et_goods_search)
    EditText goodsSearch;

    @BindView(R.id.scan_code_bar)
    ImageView scanCodeBar;

    TextView tvSettle;

    public String priceType = "pricestructure";

    private AlertDialog redDialog = null;

    private InputEditText redRemark;

    private Integer settleMethod;

    TextView seCustomer;

    TextView tvSelectck;


    private AlertDialog mAddGoodsDialog;

    private AlertDialog.Builder mAddGoodsDialogBuilder;


    /**
     * Posts to the UI thread so the toast can be shown from the search callback. Reads only the
     * first item, so the list must not be empty; the caller passes a deep copy so later changes to
     * the list don't affect this check.
     */
    private void checkGoodsHasAdded(List<Goods> goodsList) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (SaleBillService.getInstance().isDuplicatedGood(goodsList.get(0).getId(), listSaleBillDetails)) {//如果重复添加给出提示
                    showToast(R.string.msg_duplicatedGood);
                }

            }
        });

    }


    /**
     * Opens the add-goods screen for the given goods, handing them over through the shared
     * DataValue fields rather than the intent. The duplicate warning is shown but does not stop
     * the screen from opening.
     */
    private void startAddGoodsActivity(List<Goods> goodsList) {

        checkGoodsHasAdded(Utils.deepCopy(goodsList));

        final HashMap<String, Goods> goodsMap = new HashMap<>();

        for (Goods goods : goodsList) {
            goodsMap.put(goods.getId().toString(), goods);
        }

        // Deep copies keep the shared list and map separate from the caller's objects. An empty or
        // null copy returns before GOODS_MAP is replaced, so the map may still hold the previous
        // search.
        DataValue.GOODS_LIST = (List<Goods>) Utils.deepCopy(goodsList);

        if (null == DataValue.GOODS_LIST || DataValue.GOODS_LIST.isEmpty()) {
            return;
        }

        DataValue.GOODS_MAP = Utils.deepCopy(goodsMap);

        // The customer and warehouse tags must hold numeric text, since Long.parseLong throws on
        // null-text or non-digits.
        EditionFunctionManager.startAddGoodsActivity(this, "OPEN_ADDGOODS_FROM_MULIT",
                getPriceType(), billType, intentType, saleBill.getOrderBillId(),
                Long.parseLong(seCustomer.getTag().toString()), //targetConsumer
                Long.parseLong(tvSelectck.getTag().toString()), //targetWareHouse
                -1L, isNeedShowDateSource(), Integer.MIN_VALUE);

    }

    /**
     * Opens the goods picker with result code 1003. The current bill lines go along so the picker
     * can see what is already on the bill.
     */
    private void startSelectGoodsActivity(String searchText, boolean isLaunchSearch) {

        Intent sgIntent = new Intent(this, SelectGoodsActivity.class); //sgIntent select good intent
        sgIntent.putExtra("isLaunchSearch", isLaunchSearch);
        sgIntent.putExtra("searchText", searchText);
        sgIntent.putExtra("billType", billType);
        sgIntent.putExtra("orderBillId", saleBill.getOrderBillId());
        sgIntent.putExtra("warehouseId", (Long) tvSelectck.getTag());

        if (preOrderStockListForBigConsumer != null && preOrderStockListForBigConsumer.size() > 0) {
            sgIntent.putExtra("preOrderJson", true);
        }

        // 将订单列表传到下个界面。
        sgIntent.putExtra("listSaleBillDetails", (Serializable) listSaleBillDetails);

        // A bill without an order id sends -1 so the extra is always present as a long.
        if (saleBill.getOrderBillId() != null) {
            sgIntent.putExtra("CURENT_ORDERBILL_ID", saleBill.getOrderBillId());
        } else {
            sgIntent.putExtra("CURENT_ORDERBILL_ID", -1L);
        }
        sgIntent.putExtra("existPresentGoods", existPresentGoods);
        sgIntent.putExtra("consumerId", seCustomer.getTag().toString());
        Long settleConsumerId = getSettleConsumerId();
        // The settle consumer is only passed when one resolves; the receiver must handle its
        // absence.
        if (settleConsumerId != null) {
            sgIntent.putExtra("settleConsumerId", String.valueOf(settleConsumerId));
        }
        sgIntent.putExtra("isNeedShowDateSource", isNeedShowDateSource());
        sgIntent.putExtra("priceType", getPriceType());

        startActivityForResult(sgIntent, 1003);

    }

    /**
     * Text search uses event 2. A new tracking id is made for every search, and an empty query is
     * tracked as a plain goods-search open rather than a bill search.
     */
    private void searchGoods(String searchText) {
        searchGoods(searchText, 2);
        addGoodsSourceId = CommonUtil.getRandomUUID();
        if (StringUtils.isEmpty(searchText)) {
            addGoodsSource = Constants.AddGoodsSource.GOODS_SEARCH.getValue();
            addGoodsTracking(addGoodsSource, addGoodsSourceId, Utils.getDateTime());
        } else {
            addGoodsSource = Constants.AddGoodsSource.BILL_SEARCH.getValue();
            searchGoodsTracking(addGoodsSource, addGoodsSourceId, searchInputTime, searchText);
        }
    }

    /**
     * Scan search uses event 1, which is the only path that offers to create a missing product.
     */
    private void searchGoodsByScan(String barCode) {
        searchGoods(barCode, 1);
        addGoodsSource = Constants.AddGoodsSource.SCAN_CODE.getValue();
        addGoodsSourceId = CommonUtil.getRandomUUID();
        scanGoodsTracking(addGoodsSource, addGoodsSourceId, Utils.getDateTime(), barCode);
    }

    /**
     * Blank text is turned into "" and opens the picker directly. Otherwise results branch as
     * follows: no hits from a scan offers to add the product (with the doc-product right) or shows
     * a toast; no hits from text shows a toast; exactly one hit goes straight to add-goods;
     * several hits reopen the picker with the search already run.
     */
    private void searchGoods(String searchText, final int event) {
        searchText = StringUtils.isBlank(searchText) ? "" : searchText;
        if (StringUtils.isEmpty(searchText)) {
            startSelectGoodsActivity(searchText, false); //启动过渡界面
        } else {
            final String textCopy = searchText;
            SelectGoodsService sgservice = new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {

                @Override
                public void onDatacomplete(List<Goods> list) {

                    // Results arrive after the activity may have been closed; nothing is shown in
                    // that case to avoid using a finishing activity's window.
                    if (SaleBillActivity.this.isFinishing()) {
                    } else {
                        if ((null == list || list.size() == 0)
                                && 1 == event) {
                            if (RightManger.hasDocProduct()) {
                                mAddGoodsDialogBuilder.setMessage(getString(R.string.msg_to_add_googs, textCopy));
                                mAddGoodsDialog = mAddGoodsDialogBuilder.create();
                                mAddGoodsDialog.show();
                                // Button colours are set after show(), because AlertDialog only
                                // creates its buttons once shown.
                                mAddGoodsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SaleBillActivity.this, R.color.titleback));
                                mAddGoodsDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SaleBillActivity.this, R.color.titleback));
                            } else {
                                Toast.makeText(SaleBillActivity.this,
                                        getString(R.string.msg_noright_addgoodfile, textCopy), Toast.LENGTH_SHORT).show();

                            }

                        } else if (null == list || list.size() == 0) {
                            showToast(R.string.text_search_goods_data_empty);
                        } else if (1 == list.size()) {

                            startAddGoodsActivity(list);
                        } else {
                            startSelectGoodsActivity(textCopy, true);
                        }
                    }
                }
            });

            // With sale-by-warehouse-vehicle on, a normal sale bill searches stock of the selected
            // warehouse for this customer and price type; every other case searches local data
            // sorted by short name.
            if (AppCache.getInstance().getCompanyConfig().isSaleByWarehouseVehicle() && billType == Constants.BillType.NORMAL.getValue()) {
                sgservice.getGoodsByWarehouseId(searchText, (Long) tvSelectck.getTag(), typeChain, 1, Long.parseLong(seCustomer.getTag().toString()), getPriceType(), saleBill.getOrderBillId());
            } else {
                sgservice.getLoclData(searchText, "shortName asc");
            }
        }
    }

    /**
     * Online-pay bills cannot be edited, so scanning is blocked with a message that depends on
     * whether payment was made.
     */
    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        if (isOnlinePay()) {
            showToast(hasOnlinePayed() ? R.string.tips_online_pay_can_not_edit : R.string.tips_online_pay_no_pay);
            return;
        }
        if (baseDataIsNull()) {
            return;
        }
        EventTrackHelper.trackBillClick("商品_扫码搜索", billType);
        EventTrackHelper.trackAddGoods(billType, "扫码", null);
        if (null != goodsSearch) {
            KeyBoardUtils.closeKeybord(goodsSearch, SaleBillActivity.this);
        }

        // Request code 1010 must match the case in onRequestPermissionsResult so the scan resumes
        // after the grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1010);
        } else {
            toZBarCodeCaptureActivity();
        }

    }

    /**
     * A customer tag that is null, empty or "0" counts as no customer selected, and scanning is
     * refused.
     */
    private void toZBarCodeCaptureActivity() {

        if ((seCustomer.getTag() == null
                || StringUtils.isEmpty(seCustomer.getTag().toString())
                || "0".equals(seCustomer.getTag().toString()))
        ) {
            showToast(R.string.msg_salebill_error1);
        } else {
            CameraHelper.startScanActivity(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1010:
                // Only the first result is checked since only the camera permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toZBarCodeCaptureActivity();
                } else {
                    DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        finishCurrent();
    }

    /**
     * For non-summary bills the price type stored in the database takes priority and overwrites
     * the field whenever it is not empty; otherwise the last in-memory value is returned.
     */
    private String getPriceType() {
        if (saleBill != null
                && !isBillSummary()
                ) {
            SaleBill saleBillTemp = this.saleBillDao.load(saleBill.getLid());
            if (saleBillTemp != null && StringUtils.isNotEmpty(saleBillTemp.getPriceType())) {
                this.priceType = saleBillTemp.getPriceType();
            }
        }
        return priceType;
    }

    /**
     * The field is always updated, but it is written to the database only for a loaded non-summary
     * bill that still exists there.
     */
    private void updatePriceType(String priceType) {
        this.priceType = priceType;
        if (saleBill == null
                || isBillSummary()) {
            return;
        }
        SaleBill saleBillTemp = saleBillDao.load(saleBill.getLid());
        if (saleBillTemp != null) {
            printOpLog("update price type:" + priceType + ",old:" + saleBillTemp.getPriceType() + ",modPrice:" + BillService.isModPrice(billType));
            saleBillTemp.setPriceType(priceType);
            saleBillDao.update(saleBillTemp);
        }
    }

    /**
     * The event value differs per bill type; other bill types send no event but still load the
     * price list.
     */
    private void getDefaultPriceList() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_price", 87);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_price", 77);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_price", 38);
        }
        BillService.getInstance().getPriceStructureList( new MyHandler() {
            public void onHandleMessage(Message msg) {
                // What 6000 carries the loaded structure list; other messages are ignored.
                if (msg.what == 6000) {
                    showDefaultPriceList((List<PriceStructure>) msg.obj);
                }
            }
        });



    }

    private void showPaySettle() {
        if (billType == Constants.BillType.NORMAL.getValue()) {
            UMonEventValue("sale_bill_pay", 86);
        } else if (billType == Constants.BillType.REJECTED.getValue()) {
            UMonEventValue("return_sale_bill_pay", 76);
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            UMonEventValue("order_bill_pay", 37);
        }
        SaleBillService.getInstance().showPaySettleDialog(getSettleMethod(), this, new MyHandler() {
            public void onHandleMessage(Message msg) {
                if (msg.what == 6000) {
                    boolean isMonthly = (boolean) msg.obj;
                    setSettleMethod(isMonthly);

                    setSettleMethodText(isMonthly);
                }
            }
        });

    }

    /**
     * Settle method 2 means monthly and 1 means timely. It is stored on the in-memory bill and,
     * for non-summary bills, on the saved row too.
     */
    private void setSettleMethod(boolean isMonthly) {
        if (isMonthly) {
            settleMethod = 2;
        } else {
            settleMethod = 1;
        }
        printOpLog("update settleMethod->" + settleMethod);
        if (saleBill != null) {
            saleBill.setSettleMethod(settleMethod);

            // 更新到数据库
            if (!isBillSummary()) {
                SaleBill saleBillTemp = this.saleBillDao.load(saleBill.getLid());
                if (saleBillTemp != null) {
                    saleBillTemp.setSettleMethod(settleMethod);
                    saleBillDao.update(saleBillTemp);
                }
            }

        } else {
            printOpLog("bill object is null!!!");
        }
    }

    /**
     * A settle method of -1 hides the label regardless of isMonthly. saleBill must not be null
     * here.
     */
    private void setSettleMethodText(boolean isMonthly) {
        // 结算方式为-1时不显示
        if (saleBill.getSettleMethod() != null
                && saleBill.getSettleMethod() == -1) {
            tvSettle.setVisibility(View.GONE);
            return;
        }
        if (isMonthly) {
            tvSettle.setText(getString(R.string.text_settle_monthly));
        } else {
            tvSettle.setText(getString(R.string.text_settle_timely));
        }
        tvSettle.setVisibility(View.VISIBLE);
    }

    /**
     * After a customer change, the settle method follows that customer's monthly flag; an unknown
     * customer leaves the previous value untouched.
     */
    private void setSettleMethodOnChangeConsumer() {

        Long settleConsumerId = getSettleConsumerId();
        // 客户修改后，获取客户对应的结算方式
        Consumer consumer = consumerDao.queryById(settleConsumerId);
        if (consumer != null) {
            // 修改标识 - 加入对变量settleMethod的修改
            setSettleMethod(consumer.isMonthlySettle());

            // 修改显示文字
            setSettleMethodText(consumer.isMonthlySettle());
        } else {
            printOpLog("change consumer error!! " + settleConsumerId);
        }

    }

    /**
     * Resolved lazily from the settle consumer on first use and then cached, so later customer
     * changes only apply through setSettleMethodOnChangeConsumer.
     */
    private Integer getSettleMethod() {
        // 从界面获取后，settleMethod有值，直接返回
        if (settleMethod == null) {
            // 获取结算客户是否月结
            Long settleConsumerId = getSettleConsumerId();
            boolean isMonthly = SaleBillService.getInstance().isMonthlySettlement(saleBill, settleConsumerId);
            printOpLog("temp settleMethod is null:" + isMonthly + ",consumerId:" + settleConsumerId);

            if (isMonthly) {
                settleMethod = 2;
            } else {
                settleMethod = 1;
            }
        }

        return settleMethod;
    }


    private void showDefaultPriceList(List<PriceStructure> structureList) {

        BillService.getInstance().showPriceStructureListDialog(structureList, getPriceType(), this, new MyHandler() {
            public void onHandleMessage(Message msg) {
                if (msg.what == 6000) {
                    PriceStructure pstructureCur = (PriceStructure) msg.obj;
                    updatePriceType(pstructureCur.getId());
                }
            }
        });
    }

    private void copyOnRedDashed() {
        boolean copyRet = SaleBillService.getInstance().copyOnRedDashed(billType, saleBill, listSaleBillDetails);
        if (copyRet) {
            gotoDraftActivity();
        } else {
            showToast(R.string.error_copy_draft);
        }
    }

    /**
     * A bill already red-flagged (1) only offers copying; otherwise red and, except for signed
     * orders, red-and-modify are offered.
     */
    private void addRedMenu() {
        if (null == saleBill) {
            return;
        }
        if (saleBill.getRedFlag() == 1) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
            // 已签收订单不支持反冲修改
            if (billTypeOther != Constants.BillType.SIGNED_ORDER.getValue()) {
                titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
            }

        }
    }

    private boolean isBillSubmit() {
        if (null == saleBill) {
            return false;
        }
        return saleBill.getState().equals(Constants.BillState.SUBMIT.getValue());
    }

    /**
     * The flag is always set in memory. Delivery bills are not saved; summary bills are found by
     * bill number, uuid and company id, and errors there are reported without stopping; other
     * bills are updated only if their row still exists.
     */
    private void updateRedFlag() {
        saleBill.setRedFlag(1);
        if (isBillDeliver() || isBillSummary()) {
            if (isBillSummary()) {
                try {
                    SaleBill bill = saleBillDao.loadByBillNo(saleBill.getBillNo(),
                            saleBill.getUuid(), String.valueOf(saleBill.getCid()));
                    if (bill != null) {
                        bill.setRedFlag(1);
                        saleBillDao.update(bill);
                    }
                } catch (Exception ex) {
                    CrashReport.postCatchedException(new BuglyPostException(ex));
                }
            }
        } else if (null != saleBillDao.load(saleBillDao.getKey(saleBill))) {
            saleBillDao.update(saleBill);
        }
    }

    private void gotoDraftActivity() {
        Intent intent = new Intent(this, SaleBillActivity.class);
        intent.putExtra("billType", billType);
        startActivity(intent);
    }

    private void showRedRemark(Handler handler) {
        View dialoglayout = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2,
                null);

        redRemark = (InputEditText) dialoglayout.findViewById(R.id.et_num);
        this.redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "", dialoglayout, 66, handler);
    }

    private void showConfirmRedRemarkDialog(String redRemark) {
        redDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(redRemark);
        builder.setNegativeButton(R.string.text_cancel, null);
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                doRedRemark();

            }
        });
        builder.create().show();
    }

    /**
     * Loading is hidden here only when the remark is rejected; the valid path leaves it to the
     * red-dash flow.
     */
    private void doRedRemark() {
        showLoading();
        if (SaleBillService.getInstance().isRedRemark(redRemark, this)) {
            String remark = redRemark.getText().toString();
            BillService.getInstance().checkStockForRedByBillID(SaleBillActivity.this, saleBill.getSerid(), billType, remark, redDashHandler);

            redDialog.dismiss();
        } else {
            hideLoading();
            return;
        }
    }

    /**
     * Checks run in order of lines, customer, then warehouse, and only the first failure shows a
     * toast.
     */
    private boolean isPrint() {
        boolean isPrint = true;
        if (listSaleBillDetails == null || listSaleBillDetails.size() == 0) {
            isPrint = false;
            showToast(R.string.msg_print_billdetail);
        }

        if (isPrint) {
            if (saleBill == null || StringUtils.isEmpty(saleBill.getConsumerName())) {
                isPrint = false;
                showToast(R.string.msg_print_consumer);
            }

        }

        if (isPrint) {
            if (saleBill == null || StringUtils.isEmpty(saleBill.getWarehouseName())) {
                isPrint = false;
                showToast(R.string.msg_print_warehouse);
            }
        }

        return isPrint;
    }

    /**
     * 添加转单菜单
     */
    private void addTransformOrderMenu() {
        // Transform is offered only with the right, for order or return-order bills, and never for
        // a cloud warehouse.
        if (RightManger.getInstance(this).hasTransformOrderRight()
                && (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue())
                && !SaleBillService.getInstance().isCloudWarehouse(saleBill.getWarehouseId())) {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_transform_order), R.drawable.icon_item_tranform_order));
        }
    }

    /**
     * 跳转转单页面
     *
     * @param context  上下文
     * @param saleBill 订单/换货申请单
     * @param billType {@link com.calnoren.saas.commons.Constants.BillType}
     */
    public static void jumpToTransformOrder(Context context, SaleBill saleBill, int billType) {
        // Works on a clone so the caller's bill stays unchanged; if cloning fails the original
        // bill is modified instead.
        SaleBill copySaleBill = null;
        try {
            copySaleBill = saleBill.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("转单 clone saleBill error. e=" + e.getStackTrace());
        }
        if (null != copySaleBill) saleBill = copySaleBill;

        // A non-zero sale bill id means the order was already transformed, so a second transform
        // is refused.
        if (saleBill.getSaleBillId() != null && saleBill.getSaleBillId() != 0) {
            Toast.makeText(context, "该订单已转，不可再次转单", Toast.LENGTH_SHORT).show();
            return;
        }
        User user = AppCache.getInstance().getUser();
        //如果送货人信息为空，默认赋值当前人
        if (TextUtils.isEmpty(saleBill.getDeliverName())) {
            String role = user.getDuty();
            // The current user becomes the deliverer only when their duty text contains "2".
            if (!TextUtils.isEmpty(role) && role.contains("2")) {
                saleBill.setDeliverName(user.getRealname());
                saleBill.setDeliverId(user.getId());
            }
        }
        //记录转换时的系统时间
        saleBill.setOperTime(Utils.parseDate2(new Date()));
        Intent intent = new Intent(context, SaleBillActivity.class);
        // An order becomes a normal sale bill; any other type becomes a return bill.
        int toBillType = billType == Constants.BillType.ORDER.getValue() ? Constants.BillType.NORMAL.getValue() : Constants.BillType.REJECTED.getValue();
        //将支付信息置为空
        saleBill.setPay1AccountName(null);
        // The screen opens only if the copy succeeded; a failed copy shows nothing.
        boolean isSuccessed = SaleBillService.getInstance().copyOnUnSignOrder(saleBill, toBillType);
        if (isSuccessed) {
            intent.putExtra("billTypeOther", Constants.BillType.UNSIGN_ORDER.getValue());
            intent.putExtra("billType", toBillType);
            intent.putExtra("otherSaleBill", saleBill);
            intent.putExtra("intentType", Constants.IntentType.TransformOrder.getValue());
            context.startActivity(intent);
        }
    }

}
