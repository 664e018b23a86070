/*
 * Answers, per action name, whether a request or response should be written to the disk log. Both
 * checks return true for every action, so the two static action tables filled below do not change
 * the answers.
 */
package com.calnoren.saas.commons.okhttp;

import android.util.ArrayMap;

public class ApiLogImpl implements ApiLog {
    /**
     * Action names mapped to 1, filled once in the static blocks; mApiReqLog holds a single
     * action.
     */
    private static ArrayMap<String, Object> mApiLog = new ArrayMap<>();
    private static ArrayMap<String, Object> mApiReqLog = new ArrayMap<>();

    static {
        mApiLog.put("addSaleBill", 1);
        mApiLog.put("addOrderSaleBill", 1);
        mApiLog.put("addPreOrderBill", 1);
        mApiLog.put("addConsumerVisitRecord", 1);
        mApiLog.put("getGoodsGuidePrice", 1);
        mApiLog.put("getGoodsPriceAndStock", 1);
        mApiLog.put("getGoodsPriceGrid", 1);
        mApiLog.put("getGoodProductionDate", 1);
        mApiLog.put("getStockMes", 1);
        mApiLog.put("addCustomer", 1);
        mApiLog.put("addGoods", 1);
        mApiLog.put("uploadFilesImage", 1);
        mApiLog.put("uploadAttendancePunchImage", 1);
    }

    static {
        mApiReqLog.put("getBillInfoById", 1);
    }

    public ApiLogImpl() {
    }

    @Override
    public boolean reqIsNeedWriteToDiskLog(String action) {
        return true;
    }

    @Override
    public boolean rspIsNeedWriteToDiskLog(String action) {
        return true;
    }
}
