/*
 * Base presenter for sale-bill screens: it leaves the bill operations abstract and supplies the
 * deliveryman handling. keepDeliverMan saves the bill's deliveryman id under a key chosen by bill
 * type, prefixed with today's date. updateDiverMan later reads that value back and, if the date
 * still matches, fetches the deliveryman list from SaleBillService to fill the bill and notify the
 * view. The fetched list is kept in mDeliverymanList and shared with getDeliverManFromServer,
 * which shows it in a dialog without a second request once the list is non-empty.
 */
package com.calnoren.saas.mvp.bill;

import android.os.Handler;
import android.os.Message;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.service.SaleBillService;

import java.util.List;

public abstract class AbsModifySaleBillPresenter implements InterfaceSaleBillPresenter {
	/**
	 * Null until the first successful fetch; either updateDiverMan or getDeliverManFromServer can
	 * fill it.
	 */
	private List<SaleBillService.Deliveryman> mDeliverymanList;

	public void updateDiverMan(final SaleBill saleBill) {
		if (saleBill == null || mAbsBillView == null) {
			return;
		}
		// Nothing is restored when the company config hides delivery.
		if (!AppCache.getInstance().getCompanyConfig().isShowDelivery()) {
			return;
		}
		String key = getSaleDeliverKey(saleBill);
		if (StringUtils.isEmpty(key)) {
			return;
		}
		// stored value is today's date followed by the deliveryman id
		String deliverInfo = SharedPreferenceUtil.getString(MainApplication.getContext(), key, "");
		String todayDate = Utils.getTodayDate2();
		if (StringUtils.isEmpty(deliverInfo) || !deliverInfo.startsWith(todayDate)) {
			return;
		}
		// Strips the date prefix. If today's date string is D and the stored value is D followed
		// by 42, deliverId is 42. A value saved on an earlier day fails the startsWith check above
		// and is ignored.
		final String deliverId = deliverInfo.substring(todayDate.length(), deliverInfo.length());
		// Only a bill without a deliverer name is filled, so a deliverer already chosen is not
		// overwritten.
		if (StringUtils.isEmpty(saleBill.getDeliverName()) && StringUtils.isNotEmpty(deliverId)) {
			mAbsBillView.showLoading();
			SaleBillService.getInstance().getDeliveryman(new CommonHandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					// Loading is hidden for whichever message arrives, failures included.
					mAbsBillView.hideLoading();

					switch (msg.what) {
						case SaleBillService.GETDELIVERYMAN_OK:
							Object objData = msg.obj;
							if (objData != null) {
								mDeliverymanList = (List<SaleBillService.Deliveryman>) objData;
								if (mDeliverymanList != null && !mDeliverymanList.isEmpty()) {
									for (SaleBillService.Deliveryman deliveryman : mDeliverymanList) {
										// Ids are compared as strings because keepDeliverMan
										// stored the id by string concatenation. The first match
										// wins and ends the loop.
										if (deliveryman != null && deliverId.equals(String.valueOf(deliveryman.getId()))) {
											saleBill.setDeliverId(deliveryman.getId());
											saleBill.setDeliverName(deliveryman.getName());
											mAbsBillView.updateDeliverMan(saleBill);
											break;
										}
									}
								}
							}
							break;
						default:
							break;
					}

					// Drops any queued messages on this handler with the same what and obj.
					removeMessages(msg.what, msg.obj);
				}
			});
		}
	}

	public void getDeliverManFromServer() {
		// A non-empty cached list is shown at once; a null or empty one triggers a new request.
		if (mDeliverymanList != null && !mDeliverymanList.isEmpty()) {
			mAbsBillView.showDeliverymanDialog(mDeliverymanList);
			return;
		}

		SaleBillService.getInstance().getDeliveryman(new CommonHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SaleBillService.GETDELIVERYMAN_OK:
						mDeliverymanList = (List<SaleBillService.Deliveryman>) msg.obj;
						mAbsBillView.showDeliverymanDialog(mDeliverymanList);
						break;
					default:
						break;
				}

				removeMessages(msg.what, msg.obj);
			}
		});
	}

	public void keepDeliverMan(SaleBill saleBill) {
		if (saleBill == null) {
			return;
		}
		if (!AppCache.getInstance().getCompanyConfig().isShowDelivery()) {
			return;
		}
		String key = getSaleDeliverKey(saleBill);
		if (StringUtils.isEmpty(key)) {
			return;
		}
		// A bill with no deliverer id or no deliverer name clears the saved value, so the next
		// updateDiverMan restores nothing.
		if (saleBill.getDeliverId() == null || StringUtils.isEmpty(saleBill.getDeliverName())) {
			SharedPreferenceUtil.remove(MainApplication.getContext(), key);
		} else {
			// Writes today's date followed by the id. For example, date D and id 42 give D42,
			// which updateDiverMan splits apart again.
			String keepInfo = Utils.getTodayDate2() + saleBill.getDeliverId();
			SharedPreferenceUtil.putString(MainApplication.getContext(), key, keepInfo);
		}
	}

	private String getSaleDeliverKey(SaleBill saleBill) {
		if (saleBill == null) {
			return "";
		}
		String key = "";
		// Only orders and rejected orders get keys, which keeps the two types' deliverymen apart.
		// Every other type gets an empty key, which makes keepDeliverMan and updateDiverMan return
		// early.
		if (saleBill.getType() == Constants.BillType.ORDER.getValue()) {
			key = "SALE_DELIVER_MAN";
		} else if (saleBill.getType() == Constants.BillType.REJECTED_ORDER.getValue()) {
			key = "REJECT_DELIVER_MAN";
		}

		return key;
	}

	private AbsBillView mAbsBillView;

	/**
	 * Stores the view that updateDiverMan checks for null and that both fetch callbacks report to.
	 */
	public AbsModifySaleBillPresenter(AbsBillView absBillView) {
		this.mAbsBillView = absBillView;
	}

	@Override
	public abstract void initBill();

	@Override
	public abstract void modifyBill();

	@Override
	public abstract void submitBill(String reason, String payType, String settlePayType, String imgUrl, String deliverId, String deliverName,
			String water);

	@Override
	public abstract Long getNewDetailAttachmentNum();

	@Override
	public abstract List<Long> deleteDetailAttachment(Long detailAttachmentNum);

	@Override
	public abstract void clearBill();

	@Override
	public abstract void deleteBill();

	@Override
	public abstract void redDash(final String time, final Handler handler);

	@Override
	public abstract boolean hasDraft();

	@Override
	public abstract void print();
}
