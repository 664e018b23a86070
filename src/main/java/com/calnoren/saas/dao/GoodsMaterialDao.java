/*
 * Maps GoodsMaterial entities to the T_GOOD_MATERIAL table, whose rows pair a main goods id with a
 * material goods id and an integer factor for each. Every column is INTEGER, and bindValues and
 * both readEntity methods use the positions given by the Properties ordinals. Each value is
 * checked for null on the way in and on the way out, so SQL NULL and Java null correspond.
 * Inserted row ids are written back to the entity as its key.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.server.GoodsMaterial;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "T_GOOD_MATERIAL".
*/
public class GoodsMaterialDao extends AbstractDao<GoodsMaterial, Long> {

    private static final String TAG = "GoodsMaterialDao";

    public static final String TABLENAME = "T_GOOD_MATERIAL";

    /**
     * Properties of entity GoodsMaterial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties{
        /**
         * The ordinal is the cursor position (offset + ordinal) and the bind slot minus one; the
         * factors are Integer while the ids are Long.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property mainGoodsId = new Property(1, Long.class, "mainGoodsId", false, "MAINGOODSID");
        public final static Property materialGoodsId = new Property(2, Long.class, "materialGoodsId", false, "MATERIALGOODSID");
        public final static Property mainGoodsFactor = new Property(3, Integer.class, "mainGoodsFactor", false, "MAINGOODSFACTOR");
        public final static Property materialGoodsFactor = new Property(4, Integer.class, "materialGoodsFactor", false, "MATERIALGOODSFACTOR");
    };


    public GoodsMaterialDao(DaoConfig config) {
        super(config);
    }
    
    public GoodsMaterialDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so when no ID is bound SQLite uses one
        // more than the current largest. An ID freed by deleting the top row can therefore be
        // handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'T_GOOD_MATERIAL' (" + //
                "'ID' INTEGER PRIMARY KEY," + // 0: id
                "'MAINGOODSID' INTEGER," + // 1: mainGoodsId
                "'MATERIALGOODSID' INTEGER," + // 2: materialGoodsId
                "'MAINGOODSFACTOR' INTEGER," + // 3: mainGoodsFactor
                "'MATERIALGOODSFACTOR' INTEGER);"); // 4: materialGoodsFactor
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_GOOD_MATERIAL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected GoodsMaterial readEntity(Cursor cursor, int offset) {
        GoodsMaterial entity = new GoodsMaterial();
        // Every column goes through isNull because getLong and getInt return primitives; without
        // the check, a NULL would become a number instead of null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMainGoodsId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMaterialGoodsId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMainGoodsFactor(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMaterialGoodsFactor(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the ID column at the start of the row's span.
        int index = offset + 0;
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    protected void readEntity(Cursor cursor, GoodsMaterial entity, int offset) {
        // Same mapping as the readEntity above, applied to an existing object; keep both in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMainGoodsId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMaterialGoodsId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMainGoodsFactor(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMaterialGoodsFactor(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }

    @Override
    protected void bindValues(SQLiteStatement stmt, GoodsMaterial entity) {
        // Clears the values from the previous binding so that a null field leaves its slot NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound ID lets SQLite assign the row id, which updateKeyAfterInsert stores back.
        if(id != null){
            stmt.bindLong(1, id);
        }

        if(entity.getMainGoodsId() != null){
            stmt.bindLong(2, entity.getMainGoodsId());
        }

        if(entity.getMaterialGoodsId() != null){
            stmt.bindLong(3, entity.getMaterialGoodsId());
        }

        if(entity.getMainGoodsFactor() != null){
            // The Integer factors are widened to long for bindLong and are stored as INTEGER.
            stmt.bindLong(4, entity.getMainGoodsFactor());
        }

        if(entity.getMaterialGoodsFactor() != null){
            stmt.bindLong(5, entity.getMaterialGoodsFactor());
        }

    }

    @Override
    protected Long updateKeyAfterInsert(GoodsMaterial entity, long rowId) {
        // The row id equals the INTEGER PRIMARY KEY, so this becomes the entity's ID from now on.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected Long getKey(GoodsMaterial entity) {
        if(entity != null) {
            return entity.getId();
        }
        return null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that these entities can be updated.
        return true;
    }
}
