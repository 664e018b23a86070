/*
 * Declares the presenter and view interfaces for the inventory start screen. The presenter holds
 * the chosen warehouse and stock check bill and starts the inventory; the view receives the
 * warehouse name, a missing-warehouse notice and the start result.
 */
package com.calnoren.saas.mvp.inventory;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.pojo.server.Warehouse;

public class StartInventoryBillContract implements IMvpBaseContract {

    public interface PresenterInterface {
        void startInventory();

        void setChooseWarehouse(Warehouse wareHouse);

        Warehouse getWareHouse();

        StockCheckBill getStockCheckBill();

    }

    public interface View extends IMVPBaseView {
        void onStartInventorySuc();

        void onSelectWarehouse(String wareName);

        void onNoticeNoWareHouse();

        void onStartInventoryFail(String msg);

    }

}
