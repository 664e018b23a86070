/*
 * Maps Warehouse entities to the six-column T_WAREHOUSE table through greenDAO's AbstractDao.
 * bindValues writes fields to one-based statement slots 1 to 6, and the readEntity methods read
 * them back from zero-based cursor positions 0 to 5. createTable and dropTable manage the schema.
 * Extra queries load warehouses by state and fetch one warehouse by id, the latter only when
 * AppCache holds a user.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.pojo.server.Warehouse;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class WarehouseDao extends AbstractDao<Warehouse, Long> {

    public static final String TABLENAME = "T_WAREHOUSE";

    /**
     * Properties of entity Warehouse.<br>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals follow the column order. Each Property's field name and column are what queries
         * use, whatever the constant is called: TYPE, for example, refers to the NAME column and
         * SEQ to TYPE.
         */
        public final static Property ID = new Property(0, Long.class, "id",
                true, "ID");
        public final static Property TYPE = new Property(1, String.class,
                "name", false, "NAME");
        public final static Property SEQ = new Property(2, Integer.class,
                "type", false, "TYPE");
        public final static Property STATE = new Property(3,
                Integer.class, "state", false, "STATE");
        public final static Property NEGATIVESTOCK = new Property(4,
                Long.class, "negativeStock", false, "NEGATIVESTOCK");
        public final static Property NEGATIVESTOCKMERGE = new Property(5,
                Integer.class, "negativeStockMerge", false, "NEGATIVESTOCKMERGE");

    }

    public WarehouseDao(DaoConfig config) {
        super(config);
    }

    public WarehouseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY and so is SQLite's rowid. The column order 0 to 5 must match
        // the bind slots and cursor positions used below.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'TYPE' INTEGER ," + // 2: type
                "'STATE' INTEGER ," + // 3: state
                "'NEGATIVESTOCK' INTEGER ," +
                "'NEGATIVESTOCKMERGE' INTEGER" +
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
                + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * This equals the one-based bind slot that bindValues uses for NEGATIVESTOCKMERGE; the cursor
     * reads the same column at position 5.
     */
    public static final int NEGATIVESTOCKMERGE_INDEX = 6;
    public static final String NEGATIVESTOCKMERGE_COLUMN_NAME = "NEGATIVESTOCKMERGE";
    @Override
    protected void bindValues(SQLiteStatement stmt, Warehouse entity) {
        // Slots are reset so that any field skipped below because it is null is stored as NULL,
        // not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the rowid on insert.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type.intValue());
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state.intValue());
        }

        Integer negativeStock = entity.getNegativeStock();
        if(negativeStock != null){
            stmt.bindLong(5, negativeStock.intValue());
        }

        Integer negativeStockMerge = entity.getNegativeStockMerge();
        if (negativeStockMerge != null) {
            stmt.bindLong(6, negativeStockMerge.intValue());
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column, and NULL maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Warehouse readEntity(Cursor cursor, int offset) {
        Warehouse entity = new Warehouse();
        // Only the id is checked with isNull. The integer columns are read with getInt, so a NULL
        // value arrives as 0 rather than null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setName(cursor.getString(offset + 1)); // name
        entity.setType(cursor.getInt(offset + 2)); // type
        entity.setState(cursor.getInt(offset + 3)); // state
        entity.setNegativeStock(cursor.getInt(offset + 4)); // negativeStock
        entity.setNegativeStockMerge(cursor.getInt(offset + 5)); // negativeStockMerge
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Warehouse entity, int offset) {
        // Every field of the given entity is overwritten, using the same reads as the other
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setNegativeStock(cursor.getInt(offset + 4));
        entity.setNegativeStockMerge(cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Warehouse entity, long rowId) {
        // The SQLite rowid is also the primary key, so it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Warehouse entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @return always true, every entity is treated as updatable.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public List<Warehouse> loadAll(Byte state) {
        // The Byte is concatenated into text, so a null argument is sent as "null". Rows whose
        // STATE is NULL never match the equality test.
        return queryRaw(" where state = ?", state + "");
    }

    /**
     * 是否云仓库存
     * @param id
     * @return
     */
    public boolean isWarehouseCloud(Long id) {
        // The argument is not consulted, so this returns false for every id.
        return false;
    }

    /**
     * 筛选仓库
     *
     * @param id
     */
    public Warehouse getWarehouse(Long id) {
        Cursor cursor = null;
        Warehouse result = null;
        try {
            // Without a current user in AppCache, this returns null without touching the database.
            if (AppCache.getInstance().getUser() == null) {
                return null;
            }

            // id is the primary key, so at most one row matches and LIMIT 1 only caps that.
            String sql = "select * from " + TABLENAME + " where id=? order by id  DESC LIMIT 1";
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
            int count = cursor.getCount();
            if (count == 0) {// 无匹配数据
                return null;
            } else {
                cursor.moveToFirst();
                // select * returns the table's columns in declaration order, so offset 0 lines
                // them up with readEntity's positions.
                result = readEntity(cursor, 0);
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return when
            // no row matched.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

}
