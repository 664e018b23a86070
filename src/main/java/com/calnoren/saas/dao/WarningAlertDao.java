/*
 * Maps WarningAlert objects to rows of a six-column SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. createTable and dropTable manage the schema. greenDAO calls bindValues to
 * fill insert and update statements, readKey and readEntity to turn cursor rows back into objects,
 * and updateKeyAfterInsert to copy the generated id into the entity. Column positions are shared
 * by Properties, the CREATE statement, the one-based bind indexes and the zero-based cursor
 * offsets, so they must change together.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.server.WarningAlert;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * 警报数据库dao
 */
public class WarningAlertDao extends AbstractDao<WarningAlert, Long> {

    public static final String TABLENAME = "T_WARNINGALERT";

    /**
     * Ordinals 0–5 fix the column order greenDAO uses when it builds its statements, and ID is the
     * only property marked as the primary key.
     */
    public static class Properties{

        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property TITLE = new Property(1, String.class, "title", false, "TITLE");
        public final static Property curDate = new Property(2, String.class, "curDate", false, "CURDATE");
        public final static Property recDate = new Property(3, String.class, "recDate", false, "RECDATE");
        public final static Property CONTENT = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property ALARMTYPE = new Property(5, Integer.class, "alarmType", false, "ALARMTYPE");

    }

    public WarningAlertDao(DaoConfig config) {
        super(config);
    }

    public WarningAlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 创建表
     * @param db
     * @param ifNotExists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME +"' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "'TITLE' TEXT ," +
                "'CURDATE' TEXT ," +
                "'RECDATE' TEXT ," +
                "'CONTENT' TEXT," +
                "'ALARMTYPE' INTEGER" + ");");
    }

    /**
     * 删除表
     * @param db
     * @param ifExists
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WarningAlert entity) {
        // Fields that are null below are simply not bound, so clearing first makes them NULL
        // instead of keeping the previous entity's values in the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the ID parameter NULL, so SQLite assigns the next AUTOINCREMENT value,
        // which updateKeyAfterInsert then copies back.
        if (id != null){
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String curDate = entity.getCurDate();
        if (curDate != null) {
            stmt.bindString(3, curDate);
        }

        String recDate = entity.getRecDate();
        if (recDate != null) {
            stmt.bindString(4, recDate);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }

        Integer alarmType = entity.getAlarmType();
        if (alarmType != null) {
            stmt.bindLong(6, alarmType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL in the ID column gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads the six columns starting at offset, in Properties order, into a new entity.
     */
    @Override
    public WarningAlert readEntity(Cursor cursor, int offset) {
        WarningAlert entity = new WarningAlert();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setCurDate(cursor.getString(offset + 2));
        entity.setRecDate(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setAlarmType(cursor.getInt(offset + 5)!=-100 ? cursor.getInt(offset + 5) : null);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WarningAlert entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setCurDate(cursor.getString(offset + 2));
        entity.setRecDate(cursor.getString(offset + 3));
        entity.setContent(cursor.getString(offset + 4));
        entity.setAlarmType(cursor.getInt(offset + 5)!=-100 ? cursor.getInt(offset + 5) : null);
    }

    @Override
    protected Long updateKeyAfterInsert(WarningAlert entity, long rowId) {
        // greenDAO passes SQLite's row id here, which for an INTEGER PRIMARY KEY column is the
        // stored ID.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WarningAlert entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * 获取某页警报信息
     * @param page
     * @param pageSize
     * @return
     */
    public List<WarningAlert> loadList(Integer page, Integer pageSize){
        // queryRaw puts greenDAO's SELECT of all columns from this table in front, so only the
        // ordering and paging clause is supplied; ID DESC puts the highest ids first.
        String sql = " ORDER BY " + Properties.ID.columnName + " DESC LIMIT ? OFFSET ?";
        // Pages are one-based: page 1 with pageSize 20 gives offset 0 (rows 1–20), and page 3
        // gives 20*(3-1)=40 (rows 41–60).
        Integer offset = (page == null || pageSize == null) ? null : pageSize * (page - 1);
        return queryRaw(sql, String.valueOf(pageSize), String.valueOf(offset));
    }
}
