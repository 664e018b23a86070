/*
 * Maps SaleBill objects to and from the T_SALEBILL SQLite table through greenDAO's AbstractDao,
 * using a Properties list, a CREATE TABLE string, a bind routine and two cursor readers. All of
 * these share one column order, numbered 0 to 64. Writes through insertOrReplace and update first
 * pass a state gate: it reads the stored row's state and refuses a write that would lower it,
 * unless the entity is flagged for a manual reset. The remaining methods are query helpers that
 * page by type, look up by bill number, load and delete drafts, and count rows by type, state and
 * the current day's operTime. A column that is added or moved must be changed in the Property
 * ordinal, the table text, the bind position and both readEntity offsets together.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.SaleBill;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "T_SALEBILL".
*/
public class SaleBillDao extends AbstractDao<SaleBill, Long> {
    /**
     * Log tag shared by canUpdatebyState and by the catch blocks of the draft and count helpers.
     */
    private static final String TAG = "SaleBillDao";
    /**
     * Raw SQL in getDraft and the count helpers concatenates this name directly, while deleteDraft
     * and deleteDraftByLid call getTablename() instead.
     */
    public static final String TABLENAME = "T_SALEBILL";

    /**
     * Properties of entity SaleBill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which must equal the column's
         * position in createTable, the bind position minus one and the cursor offset in
         * readEntity. The last argument is the SQL column name used by query builders. Only this
         * key property is flagged as the primary key.
         */
        public final static Property LId = new Property(0, Long.class, "lid", true, "LID");
        public final static Property billNo = new Property(1, String.class, "billNo", false, "BILLNO");
        public final static Property type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property orderBillId = new Property(3, String.class, "orderbillid", false, "ORDERBILLID");
        public final static Property warehouseId = new Property(4, Integer.class, "warehouseid", false, "WAREHOUSEID");
        public final static Property redFlag = new Property(5, Integer.class, "redflag", false, "REDFLAG");
        public final static Property consumerId = new Property(6, Long.class, "consumerid", false, "CONSUMERID");
        public final static Property totalAmount = new Property(7, Double.class, "totalamount", false, "TOTALAMOUNT");
        public final static Property paidAmount = new Property(8, Double.class, "paidAmount", false, "PAIDAMOUNT");
        public final static Property discountAmount = new Property(9, Double.class, "discountAmount", false, "DISCOUNTAMOUNT");
        public final static Property leftAmount = new Property(10, Double.class, "leftAmount", false, "LEFTAMOUNT");
        public final static Property nowPaidAmount = new Property(11, Double.class, "nowPaidAmount", false, "NOWPAIDAMOUNT");
        public final static Property nowDiscountAmount = new Property(12, Double.class, "nowDiscountAmount", false, "NOWDISCOUNTAMOUNT");
        public final static Property cashAccountId = new Property(13, Long.class, "cashAccountId", false, "CASHACCOUNTID");
        public final static Property cashAmount = new Property(14, Double.class, "cashAmount", false, "CASHAMOUNT");
        public final static Property bankAccountId = new Property(15, Long.class, "bankAccountId", false, "BANKACCOUNTID");
        public final static Property bankAmount = new Property(16, Double.class, "bankAmount", false, "BANKAMOUNT");
        public final static Property otherAccountId = new Property(17, Long.class, "otherAccountId", false, "OTHERACCOUNTID");
        public final static Property otherAmount = new Property(18, Double.class, "otherAmount", false, "OTHERAMOUNT");
        public final static Property prepayAmount = new Property(19, Double.class, "prepayAmount", false, "PREPAYAMOUNT");
        public final static Property prepayAccountId = new Property(20, Long.class, "prepayAccountId", false, "PREPAYACCOUNTID");
        public final static Property prepayLeftAmount = new Property(21, Double.class, "prepayLeftAmount", false, "PREPAYLEFTAMOUNT");
        public final static Property operTime = new Property(22, String.class, "operTime", false, "OPERTIME");
        public final static Property operId = new Property(23, Long.class, "operId", false, "OPERID");
        public final static Property workTime = new Property(24, String.class, "workTime", false, "WORKTIME");
        public final static Property workOperId = new Property(25, Long.class, "workOperId", false, "WORKOPERID");
        public final static Property approveFlag = new Property(26, Integer.class, "approveFlag", false, "APPROVEFLAG");
        public final static Property approveOperId = new Property(27, Long.class, "approveOperId", false, "APPROVEOPERID");
        public final static Property approveTime = new Property(28, String.class, "approveTime", false, "APPROVETIME");
        public final static Property remark = new Property(29, String.class, "remark", false, "REMARK");
        /**
         * submitTime is declared before afterDiscountAmount, but the ordinals 31 and 30 follow the
         * table order, and the bind and read code use that order.
         */
        public final static Property submitTime = new Property(31, String.class, "submitTime", false, "SUBMITTIME");
        public final static Property afterDiscountAmount = new Property(30, Double.class, "afterDiscountAmount", false, "AFTERDISCOUNTAMOUNT");
        public final static Property consumerName = new Property(32, String.class, "consumerName", false, "CONSUMERNAME");
        public final static Property state = new Property(33, Integer.class, "state", false, "STATE");
        public final static Property warehouseName = new Property(34, String.class, "warehouseName", false, "WAREHOUSENAME");
        public final static Property serid = new Property(35, Long.class, "serid", false, "SERID");
        public final static Property cid = new Property(36, Long.class, "cid", false, "CID");
        public final static Property nowLeftAmount = new Property(37, Long.class, "nowLeftAmount", false, "NOWLEFTAMOUNT");
        public final static Property pay1Amount = new Property(38, Double.class, "pay1Amount", false, "PAY1AMOUNT");
        public final static Property pay2Amount = new Property(39, Double.class, "pay2Amount", false, "PAY2AMOUNT");
        public final static Property pay1AccountName = new Property(40, String.class, "pay1AccountName", false, "PAY1ACCOUNTNAME");
        public final static Property pay2AccountName = new Property(41, String.class, "pay2AccountName", false, "PAY2ACCOUNTNAME");
        public final static Property pay1AccountId = new Property(42, Long.class, "pay1AccountId", false, "PAY1ACCOUNTID");
        public final static Property pay2AccountId = new Property(43, Long.class, "pay2AccountId", false, "PAY2ACCOUNTID");
        public final static Property pay1AccountType = new Property(44, String.class, "pay1AccountType", false, "PAY1ACCOUNTTYPE");
        public final static Property pay2AccountType = new Property(45, String.class, "pay2AccountType", false, "PAY2ACCOUNTTYPE");
        public final static Property preOrderAccountId = new Property(46, Long.class, "preOrderAccountId", false, "PREORDERACCOUNTID");
        public final static Property preOrderAmount = new Property(47, Double.class, "preOrderAmount", false, "PREORDERAMOUNT");
        public final static Property deliverId = new Property(48, Long.class, "deliverId", false, "DELIVERID");
        public final static Property deliverName = new Property(49, String.class, "deliverName", false, "DELIVERNAME");
        public final static Property UUID = new Property(50, String.class, "uuid", false, "UUID");
        public final static Property PRICETYPE = new Property(51, String.class, "priceType", false, "PRICETYPE");
        public final static Property workOperName = new Property(52, String.class, "workOperName", false, "WORKOPERNAME");
        public final static Property workOperPhone = new Property(53, String.class, "workOperPhone", false, "WORKOPERPHONE");
        public final static Property hasReject = new Property(54, Integer.class, "hasReject", false, "HASREJECT");
        /**
         * From here on, several column names differ from the Java property names or use mixed
         * case. SQLite matches identifiers without regard to case, so the raw queries below can
         * spell them either way, for example LeftAmount against LEFTAMOUNT.
         */
        public final static Property settleMethod = new Property(55, Integer.class, "settleMethod", false, "SETTLE_METHOD");
        public final static Property billFrom = new Property(56, String.class, "billFrom", false, "billFrom");
        public final static Property wechatAccountId = new Property(57, String.class, "wechatAccountId", false, "wechatAccountId");
        public final static Property wechatAccountName = new Property(58, String.class, "wechatAccountName", false, "wechatAccountName");
        public final static Property wechatAmount = new Property(59, Double.class, "wechatAmount", false, "wechatAmount");
        public final static Property useRedEnvelopeAmount = new Property(60, Double.class, "useRedEnvelopeAmount", false, "useRedEnvelopeAmount");
        public final static Property payMode = new Property(61, Integer.class, "payMode", false, "payMode");
        public final static Property payResult = new Property(62, Integer.class, "payResult", false, "payResult");
        public final static Property settleConsumerId = new Property(63, Long.class, "settleConsumerId", false, "settleConsumerId");
        public final static Property settleConsumerName = new Property(64, String.class, "settleConsumerName", false, "settleConsumerName");
    }

    
    /**
     * Builds the DAO from its table configuration alone, without an owning session.
     */
    public SaleBillDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes both the table configuration and the owning session to the greenDAO base class.
     */
    public SaleBillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes a no-op when the table already exists, so it
        // can be run again without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LID is an INTEGER PRIMARY KEY, so it aliases the SQLite rowid, and AUTOINCREMENT stops
        // ids from deleted rows being reused. NUMERIC(10,2) gives the column only NUMERIC
        // affinity, because SQLite does not enforce precision or scale, so amounts are stored as
        // bound. The column order here is the one that select * returns and that readEntity reads
        // by offset.
        db.execSQL("CREATE TABLE " + constraint + "'T_SALEBILL' (" +
                "'LID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: lid
                "'BILLNO' TEXT ," + // 1: billNo
                "'TYPE' INTEGER ," + // 2: type
                "'ORDERBILLID' TEXT ," + // 3: orderBillId
                "'WAREHOUSEID' INTEGER ," + // 4: warehouseId
                "'REDFLAG' INTEGER ," + // 5: redFlag
                "'CONSUMERID' INTEGER ," + // 6: consumerId
                "'TOTALAMOUNT' NUMERIC(10,2) ," + // 7: totalAmount
                "'PAIDAMOUNT' NUMERIC(10,2) ," + // 8: paidAmount
                "'DISCOUNTAMOUNT' NUMERIC(10,2) ," + // 9: discountAmount
                "'LEFTAMOUNT' NUMERIC(10,2) ," + // 10: leftAmount
                "'NOWPAIDAMOUNT' NUMERIC(10,2) ," + // 11: nowPaidAmount
                "'NOWDISCOUNTAMOUNT' NUMERIC(10,2) ," + // 12: nowDiscountAmount
                "'CASHACCOUNTID' INTEGER ," + // 13: cashAccountId
                "'CASHAMOUNT' NUMERIC(10,2) ," + // 14: cashAmount
                "'BANKACCOUNTID' INTEGER ," + // 15: bankAccountId
                "'BANKAMOUNT' NUMERIC(10,2) ," + // 16: bankAmount
                "'OTHERACCOUNTID' INTEGER ," + // 17: otherAccountId
                "'OTHERAMOUNT' NUMERIC(10,2) ," + // 18: otherAmount
                "'PREPAYAMOUNT' NUMERIC(10,2) ," + // 19: prepayAmount
                "'PREPAYACCOUNTID' INTEGER ," + // 20: prepayAccountId
                "'PREPAYLEFTAMOUNT' NUMERIC(10,2) ," + // 21: prepayLeftAmount
                "'OPERTIME' TEXT ," + // 22: operTime
                "'OPERID' INTEGER ," + // 23: operId
                "'WORKTIME' TEXT ," + // 24: workTime
                "'WORKOPERID' INTEGER ," + // 25: workOperId
                "'APPROVEFLAG' INTEGER ," + // 26: approveFlag
                "'APPROVEOPERID' INTEGER ," + // 27: approveOperId
                "'APPROVETIME' TEXT ," + // 28: approveTime
                "'REMARK' TEXT ," + // 29: remark
                "'AFTERDISCOUNTAMOUNT' NUMERIC(10,2) ," + // 30: afterDiscountAmount
                "'SUBMITTIME' TEXT ," + // 31: submitTime
                "'CONSUMERNAME' TEXT ," + // 32: consumerName
                "'STATE' INTEGER ," + // 33: state
                "'WAREHOUSENAME' TEXT ," + // 34: warehouseName
                "'SERID' INTEGER , " + // 35: serid
                "'CID' INTEGER , " + // 36: cid
                "'NOWLEFTAMOUNT' NUMERIC(10,2) ," + // 37: nowLeftAmount
                "'PAY1AMOUNT' NUMERIC(10,2) ," + // 38: pay1Amount
                "'PAY2AMOUNT' NUMERIC(10,2) ," + // 39: pay2Amount
                "'PAY1ACCOUNTNAME' TEXT," + // 40: pay1AccountName
                "'PAY2ACCOUNTNAME' TEXT," + // 41: pay2AccountName
                "'PAY1ACCOUNTID' INTEGER," + // 42: pay1AccountId
                "'PAY2ACCOUNTID' INTEGER," + // 43: pay2AccountId
                "'PAY1ACCOUNTTYPE' TEXT," + // 44: pay1AccountType
                "'PAY2ACCOUNTTYPE' TEXT," + // 45: pay2AccountType
                "'preOrderAccountId' INTEGER," + // 46: preOrderAccountId
                "'preOrderAmount' NUMERIC(10,2)," + // 47: preOrderAmount
                "'DELIVERID' INTEGER," + // 48: deliverId
                "'DELIVERNAME' TEXT," + // 49: deliverName
                "'UUID' TEXT," + // 50: uuid
                "'PRICETYPE' TEXT," + // 51: priceType
                "'WORKOPERNAME' TEXT," + // 52: workOperName
                "'WORKOPERPHONE' TEXT," + // 53: workOperPhone
                "'HASREJECT' INTEGER," + // 54: hasReject
                "'SETTLE_METHOD' INTEGER," + // 55: settleMethod
                "'billFrom' TEXT," + // 56: billFrom
                "'wechatAccountId' TEXT," + // 57: wechatAccountId
                "'wechatAccountName' TEXT," + // 58: wechatAccountName
                "'wechatAmount' NUMERIC(10,2)," + // 59: wechatAmount
            	"'useRedEnvelopeAmount' NUMERIC(10,2)," + // 60: useRedEnvelopeAmount
            	"'payMode' INTEGER," + // 61: payMode
            	"'payResult' INTEGER," + // 62: payResult
            	"'settleConsumerId' INTEGER," + // 63: settleConsumerId
            	"'settleConsumerName' TEXT);"); // 64: settleConsumerName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a table that is already gone is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SALEBILL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SaleBill entity) {
        // greenDAO reuses one compiled statement for many entities. Clearing it resets every
        // parameter to NULL, so each nullable field skipped below is written as NULL and not as
        // the previous entity's value.
        stmt.clearBindings();
 
        // Bind positions are 1-based, one past the Property ordinal: lid (ordinal 0) binds at 1,
        // billNo (1) at 2, and so on up to settleConsumerName (64) at 65. A null lid leaves the
        // key NULL, so SQLite assigns the next id.
        Long lid = entity.getLid();
        if (lid != null) {
            stmt.bindLong(1, lid);
        }
 
        String billNo = entity.getBillNo();
        if (billNo != null) {
            stmt.bindString(2, billNo);
        }
 
		// type is bound without a null check, as are redFlag and approveFlag below, so the entity
		// must supply a value for each of them.
		stmt.bindLong(3, (long)entity.getType());
        Long orderBillId = entity.getOrderBillId();
        if (orderBillId != null) {
            stmt.bindLong(4, orderBillId);
        }
 
        Long warehouseId = entity.getWarehouseId();
        if (warehouseId != null) {
            stmt.bindLong(5, warehouseId);
        }
 
		stmt.bindLong(6, (long)entity.getRedFlag());
        Long consumerId = entity.getConsumerId();
        if (consumerId != null) {
            stmt.bindLong(7, consumerId);
        }
 
        Double totalAmount = entity.getTotalAmount();
        if (totalAmount != null) {
            stmt.bindDouble(8, totalAmount);
        }
 
        Double paidAmount = entity.getPaidAmount();
        if (paidAmount != null) {
            stmt.bindDouble(9, paidAmount);
        }
 
        Double discountAmount = entity.getDiscountAmount();
        if (discountAmount != null) {
            stmt.bindDouble(10, discountAmount);
        }
 
        Double leftAmount = entity.getLeftAmount();
        if (leftAmount != null) {
            stmt.bindDouble(11, leftAmount);
        }
 
        Double nowPaidAmount = entity.getNowPaidAmount();
        if (nowPaidAmount != null) {
            stmt.bindDouble(12, nowPaidAmount);
        }
 
        Double nowDiscountAmount = entity.getNowDiscountAmount();
        if (nowDiscountAmount != null) {
            stmt.bindDouble(13, nowDiscountAmount);
        }
 
        Long cashAccountId = entity.getCashAccountId();
        if (cashAccountId != null) {
            stmt.bindLong(14, cashAccountId);
        }
 
        Double cashAmount = entity.getCashAmount();
        if (cashAmount != null) {
            stmt.bindDouble(15, cashAmount);
        }
 
        Long bankAccountId = entity.getBankAccountId();
        if (bankAccountId != null) {
            stmt.bindLong(16, bankAccountId);
        }
 
        Double bankAmount = entity.getBankAmount();
        if (bankAmount != null) {
            stmt.bindDouble(17, bankAmount);
        }
 
        Long otherAccountId = entity.getOtherAccountId();
        if (otherAccountId != null) {
            stmt.bindLong(18, otherAccountId);
        }
 
        Double otherAmount = entity.getOtherAmount();
        if (otherAmount != null) {
            stmt.bindDouble(19, otherAmount);
        }
 
        Double prepayAmount = entity.getPrepayAmount();
        if (prepayAmount != null) {
            stmt.bindDouble(20, prepayAmount);
        }
 
        Long prepayAccountId = entity.getPrepayAccountId();
        if (prepayAccountId != null) {
            stmt.bindLong(21, prepayAccountId);
        }
 
        Double prepayLeftAmount = entity.getPrepayLeftAmount();
        if (prepayLeftAmount != null) {
            stmt.bindDouble(22, prepayLeftAmount);
        }
 
        String operTime = entity.getOperTime();
        if (operTime != null) {
            stmt.bindString(23, operTime);
        }
 
        Long operId = entity.getOperId();
        if (operId != null) {
            stmt.bindLong(24, operId);
        }
 
        String workTime = entity.getWorkTime();
        if (workTime != null) {
            stmt.bindString(25, workTime);
        }
 
        Long workOperId = entity.getWorkOperId();
        if (workOperId != null) {
            stmt.bindLong(26, workOperId);
        }
 
		stmt.bindLong(27, (long)entity.getApproveFlag());
        Long approveOperId = entity.getApproveOperId();
        if (approveOperId != null) {
            stmt.bindLong(28, approveOperId);
        }
 
        String approveTime = entity.getApproveTime();
        if (approveTime != null) {
            stmt.bindString(29, approveTime);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(30, remark);
        }
 
        Double afterDiscountAmount = entity.getAfterDiscountAmount();
        if (afterDiscountAmount != null) {
            stmt.bindDouble(31, afterDiscountAmount);
        }
 
        String submitTime = entity.getSubmitTime();
        if (submitTime != null) {
            stmt.bindString(32, submitTime);
        }
 
        String consumerName = entity.getConsumerName();
        if (consumerName != null) {
            stmt.bindString(33, consumerName);
        }
 
        // state is widened from Integer to long. A null state is stored as NULL, and getSateByLid
        // later reads a NULL state back as 0.
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(34, state);
        }
 
        String warehouseName = entity.getWarehouseName();
        if (warehouseName != null) {
            stmt.bindString(35, warehouseName);
        }
 
        Long serid = entity.getSerid();
        if (serid != null) {
            stmt.bindLong(36, serid);
        }

		Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(37, cid);
        }
 
        Double nowLeftAmount = entity.getNowLeftAmount();
        if (nowLeftAmount != null) {
            stmt.bindDouble(38, nowLeftAmount);
        }
        
        Double pay1Amount = entity.getPay1Amount();
        if (pay1Amount != null) {
            stmt.bindDouble(39, pay1Amount);
        }
        Double pay2Amount = entity.getPay2Amount();
        if (pay2Amount != null) {
            stmt.bindDouble(40, pay2Amount);
        }
        String pay1AccountName = entity.getPay1AccountName();
        if (pay1AccountName != null) {
            stmt.bindString(41, pay1AccountName);
        }
        String pay2AccountName = entity.getPay2AccountName();
        if (pay2AccountName != null) {
            stmt.bindString(42, pay2AccountName);
        }
        Long pay1AccountId = entity.getPay1AccountId();
        if (pay1AccountId != null) {
            stmt.bindLong(43, pay1AccountId);
        }
        Long pay2AccountId = entity.getPay2AccountId();
        if (pay2AccountId != null) {
            stmt.bindLong(44, pay2AccountId);
        }
        String pay1AccountType = entity.getPay1AccountType();
        if (pay1AccountType != null) {
            stmt.bindString(45, pay1AccountType);
        }
        String pay2AccountType = entity.getPay2AccountType();
        if (pay2AccountType != null) {
            stmt.bindString(46, pay2AccountType);
        }
        Long preOrderAccountId = entity.getPreOrderAccountId();
        if (preOrderAccountId != null) {
            stmt.bindLong(47, preOrderAccountId);
        }
        Double preOrderAmount = entity.getPreOrderAmount();
        if (preOrderAmount != null) {
            stmt.bindDouble(48, preOrderAmount);
        }
        Long deliverId = entity.getDeliverId();
        if (deliverId != null) {
            stmt.bindLong(49, deliverId);
        }
        String deliverName = entity.getDeliverName();
        if (deliverName != null) {
            stmt.bindString(50, deliverName);
        }
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(51, uuid);
        }
        String priceType = entity.getPriceType();
        if (priceType != null) {
            stmt.bindString(52, priceType);
        }
        String workOperName = entity.getWorkOperName();
        if (workOperName != null) {
            stmt.bindString(53, workOperName);
        }
        String workOperPhone = entity.getWorkOperPhone();
        if (workOperPhone != null) {
            stmt.bindString(54, workOperPhone);
        }
        // hasReject is stored as 1 for true and 0 for false. readEntity compares the stored value
        // with 1, so only a stored 1 reads back as true.
        stmt.bindLong(55, entity.getHasReject()?(long)1:(long)0);
        Integer settle_method = entity.getSettleMethod();
        if (settle_method != null) {
            stmt.bindLong(56, settle_method);
        }
        String billFrom = entity.getBillFrom();
        if (billFrom != null) {
            stmt.bindString(57, billFrom);
        }
        String wechatAccountId = entity.getWechatAccountId();
        if (wechatAccountId != null) {
            stmt.bindString(58, wechatAccountId);
        }
        String wechatAccountName = entity.getWechatAccountName();
        if (wechatAccountName != null) {
            stmt.bindString(59, wechatAccountName);
        }
        // wechatAmount, useRedEnvelopeAmount, payMode and payResult are all bound without a null
        // check, so the entity must supply each of them.
        stmt.bindDouble(60, entity.getWechatAmount());
        
        stmt.bindDouble(61, entity.getUseRedEnvelopeAmount());
        
        stmt.bindLong(62, entity.getPayMode());
        
        stmt.bindLong(63, entity.getPayResult());
        // The settle consumer fields follow the nullable pattern, with the getter called once for
        // the check and again for the bind.
        if (entity.getSettleConsumerId() != null) {
        	stmt.bindLong(64, entity.getSettleConsumerId());
		}
        if (entity.getSettleConsumerName() != null) {
        	stmt.bindString(65, entity.getSettleConsumerName());
		}
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // LID sits at the first column of the entity's slice of the row. A NULL key is returned as
        // null and not as 0, so rows without a key stay distinguishable.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SaleBill readEntity(Cursor cursor, int offset) {
        // The offset is added to every column index, so the same reader works when the entity's
        // columns start partway into a wider row. Only LID is checked for NULL. Android's cursor
        // returns 0 for a NULL integer or real column and null for a NULL text column, so a bill
        // saved with totalAmount null reads back with totalAmount 0.0.
        SaleBill entity = new SaleBill();
        entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillNo(cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setOrderBillId(cursor.getLong(offset + 3));
        entity.setWarehouseId(cursor.getLong(offset + 4));
        entity.setRedFlag(cursor.getInt(offset + 5));
        entity.setConsumerId(cursor.getLong(offset + 6));
        entity.setTotalAmount(cursor.getDouble(offset + 7));
        entity.setPaidAmount(cursor.getDouble(offset + 8));
        entity.setDiscountAmount(cursor.getDouble(offset + 9));
        entity.setLeftAmount(cursor.getDouble(offset + 10));
        entity.setNowPaidAmount(cursor.getDouble(offset + 11));
        entity.setNowDiscountAmount(cursor.getDouble(offset + 12));
        entity.setCashAccountId(cursor.getLong(offset + 13));
        entity.setCashAmount(cursor.getDouble(offset + 14));
        entity.setBankAccountId(cursor.getLong(offset + 15));
        entity.setBankAmount(cursor.getDouble(offset + 16));
        entity.setOtherAccountId(cursor.getLong(offset + 17));
        entity.setOtherAmount(cursor.getDouble(offset + 18));
        entity.setPrepayAmount(cursor.getDouble(offset + 19));
        entity.setPrepayAccountId(cursor.getLong(offset + 20));
        entity.setPrepayLeftAmount(cursor.getDouble(offset + 21));
        entity.setOperTime(cursor.getString(offset + 22));
        entity.setOperId(cursor.getLong(offset + 23));
        entity.setWorkTime(cursor.getString(offset + 24));
        entity.setWorkOperId(cursor.getLong(offset + 25));
        entity.setApproveFlag(cursor.getInt(offset + 26));
        entity.setApproveOperId(cursor.getLong(offset + 27));
        entity.setApproveTime(cursor.getString(offset + 28));
        entity.setRemark(cursor.getString(offset + 29));
        entity.setAfterDiscountAmount(cursor.getDouble(offset + 30));
        entity.setSubmitTime(cursor.getString(offset + 31));
        entity.setConsumerName(cursor.getString(offset + 32));
        entity.setState(cursor.getInt(offset + 33));
        entity.setWarehouseName(cursor.getString(offset + 34));
        entity.setSerid(cursor.getLong(offset + 35));
        entity.setCid(cursor.getLong(offset + 36));
        entity.setNowLeftAmount(cursor.getDouble(offset + 37));
        entity.setPay1Amount(cursor.getDouble(offset + 38));
        entity.setPay2Amount(cursor.getDouble(offset + 39));
        entity.setPay1AccountName(cursor.getString(offset + 40));
        entity.setPay2AccountName(cursor.getString(offset + 41));
        entity.setPay1AccountId(cursor.getLong(offset + 42));
        entity.setPay2AccountId(cursor.getLong(offset + 43));
        entity.setPay1AccountType(cursor.getString(offset + 44));
        entity.setPay2AccountType(cursor.getString(offset + 45));
        entity.setPreOrderAccountId(cursor.getLong(offset + 46));
        entity.setPreOrderAmount(cursor.getDouble(offset + 47));
        entity.setDeliverId(cursor.getLong(offset + 48));
        entity.setDeliverName(cursor.getString(offset + 49));
        entity.setUuid(cursor.getString(offset + 50));
        entity.setPriceType(cursor.getString(offset + 51));
        entity.setWorkOperName(cursor.getString(offset + 52));
        entity.setWorkOperPhone(cursor.getString(offset + 53));
        // Any stored value other than 1, including NULL (read as 0), gives false.
        entity.setHasReject(cursor.getInt(offset + 54) == 1);
        entity.setSettleMethod(cursor.getInt(offset + 55));
        entity.setBillFrom(cursor.getString(offset + 56));
        entity.setWechatAccountId(cursor.getString(offset + 57));
        entity.setWechatAccountName(cursor.getString(offset + 58));
        entity.setWechatAmount(cursor.getDouble(offset + 59));
        entity.setUseRedEnvelopeAmount(cursor.getDouble(offset + 60));
        entity.setPayMode(cursor.getInt(offset + 61));
        entity.setPayResult(cursor.getInt(offset + 62));
        entity.setSettleConsumerId(cursor.getLong(offset + 63));
        entity.setSettleConsumerName(cursor.getString(offset + 64));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SaleBill entity, int offset) {
        // Refreshes an existing object in place with the same offset mapping as the reader above.
        // Any change to one column list must be made in both.
        entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillNo(cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setOrderBillId(cursor.getLong(offset + 3));
        entity.setWarehouseId(cursor.getLong(offset + 4));
        entity.setRedFlag(cursor.getInt(offset + 5));
        entity.setConsumerId(cursor.getLong(offset + 6));
        entity.setTotalAmount(cursor.getDouble(offset + 7));
        entity.setPaidAmount(cursor.getDouble(offset + 8));
        entity.setDiscountAmount(cursor.getDouble(offset + 9));
        entity.setLeftAmount(cursor.getDouble(offset + 10));
        entity.setNowPaidAmount(cursor.getDouble(offset + 11));
        entity.setNowDiscountAmount(cursor.getDouble(offset + 12));
        entity.setCashAccountId(cursor.getLong(offset + 13));
        entity.setCashAmount(cursor.getDouble(offset + 14));
        entity.setBankAccountId(cursor.getLong(offset + 15));
        entity.setBankAmount(cursor.getDouble(offset + 16));
        entity.setOtherAccountId(cursor.getLong(offset + 17));
        entity.setOtherAmount(cursor.getDouble(offset + 18));
        entity.setPrepayAmount(cursor.getDouble(offset + 19));
        entity.setPrepayAccountId(cursor.getLong(offset + 20));
        entity.setPrepayLeftAmount(cursor.getDouble(offset + 21));
        entity.setOperTime(cursor.getString(offset + 22));
        entity.setOperId(cursor.getLong(offset + 23));
        entity.setWorkTime(cursor.getString(offset + 24));
        entity.setWorkOperId(cursor.getLong(offset + 25));
        entity.setApproveFlag(cursor.getInt(offset + 26));
        entity.setApproveOperId(cursor.getLong(offset + 27));
        entity.setApproveTime(cursor.getString(offset + 28));
        entity.setRemark(cursor.getString(offset + 29));
        entity.setAfterDiscountAmount(cursor.getDouble(offset + 30));
        entity.setSubmitTime(cursor.getString(offset + 31));
        entity.setConsumerName(cursor.getString(offset + 32));
        entity.setState(cursor.getInt(offset + 33));
        entity.setWarehouseName(cursor.getString(offset + 34));
        entity.setSerid(cursor.getLong(offset + 35));
        entity.setCid(cursor.getLong(offset + 36));
        entity.setNowLeftAmount(cursor.getDouble(offset + 37));
        entity.setPay1Amount(cursor.getDouble(offset + 38));
        entity.setPay2Amount(cursor.getDouble(offset + 39));
        entity.setPay1AccountName(cursor.getString(offset + 40));
        entity.setPay2AccountName(cursor.getString(offset + 41));
        entity.setPay1AccountId(cursor.getLong(offset + 42));
        entity.setPay2AccountId(cursor.getLong(offset + 43));
        entity.setPay1AccountType(cursor.getString(offset + 44));
        entity.setPay2AccountType(cursor.getString(offset + 45));
        entity.setPreOrderAccountId(cursor.getLong(offset + 46));
        entity.setPreOrderAmount(cursor.getDouble(offset + 47));
        entity.setDeliverId(cursor.getLong(offset + 48));
        entity.setDeliverName(cursor.getString(offset + 49));
        entity.setUuid(cursor.getString(offset + 50));
        entity.setPriceType(cursor.getString(offset + 51));
        entity.setWorkOperName(cursor.getString(offset + 52));
        entity.setWorkOperPhone(cursor.getString(offset + 53));
        entity.setHasReject(cursor.getInt(offset + 54) == 1);
        entity.setSettleMethod(cursor.getInt(offset + 55));
        entity.setBillFrom(cursor.getString(offset + 56));
         entity.setWechatAccountId(cursor.getString(offset + 57));
         entity.setWechatAccountName(cursor.getString(offset + 58));
         entity.setWechatAmount(cursor.getDouble(offset + 59));
         entity.setUseRedEnvelopeAmount(cursor.getDouble(offset + 60));
         entity.setPayMode(cursor.getInt(offset + 61));
         entity.setPayResult(cursor.getInt(offset + 62));
         entity.setSettleConsumerId(cursor.getLong(offset + 63));
         entity.setSettleConsumerName(cursor.getString(offset + 64));
     }
    
    /**
     * These constants repeat the ordinals of the UUID, PRICETYPE and settleMethod properties (50,
     * 51 and 55). They do not follow a column that moves unless they are edited with it.
     */
    interface Index{
    	public static final  int UUID=50;
    	public static final  int PRICETYPE=51;
    	public static final  int SETTLE_METHOD=55;
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SaleBill entity, long rowId) {
        // Since LID aliases the rowid, the row id returned by the insert is the new LID. Writing
        // it back lets later updates of the same object find its row.
        entity.setLid(rowId);
        return rowId;
    }
    
	/**
	 * Returns the row id on success, or -1 when the bill is null or the state gate refuses it.
	 * This method and update are both synchronized on the DAO instance, so their read-then-write
	 * sequences cannot interleave with each other.
	 */
	@Override
	public synchronized long insertOrReplace(SaleBill t) {
		if (t == null) {
			return -1;
		}
		// A bill with no lid has no stored row to compare against, so it is written at once and
		// receives its key from SQLite.
		if (t.getLid() == null) {
			return super.insertOrReplace(t);
		}
		// For an existing lid, the write goes ahead only if the stored state is not higher than
		// the incoming one. Stored 2 with incoming 1 returns -1 and leaves the row unchanged.
		if (canUpdatebyState(t)) {
			return super.insertOrReplace(t);
		} else {
			return -1;
		}

	}

	/**
	 * A null or refused entity returns without writing anything, and the caller is not told either
	 * way.
	 */
	@Override
	public synchronized void update(SaleBill entity) {
		if (entity == null) {
			return;
		}
		if (canUpdatebyState(entity)) {
			super.update(entity);
		} else {
			return;
		}
	}
    
    /**
     * Allows a write when the entity carries the manual reset flag, when its state is null, or
     * when its state is at least the stored one. Example: stored 1 and incoming 2 passes; equal
     * states pass; with no stored row the stored value is -1, so any non-negative state passes.
     */
    private boolean canUpdatebyState(SaleBill entity)
    {
    	if (entity == null) {
			return false;
		}
    	
    	if (entity.isSupportResetOrderState) {  //手工重置离线单据
    		// The log line records the lid, the forced state and the bill number, so manual resets
    		// can be traced.
    		Log.i(TAG, "save bill lid:"+entity.getLid()+",reset order state:"+entity.getState()+ ","+entity.getBillNo());
    		return true;
		}

    	// Clearing the session from DaoSessionUtil drops its cached entities. If that session
    	// backs this DAO, the query below then reads the stored row and not a cached object that
    	// may already hold the new, unsaved state.
    	DaoSessionUtil.getDaoSession().clear();  //清除DaoSession缓存

		// The stored state is queried before the null-state check, so the query and the cache
		// clear run even when the incoming state turns out to be null.
		int dbState=getSateByLid(entity.getLid());
		
		// A bill that carries no state skips the comparison and is always written.
		if (entity.getState() == null) {
			return true;
		}
		
		// The comparison uses >=, so re-saving a bill at the same state is allowed. Only a
		// strictly lower incoming state is refused.
		if (entity.getState() != null && entity.getState()>=dbState) {
			return true;
		}else {
			return false;
		}
    }

	
	/**
	 * Returns the stored state for the given lid, or -1 when lid is null or no row matches. A row
	 * whose STATE column is NULL is read as 0 by readEntity, so it yields 0 and not -1.
	 */
	public int getSateByLid(Long lid) {

		if (lid == null) {
			return -1;
		}
		int state = -1;
		// queryRaw appends this clause to a select of all columns and builds entities with
		// readEntity. The lid is bound as text, and SQLite converts it to a number before
		// comparing it with the integer LID column.
		List<SaleBill> list = queryRaw("where LID = ?", lid + "");
		if (list != null && !list.isEmpty() && list.get(0) != null) {
			Integer s = list.get(0).getState();
			if (s != null) {
				state=s;
			}
		}

		return state;
	}
	/**
	 * Returns null for a null entity, and the entity's lid otherwise, which is itself null before
	 * the first insert.
	 */
	@Override
	public Long getKey(SaleBill e) {
		if (e != null) {
			return e.getLid();
		} else{
            return null;
        }
	}
    
	/**
	 * page is 1-based. Page 3 with pageSize 20 gives LIMIT 20 OFFSET 40, the rows numbered 41 to
	 * 60. Rows are sorted by state ascending, then newest LID first within each state.
	 */
	public List<SaleBill> loadByPage(int page, int pageSize, int type) {
		List<SaleBill> list = queryRaw(
				" where type=? ORDER BY state ASC,LID DESC LIMIT ? OFFSET ?",
				type + "", pageSize + "", (page - 1) * pageSize + "");
		return list;
	}
	
	public List<SaleBill> loadList(String consumerId,Long serverId) {
		// Returns the consumer's bills of type 0 or 1 that are at state 2 and still have a
		// positive LEFTAMOUNT, newest first. The consumer id is bound as text.
		List<SaleBill> list = queryRaw(
				" where consumerid=? and LeftAmount > 0 and (type=0 or type=1) and state=2 ORDER BY LID DESC",
				consumerId);
		return list;
	}
	
	/**
	 * 根据单据号加载单据
	 */
	public SaleBill loadByBillNo(String billNo,String uuid,String cid){
		// An empty bill number or uuid returns null without querying. cid is passed through as
		// given.
		if (StringUtils.isEmpty(billNo)) {
			return null;
		}
		
		if (StringUtils.isEmpty(uuid)) {
			return null;
		}
		
		List<SaleBill> list = null;
		try {
			// All three columns must match. Any exception from the query is swallowed and reported
			// as null, the same result as no match.
			list = queryRaw("  where billNo=? and UUID=? and cid=?", billNo,uuid,cid);
			if (list == null) {
				return null;
			}
			if (list.isEmpty()) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		// When several rows match, the first one returned by SQLite is used.
		return list.get(0);
	}
	
	/**
	 * 获取草稿
	 */
	public SaleBill getDraft(int type) {
		// Returns the first row of the given type in the DRAFT state, or null if there is none or
		// the query fails.
		Cursor c = null;
		SaleBill saleBill = null;
		try {
			c = getDatabase().rawQuery("select * from "+TABLENAME +" where state=? and type=?", new String[]{String.valueOf(Constants.BillState.DRAFT.getValue()), String.valueOf(type)});
			// The count and moveToFirst checks together ensure there is a row before anything is
			// read from the cursor.
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				// Offset 0 is correct here because select * returns the columns in table-creation
				// order, which matches the reader's offsets.
				saleBill = readEntity(c, 0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getDraft error = " + e.getMessage());
			saleBill = null;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return saleBill;
	}
	
	/**
	 * 根据单据类型删除草稿订单
	 */
	public void deleteDraft(int type) {	
		// Deletes every draft of the given type, not just the one that getDraft would return. The
		// values are bound as parameters through execSQL.
		String sql = "delete from " + getTablename() +" where state=? and type=?";
		
		getDatabase().execSQL(sql, new String[]{String.valueOf(Constants.BillState.DRAFT.getValue()), String.valueOf(type)});
	}
	
	/**
	 * 根据lid删除草稿订单
	 */
	public void deleteDraftByLid(Long lid) {
		// Deletes the row with this LID whatever its state, so the caller must pass the lid of a
		// draft.
		String sql = "delete from " + getTablename() +" where LID=?";
		
		getDatabase().execSQL(sql, new String[]{String.valueOf(lid)});
	}
	
	/**
	 * Returns the number of rows of the given type. Both an empty result and a query failure give
	 * 0, and a failure is logged.
	 */
	public int getCount(int type) {
		Cursor c = null;
		int count = 0;
		try {
			c = getDatabase().rawQuery("select count(*) from "+TABLENAME +" where type=?", new String[]{String.valueOf(type)});
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getCount error = " + e.getMessage());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return count;
	}
    
	/**
	 * 获取待同步数据
	 * @return 订单集合，为空则集合size为零
	 */
	public List<SaleBill> getSycnData(int type) {
		// Selects the rows of the given type whose state is 1, built through readEntity.
		return queryRaw(" where type=? and state=1", String.valueOf(type));	
	}
	
	/**
	 * 获取离线单据数
	 */
	public int getOfflineSaleBillCount() {
		// Counts rows in the AUDIT state of any type except UNSIGN_ORDER. A failure is logged and
		// gives 0.
		Cursor c = null;
		int count = 0;
		try {
			c = getDatabase().rawQuery("select count(*) from "+TABLENAME +" where state=? and type != ?", new String[]{String.valueOf(Constants.BillState.AUDIT.getValue()), String.valueOf(Constants.BillType.UNSIGN_ORDER.getValue())});
			// count(*) always yields exactly one row, so moveToFirst alone is enough before
			// reading column 0.
			if (c != null && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getOfflineSaleBillCount error = " + e.getMessage());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		return count;
	}
	
	/**
	 * 获取今日签单数
	 */
	public int getTodaySaleBillCount() {
		// The string that Utils.parseDate builds is compared with operTime as text. The comparison
		// counts rows from today only if operTime is stored in the same layout, so that string
		// order matches time order.
		String currentDate = Utils.parseDate(new Date(), "yyyy-MM-dd 00:00:00");
		Cursor c = null;
		int count = 0;
		try {
			// Counts today's rows of type NORMAL or REJECTED in any state except DRAFT.
			c = getDatabase().rawQuery("select count(*) from "+TABLENAME +" where operTime >=? and state!=? and (type=? or type=?)", new String[]{currentDate, String.valueOf(Constants.BillState.DRAFT.getValue()), String.valueOf(Constants.BillType.NORMAL.getValue()), String.valueOf(Constants.BillType.REJECTED.getValue())});
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			Log.e(TAG, "getTodaySaleBillCount error = " + e.getMessage());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		return count;
	}
	
	/**
	 * 获取今日给指定客户的签单数
	 */
	public int getTodaySaleBillCountByCustomer(Long customerId) {
		// A null customer id gives 0 without querying.
		if (customerId == null) {
			return 0;
		}
		String currentDate = Utils.parseDate(new Date(), "yyyy-MM-dd 00:00:00");
		Cursor c = null;
		int count = 0;
		try {
			// Narrows the count to one consumer and the literal state 2. It accepts four bill
			// types, REJECTED_ORDER, NORMAL, ORDER and REJECTED.
			c = getDatabase().rawQuery("select count(*) from "+TABLENAME +" where operTime >=? and CONSUMERID=? and state=2 and (type=? or type=? or type=? or type=? )", new String[]{currentDate, customerId.toString(), String.valueOf(Constants.BillType.REJECTED_ORDER.getValue()), 
					String.valueOf(Constants.BillType.NORMAL.getValue()),String.valueOf(Constants.BillType.ORDER.getValue()),String.valueOf(Constants.BillType.REJECTED.getValue())});
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {
			// This catch logs under the same label as the count without a customer, so the message
			// alone does not show which of the two counts failed.
			Log.e(TAG, "getTodaySaleBillCount error = " + e.getMessage());
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		return count;
	}

	/**
	 * Returning true tells the greenDAO base class that SaleBill entities can be updated.
	 * updateKeyAfterInsert above then writes the new key back into the object.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
