/*
 * Maps move-bill detail rows between the SQLite table T_MOVEBILLDETAIL and MoveBillDetail objects
 * for the greenDAO base class. That class calls bindValues to write a row and the readEntity
 * methods to rebuild one, by position in Properties order. Quantity and unit factor travel in the
 * QUANTITYNEW and CURRUNITFACTORNEW decimal columns; the integer QUANTITY and CURRUNITFACTOR
 * columns are neither bound nor read. Query helpers select details by bill id, or by goods id
 * across bills whose T_MOVEBILL state matches. getTotalQuantity folds a list of details into one
 * text total per unit, ordered by sortUnits from the largest unit factor down.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.MoveBillDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MoveBillDetailDao extends AbstractDao<MoveBillDetail, Long> {

    /**
     * Table name used by createTable, dropTable and the raw statements; the T_MOVEBILL table read
     * in getMoveBillDetails is a separate table.
     */
    public static final String TABLENAME = "T_MOVEBILLDETAIL";

    /**
     * Log tag for the exception message written by getMoveBillDetails.
     */
    private static final String TAG = "MoveBillDetailDao";
    // 0
    static final int LID = 0;
    // 1
    static final int BILLID = 1;
    // 2
    static final int BILLNO = 2;
    // 3
    static final int INWAREHOUSEID = 3;
    //4
    static final int OUTWAREHOUSEID = 4;
    //5
    static final int GOODSID = 5;
    //6
    static final int GOODSNAME = 6;
    //7
    static final int BARCODE = 7;
    //8
    static final int BATCHNO = 8;
    //9
    static final int CURRUNITNAME = 9;
    //10
    static final int CURRUNITFACTOR = 10;
    //11
    static final int QUANTITY = 11;
    //12
    static final int COSTPRICE = 12;
    //13
    static final int COSTAMOUNT = 13;
    // 14
    static final int SERID = 14;
    // 15
    static final int CID = 15;
    //16
    static final int BASEUNITNAME = 16;
    //17
    static final int PKGUNITNAME = 17;
    //18
    static final int CURRWHOLESALE = 18;
    //19
    static final int BASEWHOLESALE = 19;
    //20
    static final int PKGWHOLESALE = 20;

    //21
    static final int QUANTITYNEW = 21;
    //22
    static final int CURRUNITFACTORNEW = 22;
    //23
    static final int CURRUNITFACTORNAME = 23;
    //24
    static final int  PRODUCTIONDATE=24;
    //25
    static final int  PRODUCTIONDATESTATE=25;
    //26
    static final int CURRUNITID=26;

    public MoveBillDetailDao(DaoConfig config) {
        super(config);
    }

    public MoveBillDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Properties of entity MoveBillDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives ordinal, field type, property name, primary-key flag and column name;
         * the ordinal is the cursor position the readEntity methods use, and ordinal plus one is
         * the bind index in bindValues, so LId at 0 binds to 1.
         */
        public final static Property LId = new Property(0, Long.class, "lid", true, "LID");
        public final static Property BILLID = new Property(1, Long.class, "billid", false, "BILLID");
        public final static Property BILLNO = new Property(2, String.class, "billno", false, "BILLNO");
        public final static Property INWAREHOUSEID = new Property(3, Long.class, "inwarehouseid", false, "INWAREHOUSEID");
        public final static Property OUTWAREHOUSEID = new Property(4, Long.class, "outwarehouseid", false, "OUTWAREHOUSEID");
        public final static Property GOODSID = new Property(5, Long.class, "goodsid", false, "GOODSID");
        public final static Property GOODSNAME = new Property(6, String.class, "goodsname", false, "GOODSNAME");
        public final static Property BARCODE = new Property(7, String.class, "barcode", false, "BARCODE");
        public final static Property BATCHNO = new Property(8, Long.class, "batchno", false, "BATCHNO");
        public final static Property CURRUNITNAME = new Property(9, String.class, "currunitname", false, "CURRUNITNAME");
        /**
         * Declared Long to match its INTEGER column, but the entity's unit factor is read from and
         * bound to CURRUNITFACTORNEW at ordinal 22, so this column stays NULL on inserts made
         * through bindValues.
         */
        public final static Property CURRUNITFACTOR = new Property(10, Long.class, "currunitfactor", false, "CURRUNITFACTOR");
        /**
         * Likewise the entity's quantity uses QUANTITYNEW at ordinal 21, leaving this INTEGER
         * column NULL on inserts made through bindValues.
         */
        public final static Property QUANTITY = new Property(11, Long.class, "quantity", false, "QUANTITY");
        public final static Property COSTPRICE = new Property(12, Double.class, "costprice", false, "COSTPRICE");
        public final static Property COSTAMOUNT = new Property(13, Double.class, "costamount", false, "COSTAMOUNT");
        public final static Property SERID = new Property(14, Long.class, "serid", false, "SERID");
        public final static Property CID = new Property(15, Long.class, "cid", false, "CID");
        public final static Property BASEUNITNAME = new Property(16, String.class, "baseunitname", false, "BASEUNITNAME");
        public final static Property PKGUNITNAME = new Property(17, String.class, "pkgunitname", false, "PKGUNITNAME");
        public final static Property CURRWHOLESALE = new Property(18, String.class, "currWholesale", false, "CURRWHOLESALE");
        /**
         * Declared before ordinal 19; positions follow the ordinal, not the order of declaration.
         */
        public final static Property PKGWHOLESALE = new Property(20, String.class, "pkgWholesale", false, "PKGWHOLESALE");
        public final static Property BASEWHOLESALE = new Property(19, String.class, "baseWholesale", false, "BASEWHOLESALE");
        public final static Property QUANTITYNEW = new Property(21, Double.class, "quantityNew", false, "QUANTITYNEW");
        public final static Property CURRUNITFACTORNEW = new Property(22, Double.class, "currUnitFactorNew", false, "CURRUNITFACTORNEW");
        public final static Property currUnitFactorName = new Property(23, String.class, "currUnitFactorName", false, "CURRUNITFACTORNAME");
        public final static Property productionDate = new Property(24, String.class, "productionDate", false, "PRODUCTIONDATE");
        public final static Property productionDateState = new Property(25, Integer.class, "productionDateState", false, "PRODUCTIONDATESTATE");
        public final static Property currUnitId = new Property(26, String.class, "currUnitId", false, "CURRUNITID");
        /**
         * Its column is spelled SPWCIFYDATEOPT here and in createTable, so the two must change
         * together or statements name a column the table lacks.
         */
        public final static Property specifyDateOpt = new Property(27, String .class, "specifyDateOpt", false, "SPWCIFYDATEOPT");
        public final static Property specifyDateValue = new Property(28, String.class, "specifyDateValue", false, "SPECIFYDATEVALUE");
        public final static Property acceptAdjust = new Property(29, Integer.class, "acceptAdjust", false, "ACCEPTADJUST");
        public final static Property wholesaleAmount = new Property(30, Double.class, "wholesaleAmount", false, "WHOLESALEAMOUNT");

    }

    /**
     * Returns false to the greenDAO base class, marking these entities as not updateable, whereas
     * NewsInfoDao returns true.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return false;
    }

    @Override
    protected MoveBillDetail readEntity(Cursor cursor, int offset) {

        // Fills a new entity from positions 0 to 30 as listed in Properties, skipping 10 and 11
        // because quantity and unit factor come from 21 and 22.
        MoveBillDetail entity = new MoveBillDetail();
        entity.setLid(cursor.getLong(0));
        entity.setBillId(cursor.getLong(1));
        entity.setBillNo(cursor.getString(2));
        entity.setInWarehouseId(cursor.getLong(3));
        entity.setOutWarehouseId(cursor.getLong(4));
        entity.setGoodsId(cursor.getLong(5));
        entity.setGoodsName(cursor.getString(6));
        entity.setBarcode(cursor.getString(7));
        entity.setBatchNo(cursor.getString(8));
        entity.setCurrUnitName(cursor.getString(9));
        entity.setCostPrice(cursor.getDouble(12));
        entity.setCostAmount(cursor.getDouble(13));
        entity.setSerId(cursor.getLong(14));
        entity.setCid(cursor.getLong(15));
        entity.setBaseUnitName(cursor.getString(16));
        entity.setPkgUnitName(cursor.getString(17));
        entity.setCurrWholesale(cursor.getDouble(18));
        entity.setPkgWholesale(cursor.getDouble(20));
        entity.setBaseWholesale(cursor.getDouble(19));
        entity.setCurrUnitFactor(cursor.getDouble(22)); // currUnitFactorNew
        entity.setQuantity(cursor.getDouble(21)); // quantityNew
        entity.setCurrUnitFactorName(cursor.getString(23));
        entity.setProductionDate(cursor.getString(24));
        entity.setProductionDateState(cursor.getInt(25));
        entity.setCurrUnitId(cursor.getString(26));
        entity.setSpecifyDateOpt(cursor.getString(27));
        entity.setSpecifyDateValue(cursor.getString(28));
        entity.setAcceptAdjust(cursor.getInt(29));
        entity.setWholesaleAmount(cursor.getDouble(30));

        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Returns null when the LID column is NULL, otherwise the row id as the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, MoveBillDetail entity, int offset) {
        // Refills an existing entity with the same mapping as the method above, positions shifted
        // by offset; only LID is checked for NULL, and every other column is read directly.
        entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillId(cursor.getLong(offset + 1));
        entity.setBillNo(cursor.getString(offset + 2));
        entity.setInWarehouseId(cursor.getLong(offset + 3));
        entity.setOutWarehouseId(cursor.getLong(offset + 4));
        entity.setGoodsId(cursor.getLong(offset + 5));
        entity.setGoodsName(cursor.getString(offset + 6));
        entity.setBarcode(cursor.getString(offset + 7));
        entity.setBatchNo(cursor.getString(offset + 8));
        entity.setCurrUnitName(cursor.getString(offset + 9));
        entity.setCostPrice(cursor.getDouble(offset + 12));
        entity.setCostAmount(cursor.getDouble(offset + 13));
        entity.setSerId(cursor.getLong(offset + 14));
        entity.setCid(cursor.getLong(offset + 15));
        entity.setBaseUnitName(cursor.getString(offset + 16)); // baseUnitName
        entity.setPkgUnitName(cursor.getString(offset + 17)); // pkgUnitName
        entity.setCurrWholesale(cursor.getDouble(offset + 18)); // currWholesale
        entity.setBaseWholesale(cursor.getDouble(offset + 19)); // baseWholesale
        entity.setPkgWholesale(cursor.getDouble(offset + 20)); // pkgwholesale
        // As in the other readEntity, ordinal 22 feeds the unit factor and ordinal 21 the
        // quantity.
        entity.setCurrUnitFactor(cursor.getDouble(offset+ 22)); // currUnitFactorNew
        entity.setQuantity(cursor.getDouble(offset+ 21)); // quantity
        entity.setCurrUnitFactorName(cursor.getString(offset + 23));
        entity.setProductionDate(cursor.getString(offset + 24));
        entity.setProductionDateState(cursor.getInt(offset + 25));
        entity.setCurrUnitId(cursor.getString(offset + 26));
        entity.setSpecifyDateOpt(cursor.getString(offset + 27));
        entity.setSpecifyDateValue(cursor.getString(offset + 28));
        entity.setAcceptAdjust(cursor.getInt(offset + 29));
        entity.setWholesaleAmount(cursor.getDouble(offset + 30));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MoveBillDetail entity) {
        // Clearing first resets every slot of the reused statement to NULL, so a null field below
        // leaves its column NULL instead of carrying over the previous entity's value.
        stmt.clearBindings();

        Long lId = entity.getLid();
        if (null != lId) {
            // SQLiteStatement bind indices start at 1, so each index is the property ordinal plus
            // one; with a null lid nothing is bound and the AUTOINCREMENT key assigns a new row
            // id.
            stmt.bindLong(1, lId);
        }

        Long billId = entity.getBillId();
        if (null != billId) {
            stmt.bindLong(2, billId);
        }

        String billNo = entity.getBillNo();
        if (null != billNo) {
            stmt.bindString(3, billNo);
        }

        Long inWarehouseId = entity.getInWarehouseId();
        if (null != inWarehouseId) {
            stmt.bindLong(4, inWarehouseId);
        }

        Long outWarehouseId = entity.getOutWarehouseId();
        if (null != outWarehouseId) {
            stmt.bindLong(5, outWarehouseId);
        }

        Long goodsId = entity.getGoodsId();
        if (null != goodsId) {
            stmt.bindLong(6, goodsId);
        }

        String goodsName = entity.getGoodsName();
        if (null != goodsName) {
            stmt.bindString(7, goodsName);
        }

        String barcode = entity.getBarcode();
        if (null != barcode) {
            stmt.bindString(8, barcode);
        }

        String batchNo = entity.getBatchNo();
        if (null != batchNo) {
            stmt.bindString(9, batchNo);
        }

        String currUnitName = entity.getCurrUnitName();
        if (null != currUnitName) {
            stmt.bindString(10, currUnitName);
        }

        // Indices 11 and 12 are never bound, so the CURRUNITFACTOR and QUANTITY columns stay NULL;
        // cost price at ordinal 12 binds to 13.
        Double costprice = entity.getCostPrice();
        if (null != costprice) {
            stmt.bindDouble(13, costprice);
        }

        Double costAmount = entity.getCostAmount();
        if (null != costAmount) {
            stmt.bindDouble(14, costAmount);
        }

        // The serId value binds to index 15, the SERID column at ordinal 14.
        Long cost = entity.getSerid();
        if (null != cost) {
            stmt.bindLong(15, cost);
        }

        Long cid = entity.getCid();
        if (null != cid) {
            stmt.bindLong(16, cid);
        }

        String mBaseUnitName = entity.getBaseUnitName();
        if (null != mBaseUnitName) {
            stmt.bindString(17, mBaseUnitName);
        }

        String pkgUnitName = entity.getPkgUnitName();
        if (null != pkgUnitName) {
            stmt.bindString(18, pkgUnitName);
        }

        Double currWholesale = entity.getCurrWholesale();
        if (null != currWholesale) {
            stmt.bindDouble(19, currWholesale);
        }

        Double baseWholesale = entity.getBaseWholesale();
        if (null != baseWholesale) {
            stmt.bindDouble(20, baseWholesale);
        }

        Double pkgWholesale = entity.getPkgWholesale();
        if (null != pkgWholesale) {
            stmt.bindDouble(21, pkgWholesale);
        }

        // The unit factor binds to 23 (CURRUNITFACTORNEW) and the quantity below to 22
        // (QUANTITYNEW), matching the positions 22 and 21 that readEntity reads.
        Double currUnitFactor = entity.getCurrUnitFactor();
        if (null != currUnitFactor) {
            stmt.bindDouble(23, currUnitFactor);
        }

        Double quantityNew = entity.getQuantity();
        if (null != quantityNew) {
            stmt.bindDouble(22, quantityNew);
        }

        String currUnitFactorName = entity.getCurrUnitFactorName();
        if(null != currUnitFactorName){
            stmt.bindString(24, currUnitFactorName);
        }

        String productionDate = entity.getProductionDate();
        if(null != productionDate){
            stmt.bindString(25, productionDate);
        }

        Integer productionDateState = entity.getProductionDateState();
        if(null != productionDateState){
            // The Integer is widened to long because SQLiteStatement has no int binder.
            stmt.bindLong(26, productionDateState);
        }

        String currUnitId = entity.getCurrUnitId();
        if(null != currUnitId){
            stmt.bindString(27, currUnitId);
        }

        String specifyDateOpt = entity.getSpecifyDateOpt();
        if(null != specifyDateOpt){
            stmt.bindString(28, specifyDateOpt);
        }

        String specifyDateValue = entity.getSpecifyDateValue();
        if(null != specifyDateValue){
            stmt.bindString(29, specifyDateValue);
        }

        Integer acceptAdjust = entity.getAcceptAdjust();
        if(null != acceptAdjust){
            stmt.bindLong(30, acceptAdjust);
        }

        Double wholesaleAmount = entity.getWholesaleAmount();
        if(null != wholesaleAmount){
            // Index 31 is the last slot, for WHOLESALEAMOUNT at ordinal 30.
            stmt.bindDouble(31, wholesaleAmount);
        }
    }

    @Override
    protected Long updateKeyAfterInsert(MoveBillDetail entity, long rowId) {
        // Copies the row id SQLite assigned on insert into lid so the entity carries its new key,
        // and returns it as that key.
        entity.setLid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MoveBillDetail entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getLid();
        } else {
            return null;
        }
    }

    /**
     * Loads every detail whose BILLID equals the given id through queryRaw, which takes only the
     * WHERE part. The id is bound as text and compared against the INTEGER column; for a null id,
     * String.valueOf gives the text null, which matches no integer row.
     */
    public List<MoveBillDetail> getListByBillId(Long moveBillid) {
        String where = " WHERE " + Properties.BILLID.columnName + "=?";
        List<MoveBillDetail> billDetails = queryRaw(where, String.valueOf(moveBillid));
        return billDetails;
    }

    /**
     * Deletes all details of one bill in a single statement. The id is passed as text, which the
     * INTEGER affinity of BILLID converts before comparing, so "42" matches a stored 42. A null
     * billid throws NullPointerException at toString.
     */
    public void deleteByBillId(Long billid) {
        String sql = "delete from " + getTablename() + " where " + Properties.BILLID.columnName + "=?";
        Object[] objects = new Object[1];
        objects[0] = billid.toString();
        final SQLiteDatabase db = this.getDatabase();
        db.execSQL(sql, objects);
    }

    /**
     * Adds IF NOT EXISTS when asked, so a repeated call does not fail. LID is AUTOINCREMENT, so
     * ids of deleted rows are not handed out again. SQLite reads the NUMERIC(p,s) declarations as
     * numeric affinity and does not enforce them as precision.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'LID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: lId
                "'BILLID' INTEGER ," + // 1: billId
                "'BILLNO' TEXT ," + // 2: billNo
                "'INWAREHOUSEID' INTEGER ," + // 3: inWarehouseId
                "'OUTWAREHOUSEID' INTEGER ," + // 4: outWarehouseId
                "'GOODSID' INTEGER ," + // 5: goodsId
                "'GOODSNAME' TEXT ," + // 6: goodsName
                "'BARCODE' TEXT ," + // 7: barcode
                "'BATCHNO' TEXT ," + // 8: batchNo
                "'CURRUNITNAME' TEXT ," + // 9: currUnitName
                "'CURRUNITFACTOR' INTEGER ," + // 10: currUnitFactor
                "'QUANTITY' INTEGER ," + // 11: quantity
                "'COSTPRICE' NUMERIC(14,4) ," + // 12: costPrice
                "'COSTAMOUNT' NUMERIC(12,2) ," + // 13: costAmount
                "'SERID' INTEGER , " + // 14 : ser_id
                "'CID' INTEGER ," + // 15 : cid
                "'BASEUNITNAME' TEXT ," + // 16 : BaseUnitName
                "'PKGUNITNAME' TEXT, " + // 17 : pkgUnitName
                "'CURRWHOLESALE' NUMERIC(14,4), " + // 18 : currWholesale
                "'BASEWHOLESALE' NUMERIC(14,4), " + // 19 : baseWholesale
                "'PKGWHOLESALE' NUMERIC(14,4), " + // 20 : pkgwholesale
                "'QUANTITYNEW' NUMERIC(24,4), " + // 21 : quantityNew
                "'CURRUNITFACTORNEW' NUMERIC(24,4), " + // 22 : currUnitFactorNew
                "'CURRUNITFACTORNAME' TEXT, " +   //23     currUnitFactorName
                "'PRODUCTIONDATE' TEXT," + //24    productionDate
                "'PRODUCTIONDATESTATE' INTEGER," + //25       productionDateState
                "'SPWCIFYDATEOPT' TEXT ," + //27    specifyDateOpt
                "'SPECIFYDATEVALUE' TEXT ," + //28   specifyDateValue
                "'ACCEPTADJUST' INTEGER ,"  + //29   acceptAdjust
                "'WHOLESALEAMOUNT' NUMERIC(14,4) ,"  + //30   wholesaleAmount
                "'CURRUNITID' TEXT);"); // 26: currUnitId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * 按单位换算系数从大到小排序
     *
     * @param data 按单位名称汇总的 MoveBillDetail 数据
     */
    private List<MoveBillDetail> sortUnits(Hashtable<String, MoveBillDetail> data) {

        // Copies the map entries into a list so they can be sorted, since Hashtable iteration
        // order is unspecified.
        List<Map.Entry<String, MoveBillDetail>> entries = new ArrayList<Map.Entry<String, MoveBillDetail>>(
                data.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, MoveBillDetail>>() {

            @Override
            public int compare(Map.Entry<String, MoveBillDetail> lhs,
                               Map.Entry<String, MoveBillDetail> rhs) {

                // Entries without a unit factor sort ahead of those that have one.
                if (rhs.getValue() == null || rhs.getValue().getCurrUnitFactor() == null) {
                    return 1;
                }
                if (lhs.getValue() == null || lhs.getValue().getCurrUnitFactor() == null) {
                    return -1;
                }

                // Comparing rhs to lhs gives descending order, so factors 1, 24 and 6 come out as
                // 24, 6, 1.
                return rhs.getValue().getCurrUnitFactor().compareTo(lhs.getValue().getCurrUnitFactor());
            }
        });

        List<MoveBillDetail> ls = new ArrayList<MoveBillDetail>();
        for (Map.Entry<String, MoveBillDetail> entry : entries) {
            ls.add(entry.getValue());
        }
        return ls;
    }

    /**
     * 计算合计数量
     */
    public String getTotalQuantity(List<MoveBillDetail> data) {
        // Holds one aggregate detail per unit name, carrying that unit's summed quantity.
        // Hashtable rejects a null key, so a detail with no unit name throws NullPointerException
        // at containsKey.
        Hashtable<String, MoveBillDetail> units = new Hashtable<String, MoveBillDetail>();
        for (int i = 0; i < data.size(); i++) {
            MoveBillDetail detail = data.get(i);

            String unitName = detail.getCurrUnitName();
            MoveBillDetail unit;
            if (units.containsKey(unitName)) {
                unit = units.get(unitName);
            } else {
                // 当还没有该单位
                unit = new MoveBillDetail();
                unit.setCurrUnitName(unitName);
                // Only the first detail's factor is kept; later details with the same unit name
                // but a different factor do not change it.
                unit.setCurrUnitFactor(detail.getCurrUnitFactor());
                units.put(unitName, unit);
            }

            Double quantity = unit.getQuantity();
            if (quantity == null) {// 当还没有该单位的数量
                quantity = 0d;
            }

            // Null quantities are skipped, so a unit whose details all lack a quantity still
            // appears with 0.
            if (detail.getQuantity() != null) {
                quantity = Utils.addTwoDouble(quantity, detail.getQuantity());
            }

            unit.setQuantity(quantity);
        }

        String totalAmount = "";

        // Example: details of 2 box (factor 24), 5 piece (factor 1) and 1 box give box 3 and piece
        // 5. The loop then appends the box part before the piece part, each quantity formatted by
        // NumberUtils and followed at once by its unit name with no separator. An empty list gives
        // an empty string.
        List<MoveBillDetail> list = sortUnits(units);

        for (MoveBillDetail unit : list) {
            totalAmount = totalAmount
                    + NumberUtils.formatMax4(NumberUtils.parseDouble(NumberUtils.parseENotation(unit
                    .getQuantity()))) + unit.getCurrUnitName();
        }
        return totalAmount;
    }

    /**
     * Finds the details of one goods item across every bill whose T_MOVEBILL state equals state.
     * It first collects those bill ids, then queries details by goods id with the ids written into
     * an IN list. Any exception is logged and an empty list returned, and the finally block closes
     * the cursor either way.
     */
    public List<MoveBillDetail> getMoveBillDetails(Long goodsId, int state) {
        List<MoveBillDetail> lsDetails = new ArrayList<>();
        Cursor cursor = null;
        try {
            // 1.查询 指定状态的单据ID
            cursor = getDatabase().rawQuery("select lid from T_MOVEBILL where state=?",
                    new String[]{String.valueOf(state)});
            // When no bill has this state, the result stays empty and the second query is not run.
            if (cursor != null && cursor.getCount() > 0) {
                int count = cursor.getCount();
                String billIds = "";
                for (int i = 0; i < count; i++) {
                    if (cursor.moveToNext()) {
                        // The ids come from getLong, so only numbers and commas reach the SQL
                        // text; three bills give text such as 3,7,9.
                        billIds = billIds + cursor.getLong(0);
                        if (i < count - 1) {
                            billIds = billIds + ",";
                        }
                    }
                }
                // 2.查询“billIds” 下的 goodsId
                if (StringUtils.isNotEmpty(billIds)) {
                    // goodsId is bound as text and compared under the INTEGER affinity of GOODSID.
                    String where = " WHERE " + Properties.GOODSID.columnName + "=? AND " + Properties.BILLID.columnName + " in (" + billIds + ")";
                    lsDetails = queryRaw(where, String.valueOf(goodsId));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "getMoveBillDetails e = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lsDetails;
    }
}
