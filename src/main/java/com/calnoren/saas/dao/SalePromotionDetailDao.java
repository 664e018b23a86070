/*
 * Maps SalePromotionDetail entities to rows of T_SALE_PROMOTION_DETAIL for greenDAO, and adds
 * queries and deletes keyed on bill, attachment number, cost contract detail and promotion
 * sequence. Properties, createTable, bindValues and both readEntity methods rely on one column
 * order: a property's ordinal is its cursor offset and is one less than its bind index. Reads
 * normalise the promotion price type. deleteByDetailAttachmentNum removes the whole group of rows
 * sharing a PROMOTION_SEQ unless the matched row is a cost contract line. The getMax methods
 * report the highest sequence and attachment numbers stored.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.calnoren.saas.pojo.server.SalePromotionDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "T_SALE_PROMOTION_DETAIL".
 */
public class SalePromotionDetailDao extends AbstractDao<SalePromotionDetail, Long> {

    public static final String TABLENAME = "T_SALE_PROMOTION_DETAIL";
    /**
     * Log tag, used by the error log in getByDetailAttachmentNumAndNo.
     */
    private static final String TAG = "SalePromotionDDao";

    /**
     * Properties of entity SalePromotionDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, primary-key flag and column
         * name. The ordinal must match the column's position in createTable, because readEntity
         * reads at that offset and bindValues binds at the ordinal plus one.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "ID");
        public final static Property SERID = new Property(1, Long.class, "serId", false, "SERID");
        public final static Property CID = new Property(2, Long.class, "cid", false, "CID");
        public final static Property billId = new Property(3, Long.class, "billId", false, "BILLID");
        public final static Property billNo = new Property(4, String.class, "billNo", false, "BILLNO");
        public final static Property detailAttachmentNum = new Property(5, Long.class, "detailAttachmentNum", false, "DETAIL_ATTACHMENT_NUM");
        public final static Property promotionSeq = new Property(6, Long.class, "promotionSeq", false, "PROMOTION_SEQ");
        public final static Property promotionId = new Property(7, Long.class, "promotionId", false, "PROMOTION_ID");
        public final static Property isPromotion = new Property(8, Integer.class, "isPromotion", false, "IS_PROMOTION");
        public final static Property promotionGoodsId = new Property(9, Long.class, "promotionGoodsId", false, "PROMOTION_GOODS_ID");
        public final static Property isPresent = new Property(10, Integer.class, "isPresent", false, "IS_PRESENT");
        public final static Property presentGoodsId = new Property(11, Long.class, "presentGoodsId", false, "PRESENT_GOODS_ID");
        public final static Property isCostcontract = new Property(12, Integer.class, "isCostcontract", false, "IS_COSTCONTRACT");
        public final static Property costcontractId = new Property(13, Long.class, "costcontractId", false, "COSTCONTRACT_ID");
        public final static Property costcontractDetailId = new Property(14, Long.class, "costcontractDetailId", false, "COSTCONTRACT_DETAIL_ID");
        /**
         * The column name is spelled SPWCIFYDATEOPT both here and in createTable. The two must
         * stay identical, or QueryBuilder conditions on this property will name a column that does
         * not exist.
         */
        public final static Property specifyDateOpt = new Property(15, String.class, "specifyDateOpt", false, "SPWCIFYDATEOPT");
        public final static Property specifyDateValue = new Property(16, String.class, "specifyDateValue", false, "SPECIFYDATEVALUE");
        public final static Property acceptAdjust = new Property(17, Integer.class, "acceptAdjust", false, "ACCEPTADJUST");
        /**
         * Mixed-case column names such as dateRemark, promotionType, ruleId and promotionName must
         * match the quoted names in createTable exactly.
         */
        public final static Property dateRemark = new Property(18, String.class, "dateRemark", false, "dateRemark");
        public final static Property promotionNo = new Property(19, String.class, "promotionNo", false, "PROMOTION_NO");
        public final static Property promotionPriceType = new Property(20, Integer.class, "promotionPriceType", false, "PROMOTIONPRICETYPE");
        public final static Property promotionType = new Property(21, Integer.class, "promotionType", false, "promotionType");
        public final static Property ruleId = new Property(22, Integer.class, "ruleId", false, "ruleId");
        public final static Property promotionName = new Property(23, String.class, "promotionName", false, "promotionName");
    }


    public SalePromotionDetailDao(DaoConfig config) {
        super(config);
    }

    public SalePromotionDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can run repeatedly without error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes the positions readEntity reads (offset + 0 through offset + 23)
        // and bindValues binds (1 through 24). Because ID is AUTOINCREMENT, a NULL id on insert
        // receives a new row id.
        db.execSQL("CREATE TABLE " + constraint + "'T_SALE_PROMOTION_DETAIL' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," +
                "'SERID' INTEGER ," +
                "'CID' INTEGER ," +
                "'BILLID' INTEGER ," +
                "'BILLNO' TEXT ," +
                "'DETAIL_ATTACHMENT_NUM' INTEGER ," +
                "'PROMOTION_SEQ' INTEGER ," +
                "'PROMOTION_ID' INTEGER ," +
                "'IS_PROMOTION' INTEGER ," +
                "'PROMOTION_GOODS_ID' INTEGER ," +
                "'IS_PRESENT' INTEGER ," +
                "'PRESENT_GOODS_ID' INTEGER ," +
                "'IS_COSTCONTRACT' INTEGER ," +
                "'COSTCONTRACT_ID' INTEGER ," +
                "'COSTCONTRACT_DETAIL_ID' INTEGER ," +
                "'SPWCIFYDATEOPT' TEXT ," +
                "'SPECIFYDATEVALUE' TEXT ," +
                "'ACCEPTADJUST' INTEGER ," +
                "'dateRemark' TEXT ," +
                "'PROMOTION_NO' TEXT ," +
                "'PROMOTIONPRICETYPE' INTEGER," +
                "'promotionType' INTEGER," +
                "'ruleId' INTEGER," +
                "'promotionName' TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SALE_PROMOTION_DETAIL'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SalePromotionDetail entity) {
        // Clearing comes first because the statement may be reused across entities. Without it,
        // any slot skipped below for a null field would keep the previous entity's value.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so the AUTOINCREMENT key assigns a fresh id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        if (entity.getSerId() != null) {
            stmt.bindLong(2, entity.getSerId());
        }

        if (entity.getCid() != null) {
            stmt.bindLong(3, entity.getCid());
        }

        if (entity.getBillId() != null) {
            stmt.bindLong(4, entity.getBillId());
        }

        if (entity.getBillNo() != null) {
            stmt.bindString(5, entity.getBillNo());
        }

        if (entity.getDetailAttachmentNum() != null) {
            stmt.bindLong(6, entity.getDetailAttachmentNum());
        }

        if (entity.getPromotionSeq() != null) {
            stmt.bindLong(7, entity.getPromotionSeq());
        }

        if (entity.getPromotionId() != null) {
            stmt.bindLong(8, entity.getPromotionId());
        }

        if (entity.getIsPromotion() != null) {
            stmt.bindLong(9, entity.getIsPromotion());
        }

        if (entity.getPromotionGoodsId() != null) {
            stmt.bindLong(10, entity.getPromotionGoodsId());
        }

        if (entity.getIsPresent() != null) {
            stmt.bindLong(11, entity.getIsPresent());
        }

        if (entity.getPresentGoodsId() != null) {
            stmt.bindLong(12, entity.getPresentGoodsId());
        }

        if (entity.getIsCostcontract() != null) {
            stmt.bindLong(13, entity.getIsCostcontract());
        }

        if (entity.getCostcontractId() != null) {
            stmt.bindLong(14, entity.getCostcontractId());
        }

        if (entity.getCostcontractDetailId() != null) {
            stmt.bindLong(15, entity.getCostcontractDetailId());
        }

        // Binding jumps from slot 15 to slot 19. Slots 16 to 18 (SPWCIFYDATEOPT, SPECIFYDATEVALUE,
        // ACCEPTADJUST) get no value from this method and stay NULL after clearBindings.
        if (entity.getDateRemark() != null) {
            stmt.bindString(19, entity.getDateRemark());
        }

        if (entity.getPromotionNo() != null) {
            stmt.bindString(20, entity.getPromotionNo());
        }

        if (entity.getPromotionPriceType() != null) {
            stmt.bindLong(21, entity.getPromotionPriceType());
        }

        if (entity.getPromotionType() != null) {
            stmt.bindLong(22, entity.getPromotionType());
        }

        if (entity.getRuleId() != null) {
            stmt.bindLong(23, entity.getRuleId());
        }

        if (entity.getPromotionName() != null) {
            stmt.bindString(24, entity.getPromotionName());
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0, and a NULL id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SalePromotionDetail readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset. Only the id column is null-checked;
        // the other numeric columns go straight through getLong or getInt.
        SalePromotionDetail entity = new SalePromotionDetail();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerId(cursor.getLong(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
        entity.setBillId(cursor.getLong(offset + 3));
        entity.setBillNo(cursor.getString(offset + 4));
        entity.setDetailAttachmentNum(cursor.getLong(offset + 5));
        entity.setPromotionSeq(cursor.getLong(offset + 6));
        entity.setPromotionId(cursor.getLong(offset + 7));
        entity.setIsPromotion(cursor.getInt(offset + 8));
        entity.setPromotionGoodsId(cursor.getLong(offset + 9));
        entity.setIsPresent(cursor.getInt(offset + 10));
        entity.setPresentGoodsId(cursor.getLong(offset + 11));
        entity.setIsCostcontract(cursor.getInt(offset + 12));
        entity.setCostcontractId(cursor.getLong(offset + 13));
        entity.setCostcontractDetailId(cursor.getLong(offset + 14));

        // Offsets 15 to 17 are not read, so specifyDateOpt, specifyDateValue and acceptAdjust keep
        // whatever a freshly constructed entity holds.
        entity.setDateRemark(cursor.getString(offset + 18));
        entity.setPromotionNo(cursor.getString(offset + 19));
        entity.setPromotionPriceType(cursor.getInt(offset + 20));
        // isPresent must be read before this check. A gift row (isPresent 1) always ends with a
        // null price type. Any other row stored with 0 becomes 2; for example, isPresent 0 with
        // stored PROMOTIONPRICETYPE 0 reads back as 2, while a stored 1 stays 1. The same rule
        // appears in the other readEntity.
        if(entity.getIsPresent() != null && entity.getIsPresent() == 1){
            //如果是赠品，活动中的单价作废
            entity.setPromotionPriceType(null);
        }else{
            //老数据无效，当作2处理
            if(entity.getPromotionPriceType() == null || entity.getPromotionPriceType() == 0){
                entity.setPromotionPriceType(2);
            }
        }
        // The remaining columns do not take part in the price-type rule, so reading them after it
        // does not change the result.
        entity.setPromotionType(cursor.getInt(offset + 21));
        entity.setRuleId(cursor.getInt(offset + 22));
        entity.setPromotionName(cursor.getString(offset + 23));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SalePromotionDetail entity, int offset) {
        // Applies the same mapping as the factory readEntity but fills an existing entity, as
        // greenDAO's refresh does. The price-type rule below is duplicated and must be kept in
        // step with the other method.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSerId(cursor.getLong(offset + 1));
        entity.setCid(cursor.getLong(offset + 2));
        entity.setBillId(cursor.getLong(offset + 3));
        entity.setBillNo(cursor.getString(offset + 4));
        entity.setDetailAttachmentNum(cursor.getLong(offset + 5));
        entity.setPromotionSeq(cursor.getLong(offset + 6));
        entity.setPromotionId(cursor.getLong(offset + 7));
        entity.setIsPromotion(cursor.getInt(offset + 8));
        entity.setPromotionGoodsId(cursor.getLong(offset + 9));
        entity.setIsPresent(cursor.getInt(offset + 10));
        entity.setPresentGoodsId(cursor.getLong(offset + 11));
        entity.setIsCostcontract(cursor.getInt(offset + 12));
        entity.setCostcontractId(cursor.getLong(offset + 13));
        entity.setCostcontractDetailId(cursor.getLong(offset + 14));

        entity.setDateRemark(cursor.getString(offset + 18));
        entity.setPromotionNo(cursor.getString(offset + 19));
        entity.setPromotionPriceType(cursor.getInt(offset + 20));
        if(entity.getIsPresent() != null && entity.getIsPresent() == 1){
            //如果是赠品，活动中的单价作废
            entity.setPromotionPriceType(null);
        }else{
            //老数据无效，当作2处理
            if(entity.getPromotionPriceType() == null || entity.getPromotionPriceType() == 0){
                entity.setPromotionPriceType(2);
            }
        }
        entity.setPromotionType(cursor.getInt(offset + 21));
        entity.setRuleId(cursor.getInt(offset + 22));
        entity.setPromotionName(cursor.getString(offset + 23));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(SalePromotionDetail entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so later update and delete calls
        // can find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(SalePromotionDetail entity) {
        // A null entity yields a null key instead of throwing.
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
        // Returning true lets greenDAO's update and refresh operate on this entity type.
        return true;
    }

    /**
     * Returns every row whose COSTCONTRACT_DETAIL_ID equals the argument, or an empty list. The
     * argument is bound as text through String.valueOf, so null becomes the string "null".
     */
    public List<SalePromotionDetail> getByCostcontractDetailId(Long costcontractDetailId) {
        List<SalePromotionDetail> result = new ArrayList<SalePromotionDetail>();
        String sql = "select * from T_SALE_PROMOTION_DETAIL where COSTCONTRACT_DETAIL_ID = ?";
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(costcontractDetailId)});
            if (cursor.getCount() == 0) {
                return result;
            }
            int i = 0;
            int count = cursor.getCount();
            // The loop stops after count rows or when the cursor runs out, whichever comes first.
            // Reading at offset 0 works because select * returns the columns in table order.
            while (i < count && cursor.moveToNext()) {
                SalePromotionDetail entity = readEntity(cursor, 0);
                result.add(entity);
                i++;
            }
            return result;
        } finally {
            // The finally block closes the cursor on every path, including the early empty return.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Same pattern as getByCostcontractDetailId, matching DETAIL_ATTACHMENT_NUM instead; returns
     * an empty list when nothing matches.
     */
    public List<SalePromotionDetail> getByDetailAttachmentNum(Long detailAttachmentNum) {
        List<SalePromotionDetail> result = new ArrayList<SalePromotionDetail>();
        String sql = "select * from T_SALE_PROMOTION_DETAIL where DETAIL_ATTACHMENT_NUM = ?";
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(detailAttachmentNum)});
            if (cursor.getCount() == 0) {
                return result;
            }
            int i = 0;
            int count = cursor.getCount();
            while (i < count && cursor.moveToNext()) {
                SalePromotionDetail entity = readEntity(cursor, 0);
                result.add(entity);
                i++;
            }
            return result;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Finds a row matching both the attachment number and the bill number. If several match, only
     * the first in cursor order is returned. No match, or any exception (logged under TAG), gives
     * null.
     */
    public SalePromotionDetail getByDetailAttachmentNumAndNo(String billNo, Long detailAttachmentNum) {
        String sql = "select * from T_SALE_PROMOTION_DETAIL where DETAIL_ATTACHMENT_NUM = ? and BILLNO = ?";
        Cursor cursor = null;
        try {
            // The arguments must follow the placeholder order: attachment number first, then
            // billNo.
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(detailAttachmentNum), billNo});

            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                return readEntity(cursor, 0);
            } else {
                return null;
            }
        }catch (Exception e){
            Log.e(TAG, "error = " + e.getMessage());
            return null;
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 获取 活动分录
     * */
    public SalePromotionDetail getSalePromotionDetail(Long promotionType) {
        // The argument is bound to the id column, so this returns the row with that primary key,
        // or null when none exists. The order by and LIMIT 1 keep the result to a single row.
        SalePromotionDetail entity = null;
        String sql = "select * from T_SALE_PROMOTION_DETAIL where id = ? order by id  DESC LIMIT 1";
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(promotionType)});
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            entity = readEntity(cursor, 0);
            return entity;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 获取最大的活动序号
     * */
    public Long getMaxPromotionSeq() {
        // Returns the highest PROMOTION_SEQ value stored, read from the single aggregate column at
        // index 0.
        String sql = "select max(PROMOTION_SEQ) from T_SALE_PROMOTION_DETAIL";
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() == 0) {
                return 0L;
            }
            cursor.moveToFirst();
            Long entity = cursor.getLong(0);
            return entity;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 获取最大的活动附件号
     * */
    public Long getMaxDetailAttachmentNum() {
        // Same as getMaxPromotionSeq, applied to DETAIL_ATTACHMENT_NUM.
        String sql = "select max(DETAIL_ATTACHMENT_NUM) from T_SALE_PROMOTION_DETAIL";
        SQLiteDatabase db = getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() == 0) {
                return 0L;
            }
            cursor.moveToFirst();
            Long entity = cursor.getLong(0);
            return entity;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 更新活动分录
     * @param salePromotionDetail 活动分录
     * @return 成功失败
     */
    public boolean updateSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
        // Returns false without touching the database when the entity or its id is null.
        if (salePromotionDetail == null || salePromotionDetail.getId() == null) {
            return false;
        }

        // Loading first confirms a row with this id exists, so a missing row returns false rather
        // than an update that changes nothing.
        SalePromotionDetail old = load(salePromotionDetail.getId());
        if (old == null) {
            return false;
        }
        update(salePromotionDetail);
        return true;
    }

    /**
     * 添加活动分录
     * @param salePromotionDetail 活动分录
     * @return 成功失败
     */
    public boolean addSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
        if (salePromotionDetail == null) {
            return false;
        }
        // insert writes the row and, through updateKeyAfterInsert, stores the new row id on the
        // entity. True is returned once insert completes.
        insert(salePromotionDetail);
        return true;
    }

    /**
     * 删除活动分录
     * @param id 活动分录id
     * @return 成功失败
     */
    public boolean deleteSalePromotionDetail(Long id) {

        if (id == null) {
            return false;
        }
        // deleteByKey runs whether or not a row with this id exists, so true only means the id was
        // non-null.
        deleteByKey(id);
        return true;
    }

    /**
     * 根据活动附件号删除一条活动以及赠品
     * 返回被删除的活动线的活动附件号
     */
    public List<Long> deleteByDetailAttachmentNum(Long detailAttachmentNum) {

        // Returns null for a null argument, or when the number of rows with this attachment number
        // is anything other than exactly one. Otherwise returns the attachment numbers of the rows
        // it deleted.
        if (detailAttachmentNum == null) {
            return null;
        }
        List<SalePromotionDetail> resultList = queryRaw("where DETAIL_ATTACHMENT_NUM = ?",
                detailAttachmentNum.toString());
        if (resultList == null || resultList.size() != 1) {
            return null;
        }

        List<Long> results = new ArrayList<Long>();
        // A row not marked as cost contract (isCostcontract null or not 1) is deleted together
        // with every row sharing its PROMOTION_SEQ, in ascending id order. Example: rows id 7 (seq
        // 3, attachment 10) and id 8 (seq 3, attachment 11); calling with 10 deletes both and
        // returns [10, 11]. A cost contract row is deleted alone, and only its own attachment
        // number is returned.
        if (resultList.get(0) == null || resultList.get(0).getIsCostcontract() == null
                || resultList.get(0).getIsCostcontract() != 1) {
            List<SalePromotionDetail> deleteList = queryRaw("where PROMOTION_SEQ = ?  " +
                    "order by id asc", resultList.get(0).getPromotionSeq().toString());
            for (int i = 0; i < deleteList.size(); i++) {
                deleteByKey(deleteList.get(i).getId());
                results.add(deleteList.get(i).getDetailAttachmentNum());
            }
        } else {
            deleteByKey(resultList.get(0).getId());
            results.add(resultList.get(0).getDetailAttachmentNum());
        }


        return results;
    }

    public void deleteSalePromotionDetailByBillNo(String billNo) {
        SQLiteDatabase db = this.getDatabase();
        // Deletes all rows for the bill in one SQL statement, with billNo bound as a parameter and
        // no entities loaded through the DAO.
        db.execSQL("delete from " + TABLENAME + " where BILLNO=?", new String[]{billNo});
    }

    public void deleteSalePromotionDetailByBillId(String mId) {
        SQLiteDatabase db = this.getDatabase();
        // Same as the bill-number delete but matches BILLID; the id arrives as a string and is
        // bound as text.
        db.execSQL("delete from " + TABLENAME + " where BILLID=?", new String[]{mId});
    }

}
