/*
 * Adds detail attachment number handling to the bill presenter operations for sale bills.
 */
package com.calnoren.saas.mvp.bill;

import java.util.List;

public interface InterfaceSaleBillPresenter extends IModifyBillPresenter {
	Long getNewDetailAttachmentNum();

	List<Long> deleteDetailAttachment(Long detailAttachmentNum);
}
