/*
 * Edits one stock report bill and its detail lines, keeping every change in the local DAOs as it
 * happens and sending the bill through StockReportService on submit. initData loads the draft or a
 * stored report, or inserts a new one, then fills the header, detail list and a more-menu that
 * matches the bill state. Goods come from SelectGoodsActivity or a barcode lookup into the
 * goodsList queue, and a full-screen dialog is shown for each good in turn. Each dialog holds
 * stock rows with production dates and one purchase row; on submit the rows become a
 * StockReportDetail, are normalised by toQuantityWithUnit, and are inserted or updated. A
 * submitted bill is read-only, and its menu offers the redDash calls or a copy into the draft.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.StockReportDetailAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.QuantityWatcher;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.StockReportDao;
import com.calnoren.saas.dao.StockReportDetailDao;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.StockReport;
import com.calnoren.saas.pojo.server.StockReportDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.GeneralSeq;
import com.calnoren.saas.service.SelectGoodsService;
import com.calnoren.saas.service.StockReportService;
import com.calnoren.saas.service.TopGoodsCacheManager;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitlePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the navigation bar, add-goods button, customer row
 * and scan icon; the dialogs and their rows use local anonymous listeners instead.
 */
public class StockReportActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "StockReportActivity";
    private ListView stockReportListView;

    private TextView tvBackUp;
    private Button btAddGoods;
    private ImageView scanCodeBar;
    private EditText etGoodsSearch;
    private ImageView ivBillState;
    private LinearLayout llSeleCoustomer;
    private TextView tvCustomer;
    private TextView tvSalebillid;
    private TextView tvSalebilldate;
    private Gson gson;
    private TitlePopup moreMenu;
    /**
     * The same list object is passed to stockReport.setDetail and to the adaptor, and the code
     * changes it in place (add, remove, clear) and then calls notifyDataSetChanged, so it should
     * not be reassigned after initData.
     */
    private List<StockReportDetail> stockReportDetails;
    private StockReport stockReport;
    private StockReportDao stockReportDao;
    private StockReportDetailDao stockReportDetailDao;
    private GoodsDao goodsDao;
    private GeneralSeq generalSeq;
    /**
     * Queue of goods waiting for the add dialog: showAddGoodsDialog takes the head each time, and
     * both onActivityResult and the barcode lookup replace the whole queue.
     */
    private List<Goods> goodsList;
    private StockReportDetailAdaptor stockReportDetailAdaptor;
    /**
     * Each createAddGoodsDialog or createModGoodsDialog call overwrites its field; the dialog
     * listeners read their inputs through these fields.
     */
    private View addGoodsDialogView;
    private View modGoodsDialogView;
    /**
     * Set by the more-menu just before the remark dialog opens, and read by redDashHandler once
     * the call succeeds to choose between copying into the draft and only showing the message.
     */
    private boolean isDoRedMod = false;
    /**
     * Receives the result of StockReportService.redDash; the text in the "info" extra is shown on
     * every path except a successful red-mod.
     */
    private Handler redDashHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            String info = msg.getData().getString("info");
            // A what of 13 is the only case treated as success: the red flag is stored locally
            // first, so the copy made by copyOnRedDashed and the reopened bill both see it. The
            // activity then finishes in both branches.
            if (msg.what == 13) {
                updateRedFlag();

                if (isDoRedMod) {
                    copyOnRedDashed();
                } else {
                    showToast(info);
                }

                finishThis();
            } else {
                // Any other result only shows the message; the bill stays open and unchanged.
                showToast(info);
            }
        }

    };
    /**
     * Filled by showRedRemark each time the remark dialog is built, so redRemarkHandler always
     * reads the field of the dialog that is currently open.
     */
    private InputEditText redRemark;
    private AlertDialog redDialog = null;
    /**
     * Button handler for the remark dialog from ViewUtils.showDialog; any what other than 2 is
     * ignored here.
     */
    private Handler redRemarkHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            if (msg.what == 2) {// 提交
                        // If isRedRemark rejects the input, the method returns before redDash,
                        // leaving the dialog open so the user can correct the remark.
                        if (!StockReportService.getInstance().isRedRemark(redRemark, StockReportActivity.this))
                            return;
                        String remark = redRemark.getText().toString();
                        // The server-side id (serid) identifies the bill. The result comes back
                        // asynchronously on redDashHandler, so the dialog is dismissed without
                        // waiting for it.
                        StockReportService.getInstance().redDash(stockReport.getSerid(), Constants.BillType.STOCK_REPORT.getValue(), remark,
                                redDashHandler);
                        redDialog.dismiss();
                    }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.menu_stock_report));
        setContentView(R.layout.activity_stock_report);
        super.onCreate(savedInstanceState);
        initView();
        addListner();
        initData();
        RightManger.getInstance(this).loadRight(this);
    }

    /**
     * Drops the top-goods cache entry kept for the stock-report summary type once the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopGoodsCacheManager.getInstance().remove(Constants.BillSummaryType.STOCK_REPORT.getValue());
    }

    /**
     * 选择拜访客户后触发,变更购物车中的客户信息
     *
     * @param customerId
     * @param customerName
     */
    private void updateConsumerFromVisit(final Long customerId, final String customerName) {
        if (stockReport == null) {
            return;
        }
        if ((stockReport.getConsumerId() != null)
                && !stockReport.getConsumerId().equals(customerId)) {
            showHasDraftNotice(customerId, customerName);
        } else {
            tvCustomer.setTag(String.valueOf(customerId));
            tvCustomer.setText(customerName);
        }
    }

    /**
     * On confirm, the existing lines are deleted before the new customer is stored, so no detail
     * keeps the old customer; cancel leaves both customer and lines untouched.
     */
    private void showHasDraftNotice(final Long customerId, final String customerName) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.msg_change_consumer_clear_salebill)
                .setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearStockReportDetails();
                        tvCustomer.setTag(String.valueOf(customerId));
                        tvCustomer.setText(customerName);
                        stockReport.setConsumerId(customerId);
                        stockReport.setConsumerName(customerName);
                        stockReportDao.update(stockReport);
                    }
                }).setNegativeButton(R.string.text_cancel, null).show();
        // getButton is called after show(), because AlertDialog only returns its buttons once the
        // dialog has been created.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    @ButtonRight(id = "-2008", rightId = "-1007")
    public View getRight_save() {
        return rightBtn;
    }

    @ButtonRight(id = "-2008", rightId = "-1007", title = 2131821847)
    public TitlePopup getRight_print() {
        return moreMenu;
    }

    @ButtonRight(id = "-2008", rightId = "-1007", title = 2131821867)
    public TitlePopup getRight_red() {
        return moreMenu;
    }

    @ButtonRight(id = "-2008", rightId = "-1007", title = 2131821869)
    public TitlePopup getRight_redMod() {
        return moreMenu;
    }

    @ButtonRight(id = "-2008", rightId = "-1007", title = 2131820933)
    public TitlePopup getRight_redCopy() {
        return moreMenu;
    }

    /**
     * Dispatches taps on the views registered in addListner; setViewReadonly unregisters some of
     * them for submitted bills, so those cases are never reached then.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finishThis();
                break;
            case R.id.navbar_right_btn:
                submit();
                break;
            case R.id.navbar_right_more:
                showMoreMenu(v);
                break;
            case R.id.b_add_goods:
                addGoods();
                break;
            case R.id.ll_sel_coustomer:
                selectCustomer();
                break;
            case R.id.scan_code_bar:
                scanCodeBar();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode) {// 选择商品
            String serzializedSelectGoodIds = data.getStringExtra("json");
            // The picker returns its selection as a JSON array of Goods under the "json" extra.
            goodsList = gson.fromJson(serzializedSelectGoodIds, new TypeToken<List<Goods>>() {
            }.getType());
            if (goodsList != null &&  !goodsList.isEmpty()) {
                // Sorts ascending by sortTimestamp, and any pair with a null timestamp counts as
                // equal. Example: timestamps 300 and 100 give a positive difference, so the good
                // stamped 100 is put first and its dialog opens first.
                Collections.sort(goodsList, new Comparator<Goods>() {
                    @Override
                    public int compare(Goods left, Goods right) {
                        if(left.getSortTimestamp() == null || right.getSortTimestamp() == null)
                            return 0;
                        return (int) (left.getSortTimestamp()-right.getSortTimestamp());
                    }
                });
            }
            // Called even when the list is null or empty; showAddGoodsDialog returns early in that
            // case.
            showAddGoodsDialog();
        }
        // If a different customer is picked, the existing lines are cleared. Example: tag "5" and
        // picked id "7" clear the lines; the same "5", or a null tag on a fresh bill, keeps them.
        if ((data != null) && (Constants.CUSTOMER_REQUESTCODE == requestCode)) {
            String consumerId = data.getStringExtra("id");
            String consumerName = data.getStringExtra("name");
            if ((consumerId != null) && (tvCustomer.getTag() != null)
                    && !String.valueOf(consumerId).equals(tvCustomer.getTag().toString())) {
                clearStockReportDetails();
            }

            // Here the tag is the String from the picker, while initData stores a Long; every
            // reader calls toString on it, so both forms work.
            tvCustomer.setTag(consumerId);
            tvCustomer.setText(consumerName);
            // Long.valueOf throws if the picker returned no id, since consumerId is null in that
            // case.
            stockReport.setConsumerId(Long.valueOf(consumerId));
            stockReport.setConsumerName(consumerName);
            stockReportDao.update(stockReport);
        }
        // Barcode results are recognised by CameraHelper from the request and result codes; a null
        // scan result is ignored.
        if (CameraHelper.isScanResult(requestCode, resultCode)) {
            String scanCode = CameraHelper.getScanResult(data);
            if(scanCode != null){
                handleScanCodeBar(scanCode);
            }
        }
    }

    /**
     * Submission needs both a customer (tag and visible name) and at least one detail line; the
     * first check that fails shows its toast.
     */
    private boolean isSubmit() {
        if ((tvCustomer.getTag() == null) || (StringUtils.isEmpty(tvCustomer.getText().toString()))) {
            showToast(R.string.msg_select_consumer);
            return false;
        }
        if (stockReportDetails == null || stockReportDetails.isEmpty()) {
            showToast(R.string.msg_no_stockreport_details);
            return false;
        }
        return true;
    }

    /**
     * The customer, company id and submit time are written to the local row before the request, so
     * the stored bill keeps them even if the network call fails.
     */
    private void submit() {
        if (!isSubmit()) {
            return;
        }
        // The tag may be a Long from initData or a String from the picker; toString followed by
        // Long.valueOf handles both.
        Long customerId = Long.valueOf(tvCustomer.getTag().toString());
        String customerName = tvCustomer.getText().toString();
        Date operTime = Utils.getTodayDate();
        User user = AppCache.getInstance().getUser();

        if (user != null) {
            stockReport.setCid(user.getCid());
        }
        stockReport.setConsumerId(customerId);
        stockReport.setConsumerName(customerName);
        stockReport.setSubmitTime(Utils.parseDate(operTime, "yyyy-MM-dd HH:mm:ss"));
        stockReportDao.update(stockReport);

        // MIN_VALUE means a network error, 1 success and 2 a server message. finishThis runs after
        // the switch, so the screen closes whatever the outcome.
        StockReportService.getInstance().addStockReport(stockReport, new CommonHandler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Integer.MIN_VALUE:
                        showToast(R.string.msg_net_iserr);
                        break;
                    case 1:
                        showToast(msg.obj.toString());

                        String currTime = msg.getData().getString("currTime");
                        Long id = msg.getData().getLong("id");

                        // The server id goes into serid, which redDash later sends for this bill.
                        if (id != null)
                            stockReport.setSerid(id);

                        if (StringUtils.isNotEmpty(currTime)) {
                            stockReport.setOperTime(currTime);
                        }
                        // The report is reloaded by its local id before being marked submitted and
                        // stored, which is the state that initData later checks to make the bill
                        // read-only.
                        stockReport = stockReportDao.load(stockReport.getId());
                        stockReport.setBillState(Constants.BillState.SUBMIT.getValue());
                        stockReportDao.update(stockReport);
                        break;

                    case 2:
                        showToast(msg.obj.toString());
                        break;
                    default:
                        break;
                }
                finishThis();
            }
        });
    }

    /**
     * moreMenu is built once in initData, so its items reflect the bill state at load time.
     */
    private void showMoreMenu(View view) {
        moreMenu.show(view, 10);
    }

    /**
     * A submitted bill gets the entries from addRedMenu; any other state gets only a delete entry.
     * Clicks are matched by comparing each item's title with getString, so these titles must stay
     * distinct.
     */
    private TitlePopup createMoreMenu() {
        final TitlePopup titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isBillSubmit()) {
            addRedMenu(titlePopup);
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_delete_bill), R.drawable.icon_item_delete));
        }

        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                if (item.mTitle.equals(getString(R.string.text_delete_bill))) {
                    // Deletes only the detail lines; the report row itself stays as the current
                    // draft.
                    clearStockReportDetails();
                }
                if (item.mTitle.equals(getString(R.string.text_red))) {
                    isDoRedMod = false;
                    showRedRemark(redRemarkHandler);
                }
                if (item.mTitle.equals(getString(R.string.text_red_mod))) {
                    // Refused when the service reports an existing draft with details, using the
                    // same message copyOnRedDashed shows when its copy fails.
                    if (StockReportService.getInstance().hasDraftDetailList()) {
                        showToast( R.string.error_copy_draft);
                        return;
                    }

                    isDoRedMod = true;
                    showRedRemark(redRemarkHandler);
                }
                if (item.mTitle.equals(getString(R.string.lable_copy_menu))) {
                    // The copy runs and the screen closes whatever the result; on success
                    // gotoDraftActivity has already started the new screen.
                    copyOnRedDashed();
                    finishThis();
                }
            }
        });
        return titlePopup;
    }

    /**
     * The service copies this bill and its lines into the draft of this bill type. On success a
     * fresh instance of this screen opens on that draft; on failure only a toast appears.
     */
    private void copyOnRedDashed() {
        if (StockReportService.getInstance().copyOnRedDashed(Constants.BillType.STOCK_REPORT.getValue(), stockReport, stockReportDetails)) {
            gotoDraftActivity();
        } else {
            showToast(R.string.error_copy_draft);
        }
    }

    /**
     * A redFlag of 1 offers only copy; any other value offers the red and red-mod entries. A null
     * report adds nothing, leaving the popup empty.
     */
    private void addRedMenu(TitlePopup titlePopup) {
        if (stockReport == null)
            return;
        if (stockReport.getRedFlag() == 1)// 已红冲：仅提供复制
        {
            titlePopup.addAction(new ActionItem(this, getString(R.string.lable_copy_menu), R.drawable.icon_redcopy));
        } else {
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red), R.drawable.icon_red));
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_red_mod), R.drawable.icon_redmod));
        }
    }

    /**
     * True only for a loaded report whose billState equals SUBMIT; null gives false.
     */
    private boolean isBillSubmit() {
        boolean result = false;
        if (stockReport == null)
            return result;
        if (stockReport.getBillState() == Constants.BillState.SUBMIT.getValue()) {
            result = true;
        }
        return result;
    }

    /**
     * Called only after the server reports success (what 13), so the local flag follows the server
     * state.
     */
    private void updateRedFlag() {
        stockReport.setRedFlag(1);
        stockReportDao.update(stockReport);
    }



    /**
     * No stockReportId extra is passed, so the new instance reads the default -1 and initData
     * loads the draft.
     */
    private void gotoDraftActivity() {
        Intent tmpIntent = new Intent(this, StockReportActivity.class);
        startActivity(tmpIntent);
    }

    /**
     * The inflated view supplies the InputEditText that redRemarkHandler validates; redDialog is
     * kept so that handler can dismiss it after sending.
     */
    private void showRedRemark(Handler handler) {

        View view = LayoutInflater.from(this).inflate(R.layout.list_input_one_item2, null);
        redRemark = (InputEditText) view.findViewById(R.id.et_num);

        redDialog = ViewUtils.showDialog(this, getString(R.string.text_input_redremark), "", view,
                66, handler);

    }

    /**
     * An empty list returns at once. Otherwise the rows are deleted in one DAO transaction, then
     * the in-memory list, adaptor and footer are updated to match.
     */
    private void clearStockReportDetails() {
        if (stockReportDetails.isEmpty()) {
            return;
        }
        stockReportDetailDao.deleteInTx(stockReportDetails);
        stockReportDetails.clear();
        stockReportDetailAdaptor.notifyDataSetChanged();
        showTotalquantity();
    }

    /**
     * The current customer id is passed as a Long, or null when none is chosen yet; the answer
     * arrives in onActivityResult under CUSTOMER_REQUESTCODE.
     */
    private void selectCustomer() {
        Intent tmpIntent = new Intent(this, SelectCustomerActivity.class);
        tmpIntent.putExtra("currConsumerId", tvCustomer.getTag() != null ? Long.valueOf(tvCustomer.getTag().toString()) :null);
        startActivityForResult(tmpIntent, Constants.CUSTOMER_REQUESTCODE);
    }

    /**
     * Looks the scanned code up in local goods sorted by "shortName asc". The results replace the
     * goodsList queue; an empty result shows a long toast that contains the code.
     */
    private void handleScanCodeBar(final String scanCode){
        new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {
            @Override
            public void onDatacomplete(List<Goods> data) {
                goodsList = data;
                if (goodsList == null || goodsList.isEmpty()) {
                    Toast.makeText(StockReportActivity.this,
                            getString(R.string.msg_noright_addgoodfile, scanCode), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                showAddGoodsDialog();
            }
        }).getLoclData(scanCode,"shortName asc");
    }

    /**
     * The dialog counts as filled if the purchase row or any stock row has input; for a stock row,
     * a production date alone is enough.
     */
    private boolean isAddOrModGoodsSubmit(View dialogView) {
        LinearLayout llStockDetail = (LinearLayout) dialogView.findViewById(R.id.ll_stock_detail);
        LinearLayout llPurchaseDetail = (LinearLayout) dialogView.findViewById(R.id.ll_purchase_detail);
        return hasPurchase(llPurchaseDetail) || hasStock(llStockDetail);
    }

    /**
     * Only the first child of the purchase container is read, and any non-empty text counts,
     * including "0".
     */
    private boolean hasPurchase(LinearLayout llPurchaseDetail) {
        View purchaseItemView = llPurchaseDetail.getChildAt(0);
        EditText pkgNumEdit = (EditText) purchaseItemView.findViewById(R.id.et_pkgnum);
        EditText midNumEdit = (EditText) purchaseItemView.findViewById(R.id.et_midnum);
        EditText baseNumEdit = (EditText) purchaseItemView.findViewById(R.id.et_basenum);

        if(StringUtils.isNotEmpty(pkgNumEdit.getText().toString())){
            return true;
        }
        if(StringUtils.isNotEmpty(midNumEdit.getText().toString())){
            return true;
        }
        if(StringUtils.isNotEmpty(baseNumEdit.getText().toString())){
            return true;
        }
        return false;
    }

    /**
     * Returns at the first row with a quantity or a date; no rows, or rows that are all blank,
     * give false.
     */
    private boolean hasStock(LinearLayout llStockDetail) {
        int stockItemCount = llStockDetail.getChildCount();
        if(stockItemCount == 0){
            return false;
        }
        for(int i = 0; i < stockItemCount; i ++){
            View stockItemView = llStockDetail.getChildAt(i);
            EditText pkgNumEdit = (EditText) stockItemView.findViewById(R.id.et_pkgnum);
            EditText midNumEdit = (EditText) stockItemView.findViewById(R.id.et_midnum);
            EditText baseNumEdit = (EditText) stockItemView.findViewById(R.id.et_basenum);
            TextView tvDate = (TextView)stockItemView.findViewById(R.id.tv_stock_report_date);

            if(StringUtils.isNotEmpty(pkgNumEdit.getText().toString())){
                return true;
            }
            if(StringUtils.isNotEmpty(midNumEdit.getText().toString())){
                return true;
            }
            if(StringUtils.isNotEmpty(baseNumEdit.getText().toString())){
                return true;
            }
            if(StringUtils.isNotEmpty(tvDate.getText().toString())){
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when any row already shows productDate. The row being edited is included, so
     * picking a row's own current date again is also refused. Example: rows showing D1 and D2
     * reject D1 for any row; an empty container accepts anything.
     */
    private boolean isValidProductDate(View dialogView, String productDate) {
        LinearLayout llStockDetail = (LinearLayout) dialogView.findViewById(R.id.ll_stock_detail);
        int stockItemCount = llStockDetail.getChildCount();
        if(stockItemCount == 0){
            return true;
        }
        for(int i = 0; i < stockItemCount; i ++){
            View stockItemView = llStockDetail.getChildAt(i);
            TextView tvDate = (TextView)stockItemView.findViewById(R.id.tv_stock_report_date);
            if(StringUtils.isNotEmpty(tvDate.getText().toString())){
                if(productDate.equals(tvDate.getText().toString())){
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A null detail opens nothing; otherwise the dialog is built fresh for this detail each time.
     */
    private void showModGoodsDialog(StockReportDetail detail) {
        if(detail == null){
            return;
        }
        AlertDialog modGoodsDialog = createModGoodsDialog(detail);
            modGoodsDialog.show();
        }

        /**
         * Uses the same layout as the add dialog, but shows the delete action and fills its rows
         * from the saved detail. Goods are loaded by the detail's goodsId so new stock rows get
         * the goods' unit names.
         */
        private AlertDialog createModGoodsDialog(final StockReportDetail detail){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
            this.modGoodsDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_stockreport_add_goods,null);
            Button btSubmit = (Button)modGoodsDialogView.findViewById(R.id.bt_submit);
            ImageView ivAddStock = (ImageView)modGoodsDialogView.findViewById(R.id.iv_addstock);
            TextView tvBackUp = (TextView) modGoodsDialogView.findViewById(R.id.navbar_back_btn);
            TextView tvTitle = (TextView) modGoodsDialogView.findViewById(R.id.navbar_title_text);
            TextView tvDelete = (TextView) modGoodsDialogView.findViewById(R.id.tv_delete);
            ScrollView sViewContent = (ScrollView)modGoodsDialogView.findViewById(R.id.sv_addStockReport);
            tvDelete.setVisibility(View.VISIBLE);
            tvBackUp.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.lable_mod_stock_report);
            builder.setView(modGoodsDialogView);
            final AlertDialog dialog = builder.create();
            final Goods goods = getGoods(detail);
            initModGoodsDialog(detail,goods,modGoodsDialogView);
            View.OnClickListener modGoodsDialogListener = new View.OnClickListener(){

                @Override
                public void onClick(View view){
                    switch(view.getId()){
                        case R.id.bt_submit:
                            // The emptiness check runs before modStockReportDetail, so an
                            // all-blank dialog gets its own message and the detail is not touched.
                            if(!isAddOrModGoodsSubmit(modGoodsDialogView)){
                                showToast(R.string.msg_no_stockreport_detail);
                                return;
                            }
                            if(!modStockReportDetail(modGoodsDialogView, detail)){
                                showToast(R.string.msg_nomod_stockreport_detail);
                                return;
                            }
                            stockReportDetailAdaptor.notifyDataSetChanged();
                            dialog.dismiss();
                            break;
                        case R.id.iv_addstock:
                            addStockReportItemView(modGoodsDialogView, goods);
                            break;
                        case R.id.navbar_back_btn:
                            dialog.dismiss();
                            break;
                        case R.id.tv_delete:
                            // Removes the line from both the in-memory list and the database
                            // before refreshing the list.
                            stockReportDetails.remove(detail);
                            stockReportDetailDao.delete(detail);
                            stockReportDetailAdaptor.notifyDataSetChanged();
                            dialog.dismiss();
                            break;
                    }
                }
            };
            btSubmit.setOnClickListener(modGoodsDialogListener);
            tvBackUp.setOnClickListener(modGoodsDialogListener);
            ivAddStock.setOnClickListener(modGoodsDialogListener);
            tvDelete.setOnClickListener(modGoodsDialogListener);
            // Touching the scrolling area hides the soft keyboard.
            setScrollOnTouch(sViewContent);

            return dialog;
    }
    private Goods getGoods(StockReportDetail detail){
        return goodsDao.load(detail.getGoodsId());
    }
    /**
     * Errors while building the rows are caught and logged, so the dialog still opens, possibly
     * with rows missing.
     */
    private void initModGoodsDialog(StockReportDetail detail,Goods goods, View dialogView){
        try {
            TextView tvGoodTitle = (TextView) dialogView.findViewById(R.id.tv_goodtitle);
            LinearLayout llStockDetail = (LinearLayout) dialogView.findViewById(R.id.ll_stock_detail);
            LinearLayout llPurchaseDetail = (LinearLayout) dialogView.findViewById(R.id.ll_purchase_detail);

            tvGoodTitle.setText(detail.getGoodsName());
            List<View> stockItemViews = createStockItemViews(detail,dialogView);
            for(View itemView: stockItemViews){
                llStockDetail.addView(itemView);
            }
            View purchaseItemView = createPurchaseItemView(detail,goods);
            llPurchaseDetail.addView(purchaseItemView);
        } catch (Exception e) {
            Log.e(TAG,"error = " + e.getMessage());
        }
    }
    /**
     * Unit names come from the goods, quantities from the detail's saved purchase. Each unit block
     * is shown only when that unit name is non-empty, and null or zero quantities leave their
     * field blank.
     */
    private View createPurchaseItemView(final StockReportDetail detail,final Goods goods){
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.dialog_stockreport_addgoods_purchaseitem,null);
        LinearLayout llPkgUnit = (LinearLayout)itemView.findViewById(R.id.ll_pkgunit);
        LinearLayout llMidUnit = (LinearLayout)itemView.findViewById(R.id.ll_midunit);
        LinearLayout llBaseUnit = (LinearLayout)itemView.findViewById(R.id.ll_baseunit);

        TextView tvPkgUnit = (TextView)itemView.findViewById(R.id.tv_pkgunit);
        TextView tvMidUnit = (TextView)itemView.findViewById(R.id.tv_midunit);
        TextView tvBaseUnit = (TextView)itemView.findViewById(R.id.tv_baseunit);

        EditText etPkgQuantity = (EditText)itemView.findViewById(R.id.et_pkgnum);
        EditText etMidQuantity = (EditText)itemView.findViewById(R.id.et_midnum);
        EditText etBaseQuantity = (EditText)itemView.findViewById(R.id.et_basenum);

        // Each quantity field gets its own QuantityWatcher on its own EditText.
        etPkgQuantity.addTextChangedListener(new QuantityWatcher(etPkgQuantity));
        etMidQuantity.addTextChangedListener(new QuantityWatcher(etMidQuantity));
        etBaseQuantity.addTextChangedListener(new QuantityWatcher(etBaseQuantity));

        String pkgUnit = goods.getPkgUnitName();
        String midUnit = goods.getMidUnitName();
        String baseUnit = goods.getBaseUnitName();
        Double pkgQuantity = null;
        Double midQuantity = null;
        Double baseQuantity = null;

        if(detail.getPurchase() != null) {
            pkgQuantity = detail.getPurchase().getPkgQuantity();
            midQuantity = detail.getPurchase().getMidQuantity();
            baseQuantity = detail.getPurchase().getBaseQuantity();
        }

        if(StringUtils.isNotEmpty(pkgUnit)) {
            llPkgUnit.setVisibility(View.VISIBLE);
            tvPkgUnit.setText(pkgUnit);
        }

        if(StringUtils.isNotEmpty(midUnit)) {
            llMidUnit.setVisibility(View.VISIBLE);
            tvMidUnit.setText(midUnit);
        }

        if(StringUtils.isNotEmpty(baseUnit)) {
            llBaseUnit.setVisibility(View.VISIBLE);
            tvBaseUnit.setText(baseUnit);
        }

        // Example: a saved purchase of pkg 2.0 and mid 0 shows the formatted pkg value and leaves
        // mid blank.
        if (pkgQuantity != null && 0 != pkgQuantity) {
            etPkgQuantity.setText(Utils.formatQuantityByCutZero(pkgQuantity));
        }

        if (midQuantity != null && 0 != midQuantity) {
            etMidQuantity.setText(Utils.formatQuantityByCutZero(midQuantity));
        }

        if (baseQuantity != null && 0 != baseQuantity) {
            etBaseQuantity.setText(Utils.formatQuantityByCutZero(baseQuantity));
        }

        return itemView;
    }

    /**
     * One row per saved stock entry, in list order; a null or empty stock list gives no rows.
     */
    private List<View> createStockItemViews(StockReportDetail detail,View dialogView){
        List<View> viewPool = new ArrayList<>();

        if(detail.getStock() != null && !detail.getStock().isEmpty()){
            for(StockReportDetail.Stock stock : detail.getStock()){
                View view = createStockItemView(stock,dialogView);
                viewPool.add(view);
            }
        }
        return viewPool;
    }
    /**
     * Unlike the Goods overload, unit names here come from the saved stock entry, and its date and
     * non-zero quantities are filled in. Its remove and date taps work like those of a blank row.
     */
    private View createStockItemView(StockReportDetail.Stock stock,final View dialogView){
        LayoutInflater inflater = LayoutInflater.from(this);
        final View itemView = inflater.inflate(R.layout.dialog_stockreport_addgoods_stockitem,null);

        LinearLayout llPkgUnit = (LinearLayout)itemView.findViewById(R.id.ll_pkgunit);
        LinearLayout llMidUnit = (LinearLayout)itemView.findViewById(R.id.ll_midunit);
        LinearLayout llBaseUnit = (LinearLayout)itemView.findViewById(R.id.ll_baseunit);

        TextView tvPkgUnit = (TextView)itemView.findViewById(R.id.tv_pkgunit);
        TextView tvMidUnit = (TextView)itemView.findViewById(R.id.tv_midunit);
        TextView tvBaseUnit = (TextView)itemView.findViewById(R.id.tv_baseunit);

        EditText etPkgQuantity = (EditText)itemView.findViewById(R.id.et_pkgnum);
        EditText etMidQuantity = (EditText)itemView.findViewById(R.id.et_midnum);
        EditText etBaseQuantity = (EditText)itemView.findViewById(R.id.et_basenum);

        final TextView tvStockReportDate = (TextView) itemView.findViewById(R.id.tv_stock_report_date);

        etPkgQuantity.addTextChangedListener(new QuantityWatcher(etPkgQuantity));
        etMidQuantity.addTextChangedListener(new QuantityWatcher(etMidQuantity));
        etBaseQuantity.addTextChangedListener(new QuantityWatcher(etBaseQuantity));

        ImageView ivRemove = (ImageView)itemView.findViewById(R.id.iv_stock_report_remove);

        String pkgUnit = stock.getPkgUnit();
        String midUnit = stock.getMidUnit();
        String baseUnit = stock.getBaseUnit();
        String date =  stock.getProductionDate();

        Double pkgQuantity = stock.getPkgQuantity();
        Double midQuantity = stock.getMidQuantity();
        Double baseQuantity = stock.getBaseQuantity();

        if(StringUtils.isNotEmpty(pkgUnit)) {
            llPkgUnit.setVisibility(View.VISIBLE);
            tvPkgUnit.setText(pkgUnit);
        }

        if(StringUtils.isNotEmpty(midUnit)) {
            llMidUnit.setVisibility(View.VISIBLE);
            tvMidUnit.setText(midUnit);
        }

        if(StringUtils.isNotEmpty(baseUnit)) {
            llBaseUnit.setVisibility(View.VISIBLE);
            tvBaseUnit.setText(baseUnit);
        }

        if (StringUtils.isNotEmpty(date)) {
            tvStockReportDate.setText(date);
        }

        if (pkgQuantity != null && 0 != pkgQuantity) {
            etPkgQuantity.setText(Utils.formatQuantityByCutZero(pkgQuantity));
        }

        if (midQuantity != null && 0 != midQuantity) {
            etMidQuantity.setText(Utils.formatQuantityByCutZero(midQuantity));
        }

        if (baseQuantity != null && 0 != baseQuantity) {
            etBaseQuantity.setText(Utils.formatQuantityByCutZero(baseQuantity));
        }

        View.OnClickListener itemListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                switch(view.getId()){
                    case R.id.iv_stock_report_remove:
                        removeStockItemView(itemView,dialogView);
                        break;
                    case R.id.tv_stock_report_date:
                        showDate(tvStockReportDate,dialogView);
                        break;
                }
            }
        };

        ivRemove.setOnClickListener(itemListener);
        tvStockReportDate.setOnClickListener(itemListener);

        return itemView;
    }

    /**
     * A customer must be chosen first because its id goes to the picker. Any search text is passed
     * along and makes the picker start in search mode.
     */
    private void addGoods() {

        if ((tvCustomer.getTag() == null) || (StringUtils.isEmpty(tvCustomer.getText().toString()))) {
            showToast(R.string.msg_select_consumer);
            return;
        }
        String strordercon = etGoodsSearch.getText().toString();
        Intent tmpIntent = new Intent(this, SelectGoodsActivity.class);
        if (StringUtils.isEmpty(strordercon)) {
            tmpIntent.putExtra("isLaunchSearch", false);
        } else {
            tmpIntent.putExtra("searchText", strordercon);
            tmpIntent.putExtra("isLaunchSearch", true);   //是否立即进入搜索状态
        }
        tmpIntent.putExtra("billType", Constants.BillType.STOCK_REPORT.getValue());
        tmpIntent.putExtra("consumerId", tvCustomer.getTag().toString());
        startActivityForResult(tmpIntent, Constants.GOODS_REQUESTCODE);
    }

    /**
     * Takes the next good off the queue. A successful submit in the add dialog calls this again,
     * so N picked goods open N dialogs in sort order. Dismissing with back ends the chain and
     * leaves the rest of the queue; a null entry also stops it.
     */
    private void showAddGoodsDialog() {

        if(goodsList == null || goodsList.isEmpty()){
            return;
        }

        Goods goods = goodsList.remove(0);
        if(goods == null){
            return;
        }

        AlertDialog addGoodsDialog = createAddGoodsDialog(goods);
        addGoodsDialog.show();
    }
    /**
     * Builds a blank dialog for one good, with one empty stock row and the purchase row; nothing
     * is stored until its submit succeeds.
     */
    private AlertDialog createAddGoodsDialog(final Goods goods){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.DialogFullscreen);
        this.addGoodsDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_stockreport_add_goods,null);
        ScrollView sViewContent = (ScrollView)addGoodsDialogView.findViewById(R.id.sv_addStockReport);
        Button btSubmit = (Button)addGoodsDialogView.findViewById(R.id.bt_submit);
        ImageView ivAddStock = (ImageView)addGoodsDialogView.findViewById(R.id.iv_addstock);
        TextView tvBackUp = (TextView) addGoodsDialogView.findViewById(R.id.navbar_back_btn);
        TextView tvTitle = (TextView) addGoodsDialogView.findViewById(R.id.navbar_title_text);
        tvBackUp.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.lable_add_stock_report);
        builder.setView(addGoodsDialogView);
        final AlertDialog dialog = builder.create();
        initAddGoodsDialog(goods, addGoodsDialogView);
        View.OnClickListener addGoodsDialogListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                switch(view.getId()){
                    case R.id.bt_submit:
                        if(!isAddOrModGoodsSubmit(addGoodsDialogView)){
                            showToast(R.string.msg_no_stockreport_detail);
                            return;
                        }

                        if(!addStockReportDetail(addGoodsDialogView, goods)){
                            showToast(R.string.msg_noadd_stockreport_detail);
                            return;
                        }
                        // The next good's dialog is shown before this one is dismissed, so the
                        // user moves straight on to it.
                        stockReportDetailAdaptor.notifyDataSetChanged();
                        showAddGoodsDialog();
                        showTotalquantity();
                        dialog.dismiss();
                        break;
                    case R.id.iv_addstock:
                        addStockReportItemView(addGoodsDialogView, goods);
                        break;
                    case R.id.navbar_back_btn:
                        dialog.dismiss();
                        break;
                }
            }
        };

        btSubmit.setOnClickListener(addGoodsDialogListener);
        tvBackUp.setOnClickListener(addGoodsDialogListener);
        ivAddStock.setOnClickListener(addGoodsDialogListener);
        setScrollOnTouch(sViewContent);

        return dialog;
    }
    /**
     * Appends a blank stock row using the good's unit names; its values are only read when the
     * dialog is submitted.
     */
    private void addStockReportItemView(View dialogView, Goods goods){
        LinearLayout llStockDetail = (LinearLayout) dialogView.findViewById(R.id.ll_stock_detail);
        View itemView = createStockItemView(goods,dialogView);
        llStockDetail.addView(itemView);
    }
    /**
     * Rebuilds the detail from the dialog. Purchase counts only when some field is non-empty and
     * parses to non-zero; then all three fields are copied, blanks included. Example: pkg "0", mid
     * "", base "3" sets isPurchase and stores pkg 0 with base 3.
     */
    private boolean modStockReportDetail(View dialogView, StockReportDetail detail){
        LinearLayout llStockDetail = (LinearLayout) dialogView.findViewById(R.id.ll_stock_detail);
        LinearLayout llPurchaseDetail = (LinearLayout) dialogView.findViewById(R.id.ll_purchase_detail);
        View purchaseItemView = llPurchaseDetail.getRootView();
        TextView tvPkgUnit = (TextView)purchaseItemView.findViewById(R.id.tv_pkgunit);
        TextView tvMidUnit = (TextView)purchaseItemView.findViewById(R.id.tv_midunit);
        TextView tvBaseUnit = (TextView)purchaseItemView.findViewById(R.id.tv_baseunit);

        EditText etPkgQuantity = (EditText)purchaseItemView.findViewById(R.id.et_pkgnum);
        EditText etMidQuantity = (EditText)purchaseItemView.findViewById(R.id.et_midnum);
        EditText etBaseQuantity = (EditText)purchaseItemView.findViewById(R.id.et_basenum);

        // The detail is tied again to the current report's local id before it is written.
        detail.setStockRportId(stockReport.getId());

        boolean isPurchase = false;
        if((StringUtils.isNotEmpty(etPkgQuantity.getText().toString()) && StringUtils.isNotZero(Double.valueOf(etPkgQuantity.getText().toString())))
            || (StringUtils.isNotEmpty(etMidQuantity.getText().toString()) && StringUtils.isNotZero(Double.valueOf(etMidQuantity.getText().toString())))
            || (StringUtils.isNotEmpty(etBaseQuantity.getText().toString()) && StringUtils.isNotZero(Double.valueOf(etBaseQuantity.getText().toString())))){
            isPurchase = true;
            if(detail.getPurchase() == null){
                detail.createPurchase();
            }
            detail.getPurchase().setPkgUnit(tvPkgUnit.getText().toString());
            detail.getPurchase().setMidUnit(tvMidUnit.getText().toString());
            detail.getPurchase().setBaseUnit(tvBaseUnit.getText().toString());
            detail.getPurchase().setPkgQuantity(Utils.parseDouble(etPkgQuantity.getText().toString()));
            detail.getPurchase().setMidQuantity(Utils.parseDouble(etMidQuantity.getText().toString()));
            detail.getPurchase().setBaseQuantity(Utils.parseDouble(etBaseQuantity.getText().toString()));
        }

        int stockItemCount = llStockDetail.getChildCount();
        List<StockReportDetail.Stock> stockList = new ArrayList<>();
        int cnt = 0;
        // A stock row is stored only if it has at least one quantity; a row with only a date
        // passes hasStock but adds no entry. seq is the row index, so skipped rows leave gaps:
        // filled rows 0 and 2 give seq 0 and 2.
        for(int i = 0; i < stockItemCount; i ++){
            View stockItemView = llStockDetail.getChildAt(i);
            TextView tvPkgUnitItem = (TextView)stockItemView.findViewById(R.id.tv_pkgunit);
            TextView tvMidUnitItem = (TextView)stockItemView.findViewById(R.id.tv_midunit);
            TextView tvBaseUnitItem = (TextView)stockItemView.findViewById(R.id.tv_baseunit);

            EditText etPkgQuantityItem = (EditText)stockItemView.findViewById(R.id.et_pkgnum);
            EditText etMidQuantityItem = (EditText)stockItemView.findViewById(R.id.et_midnum);
            EditText etBaseQuantityItem = (EditText)stockItemView.findViewById(R.id.et_basenum);
            TextView tvDateItem = (TextView)stockItemView.findViewById(R.id.tv_stock_report_date);

            if((StringUtils.isNotEmpty(etPkgQuantityItem.getText().toString())
                    || StringUtils.isNotEmpty(etMidQuantityItem.getText().toString())
                    || StringUtils.isNotEmpty(etBaseQuantityItem.getText().toString()))){
                StockReportDetail.Stock stock = new StockReportDetail.Stock();
                stock.setSeq(i);
                stockList.add(stock);
                stock.setPkgUnit(tvPkgUnitItem.getText().toString());
                stock.setMidUnit(tvMidUnitItem.getText().toString());
                stock.setBaseUnit(tvBaseUnitItem.getText().toString());
                if(StringUtils.isNotEmpty(etPkgQuantityItem.getText().toString()))
                    stock.setPkgQuantity(Utils.parseDouble(etPkgQuantityItem.getText().toString()));
                if(StringUtils.isNotEmpty(etMidQuantityItem.getText().toString()))
                    stock.setMidQuantity(Utils.parseDouble(etMidQuantityItem.getText().toString()));
                if(StringUtils.isNotEmpty(etBaseQuantityItem.getText().toString()))
                    stock.setBaseQuantity(Utils.parseDouble(etBaseQuantityItem.getText().toString()));
                stock.setProductionDate(tvDateItem.getText().toString());
                cnt++;
            }
        }

        // Returning false leaves the caller to show the "not modified" toast; the detail's stock
        // list is still the old one at this point.
        if(!isPurchase && !hasStock(llStockDetail)){
            return false;
        }

        // A purchase cleared in the dialog is removed from the detail rather than kept from
        // before.
        if(!isPurchase){
            detail.setPurchase(null);
        }

        // The rebuilt list replaces the previous stock entries as a whole, so rows removed in the
        // dialog disappear from the detail.
        if(cnt >= 0){
            detail.setStock(stockList);
        }else{
            detail.setStock(null);
        }

        // Quantities are normalised before the row is written, so the database holds the converted
        // values.
        toQuantityWithUnit(detail);
        updateStockReportDetail(detail);
        return true;
    }
    private void updateStockReportDetail(StockReportDetail stockReportDetail){
        stockReportDetailDao.update(stockReportDetail);
    }
    /**
     * The new detail is appended first with seq equal to the current size (three lines give seq 3)
     * and removed again if nothing usable was entered. Unit factors are copied from the goods
     * because toQuantityWithUnit needs them.
     */
    private boolean addStockReportDetail(View dialogView, Goods goods){
        StockReportDetail stockReportDetail = new StockReportDetail();
        stockReportDetail.setSeq(Long.valueOf(stockReportDetails.size()));

        stockReportDetails.add(stockReportDetail);

        LinearLayout llStockDetail = (LinearLayout) dialogView.findViewById(R.id.ll_stock_detail);
        LinearLayout llPurchaseDetail = (LinearLayout) dialogView.findViewById(R.id.ll_purchase_detail);
        View purchaseItemView = llPurchaseDetail.getRootView();
        TextView tvPkgUnit = (TextView)purchaseItemView.findViewById(R.id.tv_pkgunit);
        TextView tvMidUnit = (TextView)purchaseItemView.findViewById(R.id.tv_midunit);
        TextView tvBaseUnit = (TextView)purchaseItemView.findViewById(R.id.tv_baseunit);

        EditText etPkgQuantity = (EditText)purchaseItemView.findViewById(R.id.et_pkgnum);
        EditText etMidQuantity = (EditText)purchaseItemView.findViewById(R.id.et_midnum);
        EditText etBaseQuantity = (EditText)purchaseItemView.findViewById(R.id.et_basenum);

        stockReportDetail.setStockRportId(stockReport.getId());
        stockReportDetail.setGoodsName(goods.getName());
        stockReportDetail.setGoodsId(goods.getId());
        stockReportDetail.setUnitFactor(goods.getUnitFactor());
        stockReportDetail.setMidUnitFactor(goods.getMidUnitFactor());

        boolean isPurchase = false;
        // The purchase test is the same as in modStockReportDetail: a non-empty field must also
        // parse to non-zero.
        if((StringUtils.isNotEmpty(etPkgQuantity.getText().toString()) && StringUtils.isNotZero(Double.valueOf(etPkgQuantity.getText().toString())))
                || (StringUtils.isNotEmpty(etMidQuantity.getText().toString()) && StringUtils.isNotZero(Double.valueOf(etMidQuantity.getText().toString())))
                || (StringUtils.isNotEmpty(etBaseQuantity.getText().toString()) && StringUtils.isNotZero(Double.valueOf(etBaseQuantity.getText().toString())))){
            isPurchase = true;
            stockReportDetail.getPurchase().setPkgUnit(tvPkgUnit.getText().toString());
            stockReportDetail.getPurchase().setMidUnit(tvMidUnit.getText().toString());
            stockReportDetail.getPurchase().setBaseUnit(tvBaseUnit.getText().toString());
            stockReportDetail.getPurchase().setPkgQuantity(Utils.parseDouble(etPkgQuantity.getText().toString()));
            stockReportDetail.getPurchase().setMidQuantity(Utils.parseDouble(etMidQuantity.getText().toString()));
            stockReportDetail.getPurchase().setBaseQuantity(Utils.parseDouble(etBaseQuantity.getText().toString()));
        }

        int stockItemCount = llStockDetail.getChildCount();
        List<StockReportDetail.Stock> stockList = stockReportDetail.getStock();
        // Entries are appended to the detail's own stock list, with the same rule as in
        // modStockReportDetail: only rows with a quantity, and seq equal to the row index.
        for(int i = 0; i < stockItemCount; i ++){
            View stockItemView = llStockDetail.getChildAt(i);
            TextView tvPkgUnitItem = (TextView)stockItemView.findViewById(R.id.tv_pkgunit);
            TextView tvMidUnitItem = (TextView)stockItemView.findViewById(R.id.tv_midunit);
            TextView tvBaseUnitItem = (TextView)stockItemView.findViewById(R.id.tv_baseunit);

            EditText etPkgQuantityItem = (EditText)stockItemView.findViewById(R.id.et_pkgnum);
            EditText etMidQuantityItem = (EditText)stockItemView.findViewById(R.id.et_midnum);
            EditText etBaseQuantityItem = (EditText)stockItemView.findViewById(R.id.et_basenum);
            TextView tvDateItem = (TextView)stockItemView.findViewById(R.id.tv_stock_report_date);

            if((StringUtils.isNotEmpty(etPkgQuantityItem.getText().toString())
                    || StringUtils.isNotEmpty(etMidQuantityItem.getText().toString())
                    || StringUtils.isNotEmpty(etBaseQuantityItem.getText().toString()))){
                StockReportDetail.Stock stock = new StockReportDetail.Stock();
                stock.setSeq(i);
                stockList.add(stock);
                stock.setPkgUnit(tvPkgUnitItem.getText().toString());
                stock.setMidUnit(tvMidUnitItem.getText().toString());
                stock.setBaseUnit(tvBaseUnitItem.getText().toString());
                if(StringUtils.isNotEmpty(etPkgQuantityItem.getText().toString()))
                    stock.setPkgQuantity(Utils.parseDouble(etPkgQuantityItem.getText().toString()));
                if(StringUtils.isNotEmpty(etMidQuantityItem.getText().toString()))
                    stock.setMidQuantity(Utils.parseDouble(etMidQuantityItem.getText().toString()));
                if(StringUtils.isNotEmpty(etBaseQuantityItem.getText().toString()))
                    stock.setBaseQuantity(Utils.parseDouble(etBaseQuantityItem.getText().toString()));
                stock.setProductionDate(tvDateItem.getText().toString());
            }
        }

        // Rolls back the earlier append so the list holds only stored lines; the caller then shows
        // the "not added" toast.
        if(!isPurchase && !hasStock(llStockDetail)){
            stockReportDetail.setPurchase(null);
            stockReportDetails.remove(stockReportDetail);
            return false;
        }

        if(!isPurchase){
            stockReportDetail.setPurchase(null);
        }

        toQuantityWithUnit(stockReportDetail);
        insertStockReportDetail(stockReportDetail);
        return true;
    }
    /**
     * The row id returned by insertOrReplace is written back so later update and delete calls on
     * this detail hit the same row.
     */
    private void insertStockReportDetail(StockReportDetail stockReportDetail){
        long id = stockReportDetailDao.insertOrReplace(stockReportDetail);
        stockReportDetail.setId(id);
    }
    /**
     * Errors are caught and logged as in initModGoodsDialog, so the dialog can still open with
     * rows missing.
     */
    private void initAddGoodsDialog(Goods goods, View dialogView){
        try {
            TextView tvGoodTitle = (TextView) dialogView.findViewById(R.id.tv_goodtitle);
            LinearLayout llStockDetail = (LinearLayout) dialogView.findViewById(R.id.ll_stock_detail);
            LinearLayout llPurchaseDetail = (LinearLayout) dialogView.findViewById(R.id.ll_purchase_detail);

            tvGoodTitle.setText(goods.getName());
            View stockItemView = createStockItemView(goods,dialogView);
            llStockDetail.addView(stockItemView);
            View purchaseItemView = createPurchaseItemView(goods);
            llPurchaseDetail.addView(purchaseItemView);
        } catch (Exception e) {
            Log.e(TAG,"error = " + e.getMessage());
        }
    }
    /**
     * Builds an empty stock row whose unit blocks follow the good's unit names; quantities and
     * date start blank.
     */
    private View createStockItemView(Goods goods,final View dialogView){
        String pkgUnit = goods.getPkgUnitName();
        String midUnit = goods.getMidUnitName();
        String baseUnit = goods.getBaseUnitName();

        LayoutInflater inflater = LayoutInflater.from(this);
        final View itemView = inflater.inflate(R.layout.dialog_stockreport_addgoods_stockitem,null);
        LinearLayout llPkgUnit = (LinearLayout)itemView.findViewById(R.id.ll_pkgunit);
        LinearLayout llMidUnit = (LinearLayout)itemView.findViewById(R.id.ll_midunit);
        LinearLayout llBaseUnit = (LinearLayout)itemView.findViewById(R.id.ll_baseunit);

        TextView tvPkgUnit = (TextView)itemView.findViewById(R.id.tv_pkgunit);
        TextView tvMidUnit = (TextView)itemView.findViewById(R.id.tv_midunit);
        TextView tvBaseUnit = (TextView)itemView.findViewById(R.id.tv_baseunit);
        final TextView tvStockReportDate = (TextView) itemView.findViewById(R.id.tv_stock_report_date);

        EditText etPkgQuantity = (EditText)itemView.findViewById(R.id.et_pkgnum);
        EditText etMidQuantity = (EditText)itemView.findViewById(R.id.et_midnum);
        EditText etBaseQuantity = (EditText)itemView.findViewById(R.id.et_basenum);

        etPkgQuantity.addTextChangedListener(new QuantityWatcher(etPkgQuantity));
        etMidQuantity.addTextChangedListener(new QuantityWatcher(etMidQuantity));
        etBaseQuantity.addTextChangedListener(new QuantityWatcher(etBaseQuantity));

        ImageView ivRemove = (ImageView)itemView.findViewById(R.id.iv_stock_report_remove);

        if(StringUtils.isNotEmpty(pkgUnit)) {
            llPkgUnit.setVisibility(View.VISIBLE);
            tvPkgUnit.setText(pkgUnit);
        }

        if(StringUtils.isNotEmpty(midUnit)) {
            llMidUnit.setVisibility(View.VISIBLE);
            tvMidUnit.setText(midUnit);
        }

        if(StringUtils.isNotEmpty(baseUnit)) {
            llBaseUnit.setVisibility(View.VISIBLE);
            tvBaseUnit.setText(baseUnit);
        }

        View.OnClickListener itemListener = new View.OnClickListener(){
            @Override
            public void onClick(View view){
                switch(view.getId()){
                    case R.id.iv_stock_report_remove:
                        removeStockItemView(itemView,dialogView);
                        break;
                    case R.id.tv_stock_report_date:
                        showDate(tvStockReportDate,dialogView);
                        break;
                }
            }
        };

        ivRemove.setOnClickListener(itemListener);
        tvStockReportDate.setOnClickListener(itemListener);

        return itemView;
    }
    /**
     * A what of 0 clears the date. A what of 1 with a date string is refused if the date is after
     * Utils.getTodayDate() or already used by another row; otherwise it is shown.
     */
    private void showDate(final TextView tvstkDate,final View dialogView){
        ViewUtils.showDatePickerDialog(this, new CommonHandler(){
            @Override
            public void handleMessage(Message msg){

                Date currDate = Utils.getTodayDate();
                String dateString;
                switch(msg.what){
                case 0:
                    tvstkDate.setText("");
                    break;
                case 1:
                    if (msg.obj != null) {
                        dateString = msg.obj.toString();
                        Date handleDate = Utils.parseDateFormat(dateString, "yyyy-MM-dd");
                        if(handleDate.after(currDate)){
                            showToast(R.string.msg_date_pasterror);
                        }else if(!isValidProductDate(dialogView,dateString)){
                            showToast( R.string.msg_stockreport_date_repetition);
                        }else{
                            tvstkDate.setText(msg.obj.toString());
                        }
                    }
                    break;
                }
                // Queued messages with the same what and obj are dropped after handling.
                removeMessages(msg.what, msg.obj);
            }
        });
    }
    /**
     * Only the view is removed; the stored detail changes when the dialog is next submitted.
     */
    private void removeStockItemView(View itemView, View dialogView){
        LinearLayout llStockDetail = (LinearLayout)dialogView.findViewById(R.id.ll_stock_detail);
        llStockDetail.removeView(itemView);
    }
    /**
     * Like the detail overload, but with no saved values: only the unit blocks of the good are
     * shown, with empty fields.
     */
    private View createPurchaseItemView(Goods goods){
        String pkgUnit = goods.getPkgUnitName();
        String midUnit = goods.getMidUnitName();
        String baseUnit = goods.getBaseUnitName();

        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.dialog_stockreport_addgoods_purchaseitem,null);
        LinearLayout llPkgUnit = (LinearLayout)itemView.findViewById(R.id.ll_pkgunit);
        LinearLayout llMidUnit = (LinearLayout)itemView.findViewById(R.id.ll_midunit);
        LinearLayout llBaseUnit = (LinearLayout)itemView.findViewById(R.id.ll_baseunit);

        TextView tvPkgUnit = (TextView)itemView.findViewById(R.id.tv_pkgunit);
        TextView tvMidUnit = (TextView)itemView.findViewById(R.id.tv_midunit);
        TextView tvBaseUnit = (TextView)itemView.findViewById(R.id.tv_baseunit);

        EditText etPkgQuantity = (EditText)itemView.findViewById(R.id.et_pkgnum);
        EditText etMidQuantity = (EditText)itemView.findViewById(R.id.et_midnum);
        EditText etBaseQuantity = (EditText)itemView.findViewById(R.id.et_basenum);

        etPkgQuantity.addTextChangedListener(new QuantityWatcher(etPkgQuantity));
        etMidQuantity.addTextChangedListener(new QuantityWatcher(etMidQuantity));
        etBaseQuantity.addTextChangedListener(new QuantityWatcher(etBaseQuantity));

        if(StringUtils.isNotEmpty(pkgUnit)) {
            llPkgUnit.setVisibility(View.VISIBLE);
            tvPkgUnit.setText(pkgUnit);
        }

        if(StringUtils.isNotEmpty(midUnit)) {
            llMidUnit.setVisibility(View.VISIBLE);
            tvMidUnit.setText(midUnit);
        }

        if(StringUtils.isNotEmpty(baseUnit)) {
            llBaseUnit.setVisibility(View.VISIBLE);
            tvBaseUnit.setText(baseUnit);
        }

        return itemView;
    }
    /**
     * The header holding the customer, bill number and date is added to the list before initData
     * sets the adaptor, and it takes list position 0.
     */
    private void initView() {

        stockReportListView = (ListView) findViewById(R.id.listView);
        tvBackUp = (TextView) findViewById(R.id.navbar_back_btn);
        btAddGoods = (Button) findViewById(R.id.b_add_goods);
        scanCodeBar = (ImageView) findViewById(R.id.scan_code_bar);
        etGoodsSearch = (EditText) findViewById(R.id.et_goods_search);
        ivBillState = (ImageView) findViewById(R.id.iv_billstate);

        setNavTitle(R.string.menu_stock_report);
        rightBtn.setText(R.string.text_submit);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_stock_report_header, null);
        llSeleCoustomer = (LinearLayout) headerView.findViewById(R.id.ll_sel_coustomer);
        tvCustomer = (TextView) headerView.findViewById(R.id.tv_customer);
        tvSalebillid = (TextView) headerView.findViewById(R.id.tv_salebillid);
        tvSalebilldate = (TextView) headerView.findViewById(R.id.tv_salebilldate);

        stockReportListView.addHeaderView(headerView);

        tvBackUp.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightMore.setVisibility(View.VISIBLE);
        tvSalebillid.setVisibility(View.VISIBLE);
        tvSalebilldate.setVisibility(View.VISIBLE);
    }
    //点击屏幕关闭软键盘
    private void setScrollOnTouch(final ScrollView svContent){
        // Returns false so the touch still reaches the ScrollView and scrolling keeps working.
        svContent.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view,MotionEvent event){
                KeyBoardUtils.closeKeybord(svContent,StockReportActivity.this);
                return false;
            }
        });
    }
    private void addListner() {
        tvBackUp.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        btAddGoods.setOnClickListener(this);
        llSeleCoustomer.setOnClickListener(this);
        rightMore.setOnClickListener(this);
        scanCodeBar.setOnClickListener(this);

        stockReportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header, so a detail's index is the position minus one. Indexes
                // past the list, such as the footer row, are ignored: with three details the
                // footer sits at position 4, giving index 3, which is skipped.
                int index = i - 1;
                if (index < 0) return;
                if(index >= stockReportDetails.size()){
                    return;
                }
                StockReportDetail detail = stockReportDetails.get(index);
                showModGoodsDialog(detail);
            }
        });
    }

    /**
     * With no stockReportId extra the default -1 selects the draft; otherwise the report is loaded
     * by id. If neither gives a report, a new one with bill number, UUID and times is inserted. If
     * that insert throws, the error is only logged and the id stays unset.
     */
    private void initData() {

        gson = new Gson();
        goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        stockReportDao = DaoSessionUtil.getDaoSession().getStockReportDao();
        stockReportDetailDao = DaoSessionUtil.getDaoSession().getStockReportDetailDao();
        Long stockReportId = getIntent().getLongExtra("stockReportId", -1L);
        boolean isFromVisit = getIntent().getBooleanExtra("isFromVisit", false);
        Date currDate = Utils.getTodayDate();
        if (-1L == stockReportId) {
            stockReport = StockReportService.getInstance().getDraft();
        } else {
            stockReport = stockReportDao.load(stockReportId);
        }

        if(stockReport != null){
            // Submitted bills become read-only here, after addListner, so their listeners are
            // removed.
            if (stockReport.getBillState() == Constants.BillState.SUBMIT.getValue()){
                setViewReadonly();
            }

            // Reopening a draft refreshes its submit time to now and stores it.
            if (stockReport.getBillState() == Constants.BillState.DRAFT.getValue()){
                stockReport.setSubmitTime(Utils.parseDate(currDate, "yyyy-MM-dd HH:mm:ss"));
                stockReportDao.update(stockReport);
            }

            // The loaded lines are copied into a new ArrayList so the screen can add and remove
            // entries; the customer tag is set as a Long here.
            stockReportDetails = new ArrayList<>(stockReportDetailDao.findByStockRportId(stockReport.getId()));
            stockReport.setDetail(stockReportDetails);

            tvCustomer.setText(stockReport.getConsumerName());
            tvCustomer.setTag(stockReport.getConsumerId());

        }else{
            stockReport = new StockReport();
            stockReportDetails = new ArrayList<>();
            stockReport.setBillNo(getBillNo());
            stockReport.setUuid(Utils.getUUID());
            stockReport.setOperTime(Utils.parseDate(currDate, "yyyy-MM-dd HH:mm:ss"));
            stockReport.setSubmitTime(Utils.parseDate(currDate, "yyyy-MM-dd HH:mm:ss"));
            stockReport.setDetail(stockReportDetails);

            try {
                long id = stockReportDao.insertOrReplace(stockReport);
                stockReport.setId(id);
            } catch (Exception e) {
                Log.e(TAG,"error = " + e.getMessage());
            }
        }
        // A visit customer is applied after loading, so it can trigger the change-customer prompt
        // against the stored consumer.
        if(isFromVisit)
            updateConsumerFromVisit(AppCache.getInstance().getCurSignedCustomerId(), AppCache.getInstance().getCurSignedCustomerName());

        // The menu is built only once the report and its state are known, so its entries match
        // them.
        moreMenu = createMoreMenu();
        tvSalebillid.setText(stockReport.getBillNo());
        // The date label shows today's date, not the stored operTime.
        tvSalebilldate.setText(Utils.parseDate(currDate, "yyyy-MM-dd"));
        stockReportDetailAdaptor = new StockReportDetailAdaptor(this,stockReportDetails);
        stockReportListView.setAdapter(stockReportDetailAdaptor);
        stockReportDetailAdaptor.notifyDataSetChanged();
        showTotalquantity();
    }

    /**
     * Hides the editing controls and removes their listeners. The more button stays visible only
     * for a submitted bill, where it carries the red and copy entries.
     */
    private void setViewReadonly(){
        if(isBillSubmit())
            rightMore.setVisibility(View.VISIBLE);
        else
            rightMore.setVisibility(View.GONE);
        rightBtn.setVisibility(View.GONE);
        btAddGoods.setVisibility(View.GONE);
        etGoodsSearch.setVisibility(View.GONE);
        scanCodeBar.setVisibility(View.GONE);
        ivBillState.setVisibility(View.VISIBLE);
        btAddGoods.setOnClickListener(null);
        llSeleCoustomer.setOnClickListener(null);
        scanCodeBar.setOnClickListener(null);
        stockReportListView.setOnItemClickListener(null);
        setBillState();
    }
    private void setBillState() {
        if(stockReport == null)
        {
            return;
        }
        // Only a redFlag of 1 changes the state icon; otherwise ivBillState keeps the image from
        // the layout.
        if(stockReport.getRedFlag() == 1) {
            ivBillState.setImageResource(R.drawable.icon_red_dashed);
        }
    }
    private String getBillNo(){

        // Bill numbers come from Utils.getSeq for the stock-report type.
        return Utils.getSeq(Constants.BillType.STOCK_REPORT.getValue());
    }
    private void scanCodeBar(){
        // Without camera permission the request goes out and the scan starts later from
        // onRequestPermissionsResult; if permission is already held, the scan starts at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
        } else {
            toZBarCodeCaptureActivity();
        }

    }

    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(this);
    }

    /**
     * Only one permission is requested, so only the first grant result is checked; other request
     * codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_CAMERA:{
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toZBarCodeCaptureActivity();
                } else {
                    DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    /**
     * With no lines, the footer text is blanked and the footer is removed from the list. Otherwise
     * it is created on first use and shows the number of lines, not a quantity sum: four details
     * pass "4" and an empty second argument to the label string.
     */
    private void showTotalquantity() {
            if (stockReportDetails == null || stockReportDetails.isEmpty()) {
                if (footerView != null) {
                    TextView tv = (TextView) footerView.findViewById(R.id.detail_totalquantity);
                    tv.setText("");
                    stockReportListView.removeFooterView(footerView);
                }
                return;
            }
            if (footerView == null) {
                footerView = LayoutInflater.from(this).inflate(R.layout.list_item_footer, null);
                stockReportListView.addFooterView(footerView);
            }
            long billQty = stockReportDetails.size();
            StringBuffer strTotalqty = new StringBuffer();
            strTotalqty.append(getString(R.string.lable_totalquantity, String.valueOf(billQty), ""));
            TextView tv = (TextView) footerView.findViewById(R.id.detail_totalquantity);
            tv.setText(strTotalqty.toString());
    }
    /**
     * Null until showTotalquantity first finds a non-empty list.
     */
    View footerView = null;
    /**
     * Normalises a detail's quantities: the pkg, mid and base amounts are combined into one
     * base-unit total using the detail's unitFactor and midUnitFactor, and parseQuantityWithUnit
     * splits that total back across the three units.
     */
    private void toQuantityWithUnit(StockReportDetail detail){
        StockReportDetail.Purchase purchase = detail.getPurchase();

        if(purchase != null){
            CommonService commonService = CommonService.getInstance();
            double baseQuantity = commonService.toBaseUnitQuantity(purchase.getPkgQuantity(),
                    purchase.getMidQuantity(),
                    purchase.getBaseQuantity(),
                    detail.getUnitFactor(),
                    detail.getMidUnitFactor());

            commonService = CommonService.getInstance();
            CommonService.UnitQuantity unitQuantity = commonService.parseQuantityWithUnit(baseQuantity,
                    detail.getUnitFactor(),
                    detail.getMidUnitFactor(),
                    purchase.getBaseUnit(),
                    purchase.getPkgUnit(),
                    purchase.getMidUnit());

            purchase.setPkgQuantity(unitQuantity.getPkgQuantity());
            purchase.setMidQuantity(unitQuantity.getMidQuantity());
            purchase.setBaseQuantity(unitQuantity.getBaseQuantity());

        }

        List<StockReportDetail.Stock> stockList = detail.getStock();

        if(stockList != null && !stockList.isEmpty()){
            for(StockReportDetail.Stock stockItem : stockList){
                CommonService commonService = CommonService.getInstance();
                double baseQuantity = commonService.toBaseUnitQuantity(stockItem.getPkgQuantity(),
                        stockItem.getMidQuantity(),
                        stockItem.getBaseQuantity(),
                        detail.getUnitFactor(),
                        detail.getMidUnitFactor());

                // A stock row whose total is zero keeps its entered values unchanged, skipping the
                // split.
                if(Utils.isZero(baseQuantity)){
                    continue;
                }

                commonService = CommonService.getInstance();
                CommonService.UnitQuantity unitQuantity = commonService.parseQuantityWithUnit(baseQuantity,
                        detail.getUnitFactor(),
                        detail.getMidUnitFactor(),
                        stockItem.getBaseUnit(),
                        stockItem.getPkgUnit(),
                        stockItem.getMidUnit());

                stockItem.setPkgQuantity(unitQuantity.getPkgQuantity());
                stockItem.setMidQuantity(unitQuantity.getMidQuantity());
                stockItem.setBaseQuantity(unitQuantity.getBaseQuantity());
            }
        }
    }
}
