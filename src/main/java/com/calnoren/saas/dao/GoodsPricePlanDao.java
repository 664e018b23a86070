/*
 * Maps GoodsPricePlan entities to the T_DOC_GOODS_PRICEPLAN table, where each row links a goods id
 * to a price plan id with three prices, a cid and a text update time. bindValues writes fields to
 * slots at ordinal + 1 and skips nulls, while the readEntity methods read positions at offset +
 * ordinal. The four id columns are read without null checks. Each price is turned back into null
 * when it equals Constants.DOUBLE_DEFAULT_VALUE. loadByGoodsIdAndPlanId adds a lookup of the first
 * row matching a goods id and a plan id.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.GoodsPricePlan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * 商品价格方案关系
 * DAO for table "T_DOC_GOODS_PRICEPLAN".
 */
public class GoodsPricePlanDao extends AbstractDao<GoodsPricePlan, Long> {

    public static final String TABLENAME = "T_DOC_GOODS_PRICEPLAN";

    /**
     * Properties of entity GoodsPricePlan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the cursor position and, plus one, the bind slot; they must match the
         * column order in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property cid = new Property(1, Long.class, "cid", false, "CID");
        public final static Property goodsId = new Property(2, Long.class, "goodsId", false, "GOODSID");
        public final static Property pricePlanId = new Property(3, Long.class, "pricePlanId", false, "PRICEPLANID");
        public final static Property basePlanPrice = new Property(4, Double.class, "basePlanPrice", false, "BASEPLANPRICE");
        public final static Property pkgPlanPrice = new Property(5, Double.class, "pkgPlanPrice", false, "PKGPLANPRICE");
        public final static Property updateTime = new Property(6, String.class, "updateTime", false, "UPDATETIME");
        public final static Property midPlanPrice = new Property(7, Double.class, "midPlanPrice", false, "MIDPLANPRICE");
    }


    public GoodsPricePlanDao(DaoConfig config) {
        super(config);
    }

    public GoodsPricePlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite gives the NUMERIC(14,4) price columns numeric affinity only and enforces no
        // precision or scale. The updateTime column is spelled in lower case, and SQLite matches
        // column names without regard to case, so it is the UPDATETIME column named in Properties.
        db.execSQL("CREATE TABLE " + constraint + "'T_DOC_GOODS_PRICEPLAN' (" + //
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "'CID' INTEGER ," + // 1: cid
                "'GOODSID' INTEGER ," + // 2: goodsId
                "'PRICEPLANID' INTEGER," + // 3: pricePlanId
                "'BASEPLANPRICE' NUMERIC(14,4)," + // 4: basePlanPrice
                "'PKGPLANPRICE' NUMERIC(14,4),"                +//5:pkgPlanPrice
                "'updateTime' TEXT,"  + //6: updateTime
                "'MIDPLANPRICE' NUMERIC(14,4));"); //7: midPlanPrice
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_DOC_GOODS_PRICEPLAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GoodsPricePlan entity) {
        // Clears the previous entity's values so that each null field below stays NULL in the row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null ID is left unbound so that AUTOINCREMENT assigns a new key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(2, cid);
        }

        Long goodsId = entity.getGoodsId();
        if (goodsId != null) {
            stmt.bindLong(3, goodsId);
        }

        Long pricePlanId = entity.getPricePlanId();
        if (pricePlanId != null) {
            stmt.bindLong(4, pricePlanId);
        }

        Double basePlanPrice = entity.getBasePlanPrice();
        if (basePlanPrice != null) {
            // Prices bind as doubles; a null price is stored as NULL, not as the default-value
            // marker.
            stmt.bindDouble(5, basePlanPrice);
        }

        Double pkgPlanPrice =entity.getPkgPlanPrice();
        if (pkgPlanPrice!=null){
            stmt.bindDouble(6,pkgPlanPrice);
        }

        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
        Double midPlanPrice=entity.getMidPlanPrice();
        if (midPlanPrice!=null){
            stmt.bindDouble(8,midPlanPrice);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ID sits at offset + 0; a NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GoodsPricePlan readEntity(Cursor cursor, int offset) {
        GoodsPricePlan entity = new GoodsPricePlan();
        // getLong yields a primitive, so the four id fields always receive a number here, never
        // null, even where bindValues left the column NULL.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setGoodsId(cursor.getLong(offset + 2));
        entity.setPricePlanId(cursor.getLong(offset + 3));
        // Each price is read once to compare it with Constants.DOUBLE_DEFAULT_VALUE and again to
        // store it. A match becomes null, so that value can never come back as a real price.
        entity.setBasePlanPrice(cursor.getDouble(offset + 4) == Constants.DOUBLE_DEFAULT_VALUE ? null : cursor.getDouble(offset + 4));
        entity.setPkgPlanPrice(cursor.getDouble(offset + 5) == Constants.DOUBLE_DEFAULT_VALUE ? null : cursor.getDouble(offset + 5));
        entity.setUpdateTime(cursor.getString(offset + 6));
        entity.setMidPlanPrice(cursor.getDouble(offset + 7) == Constants.DOUBLE_DEFAULT_VALUE ? null : cursor.getDouble(offset + 7));
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GoodsPricePlan entity, int offset) {
        // Same mapping as the readEntity above, into an existing entity; a change must be made in
        // both.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCid(cursor.getLong(offset + 1));
        entity.setGoodsId(cursor.getLong(offset + 2));
        entity.setPricePlanId(cursor.getLong(offset + 3));
        entity.setBasePlanPrice(cursor.getDouble(offset + 4) == Constants.DOUBLE_DEFAULT_VALUE ? null : cursor.getDouble(offset + 4));
        entity.setPkgPlanPrice(cursor.getDouble(offset + 5) == Constants.DOUBLE_DEFAULT_VALUE ? null : cursor.getDouble(offset + 5));
        entity.setUpdateTime(cursor.getString(offset + 6));
        entity.setMidPlanPrice(cursor.getDouble(offset + 7) == Constants.DOUBLE_DEFAULT_VALUE ? null : cursor.getDouble(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GoodsPricePlan entity, long rowId) {
        // The row id is set on the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GoodsPricePlan entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true makes the base class treat these entities as updateable.
        return true;
    }

    public GoodsPricePlan loadByGoodsIdAndPlanId(Long goodsId, Long planId){
        // queryRaw appends this clause to the select-all statement. goodsId and pricePlanId match
        // the GOODSID and PRICEPLANID columns because SQLite ignores case in column names. With no
        // ORDER BY, which of several matching rows comes first is not fixed.
        List<GoodsPricePlan> list = queryRaw(" where goodsId = ? and pricePlanId = ?",String.valueOf(goodsId), String.valueOf(planId));
        // Returns the first match, or null when there is none. A null argument becomes the text
        // "null", which no INTEGER column value equals, so that case also returns null.
        if (list!= null && list.size()>0) {
            return list.get(0);
        }
        return null;
    }

}
