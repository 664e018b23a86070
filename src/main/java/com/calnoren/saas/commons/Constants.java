/*
 * Holds the app's shared constants: intent-extra and SharedPreferences keys, activity request and
 * result codes, sentinel values, and enums for bill types, bill states, units, print types and
 * server codes. Three lookups tie them together: getBillTypeByEnumCode and getBillTypeByRnType
 * scan BillType.values() in declaration order, and getBillTypeInt cuts a bill number down to its
 * leading capitals and passes them to CommonService.getBillType. Mutable shared state is limited
 * to INTENT_TYPE_VALUE and the setters on MoneyType, DataTempType, RightType and DateType, and any
 * change to these is seen process-wide. Primitive and String static finals are compile-time
 * constants inlined into callers, so changing one only takes effect in classes recompiled against
 * it.
 */
package com.calnoren.saas.commons;

import android.content.Context;
import android.content.Intent;

/**
 * 共用的常量定义
 */
public class Constants {



    /**
     * A compile-time false constant, so a block guarded by "if (AllRightDebug)" is compiled out,
     * and flipping it reaches only classes recompiled afterwards.
     */
    public static final boolean AllRightDebug = false;//所有权限关闭显示


    /**
     * None of the class-level int request and result codes repeats another's value, from 1 and 153
     * up to 29999 and 110014, so an activity-result handler can tell them apart by number; keep
     * any new one unique.
     */
    public static final int PAY_ACCOUNT_SELECT = 29999;
    public static final int ACCESS_FINE_LOCATION_CODE = 1012;
    public static final int BLUETOOTH_ADDRESS = 1013;

    public static final int PHOTO_REQUEST_CUT = 1009; // 结果
    public static final String UNIT_TEST = "UNIT_TEST";
    public static final String DATE_START = "DATE_START";
    public static final String DATE_END = "DATE_END";
    public static final String DATE_TYPE = "DATE_TYPE";
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1007;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 1008;// 从相册中选择
    public static final int REQUEST_CAMERA = 1010;// 相机
    public static final int BRANCH_SELECT_REQUESTCODE = 2000;

    public static final String INTENT_TYPE = "intentType"; //意图
    /**
     * These unit letters are the same strings as CurrUnitId's MID_UNITID, PKG_UNITID and
     * BASE_UNITID, so a value written with one set compares equal with the other.
     */
    public static final String UNITID_MID = "M";
    public static final String UNITID_PKG = "P";
    public static final String UNITID_BASE = "B";
    public static final String ISIGNORE_UPDATE = "isignore_update";//是否忽略更新
    public static final String CHOOSE_TIME = "choose_time";//上传图片时，选择时间

    public static final String IS_SHOW_HELP = "IS_SHOW_HELP";//是否显示帮助
    public static final String GOODS_CATALOGLIST = "GOODS_CATALOGLIST";
    public static final String SERIAL_OBJ = "SERIAL_OBJ";
    public static final String SERIAL_OBJ2 = "SERIAL_OBJ2";
    public static final String TYPE_SELECT_PRE = "TYPE_SELECT_PRE";
    // 账户类型
    public static final String TYPE_BANK = "b";
    public static final String TYPE_CASH = "c";
    public static final String TYPE_OTHER = "o";
    /**
     * Bank, cash and other are one letter, while the pre-give and prepay codes are two letters
     * sharing a leading "p", so callers must compare whole strings, not first characters.
     */
    public static final String TYPE_PREGIVE = "pg";
    public static final String TYPE_PREPAY = "pp";
    public static final String IGNORE_UPDATE_VERSION_CODE = "isignore_update_version_code";//忽略版本号
    public static final String TOP_PICTURE = "topPicture";
    public static final String TOP_PICTURE_UPDATETIME = "topPictureUpdateTime";
    public static final String BOTTOM_PICTURE = "bottomPicture";
    public static final String BOTTOM_PICTURE_UPDATETIME = "bottomPictureUpdateTime";
    public static final String APP_PLAT_TYPE = "android";
    public static final String FASTMOVEBILLTYPE = "fastMoveBillType";
    public static final String OPEN_ADDGOODS_TYPE = "OPEN_ADDGOODS_TYPE";
    /**
     * The stored strings of the two OPEN_ADDGOODS_OVER keys differ from their constant names, so
     * readers must use these constants rather than a string built from the name.
     */
    public static final String OPEN_ADDGOODS_OVER_SUBMIT = "OPEN_ADDGOODS_FROM_MULIT";
    public static final String OPEN_ADDGOODS_OVER_BACK = "OPEN_ADDGOODS_FROM_click_one";
    public static final String CURENT_ORDERBILL_ID = "CURENT_ORDERBILL_ID";
    public static final String LAST_QUERY_STOCK_ID = "LAST_QUERY_STOCK_ID";
    public static final String LAST_QUERY_STOCK_NAME = "LAST_QUERY_STOCK_NAME";
    public static final String REJECT_DELIVER_MAN = "REJECT_DELIVER_MAN";//退货单记住司机
    public static final String SALE_DELIVER_MAN = "SALE_DELIVER_MAN";//销售单记住司机
    public static final String CURENT_CUSTOMER_ID = "CURENT_CUSTOMER_ID";
    public static final String CURENT_SUPPLIER_ID = "CURENT_SUPPLIER_ID";
    public static final String CURENT_EXISTPRESENT_GOODS = "existPresentGoods";//是否存在赠品
    public static final String PRESENT_GOODS_ENABLED = "presentGoodsEnabled";//是否开启赠品功能
    public static final String CURENT_PRICE_TYPE = "CURENT_PRICE_TYPE";
    /**
     * Four of these warehouse keys share the lowercase stem curent_wroehose_id while the OUT key
     * uses an uppercase stem; keys are case-sensitive, so each must be used exactly as declared.
     */
    public static final String CURENT_WROEHOSE_ID = "curent_wroehose_id";
    public static final String CURENT_WROEHOSE_OUT_ID = "CURENT_WROEHOSE_OUT_id";
    public static final String CURENT_WROEHOSE_REJECT_ID = "curent_wroehose_id_reject";
    public static final String CURENT_WROEHOSE_ID_ORDER = "curent_wroehose_id_order";
    public static final String CURENT_PREORDER_JSON = "preOrderJson";
    public static final String CURENT_WROEHOSE_ID_REJECTEDORDER = "curent_wroehose_id_rejectedorder";
    public static final String UUID = "UUID";
    public static final String PRINT_INFO = "print_info";
    public static final String DISABLE_AUTO_PRINT = "disableAutoPrint";
    public static final String SAVE_VIEW_BILL_LAST_INDEX = "save_view_bill_last_index";
    public static final String SHOW_EMPTY_STOCK = "showEmptyStock";
    public static final String SHOW_UNUSE_STOCK = "showUnUseyStock";
    /**
     * The two unbound-area sentinels differ (0 and -99), so an id check against one never matches
     * the other.
     */
    public static final long AREAID_UNBIND_CONSUMER = 0;
    public static final long AREAID_UNBIND_USER = -99l;
    /**
     * -1.0 is exactly representable as a double, so an == test against PRICE_NONE is exact when
     * the stored price was set from this constant.
     */
    public static final double PRICE_NONE = -1.0; //无价格
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String CUSTOMER_NAME = "CUSTOMER_NAME";
    public static final String SETTLE_CUSTOMER_ID = "SETTLE_CUSTOMER_ID";
    public static final String SETTLE_CUSTOMER_NAME = "SETTLE_CUSTOMER_NAME";
    public static final String DATE_TIME = "date_time";
    public static final String WORKER_ID = "worker_id";
    public static final String SELECT_ITEMS = "select_items1";
    public static final String SELECT_REPORTS = "select_reports";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String WORK_SALESMAN = "WORK_SALESMAN";
    public static final int CUSTOMER_REQUESTCODE = 1001;
    public static final int CUSTOMER_RESULTCODE = 1002;
    public static final int CUSTOMER_REQUESTCODE2 = 10001;
    public static final int CUSTOMER_RESULTCODE2 = 10002;
    public static final int GOODS_REQUESTCODE = 1003;//选择物品请求
    public static final int ORDER_GOODS_REQUESTCODE = 1018;//选择物品请求
    public static final int GOODS_RESULTCODE = 1004;//选择物品结果
    public static final int PRINT_REQUESTCODE = 1005;
    public static final int PRINT_RESULTCODE = 1006;
    public static final String PRINTSLOWSTATE = "printslowstate";
    public static final int GOODSADD_REQUESTCODE = 10200;
    public static final int GOODSADD_RESULTCODE = 10211;
    public static final int GOODS_SINGLE_OPENADD_REQUESTCODE = 10004;
    public static final int GOODS_SEARCH_REQUESTCODE = 10003;//选择物品列表搜索
    public static final int PRESENT_GOODS_RESULTCODE = 1015;//赠品选择界面(退出界面)
    public static final int GOODS_SALE_LINKED_SALE_ORDER_DORED = 110008; //销售联动预订单
    public static final int COSTADD_REQUESTCODE = 1016;//费用新建单
    public static final int COSTEDIT_REQUESTCODE = 1017;//费用编辑单
    public static final int COSTDELETE_RESULT_CODE = 998;
    public static final int RESULT_SUCCESS = 999;
    public static final String COST_DELETE_ID = "delete_id";
    public static final int GOODS_DELETE_RESULTCODE = 100042;//商品删除
    public static final int GOODS_SUBMIT_RESULTCODE = 100041;//商品保存提交
    public static final int SUPPLIER_REQUESTCODE = 1022;
    public static final int SUPPLIER_RESULTCODE = 1023;
    public static final double ERROR_TOTAL = 0.000001;
    public static final int GOODSSCANNER_REQUESTCODE = 1020;
    public static final int GOODSSCANNER_RESULTCODE = 1021;
    public static final String PARAM_COST_BILLNO = "BILLNO";
    public static final String PARAM_COST_RECID = "COSTPAYID";
    public static final String PARAM_COST_WORKTIME = "WORKTIME";
    public static final String BILL_TYPE = "billType";
    public static final String BILL_ID = "billId";
    /**
     * 9.99999999999E09 equals 9,999,999,999.99, the largest amount with ten integer digits and two
     * decimals; a double near 1e10 still resolves steps of about 0.000002, so cents stay distinct
     * up to this bound.
     */
    public static final double BILL_MAX_AMOUNT = 9.99999999999E09;// 单据中单价或总额的最大值
    public static final String CARRYON_BILL_STATUS = "CARRYON_BILL_STATUS";// 与业务对应的单据状态枚举类
    public static final String CURR_COMPANY_CONFIG_FILE_NAME = "company_config.json";//当前用户公司配置文件名
    public static final String PRINT_BLUETOOTH_ADDRESS = "print_bluetooth_address"; // 蓝牙地址
    /**
     * ID_NONE and BILLTYPE_NONE are both -1, the same value getBillTypeInt returns when the lookup
     * fails.
     */
    public static final long ID_NONE = -1l; // 无ID
    public static final int BILLTYPE_NONE = -1; // 无单据类型
    public static final String STRING_DEFAULT_VALUE = "";
    /**
     * The -100 defaults differ from the -1 NONE sentinels above, so a check against one never
     * matches the other.
     */
    public static final int INT_DEFAULT_VALUE = -100;
    /**
     * A boxed Double, not a compile-time constant: compare with equals or after unboxing, because
     * == between two Double objects compares references.
     */
    public static final Double DOUBLE_DEFAULT_VALUE = -100.0;
    public static final long LONG_DEFAULT_VALUE = -100l;
    /**
     * The only class-level field that isn't final: any code can reassign it and every reader sees
     * the change; it starts at -1.
     */
    public static int INTENT_TYPE_VALUE = -1;
    /**
     * SUCCESS, FAILED, CANCEL, AUTO_PUSH and APPROVE_PUSH (32, 48, 16, 17, 34) are pairwise
     * distinct, so they can share one switch.
     */
    public static final int SUCCESS = 32; // 返回成功
    public static final int FAILED = 48; // 返回失败
    public static final String EXPER_ACCOUNT_NUM = "18000000001";
    public static final int REQUEST_EXTERNAL_STORAGE = 1;//请求读写权限
    public static final int REQUEST_FOR_PUSH = 153;//请求缓存push消息
    public static final String PUSH_BILL_TYPE = "PUSH_BILL_TYPE";
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1011;
    public static final int CANCEL = 16; // 撤销
    public static final int AUTO_PUSH = 17; // 锁屏界面点击推送
    public static final int APPROVE_PUSH = 34;
    public static final int TIMER_TIME = 500;
    /**
     * 0x80000000 doesn't fit a positive int, so this is Integer.MIN_VALUE, -2147483648, and a
     * "code < 0" test also catches it.
     */
    public static final int NETWORK_ERROR = 0x80000000; // 网络错误
    public static final String CURR_USER_CID = "curr_user_cid";
    public static final String CURR_USER_UID = "curr_user_uid";
    public static final int SYNC_DATA_DEFAULT_PAGESIZE = 1000;
    /**
     * Written in the yyyy-MM-dd HH:mm:ss pattern, so any parser for it must use that pattern.
     */
    public static final String DEFAULT_SYNC_TIME = "2016-01-01 00:00:00";
    //程序包名
    public static final String PACKAGE_NAME = "com.calnoren.saas";
    public static final int RED_DASH_OLD_BILL_TO_TIP = 110014;
    //单据条目个数
    public static final int LENGTH = 5;
    public static final String LAST_ROUTE_SELECT = "last_route_select";
    public static final String OPENPAGE_TYPE = "OPENPAGE_TYPE";
    /**
     * The three DEFAULT_PRODUCT_DATE constants hold one date in dashed and undashed form plus a
     * label meaning no production date; change them together.
     */
    public static final String DEFAULT_PRODUCT_DATE = "1970-01-01";
    public static final String DEFAULT_PRODUCT_DATE_NOSTRIP = "19700101";
    public static final String DEFAULT_PRODUCT_DATE_LITERAL = "无生产日期";
    /**
     * This action repeats PACKAGE_NAME's text as its own literal, so editing PACKAGE_NAME does not
     * change it.
     */
    public static final String INTENT_MSG_ACTION = "com.calnoren.saas.activity.UPDATE_COUNT";
    /**
     * CHART_DEFAULT_ROWS and CHART_DEFAULT_COUNT hold the same number as int and as String; keep
     * them in step.
     */
    public static final int CHART_DEFAULT_ROWS = 10;
    public static final String CHART_DEFAULT_COUNT = "10";

    // sharedPreferences 存储位置
    public static final String SHARED_PREFERENCES_NAME = "calnoren_config";
    //是否开启微信地图推送
    public static final String IS_OPNE_MAP_FOR_PUSH = "is_opne_map_for_push";

    // 记录上次的同步系统表的时间
    public static final String LAST_SYNC_TIME_ACCOUNT = "last_sync_time_account";
    /**
     * Each synced table has its own LAST_SYNC_TIME key, so one table's sync time can advance
     * without touching another's.
     */
    public static final String LAST_SYNC_TIME_CONSUMER = "last_sync_time_consumer";
    public static final String LAST_SYNC_TIME_ROUNT = "last_sync_time_rount";
    public static final String LAST_SYNC_TIME_ENVENTLOG = "last_sync_time_enventlog";
    public static final String LAST_SYNC_TIME_GOODS_PRICEPLAN = "last_sync_time_goods_priceplan";
    public static final String LAST_SYNC_TIME_GOODS_MATERIAL = "last_sync_time_goods_material";
    public static final String LAST_SYNC_TIME_GOODS = "last_sync_time_goods";
    public static final String LAST_SYNC_TIME_WAREHOUSE = "last_sync_time_warehouse";

    /**
     * Returns the first constant in declaration order whose value equals enumCode. RETURN_ORDER
     * and COST_CASH both carry 16, so 16 always yields RETURN_ORDER; an unmatched code such as 999
     * falls back to ORDER (value 2) rather than null, so the result can't show that a code was
     * unknown.
     */
    public static BillType getBillTypeByEnumCode(int enumCode) {
        for (BillType billType : BillType.values()) {
            if (enumCode == billType.getValue()) {
                return billType;
            }
        }
        return BillType.ORDER;
    }

    /**
     * First match in declaration order; a null rnType, or one no constant carries, gives null
     * because equals is false for every constant. getRnBillType is never null, so the equals call
     * can't throw.
     */
    public static BillType getBillTypeByRnType(String rnType) {
        for (BillType billType : BillType.values()) {
            if (billType.getRnBillType().equals(rnType)) {
                return billType;
            }
        }
        return null;
    }

    /**
     * The bill type of a bill number or summary type string ("XS2401...", "SK"), read from its
     * leading letters; -1 when they name no known bill type.
     */
    public static int getBillTypeInt(String type) {
        // The regex ^([A-Z]+).*$ keeps only the leading run of capital ASCII letters: "XS2401"
        // becomes "XS", "KQQJ01" becomes "KQQJ". A string that doesn't start with a capital
        // doesn't match and is passed on whole. A null type skips the service and takes the
        // Integer.MIN_VALUE path.
        int billType = type == null ? Integer.MIN_VALUE : com.calnoren.saas.service.CommonService.getBillType(type.replaceAll("^([A-Z]+).*$", "$1"));
        // Integer.MIN_VALUE is turned into -1, the same as BILLTYPE_NONE; every other result
        // passes through unchanged.
        return billType == Integer.MIN_VALUE ? -1 : billType;
    }

    public static String getType(int billType) {
        return "1";

    }

    public static Intent getBillIntentByBillType(Context ctx, int billType) {
        return null;
    }

    public interface ActivityResultCode {
        /**
         * 0x1388 is 5000 in decimal, the same number as Bill.STATUS_MENU_SELECTED.
         */
        static final int ReportFilter = 0x1388; //筛选时间
    }

    public interface IntentExtraName {
        static final String CONSUMER = "consumer";
        static final String IS_MULTIPLE_SELECT_GOOD = "is_multiple_select_good";
        /**
         * "billType" is also the class-level BILL_TYPE string, so an extra put under either
         * constant is read by the other.
         */
        static final String BILL_TYPE = "billType";
        static final String PRICE_TYPE = "priceType";
        /**
         * 内容=String
         */
        static final String TOPBAR_MONEY = "TOPBAR_MONEY";
    }

    public interface HandlerMessageCode {
        /**
         * Consecutive codes 6000 to 6004, none of them reused by another constant in this class.
         */
        static final int OK = 6000; //成功
        static final int ERROR = 6001; //失败
        static final int DENY = 6002; //拒绝
        static final int FINISH = 6003; //结束
        static final int NONE = 6004;  //无动作
    }

    /**
     * 单位: 计量单位
     * M: 中包装
     * P: 件
     * B: 箱
     */
    public interface CurrUnitId {
        static final String MID_UNITID = "M";//中包装
        static final String PKG_UNITID = "P";//件
        static final String BASE_UNITID = "B";//箱
    }

    public static final int PRINT_TODAY_SUM = 111;//打印今日合计
    public static final int PRINT_STOCK_INFO = 112;//打印商品库存信息
    //单据上显示的应付、现付、其他、抵冲
    public enum MoneyType {
        DEBT(1),
        DISCOUNT(2),
        PAY(3);

        private int type;

        public int getType() {
            return this.type;
        }

        /**
         * Enum constants are singletons, so setType changes the type for every user of that
         * MoneyType for the rest of the process.
         */
        public void setType(int type) {
            this.type = type;
        }

        MoneyType(int type) {
            this.type = type;
        }
    }

    public interface Paging {
        public static final int GOOD_PAGE_SIZE = 50;
    }


    public interface WAREHOUSE {
        public static final int WARE_IN = 1;//入库
        public static final int WARE_OUT = 2;//出库

    }

    public interface RET {
        public static final int IS_RET = 1;//退货
        public static final int RET_MSG = 2;//退货Msg
    }

    public interface PREFERENCE_KEY {
        public static final String USER_ROLE = "USER_ROLE";//用户角色id

    }

    public interface MENU_CUSTOMIZE {
        public static final String MENU_RIGHTBEAN_LIST = "MENU_RIGHTBEAN_LIST";

    }

    /**
     * 单据状态id
     */
    public enum BillState {
        CANCEL(-1),             // 作废
        DRAFT(0),               // 草稿
        AUDIT(1),               // 暂存
        SUBMIT(2),              // 提交
        SERVER_AUDIT(3),        // 服务器审核
        SERVER_UNAUDIT(4),      // 服务器未审核
        /**
         * Repeats SERVER_UNAUDIT's value 4, so getValue() can't tell these two states apart.
         */
        SERVER_UNAPPROVE(4);      // 服务器未审核

        private final int value;

        public final int getValue() {
            return value;
        }

        BillState(int value) {
            this.value = value;
        }
    }

    /**
     * 同步单据状态
     */
    public enum SyncBillState {
        SYNC_SUCCESSFUL(1),       // 同步成功
        SYNC_FAILED(-1),          // 同步失败
        POST(2);                  // 推单

        private final int value;

        public final int getValue() {
            return value;
        }

        SyncBillState(int value) {
            this.value = value;
        }
    }

    /**
     * 单据类型
     */
    public enum BillType {
        NORMAL(1110, "车销订单", "CAR_SALE_ORDER", "CarSaleOrder"),
        REJECTED(1, "车销退单", "CAR_SALE_RETURN", "CarReturnOrder"),
        ORDER(2, "访销订单", "VISIT_SALE_ORDER", "VisitSaleOrder"),
        REJECTED_ORDER(6, "访销退单", "VISIT_SALE_RETURN", "VisitReturnOrder"),
        /**
         * Values need not be unique: RETURN_ORDER and COST_CASH both use 16, and a lookup by value
         * returns whichever is declared first.
         */
        RETURN_ORDER(16, "返配订单", "RETURN_SALE_ORDER", ""),
        MOVE(4, "调拨订单", "MOVE_ORDER", ""),

        COST(5, "客户费用单", "CONSUMER_EXPENDITURE", "ExpenseConsumerBill"),
        COST_CASH(16, "内部费用单", "CASH_EXPENDITURE", "ExpenseCashBill"),
        PAID(3, "收款单", "CONSUMER_PAID", "ReceiveBill"),
        PAY_ADVANCE(10, "预收款单", "CONSUMER_PREPAY", "PrepayBill"),
        PRE_ORDER(7, "预订货单", "CONSUMER_PREORDER", "OrderContractPage"),
        COST_AGREE(8, "费用兑付", "COST_CONTRACT", "ExpensePaymentPage"),
        EXPENSE_CONTRACT(10072, "费用合同", "EXPENSE_CONTRACT", "ExpenseContractPage"),
        /**
         * From here on each constant uses the two-argument constructor, so it carries no RN type
         * or page and can't be found by getBillTypeByRnType.
         */
        PURCHASE_ORDER(11, "采购单"),
        STOCK_REPORT(9, "库存上报"),
        UNSIGN_ORDER(12, "代签收"),
        SIGNED_ORDER(13, "已签收"),
        MOVE_SHIP(14, "装车调拨"),
        MOVE_STOCK(15, "回库调拨"),
        PUSH(9999, "推送单据"),
        INVENTORY(10000, "盘点单"),
        UPLOAD_GOODS(10001, "商品上报");


        private final int value;
        private final String text;
        private final String rnBillType;
        private final String rnBillPage;

        public final int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }

        public String getRnBillType() {
            return rnBillType;
        }

        public String getRnBillPage() {
            return rnBillPage;
        }

        /**
         * Stores "" rather than null for both RN fields, so getRnBillType and getRnBillPage never
         * return null.
         */
        BillType(int value, String text) {
            this.value = value;
            this.text = text;
            this.rnBillType = "";
            this.rnBillPage = "";
        }

        BillType(int value, String text, String rnBillType, String rnBillPage) {
            this.value = value;
            this.text = text;
            this.rnBillType = rnBillType;
            this.rnBillPage = rnBillPage;
        }

        /**
         * True for 1 through 11, 16 and 1110, the values of the thirteen constants listed. 16 also
         * belongs to COST_CASH, which isn't named, while 12 to 15, 9999, 10000, 10001 and 10072
         * give false.
         */
        public static boolean isBillType(int type) {
            return NORMAL.getValue() == type
                    || REJECTED.getValue() == type
                    || ORDER.getValue() == type
                    || PAID.getValue() == type
                    || MOVE.getValue() == type
                    || COST.getValue() == type
                    || REJECTED_ORDER.getValue() == type
                    || PRE_ORDER.getValue() == type
                    || STOCK_REPORT.getValue() == type
                    || COST_AGREE.getValue() == type
                    || PURCHASE_ORDER.getValue() == type
                    || PAY_ADVANCE.getValue() == type
                    || RETURN_ORDER.getValue() == type;
        }
    }

    public enum BillSummaryType {
        /**
         * Each code is two capitals except APPROVELEAVE's four; they have the shape getBillTypeInt
         * cuts a bill number down to, such as "XS" from "XS2401".
         */
        NORMAL("XS"),                  // 销售订单
        REJECTED("TH"),                // 退单
        ORDER("XD"),                   // 订单
        PAID("SK"),                    // 收款单
        REJECTED_ORDER("TD"),        // 退订单
        COST("FY"),                    // 费用单
        MOVE("DB"),                    // 调拨单
        PRE_ORDER("DH"),               // 预订单
        COST_AGREE("FH"),
        PAY_ADVANCE("YS"),             // 预收款
        PURCHASE_ORDER("CG"),          // 采购单
        UNSIGN_ORDER("US"),            // 代签单
        SIGNED_ORDER("AS"),            // 实签单
        STOCK_REPORT("KS"),            // 库存上报
        INVENTORY("PD"),               // 盘点单
        APPROVELEAVE("KQQJ");           // oa假单签核

        private final String value;

        public final String getValue() {
            return value;
        }

        BillSummaryType(String value) {
            this.value = value;
        }
    }

    /**
     * 字典主表类型
     */
    public enum DataTempType {
        CONSUMER("consumer"),   // 客户:MasterBills
        GOODS("goods"),         // 商品：CommodityBills
        PRINT_COUNT("print_count"),    // 勾选*打印的个数：String
        SHOWDATA("showdata");  // 查询，再次进入查询界面，权限细分单据类型：Bill
        private String type;


        public String getType() {
            return type;
        }

        /**
         * setType changes the shared constant, so every later getType call in the process sees the
         * new type.
         */
        public void setType(String type) {
            this.type = type;
        }

        DataTempType(String type) {
            this.type = type;
        }
    }


    /**
     * 记录日志类型
     */
    public enum NotificationRecordType {
        SYSTEM(1),            // 系统
        WARNNING(2),          // 预警
        CONSUMER(3);            // 现金流

        private final int value;

        public final int getValue() {
            return value;
        }

        NotificationRecordType(int value) {
            this.value = value;
        }
    }

    /**
     * 页面跳转意图类型
     */
    public enum IntentType {
        /**
         * Declaration order isn't numeric order (TransformOrder, listed first, is 1006), so
         * ordinal() can't be used to derive getValue().
         */
        TransformOrder(1006),  //订单转正单
        BillDeliver(1003),     //快速移库
        BillSummary(1000),             //单据列表
        AddBill(1001),            //新增单据
        ViewBill(1002),             //查看单据
        VISIT_ORDER(1004),          //订单详情
        VIEW_HISTORY(1005)//历史单据列表发送事件
        ;


        private final int value;

        public final int getValue() {
            return value;
        }

        IntentType(int value) {
            this.value = value;
        }
    }

    /**
     * 激活状态
     */
    public enum State {
        NORMAL(0),            // 正常
        DISABLED(1);          // 禁用

        private final int value;

        public final int getValue() {
            return value;
        }

        State(int value) {
            this.value = value;
        }
    }

    /**
     * 云客服单据状态列表
     */
    public enum CloudBillState {
        /**
         * TO_DELIVER's id is the word "notSync" while the others are numeric strings from "-1" to
         * "8", so ids must be compared as strings, not parsed as integers.
         */
        TO_DELIVER("待发送", "notSync"),            //未同步
        DELIVERED("发送中", "1"),                //已提交到服务器,待处理
        DELIVER_FAILED("发送失败", "-1"),
        NOT_WAREHOUSE("待出/入库", "2"),               //出/入库
        AREADY_WAREHOUSE("已出/入库", "3"),         //已出/入库
        TO_ASIGN("待签收", "4"),                      //待签收
        SIGNED("已签收", "5"),                          //已签收
        PAID("已结账", "6"),                          //已结账
        SETTELD("已结算", "7"),                          //已结算
        SELF_FINISHED("自配出库完成", "8");             //自配出库完成

        private final String name;
        private final String id;

        public final String getName() {
            return name;
        }

        public final String getId() {
            return id;
        }

        CloudBillState(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }


    /**
     * 物品添加的来源
     */
    public enum AddGoodsSource {
        VOICE("voice"),            // 语音
        BILL_SEARCH("bill_search"),
        GOODS_SEARCH("goods_search"),
        SCAN_CODE("scan_code");

        private final String value;

        public String getValue() {
            return value;
        }

        AddGoodsSource(String value) {
            this.value = value;
        }
    }

    /**
     * 权限类型
     */
    public enum RightType {
        /**
         * Keys are the strings "1" to "4"; setKey changes the shared constant for the whole
         * process.
         */
        BILL("1"),              //单据
        REPORT("2"),            //报表
        DOCUMENT("3"),          //档案
        MANAGE("4");              //管理


        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        RightType(String name) {
            this.key = name;
        }
    }

    public enum DateType {
        /**
         * Each type starts equal to its ordinal (TODAY 0 through OTHER_END 4), but setType can
         * break that match.
         */
        TODAY(0),//今天
        YESTODAY(1),//昨天
        OTHER(2),//其他
        OTHER_START(3),//开始时间
        OTHER_END(4);//结束时间
        private int type;

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        DateType(int type) {
            this.type = type;
        }
    }

    /**
     * 盘点明细的筛选：全部、未盘点、已盘点
     */
    public enum InventoryDetailState {
        /**
         * No fields: ordinal() follows declaration order, ALL 0, NOT_INVENTORY 1, INVENTORIED 2,
         * so reordering changes any stored ordinal.
         */
        ALL, NOT_INVENTORY, INVENTORIED
    }

    /**
     * 服务器端返回状态（App端返回状态码）
     */
    public enum ServerRetCode {
        SAFETOKEN_INVALID("100000"),            // safetoken失效
        USER_DISABLE("100001"),                 // 用户被禁用
        USER_NOT_EXSIT("100002"),               // 用户不存在
        UUID_EXSIT("100004");                   // uuid已存在

        private final String value;

        public final String getValue() {
            return value;
        }

        ServerRetCode(String value) {
            this.value = value;
        }
    }

    /**
     * 单据类型-往后台发送类型文字
     */
    public enum BillTypeForPrint {
        /**
         * Each value repeats its constant's name, so getValue() and name() return the same string
         * for all nine constants; renaming a constant breaks that match.
         */
        TODAY_SUMMARY_SALERTNCOLLECT("TODAY_SUMMARY_SALERTNCOLLECT"),
        TODAY_SUMMARY_SALECOLLECT("TODAY_SUMMARY_SALECOLLECT"),
        TODAY_SUMMARY_RTNGOODSAMOUNT("TODAY_SUMMARY_RTNGOODSAMOUNT"),
        TODAY_SUMMARY_SALEGOODS("TODAY_SUMMARY_SALEGOODS"), //销售合计-商品
        TODAY_SUMMARY_RETURNGOODS("TODAY_SUMMARY_RETURNGOODS"), //退货合计-商品
        TODAY_SUMMARY_GIVENGOODS("TODAY_SUMMARY_GIVENGOODS"),  //总赠货(金额)
        GATHERING_AND_DEBT("GATHERING_AND_DEBT"),
        GATHERING_RESERVE("GATHERING_RESERVE"),
        GATHERING_PREPAY("GATHERING_PREPAY");
        private final String value;

        public String getValue() {
            return value;
        }

        BillTypeForPrint(String value) {
            this.value = value;
        }
    }


    /****预付预给****/
    public interface Pay{
        public static final String ACCOUNT_PREGIVE_CUSTOMIZE = "ACCOUNT_PREGIVE_CUSTOMIZE";
        public static final long ACCOUNT_ID_BILLSUMMARY_DEFAULT = 0;
        /**
         * These fields are boxed Integers: 1000 to 1007 lie outside the guaranteed Integer cache
         * of -128 to 127, so compare with equals or unbox first, since == on two boxed Integers
         * may be false.
         */
        Integer STATUS_VIEW_PAYLIST = 1000; //显示payList
        Integer STATUS_DIALOG_PAY = 1001;
        Integer STATUS_VIEW_PAYA_MONEY = 1002; //显示PAYA_MONEY
        Integer STATUS_VIEW_PAYB_MONEY = 1003; //显示currMonty
        Integer STATUS_VIEW_PAY = 1004;          //显示payment
        Integer STATUS_VIEW_PAYA_MONEY_DEFAULT = 1005; // 显示currMoney && currDebt
        Integer STATUS_VIEW_PAY_BILL = 1006;  // 显示下部单据
        Integer STATUS_ROOT_PAY_VIEW = 1007;  // 显示整个界面

        /**
         * 100 falls inside the Integer cache, but equals is still the comparison that stays right
         * if the value changes.
         */
        Integer PARAMS_GETCONSUMERMORERETDATA = 100;
    }

    /****单据****/
    public interface Bill{
        Integer STATUS_MENU_SELECTED = 5000;       // 状态：显示已选填单据列表
    }

    /**
     * 复用选择支付账户常量定义
     */
    public interface PAY_ACCOUNT_TOP{
         String T_PAY_TOP = "T_PAY_TOP";
         /**
          * 1 and 2 sit inside the Integer cache, so == happens to work on them, while equals keeps
          * working if the values change.
          */
         Integer TOP_1 = 1;//设置上面的界面为收款单
         Integer TOP_2 = 2;// 设置上面的界面为销售收款结算


    }

    public interface GOOD_REMARK{
        String DISPLAY = "陈列";
        String DISCOUNT = "打折";
        String SPECIAL = "特价";
        String OTHER = "其它";
    }

    public interface GETBILLBYUUID{
         String ERROR_CODE = "DB0001";//db错误
         String BILL_NO = "billNo";//单据号
         /**
          * Lowercase "uuid", unlike the class-level UUID key "UUID"; keys are case-sensitive, so
          * the two aren't interchangeable.
          */
         String UUID = "uuid";//uuid
    }
}
