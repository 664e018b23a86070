package com.calnoren.saas.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.calnoren.common.utils.BuglyPostException;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.AccountDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.RouteDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.pojo.DeliverAndSignEntity;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.Warehouse;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务逻辑的公共服务类。
 */
public class CommonService {

    private static final String TAG = "CommonService";
    public static int TIMEOUT = 3000;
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

    public static final int GETSALESMANLIST_OK = 1;

    public static final int GETSALESMANLIST_ERROR = 2;

    public static final int GETBILLLISTBYTYPE_OK = 3;

    public static final int GETBILLLISTBYTYPE_ERROR = 4;

    public static final int GETBILLINFO_OK = 5;

    public static final int GETBILLINFO_ERROR = 6;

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

    public static final int GET_SERVERINFO_PARAMS_ERROR = 99999;//参数错误

    public static final int GET_SERVERINFO_TIMEOUT = 100000; //异常或者超时

    public final static String SOURCE_ACTIVITY = "sourceActivity";

    public final static String TARGET_ACTIVITY = "targetActivity";

    public final static int pageSize = 20;

    private List<Warehouse> salebillWarehouses = new ArrayList<>();

    private List<Warehouse> rejectbillWarehouses = new ArrayList<>();

    private List<Warehouse> orderbillWarehouses = new ArrayList<>();

    private List<Warehouse> rejectorderbillWarehouses = new ArrayList<>();

    private List<Warehouse> movebillWarehouses = new ArrayList<>();

    private List<Warehouse> queryWarehouses = new ArrayList<>();

    private List<Warehouse> inventorybillWarehouses = new ArrayList<>();

    private List<Warehouse> warehouseList = null;

    private AccountDao accountDao;

    private WarehouseDao warehouseDao;

    private RouteDao routeDao;

    private GoodsDao mGoodsDao;

    /**
     * Dates in JSON parsed by this Gson must use the "yyyy-MM-dd HH:mm:ss" form.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private static CommonService mInstance;

    private CommonService() {
        accountDao = DaoSessionUtil.getDaoSession().getAccountDao();
        warehouseDao = DaoSessionUtil.getDaoSession().getWarehouseDao();
        routeDao = DaoSessionUtil.getDaoSession().getRouteDao();
        mGoodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
    }

    /**
     * Lazily created single instance; the DAOs are taken once from the shared session in the
     * constructor.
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

        Log.i(TAG, "deletePreMonthBillData");
        // Every delete below runs inside one transaction, so either all old submitted bills and
        // their detail rows go or none do; the handler gets 1000 on commit and 999 on any
        // exception.
        SQLiteDatabase db = DaoSessionUtil.getDaoSession().getDatabase();
        Message msg = new Message();
        Cursor cursor = null;
        try {
            List<String> list = new ArrayList<>();
            // Cut-off date is the formatted "previous month" date; only rows strictly earlier than
            // it and in the SUBMIT state are removed, so drafts and unsent bills are kept whatever
            // their age.
            String date = Utils.parseDate2(Utils.getPreMonthDate());
            db.beginTransaction();
            // The header ids are read before the headers are deleted, because the detail rows are
            // matched by those ids afterwards; deleting first would leave nothing to select.
            cursor = db.rawQuery(
                    "select LID from T_SALEBILL where WORKTIME < ? and state=?",
                    new String[] {
                            date, String.valueOf(Constants.BillState.SUBMIT.getValue())});
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
            cursor.close();

            // With no matching headers the detail delete is skipped, which also avoids building an
            // empty "in ()" clause.
            if (list.size() > 0) {
                db.execSQL("delete from T_SALEBILL where WORKTIME < ? and state=?",
                        new String[] {date, String.valueOf(Constants.BillState.SUBMIT.getValue())
                        });
                // Builds "where LBILLID in (id1,id2,...)" from the collected ids, e.g. ids 5 and 9
                // give "where LBILLID in (5,9)".
                String where = "where LBILLID in (";
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        where += list.get(i);
                    } else {
                        where += "," + list.get(i);
                    }
                }
                where += ")";
                // Detail rows for the sale bills are removed by their parent id rather than by
                // date, so a detail is dropped exactly when its header was.
                db.execSQL("delete from T_SALEBILLDETAIL " + where);
            }

            // Same select-then-delete pattern for move bills, whose detail rows link through
            // BILLID.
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

            // Stock reports use SUBMITTIME and BILLSTATE instead of WORKTIME and state, and their
            // details link through STOCKRPORTID.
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
                // The leading space is needed here because the table name below is concatenated
                // without a trailing space.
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

            // Only reached when every statement succeeded; without this call endTransaction rolls
            // all deletes back.
            db.setTransactionSuccessful();
            msg.what = 1000;
        } catch (Exception e) {
            msg.what = 999;
            Log.e(TAG, "error = " + e.getMessage());
        } finally {
            // endTransaction runs on both paths, committing after setTransactionSuccessful and
            // rolling back otherwise; the last cursor is closed here if an exception left it open.
            db.endTransaction();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // The handler is always notified, with what 1000 on success or 999 on failure.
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
        // A null type or handler makes the call return silently; no message is sent, so callers
        // waiting on the handler get nothing.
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
        if (billType == null) {
            Log.d("", "getYestodayBillListByType failed because param billType is null");
            return;
        }
        if (handler == null) {
            Log.d("", "getYestodayBillListByType failed because param handler is null");
            return;
        }

        // Yesterday is taken from the device clock, and start and end are the same day string, so
        // the server is asked for a single day.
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
        // Adding zero days leaves today's date; start and end are both today.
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

        // Without network the handler gets Integer.MIN_VALUE and no request is made; mHandler is
        // not null-checked here.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            mHandler.sendEmptyMessage(Integer.MIN_VALUE);
            return;
        }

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
                            // The bill type string is converted so the parser can tag rows by
                            // numeric type.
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

                // Reached for a failed result, null data or a parse exception; all are reported as
                // GETBILLLISTBYTYPE_ERROR.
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
            return;
        }
        // No network is reported as Integer.MIN_VALUE so callers can tell it apart from a server
        // error.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        // Optional filters are only added when present, so the request omits empty dates, ids and
        // a null operator.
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

        // Purchase orders filter by supplier, every other type by consumer; the two ids are never
        // sent together.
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
            @Override
            public void onFailure(Call request, Exception e) {
                // A transport failure is reported with the same error code as a bad response.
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
                        // Only a JSONObject payload is parsed; anything else falls through to the
                        // error message.
                        if (rsp.getRetData() != null
                            && rsp.getRetData() instanceof JSONObject) {
                            int billType = getBillType(billTypeStr);
                            message.what = GETBILLLISTBYTYPE_OK;
                            // Inventory bills use their own parser; all other types share
                            // doParseGetBillList.
                            message.obj = billType == Constants.BillType.INVENTORY.getValue() ? doParseInventorBillList(
                                (JSONObject) rsp.getRetData())
                                : doParseGetBillList((JSONObject) rsp.getRetData(), billType);
                            handler.sendMessage(message);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors are reported to the crash service and then the handler
                        // still gets the error code.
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
        // Expects "rows" as an array of delivery entries, "total" as a count defaulting to 0, and
        // footer.totalAmount defaulting to 0.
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
     * Parses an inventory bill page; total defaults to Integer.MIN_VALUE when missing, which
     * callers can use to tell an absent count from zero.
     */
    private BillList doParseInventorBillList(JSONObject jsonObject) {
        BillList list = new BillList();
        list.setTotal(JsonUtils.getInt(jsonObject, "total", Integer.MIN_VALUE));
        try {
            JSONArray objArray = jsonObject.getJSONArray("rows");
            if (objArray != null) {
                JSONObject object;
                SaleBill saleBill;
                // Each row becomes a SaleBill carrying only id, number, operator, warehouse, time,
                // approval flag and source.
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

                    // The raw bill number is replaced by the value from getSuffixBillno.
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
     * Result page for bill lists: total count, optional total amount and the bills; the list is
     * never null unless replaced through the setter.
     */
    public static class BillList {

        private int total = 0;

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

    public void doGetDeliverBillListByType(Double longitude, Double latitude, String billTypeStr, Long workOperId, String startDate, String endDate, int page,
            String consumerId, String supplierId, Handler handler) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            Message message = Message.obtain();
            message.what = Integer.MIN_VALUE;
            handler.sendMessage(message);
            return;
        }

        // Values are objects here because the delivery request sends numeric scope and coordinates
        // as well as strings.
        Map<String, Object> map = new TreeMap<String, Object>();
        // signStateScope 0 asks for unsigned delivery orders; any other type string asks with 1.
        // billTypeStr must not be null.
        if (billTypeStr.equals(Constants.BillSummaryType.UNSIGN_ORDER.getValue())) {
            map.put("signStateScope", 0);
        } else {
            map.put("signStateScope", 1);
        }

        if (workOperId != null) {
            map.put("workOperId", String.valueOf(workOperId));
        }
        // Latitude and longitude are always put, even when null.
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

        // Uses postNew with extra arguments, unlike the other list requests which use post.
        HttpUtils.postNew(Api.ACTION.GETDELIVERORDERLIST, map, new AbstractResult(MainApplication.getContext()) {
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
                            // The converted type is not used by the delivery parser.
                            getBillType(billTypeStr);
                            message.what = GETBILLLISTBYTYPE_OK;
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
     * Result page for delivery orders; totalAmount starts at 0 rather than null, unlike BillList.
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
}
