/*
 * Maps news rows between the SQLite table T_NEWSINFO and NewsInfo objects for the greenDAO base
 * class. bindValues writes an entity's eight fields into slots 1 to 8, and the readEntity methods
 * rebuild one from a cursor starting at offset. readKey, getKey and updateKeyAfterInsert handle
 * the autoincrement ID key. loadList returns a page of news, newest id first.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.server.NewsInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class NewsInfoDao extends AbstractDao<NewsInfo, Long> {

    public static final String TABLENAME = "T_NEWSINFO";

    /**
     * Properties of entity NewsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor position after offset in the readEntity methods, and ordinal
         * plus one is the bind index in bindValues.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property TITLE = new Property(1, String.class, "title", false, "TITLE");
        public final static Property SHROTCONTENT = new Property(2, Long.class, "shrotcontent", false, "SHROTCONTENT");
        public final static Property CONTENT = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property CREATETIME = new Property(4, String.class, "createtime", false, "CREATETIME");
        public final static Property UPDATETIME = new Property(5, String.class, "updatetime", false, "UPDATETIME");
        public final static Property READTIMES = new Property(6, Long.class, "readtimes", false, "READTIMES");
        public final static Property MINIMG = new Property(7, String.class, "minimg", false, "MINIMG");
    }

    public NewsInfoDao(DaoConfig config) {
        super(config);
    }

    public NewsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS on request so a repeated call does not fail; ID is AUTOINCREMENT, so
        // the id of a deleted row is not reused.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'TITLE' TEXT ," + // 1: title
                "'SHROTCONTENT' TEXT ," + // 2: shrotcontent
                "'CONTENT' TEXT ," + // 3: content
                "'CREATETIME' TEXT ," + // 4: createtime
                "'UPDATETIME' TEXT ," + // 5: updatetime
                "'READTIMES' INTEGER ," + // 6: readtimes
                "'MINIMG' TEXT);"); // 7: minimg
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NewsInfo entity) {
        // Resets every slot to NULL first, so a null field leaves its column NULL instead of the
        // previous entity's value; a null id lets AUTOINCREMENT assign one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String shrotcontent = entity.getShrotContent();
        if (shrotcontent != null) {
            stmt.bindString(3, shrotcontent);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String createtime = entity.getCreateTime();
        if (createtime != null) {
            stmt.bindString(5, createtime);
        }

        String updatetime = entity.getUpdateTime();
        if (updatetime != null) {
            stmt.bindString(6, updatetime);
        }

        Long readtimes = entity.getReadtimes();
        if (readtimes != null) {
            stmt.bindLong(7, readtimes);
        }

        String minimg = entity.getMinImg();
        if (minimg != null) {
            stmt.bindString(8, minimg);
        }

    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, marking news entities as updateable for the base class, unlike
        // MoveBillDetailDao.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL ID column, otherwise the id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NewsInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from positions offset to offset + 7 in Properties order; only ID is
        // checked for NULL.
        NewsInfo entity = new NewsInfo();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setShrotContent(cursor.getString(offset + 2));
        entity.setContent(cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.getString(offset + 5));
        entity.setReadtimes(cursor.getLong(offset + 6));
        entity.setMinImg(cursor.getString(offset + 7));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NewsInfo entity, int offset) {
        // Same mapping as the method above, applied to an entity the caller already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.getString(offset + 1));
        entity.setShrotContent(cursor.getString(offset + 2));
        entity.setContent(cursor.getString(offset + 3));
        entity.setCreateTime(cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.getString(offset + 5));
        entity.setReadtimes(cursor.getLong(offset + 6));
        entity.setMinImg(cursor.getString(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(NewsInfo entity, long rowId) {
        // Stores the id SQLite assigned on insert back into the entity and returns it as its key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NewsInfo entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * 获取新闻列表
     *
     * @param page     页码
     * @param pageSize 每页条目数
     */
    public List<NewsInfo> loadList(Integer page, Integer pageSize) {
        // Pages count from 1: page 3 with pageSize 20 gives offset 20 * (3 - 1) = 40, so rows 41
        // to 60 in descending id order come back. Offset stays null unless both arguments are
        // given.
        Integer offset = null;
        if (page != null && pageSize != null) {
            offset = pageSize * (page - 1);
        }

        // Descending ID puts the most recently inserted news first, since ids autoincrement. With
        // only pageSize given, the offset falls back to 0 and the first page is returned; with
        // pageSize null, every row is returned from the start even when page is set.
        String sql = " ORDER BY " + Properties.ID.columnName + " DESC LIMIT ? OFFSET ?";
        // LIMIT and OFFSET are bound as text; SQLite converts numeric strings to integers.
        // A negative LIMIT returns all rows.
        List<NewsInfo> list = queryRaw(sql, pageSize == null ? "-1" : String.valueOf(pageSize),
                offset == null ? "0" : String.valueOf(offset));

        return list;
    }

}
