/*
 * Stores WaterMark records in a twelve-column SQLite table through greenDAO's AbstractDao, keyed
 * by ID and grouped by RECORDID. Two parallel sets of constants describe the columns: Properties
 * for greenDAO, and plain name and index constants for the hand-written cursor reads and SQL. Both
 * follow the order of the CREATE statement. Writes go through bindValues and reads through
 * readEntity, and generated ids come back through updateKeyAfterInsert. Helper methods select one
 * record's rows by GROUP_ID or by whether KEY is 'head', and delete rows by record, or by record
 * and id.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.mvp.visit.model.WaterMark;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class WaterMarkDao extends AbstractDao<WaterMark, Long> {

    public static final String TABLENAME = "T_WATER_MARK";

    public static class Properties{
        /**
         * greenDAO builds its statements from these ordinals, so they must match the *_INDEX
         * constants and the CREATE column list.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property recordId = new Property(1, Long.class, "recordId", false, "RECORDID");
        public final static Property key = new Property(2, String.class, "key", false, "KEY");
        public final static Property localPath = new Property(3, String.class, "localPath", false, "LOCALPATH");
        public final static Property date = new Property(4, String.class, "date", false, "DATE");
        public final static Property content = new Property(5, String.class, "content", false, "CONTENT");
        /**
         * customerName is stored in column NAME, not CUSTOMERNAME, so any query on it must use
         * NAME.
         */
        public final static Property customerName = new Property(6, String.class, "customerName", false, "NAME");
        public final static Property address = new Property(7, String.class, "address", false, "ADDRESS");
        public final static Property serverPath = new Property(8, String.class, "serverPath", false, "SERVERPATH");
        public final static Property groupId = new Property(9, String.class, "groupId", false, "GROUP_ID");
        public final static Property groupName = new Property(10, String.class, "groupName", false, "GROUP_NAME");
        public final static Property imgId = new Property(11, String.class, "imgId", false, "IMG_ID");
    }

    /**
     * Plain column names for the hand-written SQL below. Each one must equal the column name of
     * the matching Property.
     */
    public static final String ID = "ID";
    public static final String RECORDID = "RECORDID";
    public static final String KEY = "KEY";
    public static final String LOCALPATH = "LOCALPATH";
    public static final String DATE = "DATE";
    public static final String CONTENT = "CONTENT";
    public static final String NAME = "NAME";
    public static final String ADDRESS = "ADDRESS";
    public static final String SERVERPATH = "SERVERPATH";
    public static final String GROUP_ID = "GROUP_ID";
    public static final String GROUP_NAME = "GROUP_NAME";
    public static final String IMG_ID = "IMG_ID";

    /**
     * Zero-based position of each column in a row that is read from offset. bindValues uses the
     * same position plus one.
     */
    public static final int ID_INDEX = 0;
    public static final int RECORDID_INDEX = 1;
    public static final int KEY_INDEX = 2;
    public static final int LOCALPATH_INDEX = 3;
    public static final int DATE_INDEX = 4;
    public static final int CONTENT_INDEX = 5;
    public static final int NAME_INDEX = 6;
    public static final int ADDRESS_INDEX = 7;
    public static final int SERVERPATH_INDEX = 8;
    public static final int GROUP_ID_INDEX = 9;
    public static final int GROUP_NAME_INDEX = 10;
    public static final int IMG_ID_INDEX = 11;

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    public WaterMarkDao(DaoConfig config) {
        super(config);
    }

    public WaterMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     * @param db
     * @param ifNotExists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is an alias for SQLite's rowid.
        // An insert with no id gets a rowid chosen by SQLite, usually one more than the largest
        // existing one.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME +"' (" +
                "'ID' INTEGER PRIMARY KEY," +
                "'RECORDID' INTEGER ," +
                "'KEY' TEXT ," +
                "'LOCALPATH' TEXT ," +
                "'DATE' TEXT ," +
                "'CONTENT' TEXT," +
                "'NAME' TEXT ," +
                "'ADDRESS' TEXT ," +
                "'SERVERPATH' TEXT, " +
                "'GROUP_ID' TEXT, " +
                "'GROUP_NAME' TEXT, " +
                "'IMG_ID' TEXT " +
                ");");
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
    protected WaterMark readEntity(Cursor cursor, int offset) {
        // A null cursor yields a null entity instead of an exception.
        if (cursor == null) {
            return null;
        }

        WaterMark result = new WaterMark();
        // Each column is read at its fixed index plus offset. For example, with offset 0 GROUP_ID
        // comes from column 9, and with offset 12 it comes from column 21.
        result.setId(cursor.getLong(ID_INDEX + offset));
        result.setRecordId(cursor.getLong(RECORDID_INDEX + offset));
        result.setKey(cursor.getString(KEY_INDEX + offset));
        result.setLocalPath(cursor.getString(LOCALPATH_INDEX + offset));
        result.setDate(cursor.getString(DATE_INDEX + offset));
        result.setContent(cursor.getString(CONTENT_INDEX + offset));
        result.setCustomerName(cursor.getString(NAME_INDEX + offset));
        result.setAddress(cursor.getString(ADDRESS_INDEX + offset));
        result.setServerPath(cursor.getString(SERVERPATH_INDEX + offset));
        result.setGroupId(cursor.getString(GROUP_ID_INDEX + offset));
        result.setGroupName(cursor.getString(GROUP_NAME_INDEX + offset));
        result.setImgId(cursor.getString(IMG_ID_INDEX + offset));
        return result;
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Checks for NULL, so a row without an ID gives a null key instead of 0.
        return cursor.isNull(offset + ID_INDEX) ? null: cursor.getLong(offset + ID_INDEX);
    }

    @Override
    protected void readEntity(Cursor cursor, WaterMark entity, int offset) {
        // Uses the same mapping as the readEntity above, but writes into an entity supplied by the
        // caller. Neither the cursor nor the entity is checked for null here.
        entity.setId(cursor.getLong(ID_INDEX + offset));
        entity.setRecordId(cursor.getLong(RECORDID_INDEX + offset));
        entity.setKey(cursor.getString(KEY_INDEX + offset));
        entity.setLocalPath(cursor.getString(LOCALPATH_INDEX + offset));
        entity.setDate(cursor.getString(DATE_INDEX + offset));
        entity.setContent(cursor.getString(CONTENT_INDEX + offset));
        entity.setCustomerName(cursor.getString(NAME_INDEX + offset));
        entity.setAddress(cursor.getString(ADDRESS_INDEX + offset));
        entity.setServerPath(cursor.getString(SERVERPATH_INDEX + offset));
        entity.setGroupId(cursor.getString(GROUP_ID_INDEX + offset));
        entity.setGroupName(cursor.getString(GROUP_NAME_INDEX + offset));
        entity.setImgId(cursor.getString(IMG_ID_INDEX + offset));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WaterMark entity) {
        // greenDAO reuses this statement and the null fields below are skipped, so clearing first
        // makes them NULL instead of keeping the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null){
            // Bind positions are one-based, one more than the *_INDEX of the same column. A null
            // id lets SQLite pick the rowid.
            stmt.bindLong(1, id);
        }

        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(2, recordId);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String name = entity.getCustomerName();
        // customerName is bound to parameter 7, which is the NAME column.
        if (name != null) {
            stmt.bindString(7, name);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(8, address);
        }

        String serverPath = entity.getServerPath();
        if (serverPath != null) {
            stmt.bindString(9, serverPath);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(10, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(11, groupName);
        }

        String imgId = entity.getImgId();
        if (imgId != null) {
            stmt.bindString(12, imgId);
        }

    }

    @Override
    protected Long updateKeyAfterInsert(WaterMark entity, long rowId) {
        // Because ID is an alias for the rowid, the rowId passed in after an insert is the ID the
        // row was stored under.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(WaterMark entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * 根据recordId和Id删除水印信息
     * @param recordId
     * @param id
     * @return
     */
    public boolean deleteWaterMarkById(Long recordId,Long id){
        // Null arguments return false without touching the database. Otherwise the method returns
        // true whether or not any row matched, since execSQL reports no row count.
        if (recordId == null || id == null){return false;}
        // Both values are bound as strings. SQLite applies the INTEGER affinity of RECORDID and ID
        // to them, so they are compared as numbers.
        String sql = "delete from " + TABLENAME + " WHERE " + RECORDID + " = ?" + " and " + ID + " = ?";
        getDatabase().execSQL(sql,new String[]{String.valueOf(recordId),String.valueOf(id)});
        return true;
    }

    /**
     * 根据recordId和groupId查询水印信息，按拍照时间倒序
     * @param recordId
     * @param groupId
     * @return
     */
    public List<WaterMark> getWaterMarkListByBrand(Long recordId, String groupId){
        // Returns null, not an empty list, when either argument is null, so callers must check for
        // null.
        if (recordId == null || groupId == null){return null;}
        // DATE is a TEXT column, so the descending order follows string comparison of the stored
        // values.
        String sql = "WHERE " + RECORDID + " = ?"+" and " + GROUP_ID + " = ? ORDER BY " + DATE + " DESC";
        return queryRaw(sql,String.valueOf(recordId),groupId);
    }

    public List<WaterMark> getWaterMarkContentByrecordID(Long recordID) {
        if (recordID == null){
            return null;
        }
        // Leaves out the 'head' row, which getWaterMarkByIDAndHead returns. Rows whose KEY is NULL
        // are left out too, because != against NULL is never true in SQL.
        String sql = "WHERE " + RECORDID + " =? and " + KEY + " != 'head'" ;
        return queryRaw(sql, String.valueOf(recordID));
    }

    /**
     * 根据recordID 和 KEY == head 查询水印
     *
     * @param recordID recordID
     * @return 水印
     */
    public WaterMark getWaterMarkByIDAndHead(Long recordID) {
        if (recordID == null){
            return null;
        }
        String sql = "WHERE " + RECORDID + " =? " + " and " + KEY + " = 'head'" ;
        // If several rows match, only the first one returned is used. There is no ORDER BY, so
        // which row that is depends on SQLite.
        List<WaterMark> list = queryRaw(sql, String.valueOf(recordID));
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }


    /**
     * 根据recordId删除水印数据
     * @param recordId
     * @return
     */
    public boolean deleteByRecordId(Long recordId){
        if (recordId == null){return false;}
        // Removes every watermark row of the record in one statement. The method returns false
        // only when recordId is null.
        String sql = "delete from " + TABLENAME + " WHERE " + RECORDID + "=?";
        getDatabase().execSQL(sql,new String[]{String.valueOf(recordId)});
        return true;
    }

}
