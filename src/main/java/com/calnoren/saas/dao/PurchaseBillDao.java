/*
 * Maps PurchaseBill objects to rows of the SQLite table T_PURCHASEBILL on top of greenDAO's
 * AbstractDao, keyed by the Long column LID. Properties lists the 51 mapped columns. createTable
 * and dropTable manage the schema, bindValues copies an entity into an insert statement, and the
 * two readEntity methods rebuild one from a cursor row. The Properties ordinals, the int index
 * constants, the bind positions and the literal offsets all describe the same column order, so a
 * column added in one place must be added in all of them. Writes through insertOrReplace and
 * update first call canUpdatebyState, which clears the shared DaoSession and re-reads the stored
 * state, so a copy whose state is lower than the stored one is not written. Further helpers find
 * or delete the draft bill by its state value, count rows, look a bill up by bill number, device
 * string and company id, and return bills a page at a time.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.PurchaseBill;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "T_PURCHASEBILL".
*/
public class PurchaseBillDao extends AbstractDao<PurchaseBill, Long> {

    /**
     * Log tag used by canUpdatebyState and getCount.
     */
    private static final String TAG = "PurchaseBillDao";

    /**
     * Concatenated into the raw SQL of deleteDraft and getCount, while createTable and dropTable
     * spell the table name out literally, so a rename has to touch both places.
     */
    public static final String TABLENAME = "T_PURCHASEBILL";

    /**
     * Properties of entity PurchaseBill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    

    public static class Properties {
    	
        /**
         * Each Property gives its ordinal, Java type, entity property name, primary-key flag and
         * column name; LID is the only one flagged as key, and an ordinal plus one is the bind
         * position used for it in bindValues.
         */
        public final static Property LID = new Property(0, Long.class, "lid", true, "LID");
        public final static Property CID = new Property(1, Long.class, "cid", false, "CID");
        public final static Property BILLNO = new Property(2, String.class, "billNo", false, "BILLNO");
        public final static Property TYPE = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property ORDERBILLID = new Property(4, Long.class, "orderBillId", false, "ORDERBILLID");
        public final static Property ORDERBILLNO = new Property(5, String.class, "orderBillNo", false, "ORDERBILLNO");
        public final static Property WAREHOUSEID = new Property(6, Long.class, "lid", false, "WAREHOUSEID");
        public final static Property REDFLAG = new Property(7, Integer.class, "redFlag", false, "REDFLAG");
        public final static Property SUPPLIERID = new Property(8, Long.class, "supplierId", false, "SUPPLIERID");
        public final static Property SUPPLIERPHONENUMBER = new Property(9, String.class, "supplierPhoneNumber", false, "SUPPLIERPHONENUMBER");
        /**
         * Money amounts are held as Double and stored in columns declared NUMERIC(14,4); the
         * declared precision is not enforced by SQLite, only NUMERIC affinity applies.
         */
        public final static Property TOTALAMOUNT = new Property(10, Double.class, "totalAmount", false, "TOTALAMOUNT");
        public final static Property PAIDAMOUNT = new Property(11, Double.class, "paidAmount", false, "PAIDAMOUNT");
        public final static Property DISCOUNTAMOUNT = new Property(12, Double.class, "discountAmount", false, "DISCOUNTAMOUNT");
        public final static Property AFTERDISCOUNTAMOUNT = new Property(13, Double.class, "afterDiscountAmount", false, "AFTERDISCOUNTAMOUNT");
        public final static Property LEFTAMOUNT = new Property(14, Double.class, "leftAmount", false, "LEFTAMOUNT");
        public final static Property NOWPAIDAMOUNT = new Property(15, Double.class, "nowPaidAmount", false, "NOWPAIDAMOUNT");
        public final static Property NOWDISCOUNTAMOUNT = new Property(16, Double.class, "nowDiscountAmount", false, "NOWDISCOUNTAMOUNT");
        public final static Property NOWLEFTAMOUNT = new Property(17, Double.class, "nowLeftAmount", false, "NOWLEFTAMOUNT");
        public final static Property CASHACCOUNTID = new Property(18, Long.class, "cashAccountId", false, "CASHACCOUNTID");
        public final static Property CASHAMOUNT = new Property(19, Double.class, "cashAmount", false, "CASHAMOUNT");
        public final static Property BANKACCOUNTID = new Property(20, Long.class, "bankAccountId", false, "BANKACCOUNTID");
        public final static Property BANKAMOUNT = new Property(21, Double.class, "bankAmount", false, "BANKAMOUNT");
        public final static Property OTHERACCOUNTID = new Property(22, Long.class, "otherAccountId", false, "OTHERACCOUNTID");
        public final static Property OTHERAMOUNT = new Property(23, Double.class, "otherAmount", false, "OTHERAMOUNT");
        public final static Property PREPAYAMOUNT = new Property(24, Double.class, "prepayAmount", false, "PREPAYAMOUNT");
        public final static Property PREPAYACCOUNTID = new Property(25, Long.class, "prepayAccountId", false, "PREPAYACCOUNTID");
        public final static Property PREPAYLEFTAMOUNT = new Property(26, Double.class, "prepayLeftAmount", false, "PREPAYLEFTAMOUNT");
        public final static Property OPERTIME = new Property(27, String.class, "operTime", false, "OPERTIME");
        public final static Property OPERID = new Property(28, Long.class, "operId", false, "OPERID");
        public final static Property WORKTIME = new Property(29, String.class, "workTime", false, "WORKTIME");
        public final static Property WORKOPERID = new Property(30, Long.class, "workOperId", false, "WORKOPERID");
        public final static Property APPROVEFLAG = new Property(31, Integer.class, "approveFlag", false, "APPROVEFLAG");
        public final static Property APPROVEOPERID = new Property(32, Long.class, "approveOperId", false, "APPROVEOPERID");
        public final static Property APPROVETIME = new Property(33, String.class, "approveTime", false, "APPROVETIME");
        public final static Property REMARK = new Property(34, String.class, "remark", false, "REMARK");
        public final static Property SUBMITTIME = new Property(35, String.class, "submitTime", false, "SUBMITTIME");
        public final static Property TOTALSALEAMOUNT = new Property(36, Double.class, "totalSaleamount", false, "TOTALSALEAMOUNT");
        public final static Property TOTALRATEAMOUNT = new Property(37, Double.class, "totalRateamount", false, "TOTALRATEAMOUNT");
        public final static Property SUPPLIERNAME = new Property(38, String.class, "supplierName", false, "SUPPLIERNAME");
        public final static Property WORKOPERNAME = new Property(39, String.class, "workOperName", false, "WORKOPERNAME");
        public final static Property OPERNAME = new Property(40, String.class, "operName", false, "OPERNAME");
        public final static Property APPROVEOPERNAME = new Property(41, String.class, "approveOperName", false, "APPROVEOPERNAME");
        public final static Property WAREHOUSENAME = new Property(42, String.class, "warehouseName", false, "WAREHOUSENAME");
        public final static Property PREPAYAMOUNTNAME = new Property(43, String.class, "prepayAmountName", false, "PREPAYAMOUNTNAME");
        public final static Property OPERTIMEDES = new Property(44, String.class, "operTimeDes", false, "OPERTIMEDES");
        public final static Property STATE = new Property(45, Long.class, "state", false, "STATE");
        public final static Property UUID = new Property(46, String.class, "uuid", false, "UUID");
        public final static Property ACCOUNTJSON = new Property(47, String.class, "accountJson", false, "ACCOUNTJSON");
        public final static Property SUPPLIERMONEY = new Property(48, String.class, "supplierMoney", false, "SUPPLIERMONEY");
        public final static Property SUPPLIERJSON = new Property(49, String.class, "supplierJson", false, "SUPPLIERJSON");
        public final static Property workOperPhone = new Property(50, String.class, "workOperPhone", false, "WORKOPERPHONE");

    }


    /**
     * Builds the DAO from a column and statement configuration alone, without a session.
     */
    public PurchaseBillDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also receives the DaoSession, which the base class keeps for session-level
     * operations.
     */
    public PurchaseBillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LID is declared INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the SQLite rowid:
        // inserting with no lid lets SQLite assign the next id and never reuse a deleted one, and
        // updateKeyAfterInsert copies that id back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "'T_PURCHASEBILL' (" + //
                "'LID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: lid
                "'CID' INTEGER ," + // 1: cid
                "'BILLNO' TEXT ," + // 2: billNo
                "'TYPE' INTEGER ," + // 3: type
                "'ORDERBILLID' INTEGER ," + // 4: orderBillId
                "'ORDERBILLNO' TEXT ," + // 5: orderBillNo
                "'WAREHOUSEID' INTEGER ," + // 6: lid
                "'REDFLAG' INTEGER ," + // 7: redFlag
                "'SUPPLIERID' INTEGER ," + // 8: supplierId
                "'SUPPLIERPHONENUMBER' TEXT ," + // 9: supplierPhoneNumber
                "'TOTALAMOUNT' NUMERIC(14,4) ," + // 10: totalAmount
                "'PAIDAMOUNT' NUMERIC(14,4) ," + // 11: paidAmount
                "'DISCOUNTAMOUNT' NUMERIC(14,4) ," + // 12: discountAmount
                "'AFTERDISCOUNTAMOUNT' NUMERIC(14,4) ," + // 13: afterDiscountAmount
                "'LEFTAMOUNT' NUMERIC(14,4) ," + // 14: leftAmount
                "'NOWPAIDAMOUNT' NUMERIC(14,4) ," + // 15: nowPaidAmount
                "'NOWDISCOUNTAMOUNT' NUMERIC(14,4) ," + // 16: nowDiscountAmount
                "'NOWLEFTAMOUNT' NUMERIC(14,4) ," + // 17: nowLeftAmount
                "'CASHACCOUNTID' INTEGER ," + // 18: cashAccountId
                "'CASHAMOUNT' NUMERIC(14,4) ," + // 19: cashAmount
                "'BANKACCOUNTID' INTEGER ," + // 20: bankAccountId
                "'BANKAMOUNT' NUMERIC(14,4) ," + // 21: bankAmount
                "'OTHERACCOUNTID' INTEGER ," + // 22: otherAccountId
                "'OTHERAMOUNT' NUMERIC(14,4) ," + // 23: otherAmount
                "'PREPAYAMOUNT' NUMERIC(14,4) ," + // 24: prepayAmount
                "'PREPAYACCOUNTID' INTEGER ," + // 25: prepayAccountId
                "'PREPAYLEFTAMOUNT' NUMERIC(14,4) ," + // 26: prepayLeftAmount
                "'OPERTIME' TEXT ," + // 27: operTime
                "'OPERID' INTEGER ," + // 28: operId
                "'WORKTIME' TEXT ," + // 29: workTime
                "'WORKOPERID' INTEGER ," + // 30: workOperId
                "'APPROVEFLAG' INTEGER ," + // 31: approveFlag
                "'APPROVEOPERID' INTEGER ," + // 32: approveOperId
                "'APPROVETIME' TEXT ," + // 33: approveTime
                "'REMARK' TEXT ," + // 34: remark
                "'SUBMITTIME' TEXT ," + // 35: submitTime
                "'TOTALSALEAMOUNT' NUMERIC(14,4) ," + // 36: totalSaleamount
                "'TOTALRATEAMOUNT' NUMERIC(14,4) ," + // 37: totalRateamount
                "'SUPPLIERNAME' TEXT ," + // 38: supplierName
                "'WORKOPERNAME' TEXT ," + // 39: workOperName
                "'WORKOPER' TEXT ," + // not mapped to a property
                "'OPERNAME' TEXT ," + // 40: operName
                "'APPROVEOPERNAME' TEXT ," + // 41: approveOperName
                "'WAREHOUSENAME' TEXT ," + // 42: warehouseName
                "'PREPAYAMOUNTNAME' TEXT ," + // 43: prepayAmountName
                "'OPERTIMEDES' TEXT ," + // 44: operTimeDes
                "'STATE' INTEGER ," + // 45: state
                "'UUID' TEXT," + // 46: uuid
                "'ACCOUNTJSON' TEXT," + // 47: accountJson
                "'SUPPLIERMONEY' TEXT," + // 48: supplierMoney
                "'WORKOPERPHONE' TEXT," + // 50: workOperPhone
                "'SUPPLIERJSON' TEXT);"); // 49: supplierJson

    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent does not raise an error; all stored
        // bills are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_PURCHASEBILL'";
        db.execSQL(sql);
    }
    
    
// KEEP METHODS - put your custom methods here
    
    // Column indexes used by readEntity
   static final int LID = 0;
   /**
    * These constants repeat the Properties ordinals as plain ints so readEntity can add the cursor
    * offset to them; for example CID is 1, so with offset 0 it is read from cursor column 1.
    */
   static final   int CID =1;
   static final   int BILLNO =  2;
   static final   int TYPE =  3;
   static final   int ORDERBILLID =  4;
   static final   int ORDERBILLNO =  5;
   static final   int WAREHOUSEID =  6;
   static final   int REDFLAG =  7;
   static final   int SUPPLIERID =  8;
   static final   int SUPPLIERPHONENUMBER =  9;
   static final   int TOTALAMOUNT =  10;
   static final   int PAIDAMOUNT =  11;
   static final   int DISCOUNTAMOUNT =  12;
   static final   int AFTERDISCOUNTAMOUNT = 13;
   static final   int LEFTAMOUNT =  14;
   static final   int NOWPAIDAMOUNT =  15;
   static final   int NOWDISCOUNTAMOUNT =  16;
   static final   int NOWLEFTAMOUNT =  17;
   static final   int CASHACCOUNTID =  18;
   static final   int CASHAMOUNT =  19;
   static final   int BANKACCOUNTID =  20;
   static final   int BANKAMOUNT =  21;
   static final   int OTHERACCOUNTID =  22;
   static final   int OTHERAMOUNT =  23;
   static final   int PREPAYAMOUNT =  24;
   static final   int PREPAYACCOUNTID =  25;
   static final   int PREPAYLEFTAMOUNT =  26;
   static final   int OPERTIME =  27;
   static final   int OPERID =  28;
   static final   int WORKTIME =  29;
   static final   int WORKOPERID =  30;
   static final   int APPROVEFLAG =  31;
   static final   int APPROVEOPERID =  32;
   static final   int APPROVETIME =  33;
   static final   int REMARK =  34;
   static final   int SUBMITTIME =  35;
   static final   int TOTALSALEAMOUNT = 36;
   static final   int TOTALRATEAMOUNT =37 ;
   static final   int SUPPLIERNAME =  38;
   static final   int WORKOPERNAME = 39;
   static final   int OPERNAME =  40;
   static final   int APPROVEOPERNAME = 41;
   static final   int WAREHOUSENAME = 42;
   static final   int PREPAYAMOUNTNAME =  43;
   static final   int OPERTIMEDES =  44;
   static final   int STATE =  45;
   static final   int UUID =  46;
   static final   int ACCOUNTJSON = 47;
   static final   int SUPPLIERMONEY = 48;
   static final   int SUPPLIERJSON = 49;
   /**
    * Last index, matching ordinal 50 and bind position 51 in bindValues.
    */
   static final   int WORKOPERPHONE = 50;
   
    

	/**
	 * Writes every non-null field of the entity into the statement; the base class executes it for
	 * inserts.
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, PurchaseBill entity) {
		// The statement is reused from call to call, so clearing first is needed: without it a
		// field that is null now would keep the value bound for the previous entity instead of
		// becoming SQL NULL.
		stmt.clearBindings();
		if(entity.getLid() !=  null){
			// Bind positions are one-based, so the key with ordinal 0 goes to position 1 and every
			// later field sits at its ordinal plus one.
			stmt.bindLong(1, entity.getLid());
		}
		if(entity.getCid() !=  null){
			stmt.bindLong(2, entity.getCid());
		}
		if(entity.getBillNo() !=  null){
			stmt.bindString(3, entity.getBillNo());
		}
		if(entity.getType() !=  null){
			// Integer and Long fields both go through bindLong, so type and flag values are stored
			// as SQLite integers.
			stmt.bindLong(4, entity.getType());
		}
		if(entity.getOrderBillId() !=  null){
			stmt.bindLong(5, entity.getOrderBillId());
		}
		if(entity.getOrderBillNo() !=  null){
			stmt.bindString(6, entity.getOrderBillNo());
		}
		if(entity.getWarehouseId() !=  null){
			stmt.bindLong(7, entity.getWarehouseId());
		}
		if(entity.getRedFlag() !=  null){
			stmt.bindLong(8, entity.getRedFlag());
		}
		if(entity.getSupplierId() !=  null){
			stmt.bindLong(9, entity.getSupplierId());
		}
		if(entity.getSupplierPhoneNumber() !=  null){
			stmt.bindString(10, entity.getSupplierPhoneNumber());
		}
		if(entity.getTotalAmount() !=  null){
			// Double amounts are bound with bindDouble and stored as floating-point values.
			stmt.bindDouble(11, entity.getTotalAmount());
		}
		if(entity.getPaidAmount() !=  null){
			stmt.bindDouble(12, entity.getPaidAmount());
		}
		if(entity.getDiscountAmount() !=  null){
			stmt.bindDouble(13, entity.getDiscountAmount());
		}
		if(entity.getAfterDiscountAmount() !=  null){
			stmt.bindDouble(14, entity.getAfterDiscountAmount());
		}
		if(entity.getLeftAmount() !=  null){
			stmt.bindDouble(15, entity.getLeftAmount());
		}
		if(entity.getNowPaidAmount() !=  null){
			stmt.bindDouble(16, entity.getNowPaidAmount());
		}
		if(entity.getNowDiscountAmount() !=  null){
			stmt.bindDouble(17, entity.getNowDiscountAmount());
		}
		if(entity.getNowLeftAmount() !=  null){
			stmt.bindDouble(18, entity.getNowLeftAmount());
		}
		if(entity.getCashAccountId() !=  null){
			stmt.bindLong(19, entity.getCashAccountId());
		}
		if(entity.getCashAmount() !=  null){
			stmt.bindDouble(20, entity.getCashAmount());
		}
		if(entity.getBankAccountId() !=  null){
			stmt.bindLong(21, entity.getBankAccountId());
		}
		if(entity.getBankAmount() !=  null){
			stmt.bindDouble(22, entity.getBankAmount());
		}
		if(entity.getOtherAccountId() !=  null){
			stmt.bindLong(23, entity.getOtherAccountId());
		}
		if(entity.getOtherAmount() !=  null){
			stmt.bindDouble(24, entity.getOtherAmount());
		}
		if(entity.getPrepayAmount() !=  null){
			stmt.bindDouble(25, entity.getPrepayAmount());
		}
		if(entity.getPrepayAccountId() !=  null){
			stmt.bindLong(26, entity.getPrepayAccountId());
		}
		if(entity.getPrepayLeftAmount() !=  null){
			stmt.bindDouble(27, entity.getPrepayLeftAmount());
		}
		if(entity.getOperTime() !=  null){
			stmt.bindString(28, entity.getOperTime());
		}
		if(entity.getOperId() !=  null){
			stmt.bindLong(29, entity.getOperId());
		}
		if(entity.getWorkTime() !=  null){
			stmt.bindString(30, entity.getWorkTime());
		}
		if(entity.getWorkOperId() !=  null){
			stmt.bindLong(31, entity.getWorkOperId());
		}
		if(entity.getApproveFlag() !=  null){
			stmt.bindLong(32, entity.getApproveFlag());
		}
		if(entity.getApproveOperId() !=  null){
			stmt.bindLong(33, entity.getApproveOperId());
		}
		if(entity.getApproveTime() !=  null){
			stmt.bindString(34, entity.getApproveTime());
		}
		if(entity.getRemark() !=  null){
			stmt.bindString(35, entity.getRemark());
		}
		if(entity.getSubmitTime() !=  null){
			stmt.bindString(36, entity.getSubmitTime());
		}
		if(entity.getTotalSaleamount() !=  null){
			stmt.bindDouble(37, entity.getTotalSaleamount());
		}
		if(entity.getTotalRateamount() !=  null){
			stmt.bindDouble(38, entity.getTotalRateamount());
		}
		if(entity.getSupplierName() !=  null){
			stmt.bindString(39, entity.getSupplierName());
		}
		if(entity.getWorkOperName() !=  null){
			stmt.bindString(40, entity.getWorkOperName());
		}
		if(entity.getOperName() !=  null){
			stmt.bindString(41, entity.getOperName());
		}
		if(entity.getApproveOperName() !=  null){
			stmt.bindString(42, entity.getApproveOperName());
		}
		if(entity.getWarehouseName() !=  null){
			stmt.bindString(43, entity.getWarehouseName());
		}
		if(entity.getPrepayAmountName() !=  null){
			stmt.bindString(44, entity.getPrepayAmountName());
		}
		if(entity.getOperTimeDes() !=  null){
			stmt.bindString(45, entity.getOperTimeDes());
		}
		if (entity.getState() != null) {
			// State is ordinal 45 and therefore position 46; canUpdatebyState later compares
			// against this stored value.
			stmt.bindLong(46, entity.getState());
		}
		// uuid
		if (entity.getUuid() != null) {
			stmt.bindString(47, entity.getUuid());
		}
		// account
		if (entity.getAccountJson() != null) {
			stmt.bindString(48, entity.getAccountJson());
		}
		// supplier cash
		if (entity.getSupplierMoney() != null) {
			stmt.bindString(49, entity.getSupplierMoney());
		}
		// supplier
		if (entity.getSupplierJSON() != null) {
			// Supplier JSON is ordinal 49 at position 50, and the work operator phone that follows
			// is ordinal 50 at position 51, the last slot.
			stmt.bindString(50, entity.getSupplierJSON());
		}
		// work operator phone
		if (entity.getWorkOperPhone() != null) {
			stmt.bindString(51, entity.getWorkOperPhone());
		}
	}
	
	/**
	 * Returns the key of a row for the base class's identity handling.
	 */
	@Override
	protected Long readKey(Cursor cursor, int offset) {
	    // Reads LID from its index constant and returns null when the column is NULL, so a row
	    // without a key yields no key instead of 0.
	    return cursor.isNull(LID) ? null : cursor.getLong(LID);
	}    
	
	/**
	 * Builds a fresh entity from the row the cursor points at; offset is where this table's
	 * columns begin in the cursor, 0 for a plain query on this table.
	 */
	@Override
	protected PurchaseBill readEntity(Cursor cursor, int offset) {
		// Every setter below reads column offset plus the matching index constant, for example
		// with offset 3 the bill number comes from column 3 + 2 = 5.
		PurchaseBill entity = new PurchaseBill();
		entity.setLid(cursor.getLong(offset + LID));
		entity.setCid(cursor.getLong(offset + CID));
		entity.setBillNo(cursor.getString(offset + BILLNO));
		entity.setType(cursor.getInt(offset + TYPE));
		entity.setOrderBillId(cursor.getLong(offset + ORDERBILLID));
		entity.setOrderBillNo(cursor.getString(offset + ORDERBILLNO));
		entity.setWarehouseId(cursor.getLong(offset + WAREHOUSEID));
		entity.setRedFlag(cursor.getInt(offset + REDFLAG));
		entity.setSupplierId(cursor.getLong(offset + SUPPLIERID));
		entity.setSupplierPhoneNumber(cursor.getString(offset + SUPPLIERPHONENUMBER));
		entity.setTotalAmount(cursor.getDouble(offset + TOTALAMOUNT));
		entity.setPaidAmount(cursor.getDouble(offset + PAIDAMOUNT));
		entity.setDiscountAmount(cursor.getDouble(offset + DISCOUNTAMOUNT));
		entity.setAfterDiscountAmount(cursor.getDouble(offset + AFTERDISCOUNTAMOUNT));
		entity.setLeftAmount(cursor.getDouble(offset + LEFTAMOUNT));
		entity.setNowPaidAmount(cursor.getDouble(offset + NOWPAIDAMOUNT));
		entity.setNowDiscountAmount(cursor.getDouble(offset + NOWDISCOUNTAMOUNT));
		entity.setNowLeftAmount(cursor.getDouble(offset + NOWLEFTAMOUNT));
		entity.setCashAccountId(cursor.getLong(offset + CASHACCOUNTID));
		entity.setCashAmount(cursor.getDouble(offset + CASHAMOUNT));
		entity.setBankAccountId(cursor.getLong(offset + BANKACCOUNTID));
		entity.setBankAmount(cursor.getDouble(offset + BANKAMOUNT));
		entity.setOtherAccountId(cursor.getLong(offset + OTHERACCOUNTID));
		entity.setOtherAmount(cursor.getDouble(offset + OTHERAMOUNT));
		entity.setPrepayAmount(cursor.getDouble(offset + PREPAYAMOUNT));
		entity.setPrepayAccountId(cursor.getLong(offset + PREPAYACCOUNTID));
		entity.setPrepayLeftAmount(cursor.getDouble(offset + PREPAYLEFTAMOUNT));
		entity.setOperTime(cursor.getString(offset + OPERTIME));
		entity.setOperId(cursor.getLong(offset + OPERID));
		entity.setWorkTime(cursor.getString(offset + WORKTIME));
		entity.setWorkOperId(cursor.getLong(offset + WORKOPERID));
		entity.setApproveFlag(cursor.getInt(offset + APPROVEFLAG));
		entity.setApproveOperId(cursor.getLong(offset + APPROVEOPERID));
		entity.setApproveTime(cursor.getString(offset + APPROVETIME));
		entity.setRemark(cursor.getString(offset + REMARK));
		entity.setSubmitTime(cursor.getString(offset + SUBMITTIME));
		entity.setTotalSaleamount(cursor.getDouble(offset + TOTALSALEAMOUNT));
		entity.setTotalRateamount(cursor.getDouble(offset + TOTALRATEAMOUNT));
		entity.setSupplierName(cursor.getString(offset + SUPPLIERNAME));
		entity.setWorkOperName(cursor.getString(offset + WORKOPERNAME));
		entity.setOperName(cursor.getString(offset + OPERNAME));
		entity.setApproveOperName(cursor.getString(offset + APPROVEOPERNAME));
		entity.setWarehouseName(cursor.getString(offset + WAREHOUSENAME));
		entity.setPrepayAmountName(cursor.getString(offset + PREPAYAMOUNTNAME));
		entity.setOperTimeDes(cursor.getString(offset + OPERTIMEDES));
		// State is read with getInt, so the stored value passes through an int before it reaches
		// the entity.
		entity.setState(cursor.getInt(offset + STATE));
		entity.setUuid(cursor.getString(offset + UUID));
		entity.setAccountJson(cursor.getString(offset + ACCOUNTJSON));
		entity.setSupplierMoney(cursor.getString(offset + SUPPLIERMONEY));
		entity.setSupplierJSON(cursor.getString(offset + SUPPLIERJSON));
		entity.setWorkOperPhone(cursor.getString(offset + WORKOPERPHONE));

		// The caller receives a new object each time; nothing here registers it with the session.
		return entity;
	}

	/**
	 * Refills an existing entity from the cursor row, using literal offsets that must stay equal
	 * to the index constants used by the other readEntity.
	 */
	@Override
	protected void readEntity(Cursor cursor, PurchaseBill entity, int offset) {
		// Same column-to-setter mapping as the method above, with numbers 0 to 50 in place of the
		// constants.
		entity.setLid(cursor.getLong(offset + 0));
		entity.setCid(cursor.getLong(offset + 1));
		entity.setBillNo(cursor.getString(offset + 2));
		entity.setType(cursor.getInt(offset + 3));
		entity.setOrderBillId(cursor.getLong(offset + 4));
		entity.setOrderBillNo(cursor.getString(offset + 5));
		entity.setWarehouseId(cursor.getLong(offset + 6));
		entity.setRedFlag(cursor.getInt(offset + 7));
		entity.setSupplierId(cursor.getLong(offset + 8));
		entity.setSupplierPhoneNumber(cursor.getString(offset + 9));
		entity.setTotalAmount(cursor.getDouble(offset + 10));
		entity.setPaidAmount(cursor.getDouble(offset + 11));
		entity.setDiscountAmount(cursor.getDouble(offset + 12));
		entity.setAfterDiscountAmount(cursor.getDouble(offset + 13));
		entity.setLeftAmount(cursor.getDouble(offset + 14));
		entity.setNowPaidAmount(cursor.getDouble(offset + 15));
		entity.setNowDiscountAmount(cursor.getDouble(offset + 16));
		entity.setNowLeftAmount(cursor.getDouble(offset + 17));
		entity.setCashAccountId(cursor.getLong(offset + 18));
		entity.setCashAmount(cursor.getDouble(offset + 19));
		entity.setBankAccountId(cursor.getLong(offset + 20));
		entity.setBankAmount(cursor.getDouble(offset + 21));
		entity.setOtherAccountId(cursor.getLong(offset + 22));
		entity.setOtherAmount(cursor.getDouble(offset + 23));
		entity.setPrepayAmount(cursor.getDouble(offset + 24));
		entity.setPrepayAccountId(cursor.getLong(offset + 25));
		entity.setPrepayLeftAmount(cursor.getDouble(offset + 26));
		entity.setOperTime(cursor.getString(offset + 27));
		entity.setOperId(cursor.getLong(offset + 28));
		entity.setWorkTime(cursor.getString(offset + 29));
		entity.setWorkOperId(cursor.getLong(offset + 30));
		entity.setApproveFlag(cursor.getInt(offset + 31));
		entity.setApproveOperId(cursor.getLong(offset + 32));
		entity.setApproveTime(cursor.getString(offset + 33));
		entity.setRemark(cursor.getString(offset + 34));
		entity.setSubmitTime(cursor.getString(offset + 35));
		entity.setTotalSaleamount(cursor.getDouble(offset + 36));
		entity.setTotalRateamount(cursor.getDouble(offset + 37));
		entity.setSupplierName(cursor.getString(offset + 38));
		entity.setWorkOperName(cursor.getString(offset + 39));
		entity.setOperName(cursor.getString(offset + 40));
		entity.setApproveOperName(cursor.getString(offset + 41));
		entity.setWarehouseName(cursor.getString(offset + 42));
		entity.setPrepayAmountName(cursor.getString(offset + 43));
		entity.setOperTimeDes(cursor.getString(offset + 44));
		entity.setState(cursor.getInt(offset + 45));
		entity.setUuid(cursor.getString(offset + 46));
		entity.setAccountJson(cursor.getString(offset + 47));
		entity.setSupplierMoney(cursor.getString(offset + 48));
		entity.setSupplierJSON(cursor.getString(offset + 49));
		// Column 50 is the last one read, matching WORKOPERPHONE.
		entity.setWorkOperPhone(cursor.getString(offset + 50));

	}
	
	/**
	 * Called by the base class after an insert with the rowid SQLite returned.
	 */
	@Override
	protected Long updateKeyAfterInsert(PurchaseBill entity, long rowId) {
		// Storing the new id in lid means later calls to insertOrReplace take the state-checked
		// branch for this entity instead of inserting again.
		entity.setLid(rowId);
	    return rowId;
	}
	
	/**
	 * Gives the base class the key of an entity.
	 */
	@Override
	public Long getKey(PurchaseBill entity) {
	    // A null entity yields a null key instead of throwing.
	    if(entity != null) {
	        return entity.getLid();
	    }
	    else {
	        return null;
	    }
	}
	
	/**
	 * Tells the base class that entities of this type cannot be updated through the base class's
	 * entity-level update support.
	 */
	@Override
	protected boolean isEntityUpdateable() {
		return false;
	}

	/**
	 * Returns the first bill whose state equals the draft value from Constants.BillState, or null
	 * when none exists.
	 */
	public PurchaseBill getDraft() {
		// The draft value is passed as a string argument; queryRaw appends this where clause to
		// the DAO's own select, so the result rows come back in the column order readEntity
		// expects.
		List<PurchaseBill> list = queryRaw(" where state=?", String.valueOf(Constants.BillState.DRAFT.getValue()));
		// Both a null and an empty result mean there is no draft.
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * Removes every row in the draft state with one raw delete on the database, not through the
	 * DAO's delete methods.
	 */
	public void deleteDraft() {
		getDatabase().execSQL("delete from " + TABLENAME + " where state=?", new String[] { String.valueOf(Constants.BillState.DRAFT.getValue()) });
	}
	
	/**
	 * Synchronized on this DAO, so two threads cannot interleave the state check and the write;
	 * returns the row id written, or -1 when nothing was written.
	 */
	public synchronized long insertOrReplace(PurchaseBill entity){
		if(entity == null){
			return -1;
		}
		// A bill without lid has never been stored, so it is written without a state check.
		if(entity.getLid()==null){
			//新增
			return super.insertOrReplace(entity);
		}else{
			//更新时需判断库中最新状态，当前对象状态不低于库中状态才更新，否则不更新
			if(canUpdatebyState(entity))
				return super.insertOrReplace(entity);
		}
		
		// Reached when the stored state is higher than the entity's, so the write was skipped;
		// callers can tell this case by the -1 result.
		return -1;
		
	}
	
	/**
	 * Same state rule as insertOrReplace: a null entity or a lower state returns silently without
	 * writing.
	 */
	public synchronized void update(PurchaseBill entity){
		if(entity == null){
			return ;
		}
		if(canUpdatebyState(entity)){
			super.update(entity);
		}
	}

	/**
	 * Returns true when the entity may overwrite its stored row: its state is null, or it is at
	 * least the stored state.
	 */
	public boolean canUpdatebyState(PurchaseBill entity ){
		int state = 0;
		// Clearing the session empties the cached entities, so the query below reads the stored
		// row from the database instead of returning a cached object that may be this very entity.
		DaoSession daoSession = DaoSessionUtil.getDaoSession();
		daoSession.clear();
		// The stored state is -1 when lid is null, no row has that lid, or the row's state is
		// NULL, so any non-null entity state of 0 or more then passes.
		state = getSateByLid(entity.getLid());
		Log.i(TAG, "state = "+state);
		Log.i(TAG, "lid = "+entity.getLid()+"sale bill state = "+entity.getState());
		// Example: stored state 2 and entity state 1 gives false; entity state 2 or 3 gives true;
		// entity state null always gives true.
		if(entity.getState()==null ||
				(entity.getState()!= null && entity.getState()>= state)){
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up the state stored for one lid; -1 stands for no lid, no such row or a NULL state.
	 */
	public int getSateByLid(Long lid){
		List<PurchaseBill> list;
		int state = -1;
		if(lid==null)
			return -1;
		// LID is the primary key, so at most one row comes back and only the first is examined.
		list = queryRaw("where LID = ?", String.valueOf(lid));
		if(list!=null && !list.isEmpty() && list.get(0)!=null){
			PurchaseBill  oldsale = list.get(0);
			if(oldsale.getState()!=null)
				state = oldsale.getState();
		}
		return state;
	}
	
	/**
	 * Returns the number of rows in the table, or 0 when the query fails.
	 */
	public int getCount() {

		Cursor cursor = null;
		try {
			String sql = "select count(*) from " + TABLENAME;
			// Runs directly on the database, so the row count covers every stored bill regardless
			// of state.
			cursor = getDatabase().rawQuery(sql, null);
			// A count query always produces exactly one row, so moving to the first row before
			// reading column 0 is enough.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (Exception e) {
			// Errors are logged and the method falls through to return 0, so a failed count cannot
			// be told apart from an empty table.
			Log.e(TAG, "getCount error = " + e.getMessage());
		} finally {
			// The finally block runs even after the return in the try block, so the cursor is
			// closed on both paths.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return 0;
	}
	
	/**
	 * Finds a bill by bill number, device string and company id; returns null when billNo or
	 * deviceInfo is empty, no row matches or the query throws.
	 */
	public PurchaseBill loadByBillNo(String billNo, String deviceInfo, String unCompanyId) {
		// unCompanyId is not checked here and goes straight into the query as the third argument.
		if (StringUtils.isEmpty(billNo) || StringUtils.isEmpty(deviceInfo)) {
			return null;
		}
		List<PurchaseBill> list;
		try {
			// deviceInfo is matched against the UUID column and unCompanyId against cid; if
			// several rows match, the first returned is used.
			list = queryRaw("  where billNo=? and UUID=? and cid=?", billNo, deviceInfo, unCompanyId);
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception e) {
			// query failure is treated as not found
		}
		return null;
	}

	
	
	/**
	 * Returns one page of bills, with pages counted from 1.
	 */
	public List<PurchaseBill> loadByPage(int page, int pageSize) {

		// Rows come in ascending state and, within one state, newest LID first; for example page 3
		// with pageSize 20 gives LIMIT 20 OFFSET 40, rows 41 to 60.
		List<PurchaseBill> list = queryRaw(" ORDER BY state ASC,LID DESC LIMIT ? OFFSET ?", String.valueOf(pageSize), String.valueOf((page - 1) * pageSize));

		return list;
	}
	
	
// KEEP METHODS END

}
