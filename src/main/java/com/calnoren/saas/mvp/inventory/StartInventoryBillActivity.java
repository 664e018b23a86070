/*
 * Starts a stock-check bill: the user picks a warehouse from a locally stored list, then taps
 * start. Start needs a network connection and the inventory start right before the presenter is
 * asked to begin. On onStartInventorySuc the activity opens SelectGoodsActivity for a result,
 * passing the bill type, the chosen warehouse id and the presenter's stock check bill. Whatever
 * comes back, onActivityResult opens the InventoryBillActivity summary with the warehouse and
 * bill, then finishes this screen.
 */
package com.calnoren.saas.mvp.inventory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.ui.SelectGoodsActivity;

import java.util.ArrayList;

public class StartInventoryBillActivity extends BaseActivity implements StartInventoryBillContract.View {

    private StartInventoryBillPresenter mPresenter;

    private TextView mWareHouseContentView;

    /********************************
     * 内部业务代码
     **********************************/
    private View.OnClickListener mStartInventoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Network is checked before the right, so offline users see the network message even
            // without the right; the outcome of startInventory arrives through onStartInventorySuc
            // or onStartInventoryFail.
            if (!Utils.checkNetWork(StartInventoryBillActivity.this)) {
                showToast(R.string.msg_net_iserr3);
                return;
            }
            if (RightManger.getInstance(StartInventoryBillActivity.this)
                    .hasInventoryStartAndKeepRight()) {
                mPresenter.startInventory();
            } else {
                showToast(R.string.no_start_inventory_right);
            }

        }
    };

    private View.OnClickListener mSelectWarehouseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectWarehouse();
        }
    };

    private View.OnClickListener mOnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StartInventoryBillActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_bill_start);
        mPresenter = new StartInventoryBillPresenter(this);
        initView();

    }

    /**
     * 开始选择商品
     */
    private void startSelectGoodsActivity() {
        // The extra names "billType", "warehouseId" and "KEY_STOCK_CHECK_BILL" are literal strings
        // here and must match what SelectGoodsActivity reads.
        Intent intent = new Intent(this, SelectGoodsActivity.class);
        intent.putExtra("billType", Constants.BillType.INVENTORY.getValue());

        // The warehouse id is added only when one has been chosen.
        if (mPresenter.getWareHouse() != null) {
            intent.putExtra("warehouseId", mPresenter.getWareHouse().getId());
        }
        intent.putExtra("KEY_STOCK_CHECK_BILL", mPresenter.getStockCheckBill());
        // The reply comes back to onActivityResult under Constants.GOODS_REQUESTCODE.
        startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
    }

    private void initView() {

        TextView tView = (TextView) this.findViewById(R.id.navbar_title_text);
        TextView backBtn = (TextView) this.findViewById(R.id.navbar_back_btn);
        View customLy = findViewById(R.id.inventory_item);

        mWareHouseContentView = (TextView) findViewById(R.id.item_content);
        TextView submitBtn = (TextView) this.findViewById(R.id.start_inventory);
        // The hint reuses the no-warehouse message string that onNoticeNoWareHouse shows.
        mWareHouseContentView.setHint(R.string.msg_salebill_error2);
        tView.setText(R.string.inventory_bill);
        submitBtn.setOnClickListener(mStartInventoryListener);

        // 选择仓库按钮监听器
        customLy.setOnClickListener(mSelectWarehouseListener);
        // 退出按钮监听器
        backBtn.setOnClickListener(mOnBackListener);

    }


    //选择仓库
    public void selectWarehouse() {
        // Each call builds a new StoreService on the local warehouse table; the listener is set
        // before the dialog opens, so a pick is forwarded to the presenter via setChooseWarehouse.
        WarehouseDao dao = DaoSessionUtil.getDaoSession().getWarehouseDao();
        StoreService storeService = new StoreService(this, dao);
        storeService.initSelectStoreDialog(1);

        storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {
            @Override
            public void getReturnObj(Warehouse warehouse) {
                mPresenter.setChooseWarehouse(warehouse);
            }
        });

        // Local warehouse data is loaded for the inventory bill type before the dialog is shown.
        storeService.getStoreLocalData(Constants.BillType.INVENTORY.getValue());
        // The dialog is shown before getButton is called, since an AlertDialog's buttons exist
        // only after show().
        storeService.getStroeAlertDialog().show();
        storeService.getStroeAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.titleback));
        storeService.getStroeAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
                ContextCompat.getColor(this, R.color.titleback));
    }


    /*************************************
     * MVP回调函数
     ***************************************/

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void onStartInventorySuc() {
        // Goods selection opens only after the presenter reports a started inventory.
        startSelectGoodsActivity();
    }

    @Override
    public void onSelectWarehouse(String wareName) {
        mWareHouseContentView.setText(wareName);
    }

    @Override
    public void onNoticeNoWareHouse() {
        showToast(R.string.msg_salebill_error2);
    }

    @Override
    public void onStartInventoryFail(String msg) {
        // An empty message falls back to the generic network text.
        if (StringUtils.isEmpty(msg)) {
            showToast(R.string.msg_net_iserr3);
        } else {
            showToast(msg);
        }

    }


    @Override
    public void showTips(String message) {
    }

    @Override
    public void startNewActivity(int actionType, Object obj) {
    }

    @Override
    public void startNewActivityForResult(Object object) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request code and result code with data reads the details; any other
        // return, including a cancelled selection, still opens the summary with null details.
        if (data != null && Constants.GOODS_REQUESTCODE == requestCode && resultCode == Constants.GOODS_RESULTCODE) {
            ArrayList<InventoryBillDetail> details = (ArrayList<InventoryBillDetail>) data.getSerializableExtra("KEY_DETAIL_LIST");
            // An empty list in the extra means the rows were passed through the static
            // DataValue.inventoryBillList, which is read here and then cleared.
            if (details == null || details.isEmpty()) {
                details = DataValue.inventoryBillList;
                DataValue.inventoryBillList = null;
            }
            startActivity(InventoryBillActivity.getInventoryBillSummaryActivityIntent(StartInventoryBillActivity.this, mPresenter.getWareHouse(), mPresenter.getStockCheckBill(), details));
            finish();
        } else {
            startActivity(InventoryBillActivity.getInventoryBillSummaryActivityIntent(StartInventoryBillActivity.this, mPresenter.getWareHouse(), mPresenter.getStockCheckBill(), null));
            finish();
        }
    }

}
