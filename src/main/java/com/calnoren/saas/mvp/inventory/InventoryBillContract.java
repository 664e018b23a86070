/*
 * Groups the presenter and view interfaces of the inventory bill screen under one class that
 * implements IMvpBaseContract, along with string constants for those classes. The presenter
 * exposes the bill, warehouse and detail list and takes the user's actions, such as save,
 * complete, print, cancel and delete. The view has callbacks for showing the results of those
 * actions. InventoryBillAdapter calls only startDeleteItem on the presenter.
 */
package com.calnoren.saas.mvp.inventory;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.InventoryGoodsCheck;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.ArrayList;
import java.util.List;

public class InventoryBillContract implements IMvpBaseContract {
    /**
     * Key strings and code strings for the inventory bill classes; BILLID and the three filter
     * names are public and the rest are package-visible.
     */
    protected static final String BILLTYPE = "billType";
    protected static final String WORKTIME = "workTime";
    protected static final String SEQ = "seq";
    protected static final String BILL = "bill";
    public static final String BILLID = "billId";
    protected static final String WAREHOUSE_ID = "warehouseId";
    protected static final String GOODSID = "goodsId";
    protected static final String GOODSNAME = "goodsName";
    protected static final String GOODSIDLIST = "goodsIdList";
    public static final String INVENTORIED = "INVENTORIED";
    /**
     * These two codes are kept as strings and can be compared with response codes as text.
     */
    protected static final String GOODS_DELETED_CODE = "110010";
    protected static final String GOODS_CHANGE_CODE = "110009";
    public static final String ALL = "ALL";
    public static final String NOT_INVENTORY = "NOT_INVENTORY";

    public interface PresenterInterface {

        boolean isShowStockNum();

        Warehouse getWareHouse();

        String getWareHouseName();

        /**
         * Takes a filter name as a String and returns a list of details.
         */
        ArrayList<InventoryBillDetail> getFilter(String filterName);

        ArrayList<InventoryBillDetail> getDefaultFilterList();

        StockCheckBill getStockCheckBill();

        /**
         * Called by the adapter's delete button with the position the row was bound at.
         */
        void startDeleteItem(int position);

        boolean isDetailListEmpty();

        ArrayList<InventoryBillDetail> getDetailList();

        void setModifyInventoryDetail(InventoryBillDetail detail);

        InventoryBillDetail getModifyInventoryDetail();

        void onChooseSetDefault();

        void onKeepClick();

        StockCheckBill getPrintStockCheckBill();

        void onCompleteClick();

        void onPrintClick();

        void onChooseNothing();

        void onChooseSetZero();

        void completeInventory();

        void onCancelClick();
    }

    /**
     * Uses the name View, which hides android.view.View inside this contract; code that needs both
     * must name one of them in full.
     */
    public interface View extends IMVPBaseView {

        void initView();

        void notifyDataChanged();

        void showGetBillInfoFail(String message);

        void showKeepDone(String message);

        void startPrint();

        void showCompleteDone(boolean isSuccess, String message);

        void showSetDefailFail();

        void updateSumData();

        void showStockCheckDialog(List<InventoryGoodsCheck> inventoryGoodsChecks);

        void showGoodsChangeDialog(List<InventoryGoodsCheck> inventoryGoodsChecks);

        void showGoodsDeletedDialog(List<InventoryGoodsCheck> inventoryGoodsChecks);

        /**
         * Takes the same row position that the presenter gets in startDeleteItem.
         */
        void showDeleteItemDialog(int position);

        void showNoCompleteInventoryDialog(int count);

        void dismissNoCompleteInventoryDialog();

        void showCancleDone(boolean isSuccess, String message);
    }

}
