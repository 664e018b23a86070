/*
 * Defines the contract between the completed stock-check bill screen and its presenter, plus the
 * string keys and filter values shared within the package. The view shows and hides loading,
 * builds its UI once data is ready, and reports load failures. The presenter exposes the loaded
 * bill, its detail rows, its warehouse and whether stock numbers may be shown.
 */
package com.calnoren.saas.mvp.inventory;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.ArrayList;

public class InventoryCompleteBillContract implements IMvpBaseContract {
    protected static final String WAREHOUSE_ID = "warehouseId";
    protected static final String WORKTIME = "workTime";
    protected static final String SEQ = "seq";
    protected static final String GOODSID = "goodsId";
    protected static final String GOODSNAME = "goodsName";
    protected static final String BILL = "bill";
    protected static final String GOODSIDLIST = "goodsIdList";
    /**
     * Unlike the protected keys above, this one is public, so classes outside the package can use
     * it.
     */
    public static final String BILLID = "billId";
    /**
     * 仅显示已盘点
     */
    public static final String INVENTORIED = "INVENTORIED";
    /**
     * 显示所有
     */
    public static final String ALL = "ALL";
    /**
     * 显示未盘点
     */
    public static final String NOT_INVENTORY = "NOT_INVENTORY";


    public interface View extends IMVPBaseView {
        /**
         * 初始化UI界面.
         */
        void initView();

        /**
         * Receives the server's message, or an empty string when there is none; the activity below
         * shows a generic text for empty input and then closes itself.
         */
        void showGetBillInfoFail(String message);
    }

    public interface PresenterInterface {


        String getWareHouseName();

        /**
         * Decides whether stock quantities may be displayed; the activity passes it to both the
         * list adapter and the print manager.
         */
        boolean isShowStockNum();
        Warehouse getWareHouse();

        ArrayList<InventoryBillDetail> getDetailList();

        StockCheckBill getStockCheckBill();




    }
}
