/*
 * Drives the screen that starts a new stock-check bill for a chosen warehouse. setChooseWarehouse
 * stores the warehouse and shows its name. startInventory refuses to run until a warehouse is set,
 * then posts the warehouse id to the start-stock-check action. On success, the stockCheck object
 * inside the response data is parsed with Gson into mStockCheckBill, which getStockCheckBill
 * returns after the view gets onStartInventorySuc.
 */
package com.calnoren.saas.mvp.inventory;

import com.google.gson.Gson;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.pojo.server.Warehouse;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description ：新增盘点单
 */
public class StartInventoryBillPresenter implements StartInventoryBillContract.PresenterInterface {
    private static final String TAG = "StartInventoryBillPresenter";
    // 仓库id
    private static final String WAREHOUSE_ID = "warehouseId";
    // 盘点单详情
    private static final String STOCK_CHECK = "stockCheck";
    /**
     * Set once in the constructor; it receives every loading, selection and result callback.
     */
    private StartInventoryBillContract.View mView;
    /**
     * Stays null until setChooseWarehouse gets a non-null warehouse, which is why startInventory
     * checks it.
     */
    private Warehouse mCurWarehouse = null;
    // 盘点单
    private StockCheckBill mStockCheckBill;

    public StartInventoryBillPresenter(StartInventoryBillContract.View view) {
        mView = view;
    }

    @Override
    public void startInventory() {
        // With no warehouse chosen no request is sent, and the view is asked to prompt for one.
        if (mCurWarehouse == null) {
            mView.onNoticeNoWareHouse();
            return;
        }

        // Both request callbacks hide this loading indicator again.
        mView.showLoading();
        startInventoryRequest();

    }

    @Override
    public void setChooseWarehouse(Warehouse warehouse) {
        // A null choice is ignored, so the previous selection and the shown name stay as they
        // were.
        if (warehouse == null) {
            return;
        }

        mCurWarehouse = warehouse;
        mView.onSelectWarehouse(warehouse.getName());
    }

    @Override
    public Warehouse getWareHouse() {
        return mCurWarehouse;
    }

    @Override
    public StockCheckBill getStockCheckBill() {
        return mStockCheckBill;
    }

    private void startInventoryRequest() {
        // The request carries only one parameter, the warehouse id as a string.
        Map<String, String> requestMap = new TreeMap<>();
        requestMap.put(WAREHOUSE_ID, String.valueOf(mCurWarehouse.getId()));
        HttpUtils.post(Api.ACTION.STARTSTOCKCHECK, requestMap, new MainCallBack(MainApplication.getContext()) {

            @Override
            public void onError(Call call, Exception e) {
                mView.hideLoading();
                // Network failures report an empty message to the view.
                mView.onStartInventoryFail("");
            }

            @Override
            public void onResponseBack(ResultRsp resultRsp) {
                // Hidden before any branch, so a parsing exception below still leaves the
                // indicator hidden.
                mView.hideLoading();
                try {
                    if (resultRsp.isResult()) {
                        // A successful result without a JSON object as data is treated as a
                        // failure.
                        if (resultRsp.getRetData() == null || !(resultRsp.getRetData() instanceof JSONObject)) {
                            mView.onStartInventoryFail("");
                            return;
                        }

                        // JSONObject.get throws when stockCheck is absent, and the cast throws if
                        // it is not an object; both land in the catch below.
                        Object objStockCheckJsonObj = ((JSONObject)resultRsp.getRetData()).get(STOCK_CHECK);
                        mStockCheckBill =
                            new Gson().fromJson(((JSONObject)objStockCheckJsonObj).toString(), StockCheckBill.class);
                        if (mStockCheckBill != null) {
                            mView.onStartInventorySuc();
                        } else {
                            mView.onStartInventoryFail("");
                        }

                    } else {
                        // A server-side refusal passes the server's info text to the view.
                        mView.onStartInventoryFail(resultRsp.getInfo());
                    }
                } catch (Exception e) {
                    // Parsing errors are only logged here.
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        });
    }

}
