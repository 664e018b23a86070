package com.calnoren.saas.ui;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.EditionFunctionManager;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.bill.rejectOrderbill.RejectOrderBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.SelectGoodsService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货单据
 */
public class RejectedOrderBillActivity extends BaseActivity implements View.OnClickListener, RejectOrderBillContract.View {

    private RejectOrderBillContract.PresenterInterface mPresenter;
    private int billType = Constants.BillType.REJECTED_ORDER.getValue();
    private int intentType;
    TextView seCustomer;
    TextView tvSelectck;

    @BindView(R.id.tv_heji)
    TextView heji;
    @BindView(R.id.tv_yh)
    TextView yh;
    @BindView(R.id.et_goods_search)
    EditText goodsSearch;
    @BindView(R.id.scan_code_bar)
    ImageView scanCodeBar;

    private AlertDialog.Builder builderAddGoods;
    private AlertDialog dialogAddGoods;

    private SaleBill saleBill;
    private List<SaleBillDetail> listSaleBillDetails;
    private SaleBillDao saleBillDao;
    private ConsumerDao consumerDao;
    private SaleBillDetailDao saleBillDetailDao;


    /**
     * 更新明细口味信息
     */
    private void updateTasteDetailHttpParams(List<GoodsTasteDetail> goodsTasteDetails,SaleBillDetail detail){
        // An empty or null taste list clears the detail's taste data instead of sending an empty
        // list.
        if (goodsTasteDetails ==null||goodsTasteDetails.isEmpty()||goodsTasteDetails.size()==0){
            detail.setGoodsTasteDetail(null);
        }else {
            // Rejected goods on a rejected-order bill carry negative taste quantities; taking the
            // absolute value first keeps the sign negative even if the method runs twice, e.g. 3
            // becomes -3 and -3 stays -3.
            if (this.billType == Constants.BillType.REJECTED_ORDER.getValue()
                    && SaleBillDetail.GoodState.REJECT.getValue() == detail.getGoodState().intValue()) {
                for (GoodsTasteDetail goodsTasteDetail : goodsTasteDetails) {
                    goodsTasteDetail.setNum(Utils.getAbsDouble(goodsTasteDetail.getNum())*-1);
                    goodsTasteDetail.setOrigNum(Utils.getAbsDouble(goodsTasteDetail.getOrigNum())*-1);
                }
            }
        }
    }

    /**
     * 组装http所需要 参数
     */
    public void clearValueForHttpPost(){
        saleBill.setPreOrderAccountId(null);
        saleBill.setPreOrderAmount(null);
        saleBill.setCashAccountId(null);
        saleBill.setCashAmount(null);
        saleBill.setBankAccountId(null);
        saleBill.setBankAmount(null);
        saleBill.setOtherAccountId(null);
        saleBill.setOtherAmount(null);
        // A warehouse id of 0 is posted as no warehouse: both id and name are dropped. A null id
        // also drops the name, so a name is never sent without an id.
        if (saleBill.getWarehouseId()!=null&&saleBill.getWarehouseId().equals(0L)) {
            saleBill.setWarehouseId(null);
            saleBill.setWarehouseName(null);
        } else {
            if (saleBill.getWarehouseId() == null) {
                saleBill.setWarehouseName(null);
            }
        }
    }
    /**
     * 更新相关时间字段 设置为当前时间
     */
    private void updateTime(SaleBill saleBill){
        String mDate = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
        saleBill.setWorkTime(mDate);
        saleBill.setSubmitTime(mDate);
    }

    /**
     * 校验两端账面是否平   注意account会null
     */
    private boolean isRejectOrderTotalAccountCorrect(){
        boolean result =true;
        // With no bill there is nothing to compare, so the check passes.
        if (saleBill ==null)return result;
        //  总金额 = 未冲减预收金额+本次折让金额+本次预付金额+往来金额
        double totalAmount =saleBill.getTotalAmount();
        double bookingAccount = 0f;
        bookingAccount = Utils.addTwoDouble(getAmountByDouble(saleBill.getLeftAmount()), bookingAccount);
        bookingAccount = Utils.addTwoDouble(getAmountByDouble(saleBill.getNowDiscountAmount()), bookingAccount);
        bookingAccount = Utils.addTwoDouble(getAmountByDouble(saleBill.getPrepayAmount()), bookingAccount);
        bookingAccount = Utils.addTwoDouble(Double.valueOf(getAmountByDouble(saleBill.getPreOrderAmount())), Double.valueOf(bookingAccount));
        // The total must match the sum of left, discount, prepay and pre-order amounts within
        // 0.000001; for example a total of 100 with left 60, discount 10, prepay 30 and no
        // pre-order passes, while 99.99 fails.
        if (Math.abs(totalAmount - bookingAccount) > 0.000001) {
            result =false;
        }
        return result;

    }
    /**
     * Null amounts count as 0 so a missing account never breaks the balance check.
     */
    private double  getAmountByDouble(Double amount){
        return amount !=null?amount:0;
    }

    public void save() {
        Log.i("RejectedOrderActivity", "save");
        UMonEventValue("return_order_bill_commit", 63);
        if (!checkTastesInCloud()) return;

        if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
            showToast(R.string.msg_salebill_error3);
            return;
        }

        SaleBillDetail saleBillDetail;
        if ((saleBillDetail = BillService.isPriceNone(listSaleBillDetails)) != null) {
            showToast(getString(R.string.bill_details_pricenone, saleBillDetail.getGoodsName()));
            return;
        }
        if (!RightManger.isButtonRight_discount(Constants.BillType.REJECTED_ORDER.getValue()) && Utils.isNotZero(Utils.parseDouble(yh.getText().toString()))) {
            showToast(R.string.msg_bill_nodiscount_right);
            return;
        }

        // Totals above 9.99999999999E09 or below zero are refused before anything is saved.
        if (Double.parseDouble(heji.getText().toString()) > 9.99999999999E09) {
            showToast(R.string.msg_salebill_error6);
            return;
        }
        if (Double.parseDouble(heji.getText().toString()) < 0) {
            showToast(R.string.msg_salebill_error7);
            return;
        }
        // A bill already in SUBMIT state is not posted again; the screen just reports success and
        // closes.
        if (saleBill.getState() == Constants.BillState.SUBMIT.getValue()) {
            showToast(R.string.msg_success);
            finish();
            return;
        }
        // 判断两端账面是否平，不平报警
        if (!isRejectOrderTotalAccountCorrect()) {
            showToast(R.string.data_error_please_later);
            return;
        }

        //离线情况下不支持提交有赊欠天数的客户的单据
        Integer isDebet = consumerDao.getMaxDebtDays(getConsumerId());
        if (isDebet != null && isDebet > 0 && !Utils.checkNetWork(this)) {
            showToast(R.string.net_error_not_support_offine_commit_bill, true);
            return;
        }
        // Saving in AUDIT state returns a row id; if it differs from this bill's lid the bill is
        // taken as already being submitted, so a second tap cannot post the same bill twice.
        if (insertOrReplaceSaleBill(Constants.BillState.AUDIT.getValue()) != saleBill.getLid()) {
            showToast("单据正在提交中，不需要重复提交");
            return;
        }
        mPresenter.keepDeliverMan(saleBill);
        int index = 0;
        // Seq follows list order starting at 0, and each detail is stored locally before its http
        // params are set.
        for (SaleBillDetail detail : listSaleBillDetails) {
            detail.setSeq(index++);
            detail.setCid(AppCache.getInstance().getUser().getCid());

            // A zero-amount line with no remark gets a default remark.
            if (Utils.isZero(detail.getSubAmount()) && StringUtils.isEmpty(detail.getRemark())) {
                detail.setRemark(getString(R.string.msg_add_product));
            }

            // A missing production date is sent as 1970-01-01 rather than null.
            if (detail.getProductionDate() == null) {
                detail.setProductionDate("1970-01-01");
            }
            saleBillDetailDao.update(detail);
            updateDetailHttpParams(detail);
        }
        saleBill.setDetails(listSaleBillDetails);
        final Api.ACTION action = Api.ACTION.ADDORDERSALEBILL;

        // The pre-order account and amount are kept aside here because clearValueForHttpPost nulls
        // them before the post; onResponse writes them back into the local bill after a successful
        // submit.
        Long preOrderAccountId = saleBill.getPreOrderAccountId();
        Double preOrderAmount = saleBill.getPreOrderAmount();

        // Clearing must run after the details are saved and before HttpUtils.post, so the payload
        // carries no settlement accounts while the local rows still hold them.
        clearValueForHttpPost();
        updateTime(saleBill);

        requestLocation(5);

        HttpUtils.post(action, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // On failure the log event depends on whether the device is online at that moment,
                // which separates server trouble from offline failures.
                if (Utils.checkNetWork(mContext)) {

                    EventLogUtils.addNetWorkNotWillEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                } else {
                    EventLogUtils.addOfflineEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                }
                Toast.makeText(mContext, getString(R.string.msg_request_iserr2), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter() {
                // onAfter closes the screen after both success and failure; auto print runs first,
                // and if the printer is not available the method returns before finish.
                dismissProgressDialog();
                if (AppCache.getInstance().getPrintInfo() != null && AppCache.isAutoPrint(Constants.BillType.REJECTED_ORDER.getValue())) {
                    if(!isPrintAvailable()){return;}
                    doPrint();
                }
                KeyBoardUtils.closeKeybord(goodsSearch, mContext);
                finish();
            }


            @Override
            public void onResponse(ResultRsp resultRsp) {
                String info = resultRsp.getInfo();
                EventTrackHelper.trackBillCommit(billType, true, info);
                if (!resultRsp.isResult()) {
                    EventLogUtils.addSubmitErrorEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                    // A rejected submit saves the bill again with isSupportResetOrderState set, so
                    // the AUDIT state from the earlier save can be reset.
                    saleBill.isSupportResetOrderState = true;
                    insertOrReplaceSaleBill();
                    Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                } else {
                    EventLogUtils.addSubmitSucEventValue(String.valueOf(saleBill.getConsumerId()), saleBill.getBillNo(), saleBill.getSubmitTime(), EventLogUtils.Module.REJECT_ORDER_BILL_MODULE.getValue());
                    JSONObject jsonObject = (JSONObject) resultRsp.getRetData();
                    Long serverId = null;
                    String currTime = null;
                    try {
                        currTime = JsonUtils.getString(jsonObject, "currTime", "");
                        serverId = jsonObject.getLong("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only when the server returns an id is the bill marked SUBMIT and saved; a
                    // response without an id leaves the local state unchanged.
                    if (serverId != null) {
                        saleBill.setSerid(serverId);
                        // Server time, when present, replaces the local work time and also sets
                        // the oper and approve times.
                        if (StringUtils.isNotEmpty(currTime)) {
                            saleBill.setWorkTime(currTime);
                            saleBill.setOperTime(currTime);
                            saleBill.setApproveTime(currTime);
                        }
                        saleBill.setState(Constants.BillState.SUBMIT.getValue());
                        // 设置预收款参数信息
                        saleBill.setPreOrderAccountId(preOrderAccountId);
                        saleBill.setPreOrderAmount(preOrderAmount);
                        saleBillDao.update(saleBill);
                    }
                    showToast(info);
                }
            }
        }, saleBill);
    }

    private void processSearch(String key) {
        processSearch(key, 2);
    }

    private void processSearchOnScanedCodeEvent(String key) {
        processSearch(key, 1);
    }

    private void startSelectGoodsActivity(String searchText, boolean isAutomaticSearch) {
        Intent intent = new Intent(this, SelectGoodsActivity.class);
        intent.putExtra("searchText", searchText);
        // The warehouse tag is cast to Long here, so it must hold a Long whenever it is not null.
        if (tvSelectck.getTag() != null)
            intent.putExtra("warehouseId", (Long) tvSelectck.getTag());
        intent.putExtra("billType", billType);
        intent.putExtra("consumerId", seCustomer.getTag().toString());

        Long consumerId = getSettleConsumerId();
        if (consumerId != null) {
            intent.putExtra("settleConsumerId", String.valueOf(consumerId));
        }
        intent.putExtra("priceType", getPriceType());
        intent.putExtra("isLaunchSearch", isAutomaticSearch);
        intent.putExtra("listSaleBillDetails", (Serializable) listSaleBillDetails);
        startActivityForResult(intent, 1003);
    }


    private void startAddGoodsActivit(final List<Goods> lst) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first goods in the list is checked for duplicates, and the toast only
                // warns; adding goes on anyway.
                if (SaleBillService.getInstance().isDuplicatedGood(lst.get(0).getId(), listSaleBillDetails)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });


        HashMap<String, Goods> map = new HashMap<>();
        for (Goods goods : lst) {
            map.put(goods.getId().toString(), goods);
        }
        // Deep copies are put in the shared DataValue fields so the add-goods screen does not
        // change the caller's list or map.
        DataValue.GOODS_LIST = Utils.deepCopy(lst);
        if (DataValue.GOODS_LIST == null || DataValue.GOODS_LIST.isEmpty()) {//数据保护
            return;
        }
        DataValue.GOODS_MAP = Utils.deepCopy(map);
        // The customer and warehouse tags must parse as longs here; processSearch reaches this
        // only after a search returns exactly one result.
        EditionFunctionManager.startAddGoodsActivity(RejectedOrderBillActivity.this, "OPEN_ADDGOODS_FROM_MULIT", getPriceType(), billType, intentType,
                -1L, Long.parseLong(seCustomer.getTag().toString()), Long.parseLong(tvSelectck.getTag().toString()), -1l, false, Integer.MIN_VALUE);
    }

    // event: 1 扫码触发，2 手动搜索
    private void processSearch(final String searchText, final int event) {

        // A null search text falls back to the search box, and blank input opens the full goods
        // list without searching.
        String keyWord = searchText == null ? goodsSearch.getText().toString() : searchText;
        if (StringUtils.isBlank(keyWord)) {
            keyWord = "";
        }
        if (StringUtils.isEmpty(keyWord)) {
            startSelectGoodsActivity(keyWord, false);
        } else {
            final String searchKey = keyWord;
            SelectGoodsService selectGoodsService = new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
                @Override
                public void onDatacomplete(List<Goods> lis) {
                    // An empty result from a scan offers to create the goods if the user has the
                    // right; an empty manual search only shows a toast.
                    if (lis.size() == 0 && 1 == event) {
                        if (RightManger.hasDocProduct()) {
                            builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchKey));
                            dialogAddGoods = builderAddGoods.create();
                            dialogAddGoods.show();
                            dialogAddGoods.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
                            dialogAddGoods.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.titleback));
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.msg_noright_addgoodfile, searchKey), Toast.LENGTH_SHORT).show();
                        }
                    } else if (lis == null || lis.size() == 0) {
                        showToast(R.string.text_search_goods_data_empty);
                    } else if (1 == lis.size()) {
                        startAddGoodsActivit(lis);
                    } else {
                        startSelectGoodsActivity(searchKey, true);
                    }
                }
            });
            selectGoodsService.getLoclData(keyWord);
        }

    }


    /**
     * 扫码条形码
     */
    @OnClick(R.id.scan_code_bar)
    public void scanCodeBar() {
        // Scanning needs a customer and a warehouse picked first; an empty or 0 tag counts as not
        // selected.
        if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString()) || "0".equals(seCustomer.getTag().toString())) {
            showToast(R.string.msg_salebill_error1);
            return;
        }
        if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) {
            showToast(R.string.msg_salebill_error2);
            return;
        }
        if (goodsSearch != null) {
            KeyBoardUtils.closeKeybord(goodsSearch, this);
        }
        // Request code 1010 links this camera permission request to onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(RejectedOrderBillActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(RejectedOrderBillActivity.this, new String[]{Manifest.permission.CAMERA}, 1010);
        } else {
            toZBarCodeCaptureActivity();
        }
    }


    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(RejectedOrderBillActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1010: {
                // Only the first grant result is checked, because the request asks for the camera
                // permission alone.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toZBarCodeCaptureActivity();
                } else {
                    DialogUtils.showNoPermissionDialog(RejectedOrderBillActivity.this, permissions, grantResults);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        finishthis();
    }

}
