/*
 * Maps goods rows in the local SQLite table T_DOC_GOODS to Goods objects for greenDAO, and runs
 * the app's goods searches against that table. bindValues writes an entity into columns 1 to 69,
 * and both readEntity methods read the same columns back by zero-based offset. Sentinel values
 * (-1, -100, 0) carry nulls across that round trip. Each search builds a WHERE clause from a
 * parent-status filter, an optional text or category filter, state = 0 and the brand restriction
 * from whereBrandIds, then calls queryRaw. The text searches clear and rewrite the search SQL
 * shared through AppCache, so the last search that ran owns it.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.Brand;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsType;
import com.calnoren.saas.pojo.server.MaterialGoodsWithFactor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "T_DOC_GOODS".
 */
public class GoodsDao extends AbstractDao<Goods, Long> {

    /**
     * Log tag used by loadByNameMethod and loadByCondition when they print the SQL they built.
     */
    private static final String TAG = "GoodsDao";
    /**
     * Fixed page size for loadByCondition. Page n starts at row (n - 1) * 15, so page 2 starts at
     * offset 15.
     */
    public static final int PAGESIZE = 15;
    /**
     * Table name used by the direct query in isAllGoodsExist. It must match the name written in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "T_DOC_GOODS";

    public GoodsDao(DaoConfig config) {
        super(config);
    }

    public GoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The optional clause lets a caller create the table on first run without failing when the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes every index used below. The column at zero-based position p is
        // bound at index p + 1 in bindValues and read at offset + p in readEntity; for example,
        // typeName is position 45, bound at 46 and read at offset + 45. A new column must go at
        // the end, at the same position in bindValues, in both readEntity methods and in
        // Properties. queryMaterialGoodWithFactor also depends on t1.* keeping this order.
        db.execSQL("CREATE TABLE " + constraint + "'T_DOC_GOODS' (" +
                "'ID' INTEGER PRIMARY KEY," +
                "'name' TEXT ," +
                "'shortName' TEXT ," +
                "'typeId' INTEGER ," +
                "'typeChain' TEXT ," +
                "'brandId' INTEGER ," +
                "'discount' INTEGER ," +
                "'state' INTEGER ," +
                "'baseUnitId' TEXT ," +
                "'baseUnitName' TEXT ," +
                "'baseBarcode' TEXT ," +
                "'pkgUnitId' TEXT ," +
                "'pkgUnitName' TEXT ," +
                "'pkgBarcode' TEXT ," +
                "'unitFactor' INTEGER ," +
                "'unitFactorName' TEXT ," +
                "'baseWholesale' NUMERIC(14,4) ," +
                "'baseRetail' NUMERIC(14,4) ," +
                "'baseCheapest' NUMERIC(14,4) ," +
                "'basePurchase' NUMERIC(14,4) ," +
                "'baseSpecials1' NUMERIC(14,4) ," +
                "'baseSpecials2' NUMERIC(14,4) ," +
                "'baseSpecials3' NUMERIC(14,4) ," +
                "'pkgWholesale' NUMERIC(14,4) ," +
                "'pkgRetail' NUMERIC(14,4) ," +
                "'pkgCheapest' NUMERIC(14,4) ," +
                "'pkgPurchase' NUMERIC(14,4) ," +
                "'pkgSpecials1' NUMERIC(14,4) ," +
                "'pkgSpecials2' NUMERIC(14,4) ," +
                "'pkgSpecials3' NUMERIC(14,4) ," +
                "'costPrice' NUMERIC(14,4) ," +
                "'articleNumber' TEXT ," +
                "'specifications' TEXT ," +
                "'seq' INTEGER ," +
                "'origPlace' TEXT ," +
                "'supplierId' INTEGER ," +
                "'otherBarcode' TEXT ," +
                "'otherBarcode1' TEXT ," +
                "'otherBarcode2' TEXT ," +
                "'statisticsId' TEXT ," +
                "'warnDays' INTEGER ," +
                "'shelfLife' INTEGER ," +
                "'picture' TEXT ," +
                "'createTime' TEXT ," +
                "'updateTime' TEXT ," +
                "'typeName' TEXT ," +
                "'brandName' TEXT," +
                "'unitFactorNew' NUMERIC(24,4)," +
                "'specifications1' TEXT," +
                "'parentState' INTEGER," +
                "'parentId' INTEGER," +
                "'productionDateState' INTEGER," +
                "'midUnitId' TEXT,"+ //中包单位id
                "'midUnitFactor' NUMERIC(14,4),"+ //中包单位包装
                "'midUnitName' TEXT,"+ //中包单位名称
                "'midBarcode' TEXT,"+ //中包条码
                "'midWholesale' NUMERIC(14,4)," + // 批发价
                "'midRetail' NUMERIC(14,4)," + // 零售价
                "'midCheapest' NUMERIC(14,4)," + // 最低售价
                "'midPurchase' NUMERIC(14,4)," + // 参考进价
                "'midSpecials1' NUMERIC(14,4)," + // 特价1
                "'midSpecials2' NUMERIC(14,4)," + // 特价2
                "'midSpecials3' NUMERIC(14,4)," + // 特价3
                "'calStockByTaste' INTEGER,"+ //标准单位是否按口味计算库存
                "'tasteBarcode' TEXT,"+ //口味的条码
                "'hasBillRecord' INTEGER,"+
                "'picture1' TEXT ," +
                "'picture2' TEXT ," +
                "'picture3' TEXT" +
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; with true the drop
        // does nothing in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_DOC_GOODS'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Goods entity) {
        // Clearing first means any column not bound below is written as NULL, instead of keeping a
        // value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        // The key comes from the entity itself, so SQLite does not choose the ID, and the entity's
        // id must be set before an insert or update.
        stmt.bindLong(1, entity.getId());

        // An empty name is treated like null and stored as NULL, so an empty string never reaches
        // this column; the short name and the unit ids and names follow the same rule.
        if (StringUtils.isNotEmpty(entity.getName())) {
            stmt.bindString(2, entity.getName());
        }

        if (StringUtils.isNotEmpty(entity.getShortName())) {
            stmt.bindString(3, entity.getShortName());
        }

        // The type columns are written only for a type with a non-zero id; otherwise typeId,
        // typeChain and typeName stay NULL. When they are written, typeChain and the type name
        // must be non-null, because SQLiteStatement.bindString rejects null. typeName is bound at
        // 46 because that is its position in createTable.
        if (entity.getType() != null && entity.getType().getId() != null && !entity.getType().getId().equals(0L)) {
            stmt.bindLong(4, entity.getType().getId());
            stmt.bindString(5, entity.getType().getTypeChain());
            stmt.bindString(46, entity.getType().getName());
        }

        // Same rule as for the type: brandId and brandName are written only for a brand with a
        // non-zero id. A NULL brandId is what whereBrandIds lets every user see.
        if (entity.getBrand() != null && entity.getBrand().getId() != null && !entity.getBrand().getId().equals
                (0L)) {
            stmt.bindLong(6, entity.getBrand().getId());
            stmt.bindString(47, entity.getBrand().getName());
        }

        // The boolean is stored as 1 or 0, and readEntity turns only 1 back into true.
        stmt.bindLong(7, entity.getDiscount() ? 1L : 0L);

        // The state is narrowed to its byte value and read back by parsing the int as a Byte, so
        // it must stay within -128..127. Most searches below keep only rows with state 0.
        stmt.bindLong(8, entity.getState().byteValue());

        if (StringUtils.isNotEmpty(entity.getBaseUnitId())) {
            stmt.bindString(9, entity.getBaseUnitId());
        }

        if (StringUtils.isNotEmpty(entity.getBaseUnitName())) {
            stmt.bindString(10, entity.getBaseUnitName());
        }

        // Unlike the unit fields above, only null is skipped here, so an empty base barcode is
        // stored as an empty string rather than NULL.
        if (entity.getBaseBarcode() != null) {
            stmt.bindString(11, entity.getBaseBarcode());
        }

        if (StringUtils.isNotEmpty(entity.getPkgUnitId())) {
            stmt.bindString(12, entity.getPkgUnitId());
        }

        if (StringUtils.isNotEmpty(entity.getPkgUnitName())) {
            stmt.bindString(13, entity.getPkgUnitName());
        }

        if (StringUtils.isNotEmpty(entity.getPkgBarcode())) {
            stmt.bindString(14, entity.getPkgBarcode());
        }
        // The unit factor itself is stored in unitFactorNew at index 48 below, not in the
        // unitFactor column at index 15, and readEntity reads it from offset + 47.
        if (StringUtils.isNotEmpty(entity.getUnitFactorName())) {
            stmt.bindString(16, entity.getUnitFactorName());
        }

        // A missing wholesale price is stored as -1 instead of NULL, and readEntity maps -1 back
        // to null through Utils.isTwoDoubleEquals: null becomes -1 in the row, then null again on
        // the entity. A real wholesale price of -1 therefore cannot survive a round trip. The
        // package and mid-package wholesale prices follow the same rule.
        if (entity.getBaseWholesale() != null) {
            stmt.bindDouble(17, entity.getBaseWholesale());
        } else {
            stmt.bindDouble(17, -1);
        }

        // Retail prices stay NULL when absent, and readEntity checks isNull before setting them,
        // so a null retail price reads back as null.
        if (entity.getBaseRetail() != null) {
            stmt.bindDouble(18, entity.getBaseRetail());
        }

        // Cheapest, purchase and special prices are left NULL when absent. readEntity reads them
        // with getDouble and no isNull check, so on Android's SQLite cursor a NULL comes back as
        // 0.0 rather than null.
        if (entity.getBaseCheapest() != null) {
            stmt.bindDouble(19, entity.getBaseCheapest());
        }

        if (entity.getBasePurchase() != null) {
            stmt.bindDouble(20, entity.getBasePurchase());
        }

        if (entity.getBaseSpecials1() != null) {
            stmt.bindDouble(21, entity.getBaseSpecials1());
        }

        if (entity.getBaseSpecials2() != null) {
            stmt.bindDouble(22, entity.getBaseSpecials2());
        }

        if (entity.getBaseSpecials3() != null) {
            stmt.bindDouble(23, entity.getBaseSpecials3());
        }

        // Package wholesale uses the same -1 sentinel as baseWholesale, undone at offset + 23 in
        // readEntity.
        if (entity.getPkgWholesale() != null) {
            stmt.bindDouble(24, entity.getPkgWholesale());
        } else {
            stmt.bindDouble(24, -1);
        }

        if (entity.getPkgRetail() != null) {
            stmt.bindDouble(25, entity.getPkgRetail());
        }

        if (entity.getPkgCheapest() != null) {
            stmt.bindDouble(26, entity.getPkgCheapest());
        }

        if (entity.getPkgPurchase() != null) {
            stmt.bindDouble(27, entity.getPkgPurchase());
        }

        if (entity.getPkgSpecials1() != null) {
            stmt.bindDouble(28, entity.getPkgSpecials1());
        }

        if (entity.getPkgSpecials2() != null) {
            stmt.bindDouble(29, entity.getPkgSpecials2());
        }

        if (entity.getPkgSpecials3() != null) {
            stmt.bindDouble(30, entity.getPkgSpecials3());
        }
        // Cost price follows the same path (NULL in, getDouble out), so an absent cost reads back
        // as 0.0.
        if (entity.getCostPrice() != null) {
            stmt.bindDouble(31, entity.getCostPrice());
        }

        if (entity.getArticleNumber() != null) {
            stmt.bindString(32, entity.getArticleNumber());
        }

        if (entity.getSpecifications() != null) {
            stmt.bindString(33, entity.getSpecifications());
        }

        // seq, supplierId, warnDays and shelfLife stay NULL when absent. readEntity treats 0 as
        // absent for these fields, so a NULL and a stored 0 both read back as null.
        if (entity.getSeq() != null) {
            stmt.bindLong(34, entity.getSeq());
        }

        if (entity.getOrigPlace() != null) {
            stmt.bindString(35, entity.getOrigPlace());
        }

        if (entity.getSupplierId() != null) {
            stmt.bindLong(36, entity.getSupplierId());
        }

        // The extra barcodes are stored as given; only null is skipped, so empty strings are kept.
        if (entity.getOtherBarcode() != null) {
            stmt.bindString(37, entity.getOtherBarcode());
        }

        if (entity.getOtherBarcode1() != null) {
            stmt.bindString(38, entity.getOtherBarcode1());
        }
        if (entity.getOtherBarcode2() != null) {
            stmt.bindString(39, entity.getOtherBarcode2());
        }

        if (entity.getStatisticsId() != null) {
            stmt.bindString(40, entity.getStatisticsId());
        }

        if (entity.getWarnDays() != null) {
            stmt.bindLong(41, entity.getWarnDays());
        }

        if (entity.getShelfLife() != null) {
            stmt.bindLong(42, entity.getShelfLife());
        }

        if (entity.getPicture() != null) {
            stmt.bindString(43, entity.getPicture());
        }

        // Creation and update times are stored as text exactly as the entity holds them; nothing
        // here formats or checks them.
        if (entity.getCreateTime() != null) {
            stmt.bindString(44, entity.getCreateTime());
        }

        if (entity.getUpdateTime() != null) {
            stmt.bindString(45, entity.getUpdateTime());
        }

        // The unit factor is written as a double into unitFactorNew, declared NUMERIC(24,4).
        // readEntity turns a stored value equal to Constants.DOUBLE_DEFAULT_VALUE back into null.
        if(entity.getUnitFactor() != null) {
            stmt.bindDouble(48, entity.getUnitFactor());
        }

        if(entity.getSpecifications1() != null){
            stmt.bindString(49, entity.getSpecifications1());
        }

        // A missing parentState is stored as -100 rather than NULL, and readEntity maps -100 back
        // to null. The parent-goods searches list parentState = -100 explicitly, so these rows
        // still count there. Because of the sentinel, filters such as parentState != 1 also match
        // these rows, whereas a real NULL would not satisfy them in SQL.
        if(entity.getParentState() != null) {
            stmt.bindLong(50, entity.getParentState());
        }else{
            stmt.bindLong(50, -100);
        }
        // A missing parentId is also stored as -100, but readEntity replaces -100 with the row's
        // own ID rather than null. For example, goods 42 saved with no parent reads back with
        // parentId 42. getSubGoods and getSubGoodList compare the stored column, so that row does
        // not show up as a child of goods 42 there.
        if(entity.getParentId() != null){
            stmt.bindLong(51, entity.getParentId());
        }else{
            stmt.bindLong(51, -100);
        }

        // The production-date state stays NULL when absent. readEntity reads it with getInt, so it
        // comes back as 0, and isOpenProductDate matches only a stored 1.
        if(entity.getProductionDateState() != null){
            stmt.bindLong(52, entity.getProductionDateState());
        }

        //中包信息
        if(entity.getMidUnitId() != null) {
            stmt.bindString(53, entity.getMidUnitId());
        }

        // The mid-package factor is read back with getDouble and no sentinel check, so an absent
        // factor returns as 0.0.
        if(entity.getMidUnitFactor() != null) {
            stmt.bindDouble(54, entity.getMidUnitFactor());
        }

        if(entity.getMidUnitName() != null) {
            stmt.bindString(55, entity.getMidUnitName());
        }

        if(entity.getMidBarcode() != null) {
            stmt.bindString(56, entity.getMidBarcode());
        }

        // Mid-package wholesale uses the -1 sentinel like baseWholesale, undone at offset + 56.
        if (entity.getMidWholesale() != null) {
            stmt.bindDouble(57, entity.getMidWholesale());
        } else {
            stmt.bindDouble(57, -1);
        }

        if (entity.getMidRetail() != null) {
            stmt.bindDouble(58, entity.getMidRetail());
        }

        if (entity.getMidCheapest() != null) {
            stmt.bindDouble(59, entity.getMidCheapest());
        }

        if (entity.getMidPurchase() != null) {
            stmt.bindDouble(60, entity.getMidPurchase());
        }

        if (entity.getMidSpecials1() != null) {
            stmt.bindDouble(61, entity.getMidSpecials1());
        }

        if (entity.getMidSpecials2() != null) {
            stmt.bindDouble(62, entity.getMidSpecials2());
        }

        if (entity.getMidSpecials3() != null) {
            stmt.bindDouble(63, entity.getMidSpecials3());
        }

        // calStockByTaste and hasBillRecord stay NULL when absent. Several searches treat
        // calStockByTaste = 0 or NULL as one case, and readEntity returns 0 for either.
        if(entity.getCalStockByTaste() != null){
            stmt.bindLong(64, entity.getCalStockByTaste());
        }
        // The text searches match tasteBarcode with LIKE '%query|%', meaning the query followed by
        // a '|' anywhere in the value. For example, the query 123 matches 'x123|y' but not
        // 'x1234|y'.
        if(entity.getTasteBarcode() != null){
            stmt.bindString(65, entity.getTasteBarcode());
        }
        if(entity.getHasBillRecord() != null){
            stmt.bindLong(66, entity.getHasBillRecord());
        }

        // The three pictures fill the last bind indexes, 67 to 69, so a column appended later
        // continues from 70.
        if (entity.getPicture1() != null) {
            stmt.bindString(67, entity.getPicture1());
        }
        if (entity.getPicture2() != null) {
            stmt.bindString(68, entity.getPicture2());
        }
        if (entity.getPicture3() != null) {
            stmt.bindString(69, entity.getPicture3());
        }

    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL ID column instead of 0, so a row without a key is not confused
        // with key 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Goods readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset, reading each column at offset +
        // (bind index - 1). The offset lets the same code read this table's columns out of a wider
        // joined row; queryMaterialGoodWithFactor calls it with offset 0.
        Goods entity = new Goods();
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setShortName(cursor.getString(offset + 2));
        // A GoodsType and a Brand are always attached, even when their columns are NULL. In that
        // case getLong returns 0, so a goods with no type reads back with a type whose id is 0,
        // which is the same zero id that makes bindValues skip writing it.
        GoodsType goodsType = new GoodsType();
        goodsType.setId(cursor.getLong(offset + 3));
        goodsType.setTypeChain(cursor.getString(offset + 4));
        goodsType.setName(cursor.getString(offset + 45));
        entity.setType(goodsType);
        Brand brand = new Brand();
        brand.setId(cursor.getLong(offset + 5));
        brand.setName(cursor.getString(offset + 46));
        entity.setBrand(brand);
        // Only a stored 1 means discount; 0, NULL (read as 0) or any other value gives false.
        entity.setDiscount(cursor.getInt(offset + 6) == 1 ? true : false);
        // The int is parsed as a Byte, so a value outside -128..127 throws NumberFormatException,
        // and a NULL column reads as 0.
        entity.setState(new Byte(String.valueOf(cursor.getInt(offset + 7))));
        entity.setBaseUnitId(cursor.getString(offset + 8));
        entity.setBaseUnitName(cursor.getString(offset + 9));
        entity.setBaseBarcode(cursor.getString(offset + 10));
        entity.setPkgUnitId(cursor.getString(offset + 11));
        entity.setPkgUnitName(cursor.getString(offset + 12));
        entity.setPkgBarcode(cursor.getString(offset + 13));
        // Offset 14, the unitFactor column, is skipped; the factor is taken from unitFactorNew
        // further down.
        entity.setUnitFactorName(cursor.getString(offset + 15));
        Double baseWholesale = cursor.getDouble(offset + 16);
        // Reverses the -1 sentinel written by bindValues: a stored -1 becomes null, and any other
        // value, including 0.0 from a NULL column, is kept.
        entity.setBaseWholesale(Utils.isTwoDoubleEquals(baseWholesale, -1D) ? null : baseWholesale);
        // Retail is set only when the column is not NULL; otherwise the entity's field is left as
        // it was.
        if (!cursor.isNull(offset + 17)) {
            entity.setBaseRetail(cursor.getDouble(offset + 17));
        }
        entity.setBaseCheapest(cursor.getDouble(offset + 18));
        entity.setBasePurchase(cursor.getDouble(offset + 19));
        entity.setBaseSpecials1(cursor.getDouble(offset + 20));
        entity.setBaseSpecials2(cursor.getDouble(offset + 21));
        entity.setBaseSpecials3(cursor.getDouble(offset + 22));
        Double pkgWholesale = cursor.getDouble(offset + 23);
        entity.setPkgWholesale(Utils.isTwoDoubleEquals(pkgWholesale, -1D) ? null : pkgWholesale);
        if (!cursor.isNull(offset + 24)) {
            entity.setPkgRetail(cursor.getDouble(offset + 24));
        }
        entity.setPkgCheapest(cursor.getDouble(offset + 25));
        entity.setPkgPurchase(cursor.getDouble(offset + 26));
        entity.setPkgSpecials1(cursor.getDouble(offset + 27));
        entity.setPkgSpecials2(cursor.getDouble(offset + 28));
        entity.setPkgSpecials3(cursor.getDouble(offset + 29));
        entity.setCostPrice(cursor.getDouble(offset + 30));
        entity.setArticleNumber(cursor.getString(offset + 31));
        entity.setSpecifications(cursor.getString(offset + 32));
        // Zero means absent for seq, supplierId, warnDays and shelfLife: a NULL column reads as 0
        // and maps to null, and so does a stored 0.
        entity.setSeq(cursor.getInt(offset + 33)==0 ? null :cursor.getInt(offset + 33));
        entity.setOrigPlace(cursor.getString(offset + 34));
        entity.setSupplierId(cursor.getLong(offset + 35)==0 ? null :cursor.getLong(offset + 35));
        entity.setOtherBarcode(cursor.getString(offset + 36));
        entity.setOtherBarcode1(cursor.getString(offset + 37));
        entity.setOtherBarcode2(cursor.getString(offset + 38));
        entity.setStatisticsId(cursor.getString(offset + 39));
        entity.setWarnDays(cursor.getInt(offset + 40)==0 ? null :cursor.getInt(offset + 40));
        entity.setShelfLife(cursor.getInt(offset + 41)==0 ? null :cursor.getInt(offset + 41));
        entity.setPicture(cursor.getString(offset + 42));
        entity.setCreateTime(cursor.getString(offset + 43));
        entity.setUpdateTime(cursor.getString(offset + 44));

        Double unitFactorNew = cursor.getDouble(offset + 47);
        // The stored unit factor becomes null when it equals Constants.DOUBLE_DEFAULT_VALUE;
        // otherwise it is kept as read.
        entity.setUnitFactor(Utils.isTwoDoubleEquals(unitFactorNew, Constants.DOUBLE_DEFAULT_VALUE) ? null :unitFactorNew);
        entity.setSpecifications1(cursor.getString(offset + 48));
        // Undoes the -100 written by bindValues for a missing parentState. A NULL column reads as
        // 0 and stays 0, not null.
        entity.setParentState(cursor.getInt(offset + 49)==-100 ? null : cursor.getInt(offset + 49));
        // A stored -100 (no parent) is replaced by this row's own ID at offset + 0, so a normal
        // goods reports itself as its parent. Any other value, including 0 from NULL, is used as
        // is.
        entity.setParentId(cursor.getLong(offset + 50)==-100 ? cursor.getLong(offset + 0) : cursor.getLong(offset + 50));
        // getInt turns NULL into 0, so productionDateState never comes back as null.
        entity.setProductionDateState(cursor.getInt(offset + 51));

        //中包
        entity.setMidUnitId(cursor.getString(offset + 52));
        entity.setMidUnitFactor(cursor.getDouble(offset + 53));
        entity.setMidUnitName(cursor.getString(offset + 54));
        entity.setMidBarcode(cursor.getString(offset + 55));

        Double midWholesale = cursor.getDouble(offset + 56);
        // Same -1-to-null mapping as the base and package wholesale prices.
        entity.setMidWholesale(Utils.isTwoDoubleEquals(midWholesale, -1D) ? null : midWholesale);
        if (!cursor.isNull(offset + 57)) {
            entity.setMidRetail(cursor.getDouble(offset + 57));
        }
        entity.setMidCheapest(cursor.getDouble(offset + 58));
        entity.setMidPurchase(cursor.getDouble(offset + 59));
        entity.setMidSpecials1(cursor.getDouble(offset + 60));
        entity.setMidSpecials2(cursor.getDouble(offset + 61));
        entity.setMidSpecials3(cursor.getDouble(offset + 62));

        // calStockByTaste and hasBillRecord come back as 0 for a NULL column, so a caller cannot
        // tell NULL from a stored 0.
        entity.setCalStockByTaste(cursor.getInt(offset + 63));
        entity.setTasteBarcode(cursor.getString(offset + 64));
        entity.setHasBillRecord(cursor.getInt(offset + 65));
        entity.setPicture1(cursor.getString(offset + 66));
        entity.setPicture2(cursor.getString(offset + 67));
        entity.setPicture3(cursor.getString(offset + 68));

        //指导价不从本地表读取
        entity.setPkgGuidePrice(null);
        entity.setMidGuidePrice(null);
        entity.setBaseGuidePrice(null);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Goods entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setShortName(cursor.getString(offset + 2));
        GoodsType goodsType = new GoodsType();
        goodsType.setId(cursor.getLong(offset + 3));
        goodsType.setTypeChain(cursor.getString(offset + 4));
        goodsType.setName(cursor.getString(offset + 45));
        entity.setType(goodsType);
        Brand brand = new Brand();
        brand.setId(cursor.getLong(offset + 5));
        brand.setName(cursor.getString(offset + 46));
        entity.setBrand(brand);
        entity.setDiscount(cursor.getInt(offset + 6) == 1 ? true : false);
        entity.setState(new Byte(String.valueOf(cursor.getInt(offset + 7))));
        entity.setBaseUnitId(cursor.getString(offset + 8));
        entity.setBaseUnitName(cursor.getString(offset + 9));
        entity.setBaseBarcode(cursor.getString(offset + 10));
        entity.setPkgUnitId(cursor.getString(offset + 11));
        entity.setPkgUnitName(cursor.getString(offset + 12));
        entity.setPkgBarcode(cursor.getString(offset + 13));
        entity.setUnitFactorName(cursor.getString(offset + 15));
        Double baseWholesale = cursor.getDouble(offset + 16);
        entity.setBaseWholesale(Utils.isTwoDoubleEquals(baseWholesale, -1D) ? null : baseWholesale);
        // Skipped for NULL, so any retail value already on the reused entity stays in place.
        if (!cursor.isNull(offset + 17)) {
            entity.setBaseRetail(cursor.getDouble(offset + 17));
        }
        entity.setBaseCheapest(cursor.getDouble(offset + 18));
        entity.setBasePurchase(cursor.getDouble(offset + 19));
        entity.setBaseSpecials1(cursor.getDouble(offset + 20));
        entity.setBaseSpecials2(cursor.getDouble(offset + 21));
        entity.setBaseSpecials3(cursor.getDouble(offset + 22));
        Double pkgWholesale = cursor.getDouble(offset + 23);
        entity.setPkgWholesale(Utils.isTwoDoubleEquals(pkgWholesale, -1D) ? null : pkgWholesale);
        if (!cursor.isNull(offset + 24)) {
            entity.setPkgRetail(cursor.getDouble(offset + 24));
        }
        entity.setPkgCheapest(cursor.getDouble(offset + 25));
        entity.setPkgPurchase(cursor.getDouble(offset + 26));
        entity.setPkgSpecials1(cursor.getDouble(offset + 27));
        entity.setPkgSpecials2(cursor.getDouble(offset + 28));
        entity.setPkgSpecials3(cursor.getDouble(offset + 29));
        entity.setCostPrice(cursor.getDouble(offset + 30));
        entity.setArticleNumber(cursor.getString(offset + 31));
        entity.setSpecifications(cursor.getString(offset + 32));
        entity.setSeq(cursor.getInt(offset + 33)==0 ? null :cursor.getInt(offset + 33));
        entity.setOrigPlace(cursor.getString(offset + 34));
        entity.setSupplierId(cursor.getLong(offset + 35)==0 ? null :cursor.getLong(offset + 35));
        entity.setOtherBarcode(cursor.getString(offset + 36));
        entity.setOtherBarcode1(cursor.getString(offset + 37));
        entity.setOtherBarcode2(cursor.getString(offset + 38));
        entity.setStatisticsId(cursor.getString(offset + 39));
        entity.setWarnDays(cursor.getInt(offset + 40)==0 ? null :cursor.getInt(offset + 40));
        entity.setShelfLife(cursor.getInt(offset + 41)==0 ? null :cursor.getInt(offset + 41));
        entity.setPicture(cursor.getString(offset + 42));
        entity.setCreateTime(cursor.getString(offset + 43));
        entity.setUpdateTime(cursor.getString(offset + 44));

        Double unitFactorNew = cursor.getDouble(offset + 47);
        entity.setUnitFactor(Utils.isTwoDoubleEquals(unitFactorNew, Constants.DOUBLE_DEFAULT_VALUE) ? null :unitFactorNew);
        entity.setSpecifications1(cursor.getString(offset + 48));
        entity.setParentState(cursor.getInt(offset + 49)==-100 ? null : cursor.getInt(offset + 49));
        entity.setParentId(cursor.getLong(offset + 50)==-100 ? cursor.getLong(offset + 0) : cursor.getLong(offset + 50));
        entity.setProductionDateState(cursor.getInt(offset + 51));

        //中包
        entity.setMidUnitId(cursor.getString(offset + 52));
        entity.setMidUnitFactor(cursor.getDouble(offset + 53));
        entity.setMidUnitName(cursor.getString(offset + 54));
        entity.setMidBarcode(cursor.getString(offset + 55));

        Double midWholesale = cursor.getDouble(offset + 56);
        entity.setMidWholesale(Utils.isTwoDoubleEquals(midWholesale, -1D) ? null : midWholesale);
        if (!cursor.isNull(offset + 57)) {
            entity.setMidRetail(cursor.getDouble(offset + 57));
        }
        entity.setMidCheapest(cursor.getDouble(offset + 58));
        entity.setMidPurchase(cursor.getDouble(offset + 59));
        entity.setMidSpecials1(cursor.getDouble(offset + 60));
        entity.setMidSpecials2(cursor.getDouble(offset + 61));
        entity.setMidSpecials3(cursor.getDouble(offset + 62));

        entity.setCalStockByTaste(cursor.getInt(offset + 63));
        entity.setTasteBarcode(cursor.getString(offset + 64));
        entity.setHasBillRecord(cursor.getInt(offset + 65));
        entity.setPicture1(cursor.getString(offset + 66));
        entity.setPicture2(cursor.getString(offset + 67));
        entity.setPicture3(cursor.getString(offset + 68));

        //指导价不从本地表读取
        entity.setPkgGuidePrice(null);
        entity.setMidGuidePrice(null);
        entity.setBaseGuidePrice(null);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Goods entity, long rowId) {
        // Stores the SQLite row id through setCid and returns it as the key; the entity's id,
        // which fills the ID column, is not changed here.
        entity.setCid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Goods entity) {
        // A null entity has no key; otherwise the key is the id the entity already carries.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls on this table, which updateSubGoods relies
        // on.
        return true;
    }

    @Override
    public List<Goods> loadAll() {
        // The always-true 1=1 gives the clause from whereBrandIds, which starts with ' and',
        // something to attach to. The result is every visible goods, newest ID first, with no
        // state or parent filter.
        return queryRaw(" where 1=1  " + whereBrandIds() + " ORDER BY ID DESC ");
    }

    public List<Goods> loadByName(String queryText) {
        // No type, no paging and the default order, so every match comes back at once.
        return loadByName(queryText, null, null, null);
    }

    /**
     * 按名称、条码等查询商品，排除子商品
     */
    public List<Goods> loadByNameForParentGoods(String queryText, Long typeId, Integer page, Integer pageSize) {
        // Delegates with the default ID-descending order.
        return loadByNameForParentGoodsMethod(queryText, typeId, page, pageSize, null);
    }

    public List<Goods> loadByNameForParentGoods(
            String queryText, Long typeId, Integer page, Integer pageSize, String orderByName) {
        return loadByNameForParentGoodsMethod(queryText, typeId, page, pageSize, orderByName);
    }

    public int loadByNameForParentGoodsMethodCount(String queryText, String orderByName) {
        // The cached search SQL is reset first and refilled after the query, so after a successful
        // call it holds this search's clause.
        AppCache.getInstance().setCurrentSearchSqlNull();
        // The text is spliced into LIKE patterns inside single quotes, so it is escaped before any
        // concatenation.
        queryText = Utils.sqliteEscape(queryText);
        //适配主子商品,把子商品排除
        StringBuilder stringBuilder = new StringBuilder(" where (parentState = 1 or parentState is null or parentState=-100 or parentState=0) ");
        // The same six-column text filter is repeated in every search below. name, shortName and
        // articleNumber match anywhere, while pkgBarcode, midBarcode and baseBarcode must end with
        // the query, so 123 finds barcode 690123 but not 1230. state = 0 is added whether or not
        // there is text. Here the leading filter keeps parentState 1, NULL, -100 or 0.
        if (StringUtils.isNotEmpty(queryText)) {
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        // The brand restriction goes last. It starts with ' and', so the WHERE clause must already
        // hold a condition.
        stringBuilder.append(whereBrandIds());
        String queryOrderByName = " ORDER BY ID DESC";
        // orderByName is inserted as raw SQL after ORDER BY, for example 'shortName ASC'; null or
        // empty keeps ID DESC.
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }
        // The count comes from loading every matching Goods and measuring the list, so its cost
        // grows with the number of matches.
        List<Goods> goodsList =  queryRaw(stringBuilder.toString() + queryOrderByName);
        AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);

        return goodsList.size();
    }

    /**
     * Runs the parent-goods search over rows whose parentState is 1, NULL, -100 or 0, so any other
     * value, such as 2, is left out. The SQL saved in AppCache has LIMIT and OFFSET written in as
     * numbers, while the executed query binds them as arguments.
     */
    private List<Goods> loadByNameForParentGoodsMethod(
            String queryText, Long typeId, Integer page, Integer pageSize, String orderByName) {
        AppCache.getInstance().setCurrentSearchSqlNull();

        queryText = Utils.sqliteEscape(queryText);

        Integer offset = null;
        // Paging applies only when both page and pageSize are given. page is 1-based, so page 1
        // gives offset 0 and page 3 with size 15 gives 30.
        if (page != null && pageSize != null) {
            offset = pageSize * (page - 1);
        }
        //适配主子商品,把子商品排除
        StringBuilder stringBuilder = new StringBuilder
                (" where (parentState = 1 or parentState is null or parentState=-100 or parentState=0) ");
        if (StringUtils.isNotEmpty(queryText)) {
            // Trimming happens only for non-empty text, so surrounding spaces never reach the LIKE
            // patterns.
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        stringBuilder.append(whereBrandIds());

        String queryOrderByName = " ORDER BY ID DESC";
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }

        List<Goods> goodsList = null;
        // Without paging the full list is returned, and the cached SQL carries no LIMIT.
        if (offset == null) {
            goodsList = queryRaw(stringBuilder.toString() + queryOrderByName);
            AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);
        } else {
            goodsList = queryRaw(
                    stringBuilder.toString() + queryOrderByName + " LIMIT ? OFFSET ?",
                    String.valueOf(pageSize),
                    String.valueOf(offset));
            AppCache.getInstance().getCurrentSearchSql().append(
                    stringBuilder.toString() + queryOrderByName + " LIMIT " + pageSize + " OFFSET " + offset);
        }

        return goodsList;
    }

    public List<Goods> loadByName(String queryText, Long typeId, Integer page, Integer pageSize) {
        // Delegates to loadByNameMethod, which excludes goods whose stock is counted by taste.
        return loadByNameMethod(queryText, typeId, page, pageSize, null);
    }

    public List<Goods> loadByName(
            String queryText, Long typeId, Integer page, Integer pageSize, String orderByName) {
        return loadByNameMethod(queryText, typeId, page, pageSize, orderByName);
    }

    /**
     * Counts the matches of loadSubOrNormalByName by loading them all, using the same clause; it
     * also replaces the cached search SQL.
     */
    public int loadSubOrNormalByNameCount(String queryText, String orderByName) {
        AppCache.getInstance().setCurrentSearchSqlNull();
        queryText = Utils.sqliteEscape(queryText);
        // 排除母商品
        StringBuilder stringBuilder = new StringBuilder(" where (parentState != 1)");
        if (StringUtils.isNotEmpty(queryText)) {
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        stringBuilder.append(whereBrandIds());
        String queryOrderByName = " ORDER BY ID DESC";
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }
        List<Goods> goodsList =  queryRaw(stringBuilder.toString() + queryOrderByName);
        AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);

        return goodsList.size();
    }

    /**
     * Lists child and normal goods by excluding parentState 1. In SQL, NULL != 1 is not true, so
     * only rows with a non-NULL parentState pass; rows that bindValues wrote without a parent
     * state hold -100 and do pass.
     */
    public List<Goods> loadSubOrNormalByName(
            String queryText, Long typeId, Integer page, Integer pageSize, String orderByName) {
        AppCache.getInstance().setCurrentSearchSqlNull();
        queryText = Utils.sqliteEscape(queryText);
        Integer offset = null;
        if (page != null && pageSize != null) {
            offset = pageSize * (page - 1);
        }
        // 排除母商品
        StringBuilder stringBuilder = new StringBuilder(" where (parentState != 1)");
        if (StringUtils.isNotEmpty(queryText)) {
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        stringBuilder.append(whereBrandIds());
        String queryOrderByName = " ORDER BY ID DESC";
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }
        List<Goods> goodsList = null;
        if (offset == null) {
            goodsList = queryRaw(stringBuilder.toString() + queryOrderByName);
            AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);
        } else {
            goodsList = queryRaw(stringBuilder.toString() + queryOrderByName + " LIMIT ? OFFSET ?", String.valueOf(pageSize), String.valueOf(offset));
            AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName + " LIMIT "+pageSize+" OFFSET "+offset);

        }
        return goodsList;
    }


    /**
     * Default-order shortcut for the parent-only search.
     */
    public List<Goods> loadByNameOnlyParent(String queryText, Long typeId, Integer page, Integer pageSize) {
        return loadByNameOnlyParent(queryText, typeId, page, pageSize, null);
    }

    public List<Goods> loadByNameOnlyParent(
            String queryText, Long typeId, Integer page, Integer pageSize, String orderByName) {
        return loadByNameMethodOnlyParent(queryText, typeId, page, pageSize, orderByName);
    }

    /**
     * Count companion of loadByNameMethodOnlyParent, built from the same clause and loading every
     * match.
     */
    public int loadByNameMethodOnlyParentCount(String queryText, String orderByName) {
        AppCache.getInstance().setCurrentSearchSqlNull();
        queryText = Utils.sqliteEscape(queryText);
        // 排除子商品
        StringBuilder stringBuilder = new StringBuilder(" where  PARENTSTATE <> 2");
        if (StringUtils.isNotEmpty(queryText)) {
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        stringBuilder.append(whereBrandIds());
        String queryOrderByName = " ORDER BY ID DESC";
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }
        List<Goods> goodsList = null;
        goodsList = queryRaw(stringBuilder.toString() + queryOrderByName);
        AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);
        return goodsList.size();
    }

    /**
     * Parent-only search that drops rows with PARENTSTATE 2. As with !=, a NULL PARENTSTATE fails
     * '<> 2' in SQL, while -100 passes.
     */
    private List<Goods> loadByNameMethodOnlyParent(
            String queryText, Long typeId, Integer page, Integer pageSize, String orderByName) {
        AppCache.getInstance().setCurrentSearchSqlNull();
        queryText = Utils.sqliteEscape(queryText);
        Integer offset = null;
        if (page != null && pageSize != null) {
            offset = pageSize * (page - 1);
        }
        // 排除子商品
        StringBuilder stringBuilder = new StringBuilder(" where  PARENTSTATE <> 2");
        if (StringUtils.isNotEmpty(queryText)) {
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        stringBuilder.append(whereBrandIds());
        String queryOrderByName = " ORDER BY ID DESC";
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }
        List<Goods> goodsList = null;
        if (offset == null) {
            goodsList = queryRaw(stringBuilder.toString() + queryOrderByName);
            AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);
        } else {
            goodsList = queryRaw(
                    stringBuilder.toString() + queryOrderByName + " LIMIT ? OFFSET ?",
                    String.valueOf(pageSize),
                    String.valueOf(offset));
            AppCache.getInstance().getCurrentSearchSql().append(
                    stringBuilder.toString() + queryOrderByName + " LIMIT " + pageSize + " OFFSET " + offset);
        }
        return goodsList;
    }


    /**
     * Count companion of loadByNameMethod. Both exclude goods whose calStockByTaste holds anything
     * other than 0 or NULL.
     */
    public int loadByNameMethodCount(String queryText, String orderByName) {
        AppCache.getInstance().setCurrentSearchSqlNull();
        queryText = Utils.sqliteEscape(queryText);
        // 排除按口味计算库存的商品
        StringBuilder stringBuilder = new StringBuilder(" where (calStockByTaste = 0 or calStockByTaste is null)");
        if (StringUtils.isNotEmpty(queryText)) {
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        stringBuilder.append(whereBrandIds());
        String queryOrderByName = " ORDER BY ID DESC";
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }
        List<Goods> goodsList = null;
        goodsList = queryRaw(stringBuilder.toString() + queryOrderByName);
        AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);
        return goodsList.size();
    }

    /**
     * General name search that keeps goods with calStockByTaste 0 or NULL and logs the final SQL
     * before running it.
     */
    private List<Goods> loadByNameMethod(
            String queryText, Long typeId, Integer page, Integer pageSize, String orderByName) {
        AppCache.getInstance().setCurrentSearchSqlNull();
        queryText = Utils.sqliteEscape(queryText);
        Integer offset = null;
        if (page != null && pageSize != null) {
            offset = pageSize * (page - 1);
        }
        // 排除按口味计算库存的商品
        StringBuilder stringBuilder = new StringBuilder(" where (calStockByTaste = 0 or calStockByTaste is null)");
        if (StringUtils.isNotEmpty(queryText)) {
            queryText = queryText.trim();
            stringBuilder.append(" and (name like '%" + queryText + "%'");
            stringBuilder.append(" or shortName like '%" + queryText + "%'");
            stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
            stringBuilder.append(" or midBarcode like '%" + queryText + "'");
            stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
            stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
            stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            stringBuilder.append(" and state = 0");
        } else {
            stringBuilder.append(" and state = 0");
        }
        stringBuilder.append(whereBrandIds());

        String queryOrderByName = " ORDER BY ID DESC";
        if (orderByName != null && !orderByName.equals("")) {
            queryOrderByName = " ORDER BY " + orderByName;
        }
        Log.i(TAG, "loadByNameMethod sql = " + (stringBuilder.toString() + queryOrderByName));
        List<Goods> goodsList = null;
        if (offset == null) {
            goodsList = queryRaw(stringBuilder.toString() + queryOrderByName);
            AppCache.getInstance().getCurrentSearchSql().append(stringBuilder.toString() + queryOrderByName);
        } else {
            goodsList = queryRaw(
                    stringBuilder.toString() + queryOrderByName + " LIMIT ? OFFSET ?",
                    String.valueOf(pageSize),
                    String.valueOf(offset));
            AppCache.getInstance().getCurrentSearchSql().append(
                    stringBuilder.toString() + queryOrderByName + " LIMIT " + pageSize + " OFFSET " + offset);
        }
        return goodsList;
    }

    /**
     * Page-based search with the fixed page size of 15. page must be non-null and 1-based, so page
     * 2 reads rows 15 to 29. It excludes PARENTSTATE 2, filters by text and optionally by brand,
     * and neither applies whereBrandIds nor touches the cached search SQL.
     */
    public List<Goods> loadByCondition(Goods condition, Integer page) {
        int offset = (page - 1) * PAGESIZE;
        StringBuilder stringBuilder = new StringBuilder("where parentState != 2");
        if (condition != null) {
            if (StringUtils.isNotEmpty(condition.getQueryText())) {
                // 单引号转义，避免拼接出错误的SQL
                String queryText = condition.getQueryText().replace("'", "''");
                stringBuilder.append(" and (name like '%" + queryText + "%'");
                stringBuilder.append(" or shortName like '%" + queryText + "%'");
                stringBuilder.append(" or pkgBarcode like '%" + queryText + "'");
                stringBuilder.append(" or midBarcode like '%" + queryText + "'");
                stringBuilder.append(" or baseBarcode like  '%" + queryText + "'");
                stringBuilder.append(" or tasteBarcode like '%" + queryText + "|%'");
                stringBuilder.append(" or articleNumber like '%" + queryText + "%')");
            }
            // A brand id of 0 or below means no brand filter; a positive id is concatenated as a
            // number.
            if (condition.getBrand() != null && condition.getBrand().getId() != null && condition.getBrand().getId() > 0L) {
                stringBuilder.append(" and brandid  = " + condition.getBrand().getId());
            }
        }

        // state = 0 is appended after the optional filters, so it applies in every case.
        stringBuilder.append(" and state = 0");

        Log.i(TAG, "loadByCondition sql = " + stringBuilder.toString());
        return queryRaw(stringBuilder.toString() + " ORDER BY ID DESC LIMIT ? OFFSET ?",
                String.valueOf(PAGESIZE), String.valueOf(offset));
    }

    /**
     * 适配主子商品,得到普通和母商品，按照简称排序
     */
    public List<Goods> getByTypeIdForParent(Goods goods, Integer page, int pageSize) {
        // Lists normal and parent goods of one category, sorted by short name. page must be
        // non-null and 1-based. The query text is matched as a prefix of typeChain, so 'A' matches
        // 'A' and 'AB', and it is passed as a bound argument rather than concatenated.
        int offset = (page - 1) * pageSize;
        // Arguments are collected in the order their ? markers appear: the typeChain prefix when
        // present, then LIMIT, then OFFSET.
        List<String> args = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder("where (parentState = 1 or parentState is null or parentState=-100) ");
        if (goods != null) {
            if (StringUtils.isNotEmpty(goods.getQueryText())) {
                stringBuilder.append(" and (typeChain like ? )");
                args.add(goods.getQueryText() + "%");
            }
        }
        stringBuilder.append(" and state = 0");
        stringBuilder.append(whereBrandIds());
        args.add(String.valueOf(pageSize));
        args.add(String.valueOf(offset));
        return queryRaw(stringBuilder.toString() + " ORDER BY shortName ASC LIMIT ? OFFSET ?", args.toArray(new String[args.size()]));
    }



    /**
     * Counts the rows getByTypeId would list across all pages, using the same calStockByTaste
     * filter and loading every match to count it.
     */
    public int getCountByTypeId(Goods goods) {
        List<String> args = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder(" where (calStockByTaste = 0 or calStockByTaste is null)");
        if (goods != null) {
            if (StringUtils.isNotEmpty(goods.getQueryText())) {
                stringBuilder.append(" and (typeChain like ? )");
                args.add(goods.getQueryText() + "%");
            }
        }
        stringBuilder.append(" and state = 0");
        stringBuilder.append(whereBrandIds());
        // Sorting does not change a count; the whole result list is built only to take its size.
        return queryRaw(stringBuilder.toString() + " ORDER BY ID DESC", args.toArray(new String[args.size()])).size();
    }

    /**
     * Count companion of getByTypeIdOnlyParent, with the same PARENTSTATE <> 2 filter.
     */
    public int getCountByTypeIdOnlyParent(Goods goods) {
        List<String> args = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder(" where PARENTSTATE <> 2 ");
        if (goods != null) {
            if (StringUtils.isNotEmpty(goods.getQueryText())) {
                stringBuilder.append(" and (typeChain like ? )");
                args.add(goods.getQueryText() + "%");
            }
        }
        stringBuilder.append(" and state = 0");
        stringBuilder.append(whereBrandIds());
        return queryRaw(stringBuilder.toString() + " ORDER BY ID DESC", args.toArray(new String[args.size()])).size();
    }

    /**
     * Category listing that excludes taste-stocked goods; getCountByTypeId gives the matching
     * total for paging.
     */
    public List<Goods> getByTypeId(Goods goods, Integer page, int pageSize) {
        int offset = (page - 1) * pageSize;
        List<String> args = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder(" where (calStockByTaste = 0 or calStockByTaste is null)");
        if (goods != null) {
            if (StringUtils.isNotEmpty(goods.getQueryText())) {
                stringBuilder.append(" and (typeChain like ? )");
                args.add(goods.getQueryText() + "%");
            }
        }
        stringBuilder.append(" and state = 0");
        stringBuilder.append(whereBrandIds());
        args.add(String.valueOf(pageSize));
        args.add(String.valueOf(offset));
        return queryRaw(stringBuilder.toString() + " ORDER BY shortName ASC LIMIT ? OFFSET ?", args.toArray(new String[args.size()]));
    }

    /**
     * Category listing of child and normal goods. As in loadSubOrNormalByName, a NULL parentState
     * does not pass parentState != 1.
     */
    public List<Goods> getSubOrNormalByTypeId(Goods goods, Integer page, int pageSize) {
        int offset = (page - 1) * pageSize;
        List<String> args = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder(" where (parentState!=1)");
        if (goods != null) {
            if (StringUtils.isNotEmpty(goods.getQueryText())) {
                stringBuilder.append(" and (typeChain like ? )");
                args.add(goods.getQueryText() + "%");
            }
        }
        stringBuilder.append(" and state = 0");
        stringBuilder.append(whereBrandIds());
        args.add(String.valueOf(pageSize));
        args.add(String.valueOf(offset));
        return queryRaw(stringBuilder.toString() + " ORDER BY shortName ASC LIMIT ? OFFSET ?", args.toArray(new String[args.size()]));
    }

    /**
     * 按分类得到普通商品和母商品，排除子商品
     */
    public List<Goods> getByTypeIdOnlyParent(Goods goods, Integer page, int pageSize) {
        // Offset from a 1-based page, so page 2 with size 20 gives 20.
        int offset = (page - 1) * pageSize;
        List<String> args = new ArrayList<String>();
        StringBuilder stringBuilder = new StringBuilder(" where PARENTSTATE <> 2 ");
        if (goods != null) {
            if (StringUtils.isNotEmpty(goods.getQueryText())) {
                stringBuilder.append(" and (typeChain like ? )");
                args.add(goods.getQueryText() + "%");
            }
        }
        // The brand clause comes before state = 0 here; both are combined with AND, so the order
        // does not change the result.
        stringBuilder.append(whereBrandIds());
        stringBuilder.append(" and state = 0");
        args.add(String.valueOf(pageSize));
        args.add(String.valueOf(offset));
        return queryRaw(stringBuilder.toString() + " ORDER BY shortName ASC LIMIT ? OFFSET ?", args.toArray(new String[args.size()]));
    }

    public List<Goods> getSubGoods(Long Id) {
        whereBrandIds();
        // Children of goods Id are the rows whose stored parentId equals it; parents themselves
        // are excluded by parentState != 1.
        return queryRaw("where parentId = ? and parentState !=1 ORDER BY ID DESC ", String.valueOf(Id));
    }

    /**
     * Updates each goods separately through greenDAO's update, which writes every column through
     * bindValues. Each entity must therefore be fully filled, not only in the changed fields, or
     * the missing ones become NULL.
     */
    public void updateSubGoods(List<Goods> goodses){
        for (Goods goods : goodses){
            update(goods);
        }
    }

    /**
     * goodsIds is a comma-separated ID list placed directly inside IN (...), so '3,8' gives ID in
     * (3,8). The local brandIds string holds this ID clause, and whereBrandIds supplies the brand
     * filter after it.
     */
    public List<Goods> getGoodsByOrderGoodsId(String goodsIds) {
        StringBuilder sql = new StringBuilder();
        String brandIds = " where ID in (" + goodsIds + ") ";
        sql.append(brandIds).append(whereBrandIds());
        return queryRaw(sql.append(" ORDER BY ID DESC ").toString());
    }

    /**
     * Looks up one goods by ID with no brand or state filter; returns the first row, or null when
     * there is none.
     */
    public Goods getGoodsById(String goodsId) {
        String s = " where ID = ? ";
        List<Goods> goods = queryRaw(s, goodsId);
        if (goods != null && goods.size() > 0) {
            return goods.get(0);
        } else {
            return null;
        }
    }

    /**
     * Lists the rows with PARENTSTATE 2 under parent Id, within the user's brands; SQLite accepts
     * == as equality.
     */
    public List<Goods> getSubGoodList(Long Id) {
        String brandIds = whereBrandIds();
        StringBuilder sql = new StringBuilder();
        sql.append(" where parentId = ? and parentState ==2 " + brandIds).append(" ORDER BY ID DESC ");
        return queryRaw(sql.toString(), String.valueOf(Id));
    }

    /**
     * Like getGoodsById, but returns null when the goods' brand is outside the user's allowed
     * brands.
     */
    public Goods getGoodsByIdWithBrand(String goodsId) {
        StringBuilder sql = new StringBuilder();
        String brandIds = whereBrandIds();
        sql.append(" where ID = ? ").append(brandIds);
        List<Goods> goods = queryRaw(sql.toString(), goodsId);
        if (goods != null && goods.size() > 0) {
            return goods.get(0);
        } else {
            return null;
        }
    }

    /**
     * Builds the brand restriction shared by most searches from AppCache: nothing when brand
     * filtering is off, otherwise the user's department brand IDs plus goods without a brand. For
     * IDs '3,7' it returns ' and ( brandId  in (3,7) or brandId is 0 or brandId is null )'; with
     * no IDs, only unbranded goods remain. The string is spliced in as is, and its leading ' and'
     * needs a preceding condition.
     */
    private String whereBrandIds() {
        if (!AppCache.getInstance().isNeedBrandIds()) {
            return "";
        }

        String deptRelatedBrandIds = AppCache.getInstance().getUser().getDeptRelatedBrandIds();
        if (StringUtils.isNotEmpty(deptRelatedBrandIds)) {
            return " and ( brandId  in (" + deptRelatedBrandIds + ") or brandId is 0 or brandId is null )";
        } else {
            return " and ( brandId is 0 or brandId is null )";
        }
    }

    /**
     * True only when the goods is a parent (parentState 1) whose stock is counted by taste and
     * whose brand is visible to the user.
     */
    public boolean isCalGoodsTasteByChild(Long id) {
        String deptRelatedBrandIds = whereBrandIds();
        List<Goods> goods = queryRaw(" where calStockByTaste=1 and parentState =1 and id=? " + deptRelatedBrandIds, String.valueOf(id));
        if(goods.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * True when calStockByTaste is exactly 0. A NULL value does not match, and no brand filter
     * applies.
     */
    public boolean isCalGoodsTaste(Long id) {
        List<Goods> goods = queryRaw(" where calStockByTaste=0 and id=? ", String.valueOf(id));
        if(goods.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * True only when the stored parentState is SQL NULL and the goods' brand is visible to the
     * user.
     */
    public boolean isNormal(Long id) {
        String deptRelatedBrandIds = whereBrandIds();
        List<Goods> goods = queryRaw(" where parentState is null and id=? "+ deptRelatedBrandIds, String.valueOf(id));
        if(goods.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * True when production-date tracking is on (stored 1) for a visible goods; the null check
     * keeps a missing result false.
     */
    public boolean isOpenProductDate(Long id){
        String deptRelatedBrandIds = whereBrandIds();
        List<Goods> goods = queryRaw(" where productionDateState = 1 and id=? "+ deptRelatedBrandIds, String.valueOf(id));
        return goods != null && !goods.isEmpty();
    }

    /**
     * True for any goods whose parentState is set and is not 1, with no brand filter; a NULL
     * parentState gives false.
     */
    public boolean isSubOrNormal(Long id) {
        List<Goods> goods = queryRaw(" where parentState!=1 and id=?", String.valueOf(id));
        if(goods.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * 判断这个商品是否子商品,true:是,false:否
     */
    public boolean isSubGoods(Long goodId) {
        // An unknown ID finds no row and gives false.
        List<Goods> goodsList = queryRaw("where parentState = 2 and id = ?", String.valueOf(goodId));
        return goodsList.size() > 0;
    }

    /**
     * 判断一堆商品ID是否在本地数据库都存在
     */
    public boolean isAllGoodsExist(List<String> ids) {
        // Starts true, so a null or empty list counts as all present.
        boolean isExist = true;
        if (ids == null || ids.isEmpty()) {
            return isExist;
        }

        // Queries only the ID column. The IDs are inserted as text into IN (...) rather than bound
        // as arguments.
        Cursor cursor = getDatabase().query(TABLENAME,
                new String[]{Properties.Id.columnName},
                Properties.Id.columnName + " IN" + buildIdArray(ids),
                null, null, null, null);

        // A missing cursor is reported as not all present.
        if (cursor == null) {
            return false;
        }

        int count = cursor.getCount();
        cursor.close();
        // Compares the row count with the list size, so duplicates in ids give false even when
        // every ID exists: ['5','5'] finds one row, and 1 != 2.
        if (count != ids.size()) {
            isExist = false;
        }
        return  isExist;
    }


    /**
     * Joins ids into a parenthesised list without quoting, so ['5','9'] becomes '(5,9)' and an
     * empty list becomes '()'.
     */
    private String buildIdArray(List<String> ids) {
        StringBuilder stringBuilder = new StringBuilder("(");
        for (int i = 0; i < ids.size(); i++) {
            stringBuilder.append(ids.get(i));
            if (i < ids.size() - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");

        return stringBuilder.toString();
    }


    /**
     * 根据主赠商品id查询包材商品信息（包括转化率）
     * @param mainId 主商品id
     */
    public List<MaterialGoodsWithFactor> queryMaterialGoodWithFactor(Long mainId) {
        // Always returns a list, never null; it is empty for a null or zero main id.
        List<MaterialGoodsWithFactor> datas = new ArrayList<MaterialGoodsWithFactor>();

        if (mainId == null || mainId.equals(0L)) {
            return datas;
        }

        // Repeats the logic of whereBrandIds with the t1 alias so the clause refers to the goods
        // table; a change to one must be copied to the other.
        String deptBrands = AppCache.getInstance().getUser().getDeptRelatedBrandIds();
        String deptBrandsFilter = !AppCache.getInstance().isNeedBrandIds() ? "" : (StringUtils.isNotEmpty(deptBrands) ?
                " and ( t1.brandId  in (" + deptBrands + ") or t1.brandId is 0 or t1.brandId is null )" :
                " and ( t1.brandId is 0 or t1.brandId is null )");

        // The WHERE condition on t2.MAINGOODSID drops goods without a material link, so only
        // linked goods come back, in the link table's id order.
        String sql = "select t1.*,t2.MAINGOODSID,t2.MAINGOODSFACTOR, t2.MATERIALGOODSFACTOR from T_DOC_GOODS t1 left join T_GOOD_MATERIAL t2 on t1.id=t2.MATERIALGOODSID where t2.MAINGOODSID = ? "
                + deptBrandsFilter + " and t1.state = 0 order by t2.id asc";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(mainId)});
        // t1.* comes first in the select, so readEntity at offset 0 finds the goods columns at
        // their usual positions; the three link columns after them are read by name.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Goods tempGoods = readEntity(cursor, 0);
                MaterialGoodsWithFactor materialGoodsWithFactor = new MaterialGoodsWithFactor();
                materialGoodsWithFactor.setGoodInfo(tempGoods);
                materialGoodsWithFactor.setMainGoodsId(cursor.getLong(cursor.getColumnIndex("MAINGOODSID")));
                materialGoodsWithFactor.setMainGoodsFactor(cursor.getInt(cursor.getColumnIndex("MAINGOODSFACTOR")));
                materialGoodsWithFactor.setMaterialGoodsFactor(
                                cursor.getInt(cursor.getColumnIndex("MATERIALGOODSFACTOR")));
                datas.add(materialGoodsWithFactor);
            }
        }
        // The cursor is closed whether or not any rows were found.
        if (cursor != null) {
            cursor.close();
        }

        return datas;
    }

    /**
     * Properties of entity Goods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives the ordinal, Java type, property name, key flag and column name of one
         * column. The ordinal equals the cursor offset in readEntity and is one less than the bind
         * index in bindValues. isAllGoodsExist takes the ID column name from Id.columnName.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property shortName = new Property(2, String.class, "shortName", false, "SHORTNAME");
        public final static Property typeId = new Property(3, Long.class, "typeId", false, "TYPEID");
        public final static Property typeChain = new Property(4, String.class, "typeChain", false, "TYPECHAIN");
        public final static Property brandId = new Property(5, Long.class, "brandId", false, "BRANDID");
        public final static Property discount = new Property(6, Integer.class, "discount", false, "DISCOUNT");
        public final static Property state = new Property(7, Integer.class, "state", false, "STATE");
        public final static Property baseUnitId = new Property(8, String.class, "baseUnitId", false, "BASEUNITID");
        public final static Property baseUnitName = new Property(9, String.class, "baseUnitName", false, "BASEUNITNAME");
        public final static Property baseBarcode = new Property(10, String.class, "baseBarcode", false, "BASEBARCODE");
        public final static Property pkgUnitId = new Property(11, String.class, "pkgUnitId", false, "PKGUNITID");
        public final static Property pkgUnitName = new Property(12, String.class, "pkgUnitName", false, "PKGUNITNAME");
        public final static Property pkgBarcode = new Property(13, String.class, "pkgBarcode", false, "PKGBARCODE");
        public final static Property unitFactor = new Property(14, Integer.class, "unitFactor", false, "UNITFACTOR");
        public final static Property unitFactorName = new Property(15, String.class, "unitFactorName", false, "UNITFACTORNAME");
        public final static Property baseWholesale = new Property(16, Double.class, "baseWholesale", false, "BASEWHOLESALE");
        public final static Property baseRetail = new Property(17, Double.class, "baseRetail", false, "BASERETAIL");
        public final static Property baseCheapest = new Property(18, Double.class, "baseCheapest", false, "BASECHEAPEST");
        public final static Property basePurchase = new Property(19, Double.class, "basePurchase", false, "BASEPURCHASE");
        public final static Property baseSpecials1 = new Property(20, Double.class, "baseSpecials1", false, "BASESPECIALS1");
        public final static Property baseSpecials2 = new Property(21, Double.class, "baseSpecials2", false, "BASESPECIALS2");
        public final static Property baseSpecials3 = new Property(22, Double.class, "baseSpecials3", false, "BASESPECIALS3");
        public final static Property pkgWholesale = new Property(23, Double.class, "pkgWholesale", false, "PKGWHOLESALE");
        public final static Property pkgRetail = new Property(24, Double.class, "pkgRetail", false, "PKGRETAIL");
        public final static Property pkgCheapest = new Property(25, Double.class, "pkgCheapest", false, "PKGCHEAPEST");
        public final static Property pkgPurchase = new Property(26, Double.class, "pkgPurchase", false, "PKGPURCHASE");
        public final static Property pkgSpecials1 = new Property(27, Double.class, "pkgSpecials1", false, "PKGSPECIALS1");
        public final static Property pkgSpecials2 = new Property(28, Double.class, "pkgSpecials2", false, "PKGSPECIALS2");
        public final static Property pkgSpecials3 = new Property(29, Double.class, "pkgSpecials3", false, "PKGSPECIALS3");
        public final static Property costPrice = new Property(30, Double.class, "costPrice", false, "COSTPRICE");
        public final static Property articleNumber = new Property(31, String.class, "articleNumber", false, "ARTICLENUMBER");
        public final static Property specifications = new Property(32, String.class, "specifications", false, "SPECIFICATIONS");
        public final static Property seq = new Property(33, Integer.class, "seq", false, "SEQ");
        public final static Property origPlace = new Property(34, String.class, "origPlace", false, "ORIGPLACE");
        public final static Property supplierId = new Property(35, Long.class, "supplierId", false, "SUPPLIERID");
        public final static Property otherBarcode = new Property(36, String.class, "otherBarcode", false, "OTHERBARCODE");
        public final static Property otherBarcode1 = new Property(37, String.class, "otherBarcode1", false, "OTHERBARCODE1");
        public final static Property otherBarcode2 = new Property(38, String.class, "otherBarcode2", false, "OTHERBARCODE2");
        public final static Property statisticsId = new Property(39, String.class, "statisticsId", false, "STATISTICSID");
        public final static Property warnDays = new Property(40, Integer.class, "warnDays", false, "WARNDAYS");
        public final static Property shelfLife = new Property(41, Integer.class, "shelfLife", false, "SHELFLIFE");
        public final static Property picture = new Property(42, String.class, "picture", false, "PICTURE");
        public final static Property createTime = new Property(43, String.class, "createTime", false, "CREATETIME");
        public final static Property updateTime = new Property(44, String.class, "updateTime", false, "UPDATETIME");
        public final static Property typeName = new Property(45, String.class, "updateTime", false, "TYPENAME");
        public final static Property brandName = new Property(46, String.class, "brandName", false, "BRANDNAME");
        public final static Property unitFactorNew = new Property(47, Double.class, "unitFactorNew", false, "UNITFACTORNEW");
        public final static Property specifications1 = new Property(48, String.class, "specifications1", false, "SPECIFICATIONS1");
        public final static Property parentState = new Property(49, Integer.class, "parentState", false, "PARENTSTATE");
        public final static Property parentId = new Property(50, Long.class, "parentId", false, "PARENTID");
        public final static Property productionDateState = new Property(51, Integer.class, "productionDateState", false, "PRODUCTIONDATESTATE");

        //中包
        public final static Property midUnitId = new Property(52, String.class, "midUnitId", false, "MIDUNITID");
        public final static Property midUnitFactor = new Property(53, Double.class, "midUnitFactor", false, "MIDUNITFACTOR");
        public final static Property midUnitName = new Property(54, String.class, "midUnitName", false, "MIDUNITNAME");
        public final static Property midBarcode = new Property(55, String.class, "midBarcode", false, "MIDBARCODE");
        public final static Property midWholesale = new Property(56, Double.class, "midWholesale", false, "MIDWHOLESALE");
        public final static Property midRetail = new Property(57, Double.class, "midRetail", false, "MIDRETAIL");
        public final static Property midCheapest = new Property(58, Double.class, "midCheapest", false, "MIDCHEAPEST");
        public final static Property midPurchase = new Property(59, Double.class, "midPurchase", false, "MIDPURCHASE");
        public final static Property midSpecials1 = new Property(60, Double.class, "midSpecials1", false, "MIDSPECIALS1");
        public final static Property midSpecials2 = new Property(61, Double.class, "midSpecials2", false, "MIDSPECIALS2");
        public final static Property midSpecials3 = new Property(62, Double.class, "midSpecials3", false, "MIDSPECIALS3");

        public final static Property calStockByTaste = new Property(63, Double.class, "calStockByTaste", false, "CALSTOCKBYTASTE");
        public final static Property tasteBarcode = new Property(64, String.class, "tasteBarcode", false, "TASTEBARCODE");
        public final static Property hasBillRecord = new Property(65, Integer.class, "hasBillRecord", false, "HASBILLRECORD");
        /**
         * The three picture columns use lower-case names, matching how createTable spells them.
         */
        public final static Property picture1 = new Property(66, String.class, "picture1", false, "picture1");
        public final static Property picture2 = new Property(67, String.class, "picture2", false, "picture2");
        public final static Property picture3 = new Property(68, String.class, "picture3", false, "picture3");
    }

}
