/*
 * Sends stock reports to the server and makes local draft copies of existing reports for the
 * red-reversal flow. Red-dash and remark checks are forwarded to SaleBillService. addStockReport
 * strips unit fields from the report's details, posts the report, and tells a CommonHandler the
 * outcome with ADDSTOCKREPORT_OK, ADDSTOCKREPORT_ERROR or Integer.MIN_VALUE. copyOnRedDashed
 * clones a report and its details through a JSON round trip, resets ids, state, times, bill number
 * and uuid, and inserts the result as the local draft. It refuses when a draft with details
 * already exists. A single instance, created on the first getInstance call, holds both DAOs.
 */
package com.calnoren.saas.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.StockReportDao;
import com.calnoren.saas.dao.StockReportDetailDao;
import com.calnoren.saas.pojo.server.StockReport;
import com.calnoren.saas.pojo.server.StockReportDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class StockReportService {
    private static StockReportService mInstance;

    private StockReportDao stockReportDao;

    private StockReportDetailDao stockReportDetailDao;

    /**
     * Put into msg.what by addStockReport. Integer.MIN_VALUE is used when the request never
     * reaches a server reply.
     */
    public static final int ADDSTOCKREPORT_OK = 1;

    public static final int ADDSTOCKREPORT_ERROR = 2;

    /**
     * The DAO session must exist before the first getInstance call.
     */
    private StockReportService() {
        stockReportDao = DaoSessionUtil.getDaoSession().getStockReportDao();
        stockReportDetailDao = DaoSessionUtil.getDaoSession().getStockReportDetailDao();
    }

    public static StockReportService getInstance() {
        if (mInstance == null) {
            mInstance = new StockReportService();
        }
        return mInstance;
    }


    /**
     * Integer.MIN_VALUE is sent when offline or when the request fails on the network.
     */
    public void addStockReport(StockReport report, final CommonHandler cHandler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            msg.what = Integer.MIN_VALUE;
            cHandler.sendMessage(msg);
            return;
        }
        // Strips the unit fields in place on the caller's report before it is handed to the post,
        // so the caller's object loses them too.
        removeGossip(report);
        HttpUtils.post(Api.ACTION.ADDSTOCKREPORT, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
            }

            @Override
            public void onFailure(Call request, Exception e) {
                Message msg = Message.obtain();
                msg.what = Integer.MIN_VALUE;
                cHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp resultRsp) {
                // The finally block sends this message exactly once. msg.what starts from the
                // result flag, and the info text is attached only when it is non-empty.
                Message msg = Message.obtain();
                try {
                    if (resultRsp.isResult())
                        msg.what = ADDSTOCKREPORT_OK;
                    else
                        msg.what = ADDSTOCKREPORT_ERROR;

                    String info = resultRsp.getInfo();
                    if (StringUtils.isNotEmpty(info)) {
                        msg.obj = info;
                    }
                    // retData must be a JSONObject with an "id". A null or non-object retData, or
                    // a missing id, throws, and the catch turns the reply into ERROR even when the
                    // server reported success. A missing currTime becomes "".
                    JSONObject retData = (JSONObject) resultRsp.getRetData();
                    String currTime = JsonUtils.getString(retData, "currTime", "");
                    Long serId = retData.getLong("id");
                    Bundle bundle = new Bundle();
                    bundle.putString("currTime", currTime);
                    bundle.putLong("id", serId);
                    msg.setData(bundle);
                } catch (Exception e) {
                    // Any info already put in msg.obj stays and is sent with the ERROR code.
                    msg.what = ADDSTOCKREPORT_ERROR;
                } finally {
                    cHandler.sendMessage(msg);
                }
            }
        }, report);
    }

    /**
     * For each detail, clears the unit factors, the purchase units and every stock entry's units.
     * A null or empty detail list leaves the report unchanged.
     */
    private void removeGossip(StockReport report) {
        List<StockReportDetail> detail = report.getDetail();
        if (detail == null || detail.isEmpty()) {
            return;
        }
        for (StockReportDetail stockReportDetail : detail) {
            stockReportDetail.setUnitFactor(null);
            stockReportDetail.setMidUnitFactor(null);
            StockReportDetail.Purchase purchase = stockReportDetail.getPurchase();
            if (purchase != null) {
                purchase.setPkgUnit(null);
                purchase.setMidUnit(null);
                purchase.setBaseUnit(null);
            }
            List<StockReportDetail.Stock> stock = stockReportDetail.getStock();
            if (stock != null && !stock.isEmpty()) {
                removeGossip(stock);
            }
        }
    }

    private void removeGossip(List<StockReportDetail.Stock> stock) {
        for (StockReportDetail.Stock s : stock) {
            s.setBaseUnit(null);
            s.setMidUnit(null);
            s.setPkgUnit(null);
        }
    }

    /**
     * Returns false for null or empty details, or when the current draft already has detail rows.
     * Otherwise it replaces any draft with a copy of the report and its details and returns true.
     */
    public boolean copyOnRedDashed(int billType, StockReport stockReport, List<StockReportDetail> stockReportDetailList) {
        if (stockReportDetailList == null || stockReportDetailList.isEmpty())
            return false;
        if (hasDraftDetailList()) {
            return false;
        }
        stockReportDao.deleteDraft();
        // Works on clones so the report and list passed in stay unchanged while the copies are
        // reset.
        List<StockReportDetail> clone2 = cloneStockReportDetailList(stockReportDetailList);
        StockReport report = cloneStockReport(stockReport);
        retsetStockReport(report);
        // The report must be inserted before the details are reset. retsetStockReport set its id
        // to null, and only the insert gives it the id that retsetStockReportDetailList copies
        // into each detail.
        stockReportDao.insert(report);
        retsetStockReportDetailList(clone2, report);
        stockReportDetailDao.insertInTx(clone2);
        return true;
    }

    /**
     * reset 订单
     *
     * @param report
     */
    private void retsetStockReport(StockReport report) {
        // Clearing id and serid makes the copy a new local row with no server id. The copy also
        // gets redFlag 0, the current time as oper and submit time, DRAFT state, a fresh
        // stock-report bill number and a new uuid.
        if (report == null) {
            return;
        }
        report.setId(null);
        report.setRedFlag(0);
        report.setSerid(null);
        Date today = Utils.getTodayDate();
        report.setOperTime(Utils.parseDate(today, "yyyy-MM-dd HH:mm:ss"));
        report.setSubmitTime(Utils.parseDate(today, "yyyy-MM-dd HH:mm:ss"));
        report.setBillState(Constants.BillState.DRAFT.getValue());
        report.setBillNo(Utils.getSeq(Constants.BillType.STOCK_REPORT.getValue()));
        report.setUuid(Utils.getUUID());
    }

    /**
     * 对红冲前的订单进行Reset操作
     *
     * @param stockReportDetailList
     * @return void
     */
    private void retsetStockReportDetailList(List<StockReportDetail> stockReportDetailList,
                                             StockReport report) {
        if (report == null) {
            return;
        }
        if (stockReportDetailList == null || stockReportDetailList.isEmpty()) {
            return;
        }
        for (StockReportDetail reportDetail : stockReportDetailList) {
            reportDetail.setId(null);
            // report.getId() is only meaningful once the report has been inserted.
            reportDetail.setStockRportId(report.getId());
        }
    }

    /**
     * Returns null for null or empty input. copyOnRedDashed has already returned false in that
     * case.
     */
    private List<StockReportDetail> cloneStockReportDetailList(List<StockReportDetail> stockReportDetailList) {
        if (stockReportDetailList == null || stockReportDetailList.isEmpty()) {
            return null;
        }
        List<StockReportDetail> clone2 = new ArrayList<StockReportDetail>();
        for (StockReportDetail reportDetail : stockReportDetailList) {
            StockReportDetail clone = cloneStockReportDetail(reportDetail);
            clone2.add(clone);
        }
        return clone2;
    }

    /**
     * Makes a deep copy by serializing to JSON and reading it back. Only what survives that round
     * trip is copied.
     */
    private StockReport cloneStockReport(StockReport origin) {
        Type type = new TypeToken<StockReport>() {
        }.getType();
        String json = Utils.objToJson(origin);
        StockReport clone = (StockReport) Utils.jsonToObj(json, type);
        return clone;
    }

    public StockReportDetail cloneStockReportDetail(StockReportDetail origin) {
        @SuppressWarnings("serial")
        Type type = new TypeToken<StockReportDetail>() {
        }.getType();
        String json = Utils.objToJson(origin);
        StockReportDetail clone = (StockReportDetail) Utils.jsonToObj(json, StockReportDetail.class);
        return clone;
    }

    /**
     * True only when the first draft report has at least one detail row. With no draft report it
     * is false.
     */
    public boolean hasDraftDetailList() {
        StockReport report = getDraft();
        List<StockReportDetail> detailList = null;
        if (report != null)
            detailList = stockReportDetailDao.findByStockRportId(report.getId());
        return detailList != null && !detailList.isEmpty();
    }

    /**
     * Returns the first draft report the DAO returns, or null when there is none.
     */
    public StockReport getDraft() {
        List<StockReport> stockReportList = stockReportDao.findByBillState(Constants.BillState.DRAFT.getValue());
        return stockReportList == null || stockReportList.isEmpty() ? null : stockReportList.get(0);
    }

    /**
     * Delegates the remark check to SaleBillService.
     */
    public boolean isRedRemark(TextView tvRemark, Activity context) {

        return SaleBillService.getInstance().isRedRemark(tvRemark, context);

    }

    /**
     * Delegates to SaleBillService, which reports to the given handler.
     */
    public void redDash(Long serId, int billType, String rebackMark, final Handler handler) {
        SaleBillService.getInstance().redDash(serId, billType, rebackMark, handler);
    }
}
