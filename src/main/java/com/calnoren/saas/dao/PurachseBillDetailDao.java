/*
 * Maps purchase bill detail lines between the T_PURCHASEBILLDETAIL SQLite table and
 * PurchaseBillDetail objects through greenDAO's AbstractDao. bindValues writes an entity into an
 * insert statement, and the two readEntity methods rebuild one from a cursor. Both use the same
 * position scheme, where CID sits at position 0 and the LID key at position 1. A missing real
 * price or subtotal is stored as -1 and read back as null, and a stored zero guide price or
 * discount rate is treated as absent. Helpers query and delete by local bill id or line id, and
 * one query looks through T_PURCHASEBILL for a supplier's non-draft lines of one goods item.
 */
package com.calnoren.saas.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** 
 * DAO for table "T_PURCHASEBILLDETAIL".
*/
public class PurachseBillDetailDao extends AbstractDao<PurchaseBillDetail, Long> {

    public static final String TABLENAME = "T_PURCHASEBILLDETAIL";
    /**
     * Parent bill table; getLastCachedSaleBill selects bill ids from it by supplier and state.
     */
    public static final String PA_TABLENAME = "T_PURCHASEBILL";

    // Column indexes
    static final int CID = 0;
    /**
     * Zero-based cursor positions that match the Property ordinals below; each statement bind
     * index is one higher, e.g. QUANTITY is cursor position 16 and bind index 17.
     */
    static final int LID = 1;
    static final int BILLID = 2;
    static final int BILLNO = 3;
    static final int INOUTFLAG = 4;
    static final int SEQ = 5;
    static final int WAREHOUSEID = 6;
    static final int GOODSID = 7;
    static final int GOODSNAME = 8;
    static final int PRODUCTIONDATE = 9;
    static final int BARCODE = 10;
    static final int BATCHNO = 11;
    static final int CURRUNITID = 12;
    static final int CURRUNITNAME = 13;
    static final int CURRUNITFACTOR = 14;
    static final int CURRUNITFACTORNAME = 15;
    static final int QUANTITY = 16;
    static final int ORIGPRICE = 17;
    static final int REALPRICE = 18;
    static final int DISCOUNT = 19;
    static final int COSTPRICE = 20;
    static final int SUBAMOUNT = 21;
    static final int SALEPRICE = 22;
    static final int SALEAMOUNT = 23;
    static final int TAXRATE = 24;
    static final int RATEAMOUNT = 25;
    static final int REMARK = 26;
    static final int PRODUCTIONDATESTATE = 27;
    static final int GUIDE_PRICE = 28;
    static final int PRICE_DISCOUNT_RATE = 29;

    /**
     * Properties of entity PurchaseBillDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give each column's place in greenDAO's column list; LID carries the primary-key
         * flag even though CID has ordinal 0, so cursor and bind positions follow this order
         * rather than the CREATE TABLE order.
         */
        public final static Property LID = new Property(1, Long.class, "lid", true, "LID");
        public final static Property CID = new Property(0, Long.class, "cid", false, "CID");
        public final static Property BILLID = new Property(2, Long.class, "billid", false, "BILLID");
        public final static Property BILLNO = new Property(3, String.class, "billno", false, "BILLNO");
        public final static Property INOUTFLAG = new Property(4, Integer.class, "inoutFlag", false, "INOUTFLAG");
        public final static Property SEQ = new Property(5, Integer.class, "seq", false, "SEQ");
        public final static Property WAREHOUSEID = new Property(6, Long.class, "warehouseId", false, "WAREHOUSEID");
        public final static Property GOODSID = new Property(7, Long.class, "goodsid", false, "GOODSID");
        public final static Property GOODSNAME = new Property(8, String.class, "goodsname", false, "GOODSNAME");
        public final static Property PRODUCTIONDATE = new Property(9, String.class, "productionDate", false, "PRODUCTIONDATE");
        public final static Property BARCODE = new Property(10, String.class, "barcode", false, "BARCODE");
        public final static Property BATCHNO = new Property(11, String.class, "batchno", false, "BATCHNO");
        public final static Property CURRUNITID = new Property(12, String.class, "currUnitId", false, "CURRUNITID");
        public final static Property CURRUNITNAME = new Property(13, String.class, "currUnitName", false, "CURRUNITNAME");
        public final static Property CURRUNITFACTOR = new Property(14, Double.class, "currUnitFactor", false, "CURRUNITFACTOR");
        public final static Property CURRUNITFACTORNAME = new Property(15, String.class, "currUnitFactorName", false, "CURRUNITFACTORNAME");
        public final static Property QUANTITY = new Property(16, Double.class, "quantity", false, "QUANTITY");
        public final static Property ORIGPRICE = new Property(17, Double.class, "origPrice", false, "ORIGPRICE");
        public final static Property REALPRICE = new Property(18, Double.class, "realPrice", false, "REALPRICE");
        public final static Property DISCOUNT = new Property(19, Double.class, "discount", false, "DISCOUNT");
        public final static Property COSTPRICE = new Property(20, Double.class, "costPrice", false, "COSTPRICE");
        public final static Property SUBAMOUNT = new Property(21, Double.class, "subAmount", false, "SUBAMOUNT");
        public final static Property SALEPRICE = new Property(22, Double.class, "salePrice", false, "SALEPRICE");
        public final static Property SALEAMOUNT = new Property(23, Double.class, "saleamount", false, "SALEAMOUNT");
        public final static Property TAXRATE = new Property(24, Integer.class, "taxrate", false, "TAXRATE");
        public final static Property RATEAMOUNT = new Property(25, Double.class, "rateamount", false, "RATEAMOUNT");
        public final static Property REMARK = new Property(26, String.class, "remark", false, "REMARK");
        public final static Property PRODUCTIONDATESTATE = new Property(27, String.class, "productionDateState", false, "PRODUCTIONDATESTATE");
        /**
         * These two use mixed-case column names, matching the mixed-case columns declared in
         * createTable.
         */
        public final static Property guidePrice = new Property(28, Double.class, "guidePrice", false, "guidePrice");
        public final static Property priceDiscountRate = new Property(29, Double.class, "priceDiscountRate", false, "priceDiscountRate");
    }


    public PurachseBillDetailDao(DaoConfig config) {
        super(config);
    }
    
    public PurachseBillDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Reads a new entity from the current cursor position. Columns are read at fixed indexes. */    
    @Override
    protected PurchaseBillDetail readEntity(Cursor cursor, int offset) {
        // The offset argument is not used, so the entity's columns must start at cursor position
        // 0.
        PurchaseBillDetail entity = new PurchaseBillDetail();
        // Android cursors return 0 for SQL NULL from getLong, getInt and getDouble, so unset
        // numeric fields come back as 0 rather than null.
        entity.setLid(cursor.getLong(1));
        entity.setCid(cursor.getLong(0));
        entity.setBillId(cursor.getLong(2));
        entity.setBillNo(cursor.getString(3));
        entity.setInoutFlag(cursor.getInt(4));
        entity.setSeq(cursor.getInt(5));
        entity.setWarehouseId(cursor.getLong(6));
        entity.setGoodsId(cursor.getLong(7));
        entity.setGoodsName(cursor.getString(8)); // goodsname
        entity.setProductionDate(cursor.getString(9));
        entity.setBarcode(cursor.getString(10));
        entity.setBatchNo(cursor.getString(11));
        entity.setCurrUnitId(cursor.getString(12));
        entity.setCurrUnitName(cursor.getString(13));
        entity.setCurrUnitFactor(cursor.getDouble(14));
        entity.setCurrUnitFactorName(cursor.getString(15));
        entity.setQuantity(cursor.getDouble(16));
        entity.setOrigPrice(cursor.getDouble(17));
        // The -1 marker written by bindValues maps back to null: a stored -1 gives null, while any
        // other value, including 0, is kept.
        entity.setRealPrice(cursor.getDouble(18) == -1 ? null : cursor.getDouble(18));
        entity.setDiscount(cursor.getDouble(19));
        entity.setCostPrice(cursor.getDouble(20));
        // Same -1 marker as the real price: -1 becomes null, and a stored 0 stays 0.
        entity.setSubAmount(cursor.getDouble(21) == -1 ? null : cursor.getDouble(21));
        entity.setSalePrice(cursor.getDouble(22));
        entity.setSaleamount(cursor.getDouble(23));
        entity.setTaxrate(cursor.getInt(24));
        entity.setRateamount(cursor.getDouble(25));
        entity.setRemark(cursor.getString(26));
        entity.setProductionDateState(cursor.getString(27));

        // The value is a boxed primitive and is never null, so only the zero test decides: 0
        // (including SQL NULL read as 0) becomes null, and 12.5 stays 12.5.
        Double guidePrice = cursor.getDouble(28);
        if(guidePrice != null && guidePrice != 0){
            entity.setGuidePrice(guidePrice);
        }else{
            entity.setGuidePrice(null);
        }

        // This must run after the guide price is set. A zero rate is kept as 0.0 only when a guide
        // price exists, otherwise it becomes null. For example, guide 10 with rate 0 gives 0.0,
        // guide 0 with rate 0 gives null, and any nonzero rate is kept.
        Double priceDiscountRate = cursor.getDouble(29);
        if(priceDiscountRate == 0){
            entity.setPriceDiscountRate(entity.getGuidePrice()!=null?priceDiscountRate:null);
        }else{
            entity.setPriceDiscountRate(priceDiscountRate);
        }

        return entity;
    }
     
    /** @inheritdoc */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is LID at cursor position 1; the offset is not applied here either.
        return cursor.isNull(1) ? null : cursor.getLong(1);
    }    
    
    /** @inheritdoc */
    @Override
    protected void readEntity(Cursor cursor, PurchaseBillDetail entity, int offset) {
    	// Same mapping as the readEntity above, but it fills the entity passed in; both must
    	// change together when a column is added or moved.
    	entity.setLid(cursor.getLong(1));
        entity.setCid(cursor.getLong(0));
        entity.setBillId(cursor.getLong(2));
        entity.setBillNo(cursor.getString(3));
        entity.setInoutFlag(cursor.getInt(4));
        entity.setSeq(cursor.getInt(5));
        entity.setWarehouseId(cursor.getLong(6));
        entity.setGoodsId(cursor.getLong(7));
        entity.setGoodsName(cursor.getString(8));
        entity.setProductionDate(cursor.getString(9));
        entity.setBarcode(cursor.getString(10));
        entity.setBatchNo(cursor.getString(11));
        entity.setCurrUnitId(cursor.getString(12));
        entity.setCurrUnitName(cursor.getString(13));
        entity.setCurrUnitFactor(cursor.getDouble(14));
        entity.setCurrUnitFactorName(cursor.getString(15));
        entity.setQuantity(cursor.getDouble(16));
        entity.setOrigPrice(cursor.getDouble(17));
        entity.setRealPrice(cursor.getDouble(18) == -1 ? null : cursor.getDouble(18));
        entity.setDiscount(cursor.getDouble(19));
        entity.setCostPrice(cursor.getDouble(20));
        entity.setSubAmount(cursor.getDouble(21) == -1 ? null : cursor.getDouble(21));
        entity.setSalePrice(cursor.getDouble(22));
        entity.setSaleamount(cursor.getDouble(23));
        entity.setTaxrate(cursor.getInt(24));
        entity.setRateamount(cursor.getDouble(25));
        entity.setRemark(cursor.getString(26));
        entity.setProductionDateState(cursor.getString(27));

        Double guidePrice = cursor.getDouble(28);
        if(guidePrice != null && guidePrice != 0){
            entity.setGuidePrice(guidePrice);
        }else{
            entity.setGuidePrice(null);
        }

        // Same zero rules as the other readEntity, relying on the guide price set just above.
        Double priceDiscountRate = cursor.getDouble(29);
        if(priceDiscountRate == 0){
            entity.setPriceDiscountRate(entity.getGuidePrice()!=null?priceDiscountRate:null);
        }else{
            entity.setPriceDiscountRate(priceDiscountRate);
        }

     }
    
    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PurchaseBillDetail entity) {
        // Clearing first leaves every null field unbound, so it is inserted as SQL NULL instead of
        // keeping a value bound for the previous entity.
        stmt.clearBindings();
 
        Long lid = entity.getLid();
        if (lid != null) {
            // LID goes to bind index 2 and CID to 1, following the property ordinals rather than
            // the CREATE TABLE column order.
            stmt.bindLong(2, lid);
        }
 
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
 
        Long billid = entity.getBillId();
        if (billid != null) {
            stmt.bindLong(3, billid);
        }
 
        String billno = entity.getBillNo();
        if (billno != null) {
            stmt.bindString(4, billno);
        }
 
        Integer inoutFlag = entity.getInoutFlag();
        if (inoutFlag != null) {
            stmt.bindLong(5, inoutFlag);
        }
 
        Integer seq = entity.getSeq();
        if (seq != null) {
            stmt.bindLong(6, seq);
        }
 
        Long warehouseId = entity.getWarehouseId();
        if (warehouseId != null) {
            stmt.bindLong(7, warehouseId);
        }
 
        Long goodsid = entity.getGoodsId();
        if (goodsid != null) {
            stmt.bindLong(8, goodsid);
        }
 
        String goodsname = entity.getGoodsName();
        if (goodsname != null) {
            stmt.bindString(9, goodsname);
        }
 
        String productionDate = entity.getProductionDate();
        if (productionDate != null) {
            stmt.bindString(10, productionDate);
        }
 
        String barcode = entity.getBarcode();
        if (barcode != null) {
            stmt.bindString(11, barcode);
        }
 
        String batchno = entity.getBatchNo();
        if (batchno != null) {
            stmt.bindString(12, batchno);
        }
 
        String currUnitId = entity.getCurrUnitId();
        if (currUnitId != null) {
            stmt.bindString(13, currUnitId);
        }
 
        String currUnitName = entity.getCurrUnitName();
        if (currUnitName != null) {
            stmt.bindString(14, currUnitName);
        }
 
        Double currUnitFactor = entity.getCurrUnitFactor();
        if (currUnitFactor != null) {
            stmt.bindDouble(15, currUnitFactor);
        }
 
        String currUnitFactorName = entity.getCurrUnitFactorName();
        if (currUnitFactorName != null) {
            stmt.bindString(16, currUnitFactorName);
        }
 
        Double quantity = entity.getQuantity();
        if (quantity != null) {
            stmt.bindDouble(17, quantity);
        }
 
        Double origPrice = entity.getOrigPrice();
        if (origPrice != null) {
            stmt.bindDouble(18, origPrice);
        }
 
        // -1 marks a missing value; readEntity maps it back to null.
        if (entity.getRealPrice() != null) {
            stmt.bindDouble(19, entity.getRealPrice());
        } else {
            stmt.bindDouble(19, -1);
        }
        Double discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindDouble(20, discount);
        }
 
        // -1 marks a missing value; readEntity maps it back to null.
        if (entity.getSubAmount() != null) {
            stmt.bindDouble(22, entity.getSubAmount());
        } else {
            stmt.bindDouble(22, -1);
        }
 
        Double salePrice = entity.getSalePrice();
        if (salePrice != null) {
            stmt.bindDouble(23, salePrice);
        }

        Double saleAmount = entity.getSaleamount();
        if (saleAmount != null) {
            stmt.bindDouble(24, saleAmount);
        }
        // Bound after later columns in the source, but explicit indexes make the order of these
        // calls irrelevant; 21 is COSTPRICE's slot.
        Double costPrice = entity.getCostPrice();
        if (costPrice != null) {
            stmt.bindDouble(21, costPrice);
        }
        Integer taxrate = entity.getTaxrate();
        if (taxrate != null) {
            // The column is declared TEXT, so SQLite's text affinity stores the integer as text,
            // and getInt at position 24 converts it back when read.
            stmt.bindLong(25, taxrate);
        }
        Double rateamount = entity.getRateamount();
        if (rateamount != null) {
            stmt.bindDouble(26, rateamount);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(27, remark);
        }
        String productionDateState = entity.getProductionDateState();
        if (productionDateState != null) {
            stmt.bindString(28, productionDateState);
        }
        Double guidePrice = entity.getGuidePrice();
        if (guidePrice != null) {
            stmt.bindDouble(29, guidePrice);
        }
        Double priceDiscountRate = entity.getPriceDiscountRate();
        if (priceDiscountRate != null) {
            stmt.bindDouble(30, priceDiscountRate);
        }
    }


	@Override
	protected Long updateKeyAfterInsert(PurchaseBillDetail entity, long rowId) {
		// LID is the INTEGER PRIMARY KEY, so the SQLite row id returned by the insert is the new
		// LID value.
		entity.setLid(rowId);
		return rowId;
	}


	@Override
	public Long getKey(PurchaseBillDetail entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getLid();
		} 
		return null;
	}

	/**
	 * 通过单据id获取单据明细列表
	 */
	public List<PurchaseBillDetail> getListByBillId(Long billId) {
		// queryRaw prefixes greenDAO's select of all columns, so only the WHERE clause is supplied
		// here, with the bill id bound as text.
		return queryRaw(" WHERE BILLID=?", String.valueOf(billId));
	}
	
	/**
	 * 通过id删除单据明细
	 */
	public void deleteByLId(Long lid) {
		String sql = "delete from " + getTablename() + " where LID=?";
		// lid must be non-null because toString is called on it.
		getDatabase().execSQL(sql, new String[] { lid.toString() });
	}
	
	/**
	 * 通过单据id删除单据明细
	 */
	public void deleteByBillId(Long billid) {
		String sql = "delete from " + getTablename() + " where BILLID=?";
		// Removes every detail line of one local bill; billid must be non-null for the same
		// toString reason.
		getDatabase().execSQL(sql, new String[] { billid.toString() });
	}
	
	/**
	 * 通过建表SQL 建表
	 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite reads the NUMERIC(p,s) sizes only as a type name that gives numeric affinity; it
        // does not round values to the stated scale.
        String sql ="CREATE TABLE " + constraint + "'" + TABLENAME + "' ("
                + "'LID' INTEGER PRIMARY KEY AUTOINCREMENT," // 本地明细id
                + "'CID' INTEGER ," // company id
                + "'BILLID' INTEGER ,"  // 本地billid
                + "'BILLNO' TEXT ,"  
                + "'INOUTFLAG' INTEGER ,"
                + "'SEQ' INTEGER ,"
                + "'WAREHOUSEID' INTEGER ,"
                + "'GOODSID' INTEGER ,"
                + "'GOODSNAME' TEXT ," 
                + "'PRODUCTIONDATE' TEXT ," 
                + "'BARCODE' TEXT ," 
                + "'BATCHNO' TEXT ," 
                + "'CURRUNITID' TEXT ,"
                + "'CURRUNITNAME' TEXT ,"
                + "'CURRUNITFACTOR' INTEGER ," 
                + "'CURRUNITFACTORNAME' INTEGER ,"
                + "'QUANTITY' NUMERIC(14,4) ,"
                + "'ORIGPRICE' NUMERIC(14,4) ,"
                + "'REALPRICE' NUMERIC(14,4) ," 
                + "'DISCOUNT' NUMERIC(14,2) ," 
                + "'COSTPRICE' NUMERIC(14,4) ," 
                + "'SUBAMOUNT'  NUMERIC(14,4) , "
                + "'SALEPRICE' NUMERIC(14,4) ,"
                + "'SALEAMOUNT'  NUMERIC(14,4) ,"
                + "'TAXRATE' TEXT, "
                + "'RATEAMOUNT' NUMERIC(14,2), "
                + "'REMARK' TEXT,"
                + "'PRODUCTIONDATESTATE' TEXT,"
                + "'guidePrice' NUMERIC(10,4) ,"
                + "'priceDiscountRate' NUMERIC(4,4) " +
                ");";
        
        db.execSQL(sql);
    }
    
    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }
    
	@Override
	protected boolean isEntityUpdateable() {
		return false;
	}
	
	/**
	 * Returns the table's values ordered by currUnitFactor from largest to smallest, dropping the
	 * keys. For example, factors 1, 6 and 24 come out as 24, 6, 1.
	 */
	private List<PurchaseBillDetail> sortUnits(Hashtable<String, PurchaseBillDetail> table) {
		List<PurchaseBillDetail> list = null;
		// 从table中获取所有的结果存放到List中对其进行排序
		List<Map.Entry<String, PurchaseBillDetail>> infoIds = new ArrayList<Map.Entry<String, PurchaseBillDetail>>(
				table.entrySet());
		Collections.sort(infoIds, new Comparator<Map.Entry<String, PurchaseBillDetail>>() {
			// 逆序处理
			public int compare(Map.Entry<String, PurchaseBillDetail> o1, Map.Entry<String, PurchaseBillDetail> o2) {
				// Comparing o2 against o1, rather than o1 against o2, gives descending order.
				return (o2.getValue().getCurrUnitFactor()).compareTo(o1.getValue().getCurrUnitFactor());
			}
		});
		list = new ArrayList<PurchaseBillDetail>();
		for (Map.Entry<String, PurchaseBillDetail> ele : infoIds) {
			list.add(ele.getValue());
		}
		return list;
	}

    /**
     * 获取指定供应商 指定 商品 的非草稿《单据》商品明细，按lid倒序。
     * @param goodsID 商品ID
     * @param buyerID 供应商ID
     */
	public List<PurchaseBillDetail> getLastCachedSaleBill(Long goodsID, Long buyerID) {
        // The subquery takes ids of bills whose SUPPLIERID equals buyerID and whose state is not
        // the draft value. The outer query keeps this goods item's lines in those bills, newest
        // LID first. The inner ORDER BY does not change which ids match.
        List<PurchaseBillDetail> list =  queryRaw("where GOODSID=? and BILLID in (select lid from " + PA_TABLENAME + " where SUPPLIERID=? and state!=? order by lid DESC) order by lid DESC", String.valueOf(goodsID), String.valueOf(buyerID), String.valueOf(Constants.BillState.DRAFT.getValue()));
        return list;
    }

}
