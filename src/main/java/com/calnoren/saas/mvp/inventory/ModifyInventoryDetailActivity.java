/*
 * Edits the goods rows of a stock-check bill for one warehouse. onCreate reads the goods ids, the
 * warehouse, the stock check bill and an optional row under edit from the Intent, and builds
 * ModifyInventorPresenter. It then binds a RecyclerView adapter to the presenter's detail list and
 * requests current stock. The presenter reports back through the Contract View callbacks, which
 * refresh the list, relabel the OK button or open the delete, duplicate and production-date
 * dialogs. On OK the confirmed list goes back through the static DataValue.inventoryBillList,
 * which StartInventoryBillActivity reads and clears when the Intent list is empty.
 */
package com.calnoren.saas.mvp.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.DataValue;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModifyInventoryDetailActivity extends BaseActivity implements
        ModifyInventoryDetailContract.View {

    private static final String KEY_GOODS = "KEY_GOODS";

    private static final String KEY_WAREHOUSE = "KEY_WAREHOUSE";

    /**
     * Public keys are read by callers of this screen; KEY_DEL_DETAIL_LIST carries one
     * InventoryBillDetail, the last row deleted, not a list.
     */
    public static final String KEY_MODIFY_DETAIL = "KEY_MODIFY_DETAIL";

    public static final String KEY_ADDED_DETAIL_LIST = "KEY_ADDED_DETAIL_LIST";

    private static final String KEY_FROM_STARTINVENTORY = "KEY_FROM_STARTINVENTORY";

    public static final String KEY_DEL_DETAIL_LIST = "KEY_DEL_DETAIL_LIST";

    public static final String KEY_STOCK_CHECK_BILL = "KEY_STOCK_CHECK_BILL";
    public static final String KEY_DETAIL_LIST = "KEY_DETAIL_LIST";

    private ModifyInventoryDetailContract.PresenterInterface mPresenter;

    private TextView mOkBtn;

    /**
     * Each dialog field keeps the last dialog built, so a second request while it is still showing
     * is ignored.
     */
    private AlertDialog mDeleteDialog = null;

    private AlertDialog mDuplicateDialog = null;

    private AlertDialog mProductDateDialog = null;

    private ModifyInventoryAdapter modifyInventoryAdapter;

    /**
     * Returns null when warehouseId is null, so callers must check the result before starting it;
     * an empty goodsIdList makes onCreate fall back to DataValue.jsonString.
     */
    public static Intent getIntent(Context context, String goodsIdList, Long warehouseId, ArrayList<String> addedGoodsIds, StockCheckBill stockCheckBill) {
        if (warehouseId == null) {
            return null;
        }

        Intent intent = new Intent(context, ModifyInventoryDetailActivity.class);
        intent.putExtra(KEY_WAREHOUSE, warehouseId);
        intent.putExtra(KEY_GOODS, goodsIdList);
        intent.putExtra(KEY_STOCK_CHECK_BILL, stockCheckBill);
        intent.putExtra(KEY_ADDED_DETAIL_LIST, addedGoodsIds);
        return intent;
    }

    /**
     * Opens the screen to edit an existing row; unlike the other overload it does not reject a
     * null warehouseId, which onCreate then handles by finishing.
     */
    public static Intent getIntent(Context context, Long warehouseId, InventoryBillDetail modifySaleBillDetail,
                                   ArrayList<String> addedGoodsIds, StockCheckBill stockCheckBill) {
        Intent intent = new Intent(context, ModifyInventoryDetailActivity.class);
        intent.putExtra(KEY_WAREHOUSE, warehouseId);
        intent.putExtra(KEY_ADDED_DETAIL_LIST, addedGoodsIds);
        intent.putExtra(KEY_MODIFY_DETAIL, modifySaleBillDetail);
        intent.putExtra(KEY_STOCK_CHECK_BILL, stockCheckBill);
        intent.putExtra(KEY_FROM_STARTINVENTORY, false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_inventory_detail_layout);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String goodsIds = intent.getStringExtra(KEY_GOODS);

        // When the extra is empty the ids come from the static DataValue.jsonString, which is
        // cleared after reading so a later launch does not reuse them.
        if (StringUtils.isEmpty(goodsIds)) {
            goodsIds = DataValue.jsonString;
            DataValue.jsonString = null;
        }

        // The screen cannot work without a warehouse or a stock check bill; either one missing
        // ends the activity before any view is bound.
        Long warehouseId = (Long) intent.getSerializableExtra(KEY_WAREHOUSE);
        if (warehouseId == null) {
            finish();
            return;
        }
        InventoryBillDetail modifySaleBillDetail = (InventoryBillDetail) intent.getSerializableExtra(KEY_MODIFY_DETAIL);
        ArrayList<String> addedGoodsIds = (ArrayList<String>) intent.getSerializableExtra(KEY_ADDED_DETAIL_LIST);
        StockCheckBill stockCheckBill = (StockCheckBill) intent.getSerializableExtra(KEY_STOCK_CHECK_BILL);
        if (stockCheckBill == null) {
            finish();
            return;
        }
        // The presenter must exist before initView, which reads its detail list and
        // isShowStockNum; setModifyInventoryDetail runs first, so the adapter is created after the
        // edited row is applied.
        mPresenter = new ModifyInventorPresenter(this, goodsIds, warehouseId, addedGoodsIds, stockCheckBill);

        if (modifySaleBillDetail != null) {
            mPresenter.setModifyInventoryDetail(modifySaleBillDetail);
        }

        initView();

    }

    private void initView() {
        TextView titleView = (TextView) this.findViewById(R.id.navbar_title_text);
        TextView backBtn = (TextView) this.findViewById(R.id.navbar_back_btn);
        mOkBtn = (TextView) this.findViewById(R.id.okBtn);
        RecyclerView goodsList = (RecyclerView) this.findViewById(R.id.lv_inventory_goods);


        titleView.setText(R.string.inventory_stock_title);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        goodsList.setLayoutManager(layoutManager);
        // The adapter gets the presenter's list and the presenter itself, so row actions go
        // through the presenter and the row count is read back from
        // mPresenter.getmInventoryBillDetailList().
        modifyInventoryAdapter = new ModifyInventoryAdapter(this, mPresenter.isShowStockNum(), mPresenter.getmInventoryBillDetailList(), mPresenter);
        goodsList.setAdapter(modifyInventoryAdapter);

        // The label shows the row count; for example, three rows give the ok_with_num text
        // formatted with "3".
        mOkBtn.setText(getResources().getString(R.string.ok_with_num,
                String.valueOf(mPresenter.getmInventoryBillDetailList().size())));
        mOkBtn.setOnClickListener(mOKBtnListener);

        backBtn.setOnClickListener(mOnBackListener);

        // Stock is requested last, after mOkBtn is assigned, because updateGoodsStock may disable
        // that button.
        updateGoodsStock();

    }

    private View.OnClickListener mOKBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pulling focus onto the button takes it away from any row input before the presenter
            // checks the list.
            v.setFocusable(true);
            v.requestFocusFromTouch();
            boolean result = mPresenter.onOkBtnClick();
            if (result) {
                Intent intent = new Intent();
                // The list travels in the static field, while the Intent carries an empty list
                // under KEY_DETAIL_LIST; the receiver treats that empty list as the signal to read
                // DataValue.inventoryBillList.
                DataValue.inventoryBillList = mPresenter.getmInventoryBillDetailList();

                intent.putExtra(KEY_DETAIL_LIST, new ArrayList<InventoryBillDetail>());
                ModifyInventoryDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                ModifyInventoryDetailActivity.this.finish();
            }
        }
    };

    private View.OnClickListener mOnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModifyInventoryDetailActivity.this.finish();
        }
    };

    private void updateGoodsStock() {
        // Without a network no stock is requested and OK is disabled, so the list cannot be
        // confirmed from this screen.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            mOkBtn.setEnabled(false);
            return;
        }
        // The progress dialog shown here is dismissed by onUpdateGoodsStockSuc or by
        // onUdateGoodsStockFail.
        showProgressDialog();
        mPresenter.requestGoodsStock();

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


    @Override
    public void onUpdateGoodsStockSuc() {
        dismissProgressDialog();
        // Refreshes every row so that the stock figures held by the presenter appear.
        if (modifyInventoryAdapter != null) {
            modifyInventoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startNewActivity(int actionType, Object obj) {

    }

    @Override
    public void startNewActivityForResult(Object object) {

    }


    @Override
    public void onUdateGoodsStockFail(String desc) {
        dismissProgressDialog();
        // An empty description falls back to the generic network message; in both cases OK is
        // disabled, as in the offline case.
        if (StringUtils.isEmpty(desc)) {
            showToast(R.string.msg_net_iserr);
        } else {
            showToast(desc);
        }
        mOkBtn.setEnabled(false);


    }

    @Override
    public void showDeleteItemDialog(final int position) {
        // A delete dialog already on screen absorbs repeated taps.
        if (mDeleteDialog != null) {
            if (mDeleteDialog.isShowing()) {
                return;
            }

        }

        mDeleteDialog = DialogUtils.showDeleteGoodDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is checked again on confirm, because the list can change between
                // opening the dialog and pressing the button.
                if (position < 0 || position >= mPresenter.getmInventoryBillDetailList()
                        .size()) {
                    return;
                }
                // The row is fetched before removal so that it can be returned if it was the last
                // one.
                InventoryBillDetail detail = mPresenter.getmInventoryBillDetailList()
                        .get(position);
                modifyInventoryAdapter.removeData(position);
                modifyInventoryAdapter.notifyDataSetChanged();
                // Emptying the list closes the screen: in modify mode the removed row goes back
                // under KEY_DEL_DETAIL_LIST with RESULT_OK; otherwise the screen finishes with no
                // result.
                if (mPresenter.getmInventoryBillDetailList().size() <= 0) {
                    if (mPresenter.isModify()) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_DEL_DETAIL_LIST, detail);
                        ModifyInventoryDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                        ModifyInventoryDetailActivity.this.finish();
                    } else {
                        ModifyInventoryDetailActivity.this.finish();
                    }
                } else {
                    mOkBtn.setText(getResources().getString(R.string.ok_with_num,
                            String.valueOf(mPresenter.getmInventoryBillDetailList().size())));
                }
                mDeleteDialog.dismiss();
            }
        });
        // A null dialog or a finishing activity skips show().
        if (mDeleteDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        mDeleteDialog.show();
        DialogUtils.setDilogHeight(this, mDeleteDialog, 0.29f);
    }

    @Override
    public void showDuplicateDialog(HashMap<Integer, InventoryBillDetail> addMap) {
        if (mDuplicateDialog != null) {
            if (mDuplicateDialog.isShowing()) {
                return;
            }

        }

        mDuplicateDialog = DialogUtils.getDuplicateGoodsDialog(this, addMap);
        if (mDuplicateDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        mDuplicateDialog.show();
        DialogUtils.setDilogHeight(this, mDuplicateDialog, 0.5f);
    }

    @Override
    public void showProductListDialog(final InventoryBillDetail detail, final int pos, final List<StockInfo> stockInfoList) {
        if (mProductDateDialog != null) {
            if (mProductDateDialog.isShowing()) {
                return;
            }

        }

        // The listener captures detail and pos, so a selection updates that exact row.
        mProductDateDialog = DialogUtils.getProductDateGoodsDialog(this, stockInfoList, mPresenter.isShowStockNum(), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long keyId) {
                if (position >= 0 && position < stockInfoList.size()) {
                    StockInfo goodsProductDate = stockInfoList.get(position);
                    if (goodsProductDate != null) {
                        // A row whose display date equals the lable_productdate_item string stores
                        // the fixed date 1970-01-01 and keeps the label as input text; any other
                        // row stores its display date and uses getDisplayProductionDate2 as input
                        // text.
                        if (getString(R.string.lable_productdate_item)
                                .equals(goodsProductDate.getDisplayProductionDate())) {
                            detail.setProductionDate("1970-01-01");
                            detail.setProductionDateInputStr(goodsProductDate
                                    .getDisplayProductionDate());
                        } else {
                            detail.setProductionDate(goodsProductDate
                                    .getDisplayProductionDate());
                            detail.setProductionDateInputStr(goodsProductDate
                                    .getDisplayProductionDate2());
                        }
                        // The row's quantity comes from the chosen stock entry, and
                        // notifyItemChanged redraws only position pos.
                        detail.setProductQuantity(goodsProductDate.getQuantity());
                        modifyInventoryAdapter.notifyItemChanged(pos);
                    }
                }
                // The dialog closes on any tap, including an out-of-range or null entry that
                // changed nothing.
                mProductDateDialog.dismiss();
            }
        });
        if (mProductDateDialog == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        mProductDateDialog.show();
        DialogUtils.setDilogHeight(this, mProductDateDialog, 0.5f);
    }

    @Override
    public void updateOkButTxt(int count) {
        // Counts above zero show ok_with_num; for example, 5 gives the label formatted with "5".
        // Zero or less falls back to plain text_sure.
        if (count > 0) {
            mOkBtn.setText(getResources().getString(R.string.ok_with_num,
                    String.valueOf(count)));
        } else {
            mOkBtn.setText(this.getResources().getString(R.string.text_sure));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open delete dialog is dismissed when the activity is destroyed.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
    }
}
