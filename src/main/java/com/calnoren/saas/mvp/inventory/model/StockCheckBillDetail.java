/*
 * Holds one goods line of a stock-check bill: the book quantity before the count, the counted
 * quantity, their difference, the production date, and package, middle and base unit data. The
 * static factory builds an instance from an InventoryBillDetail line. It picks the book quantity
 * by whether that line has a production date, and it fills the difference only when both
 * quantities are present. The class is Serializable, so a StockCheckBill holding these in its
 * details list can go through its byte-stream deepClone.
 */
package com.calnoren.saas.mvp.inventory.model;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Utils;

import java.io.Serializable;

/**
 * 盘点单明细实体
 * 
 */
public class StockCheckBillDetail implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes bytes written with the old value
	 * fail to deserialize into this class.
	 */
	private static final long serialVersionUID = 39829716902343528L;

	private Long goodsId;// 商品ID

	private String goodsName;// 商品名称

	private String productionDate;// 生产日期

	/**
	 * Set by buildByInventoryDetail from the per-production-date quantity when the source line has
	 * a date, otherwise from its general quantity.
	 */
	private Double origQuantity;// 账存数量：盘点前数量

	/**
	 * Copied from the source line's new quantity; may be null, and then no difference is computed.
	 */
	private Double realQuantity;// 实盘数量：盘点后数量

	private String pkgUnitName;// 件单位名称
	/**
	 * The factory fills this from the source's getUnitFactor, not from a package-named getter.
	 */
	private Double pkgUnitFactor;// 件单位系数
	private String pkgBarcode;// 商品条码

	private String midUnitId;// 中单位ID
	private String midUnitName;// 中单位名称
	private Double midUnitFactor;// 中单位系数
	/**
	 * Kept as text; the factory converts the source value with String.valueOf.
	 */
	private String productionDateState; // 生产日期状态
	/**
	 * Computed only in buildByInventoryDetail; the setters for the two quantities do not recompute
	 * it, so changing either later leaves this value as it was.
	 */
	private Double diffQuantity;// 差异数量差异数量=实盘数量-账存数量
	private String baseUnitName;//基本单位名称
	private String unitFactorName;

	private String pkgUnitId;//箱单位ID
	/**
	 * Copies a counted inventory line into a new detail field by field; pkgBarcode is not set here
	 * and stays null.
	 */
	public static StockCheckBillDetail buildByInventoryDetail(InventoryBillDetail inventoryBillDetail) {

		StockCheckBillDetail scbd = new StockCheckBillDetail();
		scbd.setGoodsId(inventoryBillDetail.getGoodID());
		scbd.setGoodsName(inventoryBillDetail.getGoodName());
		// A line with a non-empty production date uses its per-date quantity as the book figure.
		// For example, productQuantity 8 and quantity 20 give 8. An empty or null date uses
		// quantity instead, giving 20.
		if (!StringUtils.isEmpty(inventoryBillDetail.getProductionDate()))
			scbd.setOrigQuantity(inventoryBillDetail.getProductQuantity());
		else
			scbd.setOrigQuantity(inventoryBillDetail.getQuantity());
		scbd.setProductionDate(inventoryBillDetail.getProductionDate());
		scbd.setRealQuantity(inventoryBillDetail.getNewQuantity());
		// The difference is filled only when both the counted and the book quantity are non-null;
		// otherwise diffQuantity stays null. The counted value is passed first, following the
		// field rule real minus book, so 10 counted against 8 booked gives 2.
		if (inventoryBillDetail.getNewQuantity() != null &&
				scbd.getOrigQuantity() != null)
			scbd.setDiffQuantity(Utils.subtract(inventoryBillDetail.getNewQuantity(),
				scbd.getOrigQuantity()));

		scbd.setPkgUnitId(inventoryBillDetail.getPkgUnitId());
		scbd.setPkgUnitName(inventoryBillDetail.getPkgUnitName());
		// The package factor comes from the source's general unit factor.
		scbd.setPkgUnitFactor(inventoryBillDetail.getUnitFactor());

		scbd.setMidUnitId(inventoryBillDetail.getMidUnitId());
		scbd.setMidUnitName(inventoryBillDetail.getMidUnitName());
		scbd.setMidUnitFactor(inventoryBillDetail.getMidUnitFactor());
		// Converted to a String because the field holds the state as text.
		scbd.setProductionDateState(String.valueOf( inventoryBillDetail.getProductDateState()));
		scbd.setBaseUnitName(inventoryBillDetail.getBaseUnitName());
		scbd.setUnitFactorName(inventoryBillDetail.getUnitFactorName());
		return scbd;
	}

	public void setPkgUnitId(String pkgUnitId) {
		this.pkgUnitId = pkgUnitId;
	}

	public String getPkgUnitId() {
		return pkgUnitId;
	}

	public void setUnitFactorName(String unitFactorName) {
		this.unitFactorName = unitFactorName;
	}

	public String getUnitFactorName() {
		return unitFactorName;
	}

	public String getBaseUnitName() {
		return baseUnitName;
	}

	public void setBaseUnitName(String baseUnitName) {
		this.baseUnitName = baseUnitName;
	}

	public String getPkgUnitName() {
		return pkgUnitName;
	}

	public void setPkgUnitName(String pkgUnitName) {
		this.pkgUnitName = pkgUnitName;
	}

	public Double getPkgUnitFactor() {
		return pkgUnitFactor;
	}

	public void setPkgUnitFactor(Double pkgUnitFactor) {
		this.pkgUnitFactor = pkgUnitFactor;
	}

	public String getPkgBarcode() {
		return pkgBarcode;
	}

	public void setPkgBarcode(String pkgBarcode) {
		this.pkgBarcode = pkgBarcode;
	}

	public String getMidUnitId() {
		return midUnitId;
	}

	public void setMidUnitId(String midUnitId) {
		this.midUnitId = midUnitId;
	}

	public String getMidUnitName() {
		return midUnitName;
	}

	public void setMidUnitName(String midUnitName) {
		this.midUnitName = midUnitName;
	}
	public Double getMidUnitFactor() {
		return midUnitFactor;
	}

	public void setMidUnitFactor(Double midUnitFactor) {
		this.midUnitFactor = midUnitFactor;
	}

	public String getProductionDateState() {
		return productionDateState;
	}

	public void setProductionDateState(String productionDateState) {
		this.productionDateState = productionDateState;
	}
	/**
	 * @return 商品ID goodsId
	 */
	public Long getGoodsId() {
		return goodsId;
	}

	/**
	 * @param goodsId 商品ID
	 */
	public void setGoodsId(Long goodsId) {
		this.goodsId = goodsId;
	}

	/**
	 * @return 商品名称 goodsName
	 */
	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * @param goodsName 商品名称
	 */
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * 生产日期
	 * 
	 * @return productionDate 生产日期
	 */
	public String getProductionDate() {
		return productionDate;
	}

	/**
	 * 生产日期
	 * 
	 * @param productionDate
	 *            生产日期
	 */
	public void setProductionDate(String productionDate) {
		this.productionDate = productionDate;
	}

	/**
	 * 账存数量：盘点前数量
	 * 
	 * @return origQuantity 账存数量：盘点前数量
	 */
	public Double getOrigQuantity() {
		return origQuantity;
	}

	/**
	 * 账存数量：盘点前数量
	 * 
	 * @param origQuantity
	 *            账存数量：盘点前数量
	 */
	public void setOrigQuantity(Double origQuantity) {
		this.origQuantity = origQuantity;
	}

	/**
	 * 实盘数量：盘点后数量
	 * 
	 * @return realQuantity 实盘数量：盘点后数量
	 */
	public Double getRealQuantity() {
		return realQuantity;
	}

	/**
	 * 实盘数量：盘点后数量
	 * 
	 * @param realQuantity
	 *            实盘数量：盘点后数量
	 */
	public void setRealQuantity(Double realQuantity) {
		this.realQuantity = realQuantity;
	}

	/**
	 * 差异数量差异数量=实盘数量-账存数量
	 * 
	 * @return diffQuantity 差异数量差异数量=实盘数量-账存数量
	 */
	public Double getDiffQuantity() {
		return diffQuantity;
	}

	/**
	 * 差异数量差异数量=实盘数量-账存数量
	 * 
	 * @param diffQuantity
	 *            差异数量差异数量=实盘数量-账存数量
	 */
	public void setDiffQuantity(Double diffQuantity) {
		this.diffQuantity = diffQuantity;
	}

	/**
	 * Static accessor for the serialization id; Java serialization reads the field itself, not
	 * this method.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
