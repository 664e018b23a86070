/*
 * Runs the screen for one stock-count bill and acts as the View half of InventoryBillContract,
 * while InventoryBillPresenter holds the goods lines, warehouse and bill that every handler reads
 * and changes. It opens in one of two ways: with a warehouse, bill and starting lines for a new
 * count, or with only a bill id, in which case onCreate builds the presenter but leaves initView
 * uncalled. Goods arrive from the goods picker, a barcode scan or the single-line edit screen, and
 * onActivityResult merges each result into the presenter's list, then refreshes the adapter, the
 * totals text and the bottom buttons. Keep, give up, submit and print each check a user right and
 * ask for confirmation before calling the presenter, which reports back through the show…Done
 * callbacks.
 */
package com.calnoren.saas.mvp.inventory;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.InventoryGoodsCheck;
import com.calnoren.saas.mvp.inventory.model.InventoryPrintManager;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.SelectGoodsService;
import com.calnoren.saas.ui.SelectGoodsActivity;
import com.calnoren.saas.ui.ViewGoodsFilesActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitleChartPopup;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class InventoryBillActivity extends BaseActivity implements InventoryBillContract.View {

    // 查询商品
    static final int SCANEDCODE_EVENT = 1;
    
    private TextView mBackBtn;

    private TextView mKeepBtn;

    private TextView mCancelBtn;

    private TextView mSubmitBtn;

    /**
     * Owns the detail list, warehouse and bill. The adapter, the filter popup, the totals and
     * every result handler read and change that same list through this presenter.
     */
    private InventoryBillContract.PresenterInterface mPresenter;

    private RecyclerView mRecyClerView;

    /**
     * Each dialog field is kept so that a second tap while the dialog is showing is ignored, and
     * so that onDestroy can dismiss whatever is still open.
     */
    private AlertDialog mDeleteDialog = null;

    private View mInventoryChooseView;

    private TextView mSumShowText;

    private InventoryBillAdapter mAdapter;

    private AlertDialog mNoticeNotInventoryDialog = null;

    private AlertDialog mKeepDialog = null;

    private AlertDialog mGiveUpDialog = null;

    private AlertDialog mCompleteDialog = null;

    private AlertDialog mStockCheckDialog = null;

    private AlertDialog mDeleteGoodsDialog = null;
    
    private AlertDialog mChangeGoodsDialog = null;
    
    /**
     * Created on the first print and reused afterwards, so the bill snapshot it was given at
     * creation is the one every later print uses.
     */
    private InventoryPrintManager mInventoryPrintManager;

    private TextView mInventoryWareHouse;

    /**
     * Bundle keys shared by the two factory methods and onCreate; changing one side without the
     * other makes the extras read back as null.
     */
    private static final String KEY_DETAIL_LIST = "KEY_DETAIL_LIST";

    private static final String KEY_WAREHOUSE = "KEY_WAREHOUSE";

    private static final String KEY_STOCKCHECKTBILL = "KEY_STOCKCHECKTBILL";

    private static final String KEY_BILL_ID = "KEY_BILL_ID";
    
    /**
     * Kept apart from Constants.GOODS_REQUESTCODE so onActivityResult can tell an edit of one
     * existing line from an add of new lines.
     */
    private static final int REQUEST_CODE_MODIFY_SINGLE_GOODS = 1002;

    /**
     * Intent for a new count. The warehouse is required, because onCreate finishes at once without
     * it; the bill and the line list travel as serialized extras.
     */
    public static Intent getInventoryBillSummaryActivityIntent(Context context, Warehouse warehouse,
                                                               StockCheckBill stockCheckBill,
                                                               ArrayList<InventoryBillDetail> billList) {
        Intent intent = new Intent(context, InventoryBillActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DETAIL_LIST, billList);
        bundle.putSerializable(KEY_WAREHOUSE, warehouse);
        bundle.putSerializable(KEY_STOCKCHECKTBILL, stockCheckBill);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Intent for viewing a saved bill. The intentType extra is what sends onCreate down the
     * bill-id branch instead of the new-count branch.
     */
    public static Intent getInventoryFormBillSummaryActivityIntent(Context context, Long billID) {
        Intent intent = new Intent(context, InventoryBillActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BILL_ID, billID);
        intent.putExtras(bundle);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        return intent;
    }

    /**
     * 进入扫描界面
     */
    private void toZBarCodeCaptureActivity() {
        CameraHelper.startScanActivity(InventoryBillActivity.this);
    }

    /**
     * Opens the goods picker, scoped to the current warehouse when there is one. It passes one key
     * per existing line so the picker can recognise goods already on the bill.
     */
    private void startSelectGoodsActivity(String searchTextKey, boolean isLaunchSearch) {
        Intent intent = new Intent(InventoryBillActivity.this, SelectGoodsActivity.class);
        intent.putExtra("billType", Constants.BillType.INVENTORY.getValue());
        intent.putExtra("isLaunchSearch", isLaunchSearch);
        intent.putExtra("searchText", searchTextKey);
        if(mPresenter.getWareHouse() != null){
        	intent.putExtra("warehouseId", mPresenter.getWareHouse().getId());
        }
        ArrayList<String> idList = new ArrayList<>();
        // Key rule: goods id followed by the production date when strict-date mode is on and the
        // line's date state is 1, or when the date differs from the fixed default value. Otherwise
        // it is goods id followed by the text null. Example: id 12 with the default date and
        // strict mode off gives 12null; the same id with any other date gives 12 followed by that
        // date.
        if (mPresenter.getDetailList() != null && !mPresenter.getDetailList().isEmpty()) {
            boolean openAllBillStrictDate = SaleBillService.isOpenAllBillStrictDate();
            for (InventoryBillDetail detail : mPresenter.getDetailList()) {
                if (detail != null) {
                	 if((openAllBillStrictDate && detail.getProductDateState() == 1) || !"1970-01-01".equals(detail.getProductionDate())){
                		 idList.add(detail.getGoodID() + detail.getProductionDate());
                	 }else{
                		 idList.add(detail.getGoodID() + "null");
                	 }
                }
            }
        }
        intent.putExtra("KEY_ADDED_DETAIL_LIST", idList);
        intent.putExtra("KEY_STOCK_CHECK_BILL", mPresenter.getStockCheckBill());
        InventoryBillActivity.this.startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
    }

    /**
     * The layout is set before super.onCreate, so the base class's onCreate already runs with this
     * content view in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inventory_layout);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // -1 is the fallback when no intentType was put. Any value other than BillSummary,
        // including that fallback, takes the new-count branch.
        int intentType = intent.getIntExtra("intentType", -1);
        // init only binds views and sets up the list, and it never touches mPresenter, so it can
        // run before either branch creates the presenter.
        init();
        // 查看盘点单
        if (Constants.IntentType.BillSummary.getValue() == intentType) {
            // -1 is the default returned when the intent carries no bill id. In that case the
            // method returns with no presenter created.
            Long billID = intent.getLongExtra(KEY_BILL_ID, -1L);
            if (billID == null || billID == -1L) {
                return;
            }
            // No initView call follows in this branch, so adapters and button listeners are wired
            // only when initView is invoked later through the View interface.
            mPresenter = new InventoryBillPresenter(this, billID);
        } else {
            // add  盘点单
            Warehouse warehouse = (Warehouse)intent.getSerializableExtra(KEY_WAREHOUSE);
            // A new count cannot proceed without a warehouse, so the screen closes.
            if (warehouse == null) {
                finish();
                return;
            }
            ArrayList<InventoryBillDetail> billList = (ArrayList<InventoryBillDetail>)intent
                .getSerializableExtra(KEY_DETAIL_LIST);
            StockCheckBill stockCheckBill = (StockCheckBill)intent.getSerializableExtra(KEY_STOCKCHECKTBILL);
            mPresenter = new InventoryBillPresenter(this, warehouse, stockCheckBill, billList);
            initView();
        }
    }

    /**
     * Binds the views and the list layout that both onCreate branches need, independent of any
     * bill data.
     */
    private void init() {
        TextView titleTextView = (TextView)findViewById(R.id.navbar_title_text);
        mBackBtn = (TextView)findViewById(R.id.navbar_back_btn);
        mInventoryWareHouse = (TextView)findViewById(R.id.inventory_warehouse);
        mRecyClerView = (RecyclerView)findViewById(R.id.lv_inventory_goods);
        mKeepBtn = (TextView)findViewById(R.id.keepBtn);
        mCancelBtn = (TextView)findViewById(R.id.cancelBtn);
        mSubmitBtn = (TextView)findViewById(R.id.submit_btn);
        mInventoryChooseView = findViewById(R.id.inventory_choose_good_item);

        // recycleview LayoutManager
        mRecyClerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mSumShowText = (TextView)findViewById(R.id.sum_num);
        initDecoration();
        titleTextView.setText(R.string.inventory_bill);
    }

    /**
     * Wires everything that depends on the presenter. The adapter is handed the presenter's own
     * detail list and the presenter itself, so the rows show the same objects that keep and submit
     * work on.
     */
    @Override
    public void initView() {
        mAdapter = new InventoryBillAdapter(this, mPresenter.isShowStockNum(), mPresenter.getDetailList(), mPresenter);
        // rightMore and rightBtn are inherited title-bar views: the first becomes the print
        // button, the second the filter button.
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setBackgroundResource(R.drawable.print_title);
        rightMore.setOnClickListener(mRightMoreListener);
        mRecyClerView.setAdapter(mAdapter);
        mBackBtn.setOnClickListener(mOnBackListener);
        mSubmitBtn.setOnClickListener(mSubmitBtnListener);
        mKeepBtn.setOnClickListener(mKeepBtnListener);
        mCancelBtn.setOnClickListener(mCancelBtnListener);
        // Copies rightBtn's current layout params only to add a 5-pixel left margin, leaving the
        // rest of its layout unchanged.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.rightBtn.getLayoutParams());
        params.leftMargin = 5;
        rightBtn.setLayoutParams(params);
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setText(R.string.text_home_all);
        rightBtn.setOnClickListener(mFilterListener);
        mInventoryWareHouse.setText(mPresenter.getWareHouseName());
        initChooseItemView(mInventoryChooseView);
        updateSumData();
        updateBottomLayout();
        mAdapter.setOnItemClickListener(onItemClickListener);
    }

    private View.OnClickListener mOnBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showBackDialog();
        }
    };
    
    
    /**
     * Sends the system back key through the same confirmation as the title-bar back button, so
     * back does not close the screen directly.
     */
    @Override
    public void onBackPressed() {
    	showBackDialog();
    }

    private View.OnClickListener mChooseGoodListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startSelectGoodsActivity("", false);
        }
    };

    private View.OnClickListener mScanListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without camera permission it only requests it. onRequestPermissionsResult handles a
            // refusal alone, so after a grant the user taps scan again to start the scanner.
            if (ActivityCompat.checkSelfPermission(InventoryBillActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(InventoryBillActivity.this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
            } else {
                toZBarCodeCaptureActivity();
            }
        }
    };

    private View.OnClickListener mKeepBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Keep checks the network first, then the start-and-keep right, then that at least one
            // line exists, and only after all three does it ask for confirmation.
            if(!Utils.checkNetWork(InventoryBillActivity.this)){
                showToast(R.string.msg_net_iserr3);
                return;
            }
            if(RightManger.getInstance(InventoryBillActivity.this).hasInventoryStartAndKeepRight()){
                if (mPresenter.isDetailListEmpty()) {
                    showToast(R.string.msg_input_add_goods_movebill);
                } else {
                    showKeepSureDialog();
                }
            }else{
                showToast(R.string.no_keep_inventory_right);
            }

        }
    };

    private View.OnClickListener mCancelBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Give up needs only its own right and asks for confirmation even when the bill has no
            // lines.
            if(RightManger.getInstance(InventoryBillActivity.this).hasInventoryGiveUpRight()){
                showGiveUpSureDialog();
            }else{
                showToast(R.string.no_give_up_inventory_right);
            }

        }
    };

    private View.OnClickListener mSubmitBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Submit checks the approve right and then that the list is not empty before asking
            // for confirmation.
            if(RightManger.getInstance(InventoryBillActivity.this).hasInventoryApproveRight()){
                if (mPresenter.isDetailListEmpty()) {
                    showToast(R.string.msg_input_add_goods_movebill);
                } else {
                    showCompleteSureDialog();
                }
            }else{
                showToast(R.string.no_appprove_inventory_right);
            }

        }
    };

    private View.OnClickListener mFilterListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showTitlePop(v);
        }
    };
    private View.OnClickListener mRightMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Printing is gated by its own right; the presenter decides when startPrint is called
        	// back.
        	if(RightManger.getInstance(InventoryBillActivity.this).hasInventoryPrintRight()){
        		mPresenter.onPrintClick();
        	}else{
        		showToast(R.string.no_print_inventory_right);
        	}

        }
    };
    /**
     * Shows the All / Not counted / Counted popup. The tapped item is matched by its title text
     * against the same string resources, so the three titles must stay distinct.
     */
    private void showTitlePop(View v) {

        TitleChartPopup titleChartPopup = new TitleChartPopup(InventoryBillActivity.this, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        titleChartPopup.addAction(new ActionItem(this, getString(R.string.text_home_all)));
        titleChartPopup.addAction(new ActionItem(this, getString(R.string.not_inventory)));
        titleChartPopup.addAction(new ActionItem(this, getString(R.string.inventoried)));
        titleChartPopup.show(v, -100, 20);
        titleChartPopup.setItemOnClickListener(new OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
            	ArrayList<InventoryBillDetail> list = null;
            	if (item.mTitle.equals(getString(R.string.text_home_all))) {
            		list = mPresenter.getFilter("ALL");
            	} else if (item.mTitle.equals(getString(R.string.not_inventory))) {
            		list = mPresenter.getFilter("NOT_INVENTORY");
            	} else if (item.mTitle.equals(getString(R.string.inventoried))) {
            		list = mPresenter.getFilter("INVENTORIED");
            	} 
                // The adapter gets the presenter's filtered list while the presenter keeps the
                // full list, so the totals text still counts every line.
                mAdapter.setData(list);
                InventoryBillActivity.this.rightBtn.setText(item.mTitle);
                InventoryBillActivity.this.rightBtn.setTag(-1);

            }
        });

    }

    /**
     * Counts the lines flagged as counted and fills the summary with total, counted and remaining.
     * Example: 10 lines with 7 counted shows 10, 7 and 3. With no lines the text is hidden as
     * INVISIBLE, which keeps its space in the layout.
     */
    @Override
    public void updateSumData() {
        if (mPresenter.getDetailList() != null && !mPresenter.getDetailList().isEmpty()) {
            mSumShowText.setVisibility(View.VISIBLE);
            int count = 0;
            for (InventoryBillDetail detail : mPresenter.getDetailList()) {
                if (detail != null && detail.isInventoried()) {
                    count++;
                }
            }
            mSumShowText.setText(getResources().getString(R.string.inventory_data, mPresenter.getDetailList().size() + "",
                count + "", mPresenter.getDetailList().size() - count + ""));
            return;
        }
        mSumShowText.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Disables and greys out keep and submit while the bill has no lines, and re-enables them
     * otherwise; it is re-run after every change to the list.
     */
    private void updateBottomLayout(){
        if (mPresenter.isDetailListEmpty()) {
        	mKeepBtn.setEnabled(false);
        	mKeepBtn.setTextColor(getResources().getColor(R.color.txt_back_gray));
        	mSubmitBtn.setEnabled(false);
            mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.txt_back_gray));
            mSubmitBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
        	mKeepBtn.setEnabled(true);
        	mKeepBtn.setTextColor(getResources().getColor(R.color.btn_back_ground));
        	mSubmitBtn.setEnabled(true);
            mSubmitBtn.setBackgroundColor(getResources().getColor(R.color.btn_back_ground));
            mSubmitBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }
    
    /**
     * Builds the print manager from the presenter's print bill and stock-visibility flag on the
     * first call only, then starts printing.
     */
    @Override
    public void startPrint() {
        if (mInventoryPrintManager == null)
            mInventoryPrintManager = new InventoryPrintManager(this, mPresenter.getPrintStockCheckBill(),mPresenter.isShowStockNum());
        mInventoryPrintManager.startPrint();
        
    }
    
    private void initDecoration() {
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line_2));
        mRecyClerView.addItemDecoration(decoration);
    }


    /**
     * Hooks the choose and scan areas of the add-goods strip to their listeners.
     */
    private View initChooseItemView(View view) {
        LinearLayout chooseLayout = (LinearLayout)view.findViewById(R.id.choose_layout);
        LinearLayout scanLayout = (LinearLayout)view.findViewById(R.id.scan_layout);
        chooseLayout.setOnClickListener(mChooseGoodListener);
        scanLayout.setOnClickListener(mScanListener);
        return view;
    }

    @Override
    public void showTips(String message) {
        showToast(message);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    /**
     * Opens the delete confirmation for one row. The isFinishing check keeps a dialog from being
     * shown on a screen that is closing.
     */
    @Override
    public void showDeleteItemDialog(int position) {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            return;
        }
        mDeleteDialog = DialogUtils.showDeleteGoodDialog(this, new DeleteFilter(position));
        if (mDeleteDialog != null&&!isFinishing()) {
            mDeleteDialog.show();
            DialogUtils.setDilogHeight(this,mDeleteDialog, 0.29f);
        }
    }

    /**
     * The set-default right flag and the presenter are handed to the dialog, so its buttons can
     * act on the presenter directly.
     */
    @Override
    public void showNoCompleteInventoryDialog(int count) {
        if (mNoticeNotInventoryDialog != null && mNoticeNotInventoryDialog.isShowing()) {
            return;
        }
        mNoticeNotInventoryDialog = DialogUtils.showNotCompleteInventoryDialog(this, count,RightManger.getInstance(this).isButtonRight_SetDefault(),
             mPresenter);
        if (mNoticeNotInventoryDialog != null&&!isFinishing()) {
            mNoticeNotInventoryDialog.show();
            DialogUtils.setDilogHeight(this,mNoticeNotInventoryDialog, 0.40f);
        }
    }
    
    @Override
    public void dismissNoCompleteInventoryDialog() {
        if (mNoticeNotInventoryDialog != null && mNoticeNotInventoryDialog.isShowing()) {
            mNoticeNotInventoryDialog.dismiss();
        }
    }

    /**
     * An empty message falls back to the generic network error. Unlike cancel and complete, a keep
     * leaves the screen open even when it succeeds.
     */
    @Override
    public void showKeepDone(String msg) {
    	if(StringUtils.isEmpty(msg)){
    		showToast(R.string.msg_net_iserr);
    	}else{
    		showToast(msg);
    	}
    }

    @Override
    public void showCancleDone(boolean isSuc, String msg) {
    	if(StringUtils.isEmpty(msg)){
    		showToast(R.string.msg_net_iserr);
    	}else{
    		showToast(msg);
    	}
    	if(isSuc){
    		finish();
    	}
    }

    @Override
    public void showCompleteDone(boolean isSuc, String msg) {
    	if(StringUtils.isEmpty(msg)){
    		showToast(R.string.msg_net_iserr);
    	}else{
    		showToast(msg);
    	}
    	if(isSuc){
    		finish();
    	}
    }
    
    /**
     * Lists the goods whose stock check came back; confirming calls completeInventory on the
     * presenter.
     */
    @Override
    public void showStockCheckDialog(List<InventoryGoodsCheck> list) {
        if (mStockCheckDialog != null && mStockCheckDialog.isShowing()) {
            return;
        }
        mStockCheckDialog = DialogUtils.getStockCheckGoodsDialog(this, list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.completeInventory();
            }
        });
        if (mStockCheckDialog != null&&!isFinishing()) {
        	mStockCheckDialog.show();
            DialogUtils.setDilogHeight(this,mStockCheckDialog, 0.50f);
        }
    }
    
    /**
     * A failed load closes the screen after the toast, because without bill data there is nothing
     * to show.
     */
    @Override
    public void showGetBillInfoFail(String msg) {
    	if(StringUtils.isEmpty(msg)){
    		showToast(R.string.msg_net_iserr);
    	}else{
    		showToast(msg);
    	}
    	finish();
    }
    
    /**
     * The adapter exists only after initView, so a presenter callback that arrives earlier is
     * ignored.
     */
    @Override
    public void notifyDataChanged(){
        if(mAdapter != null){
        	mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSetDefailFail() {
        showToast(R.string.has_nagetive);
    }
    
    @Override
    public void startNewActivityForResult(Object obj) {

    }

    @Override
    public void startNewActivity(int actionType, Object obj) {

    }

    /**
     * This and the next method use the same DialogUtils builder and differ only in the message
     * asking the user to delete or change the listed goods.
     */
    @Override
    public void showGoodsDeletedDialog(List<InventoryGoodsCheck> goodsList) {
        if (mDeleteGoodsDialog != null && mDeleteGoodsDialog.isShowing()) {
            return;
        }
        mDeleteGoodsDialog = DialogUtils.getDeleteGoodsDialog(this, goodsList,getString(R.string.please_delete_the_goods));
        if (mDeleteGoodsDialog != null&&!isFinishing()) {
        	mDeleteGoodsDialog.show();
            DialogUtils.setDilogHeight(this,mDeleteGoodsDialog, 0.50f);
        }
    }
    
    @Override
    public void showGoodsChangeDialog(List<InventoryGoodsCheck> goodsList) {
        if (mChangeGoodsDialog != null && mChangeGoodsDialog.isShowing()) {
            return;
        }
        mChangeGoodsDialog = DialogUtils.getDeleteGoodsDialog(this, goodsList,getString(R.string.please_change_the_goods));
        if (mChangeGoodsDialog != null&&!isFinishing()) {
        	mChangeGoodsDialog.show();
            DialogUtils.setDilogHeight(this,mChangeGoodsDialog, 0.50f);
        }
    }


    /**
     * Click handler for the delete confirmation that remembers the row position taken when the
     * dialog was opened.
     */
    private class DeleteFilter implements View.OnClickListener {

        private int position;

        private DeleteFilter(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The row is removed from the adapter by position, then from the presenter by object,
            // because the adapter may be showing a filtered list whose positions differ from the
            // full list. Removing by object works whether or not both lists are the same instance.
            // An out-of-range position still refreshes the totals and buttons and closes the
            // dialog.
            if (position > -1 && position < mAdapter.getItemCount()) {
            	InventoryBillDetail data = mAdapter.getItemByPostion(position);
                mAdapter.removeData(position);
                if(data != null){
                	mPresenter.getDetailList().remove(data);
                }
                mAdapter.notifyDataSetChanged();
            }
            updateSumData();
            updateBottomLayout();
            mDeleteDialog.dismiss();
        }
    }

    /**
     * Handles three kinds of results: new lines from the picker or the single-match edit screen, a
     * scanned code, and an edited single line. Every path ends with updateBottomLayout, so keep
     * and submit follow the new line count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker may answer with either GOODS_RESULTCODE or RESULT_OK; both are accepted, but
        // only when the result carries data.
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && (resultCode == Constants.GOODS_RESULTCODE || resultCode == RESULT_OK)) {
            ArrayList<InventoryBillDetail> list = (ArrayList<InventoryBillDetail>)data.getSerializableExtra("KEY_DETAIL_LIST");
            // When the intent holds no list, the lines are taken from the static
            // DataValue.inventoryBillList, which is cleared right after reading so a later result
            // cannot pick up the same lines again.
            if (list == null || list.isEmpty()) {
                list = DataValue.inventoryBillList;
                DataValue.inventoryBillList = null;
            }

            if (list != null && !list.isEmpty()) {
                // New lines are appended to the full list, then the adapter is reset to the
                // presenter's default filter list so the new rows appear.
                mPresenter.getDetailList().addAll(list);
                mAdapter.setData(mPresenter.getDefaultFilterList());
                mAdapter.notifyDataSetChanged();
            }
            updateSumData();
        } else if (CameraHelper.isScanResult(requestCode,resultCode)) {
        	String result = CameraHelper.getScanResult(data);
            if(result != null){
            	processSearchOnScanedCodeEvent(result);
            }
        }else if(data != null && REQUEST_CODE_MODIFY_SINGLE_GOODS == requestCode && resultCode == RESULT_OK){
        	ArrayList<InventoryBillDetail> list = (ArrayList<InventoryBillDetail>)data.getSerializableExtra("KEY_DETAIL_LIST");
            if (list == null || list.isEmpty()) {
                list = DataValue.inventoryBillList;
                DataValue.inventoryBillList = null;
            }
            // The edited line was recorded by the item click listener. A returned line takes its
            // index, so a line at position 3 is replaced at position 3. With no record, the new
            // line goes to the front. The record is cleared afterwards so the next edit starts
            // fresh.
            InventoryBillDetail modifyInventoryDetail = mPresenter.getModifyInventoryDetail();
            if(list != null && !list.isEmpty()){
                if(modifyInventoryDetail != null){
                    int index = mPresenter.getDetailList().indexOf(modifyInventoryDetail);
                    mPresenter.getDetailList().remove(modifyInventoryDetail);
                    mPresenter.getDetailList().add(index, list.get(0));
                }else{
                    mPresenter.getDetailList().add(0, list.get(0));
                }
                mPresenter.setModifyInventoryDetail(null);
                mAdapter.setData(mPresenter.getDefaultFilterList());
                mAdapter.notifyDataSetChanged();
                updateSumData();
            }else{
                // If the edit screen returned no line, the edited line is removed from the bill.
                mPresenter.getDetailList().remove(modifyInventoryDetail);
                mAdapter.setData(mPresenter.getDefaultFilterList());
                mAdapter.notifyDataSetChanged();
                updateSumData();
            }
        }
        updateBottomLayout();
    }
    
    /**
     * Marks the search as coming from a scan, which is the only case where an unknown code offers
     * to create a goods file.
     */
    private void processSearchOnScanedCodeEvent(String searchText){
        processSearch(searchText, SCANEDCODE_EVENT);
    }

    /**
     * Kept as fields so that the cancel button's listener can reach the dialog it belongs to.
     */
    private AlertDialog.Builder builderAddGoods;
    private AlertDialog dialogAddGoods;
    /**
     *  search impl
     * @param searchText
     * @param event
     */
    private void processSearch(final String searchText, final int event) {
        String newSearchText = searchText;
        if (searchText == null) {
            newSearchText = "";
        }

        if (StringUtils.isBlank(newSearchText)) {
            newSearchText = "";
        }

        if (StringUtils.isEmpty(newSearchText)) {
            startSelectGoodsActivity(newSearchText, false);
        } else {
            // 根据关键字找到对应类别下的商品
            new SelectGoodsService(this, new SelectGoodsService.Datacomplete() {

                @Override
                public void onDatacomplete(List<Goods> listGoods) {
                    // Keeps a result that arrives while the screen is closing from opening dialogs
                    // or starting activities.
                    if (isFinishing())
                        return;

                    if ((listGoods == null || listGoods.size() == 0) && SCANEDCODE_EVENT == event) {
                        AllRights.getInstance();
						if (RightManger.hasDocProduct()) {
							builderAddGoods = new AlertDialog.Builder(InventoryBillActivity.this);
							// 设置取消按钮
							builderAddGoods.setNegativeButton(R.string.text_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											dialogAddGoods.dismiss();
										}
									});
							builderAddGoods.setPositiveButton(R.string.text_sure,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(InventoryBillActivity.this,
													ViewGoodsFilesActivity.class);
											startActivity(intent);
										}
									});
							builderAddGoods.setMessage(getString(R.string.msg_to_add_googs, searchText));
							dialogAddGoods = builderAddGoods.create();
							dialogAddGoods.show();
							// 更改button字体颜色
							dialogAddGoods.getButton(DialogInterface.BUTTON_POSITIVE)
									.setTextColor(ContextCompat.getColor(InventoryBillActivity.this, R.color.titleback));
							dialogAddGoods.getButton(DialogInterface.BUTTON_NEGATIVE)
									.setTextColor(ContextCompat.getColor(InventoryBillActivity.this, R.color.titleback));
						} else{
							showTips(getString(R.string.msg_noright_addgoodfile, searchText));
						}
                        return;
                    } else if (listGoods == null || listGoods.size() == 0) {
                        showToast(R.string.text_search_goods_data_empty);
                        return;
                    }

                    if (1 == listGoods.size()) {
                    	// The direct edit is started only when a warehouse is set; otherwise a
                    	// single match does nothing. Unlike the picker path, these keys always
                    	// join the goods id and the production date.
                    	if(mPresenter.getWareHouse() != null){
                    		ArrayList<String> idList = new ArrayList<>();
                    		if (mPresenter.getDetailList() != null && !mPresenter.getDetailList().isEmpty()) {
                                for (InventoryBillDetail detail : mPresenter.getDetailList()) {
                                    if (detail != null) {
                                        idList.add(detail.getGoodID()+detail.getProductionDate());
                                    }
                                }
                            }
                    		// The matched goods are passed to the edit screen through the static
                    		// DataValue.jsonString as Gson JSON, not through the intent.
                    		DataValue.jsonString = new Gson().toJson(listGoods);
							Intent intent = ModifyInventoryDetailActivity.getIntent(InventoryBillActivity.this, null,
									mPresenter.getWareHouse().getId(), idList, mPresenter.getStockCheckBill());
                            // Uses GOODS_REQUESTCODE, so the returned line is appended by the add
                            // branch of onActivityResult rather than replacing an existing line.
                            InventoryBillActivity.this.startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
                        }
                    } else {
                        startSelectGoodsActivity(searchText, true);
                    }
                }
            }).getLoclData(newSearchText, "shortName asc");
        }

    }

    /**
     * The confirm button closes the screen. Passing null for the other button leaves its behaviour
     * to DialogUtils.
     */
    private void showBackDialog() {
        DialogUtils.showCustomerDialog(this, "确认返回吗?", getString(R.string.inventory_notice_content),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
    }

    /**
     * The dialog is dismissed before onKeepClick, so the presenter's loading or result dialogs are
     * not covered by it. The give-up and submit confirmations below follow the same order.
     */
    private void showKeepSureDialog() {
        if (mKeepDialog != null && mKeepDialog.isShowing()) {
            return;
        }
        mKeepDialog = DialogUtils.showMakeSureThingDialog(this, getString(R.string.sure_to_do_something, getString(R.string.text_save)),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	mKeepDialog.dismiss();
                	mPresenter.onKeepClick();
                }
            });
        if (mKeepDialog != null&&!isFinishing()) {
            mKeepDialog.show();
            DialogUtils.setDilogHeight(this,mKeepDialog, 0.32f);
        }
    }

    private void showGiveUpSureDialog() {
        if (mGiveUpDialog != null && mGiveUpDialog.isShowing()) {
            return;
        }
        mGiveUpDialog = DialogUtils.showMakeSureThingDialog(this, getString(R.string.sure_to_do_something, getString(R.string.cancle_inventory)),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGiveUpDialog.dismiss();
                    mPresenter.onCancelClick();
                }
            });
        if (mGiveUpDialog != null&&!isFinishing()) {
        	mGiveUpDialog.show();
            DialogUtils.setDilogHeight(this,mGiveUpDialog, 0.32f);
        }
    }

    private void showCompleteSureDialog() {
        if (mCompleteDialog != null && mCompleteDialog.isShowing()) {
            return;
        }
        mCompleteDialog = DialogUtils.showMakeSureThingDialog(this, getString(R.string.sure_to_do_something, getString(R.string.submit_inventory)),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCompleteDialog.dismiss();
                    mPresenter.onCompleteClick();
                }
            });
        if (mCompleteDialog != null&&!isFinishing()) {
        	mCompleteDialog.show();
            DialogUtils.setDilogHeight(this,mCompleteDialog, 0.32f);
        }
    }

    /**
     * Only a refused camera request is handled, with an explanation dialog; a grant does nothing
     * here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == Constants.REQUEST_CAMERA) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                return;
            }
        }
    }

    /**
     * Dismisses every tracked dialog that is still showing, so none stays attached to the
     * destroyed activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
        if (mNoticeNotInventoryDialog != null && mNoticeNotInventoryDialog.isShowing()) {
        	mNoticeNotInventoryDialog.dismiss();
        }
        if (mKeepDialog != null && mKeepDialog.isShowing()) {
        	mKeepDialog.dismiss();
        }
        if (mGiveUpDialog != null && mGiveUpDialog.isShowing()) {
        	mGiveUpDialog.dismiss();
        }
        if (mCompleteDialog != null && mCompleteDialog.isShowing()) {
        	mCompleteDialog.dismiss();
        }
        if (mStockCheckDialog != null && mStockCheckDialog.isShowing()) {
        	mStockCheckDialog.dismiss();
        }
        if (mDeleteGoodsDialog != null && mDeleteGoodsDialog.isShowing()) {
        	mDeleteGoodsDialog.dismiss();
        }
        if (mChangeGoodsDialog != null && mChangeGoodsDialog.isShowing()) {
        	mChangeGoodsDialog.dismiss();
        }
    }

	/**
	 * Opens the single-line edit screen for a tapped row, passing keys for all the other lines so
	 * the edited goods and date can be checked against them.
	 */
	private InventoryBillAdapter.OnItemClickListener onItemClickListener = new InventoryBillAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, InventoryBillDetail detail) {
            ArrayList<String> idList = new ArrayList<>();
            if (mPresenter.getDetailList() != null && !mPresenter.getDetailList().isEmpty()) {
            	boolean openAllBillStrictDate = SaleBillService.isOpenAllBillStrictDate();
                for (InventoryBillDetail detail1 : mPresenter.getDetailList()) {
                    if (detail != null && detail1 != detail) {
                    	// Same key rule as in startSelectGoodsActivity, except the line being
                    	// edited is left out. This lets it keep its own id and date without
                    	// counting as a duplicate. The strict-date state and the date both come
                    	// from each other line.
                    	if((openAllBillStrictDate && detail1.getProductDateState() == 1) || !"1970-01-01".equals(detail1.getProductionDate())){
                    		idList.add(detail1.getGoodID()+detail1.getProductionDate());
                    	}else{
                    		idList.add(detail1.getGoodID()+"null");
                    	}
                    }
                }
            }
            // Recording the tapped line lets onActivityResult put the returned line at this line's
            // index.
            mPresenter.setModifyInventoryDetail(detail);
            Intent intent = ModifyInventoryDetailActivity.getIntent(InventoryBillActivity.this, mPresenter.getWareHouse().getId(),
                detail, idList, mPresenter.getStockCheckBill());
            startActivityForResult(intent, REQUEST_CODE_MODIFY_SINGLE_GOODS);
        }
    };
}
