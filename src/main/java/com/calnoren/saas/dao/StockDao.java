/*
 * Maps Stock objects to rows of the T_STOCK SQLite table through greenDAO's AbstractDao, which
 * calls the hooks defined here. On insert, the base class has bindValues fill a reused statement,
 * and updateKeyAfterInsert then copies the new rowid back into the entity. On read, readKey and
 * readEntity take columns by position, counting from an offset into the cursor. The static
 * createTable and dropTable need only a database handle, not a DAO instance.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.server.Stock;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "T_STOCK".
*/
public class StockDao extends AbstractDao<Stock, Long> {

    public static final String TABLENAME = "T_STOCK";

    /**
     * Properties of entity Stock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 4 fix each column's position. bindValues binds at ordinal plus one, and
         * readEntity reads at offset plus ordinal, so a new column must be added to both and to
         * createTable.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property CID = new Property(1, Long.class, "cid", false, "CID");
        public final static Property WAREHOUSEID = new Property(2, Long.class, "warehouseid", false, "WAREHOUSEID");
        public final static Property GOODSID = new Property(3, Long.class, "goodsId", false, "GOODSID");
        public final static Property QUANTITY = new Property(4, Long.class, "quantity", false, "QUANTITY");
    } ;


    public StockDao(DaoConfig config) {
        super(config);
    }
    
    public StockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is an alias for SQLite's rowid.
        // An insert that leaves ID NULL gets a rowid assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'T_STOCK' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'CID' INTEGER ," + // 1: cid
                "'WAREHOUSEID' INTEGER ," + // 2: warehouseid
                "'GOODSID' INTEGER ," + // 3: goodsId
                "'QUANTITY' INTEGER);"); // 4: quantity
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_STOCK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Stock entity) {
        // The statement is reused across inserts, and the null checks below skip binding. Clearing
        // first makes a null field bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the key and updateKeyAfterInsert
        // copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }
 
        Long warehouseid = entity.getWarehouseId();
        if (warehouseid != null) {
            stmt.bindLong(3, warehouseid);
        }
 
        Long goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(4, goodsId);
        }
 
        // Quantity is a Double and goes in with bindDouble at position 5, unlike the four Long
        // columns before it.
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(5, quantity);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID column yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Stock readEntity(Cursor cursor, int offset) {
        Stock entity = new Stock();
        // Only ID keeps NULL as null. Cursor.getLong and getDouble turn NULL into 0, so a row
        // saved without a cid reads back with cid 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setWarehouseId(cursor.getLong(offset + 2));
        entity.setGoodsId(cursor.getLong(offset + 3));
        entity.setQuantity(cursor.getDouble(offset + 4));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Stock entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructing
        // readEntity, overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setWarehouseId(cursor.getLong(offset + 2));
        entity.setGoodsId(cursor.getLong(offset + 3));
        entity.setQuantity(cursor.getDouble(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Stock entity, long rowId) {
        // Because ID is the rowid alias, the rowid is the row's key. An insert that gets rowid 17
        // leaves getId() at 17.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Stock entity) {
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
        // Returning true tells the base class it may write into entity objects, such as setting
        // the key after insert.
        return true;
    }
    
    public List<Stock> loadAll(Byte state){
        // The byte is passed as decimal text, so state 1 becomes "1". The clause is appended to
        // the base class's select over this table.
        return queryRaw(" where state = ?", String.valueOf(state));
    }

}
