/*
 * Singleton service that posts requests through HttpUtils for bill lists, bill details, goods,
 * consumers, salesmen, stock, brands, areas and purchase prices, parses the JSON replies into app
 * objects, and reports each outcome to the caller's Handler as a Message whose what field is one
 * of the codes declared here. It also rebuilds per-bill-type warehouse lists from the user's
 * cached warehouses or the local warehouse table on every getter call. Other parts purge old
 * submitted local bills inside one SQLite transaction, convert quantities and prices between base,
 * mid and package units, and manage downloaded print header and footer images whose url and update
 * time are kept in local key-value storage. Many network methods first check connectivity and post
 * Integer.MIN_VALUE when offline. getGoodsPrices, getGoodsById and getConsumerById also arm
 * listnerTimeout, which races the reply through the done and timeout flags of the same
 * CommonHandler.
 */
package com.calnoren.saas.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.almevio.library.utils.TaskExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.common.utils.BuglyPostException;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.RouteDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.pojo.DeliverAndSignEntity;
import com.calnoren.saas.pojo.GoodsStock;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.ExpenditureBill;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsStockReq;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.pojo.server.PushBillDetail;
import com.calnoren.saas.pojo.server.Route;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务逻辑的公共服务类。
 */
public class CommonService {

    /**
     * Log tag for the purge and getBillInfoFromServer logging; most other log calls in this class
     * pass the literal class name instead.
     */
    private static final String TAG = "CommonService";
    /**
     * Milliseconds handed to listnerTimeout by getGoodsPrices, getGoodsById and getConsumerById;
     * it is public and not final, so assigning it changes the timeout of every later call of those
     * three methods.
     */
    public static int TIMEOUT = 3000;
    /**
     * Today-summary type ids from 1 to 10; they match the values returned by getTodaySummaryTypeId
     * and the cases of getTodaySummaryType, so changing one number here means changing both
     * mappings.
     */
    public static final int XSSK = 1;// 销售收款

    public static final int THK = 2;// 退货款

    public static final int XSSP = 3;// 销售商品

    public static final int THSP = 4;// 退货商品

    public static final int ZSSP = 5;// 赠送商品

    public static final int SQK = 6;// 赊欠款

    public static final int YSK = 7;// 应收款

    public static final int XSTHSK = 10;//销退收款

    public static final int FYZC = 8;

    public static final int SDHK = 9;

    /**
     * Message what codes posted to caller handlers. Several values overlap with the summary ids
     * above and with each other across requests, so a handler must know which request it issued to
     * read a code correctly.
     */
    public static final int GETSALESMANLIST_OK = 1;

    public static final int GETSALESMANLIST_ERROR = 2;

    public static final int GETBILLLISTBYTYPE_OK = 3;

    public static final int GETBILLLISTBYTYPE_ERROR = 4;

    public static final int GETBILLINFO_OK = 5;

    public static final int GETBILLINFO_ERROR = 6;

    /**
     * Posted by getBillInfoFromServer when the server reports success but the reply has no "bill"
     * object; the value -1 is also what getConsumerById posts for server error code 110011.
     */
    public static final int GETBILLINFO_DELETE = -1;

    public static final int GETGOODSPRICES_OK = 7;

    public static final int GETGOODSPRICES_ERROR = 8;

    public static final int GETGOODSBYID_OK = 9;

    public static final int GETGOODSBYID_ERROR = 10;

    public static final int GETCONSUMERBYID_OK = 11;

    public static final int GETCONSUMERBYID_ERROR = 12;

    public static final int GET_TODAYSUMMARY_DETAIL_FINISH = 13;

    public static final int GETGOODSSTOCK_SUCCESS = 14;

    public static final int GETGOODSSTOCK_FAIL = 15;

    public static final int GETMOVEBYSTOCK_SUCCESS = 16;

    public static final int GETMOVEBYSTOCK_FAIL = 17;

    public static final int GETTOPNGOODS_OK = 18;

    public static final int GETTOPNGOODS_ERROR = 19;

    public static final int GETSTOCKQUANTITYBYONE_OK = 20;

    public static final int GETSTOCKQUANTITYBYONE_ERROR = 21;
    public static final int GETCONSUMERDISABLEDTIP_OK = 22;

    public static final int GETCONSUMERDISABLEDTIP_ERROR = 23;

    public static final int GETAREALIST_OK = 30;

    public static final int GETAREALIST_ERROR = 31;

    public static final int DELETE_BILL_OK = 35;

    public static final int NETWORK_ERROR = 37;

    public static final int GET_INSPECTION_OK = 42;

    public static final int GET_INSPECTION_FAIL = 43;

    public static final int DELETE_BILL_FAIL = 36;

    public static final int GETRIGHTS_OK = 40;

    public static final int GETRIGHTS_ERROR = 41;

    public static final int GET_PURCHASEPRICE_SUCC = 65;

    public static final int GET_PURCHASEPRICE_FAIL = 66;

    /**
     * Posted before any request is sent when a required argument or the user's company cid is
     * missing; GET_SERVERINFO_TIMEOUT below is posted only by listnerTimeout.
     */
    public static final int GET_SERVERINFO_PARAMS_ERROR = 99999;//参数错误

    public static final int GET_SERVERINFO_TIMEOUT = 100000; //异常或者超时

    /**
     * Same literal keys that setLocalOnConsummerFiles writes the source and target class names
     * under.
     */
    public final static String SOURCE_ACTIVITY = "sourceActivity";

    public final static String TARGET_ACTIVITY = "targetActivity";

    public final static int pageSize = 20;

    /**
     * Per-bill-type warehouse choices. loadWarehouseOnOffline reassigns all of these on every
     * getter call, and removeWarehouseByBill clears them in place first, so a list obtained from
     * an earlier getter can be emptied by a later call.
     */
    private List<Warehouse> salebillWarehouses = new ArrayList<>();

    private List<Warehouse> rejectbillWarehouses = new ArrayList<>();

    private List<Warehouse> orderbillWarehouses = new ArrayList<>();

    private List<Warehouse> rejectorderbillWarehouses = new ArrayList<>();

    private List<Warehouse> movebillWarehouses = new ArrayList<>();

    private List<Warehouse> queryWarehouses = new ArrayList<>();

    private List<Warehouse> inventorybillWarehouses = new ArrayList<>();

    /**
     * Null until the first getter call; afterwards it holds either a copy of the user's cached
     * warehouses or, when that is empty, the list returned by warehouseDao.loadAll.
     */
    private List<Warehouse> warehouseList = null;

    private AccountDao accountDao;

    private WarehouseDao warehouseDao;

    private RouteDao routeDao;

    private GoodsDao mGoodsDao;

    /**
     * Shared Gson that reads dates as "yyyy-MM-dd HH:mm:ss"; parsePushBill, parseMoveBillResult,
     * parsePayAdvanceResult, parsePurchaseOrderResult and getPurchasePriceFromServer build a plain
     * Gson instead, which does not carry this date format.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Lazily created by getInstance on its first call and kept for the life of the process.
     */
    private static CommonService mInstance;

    /**
     * Takes its four DAOs from the shared DaoSession, so DaoSessionUtil must be ready before the
     * first getInstance call.
     */
    private CommonService() {
        accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
        warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
        routeDao = DaoSessionUtil.getDaoSession().getRouteDao();
        mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
    }

    /**
     * Creates the instance on first use with a plain null check and returns the same object on
     * every later call.
     */
    public static CommonService getInstance() {
        if (mInstance == null) {
            mInstance = new CommonService();
        }
        return mInstance;
    }

    /**
     * 删除上月之前已提交状态的单据及其明细
     */
    public void deletePreMonthBillData(Handler handler) {

        // Deletes every submitted sale bill, move bill and stock report older than the cutoff,
        // together with their detail rows, as one transaction. The handler receives exactly one
        // message from the finally block: what 1000 when all statements ran, 999 when any of them
        // threw.
        Log.i(TAG, "deletePreMonthBillData");
        // Works directly on the DaoSession's SQLite database rather than through the DAOs, so DAO
        // caches are not told about the removed rows.
        SQLiteDatabase db = DaoSessionUtil.getDaoSession().getDatabase();
        Message msg = new Message();
        Cursor cursor = null;
        try {
            List<String> list = new ArrayList<>();
            // Cutoff string derived from Utils.getPreMonthDate; SQLite compares it with WORKTIME
            // and SUBMITTIME using <, so it must be in the same format those columns are stored
            // in.
            String date = Utils.parseDate2(Utils.getPreMonthDate());
            // The transaction starts before the first query, so the three header deletes and three
            // detail deletes commit together or, if anything throws, are rolled back by
            // endTransaction in the finally block.
            db.beginTransaction();
            // Header ids are collected before the header rows are deleted, because the detail rows
            // are matched by those ids afterwards and could no longer be found once the headers
            // are gone.
            cursor = db.rawQuery(
                    "select LID from T_SALEBILL where WORKTIME < ? and state=?",
                    new String[] {
                            date, String.valueOf(Constants.BillState.SUBMIT.getValue())});
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            // Closed before the cursor variable is reused for the next query; the finally block
            // only sees the last cursor, so earlier ones must be closed here.
            cursor.close();

            // Deletes only when at least one header matched, which also keeps the IN clause from
            // being built as an empty "()".
            if (list.size() > 0) {
                db.execSQL("delete from T_SALEBILL where WORKTIME < ? and state=?",
                        new String[] {date, String.valueOf(Constants.BillState.SUBMIT.getValue())
                        });
                // Builds a comma-separated IN list from the collected ids; for ids 12 and 15 the
                // statement becomes "delete from T_SALEBILLDETAIL where LBILLID in (12,15)".
                String where = "where LBILLID in (";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        where += list.get(i);
                    } else {
                        where += "," + list.get(i);
                    }
                }
                where += ")";
                db.execSQL("delete from T_SALEBILLDETAIL " + where);
            }

            // Same three steps for move bills; their detail rows point to the header through
            // BILLID rather than LBILLID.
            List<String> list2 = new ArrayList<>();
            cursor = db.rawQuery("select LID from T_MOVEBILL where WORKTIME < ? and state=?",
                    new String[] {
                            date, String.valueOf(Constants.BillState.SUBMIT.getValue())});
            while (cursor.moveToNext()) {
                list2.add(cursor.getString(0));
            }
            cursor.close();

            if (list2.size() > 0) {
                db.execSQL("delete from T_MOVEBILL where WORKTIME < ? and state=?",
                        new String[] {date, String.valueOf(Constants.BillState.SUBMIT.getValue())
                        });
                String where = "where BILLID in (";
                for (int i = 0; i < list2.size(); i++) {
                    if (i == 0) {
                        where += list2.get(i);
                    } else {
                        where += "," + list2.get(i);
                    }
                }
                where += ")";
                db.execSQL("delete from T_MOVEBILLDETAIL " + where);
            }

            // Stock reports use other column names: ID as key, SUBMITTIME as time and BILLSTATE as
            // state, with details linked through STOCKRPORTID.
            List<String> list3 = new ArrayList<>();
            cursor = db.rawQuery("select ID from T_STOCK_REPORT where SUBMITTIME < ? and BILLSTATE=?",
                    new String[] {
                            date, String.valueOf(Constants.BillState.SUBMIT.getValue())});
            while (cursor.moveToNext()) {
                list3.add(cursor.getString(0));
            }
            cursor.close();

            if (list3.size() > 0) {
                db.execSQL("delete from T_STOCK_REPORT where SUBMITTIME < ? and BILLSTATE=?",
                        new String[] {date, String.valueOf(Constants.BillState.SUBMIT.getValue())
                        });
                // The leading space in this clause is needed because the table name on the delete
                // below is concatenated without a trailing space.
                String where = " where STOCKRPORTID in (";
                for (int i = 0; i < list3.size(); i++) {
                    if (i == 0) {
                        where += list3.get(i);
                    } else {
                        where += "," + list3.get(i);
                    }
                }
                where += ")";
                db.execSQL("delete from T_STOCK_REPORT_DETAIL" + where);
            }

            // Reached only when every statement above succeeded; without it endTransaction would
            // roll all deletes back.
            db.setTransactionSuccessful();
            msg.what = 1000;
        } catch (Exception e) {
            // Any exception lands here, so the transaction ends without the success mark and
            // nothing is deleted.
            msg.what = 999;
            Log.e(TAG, "error = " + e.getMessage());
        } finally {
            // The transaction is ended before the handler is notified, so the receiver sees the
            // database already committed or rolled back.
            db.endTransaction();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * 按类型获取票据列表
     *
     * @param billType
     * @param workOperId
     * @param dateStart
     * @param dateEnd
     * @param page
     * @param consumerId
     * @param handler
     */
    public void getBillListByType(String billType, Long workOperId, String dateStart,
            String dateEnd, int page, String consumerId, String supplierId, Handler handler) {
        // Null billType or null handler only logs and returns; no message is sent, so a caller
        // waiting on the handler gets nothing. Otherwise the caller's own date range is passed on
        // unchanged.
        if (billType == null) {
            Log.d("", "getBillListByType failed because param billType is null");
            return;
        }
        if (handler == null) {
            Log.d("", "getBillListByType failed because param handler is null");
            return;
        }
        doGetBillListByType(billType, workOperId, dateStart, dateEnd, page, consumerId, supplierId, handler);
    }


    /**
     * 根据票据类型，获取昨天的票据列表
     *
     * @param billType
     * @param workOperId
     * @param handler
     */
    public void getYestodayBillListByType(String billType, Long workOperId, int page,
            String consumerId, String supplierId, Handler handler) {
        // Same argument checks as getBillListByType; the date range is then fixed to one day.
        if (billType == null) {
            Log.d("", "getYestodayBillListByType failed because param billType is null");
            return;
        }
        if (handler == null) {
            Log.d("", "getYestodayBillListByType failed because param handler is null");
            return;
        }

        // Yesterday by the device clock; Calendar rolls the month and year back when needed, and
        // both dateStart and dateEnd are set to that single yyyy-MM-dd day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String dateStart = Utils.parseDate(calendar.getTime(), "yyyy-MM-dd");
        String dateEnd = dateStart;
        doGetBillListByType(billType, workOperId, dateStart, dateEnd, page, consumerId, supplierId,
                handler);
    }

    /**
     * 根据票据类型，获取今天的票据列表
     *
     * @param billType
     * @param workOperId
     * @param handler
     */
    public void getTodayBillListByType(String billType, Long workOperId, int page,
            String consumerId, String supplierId, Handler handler) {
        if (billType == null) {
            Log.d("", "getTodayBillListByType failed because param billType is null");
            return;
        }
        if (handler == null) {
            Log.d("", "getTodayBillListByType failed because param handler is null");
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Adding zero days leaves the current day, so start and end are both today's yyyy-MM-dd
        // string.
        calendar.add(Calendar.DAY_OF_MONTH, 0);
        String dateStart = Utils.parseDate(calendar.getTime(), "yyyy-MM-dd");
        String dateEnd = dateStart;

        doGetBillListByType(billType, workOperId, dateStart, dateEnd, page, consumerId, supplierId,
                handler);
    }

    /**
     * 获取所有的历史订单
     *
     * @param consumerId
     * @param billTypeStr
     */
    public void doGetHistoryBillByConsumer(int page,
            String consumerId,
            String billTypeStr, String dateStart, String dateEnd, Handler mHandler) {

        // Offline posts an empty Integer.MIN_VALUE message. onFailure is not overridden in the
        // callback below, so a transport failure sends nothing to mHandler from this method.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            mHandler.sendEmptyMessage(Integer.MIN_VALUE);
            return;
        }

        // TreeMap keeps the request keys in sorted order; every value is sent as a string,
        // including the page number.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("consumerId", consumerId);
        map.put("billType", billTypeStr);
        map.put("dateStart", dateStart);
        map.put("dateEnd", dateEnd);
        map.put("page", String.valueOf(page));

        HttpUtils.post(Api.ACTION.GETHISTORYBILLBYCONSUMER, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onResponse(ResultRsp rsp) {
                Message message = Message.obtain();
                if (rsp.isResult()) {
                    try {
                        if (rsp.getRetData() != null) {
                            // The bill type string is turned into its int value so
                            // doParseGetBillList can apply the MOVE, PURCHASE_ORDER and COST_AGREE
                            // rules; an unknown string gives Integer.MIN_VALUE, which matches none
                            // of them.
                            int billType = getBillType(billTypeStr);
                            message.what = GETBILLLISTBYTYPE_OK;
                            message.obj = doParseGetBillList((JSONObject) rsp.getRetData(), billType);
                            mHandler.sendMessage(message);
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }

                // Reached when the server reports failure, when retData is null, or when parsing
                // threw.
                message.what = GETBILLLISTBYTYPE_ERROR;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * 按类型获取所有的票据列表
     *
     * @param workOperId
     * @param billTypeStr
     */
    protected void doGetBillListByType(String billTypeStr, Long workOperId, String dateStart, String dateEnd, int page, String consumerId, String supplierId, Handler handler) {

        // 未签收、已签收的配送单不在此处查询
        if (StringUtils.isNotEmpty(billTypeStr)
            && (billTypeStr.equals(Constants.BillSummaryType.UNSIGN_ORDER.getValue())
            || billTypeStr.equals(Constants.BillSummaryType.SIGNED_ORDER.getValue()))) {
            // UNSIGN_ORDER and SIGNED_ORDER end here without any message to the handler; those
            // delivery lists are fetched by doGetDeliverBillListByType, so callers must not wait
            // on the handler for them.
            return;
        }
        // Offline posts Integer.MIN_VALUE, the same offline code used by most other requests in
        // this class.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        // Optional filters are sent only when present: workOperId when non-null, dates when
        // non-empty, consumerId for every type except PURCHASE_ORDER and supplierId only for
        // PURCHASE_ORDER. A purchase order request given both ids therefore sends supplierId
        // alone.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("billType", billTypeStr);
        if (workOperId != null) {
            map.put("workOperId", String.valueOf(workOperId));
        }
        if (StringUtils.isNotEmpty(dateStart)) {
            map.put("dateStart", dateStart);
        }
        if (StringUtils.isNotEmpty(dateEnd)) {
            map.put("dateEnd", dateEnd);
        }

        if (!Constants.BillSummaryType.PURCHASE_ORDER.getValue().equals(billTypeStr)) {
            if (StringUtils.isNotEmpty(consumerId)) {
                map.put("consumerId", consumerId);
            }
        }
        if (Constants.BillSummaryType.PURCHASE_ORDER.getValue().equals(billTypeStr)) {
            if (StringUtils.isNotEmpty(supplierId)) {
                map.put("supplierId", supplierId);
            }
        }
        map.put("page", String.valueOf(page));

        HttpUtils.post(Api.ACTION.GETBILLLISTBYTYPE, map, new AbstractResult(MainApplication.getContext()) {
            // A transport failure runs the base class handling first and then posts
            // GETBILLLISTBYTYPE_ERROR, so the caller always hears back.
            @Override
            public void onFailure(Call request, Exception e) {
                super.onFailure(request, e);
                Message message = Message.obtain();
                message.what = GETBILLLISTBYTYPE_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                Message message = Message.obtain();
                if (rsp.isResult()) {
                    try {
                        // retData must be a JSONObject; any other shape falls through to the error
                        // message below.
                        if (rsp.getRetData() != null
                            && rsp.getRetData() instanceof JSONObject) {
                            int billType = getBillType(billTypeStr);
                            message.what = GETBILLLISTBYTYPE_OK;
                            // INVENTORY bills go through the reduced inventory parser; every other
                            // type goes through doParseGetBillList with the numeric bill type.
                            message.obj = billType == Constants.BillType.INVENTORY.getValue() ? doParseInventorBillList(
                                (JSONObject) rsp.getRetData())
                                : doParseGetBillList((JSONObject) rsp.getRetData(), billType);
                            handler.sendMessage(message);
                            return;
                        }
                    } catch (Exception e) {
                        // The exception is reported to the crash service and control continues to
                        // the error message below.
                        e.printStackTrace();
                        CrashReport.postCatchedException(new BuglyPostException(e));
                    }
                }
                message.what = GETBILLLISTBYTYPE_ERROR;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 解析GetDeliverOrderList业务
     *
     * @param jsonObject
     */
    private DeliverList doParseDeliverBillList(JSONObject jsonObject) {
        // Maps the "rows" array straight onto DeliverAndSignEntity objects with the shared Gson,
        // then reads total (default 0) and footer.totalAmount (default 0).
        DeliverList list = new DeliverList();
        List<DeliverAndSignEntity> deliverAndSignEntities = new ArrayList<>();
        deliverAndSignEntities = gson.fromJson(JsonUtils.getJSONArray(jsonObject, "rows").toString(), new TypeToken<List<DeliverAndSignEntity>>() {
        }.getType());
        list.setDeliverList(deliverAndSignEntities);
        list.setTotal(JsonUtils.getInt(jsonObject, "total", 0));
        list.setTotalAmount(JsonUtils.getDouble(JsonUtils.getJSONObject(jsonObject, "footer"), "totalAmount", 0d));
        return list;
    }

    /**
     * Builds a SaleBill per inventory row with only id, shortened bill number, operator,
     * warehouse, work time, approve flag and bill source. total defaults to Integer.MIN_VALUE when
     * absent. Any exception is swallowed, returning whatever rows were added before it.
     */
    private BillList doParseInventorBillList(JSONObject jsonObject) {
        BillList list = new BillList();
        list.setTotal(JsonUtils.getInt(jsonObject, "total", Integer.MIN_VALUE));
        try {
            JSONArray objArray = jsonObject.getJSONArray("rows");
            if (objArray != null) {
                JSONObject object;
                SaleBill saleBill;
                for (int i = 0; i < objArray.length(); i++) {
                    object = (JSONObject) objArray.get(i);
                    saleBill = new SaleBill();
                    saleBill.setLid(JsonUtils.getLong(object, "id"));
                    saleBill.setBillNo(JsonUtils.getString(object, "billNo", ""));
                    saleBill.setWorkOperName(JsonUtils.getString(object, "workOperName", ""));//负责人
                    saleBill.setWarehouseName(JsonUtils.getString(object,
                        "warehouseName",
                        ""));//warehouseName
                    saleBill.setWorkTime(JsonUtils.getString(object, "workTime", ""));
                    saleBill.setApproveFlag(JsonUtils.getInt(object, "approveFlag", 0));

                    // Keeps only the last six characters of the bill number; the "" default stays
                    // "".
                    saleBill.setBillNo(getSuffixBillno(saleBill.getBillNo()));

                    saleBill.setBillFrom(JsonUtils.getString(object, "billFrom", ""));
                    list.getSaleBillList().add(saleBill);
                }
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Page result shared by the bill list parsers: total row count from the server, footer amount
     * and the parsed rows. Posted as message.obj with GETBILLLISTBYTYPE_OK.
     */
    public static class BillList {

        /**
         * The parsers overwrite this with Integer.MIN_VALUE when the reply has no "total".
         */
        private int total = 0;

        /**
         * Null unless set: doParseGetBillList sets 0.0 when the footer is absent, while
         * doParseInventorBillList never sets it.
         */
        private Double totalAmount;

        private List<SaleBill> saleBillList = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public List<SaleBill> getSaleBillList() {
            return saleBillList;
        }

        public void setSaleBillList(List<SaleBill> saleBillList) {
            this.saleBillList = saleBillList;
        }
    }

    /**
     * Fetches delivery orders filtered by sign state and position. billTypeStr must not be null,
     * since equals is called on it directly.
     */
    public void doGetDeliverBillListByType(Double longitude, Double latitude, String billTypeStr, Long workOperId, String startDate, String endDate, int page,
            String consumerId, String supplierId, Handler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        // Object values are needed because postNew sends typed values: signStateScope is 0 for
        // UNSIGN_ORDER and 1 for any other type string, SIGNED_ORDER included.
        Map<String, Object> map = new TreeMap<String, Object>();
        if (billTypeStr.equals(Constants.BillSummaryType.UNSIGN_ORDER.getValue())) {
            map.put("signStateScope", 0);
        } else {
            map.put("signStateScope", 1);
        }

        if (workOperId != null) {
            map.put("workOperId", String.valueOf(workOperId));
        }
        // Coordinates are put even when null, unlike the date and consumer filters, which are
        // added only when non-empty.
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        if (StringUtils.isNotEmpty(startDate)) {
            map.put("startDate", startDate);
        }
        if (StringUtils.isNotEmpty(endDate)) {
            map.put("endDate", endDate);
        }
        if (StringUtils.isNotEmpty(consumerId)) {
            map.put("consumerId", consumerId);
        }
        map.put("page", String.valueOf(page));

        HttpUtils.postNew(Api.ACTION.GETDELIVERORDERLIST, map, new AbstractResult(MainApplication.getContext()) {
            // Unlike doGetBillListByType this onFailure does not call the base class, and only
            // posts the error code.
            @Override
            public void onFailure(Call request, Exception e) {
                Message message = Message.obtain();
                message.what = GETBILLLISTBYTYPE_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                Message message = Message.obtain();
                if (rsp.isResult()) {
                    try {
                        if (rsp.getRetData() != null) {
                            getBillType(billTypeStr);
                            message.what = GETBILLLISTBYTYPE_OK;
                            // A retData that is not a JSONObject throws ClassCastException here,
                            // which the catch below turns into the error message.
                            message.obj = doParseDeliverBillList((JSONObject) rsp.getRetData());
                            handler.sendMessage(message);
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }

                message.what = GETBILLLISTBYTYPE_ERROR;
                handler.sendMessage(message);
            }
        }, null, false, null);
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to the CommonService singleton;
     * carries one page of delivery rows, the total row count and the footer amount.
     */
    public class DeliverList {

        private int total = 0;

        private List<DeliverAndSignEntity> mDeliverList = new ArrayList<>();

        private Double totalAmount = 0d;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DeliverAndSignEntity> getDeliverList() {
            return mDeliverList;
        }

        public void setDeliverList(List<DeliverAndSignEntity> mDeliverList) {
            this.mDeliverList = mDeliverList;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }
    }
 // 三秒


    public static class HistoryPrices {
        /**
         * Latest wholesale prices for the base, mid and package unit, filled by getGoodsPrices
         * from the reply's "historyPrices" object; any of them may be null.
         */
        private Double baseWholesale;//最新基本包装单位批发价
        private Double midWholesale;//最新中包装单位批发价
        private Double pkgWholesale;//最新大包装单位批发价
        public Double getBaseWholesale() {
            return baseWholesale;
        }

        public void setBaseWholesale(Double baseWholesale) {
            this.baseWholesale = baseWholesale;
        }

        public Double getMidWholesale() {
            return midWholesale;
        }

        public void setMidWholesale(Double midWholesale) {
            this.midWholesale = midWholesale;
        }

        public Double getPkgWholesale() {
            return pkgWholesale;
        }

        public void setPkgWholesale(Double pkgWholesale) {
            this.pkgWholesale = pkgWholesale;
        }
    }

    /**
     * 分析获取账单列表的数据
     * 
     * @param jsonObjectRet
     * @param type
     * @return
     * @throws JSONException
     */
    private BillList doParseGetBillList(JSONObject jsonObjectRet ,int type)
            throws JSONException {
    	// Parses one page of bills into SaleBill objects; a missing "total" gives
    	// Integer.MIN_VALUE and a missing footer gives a total amount of 0.0.
    	BillList billList = new BillList();
		billList.setTotal(JsonUtils.getInt(jsonObjectRet, "total", Integer.MIN_VALUE));

    	JSONObject footerObj = JsonUtils.getJSONObject(jsonObjectRet, "footer");
    	billList.setTotalAmount(footerObj != null? JsonUtils.getDouble(footerObj, "totalAmount",0.0):0.0);

		// org.json throws JSONException when "rows" is absent or not an array, so the caller's
		// catch turns that into the list error rather than an empty page.
		JSONArray jsonArray = jsonObjectRet.getJSONArray("rows");
		if(jsonArray != null){
			for(int i=0 ; i< jsonArray.length();i++){
				// A row that is not an object throws ClassCastException, which also propagates to
				// the caller's catch(Exception).
				JSONObject jsonObj = (JSONObject)jsonArray.get(i);

				SaleBill saleBill = new SaleBill();
				// The server "id" goes into lid, the local key field; string fields default to "",
				// amounts to 0.0 and type and isCalStock to -1.
				saleBill.setLid(JsonUtils.getLong(jsonObj, "id"));
				saleBill.setSaleBillId(JsonUtils.getLong(jsonObj, "saleBillId"));
				saleBill.setSaleBillNo(JsonUtils.getString(jsonObj, "saleBillNo", null));
				saleBill.setBillFrom(JsonUtils.getString(jsonObj, "billFrom", null));
				saleBill.setType(JsonUtils.getInt(jsonObj, "type", -1));
				saleBill.setBillNo(JsonUtils.getString(jsonObj, "billNo", ""));
				saleBill.setConsumerName(JsonUtils.getString(jsonObj, "consumerName", ""));
				saleBill.setConsumerAddress(JsonUtils.getString(jsonObj, "consumerAddress", ""));
				saleBill.setConsumerPhoneNumber(JsonUtils.getString(jsonObj, "consumerPhoneNumber", ""));
				saleBill.setSupplierName(JsonUtils.getString(jsonObj, "supplierName", ""));
				saleBill.setWorkOperName(JsonUtils.getString(jsonObj, "workOperName", ""));
				saleBill.setCarId(JsonUtils.getLong(jsonObj, "carId"));
				saleBill.setCarName(JsonUtils.getString(jsonObj, "carName", ""));
				saleBill.setIsCalStock(JsonUtils.getInt(jsonObj, "isCalStock", -1));

				saleBill.setWorkTime(JsonUtils.getString(jsonObj, "workTime", ""));
				saleBill.setSignTime(JsonUtils.getString(jsonObj, "signTime", ""));
				saleBill.setApproveTime(JsonUtils.getString(jsonObj, "approveTime", ""));
				saleBill.setDiscountAmount(JsonUtils.getDouble(jsonObj, "discountAmount", 0.0));
				saleBill.setTotalAmount(JsonUtils.getDouble(jsonObj, "totalAmount", 0.0));
				saleBill.setPayAmount(JsonUtils.getDouble(jsonObj, "payAmount",0.0));
				saleBill.setApproveFlag(JsonUtils.getInt(jsonObj, "approveFlag",0));
				saleBill.setSignState(JsonUtils.getInt(jsonObj, "signState",0));
				saleBill.setRemark(JsonUtils.getString(jsonObj, "remark",""));
				saleBill.setPaidAccountName(JsonUtils.getString(jsonObj, "paidAccountName",""));
                saleBill.setPrepayAccountName(JsonUtils.getString(jsonObj, "prepayAccountName",""));
                saleBill.setPaidAmount(JsonUtils.getDouble(jsonObj, "paidAmount",0.0));
                saleBill.setPrepayAmount(JsonUtils.getDouble(jsonObj, "prepayAmount",0.0));
                saleBill.setHasReject(JsonUtils.getBoolean(jsonObj,"hasReject",false));
                saleBill.setPriceChangeFlag(JsonUtils.getBoolean(jsonObj,"priceChangeFlag",false));
                saleBill.setMpState(JsonUtils.getInt(jsonObj,"mpState"));
                saleBill.setAfterDiscountAmount(JsonUtils.getDouble(jsonObj, "afterDiscountAmount"));

                //单号只显示后6位
                saleBill.setBillNo(getSuffixBillno(saleBill.getBillNo()));
                // Move bills: warehouseCloud is set when either the inbound or outbound warehouse
                // is a cloud warehouse in the local table, and inWarehouseCloud tells which side.
                // For in=local, out=cloud the result is warehouseCloud true and inWarehouseCloud
                // false; when neither is cloud, inWarehouseCloud is left unset.
                if (type == Constants.BillType.MOVE.getValue()) {
                    if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "inWarehouseId"))
                            || warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "outWarehouseId"))) {
                        if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "inWarehouseId"))) {
                            saleBill.setInWarehouseCloud(true);
                        }else{
                            saleBill.setInWarehouseCloud(false);
                        }
                        saleBill.setWarehouseCloud(true);
                    } else {
                        saleBill.setWarehouseCloud(false);
                    }
                }
                // Purchase orders have a single warehouseId, so only that one warehouse is
                // checked.
                if (type == Constants.BillType.PURCHASE_ORDER.getValue()) {
                    if (warehouseDao.isWarehouseCloud(JsonUtils.getLong(jsonObj, "warehouseId"))) {
                        saleBill.setWarehouseCloud(true);
                    } else {
                        saleBill.setWarehouseCloud(false);
                    }
                }
                // For cost agreements the operator and time shown come from userName and operTime
                // instead of workOperName and workTime, and state is read here; no other type sets
                // state in this parser.
                if (type == Constants.BillType.COST_AGREE.getValue()) {//费用协议显示操作人名称和操作时间
                    saleBill.setWorkOperName(JsonUtils.getString(jsonObj, "userName", ""));
                    saleBill.setWorkTime(JsonUtils.getString(jsonObj, "operTime", ""));
                    saleBill.setState(JsonUtils.getInt(jsonObj,"state",0));
                }

                billList.getSaleBillList().add(saleBill);
			}
		}
    	return billList;
    }

    /**
     * Returns the last six characters, or the whole string when it is shorter. For "AB1234567"
     * (length 9) start is 3 and the result is "234567"; a null argument would throw.
     */
    private String getSuffixBillno(String billno){
        String result = billno;

        int start = billno.length() - 6;
        if(start >= 0) {
            result = ( billno.substring(start) );
        }
        return result;
    }
    /**
     * 获取业务员列表
     * 
     * @param handler
     */
    public void getSalesmanList(final Handler handler) {
        // Offline posts Integer.MIN_VALUE; the request sends no parameters. onFailure is not
        // overridden, so a transport failure sends nothing to the handler from here.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        HttpUtils.post(Api.ACTION.GETSALESMANLIST, params,
                new AbstractResult(MainApplication.getContext()) {

                    @Override
                    public void onResponse(ResultRsp retData) {
                        {
                            // OK carries a List of Salesman; a failed result, null data or any
                            // parse exception falls through to GETSALESMANLIST_ERROR.
                            if (retData.isResult()) {
                                try {
                                    if (retData.getRetData() != null) {
                                        JSONObject jsonObject = (JSONObject) retData
                                                .getRetData();

                                        List<Salesman> salesmanList = doParseGetSalesmanList(jsonObject);
                                        Message message = Message.obtain();
                                        message.what = GETSALESMANLIST_OK;
                                        message.obj = salesmanList;
                                        handler.sendMessage(message);
                                        return;
                                    }
                                } catch (Exception e) {
                                    Log.e("CommonService",
                                            "error = " + e.getMessage());
                                }
                            }

                            Message message = Message.obtain();
                            message.what = GETSALESMANLIST_ERROR;
                            handler.sendMessage(message);
                        }

                    }
                });
    }
    
    /**
     * Fetches the latest wholesale prices of one goods for one consumer. Possible messages:
     * Integer.MIN_VALUE offline, PARAMS_ERROR for missing input, GETGOODSPRICES_OK with
     * HistoryPrices, GETGOODSPRICES_ERROR, HandlerMessageCode.ERROR on transport failure, FINISH
     * from onAfter, or GET_SERVERINFO_TIMEOUT from the timer.
     */
    public void getGoodsPrices(String consumerId,String goodsId,final CommonHandler handler){
    	if(!Utils.checkNetWork(MainApplication.getContext())){
			Message msg = Message.obtain();
			msg.what = Integer.MIN_VALUE;
			handler.sendMessage(msg);
			return;
		}
    	// Both ids must be non-empty and the logged-in user must have a company cid; getUser()
    	// itself is expected to be non-null.
    	if(StringUtils.isEmpty(consumerId) || StringUtils.isEmpty(goodsId) || AppCache.getInstance().getUser().getCid() == null){
    		Message msg = Message.obtain();
    		msg.what = GET_SERVERINFO_PARAMS_ERROR;
    		handler.sendMessage(msg);
    		return;
    	}
    	
		Map<String, String> params = new TreeMap<String, String>();
		params.put("cid", AppCache.getInstance().getUser().getCid().toString());
		params.put("consumerId", consumerId);
		params.put("goodsId", goodsId);
		
		HttpUtils.post(Api.ACTION.GETGOODSPRICES, params, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onFailure(Call call, Exception e) {
				Message msg = handler.obtainMessage();
				msg.what = HandlerMessageCode.ERROR;
				handler.sendMessage(msg);
			}

			@Override
			public void onAfter() {
				Message msg = handler.obtainMessage();
				msg.what = HandlerMessageCode.FINISH;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(ResultRsp retData) {
				Message message = Message.obtain();
				// If the timer already marked the handler timed out, the late reply is dropped
				// without a message; otherwise done is set so the timer will not post its timeout
				// code.
				if (handler.isTimeout()) {
					return;
				} else {
					handler.setDone(true);
				}

				if (retData.isResult()) {
					try {
						if (retData.getRetData() != null) {
							JSONObject jsonObject = (JSONObject) retData.getRetData();
							// getJSONObject throws when "historyPrices" is missing, which the
							// catch turns into GETGOODSPRICES_ERROR.
							JSONObject historyPricesJson = jsonObject.getJSONObject("historyPrices");
							HistoryPrices historyPrices = new HistoryPrices();
							historyPrices.setPkgWholesale(JsonUtils.getDouble(historyPricesJson, "pkgWholesale"));
							historyPrices.setMidWholesale(JsonUtils.getDouble(historyPricesJson, "midWholesale"));
							historyPrices.setBaseWholesale(JsonUtils.getDouble(historyPricesJson, "baseWholesale"));
							message.what = GETGOODSPRICES_OK;
							message.obj = historyPrices;
							handler.sendMessage(message);
							return;
						}
					} catch (Exception e) {
						Log.e("CommonService", "error = " + e.getMessage());
					}
				}

				message.what = GETGOODSPRICES_ERROR;
				handler.sendMessage(message);
			}

		});
		// The timer is armed right after the request is posted, so the timeout is measured from
		// dispatch.
		listnerTimeout(handler, TIMEOUT);
    }
    
    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread. After timeoutMS, if no reply set done, it sets timeout and
     * posts GET_SERVERINFO_TIMEOUT. With TIMEOUT 3000, a reply at 2 s silences the timer, while a
     * reply at 4 s finds timeout set and is dropped.
     */
    private void listnerTimeout(final CommonHandler handler, int timeoutMS) {
		
		final Handler timer = new Handler();
		timer.postDelayed(new TimerTask() {

			@Override
			public void run() {
				try {
					if (handler.isDone()) {
						return;
					}

					handler.setTimeout(true);
					Message message = Message.obtain();
					message.what = GET_SERVERINFO_TIMEOUT;
					handler.sendMessage(message);
				} finally {
					// Removes any still-pending copies of this runnable from the timer Handler;
					// the copy that is running has already been taken off the queue.
					timer.removeCallbacks(this);
				}
			}
		}, timeoutMS);
	}

	/**
     * 分析业务员列表数据
     * 
     * @param jsonObjectRet
     * @return
     * @throws JSONException
     */
    private List<Salesman> doParseGetSalesmanList(JSONObject jsonObjectRet)
            throws JSONException {
        List<Salesman> listSalesman = new ArrayList<Salesman>();
        JSONArray jsonArray = jsonObjectRet.getJSONArray("rows");
        if (jsonArray != null) {

            Salesman salesmanTemp = new Salesman();
            for (int i = 0; i < jsonArray.length(); i++) {
                Salesman saleman = new Salesman();
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                saleman.setId(jsonObj.getString("id"));
                saleman.setName(jsonObj.getString("name"));
                saleman.setPhone(jsonObj.getString("phone"));
                listSalesman.add(saleman);
            }
        }
        return listSalesman;
    }

    /**
     * 查询最后一次使用的账户
     * 
     * @param lConsumerId
     */
    public void getLastUsedPrepayAccount(Long lConsumerId, final Handler handler) {
        // No connectivity check and no timeout. The reply posts what 1 with the Long
        // lastestAccountId (-1 when the key is absent), or what 0 with no obj. The overridden
        // hooks only call the base class, so a transport failure sends nothing to the handler. A
        // null consumer id is sent as the text "null".
        Map<String, String> params = new TreeMap<String, String>();
        params.put("consumerId", String.valueOf(lConsumerId));
        HttpUtils.post(Api.ACTION.GET_LAST_USED_PREPAYACCOUNT, params,
                new AbstractResult(MainApplication.getContext()) {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                    }

                    @Override
                    public void onResponse(ResultRsp retData) {
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        if (retData.isResult()) {
                            if (retData.getRetData() != null) {
                                // There is no try block here, so a retData that is not a
                                // JSONObject throws out of onResponse before any message is sent.
                                JSONObject data = (JSONObject) retData
                                        .getRetData();
                                message.obj = JsonUtils.getLong(data,
                                        "lastestAccountId", -1L);
                                message.what = 1;
                            }
                        }
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Fetches a goods record by id with the same connectivity, parameter and timeout handling as
     * getGoodsPrices; success posts GETGOODSBYID_OK with a Goods built by the shared Gson.
     */
    public void getGoodsById(String goodsId, final CommonHandler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            msg.what = Integer.MIN_VALUE;
            handler.sendMessage(msg);
            return;
        }
        Long cId = AppCache.getInstance().getUser().getCid();
        if (goodsId == null || cId == null) {
            Message msg = Message.obtain();
            msg.what = GET_SERVERINFO_PARAMS_ERROR;
            handler.sendMessage(msg);
            return;
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("id", goodsId);
        params.put("cid", cId.toString());
        HttpUtils.post(Api.ACTION.GETGOODSBYID, params,
                new AbstractResult(MainApplication.getContext()) {
                    @Override
                    public void onResponse(ResultRsp retData) {
                        Message message = Message.obtain();
                        if (handler.isTimeout()) {
                            return;
                        } else {
                            handler.setDone(true);
                        }

                        try {
                            if (retData.isResult() && retData.getRetData() != null) {
                                // retData is converted back to JSON text and read by the shared
                                // Gson, so its date fields follow the "yyyy-MM-dd HH:mm:ss"
                                // format.
                                Goods goods = gson.fromJson(retData
                                        .getRetData().toString(),
                                        new TypeToken<Goods>() {
                                        }.getType());
                                message.what = GETGOODSBYID_OK;
                                message.obj = goods;
                                handler.sendMessage(message);
                                return;
                            }
                        } catch (Exception e) {
                            Log.e("CommonService", "error = " + e.getMessage());
                        }

                        message.what = GETGOODSBYID_ERROR;
                        handler.sendMessage(message);
                    }

                });
        listnerTimeout(handler, TIMEOUT);
    }

    /**
     * Like getGoodsById, but missing input posts GETCONSUMERBYID_ERROR instead of PARAMS_ERROR,
     * and server error code 110011 gets its own what -1 message carrying the server's info text.
     */
    public void getConsumerById(String consumerId, final CommonHandler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            msg.what = Integer.MIN_VALUE;
            handler.sendMessage(msg);
            return;
        }
        Long cId = AppCache.getInstance().getUser().getCid();
        if (consumerId == null || cId == null) {
            Message msg = Message.obtain();
            msg.what = GETCONSUMERBYID_ERROR;
            handler.sendMessage(msg);
            return;
        }

        Map<String, String> params = new TreeMap<String, String>();
        params.put("id", consumerId);
        params.put("cid", cId.toString());
        HttpUtils.post(Api.ACTION.GETCONSUMERBYID, params, new AbstractResult(
				MainApplication.getContext()) {
			@Override
			public void onResponse(ResultRsp retData) {
				Message message = Message.obtain();
				if (handler.isTimeout()) {
					return;
				} else {
					handler.setDone(true);
				}

				try {
					if (retData.isResult()) {
						if (retData.getRetData() != null) {
							JSONObject jsonObject = (JSONObject) retData.getRetData();
							Consumer consumer = gson.fromJson(jsonObject
									.toString(), new TypeToken<Consumer>() {
							}.getType());
							// 清空客户中的临时数据
							consumer.setUpdateTime(null);
							consumer.setSubmitTime(null);
							message.obj = consumer;
							message.what = GETCONSUMERBYID_OK;
							handler.sendMessage(message);
							return;
						}
					}
					// Checked only after the success path did not return, so a failed reply with
					// error code 110011 reports what -1 with the info text instead of the generic
					// error.
					if (!TextUtils.isEmpty(retData.getErrCode())
							&& retData.getErrCode().equals("110011")){
						message.what = -1;
						message.obj  = retData.getInfo();
						handler.sendMessage(message);
						return;
					}
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
				}

				message.what = GETCONSUMERBYID_ERROR;
				handler.sendMessage(message);
			}

		});

        listnerTimeout(handler, TIMEOUT);
    }

    /**
     * Stores the warehouse string under a per-user key, for example "UserWarehouse_42" for user id
     * 42, and writes it with commit; nothing is stored when the user id is null.
     */
    private void setCachedUserWarehouse(String warehouseArray) {
        Long userId = AppCache.getInstance().getUser().getId();
        if (userId != null) {
            String key = "UserWarehouse_" + userId;
            SharedPreferenceUtil.putStringByCommit(MainApplication.getContext(), key, warehouseArray);
        }
    }

    /**
     * Reads the warehouse list held on the AppCache user object, not the preference written above;
     * the result may be null.
     */
    private List<Warehouse> getCachedUserWarehouse() {
        return AppCache.getInstance().getUser().getWarehouseList();
    }

    /**
     * Keeps only warehouses whose id also exists in the local table. Null input gives an empty
     * list, and an empty local table returns the input list object itself. Input ids [1,2,3]
     * against local ids [2,3,5] give [2,3].
     */
    private List<Warehouse> pickUpWarehouses(List<Warehouse> warehouseArray) {
        List<Warehouse> result = new ArrayList<Warehouse>();
        if (warehouseArray == null) {
            return result;
        }

        List<Warehouse> original = warehouseDao.loadAll((byte) 0);
        if (original == null || original.isEmpty()) {
            return warehouseArray;
        } else {
            for (Warehouse warehouse : warehouseArray) {
                if (compareWarehouse(warehouse, original)) {
                    result.add(warehouse);
                }
            }
            return result;
        }
    }

    /**
     * Linear scan comparing ids with equals; a warehouse with a null id would throw here.
     */
    private boolean compareWarehouse(Warehouse warehouse, List<Warehouse> source) {
        boolean isMatch = false;
        for (Warehouse w : source) {
            if (warehouse.getId().equals(w.getId())) {
                isMatch = true;
                break;
            }
        }

        return isMatch;
    }

    /**
     * Empty Runnable that serves as the base of the anonymous timeout task; it is not
     * java.util.TimerTask.
     */
    public static class TimerTask implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * Clears the seven per-bill lists in place; because getters hand out these same objects, any
     * list a caller still holds from an earlier call is emptied too.
     */
    private void removeWarehouseByBill() {
        salebillWarehouses.clear();
        rejectbillWarehouses.clear();
        orderbillWarehouses.clear();
        rejectorderbillWarehouses.clear();
        movebillWarehouses.clear();
        queryWarehouses.clear();
        if (null != inventorybillWarehouses) {
            inventorybillWarehouses.clear();
        }
    }

    /**
     * When the user has cached warehouses, every per-bill list is refilled with a copy of them;
     * only when there are none are the per-bill lists filled from all local warehouses, each with
     * its own loadAll result.
     */
    private void loadWarehouseOnOffline() {
        // warehouseList is reused rather than replaced, so clearing it also empties the list a
        // previous getWarehouseList or getPurchaseOrderWarehouses call returned.
        if (warehouseList == null) {
            warehouseList = new ArrayList<Warehouse>();
        }
        warehouseList.clear();
        // Goes through getInstance, which is this same singleton, and reads the cached list twice,
        // once for the null check and once for the copy.
        if (CommonService.getInstance().getCachedUserWarehouse() != null) {
            warehouseList.addAll(CommonService.getInstance().getCachedUserWarehouse());
        }

        // No cached warehouses: each list gets its own loadAll result, so the lists are separate
        // objects. This branch does not clear the old per-bill lists first, so earlier references
        // keep their contents.
        if (warehouseList.isEmpty()) {
            warehouseList = warehouseDao.loadAll((byte) 0);
            //所有仓库
            salebillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开销售的仓库列表
            rejectbillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开退货的仓库列表
            orderbillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开订货的仓库列表
            rejectorderbillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开订货退货的仓库列表
            movebillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以开调拨单的仓库列表
            queryWarehouses = warehouseDao.loadAll((byte) 0);//获取可以查询库存的仓库列表
            inventorybillWarehouses = warehouseDao.loadAll((byte) 0);//获取可以盘点的仓库列表
            return;
        } else {
            //清空各类单据的仓库列表
            removeWarehouseByBill();
            // Cached warehouses exist: each per-bill list becomes a separate copy of them, so
            // editing one list does not change another.
            salebillWarehouses = new ArrayList<>(warehouseList);
            rejectbillWarehouses = new ArrayList<>(warehouseList);
            orderbillWarehouses = new ArrayList<>(warehouseList);
            rejectorderbillWarehouses = new ArrayList<>(warehouseList);
            movebillWarehouses = new ArrayList<>(warehouseList);
            queryWarehouses = new ArrayList<>(warehouseList);
            inventorybillWarehouses = new ArrayList<>(warehouseList);
        }
    }

    /**
     * Only delegates, so every getter below rebuilds all lists from the cache or the local table
     * on each call.
     */
    private void loadWarehouseOnError() {
        loadWarehouseOnOffline();
    }

    /**
     * Rebuilds and returns the shared list object, which the next getter call clears and refills.
     */
    public List<Warehouse> getWarehouseList() {
        loadWarehouseOnError();
        return warehouseList;
    }

    /**
     * Each per-bill getter rebuilds all lists and returns the current object for its bill type;
     * the next getter call replaces that object.
     */
    public List<Warehouse> getSalebillWarehouses() {
        loadWarehouseOnError();
        return salebillWarehouses;
    }

    public List<Warehouse> getRejectbillWarehouses() {
        loadWarehouseOnError();
        return rejectbillWarehouses;
    }

    public List<Warehouse> getOrderbillWarehouses() {
        loadWarehouseOnError();
        return orderbillWarehouses;
    }

    public List<Warehouse> getRejectorderbillWarehouses() {
        loadWarehouseOnError();
        return rejectorderbillWarehouses;
    }

    public List<Warehouse> getMovebillWarehouses() {
        loadWarehouseOnError();
        return movebillWarehouses;
    }

    /** 进货单可选用户的全部仓库 */
    public List<Warehouse> getPurchaseOrderWarehouses() {
        loadWarehouseOnError();
        return warehouseList;
    }

    public List<Warehouse> getInventoryWarehouses() {
        loadWarehouseOnError();
        return inventorybillWarehouses;
    }

    public List<Warehouse> getQueryWarehouses() {
        loadWarehouseOnError();
        return queryWarehouses;
    }

    //根据单据类型获取对应仓库列表中的仓库，销售单，订货单等
    public Warehouse getWarehouse(Long warehId, int billId) {
        // Picks the list by bill type: NORMAL and UNSIGN_ORDER use the sale list, ORDER and PUSH
        // the order list, plus rejected, rejected-order and move lists. Any other type, or an id
        // not found, returns null. A null warehId never matches, since equals(null) is false.
        loadWarehouseOnError();
        List<Warehouse> warehouseTemp = null;
        if (billId == Constants.BillType.NORMAL.getValue()) {
            warehouseTemp = salebillWarehouses;
        }
        if (billId == Constants.BillType.UNSIGN_ORDER.getValue()) {
            warehouseTemp = salebillWarehouses;
        }
        if (billId == Constants.BillType.ORDER.getValue() || billId==Constants.BillType.PUSH.getValue()) {
            warehouseTemp = orderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED_ORDER.getValue()) {
            warehouseTemp = rejectorderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED.getValue()) {
            warehouseTemp = rejectbillWarehouses;
        }
        if (billId == Constants.BillType.MOVE.getValue()) {
            warehouseTemp = movebillWarehouses;
        }

        if (null != warehouseTemp) {
            for (Warehouse warehouse : warehouseTemp) {
                if (warehouse.getId().equals(warehId)) {
                    return warehouse;
                }
            }
        }
        return null;
    }

    /**
     * 仓库、车辆选择弹框的数据获取
     * 
     * @param billId
     */
    List<Warehouse> getWareCarList(int billId) {
        // Returns the warehouses of the bill type's list whose type is 1 and whose choose flag is
        // set. Types not mapped here, UNSIGN_ORDER among them, give an empty list.
        loadWarehouseOnError();
        List<Warehouse> warehouseTemp = new ArrayList<Warehouse>();
        List<Warehouse> partWarehouse = new ArrayList<Warehouse>();
        if (billId == Constants.BillType.NORMAL.getValue()) {
            warehouseTemp = salebillWarehouses;
        }
        if (billId == Constants.BillType.ORDER.getValue() || billId==Constants.BillType.PUSH.getValue()) {
            warehouseTemp = orderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED_ORDER.getValue()) {
            warehouseTemp = rejectorderbillWarehouses;
        }
        if (billId == Constants.BillType.REJECTED.getValue()) {
            warehouseTemp = rejectbillWarehouses;
        }
        if (billId == Constants.BillType.MOVE.getValue()) {
            warehouseTemp = movebillWarehouses;
        }


        if (warehouseTemp != null && !warehouseTemp.isEmpty()) {
            for (Warehouse warehouse : warehouseTemp) {
                //获取车辆列表
                if (Integer.valueOf(1).equals(warehouse.getType())
                        && warehouse.getChoose() && warehouse.getType().intValue() != 4) {
                    partWarehouse.add(warehouse);
                }
            }
        }
        return partWarehouse;
    }
	
	
	/**
	 * 按单据类型返回已选择且类型不为1和4的仓库
	 */
	List<Warehouse> getNoWareCarList(int type) {
		// Complement of getWareCarList: chosen warehouses whose type is neither 1 nor 4, with a
		// null type counted as 0 and kept. For chosen warehouses of types 1, null, 3 and 4 the
		// result holds the null-type and type-3 entries.
		loadWarehouseOnError();
		
		List<Warehouse> warehouses = new ArrayList<Warehouse>();
		List<Warehouse> result = new ArrayList<Warehouse>();
		
		if(type == Constants.BillType.NORMAL.getValue()) warehouses = salebillWarehouses;
		if(type == Constants.BillType.ORDER.getValue() || type == Constants.BillType.PUSH.getValue()) warehouses = orderbillWarehouses;
		if(type == Constants.BillType.REJECTED_ORDER.getValue()) warehouses = rejectorderbillWarehouses;
		if(type == Constants.BillType.REJECTED.getValue()) warehouses = rejectbillWarehouses;
		if(type == Constants.BillType.MOVE.getValue()) warehouses = movebillWarehouses;
		
		int carType = 0;
		boolean isChoose = false;
		if(warehouses != null && !warehouses.isEmpty()){
			for(Warehouse car : warehouses){
				carType = car.getType() == null ? 0 : car.getType();
				isChoose = car.getChoose();
				
				if(carType == 1) continue;
				if(!isChoose) continue;
				if(carType == 4) continue;
				
				result.add(car);
			}
		}
		
		return result;
	}
	
	/**
	 * 判断仓库是否支持该单据操作类型（31 表示任一基本类型即可）
	 */
	private boolean isWarehouse(int billType, Warehouse warehouse) {
		// billOperType is a bit mask; zero or negative supports nothing. For 31 any one of the
		// bits 1, 2, 4 or 8 is enough, and bit 16 is not tested; any other billType needs all of
		// its bits. With billOperType 6: billType 2 gives true, 3 gives false and 31 gives true.
		if (warehouse.getBillOperType() <= 0)
			return false;
		boolean flag = false;
		if (billType == 31) {
			flag = (warehouse.getBillOperType() & 1) == 1 || (warehouse.getBillOperType() & 2) == 2
					|| (warehouse.getBillOperType() & 4) == 4 || (warehouse.getBillOperType() & 8) == 8;
		} else {
			flag = (warehouse.getBillOperType() & billType) == billType;
		}

		return flag;
	}

	/**
	 * approveFlag 1 maps to SERVER_AUDIT and any other value to SERVER_UNAUDIT; approveFlag must
	 * already be set, since it is unboxed here.
	 */
	private void doSetState(SaleBill bill) throws Exception {
		if (bill.getApproveFlag()==1){
			bill.setState(Constants.BillState.SERVER_AUDIT.getValue());
		}else{
            bill.setState(Constants.BillState.SERVER_UNAUDIT.getValue());
        }
	}

	/**
	 * Fills at most two pay slots from the cash, bank, prepay and other accounts, in that order;
	 * an account counts when its id is non-null and not -1. The first goes to slot 1 while
	 * pay1Amount is null; each later one overwrites slot 2. Cash, bank and other active give pay1
	 * cash "c" and pay2 other "o". If cashAmount is null, slot 1 stays empty and bank takes it.
	 */
	private void doSetPayInfo(SaleBill bill) throws Exception {
		if (bill.getCashAccountId() != null && bill.getCashAccountId() != -1) {
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getCashAmount());
				bill.setPay1AccountId(bill.getCashAccountId());
				bill.setPay1AccountType("c");
			}else{
				bill.setPay2Amount(bill.getCashAmount());
				bill.setPay2AccountId(bill.getCashAccountId());
				bill.setPay2AccountType("c");
			}
		}
		if (bill.getBankAccountId() != null && bill.getBankAccountId() != -1) {
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getBankAmount());
				bill.setPay1AccountId(bill.getBankAccountId());
				bill.setPay1AccountType("b");
			}else{
				bill.setPay2Amount(bill.getBankAmount());
				bill.setPay2AccountId(bill.getBankAccountId());
				bill.setPay2AccountType("b");
			}
			
		}
		if (bill.getPrepayAccountId() != null && bill.getPrepayAccountId() != -1) {
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getPrepayAmount());
				bill.setPay1AccountId(bill.getPrepayAccountId());
				bill.setPay1AccountType("pp");
			}else{
				bill.setPay2Amount(bill.getPrepayAmount());
				bill.setPay2AccountId(bill.getPrepayAccountId());
				bill.setPay2AccountType("pp");
			}
		}
		if (bill.getOtherAccountId() != null && bill.getOtherAccountId() != -1) {
			if(bill.getPay1Amount() == null){
				bill.setPay1Amount(bill.getOtherAmount());
				bill.setPay1AccountId(bill.getOtherAccountId());
				bill.setPay1AccountType("o");
			}else{
				bill.setPay2Amount(bill.getOtherAmount());
				bill.setPay2AccountId(bill.getOtherAccountId());
				bill.setPay2AccountType("o");
			}
		}

		// 设置支付账号类型,名称
		Account pay1Account = accountDao.load(bill.getPay1AccountId());
		// The name is reset to "" first, so a slot without a local account shows an empty name;
		// when the account is found, its stored type replaces the letter code set above.
		bill.setPay1AccountName("");
		if (pay1Account != null) {
			bill.setPay1AccountName(pay1Account.getName());
			bill.setPay1AccountType(pay1Account.getType());
		}
		Account pay2Account = accountDao.load(bill.getPay2AccountId());
		bill.setPay2AccountName("");
		if (pay2Account != null) {
			bill.setPay2AccountName(pay2Account.getName());
			bill.setPay2AccountType(pay2Account.getType());
		}
	}

	
	/**
	 * Parses a collection bill and its detail lines from reply.bill. org.json throws when "bill"
	 * or "details" is missing, which getBillInfoFromServer turns into GETBILLINFO_ERROR.
	 */
	private SaleBill parsePaidBillResult(JSONObject data) throws Exception {
		JSONObject billInfo = data.getJSONObject("bill");
		SaleBill paidbill  = new SaleBill();
		paidbill.setCarId(JsonUtils.getLong(billInfo, "carId"));
		paidbill.setCarName(JsonUtils.getString(billInfo,"carName",""));
		paidbill.setIsCalStock(JsonUtils.getInt(billInfo, "isCalStock",-1));
		
		paidbill.setId(JsonUtils.getLong(billInfo, "id"));
		paidbill.setBillNo(JsonUtils.getString(billInfo, "billNo",""));
		paidbill.setUuid(JsonUtils.getString(billInfo, "uuid",null));
		paidbill.setOperTime(JsonUtils.getString(billInfo, "operTime",""));
		paidbill.setOperId(JsonUtils.getLong(billInfo, "operId"));
		paidbill.setRemark(JsonUtils.getString(billInfo, "remark",""));
		paidbill.setConsumerId(JsonUtils.getLong(billInfo, "consumerId"));
		paidbill.setConsumerName(JsonUtils.getString(billInfo, "consumerName",""));
		paidbill.setSettleConsumerId(JsonUtils.getLong(billInfo, "settleConsumerId"));
		paidbill.setSettleConsumerName(JsonUtils.getString(billInfo, "settleConsumerName",""));
		// When the bill has no consumer, the settle consumer id and name stand in for it.
		if(paidbill.getConsumerId() == null){
			paidbill.setConsumerId(paidbill.getSettleConsumerId());
		}
		if(StringUtils.isEmpty(paidbill.getConsumerName())){
			paidbill.setConsumerName(paidbill.getSettleConsumerName());;
		}
		paidbill.setWarehouseName(JsonUtils.getString(billInfo, "warehouseName",""));
		paidbill.setWarehouseId(JsonUtils.getLong(billInfo, "warehouseId"));
		paidbill.setTotalAmount(JsonUtils.getDouble(billInfo, "totalAmount"));
		paidbill.setNowDiscountAmount(JsonUtils.getDouble(billInfo, "nowDiscountAmount"));
		paidbill.setNowLeftAmount(JsonUtils.getDouble(billInfo, "nowLeftAmount"));
		paidbill.setPreOrderAmount(JsonUtils.getDouble(billInfo, "preOrderAmount"));
		paidbill.setLeftAmount(JsonUtils.getDouble(billInfo, "leftAmount"));
		paidbill.setWorkOperId(JsonUtils.getLong(billInfo, "workOperId"));
		paidbill.setWorkOperName(JsonUtils.getString(billInfo, "workOperName",null));
		paidbill.setWorkOperPhone(JsonUtils.getString(billInfo, "workOperPhone",null));

		paidbill.setCashAccountId(JsonUtils.getLong(billInfo, "cashAccountId"));
		paidbill.setCashAmount(JsonUtils.getDouble(billInfo, "cashAmount"));
		paidbill.setOtherAccountId(JsonUtils.getLong(billInfo, "otherAccountId"));
		paidbill.setOtherAmount(JsonUtils.getDouble(billInfo, "otherAmount"));
		paidbill.setBankAccountId(JsonUtils.getLong(billInfo, "bankAccountId"));
		paidbill.setBankAmount(JsonUtils.getDouble(billInfo, "bankAmount"));
		paidbill.setPrepayAmount(JsonUtils.getDouble(billInfo, "prepayAmount"));
		paidbill.setPrepayAccountId(JsonUtils.getLong(billInfo, "prepayAccountId"));
		paidbill.setApproveFlag(JsonUtils.getInt(billInfo, "approveFlag",0));
		paidbill.setWorkTime(JsonUtils.getString(billInfo, "workTime",null));
		// The server's "deptid" is stored through setDeptidForPaid, not setDeptid.
		paidbill.setDeptidForPaid(JsonUtils.getLong(billInfo, "deptid"));
		paidbill.setSubmitTime(JsonUtils.getString(billInfo, "submitTime",null));
		paidbill.setRedFlag(JsonUtils.getInt(billInfo, "redFlag", 0));
	
		paidbill.setOrigLeftAmount(JsonUtils.getDouble(billInfo, "origLeftAmount"));
		paidbill.setOrigDiscountAmount(JsonUtils.getDouble(billInfo, "origDiscountAmount"));
		paidbill.setOrigPaidAmount(JsonUtils.getDouble(billInfo, "origPaidAmount"));
		paidbill.setOrigTotalAmount(JsonUtils.getDouble(billInfo, "origTotalAmount"));
		
		// Runs after approveFlag is read above, since the state is derived from it.
		doSetState(paidbill);	
		List<ConsumerPaidBillDetail> paidbillDetailLists  = new ArrayList<ConsumerPaidBillDetail>();
		// The empty list is attached to the bill before filling, so detail lines added below
		// appear on the bill directly.
		paidbill.setPaidBillDetails(paidbillDetailLists);
		
		JSONArray details = billInfo.getJSONArray("details");
		if (details != null && details.length() > 0) {
			for (int j = 0; j < details.length(); j++) {
				JSONObject detailInfo = details.getJSONObject(j);
				ConsumerPaidBillDetail paidBillDetail = new ConsumerPaidBillDetail();
				paidBillDetail.setId(JsonUtils.getLong(detailInfo, "id"));
				paidBillDetail.setCid(JsonUtils.getLong(detailInfo, "cid"));
				// The shown bill number comes from saleBillNo, while billNo keeps the detail's own
				// number.
				paidBillDetail.setShowBillid(JsonUtils.getString(detailInfo, "saleBillNo",""));// 显示单号
				paidBillDetail.setBillNo(JsonUtils.getString(detailInfo, "billNo",null));
				paidBillDetail.setBillId(JsonUtils.getLong(detailInfo, "billId"));
				paidBillDetail.setBillDate(JsonUtils.getString(detailInfo, "workTime",null));
				paidBillDetail.setOrderBillId(JsonUtils.getLong(detailInfo, "saleOrderBillId"));
				paidBillDetail.setOrderBillNo(JsonUtils.getString(detailInfo, "saleOrderBillNo",""));
				paidBillDetail.setOrigTotalAmount(JsonUtils.getDouble(detailInfo, "origTotalAmount"));
				paidBillDetail.setOrigLeftAmount(JsonUtils.getDouble(detailInfo, "origLeftAmount"));
				paidBillDetail.setOrigDiscountAmount(JsonUtils.getDouble(detailInfo, "origDiscountAmount"));
				paidBillDetail.setOrigPaidAmount(JsonUtils.getDouble(detailInfo, "origPaidAmount"));
				paidBillDetail.setNowPaidAmount(JsonUtils.getDouble(detailInfo, "nowPaidAmount"));
				paidBillDetail.setNowDiscountAmount(JsonUtils.getDouble(detailInfo, "nowDiscountAmount"));
				paidBillDetail.setLeftAmount(JsonUtils.getDouble(detailInfo, "leftAmount"));
				// leftAmount and leftAmount2 are both filled from the same "leftAmount" key.
				paidBillDetail.setLeftAmount2(JsonUtils.getDouble(detailInfo, "leftAmount"));
				paidBillDetail.setSaleBillType(JsonUtils.getInt(detailInfo, "saleBillType", -1));
				paidBillDetail.setSaleBillId(JsonUtils.getLong(detailInfo, "saleBillId"));
				paidBillDetail.setSaleBillNo(JsonUtils.getString(detailInfo, "saleBillNo",null));
				paidBillDetail.setRemark(JsonUtils.getString(detailInfo, "remark",""));
				paidBillDetail.setSeq(JsonUtils.getInt(detailInfo, "seq", -1));
				paidBillDetail.setConsumerId(JsonUtils.getLong(detailInfo, "consumerId")); 
				paidBillDetail.setWorkTime(JsonUtils.getString(detailInfo, "workTime",null)); 
				paidbillDetailLists.add(paidBillDetail);
			}
		} 
		
		return paidbill;
	}
	/**
	 * decode sale bill result
	 */
	private SaleBill parseBillResult(JSONObject sb) throws Exception {

		// Parses a sale-type bill with payment slots, detail lines, taste splits and promotion
		// details from reply.bill; it is the fallback parser in parseBillInfo for every type not
		// listed there.
		JSONObject bill = sb.getJSONObject("bill");

		SaleBill result = new SaleBill();
		// org.json optString returns "" for a missing key, so absent WeChat fields become empty
		// strings rather than null.
		result.setWechatAccountId(bill.optString("wechatAccountId"));
		result.setWechatAccountName(bill.optString("wechatAccountName"));
		// optDouble returns NaN for a missing key; NaN > 0.0 is false, so an absent or zero amount
		// leaves the field unset.
		double wechatAmount = bill.optDouble("wechatAmount");
		if(wechatAmount > 0.0){
			result.setWechatAmount(wechatAmount);
		}
		double useRedEnvelopeAmount = bill.optDouble("useRedEnvelopeAmount");
		if(useRedEnvelopeAmount > 0.0){
			result.setUseRedEnvelopeAmount(useRedEnvelopeAmount);
		}
		// optInt returns 0 for a missing key, so payMode and payResult default to 0.
		result.setPayMode(bill.optInt("payMode"));
		result.setPayResult(bill.optInt("payResult"));
		result.setId(JsonUtils.getLong(bill, "id"));
		result.setCid(JsonUtils.getLong(bill, "cid"));
		result.setSaleBillId(JsonUtils.getLong(bill, "saleBillId"));
		result.setSaleBillNo(JsonUtils.getString(bill, "saleBillNo", null));

		// serid mirrors the server id so the object keeps the server key next to its local one.
		result.setSerid(result.getId());

		result.setBillNo(JsonUtils.getString(bill, "billNo", ""));
		result.setCarId(JsonUtils.getLong(bill, "carId"));
		result.setCarName(JsonUtils.getString(bill, "carName", ""));
		result.setIsCalStock(JsonUtils.getInt(bill, "isCalStock", -1));
		result.setApproveOperId(JsonUtils.getLong(bill, "approveOperId"));
		result.setUuid(JsonUtils.getString(bill, "uuid", null));
		result.setOrderBillNo(JsonUtils.getString(bill, "orderBillNo", ""));
		result.setOrderBillId(JsonUtils.getLong(bill, "orderBillId"));
		result.setDeptid(JsonUtils.getLong(bill, "deptid"));
		result.setDeptName(JsonUtils.getString(bill, "deptName", ""));
		result.setParentBillId(JsonUtils.getLong(bill, "parentBillId"));
		result.setParentBillNo(JsonUtils.getString(bill, "parentBillNo", null));
		result.setCouponId(JsonUtils.getLong(bill, "couponId"));
		result.setCouponAmount(JsonUtils.getDouble(bill, "couponAmount", 0.0));
		result.setCouponReceiveId(JsonUtils.getLong(bill, "couponReceiveId"));
		result.setOperTime(JsonUtils.getString(bill, "operTime", ""));
		result.setOperId(JsonUtils.getLong(bill, "operId"));
		result.setRemark(JsonUtils.getString(bill, "remark", ""));
		result.setConsumerId(JsonUtils.getLong(bill, "consumerId"));
		result.setConsumerName(JsonUtils.getString(bill, "consumerName", ""));
		// This parser reads customerAddress and customerPhoneNumber, while the list parser reads
		// consumerAddress and consumerPhoneNumber.
		result.setConsumerAddress(JsonUtils.getString(bill, "customerAddress", ""));
		result.setConsumerPhoneNumber(JsonUtils
				.getString(bill, "customerPhoneNumber", ""));
		result.setWarehouseName(JsonUtils.getString(bill, "warehouseName", ""));
		result.setSettleConsumerId(JsonUtils.getLong(bill, "settleConsumerId"));
		result.setSettleConsumerName(JsonUtils.getString(bill,
				"settleConsumerName", ""));
		result.setWorkOperId(JsonUtils.getLong(bill, "workOperId"));
		result.setWorkOperName(JsonUtils.getString(bill, "workOperName", ""));
		result.setWorkOperPhone(JsonUtils.getString(bill, "workOperPhone", ""));
		result.setWarehouseId(JsonUtils.getLong(bill, "warehouseId"));
		
		result.setTotalAmount(JsonUtils.getDouble(bill, "totalAmount"));
		result.setDiscountAmount(JsonUtils.getDouble(bill, "discountAmount"));
		result.setLeftAmount(JsonUtils.getDouble(bill, "leftAmount"));
		result.setNowDiscountAmount(JsonUtils.getDouble(bill,
				"nowDiscountAmount"));
		
		result.setAfterDiscountAmount(JsonUtils.getDouble(bill,
				"afterDiscountAmount"));
		
		result.setNowLeftAmount(JsonUtils.getDouble(bill, "nowLeftAmount"));
		
		result.setPreOrderAmount(JsonUtils.getDouble(bill, "preOrderAmount"));
		
		result.setCashAccountId(JsonUtils.getLong(bill, "cashAccountId"));
		result.setCashAmount(JsonUtils.getDouble(bill, "cashAmount")); // 已收(现金)
		result.setBankAccountId(JsonUtils.getLong(bill, "bankAccountId"));
		result.setBankAmount(JsonUtils.getDouble(bill, "bankAmount")); // 已收(银行)
		result.setPaidAmount(JsonUtils.getDouble(bill, "paidAmount")); // 实收
		result.setNowPaidAmount(JsonUtils.getDouble(bill, "nowPaidAmount"));
		result.setPrepayAccountId(JsonUtils.getLong(bill, "prepayAccountId"));
		result.setPrepayAmount(JsonUtils.getDouble(bill, "prepayAmount"));
		result.setPrepayAccountName(JsonUtils.getString(bill,
				"prepayAccountName", ""));
		result.setPreOrderAccountId(JsonUtils.getLong(bill, "preOrderAccountId")); // 定金账户id
		result.setPreOrderAmount(JsonUtils.getDouble(bill, "preOrderAmount"));
		
		result.setOtherAccountId(JsonUtils.getLong(bill, "otherAccountId"));
		result.setOtherAmount(JsonUtils.getDouble(bill, "otherAmount"));
		
		result.setWorkTime(JsonUtils.getString(bill, "workTime", ""));
		result.setDeliverId(JsonUtils.getLong(bill, "deliverId"));
		result.setDeliverName(JsonUtils.getString(bill, "deliverName", "")); // 配送人员
		result.setRedFlag(JsonUtils.getInt(bill, "redFlag", 0)); // 0.蓝单，1.红单
		result.setSettleMethod(JsonUtils.getInt(bill, "settleMethod", -1)); // 结算方式
		result.setBillFrom(JsonUtils.getString(bill, "billFrom", ""));
		result.setPrepayLeftAmount(JsonUtils.getDouble(bill, "prepayLeftAmount"));
		result.setType(JsonUtils.getInt(bill, "type", 0));       // 销售单类型
		result.setAbortFlag(JsonUtils.getInt(bill, "abortFlag", 0));
		result.setApproveFlag(JsonUtils.getInt(bill, "approveFlag",0));

		// Both calls depend on fields set above: state needs approveFlag, and the pay slots need
		// the cash, bank, prepay and other account ids and amounts.
		doSetState(result);
		doSetPayInfo(result);

		// 支付信息
		result.setAccounts(getAccounts(bill));

		List<SaleBillDetail> details = new ArrayList<SaleBillDetail>();

		// 订单明细
		Object detail = JsonUtils.getObject(bill, "details", null);
		// "details" is optional here; when present it must be a JSONArray or the cast throws and
		// the whole bill fails to parse.
		if (detail != null) {
			JSONArray detailList = (JSONArray) detail;
			if (detailList.length() > 0) {
				for (int idx = 0; idx < detailList.length(); idx++) {
					JSONObject d = detailList.getJSONObject(idx);
					SaleBillDetail od = new SaleBillDetail();

					od.setSeq(JsonUtils.getInt(d, "seq"));
					od.setId(JsonUtils.getLong(d, "id"));
					od.setGoodsId(JsonUtils.getLong(d, "goodsId", -1L));
					od.setGoodsName(JsonUtils.getString(d, "goodsName", ""));
					od.setCurrUnitName(JsonUtils.getString(d, "currUnitName", ""));
					od.setBaseUnitName(JsonUtils.getString(d, "baseUnitName", ""));
					od.setRemark(JsonUtils.getString(d, "remark", ""));
					od.setRealPrice(JsonUtils.getDouble(d, "realPrice", 0.0));
					od.setCurrUnitFactor(JsonUtils.getDouble(d, "currUnitFactor", 1.0)); // 默认是1
					od.setCurrUnitFactorName(JsonUtils.getString(d, "currUnitFactorName", ""));
					od.setQuantity(JsonUtils.getDouble(d, "quantity", 0.0));
					od.setSubAmount(JsonUtils.getDouble(d, "subAmount", 0.0));
					od.setProductionDate(JsonUtils.getString(d, "productionDate",
							""));
					// discount is set only when the key exists, so an absent key keeps the detail
					// object's own default.
					if (JsonUtils.hasProperty(d, "discount")) {
						od.setDiscount(JsonUtils.getInt(d, "discount", 0));
					}
					od.setGuidePrice(JsonUtils.getDouble(d, "guidePrice"));
					od.setPriceDiscountRate();
					od.setBaseBarcode(JsonUtils.getString(d, "baseBarcode", ""));
					od.setSpecifyDateOpt(JsonUtils.getString(d, "specifyDateOpt",
							""));
					od.setSpecifyDateValue(JsonUtils.getString(d,
							"specifyDateValue", ""));
					od.setAcceptAdjust(JsonUtils.getInt(d, "acceptAdjust", 0));
					// This state from JSON is overwritten below by the local goods record whenever
					// that goods exists in the local table.
					od.productionDateSource = JsonUtils.getInt(d, "productionDateSource", 0);
					od.setProductionDateState(JsonUtils.getInt(d, "productionDateState", 0));
					od.setDetailAttachmentNum(JsonUtils.getLong(d, "detailAttachmentNum"));
					od.setIsBack(JsonUtils.getInt(	d, "isBack", 0));
					od.setPreOrderBillId(JsonUtils.getLong(d, "preOrderBillId"));
					od.setPreOrderBillNo(JsonUtils.getString(d, "preOrderBillNo", null));

					// 商品状态，数量为负是退货，否则是正销
					if (od.getQuantity() < 0) {
						// Negative quantities mark the line as a returned item; zero and positive
						// quantities count as sold.
						od.setGoodState(SaleBillDetail.GoodState.REJECT.getValue());
					}
					else {
						od.setGoodState(SaleBillDetail.GoodState.SALE.getValue());
					}

					// 促销明细
					String pdetail = JsonUtils.getString(d, "pdetail", "");
					// pdetail arrives as embedded JSON text and is parsed separately with the
					// shared Gson.
					if (StringUtils.isNotEmpty(pdetail)) {
						od.setpDetail(gson.fromJson(pdetail,SalePromotionDetail.class));
					}

					// 原始价格
					String origPrice = JsonUtils.getString(d, "origPrice", null);
					// origPrice is read as text; a non-numeric value makes Double.valueOf throw
					// and aborts the whole bill parse.
					if (StringUtils.isNotEmpty(origPrice)) {
						od.setOrigPrice(Double.valueOf(origPrice));
					}
					else {
						od.setOrigPrice(null);
					}


					//订单明细对应的定金账户订单
					od.setPreOrderBillDetailId(JsonUtils
							.getLong(d, "preOrderBillDetailId"));
					//取货单状态
					od.setInoutFlag(JsonUtils.getInt(d, "inoutFlag", SaleBillDetail.GoodState.SALE.getValue()));
					
					//辅助单位
					od.setCurrUnitId(JsonUtils.getString(d, "currUnitId", ""));
					
					
					// The local goods table is looked up by goodsId, which is -1 when the key is
					// absent.
					Goods mGoods = mGoodsDao.load(od.getGoodsId());
					if (mGoods!=null) {
						od.setProductionDateState(mGoods.getProductionDateState());
					}
					
					//商品口味拆拼
					List<GoodsTasteDetail> mGoodsTasteDetails = getGoodsTasteDetail(d);
					// The taste list may be null when the detail has no usable goodsTasteDetail
					// text.
					od.setGoodsTasteDetail(mGoodsTasteDetails);
					
					details.add(od);
				}
			}
		}
		result.setDetails(details);
		
		List<SalePromotionDetail> promotionDetails = new ArrayList<SalePromotionDetail>();
		// 促销明细，按附件编号挂到对应的订单明细上
		Object promotionDetailJson = JsonUtils.getObject(bill, "promotionDetails", null);
		// Each promotion is attached to every detail line with the same detailAttachmentNum,
		// compared as long values; when two promotions share a number, the later one wins. A line
		// with number 3 and promotions numbered 3 and 3 keeps the second.
		if (promotionDetailJson != null) {
			JSONArray promotionDetailList = (JSONArray) promotionDetailJson;
			if (promotionDetailList.length() > 0) {
				for (int idx = 0; idx < promotionDetailList.length(); idx++) {
					JSONObject pdjob = promotionDetailList.getJSONObject(idx);
					SalePromotionDetail pd = gson.fromJson(pdjob.toString(),SalePromotionDetail.class);
					promotionDetails.add(pd);
					for (SaleBillDetail od : result.getDetails()) {
						if(od.getDetailAttachmentNum()!=null && pd.getDetailAttachmentNum()!=null){
							if(od.getDetailAttachmentNum().longValue()==pd.getDetailAttachmentNum().longValue()){
								od.setSalePromotionDetail(pd);
							}
						}
					}
				}
			}
		}
		result.setPromotionDetails(promotionDetails);
		
		return result;
	}
	
	/**
	 * 获取 保存了的支付方式信息
	 */
	private List<Account> getAccounts(JSONObject b) {
		
		// The "accounts" field is JSON text converted by Utils.jsonToObj; null is returned when
		// that conversion yields null.
		Type listType = new TypeToken<List<Account>>() {
        }.getType();
        
        Object obj = Utils.jsonToObj(JsonUtils.getString(b, "accounts", ""), listType);
        if (obj != null) {
            return (List<Account>) obj;
        }
		
		return null;
	}
	
	/**
	 * Same conversion for a detail's "goodsTasteDetail" text; public because callers parse detail
	 * objects with it too.
	 */
	public List<GoodsTasteDetail> getGoodsTasteDetail(JSONObject b) {
		Type listType = new TypeToken<List<GoodsTasteDetail>>() {
		}.getType();
		
		Object obj = Utils.jsonToObj(JsonUtils.getString(b, "goodsTasteDetail", ""), listType);
		if (obj != null) {
			return (List<GoodsTasteDetail>) obj;
		}
		
		return null;
	}

    /**
     * Maps the whole bill with a plain Gson, then converts each detail's taste text into a
     * GoodsTasteDetail list; null entries and empty texts are skipped, and a null bill or null
     * Gson result returns null.
     */
    public PushBill parsePushBill(JSONObject bill) {

        if(bill == null) return null;

        Gson gson = new Gson();
        PushBill pb = gson.fromJson(bill.toString(), PushBill.class);
        if(pb == null) return null;

        List<PushBillDetail> details = pb.getBillDetails();
        if(details == null) return pb;

        for(PushBillDetail d : details) {
            if(d == null || !StringUtils.isNotEmpty(d.getGoodsTasteDetail())) {
                continue;
            }
            //每个商品的口味
            Type listType = new TypeToken<List<GoodsTasteDetail>>() {
            }.getType();

            Object obj = Utils.jsonToObj(d.getGoodsTasteDetail(), listType);
            if (obj != null) {
                d.setGoodsTasteDetail((List<GoodsTasteDetail>) obj);
            }
        }
        return pb;
    }

	/**
	 * Parses a cost payment bill. Amounts are stored as display strings via
	 * NumberUtils.formatMin2WithSeparator, so ExpenditureBill holds formatted text rather than
	 * numbers for them.
	 */
	private ExpenditureBill parseCostPayRusult(JSONObject sb) throws Exception {
		  JSONObject bill = sb.getJSONObject("bill");
		    ExpenditureBill expenditureBill = new ExpenditureBill();
		    expenditureBill.setId(JsonUtils.getLong(bill, "id", -1L));
		    expenditureBill.setBillNo(JsonUtils.getString(bill, "billNo", ""));
		    expenditureBill.setWorkTime(JsonUtils.getString(bill, "workTime", ""));

		    expenditureBill.setTotalAmount(NumberUtils.formatMin2WithSeparator( Double.valueOf(JsonUtils.getDouble(bill,"totalAmount", 0.0))));
		    expenditureBill.setPayAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill,"payAmount", 0.0))));
		    expenditureBill.setNowLeftAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill, "nowLeftAmount",0.0))));
		    expenditureBill.setLeftAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill, "leftAmount",0.0))));
		    expenditureBill.setWriteOffAmount(NumberUtils.formatMin2WithSeparator(Double.valueOf(JsonUtils.getDouble(bill, "writeOffAmount",0.0))));


		    expenditureBill.setCsId(JsonUtils.getLong(bill, "csId"));
		    expenditureBill.setCsName(JsonUtils.getString(bill, "csName"));
		    expenditureBill.setSettleConsumerId(JsonUtils.getLong(bill, "settleConsumerId"));
		    expenditureBill.setSettleConsumerName(JsonUtils
		        .getString(bill, "settleConsumerName"));
		    expenditureBill.setApproveFlag(JsonUtils.getInt(bill, "approveFlag",0));
		    expenditureBill.setPayAmountId(JsonUtils.getLong(bill, "payAmountId",-1L));
		    expenditureBill.setPaymentAccountName(JsonUtils.getString(bill, "paymentAccountName",""));
		    expenditureBill.setWorkOperId(JsonUtils.getLong(bill, "workOperId",-1L));
		    expenditureBill.setRedFlag(JsonUtils.getInt(bill, "redFlag",0));
		    expenditureBill.setWorkOperName(JsonUtils.getString(bill, "workOperName",""));
		    expenditureBill.setWorkOperPhone(JsonUtils.getString(bill, "workOperPhone",""));
		    expenditureBill.setDeptid(JsonUtils.getLong(bill, "deptid"));

		    expenditureBill.setRemark(JsonUtils.getString(bill, "remark", ""));
		    expenditureBill.setUuid(JsonUtils.getString(bill, "uuid", null));
		    // A state of -1 from the server is kept; any other state is replaced by SERVER_AUDIT
		    // when approveFlag is 1, or SERVER_UNAUDIT otherwise.
		    expenditureBill.setState(JsonUtils.getInt(bill, "state", 0));
		    //当前状态为无效状态时不处理，否则服务端返回状态：根据审核状态判断已审核或者未审核
		    if (expenditureBill.getState() != -1 ) {
		        //根据审核结果判断
		        if(expenditureBill.getApproveFlag().intValue() == 1){
		            expenditureBill.setState(Constants.BillState.SERVER_AUDIT.getValue());
		        }else{
		            expenditureBill.setState(Constants.BillState.SERVER_UNAUDIT.getValue());
		        }
		    }


		    List<CostPay> details = new ArrayList<CostPay>();
		    expenditureBill.setDetails(details);
		    // getJSONArray throws when "details" is missing; an empty array leaves the attached
		    // list empty.
		    JSONArray detailList = bill.getJSONArray("details");
		    if(detailList.length() > 0){
		        for(int i = 0; i < detailList.length(); i++){
		            JSONObject costpay = detailList.getJSONObject(i);
		            CostPay pay = new CostPay();
		            pay.setCostTypeName(JsonUtils.getString(costpay, "costTypeName", ""));
		            pay.setExpenditureAmount(JsonUtils.getDouble(costpay, "expenditureAmount", 0.0));
		            pay.setRemark(JsonUtils.getString(costpay, "remark", ""));
		            pay.setConsumerName(JsonUtils.getString(costpay, "consumerName",""));
		            pay.setCostcontractDetailId(JsonUtils.getLong(costpay, "costcontractDetailId"));
		            pay.setBillNo(JsonUtils.getString(costpay, "billNo", ""));
		            pay.setCostTypeId(JsonUtils.getLong(costpay, "costTypeId"));
		            pay.setConsumerId(JsonUtils.getLong(costpay, "consumerId"));
		            pay.setId(JsonUtils.getLong(costpay, "id"));
		            pay.setCid(JsonUtils.getLong(costpay, "cid"));
		            pay.setBillId(JsonUtils.getLong(costpay, "billId"));
		            pay.setSeq(JsonUtils.getLong(costpay, "seq",0L));
		            details.add(pay);
		        }
		    }
		    return expenditureBill;


	}


    /**
     * Parses a cost agreement with 0 and "" defaults; org.json throws when "bill" or "details" is
     * missing.
     */
    private CostAgreement parseCostAgreementResult(JSONObject costAgreementRetData) throws Exception{
        JSONObject billObj = costAgreementRetData.getJSONObject("bill");
        CostAgreement bill = new CostAgreement();
        bill.setOperId(JsonUtils.getLong(billObj, "operId",0));
        bill.setCreateTime(JsonUtils.getString(billObj, "createTime", ""));
        bill.setRemark(JsonUtils.getString(billObj, "remark", ""));
        bill.setSubmitTime(JsonUtils.getString(billObj, "submitTime", ""));
        bill.setState(JsonUtils.getInt(billObj, "state", 0));
        bill.setOperTime(JsonUtils.getString(billObj, "operTime", ""));
        bill.setMgrId(JsonUtils.getLong(billObj, "mgrId", 0));
        bill.setCostTypeName(JsonUtils.getString(billObj, "costTypeName", ""));
        bill.setConsumerName(JsonUtils.getString(billObj, "consumerName", ""));
        bill.setConsumerPhoneNumber(JsonUtils.getString(billObj, "consumerPhoneNumber", ""));
        bill.setWorkOperName(JsonUtils.getString(billObj, "workOperName", ""));
        bill.setWorkOperPhone(JsonUtils.getString(billObj, "workOperPhone", ""));
        bill.setUuid(JsonUtils.getString(billObj, "uuid",null));
        bill.setId(JsonUtils.getLong(billObj, "id",0));
        bill.setBillTypeFlag(JsonUtils.getInt(billObj, "billTypeFlag", 0));
        bill.setBillNo(JsonUtils.getString(billObj, "billNo", ""));
        bill.setUserId(JsonUtils.getLong(billObj, "userId", 0));
        bill.setUserName(JsonUtils.getString(billObj, "userName",""));
        bill.setIsFromMgr(JsonUtils.getInt(billObj, "isFromMgr",0));
        bill.setYear(JsonUtils.getString(billObj, "year",""));
        bill.setBillType(JsonUtils.getInt(billObj, "billType", 0));
        bill.setApproveFlag(JsonUtils.getInt(billObj, "approveFlag", 0));
        bill.setApproveFlagName(JsonUtils.getString(billObj, "approveFlagName", ""));
        bill.setApproveOperName(JsonUtils.getString(billObj, "approveOperName",""));
        bill.setApproveOperId(JsonUtils.getLong(billObj, "approveOperId", 0));
        bill.setUseType(JsonUtils.getInt(billObj, "useType", 0));
        bill.setUpdateTime(JsonUtils.getString(billObj, "updateTime", ""));
        bill.setCostTypeId(JsonUtils.getLong(billObj, "costTypeId", 0));
        bill.setCid(JsonUtils.getLong(billObj, "cid", 0));
        bill.setConsumerId(JsonUtils.getLong(billObj, "consumerId", 0));
        bill.setApproveTime(JsonUtils.getString(billObj, "approveTime", ""));
        bill.setDeptid(JsonUtils.getLong(billObj, "deptid"));

        JSONArray detailsObj = billObj.getJSONArray("details");
        // The detail list is attached only when it has rows, so an empty array leaves whatever
        // details the new CostAgreement starts with.
        if(detailsObj.length()>0){
            List<CostAgreementDetail> billdetails = new ArrayList<CostAgreementDetail>();
            for(int i=0;i<detailsObj.length();i++){
                JSONObject detailObj = detailsObj.getJSONObject(i);
                CostAgreementDetail billdetail = new CostAgreementDetail();
                billdetail.setGoodsId(JsonUtils.getLong(detailObj,"goodsId",0));
                billdetail.setRemark(JsonUtils.getString(detailObj,"remark",""));
                billdetail.setPkgWholesale(JsonUtils.getDouble(detailObj,"pkgWholesale",0));
                billdetail.setAmount(JsonUtils.getDouble(detailObj,"amount"));
                billdetail.setMidWholesale(JsonUtils.getDouble(detailObj,"midWholesale",0));
                billdetail.setBillNo(JsonUtils.getString(detailObj,"billNo",""));
                billdetail.setQuantity(JsonUtils.getDouble(detailObj,"quantity",0));
                billdetail.setLeftQuantity(JsonUtils.getDouble(detailObj,"leftQuantity",0));
                billdetail.setBaseWholesale(JsonUtils.getDouble(detailObj,"baseWholesale", 0));
                billdetail.setBarcode(JsonUtils.getString(detailObj,"barcode",""));
                billdetail.setBaseUnitFactor(JsonUtils.getDouble(detailObj,"baseUnitFactor",0));
                billdetail.setCid(JsonUtils.getLong(detailObj,"cid",0));
                billdetail.setCurrUnitId(JsonUtils.getString(detailObj,"currUnitId",""));
                billdetail.setUsedQuantity(JsonUtils.getDouble(detailObj,"usedQuantity",0));
                billdetail.setMonth(JsonUtils.getInt(detailObj,"month",0));
                // Each detail takes the header's year, since the detail rows carry only a month.
                billdetail.setYear(bill.getYear());
                billdetail.setUnitFactorName(JsonUtils.getString(detailObj,"unitFactorName",""));
                billdetail.setGoodsName(JsonUtils.getString(detailObj,"goodsName",""));
                billdetail.setMidUnitName(JsonUtils.getString(detailObj,"midUnitName",""));
                billdetail.setCurrUnitName(JsonUtils.getString(detailObj,"currUnitName",""));
                billdetail.setBaseUnitName(JsonUtils.getString(detailObj,"baseUnitName",""));
                billdetail.setCurrUnitFactor(JsonUtils.getDouble(detailObj,"currUnitFactor",0));
                billdetail.setBaseUnitId(JsonUtils.getString(detailObj,"baseUnitId",""));
                billdetail.setLeftAmount(JsonUtils.getDouble(detailObj,"leftAmount"));
                billdetail.setLid(JsonUtils.getLong(detailObj,"id",0));
                billdetail.setUsedAmount(JsonUtils.getDouble(detailObj,"usedAmount"));
                billdetail.setPkgBarcode(JsonUtils.getString(detailObj,"pkgBarcode",""));
                billdetail.setBillId(JsonUtils.getLong(detailObj,"billId",0));
                billdetail.setMidUnitFactor(JsonUtils.getDouble(detailObj,"midUnitFactor",0));
                billdetail.setPkgUnitName(JsonUtils.getString(detailObj,"pkgUnitName",""));
                billdetail.setBaseBarcode(JsonUtils.getString(detailObj,"baseBarcode",""));
                billdetail.setCurrUnitFactorName(JsonUtils.getString(detailObj,"currUnitFactorName",""));
                billdetail.setPkgUnitFactor(JsonUtils.getDouble(detailObj,"pkgUnitFactor",0));
                billdetail.setMidBarcode(JsonUtils.getString(detailObj,"midBarcode",""));
                billdetail.setPkgUnitId(JsonUtils.getString(detailObj,"pkgUnitId",""));
                billdetail.setSeq(JsonUtils.getLong(detailObj,"seq",0));
                billdetail.setMidUnitId(JsonUtils.getString(detailObj, "midUnitId",""));
                billdetails.add(billdetail);
            }
            bill.setDetails(billdetails);
        }

        return bill;
    }

    /**
     * Maps the bill with a plain Gson, then stores the server id in lid (-1 when absent) and
     * copies the mapped id into serid.
     */
    private MoveBill parseMoveBillResult(JSONObject moveBillRetData) throws Exception{
        JSONObject billObj = moveBillRetData.getJSONObject("bill");
        Long lid = JsonUtils.getLong(billObj, "id", -1);

        Gson gson = new Gson();
        MoveBill bill = gson.fromJson(String.valueOf(billObj), MoveBill.class);

        bill.setLid(lid);
        bill.setSerid(bill.getId());
        return bill;
    }

    /**
     * Plain Gson mapping of reply.bill; serid takes the mapped id.
     */
    private PayAdvance parsePayAdvanceResult(JSONObject moveBillRetData) throws Exception{
        JSONObject billObj = moveBillRetData.getJSONObject("bill");

        Gson gson = new Gson();
        PayAdvance bill = gson.fromJson(String.valueOf(billObj), PayAdvance.class);

        bill.setSerid(bill.getId());
        return bill;
    }

    /**
     * Prices and subtotals of -1 are turned into null after mapping; a realPrice of -1.0 becomes
     * null, while 0.0 stays.
     */
    private PurchaseBill parsePurchaseOrderResult(JSONObject moveBillRetData) throws Exception {
        JSONObject billObj = moveBillRetData.getJSONObject("bill");
        Gson gson = new Gson();
        PurchaseBill bill = gson.fromJson(String.valueOf(billObj), PurchaseBill.class);

        if(bill.getDetails()!=null){
            for(PurchaseBillDetail billDetail:bill.getDetails()){
                if(billDetail.getRealPrice()!=null && billDetail.getRealPrice()==-1){
                    billDetail.setRealPrice(null);
                }
                if(billDetail.getSubAmount()!=null && billDetail.getSubAmount()==-1){
                    billDetail.setSubAmount(null);
                }
            }
        }

        return bill;
    }


    /**
     * Maps an int bill type to its list summary string. ORDER and PUSH both give ORDER, and
     * unknown types give null. getBillType has no case for STOCK_REPORT, so that string does not
     * map back.
     */
    public static String getBillTypeStr(int billType){
        if(billType == Constants.BillType.NORMAL.getValue()){
            return Constants.BillSummaryType.NORMAL.getValue();
        }else if(billType== Constants.BillType.ORDER.getValue() || billType== Constants.BillType.PUSH.getValue()){
            return Constants.BillSummaryType.ORDER.getValue();
        }else if(billType == Constants.BillType.REJECTED.getValue()){
            return Constants.BillSummaryType.REJECTED.getValue();
        }else if(billType == Constants.BillType.PAID.getValue()){
            return Constants.BillSummaryType.PAID.getValue();
        }else if(billType == Constants.BillType.COST.getValue()){
            return  Constants.BillSummaryType.COST.getValue();
        }else if(billType == Constants.BillType.REJECTED_ORDER.getValue()){
            return Constants.BillSummaryType.REJECTED_ORDER.getValue();
        }else if(billType == Constants.BillType.PRE_ORDER.getValue()){
            return Constants.BillSummaryType.PRE_ORDER.getValue();
        }else if(billType == Constants.BillType.COST_AGREE.getValue()){
            return Constants.BillSummaryType.COST_AGREE.getValue();
        }else if(billType == Constants.BillType.PAY_ADVANCE.getValue()){
            return Constants.BillSummaryType.PAY_ADVANCE.getValue();
        }else if(billType == Constants.BillType.MOVE.getValue()){
            return Constants.BillSummaryType.MOVE.getValue();
        }else if(billType == Constants.BillType.STOCK_REPORT.getValue()){
            return Constants.BillSummaryType.STOCK_REPORT.getValue();
        }else if(billType == Constants.BillType.PURCHASE_ORDER.getValue()){
            return Constants.BillSummaryType.PURCHASE_ORDER.getValue();
        }else if(billType == Constants.BillType.UNSIGN_ORDER.getValue()){
            return Constants.BillSummaryType.UNSIGN_ORDER.getValue();
        }else if(billType == Constants.BillType.SIGNED_ORDER.getValue()){
            return Constants.BillSummaryType.SIGNED_ORDER.getValue();
        }else if(billType == Constants.BillType.INVENTORY.getValue()){
            return Constants.BillSummaryType.INVENTORY.getValue();
        }else{
            return null;
        }
    }

    /**
     * Reverse of getBillTypeStr: comparisons call equals on the constant, so null is allowed and
     * returns Integer.MIN_VALUE like any unknown string.
     */
    public static int getBillType(String billSummaryType){
        if(Constants.BillSummaryType.NORMAL.getValue().equals(billSummaryType)){
            return Constants.BillType.NORMAL.getValue();
        }else if(Constants.BillSummaryType.ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.ORDER.getValue();
        }else if(Constants.BillSummaryType.REJECTED.getValue().equals(billSummaryType)){
            return Constants.BillType.REJECTED.getValue();
        }else if(Constants.BillSummaryType.PAID.getValue().equals(billSummaryType)){
            return Constants.BillType.PAID.getValue();
        }else if(Constants.BillSummaryType.COST.getValue().equals(billSummaryType)){
            return  Constants.BillType.COST.getValue();
        }else if(Constants.BillSummaryType.REJECTED_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.REJECTED_ORDER.getValue();
        }else if(Constants.BillSummaryType.PRE_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.PRE_ORDER.getValue();
        }else if(Constants.BillSummaryType.COST_AGREE.getValue().equals(billSummaryType)){
            return Constants.BillType.COST_AGREE.getValue();
        }else if(Constants.BillSummaryType.PAY_ADVANCE.getValue().equals(billSummaryType)){
            return Constants.BillType.PAY_ADVANCE.getValue();
        }else if(Constants.BillSummaryType.MOVE.getValue().equals(billSummaryType)){
            return Constants.BillType.MOVE.getValue();
        }else if(Constants.BillSummaryType.PURCHASE_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.PURCHASE_ORDER.getValue();
        }else if(Constants.BillSummaryType.UNSIGN_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.UNSIGN_ORDER.getValue();
        }else if(Constants.BillSummaryType.SIGNED_ORDER.getValue().equals(billSummaryType)){
            return Constants.BillType.SIGNED_ORDER.getValue();
        }else if(Constants.BillSummaryType.INVENTORY.getValue().equals(billSummaryType)){
            return Constants.BillType.INVENTORY.getValue();
        }else {
            return Integer.MIN_VALUE;
        }
    }

    /*
     * 查询商品库存
     */
    public void getGoodsStock(final CommonHandler handler, GoodsStockReq goodsStockReq,Long sorderId,int btype,int isYanxiao){
        // Requests stock for the user's company; the bill type used for the reserve-stock rule is
        // taken from handler.getId(). Offline and transport failure both post Integer.MIN_VALUE; a
        // missing cid posts PARAMS_ERROR.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        Long cid = AppCache.getInstance().getUser().getCid();
        if(cid == null){
            Message message = Message.obtain();
            message.what = GET_SERVERINFO_PARAMS_ERROR;
            handler.sendMessage(message);
            return;
        }
        Map<String, String> params = new TreeMap<String, String>();

        params.put("cid", AppCache.getInstance().getUser().getCid().toString());

        // Only a positive sale order id is sent, as notSaleOrderIds.
        if(sorderId!=null && sorderId>0){
            params.put("notSaleOrderIds", String.valueOf(sorderId));
        }

        HttpUtils.post(Api.ACTION.GETGOODSSTOCK, params, new AbstractResult(MainApplication.getContext()) {


            @Override
            public void onFailure(Call call, Exception e) {
                Message message = Message.obtain();
                message.what = Integer.MIN_VALUE;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp response) {
                int billType = handler.getId();
                Message message = Message.obtain();
                if (response.isResult()) {
                    // retData is cast to JSONArray; the parser returns null for an empty array, so
                    // a success message can carry a null obj.
                    List<GoodsStock> goodsStockList = parseGoodsStock((JSONArray) response.getRetData(),
                            billType);
                    message.what = GETGOODSSTOCK_SUCCESS;
                    message.obj = goodsStockList;
                } else {
                    // The server's info text goes into the Bundle under "info" for the receiver to
                    // show.
                    message.what = GETGOODSSTOCK_FAIL;
                    Bundle bd = new Bundle();
                    bd.putString("info", response.getInfo());
                    message.setData(bd);
                }
                handler.sendMessage(message);
            }

            // Empty override, so the base class's onAfter behaviour is replaced with nothing.
            @Override
            public void onAfter() {

            }
        },null,false,goodsStockReq);
    }

    /**
     * Returns null, not an empty list, for a null or empty array; any exception while reading
     * discards all rows parsed so far and also returns null.
     */
    public List<GoodsStock> parseGoodsStock(JSONArray goodsArray,int billType){
        if (goodsArray == null || goodsArray.length() == 0) {
            return null;
        } else {
            List<GoodsStock> goodsStockList = new ArrayList<GoodsStock>();
            try {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsObj = goodsArray.getJSONObject(i);
                    GoodsStock goodsStock = new GoodsStock();
                    goodsStock.setProductionDate(JsonUtils.getString(goodsObj, "productionDate", ""));
                    goodsStock.setGoodsId(JsonUtils.getLong(goodsObj, "goodsId",0));
                    goodsStock.setProductionDateState(JsonUtils.getInt(goodsObj, "productionDateState",0));
                    goodsStock.setWarehouseId(JsonUtils.getLong(goodsObj,"warehouseId",0));
                    double quantity = JsonUtils.getDouble(goodsObj, "availableQuantity",0.0);
                    double reStockQuantity = JsonUtils.getDouble(goodsObj,"availableQuantity",0.0);
                    if(AppCache.getInstance().getCompanyConfig().getUseReserveStock() == 1
                            && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
                            || billType == Constants.BillType.PUSH.getValue())){
                        goodsStock.setQuantity(reStockQuantity);
                    }else{
                        goodsStock.setQuantity(quantity);
                    }
                    goodsStockList.add(goodsStock);
                }
                return goodsStockList;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Keyed by goodsId followed by the production date text: goods 15 with date "" gives key "15".
     * A later row with the same key replaces the earlier one; null or empty input and any
     * exception give null.
     */
    public Map<String,GoodsStock> parseGoodsStockToMap(JSONArray goodsArray, int billType){
        if (goodsArray == null || goodsArray.length() == 0) {
            return null;
        } else {
            Map<String,GoodsStock> goodsStockMap = new HashMap<>();
            try {
                for (int i = 0; i < goodsArray.length(); i++) {
                    JSONObject goodsObj = goodsArray.getJSONObject(i);
                    GoodsStock goodsStock = new GoodsStock();
                    goodsStock.setProductionDate(JsonUtils.getString(goodsObj, "productionDate", ""));
                    goodsStock.setGoodsId(JsonUtils.getLong(goodsObj, "goodsId",0));
                    goodsStock.setProductionDateState(JsonUtils.getInt(goodsObj, "productionDateState",0));
                    goodsStock.setWarehouseId(JsonUtils.getLong(goodsObj,"warehouseId",0));
                    double quantity = JsonUtils.getDouble(goodsObj, "quantity",0.0);
                    double reStockQuantity = JsonUtils.getDouble(goodsObj,"availableQuantity",0.0);

                    // With reserve stock enabled (config value 1) and a NORMAL, ORDER or PUSH bill
                    // type, the available quantity is used; otherwise the plain quantity is used.
                    if(AppCache.getInstance().getCompanyConfig().getUseReserveStock() == 1
                            && (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue()
                            || billType == Constants.BillType.PUSH.getValue())){
                        goodsStock.setQuantity(reStockQuantity);
                    }else{
                        goodsStock.setQuantity(quantity);
                    }

                    goodsStockMap.put(goodsStock.getGoodsId()+goodsStock.getProductionDate(),goodsStock);
                }
                return goodsStockMap;
            } catch (Exception e) {
                return null;
            }
        }
    }
	/**
	 * 获取订单概要详情
	 *
	 * @param params
	 *            上传的参数，会加入 cid：用户企业id 和 type：概要类型
	 *
	 *            handler
	 */
	public void getTodaySummaryDetails(Map params, final CommonHandler handler, final String biller) {
		// Adds cid and type into the caller's map, which is changed in place, then picks a parser
		// from handler.getId(). It posts 7 with a row list and totals Bundle, 8 on any failure,
		// and GET_TODAYSUMMARY_DETAIL_FINISH from onAfter. onFailure is not overridden, so a
		// transport failure reports only through onAfter.
		if (!Utils.checkNetWork(MainApplication.getContext())) {
			Message msg = Message.obtain();
			msg.what = Integer.MIN_VALUE;
			handler.sendMessage(msg);
			return;
		}
		if (AppCache.getInstance().getUser().getCid() == null) {
			Message msg = Message.obtain();
			msg.what = GET_SERVERINFO_PARAMS_ERROR;
			handler.sendMessage(msg);
			return;
		}
		params.put("cid", AppCache.getInstance().getUser().getCid().toString());
		params.put("type", biller);

		HttpUtils.postNew(Api.ACTION.GETTODAYSUMMARYDETAIL, params, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onAfter() {
				Message msg = Message.obtain();
				msg.what = GET_TODAYSUMMARY_DETAIL_FINISH;
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(ResultRsp rsp) {
				Message msg = Message.obtain();
				if (rsp.isResult()) {
					try {
						// A success with no data is reported as 8, the same code as a failure.
						if (rsp.getRetData() == null) {
							msg.what = 8;
							handler.sendMessage(msg);
							return;
						}
						List<HashMap<String, String>> tmplist = null;
						// An id outside 1 to 10 maps to "", which matches no parser, so tmplist
						// stays null and 8 is posted.
						String type = getTodaySummaryType(handler.getId());
						JSONObject json = (JSONObject) rsp.getRetData();
						if ("XSSK".equals(type)) {// 销售收款
							tmplist = doParseTodaySummarySaleCollect(json);
						} else if ("THK".equals(type)) {// 退货款
							tmplist = doParseTodaySummaryRtnGoods(json);
						} else if ("SQK".equals(type)) {// 收欠款
							tmplist = doParseTodaySummaryCollectDeBts(json);
						} else if ("YSK".equals(type)) {// 预收款
							tmplist = doParseTodaySummaryPreCollect(json);
						} else if ("FYZC".equals(type)) {// 费用支出
							tmplist = doParseTodaySummaryCostPay(json);
						} else if ("XSSP".equals(type)) {// 销售商品
							tmplist = doParseTodaySummarySaleGoods(json);
						} else if ("THSP".equals(type)) {// 退货商品
							tmplist = doParseTodaySummaryReturnGoods(json);
						} else if ("ZSSP".equals(type)) {// 赠送商品
							tmplist = doParseTodaySummaryGivenGoods(json);
						} else if ("SDHK".equals(type)) {// 收定货款
							tmplist = doParseTodaySummaryPreOrder(json);
						} else if ("XSTHSK".equals(type)) {// 销售退货退现款
							tmplist = doParseTodaySummarySaleReturn(json);
						}
						// The Bundle keys are spelled "totle" and "summary"; receivers read them
						// under exactly these names.
						if (tmplist != null) {
							Bundle bundle = new Bundle();
							if ("FYZC".equals(type)) // 费用支出，总金额（totle）
							{
								bundle.putString("totle", JsonUtils.getString(json, "payAmount", ""));
							} else if ("XSSP".equals(type) || "THSP".equals(type) || "ZSSP".equals(type)) // 销售商品，退货商品，赠送商品，总金额（totle）、总数量（summary）
							{
								bundle.putString("totle", JsonUtils.getString(json, "subAmount", ""));
								bundle.putString("summary", JsonUtils.getString(json, "summary", ""));

							} else if ("YSK".equals(type)) // 预收款，总金额（totle）
							{
								bundle.putString("totle", JsonUtils.getString(json, "prepayAmount", ""));
							} else // 其他，总金额（totle）
							{
								bundle.putString("totle", JsonUtils.getString(json, "nowPaidAmount", ""));
							}
							msg.what = 7;
							msg.obj = tmplist;
							msg.setData(bundle);
						} else {
							msg.what = 8;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						Log.e("CommonService", "error = " + e.getMessage());
						msg.what = 8;
						handler.sendMessage(msg);
					}
				} else {
					msg.what = 8;
					handler.sendMessage(msg);
				}
			}
		}, null, false, null);
	}

	/**
	 * 解析订单概要详情 -- 销售收款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummarySaleCollect(JSONObject json) {
		// Each parser below turns "rows" into string maps with amounts formatted by
		// NumberUtils.formatMin2, collectState as "1" or "0", and selectState starting at "0". It
		// returns null when rows are empty or missing, or when anything throws.
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("orderBillType", JsonUtils.getString(record, "orderBillType", ""));
					collect.put("state", JsonUtils.getString(record, "state", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("saleTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "saleTotalAmount")));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					collect.put("nowPaidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					collect.put("preOrderAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "preOrderAmount")));
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 退货款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryRtnGoods(JSONObject json) {
		// Return-payment rows; like the sales-collection rows but with billId and
		// rejectedTotalAmount in place of saleTotalAmount and preOrderAmount.
		List<HashMap<String, String>> retlist = null;

		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("orderBillType", JsonUtils.getString(record, "orderBillType", ""));
					collect.put("state", JsonUtils.getString(record, "state", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("rejectedTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "rejectedTotalAmount")));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					collect.put("nowPaidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 收欠款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryCollectDeBts(JSONObject json) {
		// Debt-collection rows carry the paid-debt total and its prepaid part; they have no
		// orderBillType or state fields.
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("paidDebtTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "paidDebtTotalAmount")));
					collect.put("paidDebtPrepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "paidDebtPrepayAmount")));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 预收款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryPreCollect(JSONObject json) {
		// Prepayment rows carry prepay, paid and remaining prepay amounts.
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));

					collect.put("paidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "paidAmount")));
					collect.put("prepayLeftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayLeftAmount")));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 收定货款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryPreOrder(JSONObject json) {
		// Pre-order rows also carry abortFlag, converted to text by concatenation.
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("name", JsonUtils.getString(record, "name", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("afterDiscountAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "afterDiscountAmount")));
					collect.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					collect.put("preOrderAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "preOrderAmount")));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("nowleftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					collect.put("abortFlag", JsonUtils.getInt(record, "abortFlag") + "");
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 销售退货退现款
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummarySaleReturn(JSONObject json) {
		// Sale-return collection rows combine sale, return, pre-order and prepay amounts with the
		// linked order bill's id, number and type.
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> model = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					model = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					model.put("workOperId,", JsonUtils.getString(record, "workOperId", ""));
					model.put("billNo", JsonUtils.getString(record, "billNo", ""));
					model.put("billId", JsonUtils.getString(record, "billId", ""));
					model.put("name", JsonUtils.getString(record, "name", ""));
					model.put("workTime", JsonUtils.getString(record, "workTime", ""));
					model.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					model.put("saleTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "saleTotalAmount")));
					model.put("nowleftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowleftAmount")));
					model.put("preOrderAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "preOrderAmount")));
					model.put("rejectedTotalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "rejectedTotalAmount")));
					model.put("prepayAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "prepayAmount")));
					model.put("nowPaidAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "nowPaidAmount")));
					model.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					model.put("selectState", "0");
					model.put("orderBillId", JsonUtils.getString(record, "orderBillId"));
					model.put("orderBillNo", JsonUtils.getString(record, "orderBillNo"));
					model.put("orderBillType", JsonUtils.getString(record, "orderBillType", ""));
					model.put("state", JsonUtils.getString(record, "state", ""));
					retlist.add(model);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 费用支出
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryCostPay(JSONObject json) {
		// Expense rows carry total, paid and remaining amounts; FYZC's Bundle total comes from the
		// reply's payAmount.
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("billNo", JsonUtils.getString(record, "billNo", ""));
					collect.put("workTime", JsonUtils.getString(record, "workTime", ""));
					collect.put("workTime1", JsonUtils.getString(record, "workTime1", ""));
					collect.put("leftAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "leftAmount")));
					collect.put("totalAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "totalAmount")));
					collect.put("payAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "payAmount")));
					collect.put("billId", JsonUtils.getString(record, "billId", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 销售商品
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummarySaleGoods(JSONObject json) {
		// Goods rows carry name, quantity, subtotal and typeName; getSummaryDetailListByTypeName
		// can later group them by typeName.
		List<HashMap<String, String>> retlist = null;

		try {

			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("goodsName", JsonUtils.getString(record, "goodsName", ""));
					// A missing quantity is shown as a fixed one-character placeholder text rather
					// than an empty string.
					collect.put("quantity", JsonUtils.getString(record, "quantity", "\u65e0"));
					collect.put("subAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "subAmount")));
					collect.put("typeName", JsonUtils.getString(record, "typeName", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 退货商品
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryReturnGoods(JSONObject json) {
		// Returned-goods rows use the same fields as the sold-goods rows.
		List<HashMap<String, String>> retlist = null;
		try {
			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("goodsName", JsonUtils.getString(record, "goodsName", ""));
					collect.put("quantity", JsonUtils.getString(record, "quantity", "\u65e0"));
					collect.put("subAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "subAmount")));
					collect.put("typeName", JsonUtils.getString(record, "typeName", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 解析订单概要详情 -- 赠送商品
	 *
	 * @param json
	 */
	private List<HashMap<String, String>> doParseTodaySummaryGivenGoods(JSONObject json) {
		// Given-goods rows use the same fields as the sold-goods rows.
		List<HashMap<String, String>> retlist = null;
		try {

			JSONArray rows = json.getJSONArray("rows");
			if (rows != null && rows.length() > 0) {
				HashMap<String, String> collect = null;
				retlist = new ArrayList<>();
				for (int i = 0; i < rows.length(); i++) {
					collect = new HashMap<>();
					JSONObject record = rows.getJSONObject(i);

					collect.put("goodsName", JsonUtils.getString(record, "goodsName", ""));
					collect.put("quantity", JsonUtils.getString(record, "quantity", "\u65e0"));
					collect.put("subAmount", NumberUtils.formatMin2(JsonUtils.getDouble(record, "subAmount")));
					collect.put("typeName", JsonUtils.getString(record, "typeName", ""));
					collect.put("collectState", JsonUtils.getBoolean(record, "collectState", false) ? "1" : "0");
					collect.put("selectState", "0");
					retlist.add(collect);
				}
			}
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
			retlist = null;
		}
		return retlist;
	}

	/**
	 * 查询客户禁用提示
	 *
	 * @param consumerId
	 *            客户id
	 *
	 */
	public void getConsumerDisabledTip(final String consumerId, final MyHandler handler) {
		// No connectivity check. The message starts as GETCONSUMERDISABLEDTIP_ERROR and is sent
		// from finally, so a reply always produces one message. OK carries the tip text, "" when
		// absent. onFailure is empty, so a transport failure sends nothing.
		Map<String, String> params = new TreeMap<>();
		params.put("consumerId", consumerId);
		HttpUtils.post(Api.ACTION.GETCONSUMERDISABLEDTIP, params, new AbstractResult(MainApplication.getContext()) {
			@Override public void onResponse(ResultRsp rsp) {
				Message msg = Message.obtain();
				msg.what = GETCONSUMERDISABLEDTIP_ERROR;
				try {
					if (rsp.isResult()) {
						JSONObject json = (JSONObject) rsp.getRetData();
						String tip = JsonUtils.getString(json, "tip", "");
						msg.what = GETCONSUMERDISABLEDTIP_OK;
						msg.obj = tip;
					}
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
				} finally {
					handler.sendMessage(msg);
				}
			}
			// Empty on purpose in effect: it also replaces the base class's failure handling, so
			// nothing at all happens on a transport failure.
			@Override public void onFailure(Call call, Exception e) {
			}
		});
	}

	/**
	 * 单价录入的类型
	 */
	public enum ValueInputType {
		/**
		 * Which field the user edited; computePriceInUnifactor uses it to choose the derivation
		 * path.
		 */
		BASE_PRICE(1), // 基本单位价格 (必选)
		MID_PRICE(2), // 中包装价格(可选)
		PAKAGE_PRICE(3), // 大包装(可选)价格
		MID_UNIT(4), // 中包装数量 (可选)
		PAKAGE_UNIT(5);// 大包装(可选)数量

		private final int value;

		private ValueInputType(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}

	}

	/**
	 * 计算换算成基本单位后的值
	 */
	public static double toBaseUnitQuantity(Double pQty, Double mQty, Double bQty, Double pUnifactor, Double mUnifactor) {

		// Null quantities count as 0, and a null factor drops its level entirely. Package 2 × 24
		// plus mid 1 × 6 plus base 3 gives 57 base units.
		double result = 0.0;
		double bQtyVal = (bQty == null) ? 0.0 : bQty.doubleValue();
		double mQtyVal = (mQty == null) ? 0.0 : mQty.doubleValue();
		double pQtyVal = (pQty == null) ? 0.0 : pQty.doubleValue();

		if (pUnifactor != null) {
			// 大包装
			double tmp = Utils.multiplyDouble(pQtyVal, pUnifactor);
			result = Utils.addTwoDouble(result, tmp);
		}

		if (mUnifactor != null) {
			// 中包装
			double tmp = Utils.multiplyDouble(mQtyVal, mUnifactor);
			result = Utils.addTwoDouble(result, tmp);
		}

		// 基本单位
		result = Utils.addTwoDouble(result, bQtyVal);

		return result;
	}

	/**
	 * 拆分订单明细的包装单位~
	 */
	public static UnitQuantity parseQuantityWithUnit(Double qty, Double mUnifactor, Double pUnifactor, String bUnit, String mUnit, String pUnit) {

		// Splits a base-unit quantity first by mUnifactor, storing that count as the package
		// quantity, then splits the remainder by pUnifactor into the mid quantity. For 57 with
		// mUnifactor 24 and pUnifactor 6: package 2, remainder 9, mid 1, base 3.
		UnitQuantity unitQty = new UnitQuantity();

		// A null quantity or empty base unit name returns all zeros.
		if (qty == null || StringUtils.isEmpty(bUnit)) {
			return unitQty;
		}

		// 数量为0
		if (Utils.isZero(qty)) {
			return unitQty;
		}

		// Without a usable first factor and unit name, the whole quantity is reported as base
		// units.
		if (mUnifactor == null || StringUtils.isEmpty(mUnit) || Utils.isZero(mUnifactor)) {
			// 只设置基本单位数量
			unitQty.setBaseQuantity(qty);
			return unitQty;
		}

		double qty_ = qty;// qty的 副本

		double pQty = Utils.getQuantity(qty_ / mUnifactor).intValue();// 以中包装为标准,计算大包装分割
		qty_ -= pQty * mUnifactor; // 剩余的基本单位数量
		qty_ = (double) (Utils.getQuantity(qty_));
		pQty = (int) pQty;

		int mQty = 0;
		// The second split runs only when pUnifactor and pUnit are usable; otherwise the mid
		// quantity stays 0 and the remainder stays in base units.
		if (pUnifactor != null && !StringUtils.isEmpty(pUnit) && !Utils.isZero(pUnifactor)) {
			// 两种包装单位都存在
			mQty = Utils.getQuantity(qty_ / pUnifactor).intValue();// 在剩余数量的基础上进行 分割
			qty_ -= (double) mQty * (double) pUnifactor;
			qty_ = Utils.getQuantity(qty_);
			mQty = (int) mQty;
		}

		unitQty.setBaseQuantity(qty_);
		unitQty.setPkgQuantity(pQty);
		unitQty.setMidQuantity(mQty);
		return unitQty;

	}

	// 今日汇总的类型的映射
	public static int getTodaySummaryTypeId(String summaryCode) {
		// Inverse of getTodaySummaryType; unknown codes give -1, and a null code throws because
		// equals is called on it.
		if (summaryCode.equals("XSTHSK")) // "XSTHSK","销售退货收款"
			return 10;
		if (summaryCode.equals("SDHK"))
			return 9;
		if (summaryCode.equals("FYZC")) // "FYZC","费用支出"
			return 8;
		if (summaryCode.equals("YSK")) // "YSK","收款"
			return 7;
		if (summaryCode.equals("SQK")) // "SQK","借款"
			return 6;
		if (summaryCode.equals("ZSSP")) // ZSSP -> 赠送商品
			return 5;
		if (summaryCode.equals("THSP")) // THSP -> 退货商品
			return 4;
		if (summaryCode.equals("XSSP")) // XSSP -> 销售商品
			return 3;
		if (summaryCode.equals("XSSK")) // XSSK -> 现销收款
			return 1;
		if (summaryCode.equals("THK")) // THK -> 退货款
			return 2;
		return -1;
	}

	/**
	 * Result of parseQuantityWithUnit; all three quantities start at 0.
	 */
	public static class UnitQuantity {
		private double baseQuantity; // 基本单位数量
		private double midQuantity; // 中包装数量
		private double pkgQuantity; // 大包装数量

		// setters
		public void setBaseQuantity(double baseQuantity) {
			this.baseQuantity = baseQuantity;
		}

		public void setMidQuantity(double midQuantity) {
			this.midQuantity = midQuantity;
		}

		public void setPkgQuantity(double pkgQuantity) {
			this.pkgQuantity = pkgQuantity;
		}

		// getters
		public double getBaseQuantity() {
			return baseQuantity;
		}

		public double getMidQuantity() {
			return midQuantity;
		}

		public double getPkgQuantity() {
			return pkgQuantity;
		}
	}

	/**
	 * Stores today's route as "yyyyMMdd:routeId", for example today's date followed by ":15"; a
	 * null or -1 id removes the key instead. The write goes through putLocal, the removal through
	 * SharedPreferenceUtil.remove.
	 */
	public static void putRouteOnDate(Long routeId) {
		if (routeId == null || routeId == -1)
			SharedPreferenceUtil.remove(MainApplication.getContext(), "last_route_select");
		else
			putLocal("last_route_select", Utils.parseDate(new Date(), "yyyyMMdd") + ":" + routeId);
	}

	/**
	 * Returns the stored route only when its date part equals today's; otherwise null. A stored
	 * value that does not split into exactly two parts is ignored, and a non-numeric id makes
	 * Long.valueOf throw.
	 */
	public Route getRouteOnToday() {
		String route = getLocal("last_route_select");
		if (StringUtils.isNotEmpty(route)) {
			String[] ret = route.split(":");
			if (ret.length == 2) {
				String date = ret[0];
				String routeId = ret[1];
				if (Utils.parseDate(new Date(), "yyyyMMdd").equals(date))
					return routeDao.getById(Long.valueOf(routeId));
			}
		}
		return null;
	}

	/**
	 * Next visit sequence on the route: the latest stored sequence plus one, for example 4 after
	 * 3.
	 */
	public int getVisitSeqOnToday(Long routeId) {
		int max = routeDao.getVisitLatestSeq(routeId);
		return max + 1;
	}

	/**
	 * Writes the class names under "sourceActivity" and "targetActivity", the same texts as
	 * SOURCE_ACTIVITY and TARGET_ACTIVITY.
	 */
	public static void setLocalOnConsummerFiles(Class source, Class target) {
		SharedPreferenceUtil.putString(MainApplication.getContext(), "sourceActivity", source.getName());
		SharedPreferenceUtil.putString(MainApplication.getContext(), "targetActivity", target.getName());
	}

	/**
	 * These three static helpers only forward to Utils' local storage.
	 */
	public static void removeLocal(String key) {
		Utils.removeLocal(key);
	}

	public static String getLocal(String key) {
		return Utils.getLocal(key);
	}

	public static void putLocal(String key, String value) {
		Utils.putLocal(key, value);
	}

	/**
	 * 货量售价一致
	 */
	public static boolean isPrePriceRateConfig() {
		// 1:货量售价一致
		return (1 == AppCache.getInstance().getCompanyConfig().getPrePriceRateConfig()) ? true : false;
	}

	/**
	 * 校验大包单位和中包单位 是否是整除关系
	 */
	public static boolean isValidUnifactor(Double dUnifactor, Double mUnifactor) {
		// Missing factors are treated as valid; otherwise Utils.isIntDiv decides whether the
		// package factor is a whole multiple of the mid factor.
		if (dUnifactor == null || mUnifactor == null)
			return true;
		return Utils.isIntDiv(dUnifactor, mUnifactor);
	}

	/**
	 * Empty text gives null, so callers can tell "no price" from 0.
	 */
	public static Double getPrice(String s) {
		return StringUtils.isEmpty(s) ? null : Utils.parseDouble(s);
	}

	/**
	 * A null price leaves the TextView unchanged; prices are shown with up to four decimals via
	 * Utils.formatMoneyByCutZero_4Decimal.
	 */
	public static void setPrice(TextView textView, Double price) {
		if (price == null)
			return;
		// 默认设置价格显示4位小数
		textView.setText(Utils.formatMoneyByCutZero_4Decimal(price));
	}

	/**
	 * Unlike setPrice, a null price clears the TextView.
	 */
	public static void setPriceMayNull(TextView textView, Double price) {
		if (price == null) {
			textView.setText("");
			return;
		}
		// 默认设置价格显示4位小数
		textView.setText(Utils.formatMoneyByCutZero_4Decimal(price));
	}

	/**
	 * Empty text gives null instead of 0.
	 */
	public static Double getUnifactor(String s) {
		if (StringUtils.isEmpty(s))
			return null;
		return Utils.parseDouble(s);
	}

	/**
	 * A factor of 0 becomes null, so price and quantity code treats that unit level as absent.
	 */
	public static Double getUnifactor(Double unifactor) {
		if (unifactor != null && 0 != unifactor)
			return unifactor;
		return null;
	}

	/**
	 * 根据输入 算出其余包装的价格,换言之,各个包装的价格都是由基础单位价格转换而来的
	 * 
	 * @param inputType
	 *            输入价格类型
	 * @param basePrice
	 *            基础单位价格
	 * @param mPrice
	 *            中包装价格 (可选输入)
	 * @param pPrice
	 *            大包装价格 (可选输入)
	 * @param mUnifactor
	 *            中包装单位系数(基础单位/中包装单位)
	 * @param dUnifactor
	 *            大包装单位系数(基础单位/大包装单位)
	 * @return <tpe><br>
	 *         BASE_PRICE -> 基础价格 <br>
	 *         MID_PRICE -> 中包装价格 <br>
	 *         PAKAGE_PRICE -> 大包装价格 <br>
	 *         </type>
	 */
	public static Map<ValueInputType, Double> computePriceInUnifactor(ValueInputType inputType, Double basePrice, Double mPrice, Double pPrice,
			Double mUnifactor, Double dUnifactor) {

		// Factors are counts of base units per mid or package unit. The three price cases fill all
		// three keys, with null values allowed; MID_UNIT leaves the map empty when mUnifactor is
		// null.
		Map<ValueInputType, Double> priceMap = new HashMap<ValueInputType, Double>();
		switch (inputType) {
		case BASE_PRICE:
			doComputeOnBasePrice(basePrice, mUnifactor, dUnifactor, priceMap);
			break;

		case MID_PRICE:
			doComputeOnMidPrice(mPrice, mUnifactor, dUnifactor, priceMap);
			break;

		case PAKAGE_PRICE:
			doComputeOnPackagePrice(pPrice, mUnifactor, dUnifactor, priceMap);
			break;

		case PAKAGE_UNIT:
			doComputeOnPackageUnit(dUnifactor, mUnifactor, basePrice, mPrice, pPrice, priceMap);
			break;

		case MID_UNIT:
			doComputeOnMidUnit(dUnifactor, mUnifactor, basePrice, mPrice, pPrice, priceMap);
			break;
		}
		return priceMap;
	}

	/**
	 * 基本单位价格有值
	 */
	private static void doComputeOnBasePrice(Double basePrice, Double mUnifactor, Double dUnifactor, Map<ValueInputType, Double> priceMap) {
		// With base price 2.5, mid factor 6 and package factor 24, the mid price is 15 and the
		// package price 60; a null factor leaves that price null.
		Double mPrice = null, dPrice = null;

		// 计算中包装价格
		if (mUnifactor != null) {
			mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
		}

		// 计算大包装价格
		if (dUnifactor != null) {
			dPrice = Utils.multiplyDouble(basePrice, dUnifactor);
		}

		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 中包装价格有值
	 */
	private static void doComputeOnMidPrice(Double mPrice, Double mUnifactor, Double dUnifactor, Map<ValueInputType, Double> priceMap) {
		// Base = mid price / mid factor, rounded to 4 decimals; package = mid price × (package
		// factor / mid factor at scale 0). Mid 15 with factors 6 and 24 gives base 2.5, ratio 4
		// and package 60. The package price needs both factors.
		Double basePrice = null, dPrice = null;

		// 计算基本单位价格
		if (mUnifactor != null) {
			basePrice = Utils.divideByDouble(mPrice, mUnifactor, 4);
		}

		// 计算大包装价格
		if (dUnifactor != null && basePrice != null) {
			dUnifactor = Utils.divide(dUnifactor, mUnifactor, 0);
			dPrice = Utils.multiplyDouble(mPrice, dUnifactor);
		}

		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 大包装价格有值
	 */
	private static void doComputeOnPackagePrice(Double dPrice, Double mUnifactor, Double dUnifactor, Map<ValueInputType, Double> priceMap) {
		// Base = package price / package factor, rounded to 4 decimals; mid = package price /
		// (package factor / mid factor at scale 0). Package 60 with factors 24 and 6 gives base
		// 2.5, ratio 4 and mid 15.
		Double basePrice = null, mPrice = null;

		// 计算基本单位价格
		if (dUnifactor != null) {
			basePrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
		}

		// 计算中包装价格
		if (mUnifactor != null && basePrice != null) {
			dUnifactor = Utils.divide(dUnifactor, mUnifactor, 0);
			mPrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
		}

		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 大包装单位有值,计算其余价格
	 */
	private static void doComputeOnPackageUnit(Double dUnifactor, Double mUnifactor, Double basePrice, Double mPrice, Double dPrice,
			Map<ValueInputType, Double> priceMap) {
		// Runs after the package factor changed. With a known base price only the package price is
		// recomputed and the given mid price passes through; otherwise a known package price
		// yields base and, if possible, mid. With neither, the inputs are returned as given.
		if (basePrice != null) {
			// 基本单位价格已知,其他单位价格皆可知
			dPrice = Utils.multiplyDouble(basePrice, dUnifactor);
		} else if (dPrice != null) {//大包装价格，计算基本和中包装的价格
			basePrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
			if (mUnifactor != null) {
				mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
			}
		}
		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 中包装单位有值,计算其余价格
	 */
	private static void doComputeOnMidUnit(Double dUnifactor, Double mUnifactor, Double basePrice, Double mPrice, Double dPrice,
			Map<ValueInputType, Double> priceMap) {
		// Runs after the mid factor changed. The base price wins first, then the mid price, then
		// the package price (which needs the package factor); a null mid factor returns without
		// filling the map.
		if (mUnifactor == null)
			return;

		if (basePrice != null) {
			// 基本单位价格已知,可推出中包装价格
			mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
		} else if (mPrice != null) {// 知道中包装的价格，计算基本和大包装的价格
			basePrice = Utils.divideByDouble(mPrice, mUnifactor, 4);
			if (dUnifactor != null) {
				dPrice = Utils.multiplyDouble(basePrice, dUnifactor);
			}
		} else {
			// 知道大包装的价格，计算基本和中包装的价格
			if (dPrice != null && dUnifactor != null) {
				basePrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
				mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
			}
		}
		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 下载顶部图片
	 */
	public void downloadTopPic(final String url, final String updateTime) throws Exception {
		// Downloads the print header image; see downloadPic.
		downloadPic(url, updateTime, true);
	}

	/**
	 * 下载底部图片
	 */
	public void downloadBottomPic(final String url, final String updateTime) throws Exception {
		downloadPic(url, updateTime, false);
	}

	/**
	 * An empty url does nothing. The target file is deleted and recreated on the calling thread,
	 * then the download runs on TaskExecutor's io thread. Success records the update time and url;
	 * an exception removes them, so isDownload reports true next time. A null stream leaves the
	 * file empty and the stored info as it was.
	 */
	private void downloadPic(final String url, final String updateTime, final boolean isTop) throws Exception {

		if (StringUtils.isEmpty(url)) {
			return;
		}

		final String picName = isTop ? getTopPicName(url) : getBottomPicName(url);
		final File file = mkFile(AppFileHelper.getPrintPicDic().getAbsolutePath(), picName);
		TaskExecutor.ioMThread(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = null;
				FileOutputStream fos = null;
				try {
					inputStream = HttpUtils.getImageStream(url);
					if (inputStream != null) {
						// readStream also closes the input stream; closing it again in finally is
						// harmless.
						byte[] data = readStream(inputStream);
						fos = new FileOutputStream(file);
						fos.write(data, 0, data.length);

						if (isTop) {
							setTopPicInfo(updateTime, url);
						} else {
							setBottomPicInfo(updateTime, url);
						}
					}
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
					if (isTop) {
						removeTopPicInfo();
					} else {
						removeBottomPicInfo();
					}
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
						Log.e("CommonService", "error = " + e.getMessage());
					}
				}

			}
		});
	}

	/**
	 * Removing both keys makes isDownloadTop return true for any non-empty update time.
	 */
	private void removeTopPicInfo() {
		CommonService.removeLocal("topPicture");
		CommonService.removeLocal("topPictureUpdateTime");
	}

	private void removeBottomPicInfo() {
		CommonService.removeLocal("bottomPictureUpdateTime");
		CommonService.removeLocal("bottomPicture");
	}

	/**
	 * Only non-empty values are stored, so an empty url or time keeps the previous value.
	 */
	private void setTopPicInfo(String updateTime, String url) {
		if (StringUtils.isNotEmpty(updateTime)) {
			CommonService.putLocal("topPictureUpdateTime", updateTime);
		}
		if (StringUtils.isNotEmpty(url)) {
			CommonService.putLocal("topPicture", url);
		}
	}

	private void setBottomPicInfo(String updateTime, String url) {
		if (StringUtils.isNotEmpty(updateTime)) {
			CommonService.putLocal("bottomPictureUpdateTime", updateTime);
		}
		if (StringUtils.isNotEmpty(url)) {
			CommonService.putLocal("bottomPicture", url);
		}
	}

	/**
	 * The file name is "top" plus the url's suffix: "logo.png" gives "top.png", and a url without
	 * a dot gives "".
	 */
	public String getTopPicName(String url) {
		String suffix = getFileSuffix(url);
		return StringUtils.isNotEmpty(suffix) ? ("top" + suffix) : "";
	}

	public String getBottomPicName(String url) {
		String suffix = getFileSuffix(url);
		return StringUtils.isNotEmpty(suffix) ? ("bottom" + suffix) : "";
	}

	/**
	 * Takes everything from the last dot in the url: "a.b/c" gives ".b/c". With no dot,
	 * lastIndexOf returns -1, substring throws, and "" is returned.
	 */
	private String getFileSuffix(String url) {
		String suffix = "";
		try {
			suffix = url.substring(url.lastIndexOf("."), url.length());
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
		}
		return suffix;
	}

	/**
	 * Deletes an existing file and creates an empty one. Exceptions are swallowed without logging,
	 * so the returned File may not exist on disk.
	 */
	public File mkFile(String filePath, String fileName) {
		File file = null;
		try {
			file = new File(filePath, fileName);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return file;
	}

	/**
	 * mkdirs creates missing parent folders; mkdir is tried when it returns false. Exceptions are
	 * swallowed.
	 */
	public File mkDir(String dirPath) {
		File file = null;
		try {
			file = new File(dirPath);
			if (!file.exists()) {// 不存在
				if (!file.mkdirs()) {
					file.mkdir();
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return file;
	}

	/**
	 * Deletes only the plain files directly inside the folder; subfolders and their contents stay.
	 */
	public void deleteFiles(String dirPath) {
		try {
			File dir = new File(dirPath);
			if (dir.exists()) {// 存在
				File[] fs = dir.listFiles();
				if (fs != null && fs.length > 0) {
					for (File f : fs) {
						if (f.isFile()) {// 文件
							f.delete();// 删除文件
						}
					}
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks and closes both streams before returning.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	/**
	 * Builds the expected path from the header image url kept in print info; an empty url gives
	 * "". The file's existence is not checked here.
	 */
	public String getTopPicPath() {
		String name = AppCache.getInstance().getPrintInfo().getTopPicture();
		if (StringUtils.isEmpty(name))
			return "";
		return AppFileHelper.getPrintPicDic().getAbsolutePath() + "/" + getTopPicName(name);
	}

	public String getBottomPicPath() {
		String name = AppCache.getInstance().getPrintInfo().getBottomPicture();
		if (StringUtils.isEmpty(name))
			return "";
		return AppFileHelper.getPrintPicDic().getAbsolutePath() + "/" + getBottomPicName(name);
	}

	/**
	 * True when the expected header image file is absent.
	 */
	public boolean isNotExistTopPic(String url) {
		return !isExistPic(true, url);
	}

	public boolean isNotExistBottomloadPic(String url) {
		return !isExistPic(false, url);
	}

	/**
	 * Looks for the top or bottom file name derived from the url in the print picture folder; any
	 * exception counts as absent.
	 */
	private boolean isExistPic(boolean isTop, String url) {
		boolean b = false;
		String picName = isTop ? getTopPicName(url) : getBottomPicName(url);
		try {
			File filePath = AppFileHelper.getPrintPicDic();
			File file = new File(filePath.getAbsolutePath(), picName);
			b = file.exists();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return b;
	}

	/**
	 * True when the header image should be downloaded again; see isDownload.
	 */
	public boolean isDownloadTop(String updateTime) {
		return isDownload(updateTime, true);
	}

	public boolean isDownloadBottom(String updateTime) {
		return isDownload(updateTime, false);
	}

	/**
	 * 判断是否要重新下载图片
	 * 
	 * @param updateTime
	 *            图片更新时间
	 * @param isTop
	 *            是否顶部图片
	 */
	private boolean isDownload(String updateTime, boolean isTop) {
		// An empty new time never triggers a download; no stored time always does; otherwise a
		// download is needed when the times differ. Stored "A" and new "A" give false.
		boolean b = false;
		if (StringUtils.isEmpty(updateTime)) {
			return b;
		}

		String oldUpdateTime = isTop ? getLocal("topPictureUpdateTime") : getLocal("bottomPictureUpdateTime");
		if (StringUtils.isEmpty(oldUpdateTime)) {
			b = true;
		} else {
			b = !updateTime.equals(oldUpdateTime);
		}
		return b;
	}

	/**
	 * 今日汇总详情列表,按类型分块 type -> list
	 */
	public List<Map<String, String>> getSummaryDetailListByTypeName(List<Map<String, String>> summaryDetailList) {
		// Groups rows by typeName into one flat list, each group preceded by a title map holding
		// only typeName. Groups follow HashMap order, not input order; rows keep input order
		// within a group. Null or empty input is returned as given.
		if (summaryDetailList == null || summaryDetailList.isEmpty()) {
			return summaryDetailList;
		}

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// 将数据按汇总类型分类
		Map<String, List<Map<String, String>>> typeDataMap = new HashMap<String, List<Map<String, String>>>();
		for (Map<String, String> dts : summaryDetailList) {
			addSummaryDetailByTypeName(typeDataMap, dts);
		}

		// 每个类型先放一条标题, 再放该类型的明细
		for (Map.Entry<String, List<Map<String, String>>> entry : typeDataMap.entrySet()) {
			Map<String, String> title = new HashMap<String, String>();
			title.put("typeName", entry.getKey());
			result.add(title);
			for (Map<String, String> dts : entry.getValue()) {
				result.add(dts);
			}
		}
		return result;
	}

	/**
	 * Rows without a typeName are grouped under the null key.
	 */
	private void addSummaryDetailByTypeName(Map<String, List<Map<String, String>>> typeDataMap, Map<String, String> summaryDetail) {
		String typeName = summaryDetail.get("typeName");

		if (typeDataMap.containsKey(typeName)) {
			typeDataMap.get(typeName).add(summaryDetail);
		} else {
			List<Map<String, String>> dtsList = new ArrayList<Map<String, String>>();
			dtsList.add(summaryDetail);
			typeDataMap.put(typeName, dtsList);
		}
	}

	/***
	 * 获取所有业务员
	 * 
	 * @param queryText
	 *            查询文本
	 * @param handler
	 *            接收结果的 Handler
	 */
	public void getSalesmanList(String queryText, final Handler handler) {
		// No connectivity check. The message starts as ERROR and is sent from finally; retData is
		// parsed without looking at isResult, and any parse failure leaves ERROR. Transport
		// failure also posts ERROR.
		final Map<String, String> datas = new TreeMap<String, String>();
		datas.put("queryText", queryText);

		HttpUtils.post(Api.ACTION.GETSALESMANLIST, datas, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			// Empty override, so the base class's onAfter does not run for this request.
			@Override
			public void onAfter() {

			}

			@Override
			public void onFailure(Call call, Exception e) {
				Message message = handler.obtainMessage();
				message.what = HandlerMessageCode.ERROR; // 服务器暂时不可用
				handler.sendMessage(message);
			}

			@Override
			public void onResponse(ResultRsp rsp) {
				Message message = handler.obtainMessage();
				message.what = HandlerMessageCode.ERROR;
				try {
					JSONObject retData = (JSONObject) rsp.getRetData();
					JSONArray rows = JsonUtils.getJSONArray(retData, "rows");
					Type listType = new TypeToken<List<Salesman>>() {
					}.getType();
					List<Salesman> salesmans = (List<Salesman>) Utils.jsonToObj(rows.toString(), listType);
					message.obj = salesmans;
					message.what = HandlerMessageCode.OK;
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
				} finally {
					handler.sendMessage(message);
				}
			}
		});
	}

    /**
     * 获取品牌列表
     * @param handler
     */
    public void getBrandList(String queryText, final Handler handler) {

        // Requests brands filtered by query text and state "0"; the rows become ChartVo objects
        // with OK, and any failure posts ERROR.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("queryText", queryText);
        map.put("state", "0");

        HttpUtils.post(Api.ACTION.GETBRANDLIST, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Message message = handler.obtainMessage();
                message.what = HandlerMessageCode.ERROR;

                handler.sendMessage(message);
            }

            @Override
            public void onResponse(ResultRsp response) {
                Message message = handler.obtainMessage();
                message.what = HandlerMessageCode.ERROR;
                try {
                        JSONObject o = (JSONObject) response.getRetData();
                        JSONArray array = JsonUtils.getJSONArray(o, "rows");
                        Type listType = new TypeToken<List<ChartVo>>() {
                        }.getType();
                        List<ChartVo> list = (List<ChartVo>) Utils.jsonToObj(array.toString(),
                                listType);
                        message.obj = list;
                        message.what = HandlerMessageCode.OK;


                } catch (Exception ex) {
                    Log.e("CommonService", "error = " + ex.getMessage());
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onAfter() {

            }

        });

    }

    /**
     * @param handler
     * @Description: 获取片区列表，没有网络时取缓存数据
     */
    public void getAreaList(final Handler handler) {

        // Offline returns the area tree cached on the user as OK, which may be null. Transport
        // failure does the same. A successful reply replaces that cache before posting OK.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            msg.obj = AppCache.getInstance().getUser().getAreaTreeList();
            msg.what = HandlerMessageCode.OK;
            handler.sendMessage(msg);
            return;
        }


        Map<String, String> map = new TreeMap<String, String>();
        map.put("queryText", "");

        HttpUtils.post(Api.ACTION.GETAREALIST, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Message msg = Message.obtain();
                msg.obj = AppCache.getInstance().getUser().getAreaTreeList();
                msg.what = HandlerMessageCode.OK;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp response) {
                Message msg = Message.obtain();
                msg.what = HandlerMessageCode.ERROR;
                try {
                    if (response.isResult()) {
                        Object obj = JsonUtils.getObject((JSONObject) response
                                .getRetData(), "rows", null);
                        // A success without "rows" leaves ERROR in the message.
                        if (obj != null) {
                            JSONArray array = (JSONArray) obj;
                            Type listType = new TypeToken<List<TreeNode>>() {
                            }.getType();
                            List<TreeNode> list = gson.fromJson(array
                                    .toString(), listType);
                            //缓存地区列表
                            AppCache.getInstance().getUser().setAreaTreeList(list);
                            msg.obj = list;
                            msg.what = HandlerMessageCode.OK;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("CommonService", "error = " + ex.getMessage());
                } finally {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onAfter() {

            }

        });

    }

    /**
     * 根据配送员获取服务中心列表
     * @param workOperId
     * @param handler
     */
    public void getAreaListByWorkerId(Integer workOperId, final Handler handler) {
        // Offline returns an empty list as OK and, unlike getAreaList, uses no cache and stores
        // nothing. onFailure is not overridden, so a transport failure sends nothing from here.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message msg = Message.obtain();
            List<TreeNode> retList = new ArrayList<>();
            msg.obj = retList;
            msg.what = HandlerMessageCode.OK;
            handler.sendMessage(msg);
            return;
        }


        Map<String, Object> map = new TreeMap<>();
        map.put("queryText", "");
        map.put("workOperId", workOperId);

        HttpUtils.postNew(Api.ACTION.GETAREALIST, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onResponse(ResultRsp response) {
                Message msg = Message.obtain();
                msg.what = HandlerMessageCode.ERROR;
                try {
                    if (response.isResult()) {
                        Object obj = JsonUtils.getObject((JSONObject) response
                                .getRetData(), "rows", null);
                        if (obj != null) {
                            JSONArray array = (JSONArray) obj;
                            Type listType = new TypeToken<List<TreeNode>>() {
                            }.getType();
                            List<TreeNode> list = gson.fromJson(array.toString(), listType);
                            msg.obj = list;
                            msg.what = HandlerMessageCode.OK;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("CommonService", "error = " + ex.getMessage());
                } finally {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onAfter() {

            }

        }, null, false, null);

    }

    /**
     * Appends ids depth-first, each preceded by a comma: a node 1 with children 2 and 3 gives
     * ",1,2,3", leaving the leading comma for the caller to handle.
     */
    public static void getEachTreeNodeId(StringBuilder sb, List<TreeNode> treeNodes) {
        if (treeNodes == null || treeNodes.isEmpty()) {
            return;
        }
        for (TreeNode treeNode : treeNodes) {
            sb.append("," + treeNode.getId().toString());
            if (treeNode.getChildren() != null && !treeNode.getChildren().isEmpty()) {
                getEachTreeNodeId(sb, treeNode.getChildren());
            }
        }
    }

    /**
     * A null id passes through unchanged.
     */
    public static Long getAreaId_Consummer(Long areaId) {
        //地区id为-99时，上传服务器时统一为0
        if (areaId != null && areaId.equals(Long.valueOf(-99))) {
            return Long.valueOf(0);
        }
        return areaId;

    }

    /**
     * 获取巡检话术
     * @param cid
     * @param mHandler
     */
    public void getInspectionScripts(Long cid, final Handler mHandler) {
        // Offline returns without any message. A failed reply or transport failure posts
        // GET_INSPECTION_FAIL; success posts the retData array as GET_INSPECTION_OK.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("cid", String.valueOf(cid));
        map.put("platform", "Android");
        HttpUtils.post(Api.ACTION.GET_INSPECTION_SCRIPT, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                mHandler.sendEmptyMessage(GET_INSPECTION_FAIL);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                Message msg = mHandler.obtainMessage();
                msg.what = GET_INSPECTION_FAIL;
                if (rsp.isResult()) {
                    JSONArray retData = (JSONArray) rsp.getRetData();
                    msg.what = GET_INSPECTION_OK;
                    msg.obj = retData;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onAfter() {
            }
        });

    }

    /**
     * 删除云端单据信息
     *
     * @param billType
     * @param billId
     * @param mHandler
     */
    public static void deleteSalebillFromServer(String billType, Long billId, final Handler mHandler) {

        // Offline posts NETWORK_ERROR with no obj. Transport failure posts DELETE_BILL_FAIL with a
        // fixed text; a server refusal posts it with the server's info text.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            mHandler.sendEmptyMessage(NETWORK_ERROR);
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("billType", billType);
        map.put("billId", String.valueOf(billId));
        Api.ACTION url = Api.ACTION.DELETE_BILL;
        HttpUtils.post(url, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {

                Message msg = mHandler.obtainMessage();
                msg.obj = "请求失败";
                msg.what = DELETE_BILL_FAIL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                if (rsp.isResult()) {
                    mHandler.sendEmptyMessage(DELETE_BILL_OK);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = rsp.getInfo();
                    msg.what = DELETE_BILL_FAIL;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /** 删除服务器单据的结果 */
    public interface DeleteBillCallBack {
        /**
         * success runs for DELETE_BILL_OK; error gets the message text, which is null for
         * NETWORK_ERROR.
         */
        void success();

        void error(String error);
    }

    /**
     * 删除服务器上的单据，结果交给回调
     */
    public static void deleteSalebillFromServer(String billType, Long billId, final DeleteBillCallBack callBack) {
        // Adapts the handler result to the callback: any code other than DELETE_BILL_OK, including
        // NETWORK_ERROR, is treated as an error.
        deleteSalebillFromServer(billType, billId, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == DELETE_BILL_OK) {
                    callBack.success();
                } else {
                    callBack.error(msg.obj == null ? null : String.valueOf(msg.obj));
                }
            }
        });
    }

    /**
     * 从服务器取一张单据，按单据类型解析成对应的单据对象。
     * GETBILLINFO_OK(5)：obj 为单据；GETBILLINFO_DELETE(-1)：单据不存在；GETBILLINFO_ERROR(6)：失败。
     */
    public void getBillInfoFromServer(Long billId, final String billType, final Handler handler) {
        // Offline posts GETBILLINFO_ERROR with no obj.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            handler.sendEmptyMessage(GETBILLINFO_ERROR);
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("billId", String.valueOf(billId));
        map.put("billType", billType);
        HttpUtils.post(Api.ACTION.GETBILLINFOBYID, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {
                handler.sendEmptyMessage(GETBILLINFO_ERROR);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                // Starts as ERROR, so a failed result or an exception keeps that code; the finally
                // block guarantees one message.
                Message msg = handler.obtainMessage(GETBILLINFO_ERROR);
                try {
                    if (rsp.isResult()) {
                        // A success whose data is not an object, or has no "bill", is read as a
                        // bill that no longer exists.
                        if (!(rsp.getRetData() instanceof JSONObject) || !((JSONObject) rsp.getRetData()).has("bill")) {
                            msg.what = GETBILLINFO_DELETE;
                        } else {
                            msg.obj = parseBillInfo(billType, (JSONObject) rsp.getRetData());
                            msg.what = GETBILLINFO_OK;
                        }
                    } else {
                        // A server refusal keeps the ERROR code and passes the info text as obj.
                        msg.obj = rsp.getInfo();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getBillInfoFromServer error = " + e.getMessage());
                    msg.what = GETBILLINFO_ERROR;
                } finally {
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Chooses the parser by summary type string; every type not listed, such as sale, order and
     * return bills, goes to parseBillResult.
     */
    private Object parseBillInfo(String billType, JSONObject retData) throws Exception {
        if (Constants.BillSummaryType.PAID.getValue().equals(billType)) {
            return parsePaidBillResult(retData);
        } else if (Constants.BillSummaryType.COST.getValue().equals(billType)) {
            return parseCostPayRusult(retData);
        } else if (Constants.BillSummaryType.COST_AGREE.getValue().equals(billType)) {
            return parseCostAgreementResult(retData);
        } else if (Constants.BillSummaryType.MOVE.getValue().equals(billType)) {
            return parseMoveBillResult(retData);
        } else if (Constants.BillSummaryType.PAY_ADVANCE.getValue().equals(billType)) {
            return parsePayAdvanceResult(retData);
        } else if (Constants.BillSummaryType.PURCHASE_ORDER.getValue().equals(billType)) {
            return parsePurchaseOrderResult(retData);
        }
        return parseBillResult(retData);
    }

    /**
     * 单据上已选的优惠券现在是否还可用
     */
    public void getMayUseCoupon(SaleBill saleBill, AbstractResult result) {
        // The caller's AbstractResult receives the reply directly; null ids or amounts are sent as
        // the text "null".
        Map<String, String> map = new TreeMap<>();
        map.put("consumerId", String.valueOf(saleBill.getConsumerId()));
        map.put("couponId", String.valueOf(saleBill.getCouponId()));
        map.put("couponReceiveId", String.valueOf(saleBill.getCouponReceiveId()));
        map.put("billAmount", String.valueOf(saleBill.getTotalAmount()));
        HttpUtils.post(Api.ACTION.GET_MAY_USE_COUPON, map, result);
    }

    /** 未审核的单据是否可以打印（公司配置） */
    public static boolean isPrintWithoutApprove() {
        // Reads the company configuration flag for printing unapproved bills.
        return AppCache.getInstance().getCompanyConfig().isPrintWithoutApprove();
    }

    /**
     * 权限，删除
     *
     * @param billtype
     * @return
     */
    public static boolean isBillDeleteAble(int billtype) {
        // Delegates to RightManger's delete-permission check for the bill type.
        return RightManger.getInstance()
                .hasDeleteRight(billtype);
    }

    /**
     * 列表界面，单据列表数据接口类型参数
     *
     * @param bilType
     * @return
     */
    public static String getBillSummaryType(int bilType) {

        // Like getBillTypeStr, but MOVE_SHIP and MOVE_STOCK map to MOVE, while PUSH and INVENTORY
        // are not mapped and return null.
        if (bilType == Constants.BillType.NORMAL.getValue()) {
            return Constants.BillSummaryType.NORMAL.getValue();
        } else if (bilType == Constants.BillType.REJECTED.getValue()) {
            return Constants.BillSummaryType.REJECTED.getValue();
        } else if (bilType == Constants.BillType.ORDER.getValue()) {
            return Constants.BillSummaryType.ORDER.getValue();
        } else if (bilType == Constants.BillType.PAID.getValue()) {
            return Constants.BillSummaryType.PAID.getValue();
        } else if (bilType == Constants.BillType.MOVE.getValue()) {
            return Constants.BillSummaryType.MOVE.getValue();
        } else if (bilType == Constants.BillType.COST.getValue()) {
            return Constants.BillSummaryType.COST.getValue();
        } else if (bilType == Constants.BillType.REJECTED_ORDER.getValue()) {
            return Constants.BillSummaryType.REJECTED_ORDER.getValue();
        } else if (bilType == Constants.BillType.PRE_ORDER.getValue()) {
            return Constants.BillSummaryType.PRE_ORDER.getValue();
        } else if (bilType == Constants.BillType.STOCK_REPORT.getValue()) {
            return Constants.BillSummaryType.STOCK_REPORT.getValue();
        } else if (bilType == Constants.BillType.COST_AGREE.getValue()) {
            return Constants.BillSummaryType.COST_AGREE.getValue();
        } else if (bilType == Constants.BillType.PAY_ADVANCE.getValue()) {
            return Constants.BillSummaryType.PAY_ADVANCE.getValue();
        }  else if (bilType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            return Constants.BillSummaryType.PURCHASE_ORDER.getValue();
        } else if (bilType == Constants.BillType.UNSIGN_ORDER.getValue()) {
            return Constants.BillSummaryType.UNSIGN_ORDER.getValue();
        } else if (bilType == Constants.BillType.SIGNED_ORDER.getValue()) {
            return Constants.BillSummaryType.SIGNED_ORDER.getValue();
        } else if (bilType == Constants.BillType.MOVE_SHIP.getValue()) {
            return Constants.BillSummaryType.MOVE.getValue();
        } else if (bilType == Constants.BillType.MOVE_STOCK.getValue()) {
            return Constants.BillSummaryType.MOVE.getValue();
        } else {
            return null;
        }

    }


    /**
     * 从云端获取商品进货单价信息
     *
     * @param supplierId
     * @param goodsId
     * @param mHandler
     */
    public static void getPurchasePriceFromServer(Long supplierId, final String goodsId, final Handler mHandler) {
        // Sends one goods id under the key goodIds. The reply is read as goods id to a map of
        // price name and value; success posts the inner map for goodsId. A missing entry, a null
        // map or a server refusal posts FAIL.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("supplierId", String.valueOf(supplierId));
        map.put("goodIds", String.valueOf(goodsId));
        Api.ACTION url = Api.ACTION.GET_GOODSPURCHASEPRICE;
        HttpUtils.post(url, map, new AbstractResult(MainApplication.getContext()) {

            @Override
            public void onFailure(Call call, Exception e) {

                Message msg = mHandler.obtainMessage();
                msg.obj = "请求失败";
                msg.what = GET_PURCHASEPRICE_FAIL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                if (rsp.isResult() && rsp.getRetData() != null) {

                    String retJson = rsp.getRetData().toString();
                    Map<String, Map<String, Double>> priceMap = new Gson().fromJson(retJson,
                            new TypeToken<Map<String, Map<String, Double>>>() {
                            }.getType());

                    Message msg = mHandler.obtainMessage();

                    if (priceMap != null) {
                        if (priceMap.get(goodsId) != null) {
                            msg.what = GET_PURCHASEPRICE_SUCC;
                            msg.obj = priceMap.get(goodsId);
                        } else {
                            msg.what = GET_PURCHASEPRICE_FAIL;
                        }
                    } else {
                        msg.what = GET_PURCHASEPRICE_FAIL;
                    }
                    mHandler.sendMessage(msg);

                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = rsp.getInfo();
                    msg.what = GET_PURCHASEPRICE_FAIL;
                    mHandler.sendMessage(msg);

                }
            }
        });
    }

    /*
    获取进货单发送状态文本
     */
    public static String getPurchaseMpState(Integer state) {
        // A null state means the bill has not been sent yet and returns a fixed text; codes
        // outside -1 to 3 give "".
        if (state == null) {
            return "待发送";
        }
        String msg = "";
        //state 状态 -1:发送失败 0:已撤销 1:发送中 2:待入库 3:已入库
        switch (state) {
            case -1:
                msg = "发送失败";
                break;
            case 0:
                msg = "已撤销";
                break;
            case 1:
                msg = "发送中";
                break;
            case 2:
                msg = "待入库";
                break;
            case 3:
                msg = "已入库";
                break;
        }
        return msg;
    }

    /**
     * @param mpState:发送状态    -1:发送失败 0:已撤销 1:发送中 2:待入库/待出库 3:已入库/已出库
     *                            根据发送状态获取移动单状态
     * @param isMove:移货单/移仓
     * @return
     */
    public static String getMoveMpState(boolean isMove, Integer mpState) {
        // Same codes as getPurchaseMpState; isMove picks the inbound wording and otherwise the
        // outbound wording for codes 2 and 3.
        if (mpState == null) {
            return "待发送";
        }
        String msg = "";
        switch (mpState) {
            case -1:
                msg = "发送失败";
                break;
            case 0:
                msg = "已撤销";
                break;
            case 1:
                msg = "发送中";
                break;
            case 2:
                if (isMove) {
                    msg = "待入库";
                } else {
                    msg = "待出库";
                }
                break;
            case 3:

                if (isMove) {
                    msg = "已入库";
                } else {
                    msg = "已出库";
                }
                break;
        }

        return msg;
    }


    public static String isValidSalePrice(SaleBill bill) {
        if (bill == null) {
            return "单据为空";
        }
        if (bill.getTotalAmount() != null && !Utils.isValidAmount(bill.getTotalAmount()) && bill.getType() != Constants.BillType.PAID.getValue()) {
            return "合计金额不合法";
        }
        if (bill.getPaidAmount() != null && !Utils.isValidAmount(bill.getPaidAmount())) {
            return "付款金额不合法";
        }
        if (bill.getDiscountAmount() != null && !Utils.isValidAmount(bill.getDiscountAmount())) {
            return "优惠金额不合法";
        }
        if (bill.getNowPaidAmount() != null && !Utils.isValidAmount(bill.getNowPaidAmount())) {
            return "本次收款金额不合法";
        }
        if (bill.getNowDiscountAmount() != null && !Utils.isValidAmount(bill.getNowDiscountAmount())) {
            return "本次优惠金额不合法";
        }
        if (bill.getLeftAmount() != null && !Utils.isValidAmount(bill.getLeftAmount())) {
            return "欠款金额不合法";
        }
        if (bill.getNowLeftAmount() != null && !Utils.isValidAmount(bill.getNowLeftAmount())) {
            return "本次欠款金额不合法";
        }
        if (bill.getDetails() != null && bill.getDetails().size() > 0) {
            Double saleTotal = 0D;
            Double rejectedTotal = 0D;
            for (SaleBillDetail detail : bill.getDetails()) {
                if (detail.getSubAmount() == null) {
                    continue;
                }

                if (bill.getType() == Constants.BillType.NORMAL.getValue()) {//销售单
                    if (detail.getSubAmount() >= 0) {
                        saleTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(saleTotal)).doubleValue();
                    } else {
                        rejectedTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(rejectedTotal)).doubleValue();
                    }
                } else if (bill.getType() == Constants.BillType.REJECTED.getValue()) {//退货单

                    if (detail.getSubAmount() >= 0) {//退货数据为正数
                        rejectedTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(rejectedTotal)).doubleValue();
                    } else {

                        saleTotal = Utils.toBigDecimal(detail.getSubAmount()).add(Utils.toBigDecimal(saleTotal)).doubleValue();
                    }
                }

            }
            if (!Utils.isValidAmount(saleTotal)) {
                return "销售总金额不合法";
            }
            if (!Utils.isValidAmount(rejectedTotal)) {
                return "退货总金额不合法";
            }
        }

        return "";

    }

    /**
     * @return 云端单据状态名称集合
     */
    public static List<String> getCloudBillTypes() {
        // Ten cloud state names in a fixed order; getCloudBillId maps each name back to its id.
        List<String> list = new ArrayList<>();
        list.add(Constants.CloudBillState.TO_DELIVER.getName());
        list.add(Constants.CloudBillState.DELIVERED.getName());
        list.add(Constants.CloudBillState.DELIVER_FAILED.getName());
        list.add(Constants.CloudBillState.NOT_WAREHOUSE.getName());
        list.add(Constants.CloudBillState.AREADY_WAREHOUSE.getName());
        list.add(Constants.CloudBillState.TO_ASIGN.getName());
        list.add(Constants.CloudBillState.SIGNED.getName());
        list.add(Constants.CloudBillState.PAID.getName());
        list.add(Constants.CloudBillState.SETTELD.getName());
        list.add(Constants.CloudBillState.SELF_FINISHED.getName());
        return list;
    }

    /**
     * An empty or unknown name gives "".
     */
    public static String getCloudBillId(String name) {
        if (StringUtils.isEmpty(name)) {
            return "";
        }
        if (Constants.CloudBillState.TO_DELIVER.getName().equals(name)) {//待发货
            return Constants.CloudBillState.TO_DELIVER.getId();
        } else if (Constants.CloudBillState.DELIVERED.getName().equals(name)) {
            return Constants.CloudBillState.DELIVERED.getId();
        } else if (Constants.CloudBillState.DELIVER_FAILED.getName().equals(name)) {
            return Constants.CloudBillState.DELIVER_FAILED.getId();
        } else if (Constants.CloudBillState.NOT_WAREHOUSE.getName().equals(name)) {
            return Constants.CloudBillState.NOT_WAREHOUSE.getId();
        } else if (Constants.CloudBillState.AREADY_WAREHOUSE.getName().equals(name)) {
            return Constants.CloudBillState.AREADY_WAREHOUSE.getId();
        } else if (Constants.CloudBillState.TO_ASIGN.getName().equals(name)) {
            return Constants.CloudBillState.TO_ASIGN.getId();
        } else if (Constants.CloudBillState.SIGNED.getName().equals(name)) {
            return Constants.CloudBillState.SIGNED.getId();
        } else if (Constants.CloudBillState.PAID.getName().equals(name)) {
            return Constants.CloudBillState.PAID.getId();
        } else if (Constants.CloudBillState.SETTELD.getName().equals(name)) {
            return Constants.CloudBillState.SETTELD.getId();
        } else if (Constants.CloudBillState.SELF_FINISHED.getName().equals(name)) {
            return Constants.CloudBillState.SELF_FINISHED.getId();
        }
        return "";
    }

    /**
     * Percentage of actual over standard, truncated: standard 12.5 and actual 10 give 80; standard
     * 3 and actual 2 give 66. A standard of 0 gives 100, and a null price gives 0. A double beyond
     * int range casts to Integer.MAX_VALUE, which the limit below resets to 0.
     */
    public static int getDiscount(Double standardPrice, Double actualPrice) {
        int discount = 0;
        if (standardPrice != null && actualPrice != null) {
            if (!standardPrice.equals(0D)) {
                //折扣百分比，小数部分直接截断
                discount = (int) (actualPrice * 100 / standardPrice);
            } else {
                discount = 100;
            }
        }
        if (discount > 99999999) {
            discount = 0;
        }

        return discount;
    }
    public void loadWarehouse(JSONObject ret){


    }


    /**
     * Maps the handler id 1 to 10 to its summary code, the inverse of getTodaySummaryTypeId; any
     * other id gives "".
     */
    private String getTodaySummaryType(int indicatorType) {
        String type = "";
        switch (indicatorType) {
            case 1:
                type = "XSSK";//销售数据
                break;
            case 2:
                type = "THK";//退货款
                break;
            case 3:
                type = "XSSP";//销售商品
                break;
            case 4:
                type = "THSP";//退货商品
                break;
            case 5:
                type = "ZSSP";//赠送
                break;
            case 6:
                type = "SQK";//收欠款
                break;
            case 7:
                type = "YSK";//预收款
                break;
            case 8:
                type = "FYZC";//费用支出
                break;
            case 9:
                type = "SDHK";//实到货款
                break;
            case 10:
                type = "XSTHSK";//销售退货收款
                break;


        }
        return type;
    }
}
