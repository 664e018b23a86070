/*
 * Stores cost agreement detail rows in the SQLite table T_COST_AGREEMENT_DETAIL and converts them
 * to and from CostAgreementDetail objects through greenDAO's AbstractDao. The Properties ordinals,
 * the column order in createTable, the bind indexes in bindValues and the cursor offsets in both
 * readEntity methods all describe one layout, so they must change together. The LID column is the
 * key: it is written back into the entity after an insert and read by getKey and readKey. The
 * query helpers at the end filter by the cached user's CID, by BILLID or by SERID, and wrap insert
 * and delete-by-key with null checks.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.CostAgreementDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Uses Long as the key type because the primary key is the nullable LID column. An entity whose
 * lid is null has not been inserted yet.
 */
public class CostAgreementDetailDao extends AbstractDao<CostAgreementDetail, Long> {

    /**
     * Used unquoted in greenDAO's generated statements and quoted with single quotes in
     * createTable and dropTable, so renaming it changes both the DDL and every query against the
     * table.
     */
    public static final String TABLENAME = "T_COST_AGREEMENT_DETAIL";

    /**
     * Properties of entity CostAgreementDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, a field name, a primary-key flag and a
         * column name. The ordinal is the column's position in createTable and the cursor offset
         * used in readEntity. Bind indexes in bindValues are the ordinal plus one, so billNo at
         * ordinal 3 binds at index 4. Only LId is marked as the primary key.
         */
        public final static Property LId = new Property(0, Long.class, "lid", true, "LID");
        public final static Property serid = new Property(1, Long.class, "serid", false, "SERID");
        public final static Property billId = new Property(2, Long.class, "billId", false, "BILLID");
        public final static Property billNo = new Property(3, String.class, "billNo", false, "BILLNO");
        public final static Property CID = new Property(4, Long.class, "cid", false, "CID");
        public final static Property SEQ = new Property(5, Long.class, "seq", false, "SEQ");
        public final static Property goodsId = new Property(6, Long.class, "goodsId", false, "GOODSID");
        public final static Property goodsName = new Property(7, String.class, "goodsName", false, "GOODSNAME");
        public final static Property barcode = new Property(8, String.class, "barcode", false, "BARCODE");
        public final static Property currUnitId = new Property(9, String.class, "currUnitId", false, "CURRUNITID");
        public final static Property currUnitName = new Property(10, String.class, "currUnitName", false, "CURRUNITNAME");
        public final static Property currUnitFactor = new Property(11, Double.class, "currUnitFactor", false, "CURRUNITFACTOR");
        public final static Property currUnitFactorName = new Property(12, String.class, "currUnitFactorName", false, "CURRUNITFACTORNAME");
        public final static Property quantity = new Property(13, Double.class, "quantity", false, "QUANTITY");
        public final static Property usedQuantity = new Property(14, Double.class, "usedQuantity", false, "USEDQUANTITY");
        public final static Property leftQuantity = new Property(15, Double.class, "leftQuantity", false, "LEFTQUANTITY");
        public final static Property amount = new Property(16, Double.class, "amount", false, "AMOUNT");
        public final static Property usedAmount = new Property(17, Double.class, "usedAmount", false, "USEDAMOUNT");
        public final static Property leftAmount = new Property(18, Double.class, "leftAmount", false, "LEFTAMOUNT");
        public final static Property month = new Property(19, Integer.class, "month", false, "MONTH");
        public final static Property remark = new Property(20, String.class, "remark", false, "REMARK");
        public final static Property baseUnitId = new Property(21, String.class, "baseUnitId", false, "BASEUNITID");
        public final static Property baseUnitName = new Property(22, String.class, "baseUnitName", false, "BASEUNITNAME");
        public final static Property baseBarcode = new Property(23, String.class, "baseBarcode", false, "BASEBARCODE");
        public final static Property baseWholesale = new Property(24, Double.class, "baseWholesale", false, "BASEWHOLESALE");
        public final static Property pkgUnitId = new Property(25, String.class, "pkgUnitId", false, "PKGUNITID");
        public final static Property pkgUnitName = new Property(26, String.class, "pkgUnitName", false, "PKGUNITNAME");
        public final static Property pkgBarcode = new Property(27, String.class, "pkgBarcode", false, "PKGBARCODE");
        public final static Property pkgWholesale = new Property(28, Double.class, "pkgWholesale", false, "PKGWHOLESALE");
        public final static Property midUnitId = new Property(29, String.class, "midUnitId", false, "MIDUNITID");
        public final static Property midUnitName = new Property(30, String.class, "midUnitName", false, "MIDUNITNAME");
        public final static Property midBarcode = new Property(31, String.class, "midBarcode", false, "MIDBARCODE");
        public final static Property midWholesale = new Property(32, Double.class, "midWholesale", false, "MIDWHOLESALE");
        public final static Property baseUnitFactor = new Property(33, Double.class, "baseUnitFactor", false, "BASEUNITFACTOR");
        public final static Property pkgUnitFactor = new Property(34, Double.class, "pkgUnitFactor", false, "PKGUNITFACTOR");
        public final static Property midUnitFactor = new Property(35, Double.class, "midUnitFactor", false, "MIDUNITFACTOR");
        public final static Property unitFactorName = new Property(36, String.class, "unitFactorName", false, "UNITFACTORNAME");
    }


    /**
     * Creates the DAO without a session; the variant below also passes a DaoSession to the base
     * class.
     */
    public CostAgreementDetailDao(DaoConfig config) {
        super(config);
    }
    
    public CostAgreementDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table leaves it
        // unchanged instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LID is INTEGER PRIMARY KEY, so it is the SQLite rowid. AUTOINCREMENT stops ids of
        // deleted rows from being reused. NUMERIC(14,4) only gives the column numeric affinity in
        // SQLite and does not round values to four decimals.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'LID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: LId
                "'SERID' INTEGER ," + // 1: serid
                "'BILLID' INTEGER ," + // 2: billId
                "'BILLNO' TEXT ," + // 3: billNo
                "'CID' INTEGER ," + // 4: CID
                "'SEQ' INTEGER ," + // 5: SEQ
                "'GOODSID' INTEGER ," + // 6: goodsId
                "'GOODSNAME' TEXT ," + // 7: goodsName
                "'BARCODE' TEXT ," + // 8: barcode
                "'CURRUNITID' TEXT ," + // 9: currUnitId
                "'CURRUNITNAME' TEXT ," + // 10: currUnitName
                "'CURRUNITFACTOR' NUMERIC(14,4) ," + // 11: currUnitFactor
                "'CURRUNITFACTORNAME' TEXT ," + // 12: currUnitFactorName
                "'QUANTITY' NUMERIC(14,4) ," + // 13: quantity
                "'USEDQUANTITY' NUMERIC(14,4) ," + // 14: usedQuantity
                "'LEFTQUANTITY' NUMERIC(14,4) ," + // 15: leftQuantity
                "'AMOUNT' NUMERIC(14,4) ," + // 16: amount
                "'USEDAMOUNT' NUMERIC(14,4) ," + // 17: usedAmount
                "'LEFTAMOUNT' NUMERIC(14,4) ," + // 18: leftAmount
                "'MONTH' INTEGER ," + // 19: month
                "'REMARK' TEXT ," + // 20: remark
                "'BASEUNITID' TEXT ," + // 21: baseUnitId
                "'BASEUNITNAME' TEXT ," + // 22: baseUnitName
                "'BASEBARCODE' TEXT ," + // 23: baseBarcode
                "'BASEWHOLESALE' NUMERIC(14,4) ," + // 24: baseWholesale
                "'PKGUNITID' TEXT ," + // 25: pkgUnitId
                "'PKGUNITNAME' TEXT ," + // 26: pkgUnitName
                "'PKGBARCODE' TEXT ," + // 27: pkgBarcode
                "'PKGWHOLESALE' NUMERIC(14,4) ," + // 28: pkgWholesale
                "'MIDUNITID' TEXT ," + // 29: midUnitId
                "'MIDUNITNAME' TEXT ," + // 30: midUnitName
                "'MIDBARCODE' TEXT ," + // 31: midBarcode
                "'MIDWHOLESALE' NUMERIC(14,4) ," + // 32: midWholesale
                "'BASEUNITFACTOR' NUMERIC(14,4) ," + // 33: baseUnitFactor
                "'PKGUNITFACTOR' NUMERIC(14,4) ," + // 34: pkgUnitFactor
                "'MIDUNITFACTOR' NUMERIC(14,4) ," + // 35: midUnitFactor
                "'UNITFACTORNAME' TEXT);"); // 36: unitFactorName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, this throws if the table is not present.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CostAgreementDetail entity) {
        // Statements are reused across entities, so old bindings must be cleared first. After
        // clearing, every parameter skipped by a null check below is sent as SQL NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null lid leaves parameter 1 unbound, so SQLite assigns a new rowid on insert.
        Long LId = entity.getLid();
        if (LId != null) {
            stmt.bindLong(1, LId);
        }
 
        if (entity.getSerid() != null) {
            stmt.bindLong(2, entity.getSerid());
        }
 
        if (entity.getBillId() != null) {
            stmt.bindLong(3, entity.getBillId());
        }
 
        if (entity.getBillNo() != null) {
            stmt.bindString(4, entity.getBillNo());
        }
 
        if (entity.getCid() != null) {
            stmt.bindLong(5, entity.getCid());
        }
 
        if (entity.getSeq() != null) {
            stmt.bindLong(6, entity.getSeq());
        }
 
        if (entity.getGoodsId() != null) {
            stmt.bindLong(7, entity.getGoodsId());
        }
 
        if (entity.getGoodsName() != null) {
            stmt.bindString(8, entity.getGoodsName());
        }
 
        if (entity.getBarcode() != null) {
            stmt.bindString(9, entity.getBarcode());
        }
 
        if (entity.getCurrUnitId() != null) {
            stmt.bindString(10, entity.getCurrUnitId());
        }
 
        if (entity.getCurrUnitName() != null) {
            stmt.bindString(11, entity.getCurrUnitName());
        }
 
        if (entity.getCurrUnitFactor() != null) {
            stmt.bindDouble(12, entity.getCurrUnitFactor());
        }
 
        if (entity.getCurrUnitFactorName() != null) {
            stmt.bindString(13, entity.getCurrUnitFactorName());
        }
 
        if (entity.getQuantity() != null) {
            stmt.bindDouble(14, entity.getQuantity());
        }
 
        if (entity.getUsedQuantity() != null) {
            stmt.bindDouble(15, entity.getUsedQuantity());
        }
 
        if (entity.getLeftQuantity() != null) {
            stmt.bindDouble(16, entity.getLeftQuantity());
        }
 
        if (entity.getAmount() != null) {
            stmt.bindDouble(17, entity.getAmount());
        }
 
        if (entity.getUsedAmount() != null) {
            stmt.bindDouble(18, entity.getUsedAmount());
        }
 
        if (entity.getLeftAmount() != null) {
            stmt.bindDouble(19, entity.getLeftAmount());
        }
 
        // The Integer month is widened to long because SQLiteStatement has no int binder;
        // readEntity narrows it back with getInt.
        if (entity.getMonth() != null) {
            stmt.bindLong(20, entity.getMonth());
        }
 
        if (entity.getRemark() != null) {
            stmt.bindString(21, entity.getRemark());
        }
 
        if (entity.getBaseUnitId() != null) {
            stmt.bindString(22, entity.getBaseUnitId());
        }
 
        if (entity.getBaseUnitName() != null) {
            stmt.bindString(23, entity.getBaseUnitName());
        }
 
        if (entity.getBaseBarcode() != null) {
            stmt.bindString(24, entity.getBaseBarcode());
        }
 
        if (entity.getBaseWholesale() != null) {
            stmt.bindDouble(25, entity.getBaseWholesale());
        }
 
        if (entity.getPkgUnitId() != null) {
            stmt.bindString(26, entity.getPkgUnitId());
        }
 
        if (entity.getPkgUnitName() != null) {
            stmt.bindString(27, entity.getPkgUnitName());
        }
 
        if (entity.getPkgBarcode() != null) {
            stmt.bindString(28, entity.getPkgBarcode());
        }
 
        if (entity.getPkgWholesale() != null) {
            stmt.bindDouble(29, entity.getPkgWholesale());
        }
 
        if (entity.getMidUnitId() != null) {
            stmt.bindString(30, entity.getMidUnitId());
        }
 
        if (entity.getMidUnitName() != null) {
            stmt.bindString(31, entity.getMidUnitName());
        }
 
        if (entity.getMidBarcode() != null) {
            stmt.bindString(32, entity.getMidBarcode());
        }
 
        if (entity.getMidWholesale() != null) {
            stmt.bindDouble(33, entity.getMidWholesale());
        }
 
        if (entity.getBaseUnitFactor() != null) {
            stmt.bindDouble(34, entity.getBaseUnitFactor());
        }
 
        if (entity.getPkgUnitFactor() != null) {
            stmt.bindDouble(35, entity.getPkgUnitFactor());
        }
 
        if (entity.getMidUnitFactor() != null) {
            stmt.bindDouble(36, entity.getMidUnitFactor());
        }
 
        if (entity.getUnitFactorName() != null) {
            stmt.bindString(37, entity.getUnitFactorName());
        }
    }

    @Override
    protected Long updateKeyAfterInsert(CostAgreementDetail entity, long rowId) {
        // LID aliases the rowid, so the rowId returned by the insert is the new LID; storing it
        // lets later update and delete calls on the same object find the row.
        entity.setLid(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null for a NULL LID instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Cursor positions are offset plus the property ordinal. For example, with offset 5 the billNo
     * column is read at index 8. Every numeric column is checked with isNull, so a stored NULL
     * comes back as null rather than 0.
     */
    @Override
    public CostAgreementDetail readEntity(Cursor cursor, int offset) {
        CostAgreementDetail entity = new CostAgreementDetail();
        entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // From here on, numeric columns are read with the same isNull check as the two fields
        // above.
        entity.setBillId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Text columns need no isNull check because getString returns null for a NULL column.
        entity.setBillNo(cursor.getString(offset + 3));
        entity.setCid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSeq(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setGoodsId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGoodsName(cursor.getString(offset + 7));
        entity.setBarcode(cursor.getString(offset + 8));
        entity.setCurrUnitId(cursor.getString(offset + 9));
        entity.setCurrUnitName(cursor.getString(offset + 10));
        entity.setCurrUnitFactor(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setCurrUnitFactorName(cursor.getString(offset + 12));
        entity.setQuantity(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setUsedQuantity(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setLeftQuantity(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setAmount(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setUsedAmount(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setLeftAmount(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        // MONTH is read with getInt to match the Integer field; a stored value outside int range
        // would be truncated.
        entity.setMonth(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setRemark(cursor.getString(offset + 20));
        entity.setBaseUnitId(cursor.getString(offset + 21));
        entity.setBaseUnitName(cursor.getString(offset + 22));
        entity.setBaseBarcode(cursor.getString(offset + 23));
        entity.setBaseWholesale(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setPkgUnitId(cursor.getString(offset + 25));
        entity.setPkgUnitName(cursor.getString(offset + 26));
        entity.setPkgBarcode(cursor.getString(offset + 27));
        entity.setPkgWholesale(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setMidUnitId(cursor.getString(offset + 29));
        entity.setMidUnitName(cursor.getString(offset + 30));
        entity.setMidBarcode(cursor.getString(offset + 31));
        entity.setMidWholesale(cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32));
        entity.setBaseUnitFactor(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setPkgUnitFactor(cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34));
        entity.setMidUnitFactor(cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35));
        entity.setUnitFactorName(cursor.getString(offset + 36));
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CostAgreementDetail entity, int offset) {
        // Fills an existing object in place instead of allocating one, so after it returns every
        // field mirrors the row, including fields now set to null.
        entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBillId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setBillNo(cursor.getString(offset + 3));
        entity.setCid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSeq(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setGoodsId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGoodsName(cursor.getString(offset + 7));
        entity.setBarcode(cursor.getString(offset + 8));
        entity.setCurrUnitId(cursor.getString(offset + 9));
        entity.setCurrUnitName(cursor.getString(offset + 10));
        entity.setCurrUnitFactor(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setCurrUnitFactorName(cursor.getString(offset + 12));
        entity.setQuantity(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setUsedQuantity(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setLeftQuantity(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setAmount(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setUsedAmount(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setLeftAmount(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setMonth(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setRemark(cursor.getString(offset + 20));
        entity.setBaseUnitId(cursor.getString(offset + 21));
        entity.setBaseUnitName(cursor.getString(offset + 22));
        entity.setBaseBarcode(cursor.getString(offset + 23));
        entity.setBaseWholesale(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setPkgUnitId(cursor.getString(offset + 25));
        entity.setPkgUnitName(cursor.getString(offset + 26));
        entity.setPkgBarcode(cursor.getString(offset + 27));
        entity.setPkgWholesale(cursor.isNull(offset + 28) ? null : cursor.getDouble(offset + 28));
        entity.setMidUnitId(cursor.getString(offset + 29));
        entity.setMidUnitName(cursor.getString(offset + 30));
        entity.setMidBarcode(cursor.getString(offset + 31));
        entity.setMidWholesale(cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32));
        entity.setBaseUnitFactor(cursor.isNull(offset + 33) ? null : cursor.getDouble(offset + 33));
        entity.setPkgUnitFactor(cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34));
        entity.setMidUnitFactor(cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35));
        entity.setUnitFactorName(cursor.getString(offset + 36));
     }
    
    @Override
    public Long getKey(CostAgreementDetail entity) {
        // Returns null both for a null entity and for an entity with no lid yet, so callers cannot
        // tell those two cases apart from the result.
        if(entity != null) {
            return entity.getLid();
        } else {
            return null;
        }
    }
    
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods be used on this entity type.
        return true;
    }

    public List<CostAgreementDetail> getCostAgreementDetail()
    {
        // Reads the current user from the shared AppCache, so the result depends on whoever is
        // cached at call time.
        User user = AppCache.getInstance().getUser();
        if(user == null)
        {
            // With no cached user this returns null rather than an empty list, so callers must
            // null-check before iterating.
            return null;
        }
        QueryBuilder<CostAgreementDetail> builder = queryBuilder();
        // Keeps only rows whose CID equals the user's CID, in whatever order SQLite returns them,
        // because no ordering is set.
        builder.where(Properties.CID.eq(user.getCid()));
        return builder.list();
    }

    public List<CostAgreementDetail> getCostAgreementDetail(Long billId)
    {
        // Matches BILLID against the given Long through the query builder. getListByBillId below
        // does the same with a raw string parameter.
        QueryBuilder<CostAgreementDetail> builder = queryBuilder();
        builder.where(Properties.billId.eq(billId));
        return builder.list();
    }

    public CostAgreementDetail loadBySerId(String serId){
        // queryRaw appends this clause to greenDAO's SELECT over the table. The string parameter
        // is compared with an INTEGER-affinity column, so SQLite converts a numeric string such as
        // "42" to an integer before comparing.
        List<CostAgreementDetail> list = queryRaw("  where SERID=?", serId);
        // Returns the first matching row, or null if none match. No ORDER BY is set, so if several
        // rows share a SERID, which one is returned is not defined.
        if(null != list && !list.isEmpty()){
            return list.get(0);
        }
        return null;
    }

    public boolean addCostAgreementDetail(CostAgreementDetail costAgreementDetail) {
        // A null argument returns false without touching the database. Any other argument reaches
        // insert and returns true.
        if(costAgreementDetail == null)
        {
            return false;
        }
        // After the insert, the object's lid holds the new row id through updateKeyAfterInsert.
        insert(costAgreementDetail);
        return true;
    }

    public boolean deleteCostAgreementDetail(Long lid) {
        if(lid == null)
        {
            return false;
        }
        // Deletes the row whose LID equals lid. The method returns true even when no such row
        // existed, because the number of deleted rows is not checked.
        deleteByKey(lid);
        return true;
    }
    
    public List<CostAgreementDetail> getListByBillId(Long billId){
        // The column name comes from Properties, so it follows any rename there. String.valueOf on
        // a null billId produces the text "null", which never equals an integer or NULL BILLID, so
        // a null argument yields an empty list.
        return queryRaw(" WHERE "+ Properties.billId.columnName+"=?", String.valueOf(billId));

    }

}
