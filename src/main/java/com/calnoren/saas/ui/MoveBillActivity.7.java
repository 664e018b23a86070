package com.calnoren.saas.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.MoveBillDao;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.mvp.bill.movebill.GoodsErrorBean;
import com.calnoren.saas.mvp.bill.movebill.GoodsErrorHolder;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.service.AddGoodsDialogForMoveBill;
import com.calnoren.saas.service.MoveBillService;
import com.calnoren.saas.service.SaleBillService;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveBillActivity extends BaseActivity {

    /**
     * Builds and shows the add-goods dialog for one goods, first copying the warehouse ids held in
     * the two warehouse views' tags onto the bill so the dialog sees the current selection.
     */
    private void initAddGoodsDialog(final Goods oneGood, final Long moveBillId) {
        addGoodsDialogForMoveBill = new AddGoodsDialogForMoveBill(this, moveBillDetailDao, billType);
        moveBill.setOutWarehouseId((Long) tvSelectwareout.getTag());
        moveBill.setInWarehouseId((Long) tvSelectwarein.getTag());
        String inWarehouseIdStr = String.valueOf(moveBill.getInWarehouseId());
        String outWarehouseIdStr = String.valueOf(moveBill.getOutWarehouseId());
        String inWarehouseName = getInWarehouseName();
        String outWarehouseName = getOutWarehouseName();
        addGoodsDialog = addGoodsDialogForMoveBill.initAddGoodsDialog(oneGood, inWarehouseIdStr, outWarehouseIdStr,
                inWarehouseName, outWarehouseName, billType);
        EditText etPkgQuantity = addGoodsDialogForMoveBill.getEtPkgQuantity();
        EditText etBaseQuantity = addGoodsDialogForMoveBill.getEtBaseQuantity();
        EditText etMidQuantity = addGoodsDialogForMoveBill.getEtMidQuantity();
        // focus the largest visible unit's quantity input
        if (addGoodsDialogForMoveBill.getLlPkgunit().getVisibility() == View.VISIBLE) {
            etPkgQuantity.setFocusableInTouchMode(true);
            etPkgQuantity.requestFocus();
            KeyBoardUtils.openKeybord(etPkgQuantity, this);
        } else if (addGoodsDialogForMoveBill.getLlMidunit().getVisibility() == View.VISIBLE) {
            etMidQuantity.setFocusableInTouchMode(true);
            etMidQuantity.requestFocus();
            KeyBoardUtils.openKeybord(etMidQuantity, this);
        } else if (addGoodsDialogForMoveBill.getLlBaseunit().getVisibility() == View.VISIBLE) {
            etBaseQuantity.setFocusableInTouchMode(true);
            etBaseQuantity.requestFocus();
            KeyBoardUtils.openKeybord(etBaseQuantity, this);
        }
        addGoodsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initUnApproveDetailS();
                if (goodsSearch != null) {
                    KeyBoardUtils.closeKeybord(goodsSearch, MoveBillActivity.this);
                }
                if (MoveBillService.getInstance().isDuplicatedGood(oneGood.getId(), moveBillDetailList)) {
                    showToast(R.string.msg_duplicatedGood);
                }
            }
        });
        addGoodsDialog.show();
        // The submit listener is attached after show(), once the dialog has built its view; each
        // quantity field is checked only when non-empty, so blank units pass.
        addGoodsDialogForMoveBill.getbSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotEmpty(addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString())
                        && !Utils.isValidQuantiy(addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString())) {
                    showToast("大包数量不合法，请修改");
                    return;
                }
                if (StringUtils.isNotEmpty(addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString())
                        && !Utils.isValidQuantiy(addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString())) {
                    showToast("中包数量不合法，请修改");
                    return;
                }
                if (StringUtils.isNotEmpty(addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString())
                        && !Utils.isValidQuantiy(addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString())) {
                    showToast("小包数量不合法，请修改");
                    return;
                }
                // Over-stock blocks the add; without network the message differs, since stock may
                // not have been fetched.
                if (addGoodsDialogForMoveBill.isOverStock()) {
                    if (!Utils.checkNetWork(MoveBillActivity.this)) {
                        Toast.makeText(MoveBillActivity.this, getString(R.string.msg_nonet_addgood), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MoveBillActivity.this, getString(R.string.msg_overstock_addgoodformove), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                View dialogAddGoodsView = addGoodsDialogForMoveBill.getDialogAddGoodsView();
                if (dialogAddGoodsView != null) {
                    TextView tvSpecifyDate = (TextView) dialogAddGoodsView.findViewById(R.id.tv_specify_date);
                    // The value tag is read only when the acceptAdjust tag is set, so a date value
                    // without an accept-adjust choice is dropped; the option tag is read on its
                    // own.
                    String specifyDateValue = tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) == null ? null
                            : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateValue);
                    String specifyDateOpt = tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt) == null ? null
                            : (String) tvSpecifyDate.getTag(R.id.TAG_specifyDateOpt);
                    Integer acceptAdjust = tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) != null
                            ? (Integer) tvSpecifyDate.getTag(R.id.TAG_acceptAdjust) : null;
                    oneGood.setAcceptAdjust(acceptAdjust);
                    oneGood.setSpecifyDateValue(specifyDateValue);
                    oneGood.setSpecifyDateOpt(specifyDateOpt);
                }
                doAddGood(oneGood, moveBillId);
            }
        });
        addGoodsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When carry-on adding is set, the same goods is pushed back at index 0 before
                // goodIndex advances, so the list grows by one and the chain of dialogs continues
                // over the remaining selection.
                if (MoveBillService.isCarryOnAddGood()) {
                    goodsList.add(0, oneGood);
                }
                // goodIndex and goodsSize are updated on every dismiss, including a cancel, so
                // closing a dialog without submitting still moves on to the next selected goods.
                goodIndex++;
                goodsSize = goodsList.size();
                // open the dialog for the next selected goods, if any
                if (goodIndex < goodsSize) {
                    Goods goods = goodsList.get(goodIndex);
                    // Each dismiss opens the next dialog recursively; the chain ends once
                    // goodIndex reaches the list size, and only then is the search field cleared.
                    initAddGoodsDialog(goods, moveBill.getLid());
                } else if (goodsSearch != null) {
                    goodsSearch.setText(null);
                }
                initUnApproveDetailS();
            }
        });
    }

    /**
     * Adds the details built from the dialog's three quantity fields to the list and to local
     * storage, then refreshes stock check, totals and closes the dialog, which triggers the next
     * dialog in the chain.
     */
    private void doAddGood(Goods oneGood, Long moveBillId) {
        if (!validateAddGoods(addGoodsDialogForMoveBill)) {
            return;
        }
        adapter.setBillType(billType);
        adapter.setOutWarehouseId(getOutWarehouseId());

        String inputTime = null;
        // Production date is required only for goods with a date state; an invalid date input
        // aborts the add without closing the dialog.
        if (MoveBillService.getInstance().hasProductDateStatus(oneGood.getProductionDateState())) {//商品是否开启有效期限
            ChooseGoodsDateBar dateBar = this.addGoodsDialogForMoveBill.getChooseDateBar();
            boolean flag = dateBar.inputTimeIsOk();
            if (!flag) {
                return;
            }
            inputTime = dateBar.getInputTimeByDate();
        }

        String stringBaseQuantity = addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString();
        String stringPkgQuantity = addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString();
        String stringMidQuantity = addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString();

        for (MoveBillDetail moveBillDetail : createMoveBillDetails(stringBaseQuantity, stringPkgQuantity, stringMidQuantity, oneGood, moveBillId)) {
            // Boxed Long is compared with == against the goods id; details created for other goods
            // skip the date and specify-date copy but are still stored below.
            if (moveBillDetail.getGoodsId() != null && oneGood.getId() == moveBillDetail.getGoodsId()) {
                moveBillDetail.setProductionDate(inputTime);
                moveBillDetail.setProductionDateState(oneGood.getProductionDateState());
                // Specify-date fields are kept only when the config allows them for this bill type
                // and out warehouse; otherwise they are cleared so stale dialog values never reach
                // the detail.
                if (SaleBillService.getInstance().isShowSpecifyDateConfig(billType, getOutWarehouseId())) {
                    moveBillDetail.setSpecifyDateOpt(oneGood.getSpecifyDateOpt());
                    moveBillDetail.setSpecifyDateValue(oneGood.getSpecifyDateValue());
                    moveBillDetail.setAcceptAdjust(oneGood.getAcceptAdjust());
                } else {
                    moveBillDetail.setSpecifyDateOpt(null);
                    moveBillDetail.setSpecifyDateValue(null);
                    moveBillDetail.setAcceptAdjust(null);
                }
            }
            moveBillDetailList.add(moveBillDetail);
            insertOrReplaceMoveBillDetail(moveBillDetail);
        }
        adapter.notifyDataSetChanged();
        preCheckStock();
        doLoadTotalquantity();
        addGoodsDialog.dismiss();
    }

    /**
     * Returns -1 without writing for a summary bill or when either warehouse id is null or 0;
     * otherwise inserts when there is no local id yet, else updates and returns the existing id.
     */
    private long insertOrReplaceMoveBill(MoveBill moveBill) {
        if (isBillSummary()) {
            return -1;
        }
        if (moveBill.getInWarehouseId() == null || moveBill.getInWarehouseId() == 0
                || moveBill.getOutWarehouseId() == null || moveBill.getOutWarehouseId() == 0) {
            return -1;
        }
        if (moveBill.getLid() == null) {
            return moveBillDao.insertOrReplace(moveBill);
        } else {
            moveBillDao.update(moveBill);
            return moveBill.getLid();
        }
    }

    /**
     * Summary bills are never written locally; detail rows get the same insert-or-update rule as
     * the bill.
     */
    private long insertOrReplaceMoveBillDetail(MoveBillDetail moveBillDetail) {
        if (isBillSummary()) {
            return -1;
        }
        if (moveBillDetail.getLid() == null) {
            return moveBillDetailDao.insertOrReplace(moveBillDetail);
        } else {
            moveBillDetailDao.update(moveBillDetail);
            return moveBillDetail.getLid();
        }
    }

    private void insertOrReplaceMoveBillDetail(List<MoveBillDetail> detailList) {
        for (MoveBillDetail detail : detailList) {
            insertOrReplaceMoveBillDetail(detail);
        }
    }

    /**
     * Rows without a local id were never stored, so there is nothing to delete for them.
     */
    private void deleteMoveBillDetail(MoveBillDetail moveBillDetail) {
        if (moveBillDetail.getLid() != null && !isBillSummary()) {
            moveBillDetailDao.delete(moveBillDetail);
        }
    }

    private void deleteMoveDetailsByBillId(Long moveBillId) {
        if (moveBillId != null && !isBillSummary()) {
            moveBillDetailDao.deleteByBillId(moveBillId);
        }
    }

    private void updateTime(MoveBill moveBill) {
        String currentTimeString = Utils.parseDate(Utils.getTodayDate(), "yyyy-MM-dd HH:mm:ss");
        moveBill.setWorkTime(currentTimeString);
        moveBill.setSubmitTime(currentTimeString);
    }

    /**
     * Stops at the first negative quantity and shows one toast; a null or empty list counts as no
     * negatives.
     */
    private boolean isNegativeQuantity() {
        boolean num = false;
        if (moveBillDetailList != null && !moveBillDetailList.isEmpty()) {
            for (MoveBillDetail moveBillDetail : moveBillDetailList) {
                if (moveBillDetail.getQuantity() < 0) {
                    showToast(R.string.msg_isNegativeQuantity_onMove);
                    num = true;
                    break;
                }
            }
        }
        return num;
    }

    private MoveBill moveBill;

    /**
     * Validates and posts the bill; summary bills are routed to sync or approve instead and return
     * before the post.
     */
    private void submitToServer(final MoveBill moveBill) {
        if (isNegativeQuantity()) {
            return;
        }
        // Summary bills keep their existing work and submit times.
        if (!isBillSummary()) {
            updateTime(moveBill);
        }
        updateWarehouse(moveBill);
        updateWarehouse(moveBillDetailList);
        moveBill.setDetails(moveBillDetailList);

        if (moveBill.getDetails() == null || moveBill.getDetails().isEmpty()) {
            showToast("明细不能为空");
            return;
        }
        for (MoveBillDetail moveBillDetail : moveBill.getDetails()) {
            // 如果现售是负数
            if (moveBillDetail.getCurrWholesale() != null && moveBillDetail.getCurrWholesale() < 0) {
                moveBillDetail.setCurrWholesale(null);
                moveBillDetail.setWholesaleAmount(null);
            }

            if (moveBillDetail.getCurrWholesale() != null) {
                BigDecimal bigDecimalPrice = Utils.toBigDecimal(moveBillDetail.getCurrWholesale());
                BigDecimal bigDecimalQuantity = Utils.toBigDecimal(moveBillDetail.getQuantity());
                // Amount is price times quantity rounded half-up to 2 places, e.g. 2.345 × 3 =
                // 7.035 becomes 7.04.
                BigDecimal bigDecimalAmount = bigDecimalPrice.multiply(bigDecimalQuantity).setScale(2, BigDecimal.ROUND_HALF_UP);
                moveBillDetail.setWholesaleAmount(bigDecimalAmount.doubleValue());
            } else {
                moveBillDetail.setWholesaleAmount(null);
            }
        }
        // Rows are reported 1-based; the first invalid row stops the submit.
        for (int i = 0; i < moveBill.getDetails().size(); i++) {
            final MoveBillDetail moveBillDetail = moveBill.getDetails().get(i);
            if (moveBillDetail == null) {
                showToast("第" + (i + 1) + "行明细有误，请修改");
                return;
            }
            if (moveBillDetail.getWholesaleAmount() != null && !Utils.isValidAmount(moveBillDetail.getWholesaleAmount())) {
                showToast("第" + (i + 1) + "行明细总金额超出限制，请修改");
                return;
            }
            if (moveBillDetail.getQuantity() != null && !Utils.isValidQuantiy(moveBillDetail.getQuantity())) {
                showToast("第" + (i + 1) + "行明细数量超出限制，请修改");
                return;
            }
            if (moveBillDetail.getCurrWholesale() != null && !Utils.isValidPrice(moveBillDetail.getCurrWholesale())) {
                showToast("第" + (i + 1) + "行明细价格超出限制，请修改");
                return;
            }
        }
        final TreeMap<String, String> params = new TreeMap<String, String>();
        Api.ACTION action = Api.ACTION.ADDMOVEBILL;
        // setSeq runs before either branch, so summary and normal submits both carry a sequence.
        moveBill.setSeq();
        if (isBillSummary()) {
            moveBill.setId(fromNetId);
            // 移仓单是否是云仓的判断
            boolean isCloudOut = SaleBillService.getInstance().isCloudWarehouse(moveBill.getInWarehouseId()) || SaleBillService.getInstance().isCloudWarehouse(moveBill.getOutWarehouseId());
            if (isCloudOut) {
                if (MoveBillService.isNegativeStock(getOutWarehouseId())) {
                    validateStockForSync();
                } else {
                    synchMoveBill(moveBill);
                }
                return;
            } else {
                action = Api.ACTION.APPROVEMOVEBILL;
                moveBill.setDeliveryType(1);
                approve(moveBill);
                return;
            }
        }

        if (moveBill.getDetails() != null) {
            for (MoveBillDetail moveBillDetail : moveBill.getDetails()) {
                // With the "最新" option the accept-adjust and value fields are cleared before
                // posting, as only the option itself applies.
                if (StringUtils.isNotEmpty(moveBillDetail.getSpecifyDateOpt()) && moveBillDetail.getSpecifyDateOpt().equals("最新")) {
                    moveBillDetail.setAcceptAdjust(null);
                    moveBillDetail.setSpecifyDateValue(null);
                }
            }
        }

        requestLocation();
        HttpUtils.post(action, params, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                String info = getString(R.string.msg_request_iserr2);
                showToast(info);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                String info = result.getInfo();
                if (!(result.isResult())) {
                    String errCode = result.getErrCode();
                    uploadBillFail(errCode, result);
                } else {
                    JSONObject content = (JSONObject) result.getRetData();
                    String wokertime = JsonUtils.getString(content, "currTime", "");
                    Long serid = null;
                    try {
                        // A missing id is only logged; the bill is then not stored locally but the
                        // success toast, printing and finish still follow.
                        serid = content.getLong("id");
                    } catch (JSONException e) {
                        Log.e("MoveBillActivity", "error = " + e.getMessage());
                    }
                    if (serid != null) {
                        moveBill.setSerid(serid);
                        //更新时间
                        if (StringUtils.isNotEmpty(wokertime)) {
                            moveBill.setWorkTime(wokertime);
                            moveBill.setOperTime(wokertime);
                            moveBill.setApproveTime(wokertime);
                        }
                        if (isBillSummary()) {
                            moveBill.setApproveFlag(1);
                        }
                        // Local copy is marked submitted and the detail rows are saved again after
                        // the server accepts the bill.
                        moveBill.setState(Constants.BillState.SUBMIT.getValue());
                        insertOrReplaceMoveBill(moveBill);
                        insertOrReplaceMoveBillDetail(moveBillDetailList);
                    }
                    showToast(info);
                    if (AppCache.getInstance().getPrintInfo() != null) {
                        if (AppCache.isAutoPrint(Constants.BillType.MOVE.getValue())) {
                            // When auto-print is on but the printer is unavailable, the activity
                            // stays open instead of finishing.
                            boolean status = isPrintAvailable();
                            if (!status) {
                                return;
                            } else {
                                doPrint();
                            }
                        }
                    }
                    finish();
                }
            }
        }, null, false, moveBill);
    }

    /**
     * DB0001 is compared case-insensitively and opens the already-exists dialog; 130001 and 130002
     * list the failing goods; any other code, or none, shows the server message.
     */
    private void uploadBillFail(String errCode, ResultRsp result) {
        if (StringUtils.isNotEmpty(errCode)) {
            if ("DB0001".toUpperCase().equals(errCode.toUpperCase())) {
                showBillHasExistDialog();
            } else if ("130001".equals(errCode) || "130002".equals(errCode)) {
                showGoodsListDialog(result);
            } else {
                showToast(result.getInfo(), true);
            }
        } else {
            showToast(result.getInfo(), true);
        }
    }

    /**
     * Parses the goods list from the response data; null data or an empty list shows nothing.
     */
    private void showGoodsListDialog(ResultRsp result) {
        if (result == null || result.getRetData() == null) {
            return;
        }
        Type type = new TypeToken<List<GoodsErrorBean>>() {
        }.getType();
        List<GoodsErrorBean> mDatas = (List<GoodsErrorBean>) Utils.jsonToObj(result.getRetData().toString(), type);
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        final StringBuilder builder = new StringBuilder();
        List<RecyclerDataHolder> data = new ArrayList<>();
        for (GoodsErrorBean goodsErrorBean : mDatas) {
            data.add(new GoodsErrorHolder(goodsErrorBean));
            // Each copied line is the name followed directly by the base barcode, with no
            // separator.
            builder.append(goodsErrorBean.getName() + goodsErrorBean.getBaseBarcode() + "\n");
        }
        DialogUtils.showCustomerDialogList(MoveBillActivity.this, result.getInfo(), data, "复制商品", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success toast is shown before the clipboard write, so it appears even if
                // that write throws.
                ToastUtils.showShort("复制成功");
                try {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", builder.toString());
                    cm.setPrimaryClip(mClipData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, null);
    }

    /**
     * Package-private so other code in the package can read the current detail rows.
     */
    List<MoveBillDetail> moveBillDetailList = new ArrayList<MoveBillDetail>();
    private int billType = Constants.BillType.MOVE.getValue();
    private int goodsSize = 0;
    private List<Goods> goodsList = null;
    private int goodIndex = 0;
    private AddGoodsDialogForMoveBill addGoodsDialogForMoveBill = null;

    private AlertDialog addGoodsDialog = null;
    private Long fromNetId;

    private MoveBillAdaptor adapter;

    private TextView tvSelectwareout;
    private TextView tvSelectwarein;
    EditText goodsSearch;

    private MoveBillDao moveBillDao;
    private MoveBillDetailDao moveBillDetailDao;

}
