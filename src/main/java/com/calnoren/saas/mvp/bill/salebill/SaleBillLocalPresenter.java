/*
 * Runs the sale bill screen against locally stored drafts. It reads attachment numbers and deletes
 * draft rows through the local DAOs, asks the server for the staff warehouse, and pushes a bill to
 * the server. A push runs in a fixed order: check the input, set the details on the bill, fill
 * operator, department, barcode and promotion data, reject unsupported lines, then post. Only a
 * successful reply deletes the local draft rows, opens the pushed bill's detail and closes the
 * view. The three DAOs are taken from the shared session once, when the presenter is built.
 */
package com.calnoren.saas.mvp.bill.salebill;

import android.text.TextUtils;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.bill.PushBillManager;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.ui.PushBillDetailActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleBillLocalPresenter extends BaseSaleBillPresenter {

	private SalePromotionDetailDao salePromotionDetailDao;
	private SaleBillDetailDao mSaleBillDetailDao;
	private SaleBillDao mSaleBillDao;

	public SaleBillLocalPresenter(SaleBillContract.View view) {
		super(view);
        initDao();
	}

    private void initDao() {
        DaoSession daoSession = DaoSessionUtil.getDaoSession();
        salePromotionDetailDao = daoSession.getSalePromotionDetailDao();
        mSaleBillDetailDao = daoSession.getSaleBillDetailDao();

        mSaleBillDao = daoSession.getSaleBillDao();
    }

	@Override
	public Long getNewDetailAttachmentNum() {
		// A new attachment number is one above the largest stored promotion detail's number, for
		// example 12 when the largest is 11.
		return salePromotionDetailDao.getMaxDetailAttachmentNum() + 1;
	}

	@Override
	public void getWareHouseInfo(final SaleBill saleBill, int type) {
		if (saleBill == null) {
			return;
		}

		HashMap<String, String> map = new HashMap();
		map.put("warehouseId", String.valueOf(saleBill.getWarehouseId()));
		// The server gets "1" for a normal bill and "2" for any other bill type.
		map.put("type", type == Constants.BillType.NORMAL.getValue() ? "1" : "2");

		// The original id is captured before the request because a successful reply may overwrite
		// the bill's warehouse id and name.
		final Long wareHouseId = saleBill.getWarehouseId();

		HttpUtils.post(Api.ACTION.getStaffWarehouse, map, new MainCallBack() {

			@Override
			public void onResponseBack(ResultRsp result) {
				// A reply marked unsuccessful changes nothing and does not update the view.
				if (result.isResult()) {
					String retString = result.getRetData() == null ? null : result.getRetData().toString();
					if (StringUtils.isNotEmpty(retString)) {
						try {
							JSONObject object = new JSONObject(retString);
							Long id = JsonUtils.getLong(object, "id");
							String name = JsonUtils.getString(object, "name");
							// Only a non-empty name replaces the bill's warehouse; otherwise the
							// bill and the view stay as they were.
							if (!TextUtils.isEmpty(name)) {
								saleBill.setWarehouseName(name);
								saleBill.setWarehouseId(id);
								checkWarehouseInSelf(id);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// When the reply carries no warehouse, the view is refreshed from the
						// bill's original warehouse id, which is also what a network error does in
						// onError.
						checkWarehouseInSelf(wareHouseId);
					}
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				checkWarehouseInSelf(wareHouseId);
			}
		});
	}

	@Override
    public void onPushClick(final SaleBill saleBill, final List<SaleBillDetail> listSaleBillDetails) {

		if (saleBill == null || listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			mView.showTips("单据为空");
			return;
		}

		List<SaleBillDetail> saleBillDetails = Utils.deepCopy(listSaleBillDetails);
		saleBill.setDetails(saleBillDetails);
		saleBill.setWorkOperName(AppCache.getInstance().getUser().getRealname());
		saleBill.setWorkOperPhone(AppCache.getInstance().getUser().getUsername());
		saleBill.setWorkOperId(AppCache.getInstance().getUser().getId());

		// 补充 操作人信息 和 销售部门的信息
		updateDetailsInfo4Push(saleBill);

		PushBillManager.getInstance()
				.setPromotionDetailsForPush(salePromotionDetailDao, saleBill, saleBillDetails);

		// Checks run after filling, so a rejected bill already carries the new detail list,
		// operator and department data.
		if(!checkPushDetail(saleBillDetails)){
		    return;
        }

		PushBill pushBill = new PushBill(PushBill.PushState.STATE_PUSHED, PushBill.PushBillType.TYPE_FACE).toPushBill(saleBill);
		pushBill.setId(null);


		HttpUtils.postNew(Api.ACTION.ADD_PUSHBILL, null, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onFailure(Call call, Exception e) {
				mView.showTips("请求失败，请稍后重试");
			}

			@Override
			public void onResponse(ResultRsp result) {
				String message = result.getInfo();
				if (result.isResult()) {
					mView.showTips("推送成功");
					// Clearing uses the caller's list, not the one set on the bill, to find the
					// local promotion and detail rows to delete.
					clearBillData(saleBill, listSaleBillDetails);
					if (result.getRetData() != null) {
						// The returned data is parsed as the id of the pushed bill for its detail
						// screen.
						PushBillDetailActivity.getPushBillDetailIntent(MainApplication.getContext(), Utils.parseLong(result.getRetData().toString()), mCurrentBillType);
					}
					mView.exit();
				} else {
					mView.showTips(message);
				}
			}

			@Override
			public void onBefore(Request request) {
				mView.showLoading();
			}

			@Override
			public void onAfter() {
				mView.hideLoading();
			}
		}, null, false, pushBill);
	}

    /**
     * Numbers the details from 1 in list order and stops at the first return-of-goods line,
     * rejected-goods line, or attachment tied to a cost contract, showing a tip and returning
     * false. For example, if the second of three details is rejected, the first two get seq 1 and
     * 2 and the third keeps its old seq.
     */
    private boolean checkPushDetail(List<SaleBillDetail> saleBillDetails) {
        // 判断 单据有否不满足推送的条件
        int index = 1;
        for (SaleBillDetail detail : saleBillDetails) {
            detail.setSeq(index);

            // 不允许有还货 退货 费用 附件
            if (detail.getIsBack() != null && detail.getIsBack() == 1) {
                mView.showTips("暂不支持推送还货商品，请删除后重新推送");
                return false;
            }
            if (detail.getGoodState() != null && detail.getGoodState() == SaleBillDetail.GoodState.REJECT.getValue()) {

                mView.showTips("暂不支持推送退货商品，请删除后重新推送");
                return false;
            }
            SalePromotionDetail salePromotionDetail = detail.getSalePromotionDetail();
            if (detail.getDetailAttachmentNum() != null
                    && salePromotionDetail != null
                    && salePromotionDetail.getIsCostcontract() != null
                    && salePromotionDetail.getIsCostcontract() == 1) {
                mView.showTips("暂不支持推送费用合同，请删除后重新推送");
                return false;
            }

            index++;
        }
        return true;
    }

    /**
     * Removes the draft's local rows: each detail's promotion rows by attachment number, then each
     * detail row by local id, then the draft bill itself when it has a local id.
     */
    private void clearBillData(SaleBill saleBill, List<SaleBillDetail> listSaleBillDetails) {
		if (saleBill == null || listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return;
		}

		// ps:清空 Draft 对象，去掉所有的缓存信息
		deleteSalePromotionDetail(listSaleBillDetails);
		deleteSaleDetail(listSaleBillDetails);

		if (saleBill.getLid() != null) {
			mSaleBillDao.deleteDraftByLid(saleBill.getLid());
		}
	}

	/**
	 * 删除明细的附件数据
	 */
	private void deleteSalePromotionDetail(List<SaleBillDetail> listSaleBillDetails) {
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return;
		}
		for (SaleBillDetail detail : listSaleBillDetails) {
			Long detailAttachmentNum = detail.getDetailAttachmentNum();
			salePromotionDetailDao.deleteByDetailAttachmentNum(detailAttachmentNum);
		}
	}

	private void deleteSaleDetail(List<SaleBillDetail> listSaleBillDetails) {
		if (listSaleBillDetails == null) {
			return;
		}
		for (SaleBillDetail detail : listSaleBillDetails) {
			// Details without a local id are skipped, since there is no key to delete them by.
			if (detail != null && detail.getLid() != null) {
				this.mSaleBillDetailDao.deleteByKey(detail.getLid());
			}
		}
	}

	/**
	 * 删除明细附件
	 */
	@Override
	public List<Long> deleteDetailAttachment(Long detailAttachmentNum) {
		return salePromotionDetailDao.deleteByDetailAttachmentNum(detailAttachmentNum);
	}

}
