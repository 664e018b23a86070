/*
 * Numbers detail attachments in memory for a bill loaded from the server, without reading the
 * local promotion table. initData records the largest attachment number among the bill's details,
 * and getNewDetailAttachmentNum hands out the next numbers from there, so initData should run
 * before numbers are issued.
 */
package com.calnoren.saas.mvp.bill.salebill;

import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;

import java.util.List;

public class SaleBillServerPresenter extends BaseSaleBillPresenter {

	private Long mMaxDetailAttachmentNum = 0L;

	public SaleBillServerPresenter(SaleBillContract.View absBillView) {
		super(absBillView);
	}

	@Override
	public Long getNewDetailAttachmentNum() {
		// Example: details numbered 3 and 7 make the next numbers 8, then 9.
		mMaxDetailAttachmentNum = mMaxDetailAttachmentNum + 1;
		return mMaxDetailAttachmentNum;
	}

	@Override
	public void initData(SaleBill bill, int billtype) {
		super.initData(bill, billtype);
		// The parent's initData runs first, so a null bill and its type are still stored.
		if (bill == null) {
			return;
		}

		List<SaleBillDetail> details = bill.getDetails();
		if (details == null) {
			return;
		}

		// Every attachment number found in the details counts toward the maximum; if the details
		// are null the maximum stays 0.
		for (SaleBillDetail detail : details) {
			// The maximum is never lowered, so a later initData call with smaller numbers keeps
			// the earlier maximum.
			if (detail.getDetailAttachmentNum() != null
					&& detail.getDetailAttachmentNum() > mMaxDetailAttachmentNum) {
				mMaxDetailAttachmentNum = detail.getDetailAttachmentNum();
			}
		}
	}
}
