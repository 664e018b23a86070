/*
 * Maps Button rights to T_BUTTON_RIGHT through greenDAO, and the private INDEX enum supplies every
 * column position used by Properties, bindValues and both cursor reads. SEQ is an autoincrement
 * surrogate key returned by getKey, while ID and RIGHTID together pick out a button under a right.
 * USED is stored as 1 or 0 and read back as a boolean. Lookups go through queryRaw with WHERE
 * suffixes, and rows are removed by right id through delete(String[]).
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.right.Button;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class ButtonRightDao extends AbstractDao<Button, Long> {

    public final static String TABLENAME = "T_BUTTON_RIGHT";

    /**
     * Properties of entity Button.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Positions come from INDEX, so renumbering an enum constant moves the property, its
         * binding and its read together.
         */
        public final static Property seq = new Property(INDEX.SEQ.getValue(), Long.class, "seq", true, "SEQ");
        public final static Property id = new Property(INDEX.ID.getValue(), Long.class, "id", false, "ID");
        public final static Property rightId = new Property(INDEX.RIGHT_ID.getValue(), Integer.class, "rightId", false,
                        "RIGHTID");
        public final static Property name = new Property(INDEX.NAME.getValue(), String.class, "name", false, "NAME");
        public final static Property code = new Property(INDEX.CODE.getValue(), String.class, "code", false, "CODE");
        public final static Property used = new Property(INDEX.USED.getValue(), Integer.class, "used", false, "USED");
    }

    private enum INDEX {
        /**
         * Values are 0-based column positions; bindValues adds 1 to turn them into 1-based SQLite
         * parameter indices.
         */
        SEQ(0), ID(1), RIGHT_ID(2), NAME(3), CODE(4), USED(5);
        private final int value;

        public final int getValue() {
            return value;
        }

        private INDEX(int value) {
            this.value = value;
        }
    }

    public ButtonRightDao(DaoConfig config) {
        super(config);
    }

    public ButtonRightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out SEQ values that are never reused, even after rows
        // are deleted.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                        "'SEQ' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: seq
                        "'ID' INTEGER," + // 1: id
                        "'RIGHTID' INTEGER ," + // 2: rightId
                        "'NAME' TEXT ," + // 3: name
                        "'CODE' INTEGER ," + // 4: code
                        "'USED' INTEGER);"); // 5: 是否拥有该权限
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Button entity) {

        // Cleared so that any field skipped below binds as SQL NULL instead of a value from the
        // previous entity.
        stmt.clearBindings();

        if (entity.getSeq() != null) {
            stmt.bindLong(INDEX.SEQ.getValue() + 1, entity.getSeq());
        }

        if (entity.getId() != null) {
            stmt.bindLong(INDEX.ID.getValue() + 1, entity.getId());
        }

        if (entity.getRightId() != null) {
            stmt.bindLong(INDEX.RIGHT_ID.getValue() + 1, entity.getRightId());
        }

        String name = entity.getName();
        // An empty name or code is left unbound, so it is stored as NULL rather than as "".
        if (StringUtils.isNotEmpty(name)) {
            stmt.bindString(INDEX.NAME.getValue() + 1, name);
        }

        String code = entity.getCode();
        if (StringUtils.isNotEmpty(code)) {
            stmt.bindString(INDEX.CODE.getValue() + 1, code);
        }

        // A true flag is written as 1 and false as 0; a null flag leaves the column NULL.
        if (entity.isUsed() != null) {
            int used = 0;
            if (entity.isUsed()) {
                used = 1;
            }
            stmt.bindLong(INDEX.USED.getValue() + 1, used);
        }
    }

    @Override
    protected Button readEntity(Cursor cursor, int offset) {
        Button entity = new Button();
        entity.setSeq(cursor.getLong(INDEX.SEQ.getValue()));
        entity.setId(cursor.getLong(INDEX.ID.getValue()));
        entity.setRightId(cursor.getInt(INDEX.RIGHT_ID.getValue()));
        entity.setName(cursor.getString(INDEX.NAME.getValue()));
        entity.setCode(cursor.getString(INDEX.CODE.getValue()));
        // Only the exact value 1 means used; 0, NULL and any other integer all map to false.
        int used = cursor.getInt(INDEX.USED.getValue());
        if (used == 1) {
            entity.setUsed(true);
        } else {
            entity.setUsed(false);
        }
        return entity;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the SEQ column at offset + 0; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, Button entity, int offset) {
        // Same mapping as the readEntity that creates a new Button; keep both in step.
        entity.setSeq(cursor.getLong(INDEX.SEQ.getValue()));
        entity.setId(cursor.getLong(INDEX.ID.getValue()));
        entity.setRightId(cursor.getInt(INDEX.RIGHT_ID.getValue()));
        entity.setName(cursor.getString(INDEX.NAME.getValue()));
        entity.setCode(cursor.getString(INDEX.CODE.getValue()));
        int used = cursor.getInt(INDEX.USED.getValue());
        if (used == 1) {
            entity.setUsed(true);
        } else {
            entity.setUsed(false);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Button entity, long rowId) {
        // Returns the new rowid without writing it into the entity's seq.
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long getKey(Button entity) {
        // The greenDAO key is seq, not the id column that the queries below filter on.
        if (entity != null) {
            return entity.getSeq();
        } else {
            return null;
        }
    }

    /**
     * @return false
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning false tells greenDAO that Button entities are not updateable.
        return false;
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * 获取某个权限下指定的已拥有的button
     *
     * @param rightId
     * @return
     */
    public List<Button> getUsedList(String buttonId, String rightId) {
        // Both arguments bind as strings, and only rows with USED=1 are returned.
        return queryRaw(" WHERE ID=? AND RIGHTID=? AND USED=1", buttonId, rightId);
    }

    public Button getButton(String buttonId, String rightId) {
        // Matches on ID and RIGHTID whatever USED holds; there is no ORDER BY, so it returns the
        // first row SQLite yields, or null when none match.
        List<Button> list = queryRaw(" WHERE ID=? AND RIGHTID=? ", buttonId, rightId);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取某个权限下所有已拥有的button
     *
     * @param rightId
     * @return
     */
    public List<Button> getUsedList(String rightId) {
        // Returns every used button under one right, whatever its ID.
        return queryRaw(" WHERE  RIGHTID=? AND USED=1", rightId);
    }

    /*
     * DELETE FROM T_BUTTON_RIGHT WHERE RIGHTID IN (?, ?, ...)
     */
    public void delete(String[] rightIds) {

        // Builds one placeholder per right id, e.g. {"4","9","11"} gives "?,?,?" and then "RIGHTID
        // in (?,?,?)" bound to that same array.
        StringBuffer whereIn = new StringBuffer();
        int i = 0;
        for (String rightId : rightIds) {
            whereIn.append("?");
            if (i < rightIds.length - 1) {
                whereIn.append(",");
            }
            i++;
        }
        // An empty array produces no placeholders, so no statement runs.
        if (whereIn.length() > 0) {
            String sqlDel = String.format("DELETE FROM T_BUTTON_RIGHT WHERE RIGHTID in (%s)", whereIn.toString());
            // Runs on greenDAO's inherited db field, outside the entity identity handling that the
            // AbstractDao delete methods use.
            db.execSQL(sqlDel, rightIds);
        }
    }

}
