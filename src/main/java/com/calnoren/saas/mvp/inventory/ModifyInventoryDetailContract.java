/*
 * Pairs ModifyInventoryDetailActivity with its presenter through two interfaces. The activity
 * calls PresenterInterface to load stock, confirm, delete or copy rows and read the detail list.
 * The presenter answers through View with stock results, dialogs and OK-button text. Protected
 * string constants are kept alongside for use in the same package.
 */
package com.calnoren.saas.mvp.inventory;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModifyInventoryDetailContract implements IMvpBaseContract {
    public interface PresenterInterface {
        /**
         * The activity binds this list to its adapter and counts it for the OK label.
         */
        ArrayList<InventoryBillDetail> getmInventoryBillDetailList();

        boolean isModify();

        void setModifyInventoryDetail(InventoryBillDetail modifyInventorDetail);

        boolean onOkBtnClick();

        boolean isShowStockNum();

        Double getQuantityByProduction(InventoryBillDetail detail);

        void onItemProductSelectClick(InventoryBillDetail detail, int pos);

        void startDeleteItem(int position);

        void onCopyClick();

        boolean containsGoods(String goodsId);

        void requestGoodsStock();

        void updateGoodsStock();

        Goods getGoodsByID(String goodsId);
    }

    public interface View extends IMVPBaseView {
        void onUpdateGoodsStockSuc();

        /**
         * desc may be empty; the activity then shows its generic network message and disables OK.
         */
        void onUdateGoodsStockFail(String desc);

        void showDeleteItemDialog(int position);

        void showDuplicateDialog(HashMap<Integer, InventoryBillDetail> addMap);

        void showProductListDialog(
                InventoryBillDetail detail, int pos,
                List<StockInfo> stockInfoList);

        void updateOkButTxt(int count);

    }

    protected static final String FROM = "from";

    protected static final String WAREHOUSE_ID = "warehouseId";

    protected static final String GOODSID = "goodsId";

    protected static final String CID = "cid";

    protected static final String WORKTIME = "workTime";
}
