/*
 * Stores ReportGoods rows in T_REPORTGOODS through greenDAO, with ID as the autoincrement key at
 * position 0 and the other five columns after it in declaration order. bindValues and the two
 * readEntity methods map those six columns and apply the caller's cursor offset. getKey and
 * updateKeyAfterInsert keep ID in step after inserts. Rows are grouped by recordId: callers can
 * load all of a record's rows or a first page in ascending sortTimeStamp order, and delete a
 * record's rows in one statement.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.server.ReportGoods;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "T_REPORTGOODS".
*/
public class ReportGoodsDao extends AbstractDao<ReportGoods, Long> {

    public static final String TABLENAME = "T_REPORTGOODS";

    /**
     * Properties of entity ReportGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property CID = new Property(1, Long.class, "cid", false, "CID");
        public final static Property RECORDID = new Property(2, Long.class, "recordId", false, "RECORDID");
        public final static Property GOODSID = new Property(3, Long.class, "goodsId", false, "GOODSID");
        public final static Property SORTTIMESTAMP = new Property(4, Long.class, "sortTimeStamp", false, "SORTTIMESTAMP");
        public final static Property GOODSNAME = new Property(5, Long.class, "goodsName", false, "GOODSNAME");
    }


    public ReportGoodsDao(DaoConfig config) {
        super(config);
    }
    
    public ReportGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'CID' INTEGER ," + // 1: cid
                "'RECORDID' INTEGER ," + // 2: recordId
                "'GOODSID' INTEGER ," + // 3: goodsId
                "'SORTTIMESTAMP' INTEGER ," + // 4: sortTimeStamp
                "'GOODSNAME' TEXT);"; // 5: 商品名称
        db.execSQL(sql);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReportGoods entity) {
        // Clearing first lets null fields go in as SQL NULL instead of values left over from the
        // previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }
 
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(3, recordId);
        }
 
        Long goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(4, goodsId);
        }
 
        Long sortTimeStamp = entity.getSortTimestamp();
        if(sortTimeStamp != null){
            stmt.bindLong(5, sortTimeStamp);
        }

        String goodsName = entity.getGoodsName();
        if(goodsName != null){
            stmt.bindString(6, goodsName);
        }


    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // SQL NULL in ID yields a null key, so a row without an id is reported as having no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReportGoods readEntity(Cursor cursor, int offset) {
        ReportGoods entity = new ReportGoods();
        // Only ID keeps SQL NULL as null; the other numeric columns read NULL as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)); // id
        entity.setCid(cursor.getLong(offset + 1)); // cid
        entity.setRecordId(cursor.getLong(offset + 2)); // recordId
        entity.setGoodsId(cursor.getLong(offset + 3)); // goodsId
        entity.setSortTimestamp(cursor.getLong(offset + 4)); // sortTimeStamp
        entity.setGoodsName(cursor.getString(offset + 5));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportGoods entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setRecordId(cursor.getLong(offset + 2));
        entity.setGoodsId(cursor.getLong(offset + 3));
        entity.setSortTimestamp(cursor.getLong(offset + 4));
        entity.setGoodsName(cursor.getString(offset + 5));
    }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReportGoods entity, long rowId) {
        // ID is the INTEGER PRIMARY KEY, so the returned row id is the new ID.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReportGoods entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }


    public List<ReportGoods> loadAll(Long recordId){
        // The earliest sortTimeStamp comes first, and a null result from queryRaw is replaced by
        // an empty list, so callers always get a list.
        List<ReportGoods> listBills = queryRaw(" where recordId = ? "+ " order by sortTimeStamp asc", String.valueOf(recordId));
        if (listBills == null) {
            listBills = new ArrayList<ReportGoods>();
        }
        return listBills;
    }

    public List<ReportGoods> loadByPageSize(int pageSize, Long recordId){
        List<ReportGoods> listBills = null;
        // A null recordId skips the query and returns null, so callers of this method must check
        // for null, unlike with loadAll.
        if(recordId == null){
        }else{
            // pageSize is bound as text into LIMIT, and there is no OFFSET, so this always returns
            // the first pageSize rows of the record by sortTimeStamp.
            listBills = queryRaw(" where " + "recordId=? "+
                    "order by sortTimeStamp asc LIMIT ? ", String.valueOf(recordId), String.valueOf(pageSize));
            if (listBills == null) {
                listBills = new ArrayList<ReportGoods>();
            }
        }

        return listBills;
    }

    public void deleteReportGoodsByRecordId(Long recordId){
        // Deletes every row whose recordId matches, through the session's database; a null
        // recordId is bound as the text "null".
        getSession().getDatabase().delete(TABLENAME, "recordId=?",
                new String[]{String.valueOf(recordId)});

    }

}
