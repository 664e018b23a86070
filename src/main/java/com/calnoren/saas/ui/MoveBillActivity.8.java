package com.calnoren.saas.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.MoveBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.service.AddGoodsDialogForMoveBill;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.MoveBillService;
import com.calnoren.saas.service.SaleBillService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public class MoveBillActivity extends BaseActivity {

    List<MoveBillDetail> moveBillDetailList = new ArrayList<MoveBillDetail>();
    private MoveBillAdaptor adapter;
    private EditText etQuantity;
    private TextView tvSelectwareout;
    private TextView tvSelectwarein;
    ListView listView;
    private int billType = Constants.BillType.MOVE.getValue();
    private TextView tvGoSave;

    private WarehouseDao warehouseDao;
    private boolean mIsFromDraft = false;    // 是否是草稿单据点击进来
    private SharedPreferences config;
    boolean hasProductDate;    // 是否启用生产日期
    View footerView = null;
    BluetoothService mService = null;
    private MoveBill moveBill;
    EditText goodsSearch;


    /**
     * A goods-stock row matches a bill line when goods ids are equal; if either side has no
     * production date the match ignores dates, otherwise the dates must be equal too. A null id on
     * either side never matches.
     */
    private boolean isEquals(GoodsStock goodsStock, MoveBillDetail moveBillDetail) {
        if (goodsStock.getGoodsId() == null || moveBillDetail.getGoodsId() == null)
            return false;

        if (goodsStock.getGoodsId().longValue() != moveBillDetail.getGoodsId().longValue())
            return false;

        if (goodsStock.getProductionDate() == null || moveBillDetail.getProductionDate() == null)
            return true;

        return goodsStock.getProductionDate().equals(moveBillDetail.getProductionDate());
    }

    /**
     * Used before syncing: the progress dialog stays up on success because synchMoveBill dismisses
     * it in onAfter, and is dismissed here only when stock is exceeded or the reply is not a stock
     * result.
     */
    private void validateStockForSync() {
        String warehouseId = "";
        if (tvSelectwareout.getTag() != null) {
            warehouseId = tvSelectwareout.getTag().toString();
        }

        showProgressDialog();
        // Must run before the stock request so the request is built from the current unapproved
        // details.
        initUnApproveDetailS();
        CommonService.getInstance().
                getGoodsStock(new CommonHandler(Constants.BillType.MOVE.getValue()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 14:
                                List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;
                                if (MoveBillService.getInstance().isOverStock(stocks, billType)) {
                                    showOverStockDialog();
                                    dismissProgressDialog();
                                } else {
                                    synchMoveBill(moveBill);
                                }
                                break;
                            default:
                                dismissProgressDialog();
                        }
                        // Drops any queued duplicate of this same message so the handler does not
                        // process it twice.
                        this.removeMessages(msg.what, msg.obj);
                    }
                }, MoveBillService.getInstance().createGoodsStockReq(warehouseId, DataValue.UNAPPROVE_BILLDETAILS), null, -1, billType);
    }
    /**
     * 预先检验并且更新超出库存数据
     */
    private void preCheckStock() {
        // 只有初始化完毕并且存在单据的情况下
        if (moveBill == null
                || goodsSearch.getKeyListener() == null)
            return;

        if(moveBillDetailList == null || moveBillDetailList.isEmpty())
            return;

        // 禁用了负库存
        if (!MoveBillService.isNegativeStock(getOutWarehouseId()))
        {
            // 移除掉超出库存的标志
            for (MoveBillDetail billDetail : moveBillDetailList)
                if (billDetail.isOverStock())
                    billDetail.setOverStock(false);

            // 重新设置已经失效
            adapter.notifyDataSetChanged();
            return;
        }

        String warehouseId = "";
        if (tvSelectwareout.getTag() != null) {
            warehouseId = tvSelectwareout.getTag().toString();
        }

        initUnApproveDetailS();
        CommonService.getInstance().
                getGoodsStock(new CommonHandler(Constants.BillType.MOVE.getValue()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 14: {
                                List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;
                                // An empty or null result returns before removeMessages and
                                // dismissProgressDialog run, so the line flags stay as they were.
                                if (stocks == null || stocks.isEmpty())
                                    return;

                                Map<String, Double> stockMap = SaleBillService.transStockToMap(stocks);
                                Map<String, Double> detailMap = SaleBillService.transMoveBillDetailToMap(moveBillDetailList);

                                for (MoveBillDetail detail : moveBillDetailList) {
                                    // 可能不会走进来
                                    if (detail.getGoodsId() == null)
                                        continue;

                                    String key = SaleBillService.getKeyByIdAndDate(
                                            detail.getGoodsId(),
                                            detail.getProductionDate()
                                    );
                                    Double stockQuantity = stockMap.get(key);
                                    Double detailQuantity = detailMap.get(key);

                                    com.calnoren.saas.commons.Log.i("MoveBill preCheckStock name=" + detail.getGoodsName() +
                                            ", key=" + key +
                                            ", stockQuantity=" + stockQuantity +
                                            ", detailQuantity=" + detailQuantity);

                                    // 商品不存在，或者为0， 肯定超库存
                                    if (stockQuantity == null || stockQuantity == 0) {
                                        detail.setOverStock(true);
                                        continue;
                                    }

                                    // 商品数量超出库存
                                    if (detailQuantity == null)
                                        continue;

                                    // Only a strict excess counts: stock 5 with a line total of 5
                                    // is not over stock, while 5 against 6 is. The quantity
                                    // compared is the summed total for the id and date key, so two
                                    // lines of 3 against stock 5 are both flagged.
                                    boolean isOverStock = stockQuantity < detailQuantity;
                                    detail.setOverStock(isOverStock);
                                }

                                // 重新设置已经失效
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            default:
                                break;
                        }

                        this.removeMessages(msg.what, msg.obj);
                        dismissProgressDialog();
                    }
                }, MoveBillService.getInstance().createGoodsStockReq(warehouseId, DataValue.UNAPPROVE_BILLDETAILS), null, -1, billType);
    }

    /**
     * 校验商品库存，初始化的时候，以及提交的时候都需要调用
     */
    private void validateStock() {
        String warehouseId = "";
        if (tvSelectwareout.getTag() != null) {
            warehouseId = tvSelectwareout.getTag().toString();
        }

        showProgressDialog();
        initUnApproveDetailS();
        CommonService.getInstance().
                getGoodsStock(new CommonHandler(Constants.BillType.MOVE.getValue()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 14:
                                List<GoodsStock> stocks = (List<GoodsStock>) msg.obj;
                                if (MoveBillService.getInstance().isOverStock(stocks, billType)) {
                                    showOverStockDialog();
                                } else {
                                    if (mIsFromDraft) {
                                        checkIsBillExist(moveBill);
                                    } else {
                                        submitToServer(moveBill);
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                        this.removeMessages(msg.what, msg.obj);
                        dismissProgressDialog();
                    }
                }, MoveBillService.getInstance().createGoodsStockReq(warehouseId, DataValue.UNAPPROVE_BILLDETAILS), null, -1, billType);
    }

    /**
     * Does nothing once the activity is finishing, so no toast or new stock request follows a
     * closed screen.
     */
    private void showOverStockDialog() {
        if (isFinishing())
            return;

        showToast(R.string.tips_some_goods_no_stock);
        // Re-runs the per-line check so the offending rows are marked in the list.
        preCheckStock();
    }

    /**
     * At least one of base, mid or package quantity is required, and any quantity that is filled
     * in must not parse to zero; empty fields are allowed alongside a filled one.
     */
    private boolean validateAddGoods(final AddGoodsDialogForMoveBill addGoodsDialogForMoveBill) {
        String etBaseQuantityStr = addGoodsDialogForMoveBill.getEtBaseQuantity().getText().toString();
        String etPkgQuantityStr = addGoodsDialogForMoveBill.getEtPkgQuantity().getText().toString();
        String etMidQuantityStr = addGoodsDialogForMoveBill.getEtMidQuantity().getText().toString();
        if (StringUtils.isEmpty(etBaseQuantityStr) && StringUtils.isEmpty(etPkgQuantityStr) && StringUtils.isEmpty(etMidQuantityStr)) {
            showToast(R.string.msg_input_goods_movebill_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etBaseQuantityStr) && Utils.parseDouble(etBaseQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etMidQuantityStr) && Utils.parseDouble(etMidQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etPkgQuantityStr) && Utils.parseDouble(etPkgQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        }
        return true;
    }

    /**
     * Order matters: empty, then zero, then over stock. The over-stock message depends on network
     * state, since without network the stock check may not be reliable.
     */
    private boolean validateModifyGoods(View moveDetailDialogView) {
        String etQuantityStr = etQuantity.getText().toString();
        if (StringUtils.isEmpty(etQuantityStr)) {
            showToast(R.string.msg_input_goods_movebill_quantity);
            return false;
        } else if (StringUtils.isNotEmpty(etQuantityStr) && Utils.parseDouble(etQuantityStr) == 0) {
            showToast(R.string.msg_input_goods_movebill_valid_quantity);
            return false;
        } else if (isOverStock(etQuantity)) {
            if (!Utils.checkNetWork(this)) {
                Toast.makeText(this, getString(R.string.msg_nonet_addgood), Toast.LENGTH_SHORT).show();
            } else {
                showToast(R.string.msg_overstock_modgoodformove);
            }
            return false;
        }
        return true;
    }

    /**
     * Checks warehouses first, then that at least one line exists, then each line's quantity and
     * optional wholesale amount, then the bill total; the first failure shows a toast and stops.
     */
    private boolean validateSave() {
        if (!validateWarehouse()) {
            return false;
        } else {
            if (moveBillDetailList == null || moveBillDetailList.size() == 0) {
                showToast(R.string.msg_input_add_goods_movebill);
                return false;
            }
            for (int i = 0; i < moveBillDetailList.size(); i++) {
                MoveBillDetail detail = moveBillDetailList.get(i);
                // A null line fails validation without any message.
                if (detail == null)
                    return false;

                if (!Utils.isValidQuantiy(detail.getQuantity())) {
                    // Row numbers in messages are 1-based, so index 0 is reported as row 1.
                    showToast("第[" + (i + 1) + "]行数量不合法，请修改");
                    return false;
                }

                if (detail.getWholesaleAmount() != null &&
                        !Utils.isValidAmount(detail.getWholesaleAmount())) {
                    showToast("第[" + (i + 1) + "]行数金额不合法，请修改");
                    return false;
                }
            }

            if (!Utils.isValidAmount(MoveBillService.getInstance().getTotalAmount(moveBillDetailList))) {
                showToast("合计金额超出上限，请修改");
                return false;
            }

            return true;
        }
    }

    /**
     * 校验仓库
     */
    private boolean validateWarehouse() {
        Object outWarehouseTag = tvSelectwareout.getTag();
        Object inWarehouseTag = tvSelectwarein.getTag();
        if (outWarehouseTag == null || inWarehouseTag == null ||
                "0".equals(outWarehouseTag.toString().trim()) || "0".equals(inWarehouseTag.toString().trim())) {
            showToast(R.string.msg_selectwarestore);
            return false;
        } else if (outWarehouseTag.toString().equals(inWarehouseTag.toString())) {
            showToast(R.string.msg_deffrentwarestore);
            return false;
        }
        return true;
    }

    /**
     * 校验仓库
     */
    private boolean validateWarehouseout() {
        Object outWarehouseTag = tvSelectwareout.getTag();

        if (outWarehouseTag == null || "0".equals(outWarehouseTag.toString().trim())) {
            showToast(R.string.msg_selectwareout);
            return false;
        }
        return true;
    }

    /**
     * 校验仓库
     */
    private boolean validateWarehousein() {
        Object inWarehouseTag = tvSelectwarein.getTag();

        if (inWarehouseTag == null || "0".equals(inWarehouseTag.toString().trim())) {
            showToast(R.string.msg_selectwarestore_in);
            return false;
        }
        return true;
    }

    /**
     * 初始化 产品日期
     */
    private void doInitProductDate(Integer isEnableProductionDate,
                                   String useProductionDateStores) {

        // Only the enable flag decides the production-date setting; the stores argument has no
        // effect here.
        hasProductDate = MoveBillService.getInstance()
                .hasProductDateStatus(isEnableProductionDate);
    }

    /**
     * 列表滑动的时候关闭键盘
     */
    private void hideKeyboardOnListScrolling() {
        if (goodsSearch == null || listView == null)
            return;

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Closes the keyboard only when the user drags the list, not on fling or
                // programmatic scrolls.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                {
                    KeyBoardUtils.closeKeybord(goodsSearch, MoveBillActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });
    }

    /**
     *  加载合计
     */
    private void doLoadTotalquantity() {
        // The footer is inflated once and reused; it is added only when there are lines and when
        // no footer is attached, so repeated calls do not add duplicates.
        if (moveBill == null || listView == null)
            return;

        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.list_movebill_item_footer, null);
        }
        if (moveBillDetailList != null && moveBillDetailList.size() > 0) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }

            // The first footer line shows the count of lines, not the sum of their quantities; the
            // quantity total comes from the service.
            int typeCount = moveBillDetailList.size();

            // 设置第一行的显示
            StringBuffer strBuf = new StringBuffer();
            strBuf.append(getString(R.string.lable_totalquantity,
                            String.valueOf(typeCount),
                            MoveBillService.getInstance().getTotalQuantity(moveBillDetailList)));

            TextView quantityTv = (TextView) footerView.findViewById(R.id.movebilldetail_totalquantity);
            quantityTv.setText(strBuf.toString());
            // 设置第二行的显示
            TextView amountTV = (TextView) footerView.findViewById(R.id.movebilldetail_totalAmount);
            amountTV.setText("共计:" +
                    MoveBillService.getInstance().getTotalAmount(moveBillDetailList));

        } else {
            // With no lines the footer text is cleared and the footer detached.
            TextView quantityTv = (TextView) footerView.findViewById(R.id.movebilldetail_totalquantity);
            quantityTv.setText("");

            listView.removeFooterView(footerView);
        }
    }

    private void print() {
        if (!isPrintAvailable()) {
            return;
        }
        doPrint();
    }

    private void doPrint() {
        Intent intent = new Intent(this, PrintActivity.class);
        intent.putExtra("billType", Constants.BillType.MOVE.getValue());
        intent.putExtra("id", moveBill.getLid());
        // Attaches the current lines to the bill before serialising, so the printed JSON includes
        // every edit made on screen.
        moveBill.setDetails(moveBillDetailList);
        intent.putExtra("moveBillJson", Utils.objToJson(moveBill));
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 打印可用
     */
    private boolean isPrintAvailable() {
        // The Bluetooth service is created lazily and reused across print attempts.
        if (mService == null) {
            mService = new BluetoothService(this, null);
        }

        if (!mService.isAvailable()) {
            showBluetoothTip(R.string.msg_bluetooth_is_not_available);
            return false;
        } else {
            if (config == null) {
                config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
            }
            String printAddress = config.getString("print_bluetooth_address", null);
            // Printing also needs a saved printer address; auto print being disabled is treated
            // the same as no address.
            if (StringUtils.isEmpty(printAddress)||AppCache.isDisableAutoPrint()) {
                showBluetoothTip(R.string.msg_mess_buleaddress);
                return false;
            }
        }
        return true;
    }

    //提示蓝牙未打开或未配置
    private void showBluetoothTip(int resId) {
        AlertDialog.Builder showMm = new AlertDialog.Builder(this);
        showMm.setMessage(resId);
        // Either confirming or dismissing the tip closes this screen, so finish may be called from
        // both listeners.
        showMm.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = showMm.create();
        // Skips showing the dialog once the activity is finishing, avoiding a window on a closed
        // screen.
        if (isFinishing())
            return;

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                finish();
            }
        });
    }

    /**
     * A non-summary bill shows submit; a summary bill shows the approve text unless either
     * warehouse is a cloud warehouse, in which case it is sent to the cloud warehouse.
     */
    private void updateCloudState() {
        if (!isBillSummary()) {
            tvGoSave.setText(R.string.text_submit);
        } else {
            if (!warehouseDao.isWarehouseCloud(getOutWarehouseId()) &&
                    !warehouseDao.isWarehouseCloud(getInWarehouseId())) {
                tvGoSave.setText(R.string.text_audioing);
            } else {
                tvGoSave.setText("发送云仓");
            }
        }
    }

    private void synchMoveBill(final MoveBill moveBill) {
        Api.ACTION action = Api.ACTION.SYNCMOVEBILL;
        // Sync always sends delivery type 2 and stamps a sequence before posting.
        moveBill.setDeliveryType(2);
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("id", String.valueOf(moveBill.getId()));
        if (moveBill.getDetails() != null) {
            /*如果是最新，则数据清空*/
            for (MoveBillDetail detail : moveBill.getDetails()) {
                if (StringUtils.isNotEmpty(detail.getSpecifyDateOpt()) && detail.getSpecifyDateOpt().equals("最新")) {
                    detail.setAcceptAdjust(null);
                    detail.setSpecifyDateValue(null);
                }
            }
        }
        moveBill.setSeq();
        HttpUtils.post(action, paramsMap, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                String errReason = getString(R.string.msg_request_iserr2);
                showToast(errReason);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                String msg = result.getInfo();
                if (!result.isResult()) {
                    uploadBillFail(result.getErrCode(), result);
                } else {
                    showToast(msg);
                    finish();
                }
            }
        }, null, false, moveBill);
    }

    /**
     * Does nothing without network. A failed reply reports the error and then re-checks stock so
     * over-stock rows get marked; success closes the screen.
     */
    private void approve(final MoveBill moveBill) {
        if (!Utils.checkNetWork(this)) {
            showToast("网络异常，请稍后重试");
            return;
        }
        Api.ACTION action = Api.ACTION.APPROVEMOVEBILL;
        Map<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("id", String.valueOf(moveBill.getId()));
        if (moveBill.getDetails() != null) {
            /*如果是最新，则数据清空*/
            for (MoveBillDetail detail : moveBill.getDetails()) {
                if (StringUtils.isNotEmpty(detail.getSpecifyDateOpt()) && detail.getSpecifyDateOpt().equals("最新")) {
                    detail.setAcceptAdjust(null);
                    detail.setSpecifyDateValue(null);
                }
            }
        }
        HttpUtils.post(action, paramsMap, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                String errReason = getString(R.string.msg_request_iserr2);
                showToast(errReason);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                String msg = result.getInfo();
                if (!result.isResult()) {
                    uploadBillFail(result.getErrCode(), result);
                    preCheckStock();
                } else {
                    showToast(msg);
                    finish();
                }
            }
        }, null, false, moveBill);
    }

    /**
     * Holds the activity weakly so a pending message cannot keep a destroyed activity alive;
     * messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MoveBillActivity> mActivity;

        public MyHandler(MoveBillActivity activity) {
            mActivity = new WeakReference<MoveBillActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MoveBillActivity activity = mActivity.get();
            if (activity == null || msg == null)
                return;

            int resId = msg.what;
            activity.dismissProgressDialog();

            // Message 5 carries the loaded bill: the form, totals footer and menus are refreshed
            // in that order. Message 6 is a request error, and -1 shows the given text and closes
            // the screen.
            if (resId == 5) {
                activity.moveBill = (MoveBill) msg.obj;
                activity.updateForm();
                activity.doLoadTotalquantity();
                activity.addRedMenu();
                activity.addDeleteMenu();
            } else if (resId == 6) {
                activity.showToast(R.string.msg_request_iserr);
            } else if (resId == -1) {
                activity.showToast((String) msg.obj);
                activity.finish();
            }
        }
    }
}
