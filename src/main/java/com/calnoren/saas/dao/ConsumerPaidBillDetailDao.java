/*
 * Maps ConsumerPaidBillDetail objects to rows of a 24-column SQLite table through greenDAO's
 * AbstractDao, keyed by the auto-incremented LID column. Three places share one column order and
 * must stay in step: the Properties ordinals, the CREATE TABLE statement, and the bind and read
 * methods. In the read methods a value sits at cursor position offset plus its ordinal, and in
 * bindValues its statement parameter is the ordinal plus one. greenDAO binds an entity with
 * bindValues on insert or update, then calls updateKeyAfterInsert to copy the new row id back into
 * the entity. readEntity builds or refills entities from query cursors, and the extra helpers page
 * through rows by descending LID or find and delete rows by BILLNO.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/** 销售单收款单详情. */
public class ConsumerPaidBillDetailDao extends AbstractDao<ConsumerPaidBillDetail, Long> {

  /**
   * Table name that createTable and dropTable wrap in single quotes.
   */
  public static final String TABLENAME = "T_CONSUMERPAIDBILLDETAIL";

    /** 分页大小. */
    public static final int PAGESIZE = 15;

  /** Properties of entity ConsumerPaidBillDetail.<br/>
   * Can be used for QueryBuilder and for referencing column names.
   */
  public static class Properties {
    /**
     * Ordinal 0, with the primary-key flag set. Each Property's ordinal is its column position, 0
     * through 23, and must match the CREATE TABLE order and the indexes used in bindValues and
     * readEntity.
     */
    public final static Property LId = new Property(0, Long.class, "lid", true, "LID");
    public final static Property Id = new Property(1, Long.class, "id", false, "ID");
    public final static Property billNo = new Property(2, String.class, "billNo", false, "BILLNO");
    public final static Property saleBillId = new Property(3, Long.class, "saleBillId", false, "SALEBILLID");

    public final static Property saleBillType = new Property(4, Integer.class, "saleBillType", false, "SALEBILLTYPE");
    public final static Property workTime = new Property(5, String.class, "workTime", false, "WORKTIME");
    public final static Property seq = new Property(6, Long.class, "seq", false, "SEQ");
    public final static Property consumerId = new Property(7, Long.class, "consumerId", false, "CONSUMERID");

    public final static Property consumerName = new Property(8, String.class, "consumerName", false, "CONSUMERNAME");
    public final static Property origTotalAmount = new Property(9, Double.class, "origTotalAmount", false, "ORIGTOTALAMOUNT");
    public final static Property origDiscountAmount = new Property(10, Double.class, "origDiscountAmount", false, "ORIGDISCOUNTAMOUNT");
    public final static Property origPaidAmount = new Property(11, Double.class, "origPaidAmount", false, "ORIGPAIDAMOUNT");

    public final static Property origLeftAmount = new Property(12, Double.class, "origLeftAmount", false, "ORIGLEFTAMOUNT");
    public final static Property nowDiscountAmount = new Property(13, Double.class, "nowDiscountAmount", false, "NOWDISCOUNTAMOUNT");
    public final static Property nowPaidAmount = new Property(14, Double.class, "nowPaidAmount", false, "NOWPAIDAMOUNT");
    public final static Property leftAmount = new Property(15, Double.class, "leftAmount", false, "LEFTAMOUNT");

    public final static Property billDate = new Property(16, String.class, "billDate", false, "BILLDATE");

    public final static Property shangqianje = new Property(17, Double.class, "shangqianje", false, "SHANGQIANJE");

    public final static Property showBillid = new Property(18, Double.class, "showBillid", false, "SHOWBILLID");

    public final static Property saleBillNo = new Property(19, String.class, "saleBillNo", false, "SALEBILLNO");
    public final static Property orderBillNo = new Property(20, String.class, "orderBillNo", false, "ORDERBILLNO");

    public final static Property orderBillId = new Property(21, String.class, "orderBillId", false, "ORDERBILLID");
    public final static Property orderBillType = new Property(22, Integer.class, "orderBillType", false, "ORDERBILLTYPE");

    public final static Property remark = new Property(23, String.class, "remark", false, "REMARK");
  };


  public ConsumerPaidBillDetailDao(DaoConfig config) {
    super(config);
  }
  
  public ConsumerPaidBillDetailDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

    /**
     * 创建表.
     *
     * @param ifNotExists the if not exists
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LID is INTEGER PRIMARY KEY, so it holds the SQLite row id, and AUTOINCREMENT keeps ids
        // of deleted rows from being reused. NUMERIC(10,2) gives the amount columns numeric
        // affinity in SQLite, not a fixed-precision decimal type.
        db.execSQL("CREATE TABLE " + constraint + "'" +TABLENAME+ "' (" + //
                "'LID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: LId
                "'ID' INTEGER ," + // 1: id
                "'BILLNO' TEXT ," + // 2: billNo
                "'SALEBILLID' INTEGER ," + // 3: saleBillId

                "'SALEBILLTYPE' INTEGER ," + // 4: saleBillType
                "'WORKTIME' TEXT ," + // 5: workTime
                "'SEQ' INTEGER ," + // 6: seq
                "'CONSUMERID' INTEGER ," + // 7: consumerId
                "'CONSUMERNAME' TEXT ," + // 8: consumerName
                "'ORIGTOTALAMOUNT' NUMERIC(10,2) ," + // 9: origTotalAmount
                "'ORIGDISCOUNTAMOUNT' NUMERIC(10,2) ," + // 10: origDiscountAmount

                "'ORIGPAIDAMOUNT' NUMERIC(10,2) ," + // 11: origPaidAmount
                "'ORIGLEFTAMOUNT' NUMERIC(10,2) ," + // 12: origLeftAmount
                "'NOWDISCOUNTAMOUNT' NUMERIC(10,2) ," + // 13: nowDiscountAmount
                "'NOWPAIDAMOUNT' NUMERIC(10,2) ," + // 14: nowPaidAmount

                "'LEFTAMOUNT' NUMERIC(10,2) ," + // 15: leftAmount
                "'BILLDATE' TEXT ," + // 16: billDate
                "'SHANGQIANJE' NUMERIC(10,2) ," + // 17: shangqianje

                "'SHOWBILLID' TEXT ," + // 18: showBillid
                "'SALEBILLNO' TEXT ," + // 19: saleBillNo
                "'ORDERBILLNO' TEXT," +//20: orderBillNo
                "'ORDERBILLID' TEXT," +//21: orderBillId
                "'ORDERBILLTYPE' INTEGER," +//22: orderBillType
                "'REMARK' TEXT );"); // 23: remark
    }

  /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

  /** @inheritdoc */
  @Override
  protected void bindValues(SQLiteStatement stmt, ConsumerPaidBillDetail entity) {
    // Clearing first sets every parameter to NULL. Any field skipped below because it is null is
    // then written as NULL rather than keeping a value left over from the statement's previous
    // use.
    stmt.clearBindings();
 
    // Parameter indexes are 1-based, one more than the Property ordinal, so LID (ordinal 0) binds
    // at 1. A null LID leaves the parameter NULL, and SQLite assigns the key on insert.
    Long LId = entity.getLid();
    if (LId != null) {
        stmt.bindLong(1, LId);
    }
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(2, id);
    }
 
    String billNo = entity.getBillNo();
    if (billNo != null) {
      stmt.bindString(3, billNo);
    }
 
    Long saleBillId = entity.getSaleBillId();
    if (saleBillId != null) {
        stmt.bindLong(4, saleBillId);
    }
    // Integer values are widened to long for bindLong; a null leaves the column NULL.
    Integer saleBillType = entity.getSaleBillType();
    if (saleBillType != null) {
        stmt.bindLong(5, saleBillType);
    }
 
    String workTime = entity.getWorkTime();
    if (workTime != null) {
        stmt.bindString(6, workTime);
    }
 
    // seq comes from the entity as an Integer and binds at 7, ordinal 6 plus one.
    Integer seq = entity.getSeq();
    if (seq != null) {
        stmt.bindLong(7, seq);
    }
 
    Long consumerId = entity.getConsumerId();
    if (consumerId != null) {
        stmt.bindLong(8, consumerId);
    }
 
    String consumerName = entity.getConsumerName();
    if (consumerName != null) {
        stmt.bindString(9, consumerName);
    }

    // Amounts bind as floating-point values; a null amount stays NULL.
    Double origTotalAmount = entity.getOrigTotalAmount();
    if (origTotalAmount != null) {
        stmt.bindDouble(10, origTotalAmount);
    }

    Double origDiscountAmount = entity.getOrigDiscountAmount();
    if (origDiscountAmount != null) {
        stmt.bindDouble(11, origDiscountAmount);
    }
    Double origPaidAmount = entity.getOrigPaidAmount();
    if (origPaidAmount != null) {
        stmt.bindDouble(12, origPaidAmount);
    }

    Double origLeftAmount = entity.getOrigLeftAmount();
    if (origLeftAmount != null) {
        stmt.bindDouble(13, origLeftAmount);
    }

    Double nowDiscountAmount = entity.getNowDiscountAmount();
    if (nowDiscountAmount != null) {
        stmt.bindDouble(14, nowDiscountAmount);
    }

    Double nowPaidAmount = entity.getNowPaidAmount();
    if (nowPaidAmount != null) {
        stmt.bindDouble(15, nowPaidAmount);
    }

    Double leftAmount = entity.getLeftAmount();
    if(leftAmount!=null){
        stmt.bindDouble(16, leftAmount);
    }


    String billDate = entity.getBillDate();
    if (billDate != null) {
        stmt.bindString(17, billDate);
    }

    Double shangqianje = entity.getShangqianje();
    if (shangqianje != null) {
        stmt.bindDouble(18, shangqianje);
    }

    // showBillid comes from the entity as a String and binds as text at 19.
    String showBillid = entity.getShowBillid();
    if (showBillid != null) {
        stmt.bindString(19, showBillid);
    }

    String saleBillNo = entity.getSaleBillNo();
    if (saleBillNo != null) {
        stmt.bindString(20, saleBillNo);
    }

    String onlineOrderBillNo = entity.getOrderBillNo();
    if (onlineOrderBillNo != null) {
        stmt.bindString(21, onlineOrderBillNo);
    }

    // orderBillId comes from the entity as a Long and binds as an integer at 22.
    Long onlineOrderBillId = entity.getOrderBillId();
    if (onlineOrderBillId != null) {
        stmt.bindLong(22, onlineOrderBillId);
    }

    // orderBillType is bound without a null check, so parameter 23 always receives whatever the
    // getter returns.
    stmt.bindLong(23, entity.getOrderBillType());

    String remark = entity.getRemark();
    if (remark != null) {
        // Parameter 24 is the last one, matching ordinal 23, the final column in createTable.
        stmt.bindString(24, remark);
    }
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    // The key is LID, the first of this entity's columns, at offset; a NULL there yields a null
    // key.
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }    
 
  /** @inheritdoc */
  @Override
    public ConsumerPaidBillDetail readEntity(Cursor cursor, int offset) {
    // offset is where this entity's columns start in the cursor, so each value is read at offset
    // plus its Property ordinal, e.g. BILLNO at offset + 2.
    ConsumerPaidBillDetail entity = new ConsumerPaidBillDetail();

    // Only LID is checked for NULL here; every other column goes straight through the primitive
    // Cursor getters, and the setters receive those results.
    entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setId(cursor.getLong(offset + 1));
    entity.setBillNo(cursor.getString(offset + 2));
    entity.setSaleBillId(cursor.getLong(offset + 3));

    entity.setSaleBillType(cursor.getInt(offset + 4));
    entity.setWorkTime(cursor.getString(offset + 5));
    entity.setSeq(cursor.getInt(offset + 6));
    entity.setConsumerId(cursor.getLong(offset + 7));

    entity.setConsumerName(cursor.getString(offset + 8));
    entity.setOrigTotalAmount(cursor.getDouble(offset + 9));
    entity.setOrigDiscountAmount(cursor.getDouble(offset + 10));
    entity.setOrigPaidAmount(cursor.getDouble(offset + 11));

    entity.setOrigLeftAmount(cursor.getDouble(offset + 12));
    entity.setNowDiscountAmount(cursor.getDouble(offset + 13));
    entity.setNowPaidAmount(cursor.getDouble(offset + 14));
    entity.setLeftAmount(cursor.getDouble(offset + 15));

    entity.setBillDate(cursor.getString(offset + 16));
    entity.setShangqianje(cursor.getDouble(offset + 17));
    entity.setShowBillid(cursor.getString(offset + 18));

    entity.setSaleBillNo(cursor.getString(offset + 19));
    entity.setOrderBillNo(cursor.getString(offset + 20));
    entity.setOrderBillId(cursor.getLong(offset + 21));
    entity.setOrderBillType(cursor.getInt(offset + 22));

    entity.setRemark(cursor.getString(offset + 23));
    return entity;
  }
    
 
  /** @inheritdoc */
  @Override
    public void readEntity(Cursor cursor, ConsumerPaidBillDetail entity, int offset) {
    // Same column mapping as the other readEntity, but it refills an existing entity instead of
    // creating one, so both must change together when columns change.
    entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setId(cursor.getLong(offset + 1));
    entity.setBillNo(cursor.getString(offset + 2));
    entity.setSaleBillId(cursor.getLong(offset + 3));

    entity.setSaleBillType(cursor.getInt(offset + 4));
    entity.setWorkTime(cursor.getString(offset + 5));
    entity.setSeq(cursor.getInt(offset + 6));
    entity.setConsumerId(cursor.getLong(offset + 7));

    entity.setConsumerName(cursor.getString(offset + 8));
    entity.setOrigTotalAmount(cursor.getDouble(offset + 9));
    entity.setOrigDiscountAmount(cursor.getDouble(offset + 10));
    entity.setOrigPaidAmount(cursor.getDouble(offset + 11));

    entity.setOrigLeftAmount(cursor.getDouble(offset + 12));
    entity.setNowDiscountAmount(cursor.getDouble(offset + 13));
    entity.setNowPaidAmount(cursor.getDouble(offset + 14));
    entity.setLeftAmount(cursor.getDouble(offset + 15));

    entity.setBillDate(cursor.getString(offset + 16));
    entity.setShangqianje(cursor.getDouble(offset + 17));
    entity.setShowBillid(cursor.getString(offset + 18));

    entity.setSaleBillNo(cursor.getString(offset + 19));
    entity.setOrderBillNo(cursor.getString(offset + 20));
    entity.setOrderBillId(cursor.getLong(offset + 21));
        entity.setOrderBillType(cursor.getInt(offset + 22));
        entity.setRemark(cursor.getString(offset + 23));
  }

  /** @inheritdoc */
  @Override
  protected Long updateKeyAfterInsert(ConsumerPaidBillDetail entity, long rowId) {
    // Because LID is the INTEGER PRIMARY KEY, the row id of the inserted row is its LID. Writing
    // it back gives the entity the key that later updates and deletes look it up by.
    entity.setLid(rowId);
    return rowId;
  }
    
  /** @inheritdoc */
  @Override
  public Long getKey(ConsumerPaidBillDetail entity) {
    // A null entity yields a null key instead of throwing.
    if(entity != null) {
      return entity.getLid();
    } else {
      return null;
    }
  }

  /** Entities of this table can be updated. */
  @Override
  protected boolean isEntityUpdateable() {
    // Returning true allows greenDAO to run update statements for these entities.
    return true;
  }

    /**
     * 加载分页数据.
     *
     * @param page the page
     * @return the list
     */
    public List<ConsumerPaidBillDetail> loadByPage(final int page){
        // Pages are 1-based: page 3 gives LIMIT 15 OFFSET 30, the 31st to 45th rows by descending
        // LID, so page 1 holds the 15 highest LID values. queryRaw puts the select of all columns
        // in front of this clause.
        return queryRaw(" ORDER BY LID DESC LIMIT ? OFFSET ?", String.valueOf(PAGESIZE), String.valueOf((page - 1) * PAGESIZE));
    }

    public List<ConsumerPaidBillDetail> loadByLbillId(String lbillId){
        // Matches lbillId against the BILLNO column and returns every row with that value, or an
        // empty list when none match.
        return queryRaw(" WHERE BILLNO=?", lbillId);
    }

    public void deleteBySaleBillId(String billNo){
        // Removes every row whose BILLNO equals billNo. The value is passed as a bound argument,
        // not concatenated into the SQL text.
        String sql = "delete from "+getTablename()+" where "+com.calnoren.saas.dao.ConsumerPaidBillDetailDao.Properties.billNo.columnName + "=?";
        getDatabase().execSQL(sql, new String[]{billNo});
    }
}
