/*
 * Displays a completed stock-check bill: header fields, a list of detail rows with a count footer,
 * and a print action in the title bar. The bill id reaches the screen through the intent built by
 * the static factory. onCreate binds the views and creates the presenter, which loads the bill and
 * calls back into initView, or into showGetBillInfoFail, which closes the screen. Printing
 * requires an inventory print permission; the print manager is created on the first permitted tap
 * and stopped in onStop.
 */
package com.calnoren.saas.mvp.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.inventory.model.InventoryPrintManager;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.right.RightManger;

public class InventoryCompleteSummaryActivity  extends BaseActivity implements InventoryCompleteBillContract.View{
    private static final String KEY_BILL_ID = "KEY_BILL_ID";
    private InventoryCompleteBillPresenter mPresenter;
    private TextView mWarehouseTxt;
    private TextView mTimeTxt;
    private TextView mWorkOprName;
    private TextView mApproveTxt;
    private TextView mBillNoTxt;
    private TextView mConnectBillNoTxt;
    private TextView mBackBtn;
    private ListView mListView;








    /**
     * Kept so that a repeated initFootView can remove the footer it added earlier.
     */
    View footView = null;



    /**
     * The id is stored as a serializable Long. A null id is read back in onCreate as the default
     * -1, so no bill is loaded.
     */
    public static Intent getInventoryFormBillSummaryActivityIntent(Context context, Long billID) {
        Intent intent = new Intent(context, InventoryCompleteSummaryActivity.class);

        Bundle arguments = new Bundle();
        arguments.putSerializable(KEY_BILL_ID, billID);
        intent.putExtras(arguments);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs; rightMore, used below, is inherited
        // from the base class.
        setContentView(R.layout.inventory_complete_summer_activity);
        super.onCreate(savedInstanceState);
        TextView titleText = (TextView) findViewById(R.id.navbar_title_text);

        mBackBtn = (TextView) findViewById(R.id.navbar_back_btn);
        mWarehouseTxt = (TextView) findViewById(R.id.wareHouseNameTxt);
        mTimeTxt = (TextView) findViewById(R.id.time_txt);
        mWorkOprName = (TextView) findViewById(R.id.workProName);
        mApproveTxt = (TextView) findViewById(R.id.approveName);
        mBillNoTxt = (TextView) findViewById(R.id.billNumTxt);
        mConnectBillNoTxt = (TextView) findViewById(R.id.connectBillNumTxt);
        mListView = (ListView) findViewById(R.id.list);
        rightMore.setVisibility(View.VISIBLE);
        // The listener is attached before the bill loads; it returns early while there is no
        // presenter.
        rightMore.setOnClickListener(mRightMoreListener);
        titleText.setText(R.string.inventory_bill);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // getLongExtra returns a primitive, so billId is never null and only the -1 default
        // matters. With no id, the screen stays empty and no presenter is created.
        Long billId = intent.getLongExtra(KEY_BILL_ID, -1l);
        if (billId == null || billId ==-1) {
            return;
        }

        mPresenter = new InventoryCompleteBillPresenter(this,billId);

    }


    @Override
    public void initView() {
        StockCheckBill bill = mPresenter.getStockCheckBill();
       // Guards against a callback with no bill loaded, for example when the presenter's lookup
       // left it unset.
       if(bill == null){
           return;
       }

        // Once data is present, the title-bar button switches to the print icon.
        rightMore.setBackgroundResource(R.drawable.print_title);
        rightMore.setOnClickListener(mRightMoreListener);

        mWarehouseTxt.setText(bill.getWarehouseName());

        // The work time is parsed with the minute pattern and formatted again with the day
        // pattern, so only the date part is shown.
        String workTime = Utils.parseDate(Utils.parseDateFormat(bill.getWorkTime(),"yyyy-MM-dd HH:mm"),"yyyy-MM-dd");

        mBackBtn.setOnClickListener(mOnBackListener);
        mTimeTxt.setText(workTime);
        mWorkOprName.setText(bill.getWorkOperName());
        mApproveTxt.setText(bill.getApproveOperName());
        mBillNoTxt.setText(bill.getBillNo());
        mConnectBillNoTxt.setText(bill.getStockAdjustBillNo());

        // The adapter shares the presenter's list instance, and the stock-number flag is read once
        // here.
        InventoryCompleteBillAdapter adapter = new InventoryCompleteBillAdapter(InventoryCompleteSummaryActivity.this,mPresenter.isShowStockNum(),mPresenter.getDetailList());
        mListView.setAdapter(adapter);
        initFootView();

    }



    private void initFootView() {
        // When there are no detail rows, no footer is added.
        if(mPresenter.getDetailList()!= null && mPresenter.getDetailList().size()>0){

            // Removing the previous footer first ensures a repeated initView leaves exactly one
            // footer.
            if(mListView.getFooterViewsCount()>0&&footView!=null){
                mListView.removeFooterView(footView);
            }

            footView = LayoutInflater.from(this).inflate(R.layout.inventory_footer_view,null,false);
            TextView sumTxt = (TextView) footView.findViewById(R.id.sum_txt);
            // The row count is inserted as a string into the inventory_complete_data format
            // resource, so 12 rows give that text with "12".
            sumTxt.setText(getResources().getString(R.string.inventory_complete_data,String.valueOf(mPresenter.getDetailList().size())));
            mListView.addFooterView(footView);
        }
    }


    private View.OnClickListener mOnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };



    private View.OnClickListener mRightMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

                // The presenter is null when the intent carried no bill id.
                if (mPresenter == null) {
                    return;
                }
                if (RightManger.getInstance(InventoryCompleteSummaryActivity.this).hasInventoryPrintRight()) {
                    // The manager is built once, with the bill and the stock-number flag as they
                    // are at the first permitted tap.
                    if (mInventoryPrintManager == null) {
                        mInventoryPrintManager = new InventoryPrintManager(InventoryCompleteSummaryActivity.this,
                                mPresenter.getStockCheckBill(), mPresenter.isShowStockNum());
                    }
                    mInventoryPrintManager.startPrint();
                } else {
                    showToast(R.string.no_print_inventory_right);
                }


        }
    };

    @Override
    public void showGetBillInfoFail(String message) {
        // An empty message falls back to the generic network error text. In every case the screen
        // then closes, because it has nothing to show.
        if(StringUtils.isEmpty(message)){
            showToast(R.string.msg_net_iserr);
        }else{
            showToast(message);
        }
        finish();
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
     * Tips and the navigation callbacks from the base view are left empty on this screen.
     */
    @Override
    public void showTips(String info) {

    }

    @Override
    public void startNewActivity(int dataType, Object data) {

    }

    @Override
    public void startNewActivityForResult(Object data) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This handles only the REQUEST_ENABLE_BT request: RESULT_OK shows the progress dialog,
        // and any other result closes the screen.
        if (requestCode == PrintSettingManager.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                this.showProgressDialog();
            } else {
                this.finish();
            }
        }
    }
    private InventoryPrintManager mInventoryPrintManager;


    @Override
    protected void onStop() {
        super.onStop();
        if (mInventoryPrintManager != null) {
            // Printing is stopped whenever the screen is no longer visible, and only if a print
            // was ever started.
            mInventoryPrintManager.stop();
        }
    }


}
