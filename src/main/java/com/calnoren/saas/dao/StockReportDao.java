/*
 * Stores StockReport bills in T_STOCK_REPORT through greenDAO's AbstractDao, adding paging, a
 * state filter and a bulk delete of drafts to the entity mapping. Inserts bind fields by property
 * ordinal into a reused statement, and the AUTOINCREMENT key is copied back after insert. Reads
 * rebuild a StockReport from cursor columns starting at an offset. findByPage and findByBillState
 * both put higher IDs first, and deleteDraft runs raw SQL on the same table. Queries take the
 * BILLSTATE column name from Properties, so the names there must match the CREATE TABLE text.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.StockReport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 
 * DAO for table "T_STOCK_REPORT".
*/
public class StockReportDao extends AbstractDao<StockReport, Long> {

    public static final String TABLENAME = "T_STOCK_REPORT";

    /**
     * Properties of entity StockReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 12 fix each column's position. bindValues binds at ordinal plus one, and
         * both readers take offset plus ordinal, so a new column means changing these, the
         * readers, bindValues and createTable together.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "ID");
        public final static Property BILLNO = new Property(1, String.class, "BILLNO", false, "BILLNO");
        public final static Property CID = new Property(2, Long.class, "CID", false, "CID");
        public final static Property CONSUMERID = new Property(3, Long.class, "CONSUMERID", false, "CONSUMERID");
        public final static Property CONSUMERNAME = new Property(4, String.class, "CONSUMERNAME", false, "CONSUMERNAME");
        public final static Property OPERID = new Property(5, Long.class, "OPERID", false, "OPERID");
        public final static Property OPERTIME = new Property(6, String.class, "OPERTIME", false, "OPERTIME");
        public final static Property REMARK = new Property(7, String.class, "REMARK", false, "REMARK");
        public final static Property SUBMITTIME = new Property(8, String.class, "SUBMITTIME", false, "SUBMITTIME");
        public final static Property BILLSTATE=new Property(9, String.class, "BILLSTATE", false, "BILLSTATE");
        public final static Property REDFLAG=new Property(10, Integer.class, "REDFLAG", false, "REDFLAG");
        public final static Property SERID=new Property(11, Integer.class, "SERID", false, "SERID");
        public final static Property UUID=new Property(12, String.class, "uuid", false, "UUID");
    } ;

    public StockReportDao(DaoConfig config) {
        super(config);
    }
    
    public StockReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ID of a deleted row, so IDs keep growing
        // even after deleteDraft removes the highest ones.
        db.execSQL("CREATE TABLE " + constraint + "'T_STOCK_REPORT' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'BILLNO' TEXT ," + // 1: billNo
                "'CID' INTEGER ," + // 2: cid
                "'CONSUMERID' INTEGER ," + // 3: consumerId
                "'CONSUMERNAME' TEXT ," + // 4: consumerName
                "'OPERID' INTEGER ," + // 5: operId
                "'OPERTIME' TEXT ," + // 6: operTime
                "'REMARK' TEXT ," + // 7: remark
                "'SUBMITTIME' TEXT ," + // 8: submitTime
                "'BILLSTATE' INTEGER ," + // 9: state
                "'REDFLAG' INTEGER ," + // 10: redFlag
                "'SERID' INTEGER," + // 11: serId
                "'UUID' TEXT);"); // 12: uuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_STOCK_REPORT'";
        db.execSQL(sql);
    }
    
    /** 
     * order by: 状态、ID
     */
    public List<StockReport> findByPage(int page, long limit){
        // Pages count from 1: page 3 with limit 20 binds LIMIT 20 OFFSET 40, giving rows 41 to 60.
        // Rows sort by BILLSTATE ascending, then by higher ID first within each state.
        return queryRaw(" ORDER BY BILLSTATE ASC,ID DESC LIMIT ? OFFSET ?", String.valueOf(limit), String.valueOf((page-1)*limit));
    }
    
    /**
     * 查出  billState 的单据
     */
    public List<StockReport> findByBillState(int billState){
        // The state is passed as decimal text. Because BILLSTATE has INTEGER affinity, SQLite
        // compares "2" as the number 2.
        return queryRaw(" where "+ Properties.BILLSTATE.columnName+"=? ORDER BY ID DESC", String.valueOf(billState));
    }
    
    /**
     * 清除草稿数据
     */
    public void deleteDraft() {
        // Removes every row whose BILLSTATE equals the DRAFT value in one statement, without
        // loading entities. The value is passed as a bind argument rather than spliced into the
        // SQL text.
        String sql = "delete from " + this.getTablename() + " where " + Properties.BILLSTATE.columnName + "=?";
        this.getDatabase().execSQL(sql, new String[] { String.valueOf(Constants.BillState.DRAFT.getValue()) });
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StockReport entity) {
        // The statement is reused across inserts, so clearing stops a skipped null field from
        // keeping the previous bill's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL and AUTOINCREMENT assigns the next ID, which
        // updateKeyAfterInsert writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String billNo = entity.getBillNo();
        if (billNo != null) {
            stmt.bindString(2, billNo);
        }
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(3, cid);
        }
 
        Long consumerId = entity.getConsumerId();
        if (consumerId != null) {
            stmt.bindLong(4, consumerId);
        }
 
        String consumerName = entity.getConsumerName();
        if (consumerName != null) {
            stmt.bindString(5, consumerName);
        }
 
        Long operId = entity.getOperId();
        if (operId != null) {
            stmt.bindLong(6, operId);
        }
 
        String operTime = entity.getOperTime();
        if (operTime != null) {
            stmt.bindString(7, operTime);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(8, remark);
        }
 
        String submitTime = entity.getSubmitTime();
        if (submitTime != null) {
            stmt.bindString(9, submitTime);
        }
 
        // State and red flag are bound with no null check, unlike the other fields, so they are
        // always given a value on insert.
        stmt.bindLong(10, entity.getBillState());
        stmt.bindLong(11, entity.getRedFlag());
 
        // Serial id goes to position 12 and uuid to 13, matching ordinals 11 and 12.
        Long serid = entity.getSerid();
        if (serid != null) {
            stmt.bindLong(12, serid);
        }
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(13, uuid);
        }
    }

    /** @inheritdoc */
    @Override
    protected StockReport readEntity(Cursor cursor, int offset) {
        StockReport entity = new StockReport();
        // ID, cid, consumerId and serid are read with getLong and no NULL check, so a NULL comes
        // back as 0. Only operId keeps NULL as null, while getString returns null for NULL text.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBillNo(cursor.getString(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
        entity.setConsumerId(cursor.getLong(offset + 3));
        entity.setConsumerName(cursor.getString(offset + 4));
        entity.setOperId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOperTime(cursor.getString(offset + 6));
        entity.setRemark(cursor.getString(offset + 7));
        entity.setSubmitTime(cursor.getString(offset + 8));
        // State and red flag are read as ints from the columns that bindValues fills at positions
        // 10 and 11.
        entity.setBillState(cursor.getInt(offset + 9));
        entity.setRedFlag(cursor.getInt(offset + 10));
        entity.setSerid(cursor.getLong(offset + 11));
        entity.setUuid(cursor.getString(offset + 12));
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
    protected void readEntity(Cursor cursor, StockReport entity, int offset) {
        // Overwrites every field of the given instance, using the same positions as the
        // constructing readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setBillNo(cursor.getString(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
        entity.setConsumerId(cursor.getLong(offset + 3));
        entity.setConsumerName(cursor.getString(offset + 4));
        entity.setOperId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOperTime(cursor.getString(offset + 6));
        entity.setRemark(cursor.getString(offset + 7));
        entity.setSubmitTime(cursor.getString(offset + 8));
        entity.setBillState( cursor.getInt(offset + 9));
        entity.setRedFlag(cursor.getInt(offset + 10));
        entity.setSerid(cursor.getLong(offset + 11));
        entity.setUuid(cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StockReport entity, long rowId) {
        // ID is INTEGER PRIMARY KEY, so the rowid SQLite returns is the ID. A bill inserted as
        // rowid 5 gets getId() 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    protected Long getKey(StockReport entity) {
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
