/*
 * Maps Seq entities to the T_SEQ table for greenDAO; each row stores a type string, a sequence
 * number and a current-date string. Properties, createTable, bindValues and readEntity share one
 * column order: a property's ordinal is its cursor offset and one less than its bind index.
 * getInfoByBype looks up a row by its type.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.Seq;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "T_SEQ".
 */
public class SeqDao extends AbstractDao<Seq, Long> {

    public static final String TABLENAME = "T_SEQ";

    /**
     * Properties of entity Seq.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable, since readEntity reads at
         * those offsets and bindValues binds at each ordinal plus one.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property TYPE = new Property(1, String.class, "type", false, "TYPE");
        public final static Property SEQ = new Property(2, Long.class, "seq", false, "SEQ");
        public final static Property curDate = new Property(3, String.class, "curDate", false, "CURDATE");
    }


    public SeqDao(DaoConfig config) {
        super(config);
    }

    public SeqDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is AUTOINCREMENT, so inserting a Seq with a null id creates a fresh row id, which
        // updateKeyAfterInsert then copies back onto the entity.
        db.execSQL("CREATE TABLE " + constraint + "'T_SEQ' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TYPE' TEXT ," + // 1: type
                "'SEQ' INTEGER ," + // 2: seq
                "'CURDATE' TEXT);"); // 3: curDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SEQ'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Seq entity) {
        // Cleared first so that a null type, seq or curDate binds NULL instead of a value left
        // over from a previous entity in a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        if (entity.getType() != null) {
            stmt.bindString(2, entity.getType());
        }

        if (entity.getSeq() != null) {
            stmt.bindLong(3, entity.getSeq());
        }

        if (entity.getCurDate() != null) {
            stmt.bindString(4, entity.getCurDate());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Seq readEntity(Cursor cursor, int offset) {
        Seq entity = new Seq();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getString(offset + 1));
        // SEQ is read with getLong and, unlike the id, is not null-checked.
        entity.setSeq(cursor.getLong(offset + 2));
        entity.setCurDate(cursor.getString(offset + 3));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Seq entity, int offset) {
        // Fills an existing Seq in place, as greenDAO's refresh does. This must be kept in step
        // with the factory readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getString(offset + 1));
        entity.setSeq(cursor.getLong(offset + 2));
        entity.setCurDate(cursor.getString(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Seq entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Seq entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns the first row whose TYPE equals the argument, or null when none matches. If several
     * rows share a type, the query has no order by, so which one comes first is not fixed.
     */
    public Seq getInfoByBype(String type) {
        List<Seq> seqs = queryRaw("where type=?", type);
        if (seqs == null || seqs.size() == 0) {
            return null;
        }
        return seqs.get(0);
    }

}
