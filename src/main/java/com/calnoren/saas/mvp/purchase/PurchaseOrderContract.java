/*
 * Declares the contract between the purchase order screen's presenter and its view, plus string
 * keys for results and dialogs. The presenter loads suppliers, warehouses, goods, accounts and
 * bills, edits the detail list, and computes totals. It also saves bills locally and submits,
 * approves, syncs or red-flushes them. Some presenter calls return data directly, and others
 * report back through PurchaseOrderView callbacks such as list and total refreshes, the warehouse
 * dialog, and the success notices.
 */
package com.calnoren.saas.mvp.purchase;

import android.app.Activity;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.List;

/**
 * 采购单页面的的契约类，包含Presenter和View的接口
 *
 */
public interface PurchaseOrderContract extends IMvpBaseContract {

    // 等待结果返回 Key
    String RESULT_SUPPLERS = "RESULT_SUPPLERS";
    String RESULT_SUPPLER = "RESULT_SUPPLER";
    String SUPPLERID = "SUPPLERID";

    /**
     * Like the result keys, each constant's value is identical to its name.
     */
    String DAILOG_YOUHUI = "DAILOG_YOUHUI";
    String DAILOG_REMARK = "DAILOG_REMARK";
    String DAILOG_QIANKUANG = "DAILOG_QIANKUANG";
    String DAILOG_PAYTYPE = "DAILOG_PAYTYPE";
    String RESULT_PAYTYPE = "RESULT_PAYTYPE";

    String RESULT_WAREHOUSES = "RESULT_WAREHOUSES";

    /**
     * Void methods deliver their outcome through the view's callbacks, and the others return their
     * data to the caller directly.
     */
    interface PurchaseOrderPresenter {
         void loadSupplierAccount(Long supplierId);

         void loadSupplierList();

         void loadWareHouseList(String lastDatetime);

        /**
         * Loads the purchase bill with the given lid.
         *
         * @param lid object lid
         * @return Purchase bill object
         */
         PurchaseBill loadByLid(Long lid);

         List<Goods> loadGoodsBy(String lastDatetime);

         void addPurchaseDetailList(String supplierId, List<PurchaseBillDetail> goodsList);

        void deletePurchaseDetailByLid(List<PurchaseBillDetail> goodsList, PurchaseBillDetail item);

        Account loadCashAccount();

        List<Account> loadPayAccounts(String businessId);

         void updatePurchaseDetail(List<PurchaseBillDetail> goodsList, PurchaseBillDetail item);

         PurchaseBill dealAccountsData(PurchaseBill bill);

         void calculateStatisDatas(PurchaseBill purchaseBill);

        /**
         * 加载草稿单数据
         */
         PurchaseBill loadDraftBill(int type);

        /**
         * 审核
         */
         void apprvoePurchaseBill(PurchaseBill purchaseBill);

         void syncPurchaseBill(PurchaseBill purchaseBill);

        /**
         * 红冲采购单
         */
         void redFlushPurchaseBill(final int type, boolean isPrew, String msgId,
                                          final PurchaseBill fromBid);

         String loadFooterViewStatiDataByCalcu(List<PurchaseBillDetail> goodsList);

         void loadGoodPrice(String goodID, List<PurchaseBillDetail> goodsList);

         void copyPurchaseBillData(PurchaseBill bill);

         PurchaseBill initNewBill(int type);

         long insertOrReplaceBillDetail(PurchaseBillDetail purchaseBillDetail);

         long insertOrReplace(PurchaseBill billDetail);

         void submitPurchaseBillToServer(PurchaseBill purchaseBill);

         void clearPurchaseBillData(PurchaseBill purchaseBill);

         boolean isBillStateError(PurchaseBill purchaseBill);
    }

    interface PurchaseOrderView extends IMVPBaseView {
        /**
         * Carries the new detail list together with the position to highlight.
         */
        void updateListAdapterAndBtmStatis(List<PurchaseBillDetail> goodsList, int selectItem);

        /**
         * Receives both the formatted text and the numeric value of the discounted amount, along
         * with the cash account.
         */
        void resetViewStatistDatas(String amountAfterDiscountText, Double amountAfterDiscount, Account cashAcount);

        void onFinishThis();

        void updateViewsDataAfterSubmitSuccess(PurchaseBill newBill);

        /**
         * Its parameters mirror those of loadGoodPrice: a goods id and the detail list.
         */
        void updateGoodPriceResult(String goodsID, List<PurchaseBillDetail> goods);

        /**
         * Neither success callback carries data, so any changed bill state must reach the view
         * through other calls.
         */
        void onApproveSuccess();

        void onSyncSuccess();

        void showWarehousesDialog(List<Warehouse> warehouses);

        /**
         * Typed as Object, so the contract does not fix the supplier's class.
         */
        void updateTopViewAccount(Object supplier);

        Activity getActivity();
    }
}
