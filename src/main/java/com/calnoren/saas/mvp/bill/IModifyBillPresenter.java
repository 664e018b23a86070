/*
 * Lists what a bill screen asks its presenter to do: set up, change, submit, clear, delete and
 * print a bill, and check for a draft.
 */
package com.calnoren.saas.mvp.bill;

import android.os.Handler;

public interface IModifyBillPresenter {

	void initBill();

	void modifyBill();

	void submitBill(String reason, String payType, String settlePayType, String imgUrl, String deliverId, String deliverName,
			String water);

	void clearBill();

	void deleteBill();

	void redDash(final String time, final Handler handler);

	boolean hasDraft();

	void print();
}
