/*
 * Persists the lines of a stock report in T_STOCK_REPORT_DETAIL through greenDAO's AbstractDao,
 * tying each line to its bill by STOCKRPORTID, the column findByStockRportId filters on. A line's
 * purchase quantities and units sit in a nested purchase object, which is flattened into six
 * columns. Its list of stock entries is stored as one JSON text column. bindValues and both
 * readEntity methods address columns by property ordinal, which differs from the column order in
 * createTable, so all of them must change together. After insert, the rowid is written back as the
 * line's ID.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.StockReportDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Type;
import java.util.List;

/** 
 * DAO for table "T_STOCK_REPORT_DETAIL".
*/
public class StockReportDetailDao extends AbstractDao<StockReportDetail, Long> {

    public static final String TABLENAME = "T_STOCK_REPORT_DETAIL";

    /**
     * Properties of entity StockReportDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals do not follow this declaration order: base quantity is ordinal 8, while the
         * three unit columns are 5 to 7. Bind positions are ordinal plus one, and cursor reads are
         * offset plus ordinal.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property GOODSID = new Property(1, Long.class, "GOODSID", false, "GOODSID");
        public final static Property GOODSNAME = new Property(2, String.class, "GOODSNAME", false, "GOODSNAME");
        public final static Property PURCHASE_PKGQUANTITY = new Property(3, Double.class, "PURCHASE_PKGQUANTITY", false, "PURCHASE_PKGQUANTITY");
        public final static Property PURCHASE_MIDQUANTITY = new Property(4, Double.class, "PURCHASE_MIDQUANTITY", false, "PURCHASE_MIDQUANTITY");
        public final static Property PURCHASE_BASEQUANTITY = new Property(8, Double.class, "PURCHASE_BASEQUANTITY", false, "PURCHASE_BASEQUANTITY");
        public final static Property PURCHASE_PKGUNIT = new Property(5, String.class, "PURCHASE_PKGUNIT", false, "PURCHASE_PKGUNIT");
        public final static Property PURCHASE_MIDUNIT = new Property(6, String.class, "PURCHASE_MIDUNIT", false, "PURCHASE_MIDUNIT");
        public final static Property PURCHASE_BASEUNIT = new Property(7, String.class, "PURCHASE_BASEUNIT", false, "PURCHASE_BASEUNIT");
        public final static Property STOCKS = new Property(9, String.class, "STOCKS", false, "STOCKS");
        public final static Property STOCKRPORTID = new Property(10, Long.class, "STOCKRPORTID", false, "STOCKRPORTID");
        public final static Property SEQ = new Property(11, Long.class, "SEQ", false, "SEQ");
        public final static Property UNITFACTOR = new Property(12, Double.class, "UNITFACTOR", false, "UNITFACTOR");
        public final static Property MIDUNITFACTOR = new Property(13, Double.class, "MIDUNITFACTOR", false, "MIDUNITFACTOR");
    } ;

    public StockReportDetailDao(DaoConfig config) {
        super(config);
    }
    
    public StockReportDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing comments give each column's property ordinal, not its position in this
        // text. PURCHASE_BASEQUANTITY is sixth here but ordinal 8. In SQLite, NUMERIC(24,4) only
        // gives numeric affinity and sets no precision or scale.
        db.execSQL("CREATE TABLE " + constraint + "'T_STOCK_REPORT_DETAIL' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'GOODSID' INTEGER ," + // 1: goodsId
                "'GOODSNAME' TEXT ," + // 2: goodsName
                "'PURCHASE_PKGQUANTITY' NUMERIC(24,4)," + // 3: pkgQuantity
                "'PURCHASE_MIDQUANTITY' NUMERIC(24,4)," + // 4: midQuantity
                "'PURCHASE_BASEQUANTITY' NUMERIC(24,4)," + // 8: baseQuantity
                "'PURCHASE_PKGUNIT' TEXT ," + // 5: pkgUnit
                "'PURCHASE_MIDUNIT' TEXT ," + // 6: midUnit
                "'PURCHASE_BASEUNIT' TEXT ," + // 7: baseUnit
                "'STOCKS' TEXT, " + // 9: stock
                "'STOCKRPORTID' INTEGER ," + // 10: stockRportId
                "'UNITFACTOR' NUMERIC(24,4)," + // 12: unitFactor
                "'MIDUNITFACTOR' NUMERIC(24,4)," + // 13: midUnitFactor
                "'SEQ' INTEGER );"); // 11: seq
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_STOCK_REPORT_DETAIL'";
        db.execSQL(sql);
    }
    
    public List<StockReportDetail> findByStockRportId(Long stockRportId){
        // The id is passed as decimal text. A null argument becomes the string "null" through
        // String.valueOf, which matches no numeric STOCKRPORTID.
        return queryRaw(" where STOCKRPORTID=?", String.valueOf(stockRportId));
    }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StockReportDetail entity) {
        // The statement is reused across inserts, and the null checks skip binding, so clearing
        // makes each skipped field NULL instead of the previous line's value.
        stmt.clearBindings();
        
        if (entity.getStockRportId() != null) {
            // The bill link binds at position 11 for ordinal 10. Only the positions matter, not
            // the order in which the binds run.
            stmt.bindLong(11, entity.getStockRportId());
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(2, goodsId);
        }
 
        String goodsName = entity.getGoodsName();
        if (goodsName != null) {
            stmt.bindString(3, goodsName);
        }
        
        // With no purchase object, all six purchase parameters stay NULL from clearBindings.
        if (entity.getPurchase() != null) {
            if (entity.getPurchase().getPkgQuantity() != null) {
                stmt.bindDouble(4, entity.getPurchase().getPkgQuantity());
            }
            if (entity.getPurchase().getMidQuantity() != null) {
                stmt.bindDouble(5, entity.getPurchase().getMidQuantity());
            }
            // Base quantity binds at 9 for ordinal 8, after the three unit strings at positions 6
            // to 8.
            if (entity.getPurchase().getBaseQuantity() != null) {
                stmt.bindDouble(9, entity.getPurchase().getBaseQuantity());
            }
            if (entity.getPurchase().getPkgUnit() != null) {
                stmt.bindString(6, entity.getPurchase().getPkgUnit());
            }
            if (entity.getPurchase().getMidUnit() != null) {
                stmt.bindString(7, entity.getPurchase().getMidUnit());
            }
            if (entity.getPurchase().getBaseUnit() != null) {
                stmt.bindString(8, entity.getPurchase().getBaseUnit());
            }
        }
        if (entity.getStock() != null) {
            // The stock list is turned into JSON text by Utils.objToJson and stored whole in
            // STOCKS at position 10.
            stmt.bindString(10, Utils.objToJson(entity.getStock()));
        }
        // Seq, unit factor and mid unit factor bind at 12, 13 and 14 for ordinals 11 to 13.
        if (entity.getSeq() != null) {
            stmt.bindLong(12, entity.getSeq());
        }
        if (entity.getUnitFactor() != null) {
            stmt.bindDouble(13, entity.getUnitFactor());
        }
        if (entity.getMidUnitFactor() != null) {
            stmt.bindDouble(14, entity.getMidUnitFactor());
        }
    }

    /** @inheritdoc */
    @Override
    protected StockReportDetail readEntity(Cursor cursor, int offset) {
        StockReportDetail entity = new StockReportDetail();
        // Numeric columns are read with getLong or getDouble and no NULL check, so NULL comes back
        // as 0. A line saved without a unit factor reads back with 0.0.
        entity.setStockRportId(cursor.getLong(offset + 10));
        entity.setId(cursor.getLong(offset + 0));
        entity.setGoodsId(cursor.getLong(offset + 1));
        entity.setGoodsName(cursor.getString(offset + 2));
        // getPurchase() is called with no null check here, so this assumes a newly constructed
        // StockReportDetail already holds a purchase object.
        entity.getPurchase().setPkgQuantity(cursor.getDouble(offset + 3));
        entity.getPurchase().setMidQuantity(cursor.getDouble(offset + 4));
        entity.getPurchase().setBaseQuantity(cursor.getDouble(offset + 8));
        entity.getPurchase().setPkgUnit(cursor.getString(offset + 5));
        entity.getPurchase().setMidUnit(cursor.getString(offset + 6));
        entity.getPurchase().setBaseUnit(cursor.getString(offset + 7));
        entity.setUnitFactor(cursor.getDouble(offset + 12));
        entity.setMidUnitFactor(cursor.getDouble(offset + 13));
        // The anonymous TypeToken subclass keeps the generic element type that erasure would drop.
        // The parser then learns the list holds StockReportDetail.Stock elements.
        Type stockListType = new TypeToken<List<StockReportDetail.Stock>>(){}.getType();
        entity.setStock((List<StockReportDetail.Stock>) Utils.jsonToObj(cursor.getString(offset + 9), stockListType));
        entity.setSeq(cursor.getLong(offset + 11));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL ID column yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, StockReportDetail entity, int offset) {
        // Refills an existing instance, using the same positions as the constructing readEntity.
        entity.setStockRportId(cursor.getLong(offset + 10));
        entity.setId(cursor.getLong(offset + 0));
        entity.setGoodsId(cursor.getLong(offset + 1));
        entity.setGoodsName(cursor.getString(offset + 2));
        // Unlike the constructing readEntity, this skips the six purchase columns when the
        // instance has no purchase object.
        if (null != entity.getPurchase()) {
            entity.getPurchase().setPkgQuantity(cursor.getDouble(offset + 3));
            entity.getPurchase().setMidQuantity(cursor.getDouble(offset + 4));
            entity.getPurchase().setBaseQuantity(cursor.getDouble(offset + 8));
            entity.getPurchase().setPkgUnit(cursor.getString(offset + 5));
            entity.getPurchase().setMidUnit(cursor.getString(offset + 6));
            entity.getPurchase().setBaseUnit(cursor.getString(offset + 7));
        }
        entity.setUnitFactor(cursor.getDouble(offset + 12));
        entity.setMidUnitFactor(cursor.getDouble(offset + 13));
        // Builds a new TypeToken on each call, giving the same list type as the other readEntity.
        entity.setStock( (List<StockReportDetail.Stock>) Utils.jsonToObj(cursor.getString(offset + 9), new TypeToken<List<StockReportDetail.Stock>>(){}.getType()));
        entity.setSeq(cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StockReportDetail entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so the returned rowid is the line's ID. It is set on the
        // entity so later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected Long getKey(StockReportDetail entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write into entity objects, such as the key after
        // insert.
        return true;
    }
    
}
