/*
 * Holds the current sale bill and bill type for a sale bill screen and gives subclasses default
 * behaviour. Most contract methods here do nothing or return null or false, and the local and
 * server presenters override the ones they need. initData must run first, because
 * checkWarehouseInSelf reads the stored bill type for its warehouse lookup and then reports the
 * result to the view. The voice trial tag depends on a single first-use time kept in shared
 * preferences.
 */
package com.calnoren.saas.mvp.bill.salebill;

import android.os.Handler;

import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.CommonService;

import java.util.List;

/**
 * <p>
 * 销售单状态模式的父类
 */

public class BaseSaleBillPresenter extends SaleBillContract.PresenterInterface {
	// 当前销售单
	protected SaleBill mCurrentSaleBill;
	protected int mCurrentBillType;
	protected SaleBillContract.View mView;


	/**
	 * Fourteen days in milliseconds, 1,209,600,000, which still fits in an int.
	 */
	private static final int INTERVAL_SHOW_VOICE_TIME = 14 * 24 * 60 * 60 * 1000;
	private static final String TAG_VOICE_FIRST_USE_TIME = "tag_voice_first_use_time";



	public BaseSaleBillPresenter(SaleBillContract.View absBillView) {
		super(absBillView);
		mView = absBillView;
	}

	public void initData(SaleBill bill, int billType) {
		mCurrentSaleBill = bill;
		mCurrentBillType = billType;
	}

	public void initBill() {
	}

	public void modifyBill() {
	}

	public void checkWarehouseInSelf(Long warehouseId) {
		// Ids that are null, zero or negative leave the view untouched. A positive id with no
		// matching warehouse clears the view's warehouse to a null id and an empty name.
		if (warehouseId != null && warehouseId > 0) {
			Warehouse warehouse = CommonService.getInstance().getWarehouse(warehouseId, mCurrentBillType);
			if (warehouse != null) {
				mView.updateWareHouseInfo(warehouse.getId(), warehouse.getName());
			} else {
				mView.updateWareHouseInfo(null, "");
			}
		}
	}

	public boolean hasDraft() {
		return false;
	}

	public void clearBill() {
	}

	public void deleteBill() {
	}

	@Override
	public void onPushClick(SaleBill saleBill, List<SaleBillDetail> listSaleBillDetails) {

	}

	@Override
	public void redDash(String debtCause, Handler handler) {
	}

	@Override
	public void print() {
	}

	@Override
	public void getWareHouseInfo(SaleBill saleBill, int type) {

	}

    @Override
    public void submitBill(String collectAmount, String otherDebtAmount, String oweAmount, String actualCashAmount, String bankAmount, String settlementAmount, String remark) {

    }

	@Override
	public Long getNewDetailAttachmentNum() {
		return null;
	}

	@Override
	public List<Long> deleteDetailAttachment(Long detailAttachmentNum) {
		return null;
	}

	@Override
	public boolean shouldShowTryTagForVoice() {
		long setTime = SharedPreferenceUtil.getLong(MainApplication.getContext(), TAG_VOICE_FIRST_USE_TIME, 0);
		// A stored 0 means no first-use time was recorded, so the tag shows until
		// setVoiceFirstUserTime runs.
		if(setTime == 0){
			return true;
		}else {
			if(System.currentTimeMillis() - setTime < INTERVAL_SHOW_VOICE_TIME){
				return true;
			}
		}
		return false;
	}

	@Override
	public void setVoiceFirstUserTime() {
		long setTime = SharedPreferenceUtil.getLong(MainApplication.getContext(), TAG_VOICE_FIRST_USE_TIME, 0);
		// Only the first call writes, so later calls never push the 14-day window forward.
		if(setTime == 0){
			SharedPreferenceUtil.putLong(MainApplication.getContext(), TAG_VOICE_FIRST_USE_TIME, System.currentTimeMillis());
		}
	}
}
