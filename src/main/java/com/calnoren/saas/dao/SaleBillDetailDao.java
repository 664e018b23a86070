/*
 * Maps sale-bill line items to the T_SALEBILLDETAIL SQLite table through greenDAO and adds
 * hand-written queries over those rows. Several things describe one column layout and have to
 * change together: the Properties ordinals, the column order in createTable, the 1-based positions
 * in bindValues and the offsets in readEntity. Most queries link lines to T_SALEBILL by local bill
 * id (LBILLID to lid) to pick lines of draft or audited bills. Some also join goods rows from
 * T_DOC_GOODS to attach unit factors before summing quantities in base units. getTotalQuantity
 * turns a list of lines into per-unit display text, and getDataCheckEntities with
 * getInspectDetails dumps rows as JSON. Each cursor opened here is closed by the method that
 * opened it, except the one getCursorByBillType returns, which its callers close.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.GoodsRemark;
import com.calnoren.saas.pojo.server.SaleBillDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleBillDetailDao extends AbstractDao<SaleBillDetail, Long> {
    private static final String TAG = "SaleBillDetailDao";
    /**
     * Used by createTable and dropTable; several raw queries below spell the same table name
     * literally, so renaming the table means changing them too.
     */
    public static final String TABLENAME = "T_SALEBILLDETAIL";

    /**
     * Rows per page for loadByPage; it is public and not final, so any caller can change the page
     * size for every later call.
     */
    public static int PAGESIZE = 15;

    /**
     * Properties of entity SaleBillDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * LId is the only key column (the true flag) and holds the local row id; Id is a separate
         * plain column.
         */
        public final static Property LId = new Property(0, Long.class, "lid", true, "LID");
        public final static Property LbillId = new Property(1, Long.class, "lbillId", false, "LBILLID");
        public final static Property Id = new Property(2, Long.class, "id", false, "ID");
        /**
         * The entity's billNo is stored in the BILLID column, which is why getLatestPD joins
         * T_SALEBILL.BILLNO to BILLID and the detail lookups filter on billId with a bill number.
         */
        public final static Property billNo = new Property(3, String.class, "billNo", false, "BILLID");
        public final static Property inoutFlag = new Property(4, Integer.class, "inoutFlag", false, "INOUTFLAG");
        public final static Property seq = new Property(5, Integer.class, "seq", false, "SEQ");
        public final static Property warehouseId = new Property(6, Long.class, "warehouseId", false, "WAREHOUSEID");
        public final static Property goodsId = new Property(7, Long.class, "goodsId", false, "GOODSID");
        public final static Property goodsName = new Property(8, String.class, "goodsName", false, "GOODSNAME");
        public final static Property barcode = new Property(9, String.class, "barcode", false, "BARCODE");
        public final static Property batchNo = new Property(10, String.class, "batchNo", false, "BATCHNO");
        public final static Property currUnitName = new Property(11, String.class, "currUnitName", false, "CURRUNITNAME");
        public final static Property currUnitFactor = new Property(12, Integer.class, "currUnitFactor", false, "CURRUNITFACTOR");
        /**
         * Entity quantities are written to and read from QUANTITYNEW (ordinal 25); bindValues
         * leaves this QUANTITY column, CURRUNITFACTOR and UNITFACTOR unbound, so new rows hold
         * NULL in them.
         */
        public final static Property quantity = new Property(13, Long.class, "quantity", false, "QUANTITY");
        public final static Property origPrice = new Property(14, Double.class, "origPrice", false, "ORIGPRICE");
        public final static Property realPrice = new Property(15, Double.class, "realPrice", false, "REALPRICE");
        public final static Property costPrice = new Property(16, Double.class, "costPrice", false, "COSTPRICE");
        public final static Property subAmount = new Property(17, Double.class, "subAmount", false, "SUBAMOUNT");
        public final static Property discount = new Property(18, Integer.class, "discount", false, "DISCOUNT");
        public final static Property pkgUnitName = new Property(19, String.class, "pkgUnitName", false, "PKGUNITNAME");
        public final static Property baseUnitName = new Property(20, String.class, "baseUnitName", false, "BASEUNITNAME");
        public final static Property REMARK = new Property(21, String.class, "remark", false, "REMARK");
        public final static Property UNITFACTOR = new Property(22, Integer.class, "unitFactor", false, "UNITFACTOR");
        public final static Property baseBarcode = new Property(23, Integer.class, "baseBarcode", false, "BASEBARCODE");
        public final static Property pkgBarcode = new Property(24, Integer.class, "pkgBarcode", false, "PKGBARCODE");
        public final static Property quantityNew = new Property(25, Double.class, "quantityNew", false, "QUANTITYNEW");
        public final static Property UNITFACTORNEW = new Property(26, Double.class, "unitFactorNew", false, "UNITFACTORNEW");
        public final static Property currUnitFactorNew = new Property(27, Double.class, "currUnitFactorNew", false, "CURRUNITFACTORNEW");
        public final static Property currUnitFactorName = new Property(28, String.class, "currUnitFactorName", false, "CURRUNITFACTORNAME");
        public final static Property productionDate = new Property(29, String.class, "productionDate", false, "PRODUCTIONDATE");
        public final static Property productionDateState = new Property(30, Integer.class, "productionDateState", false,
                "PRODUCTIONDATESTATE");
        public final static Property isBack = new Property(31, Integer.class, "isBack", false, "ISBACK");
        public final static Property goodState = new Property(32, Integer.class, "goodState", false, "GOODSTATE");
        public final static Property currUnitId = new Property(33, String.class, "currUnitId", false, "CURRUNITID");

        public final static Property goodsTasteDetail = new Property(34, String.class, "goodsTasteDetail", false, "GOODSTASTEDETAIL");
        public final static Property preOrderBillId = new Property(35, Long.class, "preOrderBillId", false, "PREORDERBILLID");
        public final static Property preOrderBillNo = new Property(36, String.class, "preOrderBillNo", false, "PREORDERBILLNO");
        /**
         * Ordinals 41 and 42 are listed before 37 to 40 here, but each still matches its column's
         * position in createTable, which is all greenDAO relies on.
         */
        public final static Property detailAttachmentNum = new Property(41, String.class, "detailAttachmentNum", false, "DETAIL_ATTACHMENT_NUM");
        public final static Property preOrderBillDetailId = new Property(42, Long.class, "preOrderBillDetailId", false, "PREORDERBILL_DETAILID");
        public final static Property dateRemark = new Property(37, String.class, "dateRemark", false, "DATEREMARK");
        /**
         * The column is spelled SPWCIFYDATEOPT both here and in createTable; any raw SQL naming it
         * must use that spelling.
         */
        public final static Property specifyDateOpt = new Property(38, String.class, "specifyDateOpt", false, "SPWCIFYDATEOPT");
        public final static Property specifyDateValue = new Property(39, String.class, "specifyDateValue", false, "SPECIFYDATEVALUE");
        public final static Property acceptAdjust = new Property(40, Integer.class, "acceptAdjust", false, "ACCEPTADJUST");
        /**
         * From here on the column names are lower or mixed case, the same as createTable declares
         * them.
         */
        public final static Property productionDateSource = new Property(43, Integer.class, "productionDateSource", false, "productionDateSource");
        public final static Property parentId = new Property(44, Integer.class, "parentId", false, "parentId");
        public final static Property guidePrice = new Property(45, Double.class, "guidePrice", false, "guidePrice");
        public final static Property priceDiscountRate = new Property(46, Double.class, "priceDiscountRate", false, "priceDiscountRate");
        public final static Property source = new Property(47, String.class, "source", false, "source");
        public final static Property sourceId = new Property(48, String.class, "sourceId", false, "sourceId");

    }

    /**
     * Both constructors only hand the config (and, in the second, the owning DaoSession) to
     * AbstractDao, which sets up the table's statements from it.
     */
    public SaleBillDetailDao(DaoConfig config) {
        super(config);
    }

    public SaleBillDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so the call does nothing when the table already exists;
        // without it a second call fails with a SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here defines the layout: LID is position 0 and sourceId position 48.
        // readEntity reads by these positions, so a new column belongs at the end and must be
        // added to Properties, bindValues (position plus one) and readEntity together. LID is an
        // autoincrement primary key that SQLite fills on insert.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" + //
                "'LID' INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: lid
                "'LBILLID' INTEGER ," + // 1: lbillId
                "'ID' INTEGER ," + // 2: id
                "'BILLID' TEXT ," + // 3: billNo
                "'INOUTFLAG' INTEGER ," + // 4: inoutFlag
                "'SEQ' INTEGER ," + // 5: seq
                "'WAREHOUSEID' INTEGER ," + // 6: warehouseId
                "'GOODSID' INTEGER ," + // 7: goodsId
                "'GOODSNAME' TEXT ," + // 8: goodsName
                "'BARCODE' TEXT ," + // 9: barcode
                "'BATCHNO' TEXT ," + // 10: batchNo
                "'CURRUNITNAME' TEXT ," + // 11: currUnitName
                "'CURRUNITFACTOR' INTEGER ," + // 12: currUnitFactor
                "'QUANTITY' INTEGER ," + // 13: quantity
                "'ORIGPRICE' NUMERIC(10,2) ," + // 14: origPrice
                "'REALPRICE' NUMERIC(10,2) ," + // 15: realPrice
                "'COSTPRICE' NUMERIC(10,2) ," + // 16: costPrice
                "'SUBAMOUNT' NUMERIC(10,2) ," + // 17: subAmount
                "'DISCOUNT' INTEGER ," + // 18: discount
                "'PKGUNITNAME' TEXT ," + // 19: pkgUnitName
                "'BASEUNITNAME'  ," + // 20: baseUnitName
                "'REMARK' TEXT ," + // 21: remark
                "'UNITFACTOR' INTEGER ," + // 22: unitFactor
                "'BASEBARCODE' TEXT ," + // 23: baseBarcode
                "'PKGBARCODE' TEXT," + // 24: pkgBarcode
                "'QUANTITYNEW' NUMERIC(24,4)," + // 25: quantityNew
                "'UNITFACTORNEW' NUMERIC(24,4)," + // 26: unitFactorNew
                "'CURRUNITFACTORNEW' NUMERIC(24,4)," + // 27: currUnitFactorNew
                "'CURRUNITFACTORNAME' TEXT," + // 28: currUnitFactorName
                "'PRODUCTIONDATE' TEXT," + // 29: productionDate
                "'PRODUCTIONDATESTATE' INTEGER," + // 30: productionDateState
                "'ISBACK' INTEGER," + // 31: isBack
                "'GOODSTATE' INTEGER," + // 32: goodState
                "'CURRUNITID' TEXT," + // 33: currUnitId
                " 'GOODSTASTEDETAIL' TEXT," + // 34: goodsTasteDetail
                " 'PREORDERBILLID' INTEGER ," + //: preOrderBillId
                "'PREORDERBILLNO' TEXT ," + //: preOrderBillNo
                "'DATEREMARK' TEXT ," + //: dateRemark
                "'SPWCIFYDATEOPT' TEXT ," + //: specifyDateOpt
                "'SPECIFYDATEVALUE' TEXT ," + //: specifyDateValue
                "'ACCEPTADJUST' INTEGER ," + //: acceptAdjust
                "'DETAIL_ATTACHMENT_NUM' INTEGER ," + //: detailAttachmentNum
                "'PREORDERBILL_DETAILID' INTEGER ," + //: preOrderBillDetailId
                "'productionDateSource' INTEGER ," + //: productionDateSource
                "'parentId' INTEGER ," + //: parentId
                "'guidePrice' NUMERIC(10,4) ," + //: guidePrice
                "'priceDiscountRate' NUMERIC(4,4)," +//: priceDiscountRate
                " 'source' TEXT," + //: source
                " 'sourceId' TEXT " + //:sourceId
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SaleBillDetail entity) {
        // Clears the values from the previous use of this statement, which greenDAO reuses; any
        // position not bound below is then written as NULL.
        stmt.clearBindings();

        // Binding positions are the Properties ordinal plus one: lid (ordinal 0) binds at 1 and
        // sourceId (ordinal 48) at 49. A null lid leaves the key unbound, so SQLite assigns one on
        // insert.
        Long lid = entity.getLid();
        if (lid != null) {
            stmt.bindLong(1, lid);
        }

        if (entity.getLbillId() != null) {
            stmt.bindLong(2, entity.getLbillId());
        }

        if (entity.getId() != null) {
            stmt.bindLong(3, entity.getId());
        }

        if (entity.getBillNo() != null) {
            stmt.bindString(4, entity.getBillNo());
        }

        if (entity.getInoutFlag() != null) {
            stmt.bindLong(5, entity.getInoutFlag());
        }

        if (entity.getSeq() != null) {
            stmt.bindLong(6, entity.getSeq());
        }

        if (entity.getWarehouseId() != null) {
            stmt.bindLong(7, entity.getWarehouseId());
        }

        if (entity.getGoodsId() != null) {
            stmt.bindLong(8, entity.getGoodsId());
        }

        if (entity.getGoodsName() != null) {
            stmt.bindString(9, entity.getGoodsName());
        }

        if (entity.getBarcode() != null) {
            stmt.bindString(10, entity.getBarcode());
        }

        if (entity.getBatchNo() != null) {
            stmt.bindString(11, entity.getBatchNo());
        }

        if (entity.getCurrUnitName() != null) {
            stmt.bindString(12, entity.getCurrUnitName());
        }

        // Positions 13 and 14 (CURRUNITFACTOR, QUANTITY) are skipped; the unit factor and quantity
        // are bound later to the NUMERIC(24,4) columns at 26 to 28.
        if (entity.getOrigPrice() != null) {
            stmt.bindDouble(15, entity.getOrigPrice());
        }

        if (entity.getRealPrice() != null) { // 小于0的value意味着数据库中值为null
            stmt.bindDouble(16, entity.getRealPrice());
        } else {
            // A null real price is stored as -1, which readEntity turns back into null and which
            // also nulls subAmount on read, so stored real prices are expected to be zero or more.
            stmt.bindDouble(16, -1);
        }

        if (entity.getCostPrice() != null) {
            stmt.bindDouble(17, entity.getCostPrice());
        }

        if (entity.getSubAmount() != null) {
            stmt.bindDouble(18, entity.getSubAmount());
        }

        if (entity.getDiscount() != null) {
            stmt.bindLong(19, entity.getDiscount());
        }

        if (entity.getPkgUnitName() != null) {
            stmt.bindString(20, entity.getPkgUnitName());
        }

        if (entity.getBaseUnitName() != null) {
            stmt.bindString(21, entity.getBaseUnitName());
        }

        if (entity.getRemark() != null) {
            stmt.bindString(22, entity.getRemark());
        }

        // Position 23 (UNITFACTOR) is not bound; both barcodes are bound as strings into the TEXT
        // columns at 24 and 25.
        if (entity.getBaseBarcode() != null) {
            stmt.bindString(24, entity.getBaseBarcode());
        }

        if (entity.getPkgBarcode() != null) {
            stmt.bindString(25, entity.getPkgBarcode());
        }

        // The entity's quantity goes to QUANTITYNEW, unitFactor to UNITFACTORNEW and
        // currUnitFactor to CURRUNITFACTORNEW, all as doubles so fractional values are kept;
        // readEntity reads the same three positions back.
        if (entity.getQuantity() != null) {
            stmt.bindDouble(26, entity.getQuantity());
        }

        if (entity.getUnitFactor() != null) {
            stmt.bindDouble(27, entity.getUnitFactor());
        }

        if (entity.getCurrUnitFactor() != null) {
            stmt.bindDouble(28, entity.getCurrUnitFactor());
        }

        if (entity.getCurrUnitFactorName() != null) {
            stmt.bindString(29, entity.getCurrUnitFactorName());
        }

        if (entity.getProductionDate() != null) {
            stmt.bindString(30, entity.getProductionDate());
        }

        if (entity.getProductionDateState() != null) {
            stmt.bindLong(31, entity.getProductionDateState());
        }

        if (entity.getIsBack() != null) {
            stmt.bindLong(32, entity.getIsBack());
        }

        if (entity.getGoodState() != null) {
            stmt.bindLong(33, entity.getGoodState());
        }

        if (entity.getCurrUnitId() != null) {
            stmt.bindString(34, entity.getCurrUnitId());
        }

        // The taste list is stored as a JSON string from Utils.objToJson; readEntity parses it
        // back with a List<GoodsTasteDetail> type token.
        if (entity.getGoodsTasteDetail() != null) {
            stmt.bindString(35, Utils.objToJson(entity.getGoodsTasteDetail()));
        }

        if (entity.getPreOrderBillId() != null) {
            stmt.bindLong(36, entity.getPreOrderBillId());
        }

        if (entity.getPreOrderBillNo() != null) {
            stmt.bindString(37, entity.getPreOrderBillNo());
        }

        // These two bind at 42 and 43 (ordinals 41 and 42) before positions 38 to 41 are bound;
        // the order of the bind calls does not matter, only the position numbers do.
        if (entity.getDetailAttachmentNum() != null) {
            stmt.bindLong(42, entity.getDetailAttachmentNum());
        }

        if (entity.getPreOrderBillDetailId() != null) {
            stmt.bindLong(43, entity.getPreOrderBillDetailId());
        }

        if (entity.getDateRemark() != null) {
            stmt.bindString(38, entity.getDateRemark());
        }

        if (entity.getSpecifyDateOpt() != null) {
            stmt.bindString(39, entity.getSpecifyDateOpt());
        }

        if (entity.getSpecifyDateValue() != null) {
            stmt.bindString(40, entity.getSpecifyDateValue());
        }

        if (entity.getAcceptAdjust() != null) {
            stmt.bindLong(41, entity.getAcceptAdjust());
        }

        // productionDateSource is read straight from the field and bound on every save; parentId
        // is bound only when it is set.
        stmt.bindLong(44, entity.productionDateSource);
        if(entity.getParentId() != null)stmt.bindLong(45, entity.getParentId());

        // Guide price and discount rate go to NUMERIC(10,4) and NUMERIC(4,4); readEntity treats a
        // stored 0 as unset for the guide price, and for the rate when there is no guide price.
        if (entity.getGuidePrice() != null) {
            stmt.bindDouble(46, entity.getGuidePrice());
        }

        if (entity.getPriceDiscountRate() != null) {
            stmt.bindDouble(47, entity.getPriceDiscountRate());
        }

        if (entity.getSource() != null) {
            stmt.bindString(48, entity.getSource());
        }

        if (entity.getSourceId() != null) {
            stmt.bindString(49, entity.getSourceId());
        }


    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the LID column at the row's offset; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ?
               null :
               cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SaleBillDetail readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and fills it through the three-argument readEntity, so all column
        // mapping lives in one place.
        SaleBillDetail entity = new SaleBillDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * @inheritdoc
     */
    @SuppressWarnings("unchecked")
    @Override
    public void readEntity(Cursor cursor, SaleBillDetail entity, int offset) {
        // Only lid keeps a NULL check. The other numeric columns go through getLong, getInt or
        // getDouble, whose primitive results are boxed, so those fields come back as numbers and
        // never null.
        entity.setLid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLbillId(cursor.getLong(offset + 1));
        entity.setId(cursor.getLong(offset + 2)); // id
        entity.setBillNo(cursor.getString(offset + 3)); // billNo
        entity.setInoutFlag(cursor.getInt(offset + 4)); // inoutFlag
        entity.setSeq(cursor.getInt(offset + 5)); // seq
        entity.setWarehouseId(cursor.getLong(offset + 6)); // warehouseId
        entity.setGoodsId(cursor.getLong(offset + 7)); // goodsId
        entity.setGoodsName(cursor.getString(offset + 8)); // goodsName
        entity.setBarcode(cursor.getString(offset + 9)); // barcode
        entity.setBatchNo(cursor.getString(offset + 10)); // batchNo
        entity.setCurrUnitName(cursor.getString(offset + 11)); // currUnitName
        // Offsets 12 and 13 are skipped here; quantity and unit factors come from offsets 25 to 27
        // further down.
        entity.setOrigPrice(cursor.getDouble(offset + 14)); // origPrice

        // getDouble returns a primitive, so realPrice is never null here; the check that matters
        // is < 0, which catches the -1 that bindValues writes for a null price. For example, a
        // stored -1 gives realPrice null and then subAmount null, while a stored 9.5 keeps both
        // values.
        Double realPrice = cursor.getDouble(offset + 15);
        if (realPrice == null || realPrice < 0) {
            entity.setRealPrice(null);
        } else {
            entity.setRealPrice(realPrice); // realPrice
        }

        entity.setCostPrice(cursor.getDouble(offset + 16)); // costPrice

        // subAmount follows realPrice: a line with no real price gets no subtotal, whatever
        // SUBAMOUNT holds.
        if (entity.getRealPrice() == null) {
            entity.setSubAmount(null);
        } else {
            entity.setSubAmount(cursor.getDouble(offset + 17)); // subAmount;
        }
        entity.setDiscount(cursor.getInt(offset + 18)); // discount
        entity.setPkgUnitName(cursor.getString(offset + 19)); // pkgUnitName
        entity.setBaseUnitName(cursor.getString(offset + 20)); // baseUnitName
        entity.setRemark(cursor.getString(offset + 21)); // remark
        // Offset 22 (UNITFACTOR) is skipped.
        entity.setBaseBarcode(cursor.getString(offset + 23)); // baseBarcode
        entity.setPkgBarcode(cursor.getString(offset + 24)); // pkgBarcode

        // Quantities and factors come from the NUMERIC(24,4) columns, matching where bindValues
        // writes them.
        entity.setQuantity(cursor.getDouble(offset + 25)); // quantityNew
        entity.setUnitFactor(cursor.getDouble(offset + 26)); // UNITFACTORNEW
        entity.setCurrUnitFactor(cursor.getDouble(offset + 27)); // currUnitFactorNew
        entity.setCurrUnitFactorName(cursor.getString(offset + 28)); // currUnitFactorName
        entity.setProductionDate(cursor.getString(offset + 29)); // productionDate
        entity.setProductionDateState(cursor.getInt(offset + 30)); // productionDateState
        entity.setIsBack(cursor.getInt(offset + 31)); // isBack
        entity.setGoodState((Integer) cursor.getInt(offset + 32)); // GOODSTATE
        entity.setCurrUnitId(cursor.getString(offset + 33)); // currUnitId

        // The anonymous TypeToken subclass keeps the generic List<GoodsTasteDetail> type for the
        // JSON parser; when Utils.jsonToObj returns null, the entity's taste list is left
        // untouched.
        Type superType = new TypeToken<List<GoodsTasteDetail>>(){}.getType();
        Object obj = Utils.jsonToObj(cursor.getString(offset + 34), superType);
        if(obj != null){
            List<GoodsTasteDetail> goodsTasteDetail = (List<GoodsTasteDetail>) obj;
            entity.setGoodsTasteDetail(goodsTasteDetail);
        }

        // Offsets 41 and 42 are read before 37 to 40; as in bindValues, only the offsets matter.
        entity.setPreOrderBillId(cursor.getLong(offset + 35)); // preOrderBillId
        entity.setPreOrderBillNo(cursor.getString(offset + 36)); // preOrderBillNo
        entity.setDetailAttachmentNum(cursor.getLong(offset + 41)); // detailAttachmentNum
        entity.setPreOrderBillDetailId(cursor.getLong(offset + 42)); // preOrderBillDetailId
        entity.setDateRemark(cursor.getString(offset + 37)); // dateRemark
        entity.setSpecifyDateOpt(cursor.getString(offset + 38)); // specifyDateOpt
        entity.setSpecifyDateValue(cursor.getString(offset + 39)); // specifyDateValue
        entity.setAcceptAdjust(cursor.getInt(offset + 40)); // acceptAdjust

        // productionDateSource is assigned to the field directly; parentId is read as a long from
        // offset 44.
        entity.productionDateSource = cursor.getInt(offset + 43);
        entity.setParentId(cursor.getLong(offset+44));

        // 指导价为0视为未设置；折扣率为0且无指导价时视为未设置
        entity.setGuidePrice(cursor.getDouble(offset + 45));
        // For example, a stored guide price of 0 becomes null, while 12.5 is kept.
        if(entity.getGuidePrice()!=null&&entity.getGuidePrice().doubleValue()==0){
            entity.setGuidePrice(null);
        }
        entity.setPriceDiscountRate(cursor.getDouble(offset + 46));

        // This runs after the guide price is settled because it depends on it: a rate of 0 with a
        // guide price stored as 0 (now null) becomes null, but a rate of 0 with a guide price of
        // 12.5 stays 0.0.
        if (entity.getPriceDiscountRate().doubleValue() == 0.0 && entity.getGuidePrice() == null) {
            entity.setPriceDiscountRate(null);
        }
        entity.setSource(cursor.getString(offset + 47));// source
        entity.setSourceId(cursor.getString(offset + 48));// sourceId
     }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(SaleBillDetail entity, long rowId) {
        // Stores the new SQLite row id as lid, so later update and delete calls on the same object
        // reach its row.
        entity.setLid(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(SaleBillDetail entity) {
        // Returns null for a null entity instead of throwing; otherwise it returns the lid.
        if (entity != null) {
            return entity.getLid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Lets greenDAO's update methods write changed entities back by lid.
        return true;
    }

    /**
     * 返回该客户已缓存的非草稿销售单中，备注为空或为记住的备注的商品明细
     *
     * @param type       销售单的类型
     * @param consumerId 销售单的客户id
     */
    public List<SaleBillDetail> getLastCachedSaleBill(int type, String consumerId) {
        // Remembered remarks come from the cached user; each one becomes a ? placeholder, so the
        // remark text is passed as a bound argument rather than written into the SQL.
        List<GoodsRemark> remarks = AppCache.getInstance()
                                            .getUser()
                                            .getGoodsRemarkInRemember();
        List<String> args = new ArrayList<String>();

        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Builds a comma-separated placeholder list: for two remarks, sb becomes "?,?" and args
        // begins with the two remark names.
        for (GoodsRemark remark : remarks) {
            sb.append("?");
            if (i < remarks.size() - 1) {
                sb.append(",");
            }

            args.add(remark.getName());
            i++;
        }

        StringBuffer where = new StringBuffer();
        // With remembered remarks, a line qualifies if its remark is null, empty or one of them;
        // without any, only null or empty remarks qualify. In both forms the subquery picks the
        // customer's bills that are not drafts, and rows come back newest lid first.
        if (sb.length() > 0) {
            where.append(
                    "where (remark is null or remark='' or "
                            + String.format(" remark in (%s)", sb.toString())
                            + ") and lbillId in "
                            + "(select lid from T_SALEBILL where type=?"
                            + " and consumerid=?"
                            + " and state!=?"
                            + " order by lid DESC) order by lid DESC");
        } else {
            where.append("where (remark is null or remark='') and lbillId in "
                    + "(select lid from T_SALEBILL where type=?"
                    + " and consumerid=?"
                    + " and state!=?"
                    + " order by lid DESC) order by lid DESC");
        }

        // These three values fill the last three placeholders (type, consumerid, state), so they
        // must be added after the remark names; the type bound is BillType.NORMAL's value.
        args.add(String.valueOf(Constants.BillType.NORMAL.getValue()));
        args.add(String.valueOf(consumerId));
        args.add(String.valueOf(Constants.BillState.DRAFT.getValue()));

        String[] selectionArgs = new String[args.size()];
        args.toArray(selectionArgs);
        // queryRaw appends this text to greenDAO's select over this table, so it has to begin with
        // a where clause.
        return queryRaw(where.toString(), selectionArgs);
    }

    /**
     * Returns the production date of the newest matching line (highest lid) for the goods, among
     * lines with goodState -1 on bills with state 2. It returns an empty string when nothing
     * matches or reading fails.
     */
    public String getLatestPD(final Long goodsId, int billType) {
        // Bills are joined to their lines by bill number (T_SALEBILL.BILLNO to the detail's
        // BILLID), not by local id.
        String sql = "select t2.* from T_SALEBILL t1 "
                .concat("left join T_SALEBILLDETAIL t2 ")
                .concat("on t1.").concat("BILLNO=t2.BILLID ");
        // For NORMAL and ORDER bills the bill number must contain XS or XD. The doubled % signs
        // are consecutive LIKE wildcards, because this string is never passed through a formatter.
        // Other bill types get no bill-number filter.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            sql = sql.concat("where goodsId=? and goodState=-1 and state=2 and BILLID LIKE '%%XS%%' order by lid desc LIMIT 1");
        } else if (billType == Constants.BillType.ORDER.getValue()) {
            sql = sql.concat("where goodsId=? and goodState=-1 and state=2 and BILLID LIKE '%%XD%%' order by lid desc LIMIT 1");
        } else {
            sql = sql.concat("where goodsId=? and goodState=-1 and state=2 order by lid desc LIMIT 1");
        }
        // goodsId is bound as text; a null goodsId becomes the string "null" through
        // String.valueOf.
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(goodsId)});
        // An empty result closes the cursor and returns "" without entering the try block.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return "";
        }
        try {
            cursor.moveToFirst();
            // The column is found by name because t2.* is its only source; any exception is
            // printed and the method falls through to return "".
            final String result = cursor.getString(cursor.getColumnIndex("PRODUCTIONDATE"));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return "";
    }

    /**
     * 按页查询
     */
    public List<SaleBillDetail> loadByPage(int page) {
        // Pages are 1-based: with PAGESIZE 15, page 1 uses offset 0 and page 3 uses offset 30.
        int offset = (page - 1) * PAGESIZE;
        String sql = " ORDER BY LID DESC LIMIT ? OFFSET ?";
        // Rows come newest lid first; the clause starts with ORDER BY because queryRaw appends it
        // directly to a select that has no where clause.
        return queryRaw(sql, String.valueOf(PAGESIZE), String.valueOf(offset));
    }

    public List<SaleBillDetail> loadByLbillId(Long lbillId) {
        String sql = " WHERE LBILLID=?";
        // Returns every line of one local bill by its lid.
        return queryRaw(sql, String.valueOf(lbillId));
    }

    /**
     * 通过销售单id删除销售单相应的商品
     *
     * @param saleBillId
     */
    public void deleteBySaleBillId(String saleBillId) {
        // saleBillId is the bill's local lid as text, bound to LBILLID; one statement removes
        // every line of that bill.
        String sql = "delete from " + getTablename() + " where " + "LBILLID=?";
        getDatabase().execSQL(sql, new String[]{saleBillId});
    }

    // 判断订单是否有退货
    public boolean checkSaleBillHasReject(String billId) {
        boolean hasReject = false;
        // billId here is a bill number, since the BILLID column stores billNo. Every line is
        // scanned; a single line with goodState 1 is enough to return true, and no lines gives
        // false.
        List<SaleBillDetail> saleBillDetails = queryRaw("where billId = ?", new String[]{billId});
        if (saleBillDetails != null && saleBillDetails.size() > 0) {
            for (SaleBillDetail detail : saleBillDetails) {
                // goodState is filled from a boxed getInt in readEntity, so rows loaded here
                // always carry a value.
                if (detail.getGoodState().intValue() == 1) {
                    hasReject = true;
                }
            }
        }

        return hasReject;
    }

    public List<SaleBillDetail> getUnsumbitSaleBillDetails(Long goodsId, int billType) {
        // Returns the goods' lines on the bills picked by getCursorByBillType; an error is logged
        // and the empty list is returned.
        List<SaleBillDetail> datas = new ArrayList<>();
        Cursor cursor=null;
        try {
           cursor = getCursorByBillType(billType);

            // The lids are joined into an inline IN list; they are numbers read from the cursor,
            // so only goodsId is bound. For example, lids 7 and 9 give "WHERE goodsid=? AND
            // lbillId in (7,9)".
            int num = cursor.getCount();
            String ids = "";
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    if (cursor.moveToNext()) {
                        ids += cursor.getLong(0);
                        // Whether to add a comma depends on the loop index, so the list is well
                        // formed as long as moveToNext succeeds for every counted row.
                        if (i < num - 1) {
                            ids += ",";
                        }
                    }
                }

                if (StringUtils.isNotEmpty(ids)) {
                    String sql = "WHERE goodsid=? AND lbillId in (" + ids + ")";
                    String[] selectionArgs = new String[]{String.valueOf(goodsId)};
                    datas = queryRaw(sql, selectionArgs);
                }
            }
        } catch (Exception e) {
            Log.e("SaleBillDetailDao", "getUnsumbitSaleBillDetails error = " + e.getMessage());
        }finally{
            // Closes the cursor returned by getCursorByBillType, which this method has to close
            // itself.
            if(cursor!=null&&!cursor.isClosed())cursor.close();
        }
        return datas;
    }

    /**
     * Returns an open cursor of T_SALEBILL lids that the caller must close. In delivery mode, with
     * NORMAL or UNSIGN_ORDER, it picks UNSIGN_ORDER bills in DRAFT or AUDIT state plus NORMAL
     * bills in AUDIT state, whichever of the two types was passed. Otherwise it picks DRAFT or
     * AUDIT bills of billType.
     */
    private Cursor getCursorByBillType(int billType) {
        Cursor cursor;
        // Delivery mode is read from the shared static Constants.INTENT_TYPE_VALUE, so the same
        // arguments can select different bills depending on that value at call time.
        if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.UNSIGN_ORDER.getValue())
                && Constants.INTENT_TYPE_VALUE == Constants.IntentType.BillDeliver.getValue()) {
            cursor = getDatabase().rawQuery("select lid from T_SALEBILL where ((state=? or state=?) and type=?) " +
                            "or (state=? and type=?)", new String[]
                            {String.valueOf(Constants.BillState.DRAFT.getValue()),
                                    String.valueOf(Constants.BillState.AUDIT.getValue()),
                                    String.valueOf(Constants.BillType.UNSIGN_ORDER.getValue()),
                                    String.valueOf(Constants.BillState.AUDIT.getValue()),
                                    String.valueOf(Constants.BillType.NORMAL.getValue())});
        } else {
            cursor = getDatabase().rawQuery("select lid from T_SALEBILL where (state=? or state=?) and type=?", new String[]
                    {String.valueOf(Constants.BillState.DRAFT.getValue()),
                            String.valueOf(Constants.BillState.AUDIT.getValue()),
                            String.valueOf(billType)});

        }
        return cursor;
    }

    /**
     * Same lid selection and goods filter as the two-argument version, but with no try block, so a
     * database error reaches the caller.
     */
    public List<SaleBillDetail> getUnsumbitSaleBillDetails(Long goodsId, Long customerId, int billType) {
        List<SaleBillDetail> datas = new ArrayList<>();
        Cursor cursor = getCursorByBillType(billType);
        // If there are no candidate bills, the cursor is closed and an empty list is returned
        // before any detail query runs.
        if (cursor.getCount() == 0) {
            if(cursor!=null&&!cursor.isClosed())cursor.close();
            return datas;
        }
        int num = cursor.getCount();
        String ids = "";
        for (int i = 0; i < num; i++) {
            if (cursor.moveToNext()) {
                ids += cursor.getLong(0);
                if (i < num - 1) {
                    ids += ",";
                }
            }
        }

        if (StringUtils.isNotEmpty(ids)) {
            String sql = "WHERE goodsid=? AND lbillId in (" + ids + ")";
            String[] selectionArgs = new String[]{String.valueOf(goodsId)};
            datas = queryRaw(sql, selectionArgs);
        }
        if(cursor!=null&&!cursor.isClosed())cursor.close();
        return datas;
    }

    //判断当前商品行是销售还是退货
    private boolean isRejectInSalebill(int billType, SaleBillDetail item) {
        // A line counts as a return on NORMAL and REJECTED_ORDER bills when its quantity is
        // negative or its goodState equals GoodState.REJECT; for any other bill type every line
        // counts as a sale. For example, a NORMAL line with quantity -2 is a return even if its
        // goodState is not REJECT.
        boolean isReject = false;
        if (billType == Constants.BillType.NORMAL.getValue()) {
            if ((item.getQuantity() != null && item.getQuantity() < 0)
                    || (item.getGoodState() != null
                    && item.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue())) {
                isReject = true;
            }
        } else if (billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            if ((item.getQuantity() != null && item.getQuantity() < 0)
                    || (item.getGoodState() != null
                    && item.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue())) {
                isReject = true;
            }
        }
        return isReject;
    }

    /**
     * Returns the per-unit totals ordered by current unit factor, largest first, so factors 12, 6
     * and 1 come out in that order. Every value needs a non-null currUnitFactor, which
     * getTotalQuantity ensures by storing 0.0 when a line has none. Units with equal factors have
     * no defined order, because Hashtable iteration order is unspecified.
     */
    private List<SaleBillDetail> sortUnits(Hashtable<String, SaleBillDetail> units) {
        // 按单位换算值从大到小排序
        List<Map.Entry<String, SaleBillDetail>> list = new ArrayList<>(units.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, SaleBillDetail>>() {
            /**
             * 根据当前单位换算值降序排列
             */
            @Override
            public int compare(Map.Entry<String, SaleBillDetail> o1,
                               Map.Entry<String, SaleBillDetail> o2) {
                return o2.getValue()
                         .getCurrUnitFactor()
                         .compareTo(o1.getValue().getCurrUnitFactor());
            }
        });

        List<SaleBillDetail> ret = new ArrayList<>();
        for (Map.Entry<String, SaleBillDetail> entry : list) {
            ret.add(entry.getValue());
        }
        return ret;
    }

    /**
     * 获得累加后的销售，退货信息
     */
    public String getTotalQuantity(int billType, List<SaleBillDetail> saleBillDetails) {
        // One accumulator per unit name for sales and one for returns; Hashtable rejects null
        // keys, so every line needs a non-null currUnitName.
        Hashtable<String, SaleBillDetail> sellUnits = new Hashtable<String, SaleBillDetail>(); // 销售
        Hashtable<String, SaleBillDetail> rejectUnits = new Hashtable<String, SaleBillDetail>(); // 退货

        for (int i = 0; i < saleBillDetails.size(); i++) {
            SaleBillDetail item = saleBillDetails.get(i);

            String unitName = item.getCurrUnitName();

            //判断当前商品行是销售还是退货
            Hashtable<String, SaleBillDetail> units = isRejectInSalebill(billType, item) ?
                                                      rejectUnits :
                                                      sellUnits;
            SaleBillDetail unitItem;
            // The first line of a unit creates a fresh accumulator with that unit's name and
            // factor (0.0 when the line has none); later lines of the same unit only add to its
            // quantity, so the first line's factor is the one kept.
            if (units.containsKey(unitName)) {
                unitItem = units.get(unitName);
            } else {
                unitItem = new SaleBillDetail();
                unitItem.setCurrUnitName(unitName);
                Double cUnitFactor = item.getCurrUnitFactor();
                if (cUnitFactor == null) {
                    cUnitFactor = 0.0;
                }
                unitItem.setCurrUnitFactor(cUnitFactor);
                units.put(unitName, unitItem);
            }

            // A line with a null quantity adds nothing, but its unit still gets a 0 total and
            // still appears in the text.
            Double quantity = unitItem.getQuantity();
            if (quantity == null) {
                quantity = 0.0;
            }

            if (item.getQuantity() != null) {
                // Sums through Utils.addTwoDouble; returned quantities keep their sign, so
                // negative line quantities give a negative return total.
                quantity = Utils.addTwoDouble(quantity, item.getQuantity());
            }
            unitItem.setQuantity(quantity);
        }

        List<SaleBillDetail> sellItems = sortUnits(sellUnits);
        List<SaleBillDetail> rejectItems = sortUnits(rejectUnits);

        String quantityStr = "";
        // Each unit becomes its formatted total followed directly by its unit name, with no
        // separator between units; a trailing ".0" is cut, so a total formatted as 3.0 shows as 3.
        for (SaleBillDetail item : sellItems) {
            String calVal = Utils.formatDouble(item.getQuantity());
            if (calVal.endsWith(".0")) {
                calVal = calVal.substring(0, calVal.length() - 2);
            }
            quantityStr = quantityStr + calVal + item.getCurrUnitName();
        }
        String rejectStr = "";
        for (SaleBillDetail item : rejectItems) {
            String calVal = Utils.formatDouble(item.getQuantity());
            if (calVal.endsWith(".0")) {
                calVal = calVal.substring(0, calVal.length() - 2);
            }

            rejectStr = rejectStr + calVal + item.getCurrUnitName();
        }




        // Only NORMAL bills get labels and the return part. Sales get the "销:" prefix only when
        // there are also returns, and returns are appended after " 退:". For example, sales of 3
        // box and 2 bottle with a return of -1 bottle give "销:3box2bottle 退:-1bottle", or
        // "3box2bottle" with no returns. Other bill types return the sales text alone.
        if (billType == Constants.BillType.NORMAL.getValue()) {
            if (!quantityStr.equals("")) {
                quantityStr = (!rejectStr.equals("") ? "销:" : "") + quantityStr;
            } else {
                quantityStr = "";
            }

            if (!rejectStr.equals("")) {
                quantityStr = quantityStr + " 退:" + rejectStr;
            }
        }
        return quantityStr;
    }

    public void deleteByDetailAttachmentNum(List<Long> returnAttachmentNums) {
        //删除本地销售单详情
        String deleteDetailSql = " where DETAIL_ATTACHMENT_NUM in (";
        // Builds an inline IN list of the numbers: [5, 8] gives " where DETAIL_ATTACHMENT_NUM in
        // (5,8)". Elements must be non-null, because toString is called on each.
        for (int i = 0; i < returnAttachmentNums.size(); i++) {

            if (i == 0) {
                deleteDetailSql = deleteDetailSql + returnAttachmentNums.get(i).toString();
                continue;
            }
            deleteDetailSql = deleteDetailSql + "," + returnAttachmentNums.get(i).toString();
        }

        String detailDeleteCondition= deleteDetailSql + ")";

        // getTablename() supplies the table name, and execSQL runs the delete directly on the
        // database.
        String sql = "delete from " + getTablename() + detailDeleteCondition;
        getDatabase().execSQL(sql);
    }

    /**
     * Returns an extra condition for the T_DOC_GOODS subqueries: brandId must be one of the user's
     * department brand ids, or 0. It returns an empty string when the user has none. The ids
     * string is inserted as it is, so it must already be a comma-separated list of numbers.
     */
    private String whereBrandIds() {
        String brandIds = AppCache.getInstance().getUser().getDeptRelatedBrandIds();

        if (StringUtils.isNotEmpty(brandIds)) {
            return " and ( brandId  in (" + brandIds + ") or brandId is 0 )";
        }

        return "";
    }

    /**
     * Loads lines of draft or audited bills of billType for one goods item (isParent false), or
     * for every goods item whose PARENTID is goodsId (isParent true), limited to the user's
     * brands. Optional filters narrow it to returned lines, one warehouse or one pre-order bill,
     * and can leave out the line with the given lid. Each result also carries the goods'
     * midUnitFactor and, in place of its stored value, the goods' unitFactorNew.
     */
    public List<SaleBillDetail> getUnsumbitExistSaleBillDetails(boolean isParent, Long goodsId, String warehouseId, boolean isBack, int billType, Long preOrderBillId, Long lid) {

        String sql = isParent ? "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew " +
                " from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  PARENTID" :
                "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew " +
                        " from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  id";
        // Subquery B filters the goods; the outer condition A.goodsid = b.id keeps only lines of
        // those goods.
        sql = sql + " = ? " + whereBrandIds() + ")" + " as B " + " where A.goodsid = b.id and " +
                " A.lbillId in (select lid from T_SALEBILL where  (state=? or state=?) and type=?) ";
        // Optional filters add placeholders in a fixed order (warehouse, pre-order bill, lid),
        // which the argument list below must repeat exactly. A null or -1 preOrderBillId, and a
        // null lid or one of 0 or less, mean no filter.
        if (isBack) {
            sql += " and A.ISBACK = 1";
        }
        if (StringUtils.isNotEmpty(warehouseId)) {
            sql += " and A.WAREHOUSEID =?";
        }
        if (preOrderBillId != null && preOrderBillId != -1) {
            sql += " and A.PREORDERBILLID =?";
        }
        if (lid != null && lid > 0) {
            sql += " and A.lid <>?";
        }
        List<SaleBillDetail> datas = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        // Argument order mirrors the placeholders: goodsId, DRAFT, AUDIT, billType, then the
        // optional ones. For example, warehouse "3", preOrderBillId -1 and lid 10 give [goodsId,
        // DRAFT, AUDIT, billType, "3", "10"].
        selectionArgs.add(String.valueOf(goodsId));
        selectionArgs.add(String.valueOf(Constants.BillState.DRAFT.getValue()));
        selectionArgs.add(String.valueOf(Constants.BillState.AUDIT.getValue()));
        selectionArgs.add(String.valueOf(billType));
        if (StringUtils.isNotEmpty(warehouseId)) {
            selectionArgs.add(warehouseId);
        }
        if (preOrderBillId != null && preOrderBillId != -1) {
            selectionArgs.add(String.valueOf(preOrderBillId));
        }
        if (lid != null && lid > 0) {
            selectionArgs.add(String.valueOf(lid));
        }

        String[] selections = new String[selectionArgs.size()];
        for (int i = 0; i < selectionArgs.size(); i++) {
            selections[i] = selectionArgs.get(i);
        }

        Cursor cursor = getDatabase().rawQuery(sql, selections);
        if (cursor.getCount() == 0) {
            if(cursor!=null&&!cursor.isClosed())cursor.close();
            return datas;
        }

        int num = cursor.getCount();
        for (int i = 0; i < num; i++) {
            if (cursor.moveToNext()) {
                // readEntity(cursor, 0) works because A.* puts the detail columns first, in table
                // order; the two aliased goods columns come after them and are read by name.
                SaleBillDetail item = readEntity(cursor, 0);
                // unitFactor from the goods row overwrites the value stored on the line, so
                // callers get the goods' factor.
                item.setMidUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_midUnitFactor")));
                item.setUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_unitFactorNew")));
                datas.add(item);
            }
        }

        if(cursor!=null&&!cursor.isClosed())cursor.close();

        return datas;
    }

    /**
     * Same query as the seven-argument overload, without the lid exclusion; the arguments follow
     * the same order, minus lid.
     */
    public List<SaleBillDetail> getUnsumbitExistSaleBillDetails(boolean isParent, Long goodsId, String warehouseId, boolean isBack, int billType, Long preOrderBillId) {

        String sql = isParent ? "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  PARENTID" :
                "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  id";
        sql = sql + " = ? " + whereBrandIds() + ")" + " as B " + " where A.goodsid = b.id and " +
                " A.lbillId in (select lid from T_SALEBILL where  (state=? or state=?) and type=?) ";
        if (isBack) {
            sql += " and A.ISBACK = 1";
        }
        if (StringUtils.isNotEmpty(warehouseId)) {
            sql += " and A.WAREHOUSEID =?";
        }
        if (preOrderBillId != null && preOrderBillId != -1) {
            sql += " and A.PREORDERBILLID =?";
        }

        List<SaleBillDetail> datas = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(goodsId));
        selectionArgs.add(String.valueOf(Constants.BillState.DRAFT.getValue()));
        selectionArgs.add(String.valueOf(Constants.BillState.AUDIT.getValue()));
        selectionArgs.add(String.valueOf(billType));
        if (StringUtils.isNotEmpty(warehouseId)) {
            selectionArgs.add(warehouseId);
        }
        if (preOrderBillId != null && preOrderBillId != -1) {
            selectionArgs.add(String.valueOf(preOrderBillId));

        }

        String[] selections = new String[selectionArgs.size()];
        for (int i = 0; i < selectionArgs.size(); i++) {
            selections[i] = selectionArgs.get(i);
        }

        Cursor cursor = getDatabase().rawQuery(sql, selections);
        // Also checks for a null cursor before counting.
        if (cursor == null || cursor.getCount() == 0) {
            if(cursor!=null&&!cursor.isClosed())cursor.close();
            return datas;
        }

        int num = cursor.getCount();
        for (int i = 0; i < num; i++) {
            if (cursor.moveToNext()) {
                SaleBillDetail item = readEntity(cursor, 0);
                item.setMidUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_midUnitFactor")));
                item.setUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_unitFactorNew")));
                datas.add(item);
            }
        }
        cursor.close();

        return datas;
    }

    /**
     * Sums, in base units, the quantities of returned lines (ISBACK = 1) on draft or audited bills
     * of billType for the goods or its children. Optional filters limit it to one pre-order bill
     * and one of its detail lines. Returns 0.0 when nothing matches.
     */
    public Double getUnsumbitSaleBillDetailsQuanlityForPreOrder(boolean isParent, Long goodsId, int billType, Long preOrderBillId, Long preOrderBillDetailId) {

        String sql = isParent ? "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  PARENTID" :
                "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  id";
        sql = sql + " = ? " + whereBrandIds() + ")" + " as B " + " where A.goodsid = b.id and " +
                " A.lbillId in (select lid from T_SALEBILL where  (state=? or state=?) and type=?) ";
        // The returned-line filter is always applied here, unlike the isBack flag of the loaders
        // above.
        sql += " and A.ISBACK = 1";


        if (preOrderBillId != null && preOrderBillId != -1) {
            sql += " and A.PREORDERBILLID =?";
        }
        if (preOrderBillDetailId != null && preOrderBillDetailId != -1) {
            sql += " and A.PREORDERBILL_DETAILID =?";

        }
        Cursor cursor = null;

        List<SaleBillDetail> datas = new ArrayList<>();
        try {
            List<String> selectionArgs = new ArrayList<>();

            selectionArgs.add(String.valueOf(goodsId));
            selectionArgs.add(String.valueOf(Constants.BillState.DRAFT.getValue()));
            selectionArgs.add(String.valueOf(Constants.BillState.AUDIT.getValue()));
            selectionArgs.add(String.valueOf(billType));

            if (preOrderBillId != null && preOrderBillId != -1) {
                selectionArgs.add(String.valueOf(preOrderBillId));
            }

            if (preOrderBillDetailId != null && preOrderBillDetailId != -1) {
                selectionArgs.add(String.valueOf(preOrderBillDetailId));

            }

            String[] selections = new String[selectionArgs.size()];
            for (int i = 0; i < selectionArgs.size(); i++) {
                selections[i] = selectionArgs.get(i);
            }

            cursor = getDatabase().rawQuery(sql, selections);
            // Returning inside the try block still runs finally, which closes the cursor.
            if (cursor == null ||cursor.getCount() == 0) {
                return 0.0;
            }

            int num = cursor.getCount();
            for (int i = 0; i < num; i++) {
                if (cursor.moveToNext()) {
                    SaleBillDetail item = readEntity(cursor, 0);
                    item.setMidUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_midUnitFactor")));
                    item.setUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_unitFactorNew")));
                    datas.add(item);
                }
            }
        } catch (Exception e) {
            // After an error, the total covers only the lines read before it, which may give 0.0.
            Log.e("SaleBillDetailDao", "getUnsumbitSaleBillDetailsQuanlityForPreOrder error = " + e.getMessage());
        } finally {
            if(cursor!=null&&!cursor.isClosed())cursor.close();
        }
        Double total = 0.0;
        for (SaleBillDetail detail : datas) {
            // Each line is converted to base units by Utils.toBaseUnitQuantityByUnitId, using its
            // current unit id, its quantity and the goods' unit factors, and the results are
            // summed with addTwoDouble.
            total = Utils.addTwoDouble(total, Utils.toBaseUnitQuantityByUnitId(detail.getCurrUnitId(), detail.getQuantity(), detail.getUnitFactor(), detail.getMidUnitFactor()));
        }

        return total;
    }

    /**
     * Like the method above, but it also leaves out the line with the given lid (when lid is above
     * 0) and has no try block, so database errors reach the caller.
     */
    public Double getUnsumbitExistSaleBillDetailsQuanlityForPreOrder(boolean isParent, Long goodsId, int billType, Long preOrderBillId, Long preOrderBillDetailId, Long lid) {

        String sql = isParent ? "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  PARENTID" :
                "select A.*,B.midUnitFactor as B_midUnitFactor ,B.unitFactorNew as B_unitFactorNew from T_SALEBILLDETAIL as A,(select id,midUnitFactor,unitFactorNew from T_DOC_GOODS where  id";
        sql = sql + " = ? " + whereBrandIds() + " )" + " as B " + " where A.goodsid = b.id and " +
                " A.lbillId in (select lid from T_SALEBILL where  (state=? or state=?) and type=?) ";
        sql += " and A.ISBACK = 1";
        if (preOrderBillId != null && preOrderBillId != -1) {
            sql += " and A.PREORDERBILLID =?";
        }
        if (preOrderBillDetailId != null && preOrderBillDetailId != -1) {
            sql += " and A.PREORDERBILL_DETAILID =?";

        }
        if (lid != null && lid > 0) {
            sql += " and A.lid <>?";
        }

        List<SaleBillDetail> datas = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(String.valueOf(goodsId));
        selectionArgs.add(String.valueOf(Constants.BillState.DRAFT.getValue()));
        selectionArgs.add(String.valueOf(Constants.BillState.AUDIT.getValue()));
        selectionArgs.add(String.valueOf(billType));
        if (preOrderBillId != null && preOrderBillId != -1) {
            selectionArgs.add(String.valueOf(preOrderBillId));
        }
        if (preOrderBillDetailId != null && preOrderBillDetailId != -1) {
            selectionArgs.add(String.valueOf(preOrderBillDetailId));

        }
        if (lid != null && lid > 0) {
            selectionArgs.add(String.valueOf(lid));
        }

        String[] selections = new String[selectionArgs.size()];
        for (int i = 0; i < selectionArgs.size(); i++) {
            selections[i] = selectionArgs.get(i);
        }

        Cursor cursor = getDatabase().rawQuery(sql, selections);
        if (cursor.getCount() == 0) {
            if(cursor!=null&&!cursor.isClosed())cursor.close();
            return 0.00;
        }

        int num = cursor.getCount();
        for (int i = 0; i < num; i++) {
            if (cursor.moveToNext()) {
                SaleBillDetail item = readEntity(cursor, 0);
                item.setMidUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_midUnitFactor")));
                item.setUnitFactor(cursor.getDouble(cursor.getColumnIndex("B_unitFactorNew")));
                datas.add(item);
            }
        }
       if (cursor!=null&&!cursor.isClosed()) cursor.close();

        Double total = 0.00;
        for (SaleBillDetail detail : datas) {
            total = Utils.addTwoDouble(total, Utils.toBaseUnitQuantityByUnitId(detail.getCurrUnitId(), detail.getQuantity(), detail.getUnitFactor(), detail.getMidUnitFactor()));
        }

        return total;
    }


    /**
     * 根据SQL字符串获取数据库数据，用于数据校验
     */
    public JSONArray getDataCheckEntities(String sqlStr) {
        // Runs the given SQL as it is and turns each row into a JSON object holding the user's cid
        // and uid, then every column except the first, as strings. Errors are logged, and whatever
        // was collected so far is returned.
        JSONArray result = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = getDatabase()
                    .rawQuery(sqlStr, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cid", AppCache.getInstance()
                                                  .getUser()
                                                  .getCid());
                    jsonObject.put("uid", AppCache.getInstance()
                                                  .getUser()
                                                  .getId());

                    int cnt = cursor.getColumnCount();
                    // Starts at column 1, so the first selected column is never copied; putting a
                    // null value removes the key in org.json, so such columns are absent from the
                    // object.
                    for (int i = 1; i < cnt; i++) {
                        jsonObject.put(cursor.getColumnName(i),
                                cursor.getString(i));
                    }
                    // Rows that include a billNo column get that bill and its lines attached under
                    // "Result", which runs two more queries per row.
                    if (jsonObject.has("billNo")) {
                        String billNo = jsonObject.getString("billNo");
                        JSONObject inspects = getInspectDetails(billNo);
                        jsonObject.put("Result", inspects);
                    }
                    result.put(jsonObject);
                }
            }
        } catch (SQLiteException e) {
            Log.e("SaleBillDetailDao", "error = " + e.getMessage());
        } catch (JSONException e) {
            Log.e("SaleBillDetailDao", "error = " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 根据单号得到数据库的表单明细信息
     */
    public JSONObject getInspectDetails(String billNo) {
        // The same bill number is bound to both queries: T_SALEBILL is matched on billNo and
        // T_SALEBILLDETAIL on billId, whose BILLID column holds the bill number.
        String[] selectionArgs = new String[]{billNo};
        Cursor cursor1 = null;
        Cursor cursor2 = null;

        JSONObject jsonObject = new JSONObject();
        try {

            cursor2 = getDatabase()
                    .rawQuery("select * from T_SALEBILL where billNo = ?", selectionArgs);

            JSONArray saleBills = new JSONArray();
            if (cursor2 != null && cursor2.getCount() > 0) {
                while (cursor2.moveToNext()) {
                    JSONObject saleBill = new JSONObject();
                    int cnt = cursor2.getColumnCount();
                    // As in getDataCheckEntities, column 0 is skipped.
                    for (int i = 1; i < cnt; i++) {
                        saleBill.put(cursor2.getColumnName(i),
                                cursor2.getString(i));
                    }

                    saleBills.put(saleBill);
                }
            }
            // Both the salebill and salebillDetail keys are put as arrays, which are empty when no
            // rows match, unless an exception ends the method first.
            jsonObject.put("salebill", saleBills);

            cursor1 = getDatabase()
                    .rawQuery("select * from T_SALEBILLDETAIL where billId = ?", selectionArgs);
            JSONArray saleBillDetails = new JSONArray();
            if (cursor1 != null && cursor1.getCount() > 0) {
                while (cursor1.moveToNext()) {
                    JSONObject saleBillDetail = new JSONObject();
                    int cnt = cursor1.getColumnCount();
                    // For detail rows, skipping column 0 leaves out LID.
                    for (int i = 1; i < cnt; i++) {
                        saleBillDetail.put(cursor1.getColumnName(i),
                                cursor1.getString(i));
                    }

                    saleBillDetails.put(saleBillDetail);
                }
            }
            jsonObject.put("salebillDetail", saleBillDetails);

        } catch (SQLiteException e) {
            Log.e("SaleBillDetailDao", "error = " + e.getMessage());
        } catch (JSONException e) {
            Log.e("SaleBillDetailDao", "error = " + e.getMessage());
        } finally {
            // Both cursors are closed here whichever query failed; either may still be null.
            if (cursor2 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
            if (cursor1 != null && !cursor1.isClosed()) {
                cursor1.close();
            }
        }

        return jsonObject;
    }
}
