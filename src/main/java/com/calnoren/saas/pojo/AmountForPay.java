/*
 * Serializable bean for one charge line: a double amount, a text item, an int type code and a
 * check flag, each read and written through plain accessors with no validation.
 */
package com.calnoren.saas.pojo;

import java.io.Serializable;

public class AmountForPay implements Serializable {
	/**
	 * Held as a double, so decimal amounts can pick up binary rounding when summed, such as 0.1 +
	 * 0.2 giving 0.30000000000000004.
	 */
	private double chargeAmount;
	private String chargeItem;
	private int chargeType;
	private boolean needCheck;

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public String getChargeItem() {
		return chargeItem;
	}

	public void setChargeItem(String chargeItem) {
		this.chargeItem = chargeItem;
	}

	public double getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(double chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public boolean isNeedCheck() {
		return needCheck;
	}

	public void setNeedCheck(boolean needCheck) {
		this.needCheck = needCheck;
	}

}
