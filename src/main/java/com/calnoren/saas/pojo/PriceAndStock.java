/*
 * Serializable bean of price and stock figures for one item, all held as strings: available and
 * inbound quantities, each with a display form, and goods and guide prices at three unit levels
 * named base, mid and pkg. Nothing is computed or validated here.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;

public class PriceAndStock implements Serializable {
	/**
	 * Raw and display forms are separate fields; nothing here derives displayAvailableQuantity
	 * from availableQuantity.
	 */
	private String availableQuantity;
	/**
	 * Prices stay as text, so callers must parse them before doing arithmetic, and a null or
	 * non-numeric value fails at that point, not here.
	 */
	private String baseGoodsPrice;
	private String midGoodsPrice;
	private String pkgGoodsPrice;
	private String displayAvailableQuantity;
	private String inQuantity;
	private String displayInQuantity;
	/**
	 * The guide prices mirror the three goods price levels field for field.
	 */
	private String baseGuidePrice;
	private String midGuidePrice;
	private String pkgGuidePrice;

	public String getPkgGuidePrice() {
		return pkgGuidePrice;
	}

	public void setPkgGuidePrice(String pkgGuidePrice) {
		this.pkgGuidePrice = pkgGuidePrice;
	}

	public String getMidGuidePrice() {
		return midGuidePrice;
	}

	public void setMidGuidePrice(String midGuidePrice) {
		this.midGuidePrice = midGuidePrice;
	}

	public String getBaseGuidePrice() {
		return baseGuidePrice;
	}

	public void setBaseGuidePrice(String baseGuidePrice) {
		this.baseGuidePrice = baseGuidePrice;
	}

	public String getDisplayInQuantity() {
		return displayInQuantity;
	}

	public void setDisplayInQuantity(String displayInQuantity) {
		this.displayInQuantity = displayInQuantity;
	}

	public String getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(String availableQuantity) {
		this.availableQuantity = availableQuantity;
	}

	public String getPkgGoodsPrice() {
		return pkgGoodsPrice;
	}

	public void setPkgGoodsPrice(String pkgGoodsPrice) {
		this.pkgGoodsPrice = pkgGoodsPrice;
	}

	public String getDisplayAvailableQuantity() {
		return displayAvailableQuantity;
	}

	public void setDisplayAvailableQuantity(String displayAvailableQuantity) {
		this.displayAvailableQuantity = displayAvailableQuantity;
	}

	public String getMidGoodsPrice() {
		return midGoodsPrice;
	}

	public void setMidGoodsPrice(String midGoodsPrice) {
		this.midGoodsPrice = midGoodsPrice;
	}

	public String getInQuantity() {
		return inQuantity;
	}

	public void setInQuantity(String inQuantity) {
		this.inQuantity = inQuantity;
	}

	public String getBaseGoodsPrice() {
		return baseGoodsPrice;
	}

	public void setBaseGoodsPrice(String baseGoodsPrice) {
		this.baseGoodsPrice = baseGoodsPrice;
	}

}
