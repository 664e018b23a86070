package com.calnoren.saas.pojo;

import com.calnoren.saas.pojo.server.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable payment summary; both lists start empty, not null, but the setters can replace them
 * with null.
 */
public class ChargePayInfos implements Serializable {
	private String titleLabel;
	private double titleAmount;
	/**
	 * Package-private, so classes in this package can reach the list without the getter.
	 */
	List<AmountForPay> amounts = new ArrayList<AmountForPay>();
	List<Account> accounts = new ArrayList<Account>();

	/**
	 * @return the titleLabel
	 */
	public String getTitleLabel() {
		return titleLabel;
	}

	/**
	 * @param titleLabel the titleLabel to set
	 */
	public void setTitleLabel(String titleLabel) {
		this.titleLabel = titleLabel;
	}

	/**
	 * @return the titleAmount
	 */
	public double getTitleAmount() {
		return titleAmount;
	}

	/**
	 * @param titleAmount the titleAmount to set
	 */
	public void setTitleAmount(double titleAmount) {
		this.titleAmount = titleAmount;
	}

	/**
	 * @return the amounts
	 */
	public List<AmountForPay> getAmounts() {
		return amounts;
	}

	/**
	 * @param amounts the amounts to set
	 */
	public void setAmounts(List<AmountForPay> amounts) {
		this.amounts = amounts;
	}

	/**
	 * @return the accounts
	 */
	public List<Account> getAccounts() {
		return accounts;
	}

	/**
	 * @param accounts the accounts to set
	 */
	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}

}
