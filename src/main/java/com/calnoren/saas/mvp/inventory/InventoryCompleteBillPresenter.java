/*
 * Loads one completed stock-check bill from the server as soon as it is constructed, using bill
 * type "PD". It converts each detail of the bill into a display row and looks up the bill's
 * warehouse through the local WarehouseDao. The view gets showLoading, then hideLoading, then
 * exactly one of initView or showGetBillInfoFail. The result arrives through a callback, so until
 * initView runs the getters return null, an empty name or an empty list.
 */
package com.calnoren.saas.mvp.inventory;

import com.google.gson.Gson;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.mvp.inventory.model.StockCheckBill;
import com.calnoren.saas.mvp.inventory.model.StockCheckBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public class InventoryCompleteBillPresenter implements InventoryCompleteBillContract.PresenterInterface{
    private static final String TAG = "InventoryBillPresenter";
    private InventoryCompleteBillContract.View mView;
    private WarehouseDao mWarehouseDao;

    /**
     * The request starts inside the constructor, so the view must already be able to handle
     * showLoading when it is passed in.
     */
    public InventoryCompleteBillPresenter(InventoryCompleteBillContract.View view,Long billID){
        mView = view;
        mWarehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
        getBillInfoByID(billID);
    }


    private Warehouse mCurWarehouse;
    private StockCheckBill mStockCheckBill;
    private ArrayList<InventoryBillDetail> mDetailList;// 盘点详情

    {
        // The instance initializer runs before the constructor body, so these nulls are in place
        // before the request is sent and never overwrite its results.
        mCurWarehouse = null;
        mStockCheckBill = null;
        mDetailList = null;
    }

    /**
     * 根据Id获取盘点单的详情
     * @param billId ID
     */
    public void getBillInfoByID(Long billId) {
        mView.showLoading();
        // TreeMap keeps the request parameters sorted by key.
        Map<String, String> params = new TreeMap<>();
        params.put("billType", "PD");
        params.put("billId", String.valueOf(billId));
        HttpUtils.post(Api.ACTION.GETBILLINFOBYID, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onError(Call call, Exception e) {
                // A network error hides the dialog and reports the failure with the generic text.
                mView.hideLoading();
                mView.showGetBillInfoFail("");
            }

            @Override
            public void onResponseBack(ResultRsp data) {
                // The loading dialog is hidden first, whichever branch handles the response.
                mView.hideLoading();
                // A null response gets the generic failure; a successful result whose data is not
                // a JSONObject falls through to the last branch.
                if(data == null){
                    mView.showGetBillInfoFail("");
                }else if (data.isResult() && (data.getRetData() instanceof JSONObject)) {
                    try{
                        // A missing "bill" object throws a JSONException, which the catch below
                        // turns into the generic failure.
                        JSONObject jsonObject =  ((JSONObject) data.getRetData()).getJSONObject(InventoryCompleteBillContract.BILL);
                        mStockCheckBill = new Gson().fromJson(jsonObject.toString(), StockCheckBill.class);
                        if(mStockCheckBill != null){
                            if(mStockCheckBill.getDetails()!=null){
                                for(StockCheckBillDetail detail : mStockCheckBill.getDetails()){
                                    InventoryBillDetail inventoryBillDetail = InventoryBillDetail.builderByStockBillDetail(detail);
                                    // getDetailList creates the list on first use, so rows are
                                    // appended to the same list the adapter is given later.
                                    getDetailList().add(inventoryBillDetail);
                                }

                            }
                            //给warehouse赋值
                            mCurWarehouse = mWarehouseDao.getWarehouse(mStockCheckBill.getWarehouseId());
                            // initView runs only after the bill, the rows and the warehouse are
                            // all assigned, because the view reads all three.
                            mView.initView();
                        }else{
                            mView.showGetBillInfoFail("");
                        }
                    }catch (Exception e){
                        // Any exception here, including one thrown while parsing or during the
                        // warehouse lookup, is reported without a server message.
                        mView.showGetBillInfoFail("");
                    }

                } else {
                    // Reached when the result flag is false or the data is not a JSONObject; the
                    // server's info text is passed on to the view.
                    mView.showGetBillInfoFail(data.getInfo());
                }
            }
        });
    }


    /**
     * Lazily created, so callers never get null, though the list stays empty until a bill has
     * loaded.
     */
    public ArrayList<InventoryBillDetail> getDetailList() {
        if (mDetailList == null) {
            mDetailList = new ArrayList<InventoryBillDetail>();
        }
        return mDetailList;
    }

    @Override
    public String getWareHouseName() {
        return mCurWarehouse == null ? "" : mCurWarehouse.getName();
    }

    @Override
    public boolean isShowStockNum() {
        // Without a local warehouse, the bill's own flag decides: null or any nonzero value shows
        // stock, and 0 hides it. With a warehouse, the SaleBillService rule for that warehouse
        // decides. If neither a bill nor a warehouse is present, the result is false.
        if(mCurWarehouse ==null && mStockCheckBill != null){
            return  mStockCheckBill.getOperStockReport() == null ||  mStockCheckBill.getOperStockReport() !=0;
        }else{
            return mCurWarehouse != null &&!(SaleBillService.getInstance().isHideStockNum(mCurWarehouse.getId()));

        }

    }

    @Override
    public Warehouse getWareHouse() {
        return mCurWarehouse;
    }

    @Override
    public StockCheckBill getStockCheckBill() {
        return mStockCheckBill;
    }


}
