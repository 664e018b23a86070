package com.calnoren.saas.ui;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.EventLogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.mvp.bill.salebill.ShareOrderPresenter;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View, SaleBillContract.IShareView {
	@BindView(R.id.tv_heji)
	TextView heji;
	@BindView(R.id.tv_qk)
	TextView qk;
	@BindView(R.id.tv_yh)
	TextView yh;
	@BindView(R.id.et_goods_search)
	EditText goodsSearch;

	private List<SaleBillDetail> listSaleBillDetails;
	private SaleBill saleBill;
	private int billType = -1;
	private SaleBillDao saleBillDao;
	private SaleBillDetailDao saleBillDetailDao;
	private SalePromotionDetailDao salePromotionDetailDao;

	private SaleBillContract.PresenterInterface mPresenter;
	private ShareOrderPresenter mSharePresenter = null;

	TextView seCustomer;
	TextView tvSelectck;
	TextView tvSelectDeliveryman;

	private volatile boolean isSavingBill = false;

	public void save(boolean needCheckSavedStock){
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue(
					"sale_bill_commit", 83);
		}  else if(billType == Constants.BillType.REJECTED.getValue()){
			UMonEventValue("return_sale_bill_commit", 73);
		}  else if(billType == Constants.BillType.ORDER.getValue()){
			UMonEventValue("order_bill_commit", 34);
		}
		if(!checkTastesInCloud()) return;

		if (seCustomer.getTag() == null || "0".equals(seCustomer.getTag().toString())) {
			showToast(R.string.msg_salebill_error1);
			return;
		}


		if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString()) ||
				tvSelectck.getText() == null || tvSelectck.getText().length() == 0) {
			showToast(R.string.msg_salebill_error2);
			return;
		}

		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			showToast(R.string.msg_salebill_error3);
			return;
		}

		if (isUnSignOrTransformOrder() &&  TextUtils.isEmpty(tvSelectDeliveryman.getText().toString())) {
			showToast("送货员不能为空");
			return;
		}


		SaleBillDetail checkIllegalGoods = SaleBillService.getInstance().checkGoodsNumIsOk(listSaleBillDetails);
		if (null != checkIllegalGoods) {
			DialogHelper.showDialog(this, "'" + checkIllegalGoods.getGoodsName() + "' 子商品数量错误,请删除该商品并重新添加", null);
			EventLogUtils.addNormalEventValue("异常_不分口味核算库存子商品数量错误");
			return;
		}

		SaleBillDetail priceNoneDetail = BillService.isPriceNone(listSaleBillDetails);
		if (priceNoneDetail != null) {
			showToast(getString(R.string.bill_details_pricenone, priceNoneDetail.getGoodsName()));
			return;
		}

		if(billType != Constants.BillType.REJECTED.getValue()) {
			SaleBillDetail underCheapest = BillService.isUnderCheapestPrice(listSaleBillDetails);
			if (underCheapest != null) {
				showToast(getString(R.string.bill_details_priceUndercheapest, underCheapest.getGoodsName()));
				return;
			}
		}

		if (!RightManger.isButtonRight_debt(billType)) {
			if (Utils.moreThanZero(Utils.parseDouble(qk.getText().toString()))) {
				showToast(R.string.msg_bill_nodebt_right);
				return;
			}
		}

		// Offline, a normal bill with debt for a customer that has a debt limit is refused, since
		// the limit cannot be checked; online, the server-side debt check decides.
		if(billType == Constants.BillType.NORMAL.getValue()){
				if(!Utils.checkNetWork(this)){
					if (StringUtils.isNotEmpty(qk.getText().toString())&& Utils.moreThanZero(Utils.parseDouble(qk.getText().toString()))&& SaleBillService.getInstance().hasSetDebt(seCustomer)) {
						showToast(SaleBillService.getInstance().showDebtInfo(seCustomer.getTag().toString()) + "有欠款限额，请在网络条件良好或者不欠款的情况下开单");
						return;
					}
				}else {
					if(!isValidDebtSale()){
						return;
					}
				}
		}

		// Settle method 2 on an order gets the same offline debt-limit guard, but without looking
		// at the debt amount shown in qk.
		if(billType == Constants.BillType.ORDER.getValue()  && saleBill.getSettleMethod() == 2){
			if(!Utils.checkNetWork(this)){
				if(SaleBillService.getInstance().hasSetDebt(seCustomer)){
					showToast(SaleBillService.getInstance().showDebtInfo(seCustomer.getTag().toString()) + "有欠款限额，请在网络条件良好或者不欠款的情况下开单");
					return;
				}
			}else {
				if(!isValidDebtSettle()){
					return;
				}
			}
		}

		if (!RightManger.isButtonRight_discount(billType)) {
			if (Utils.isNotZero(Utils.parseDouble(yh.getText().toString()))) {
				showToast(R.string.msg_bill_nodiscount_right);
				return;
			}
		}

		// Totals above 9.99999999999E09 are refused; heji must hold a plain number here, because
		// Double.parseDouble throws on empty or non-numeric text.
		if (Double.parseDouble(heji.getText().toString()) > 9.99999999999E09) {
			showToast(R.string.msg_salebill_error6);
			return;
		}
		// Only normal and order bills may have a negative total; any other bill type with a total
		// below zero is refused.
		if (billType != Constants.BillType.NORMAL.getValue() && billType != Constants.BillType.ORDER.getValue() && Double.parseDouble(heji.getText().toString()) < 0) {
			showToast(R.string.msg_salebill_error7);
			return;
		}

		if (billType == Constants.BillType.NORMAL.getValue() && SaleBillService.getInstance().isCloudWarehouse(saleBill.getWarehouseId())) {
			showToast("销售单不能选择云仓");
			return;
		}

		// A bill already in SUBMIT state shows success and calls finish(), but does not return, so
		// the checks below still run on a finishing activity.
		if (saleBill.getState().intValue() == Constants.BillState.SUBMIT.getValue()) {
			showToast(R.string.msg_success);
			finish();
		}

		if (!isPreOrderCorrect()) {
			showToast(R.string.pay_method_downfail);
			return;
		}

		if (!isTotalAccountCorrect()) {
			showToast(R.string.data_error_please_later);
			return;
		}

		String errorMsg = CommonService.isValidSalePrice(saleBill);
		if (StringUtils.isNotEmpty(errorMsg)) {
			showToast(errorMsg);
			return;
		}

		boolean isSupportOfflineSubmitBill = SaleBillService.isSupportOfflineSubmitBill(saleBill.getWarehouseId(), billType, getConsumerId());
		// Even where offline submit is allowed, a bill carrying a pre-order amount above zero, or
		// a deliver-unsigned order, must go online; only then may the no-network check below be
		// skipped.
		if (isSupportOfflineSubmitBill) {
			if (!isBillDeliverUnSignOrder()) {
				if (saleBill.getPreOrderAmount() != null && saleBill.getPreOrderAmount() > 0) {
					isSupportOfflineSubmitBill = false;
				} else {
					isSupportOfflineSubmitBill = true;
				}
			} else {
				isSupportOfflineSubmitBill = false;
			}
		}
		// Online-only bills stop here when there is no network, before the bill is written locally
		// in AUDIT state.
		if (!isSupportOfflineSubmitBill && !Utils.checkNetWork(this)) {
			showToast(R.string.net_error_not_support_offine_commit_bill, true);
			return;
		}


		//保存单据
		long serId = insertOrReplaceSaleBill(Constants.BillState.AUDIT.getValue());
		// insertOrReplaceSaleBill returns a local id that differs from this bill's lid when
		// another row for the same bill was already saved in AUDIT state, so the second tap closes
		// the screen instead of posting twice.
		if (serId != saleBill.getLid()) {
			showToast("单据正在提交中，不需要重复提交");
			finish();
			return;
		}

		printOpLog("submit bill,state:" + saleBill.getState() + ",online:" + isSupportOfflineSubmitBill + ",goods size:" + listSaleBillDetails.size());

		mPresenter.keepDeliverMan(saleBill);
		int i = 1;
		boolean containReject = false;

		// Seq numbers start at 1 in list order. A missing production date under strict dating
		// returns midway, after earlier details were already renumbered and updated in the
		// database.
		for (SaleBillDetail detail : listSaleBillDetails) {
			if (detail.getGoodState() == 1) {
				containReject = true;
			}
			//绑定序号
			detail.setSeq(i++);
			detail.setCid(AppCache.getInstance().getUser().getCid());
			// A detail with zero sub-amount and no remark gets a default remark before it is sent.
			if (Utils.isZero(detail.getSubAmount())&& StringUtils.isEmpty(detail.getRemark())){
				detail.setRemark(getString(R.string.msg_add_product));
			}
			//严格效期下生产日期不能为空
			if (SaleBillService.isOpenAllBillStrictDate() && detail.isNeedCheckGoodsDate()) {
				if (1 == detail.getProductionDateState() && StringUtils.isEmpty(detail.getProductionDate())) {
					showTips(detail.getGoodsName() + "日期不能为空");
					return;
				}
			}


			// Only details that already have a stored row are updated; new details are not
			// inserted here.
			if(null != saleBillDetailDao.load(detail.getLid())) {
				saleBillDetailDao.update(detail);
			}

			updateDetailHttpParams(detail);
		}
		saleBill.setHasReject(containReject);
		saleBill.setDetails(listSaleBillDetails);
		setBillPromotionDetails(saleBill,listSaleBillDetails);
		//设置单据类型
		saleBill.setType(billType);
		Api.ACTION action = Api.ACTION.ADDSALEBILL;
		if(billType == Constants.BillType.ORDER.getValue()) {
			action = Api.ACTION.ADDORDERSALEBILL;
		}

		// The pre-order account and amount are captured now so that, after a successful response,
		// they are written back onto the bill before it is stored in SUBMIT state.
		final Long orderPreAccountId = saleBill.getPreOrderAccountId();
		final Double orderPreAmount = saleBill.getPreOrderAmount();
		updateTime(saleBill);

		//添加交易流水
		saleBill.setAccounts(getPayAccount());
		if (SaleBillService.getInstance().checkAccountIdIsNull(saleBill.getAccounts())) {
			showToast("当前支付账户有误，请重新修改支付账户", true);
			return;
		}

		// The in-flight flag is set only after all local checks pass and is cleared in onAfter, so
		// a rapid second call while the request is pending returns here without posting.
		if (isSavingBill) {
			EventTrackHelper.trackBillClick("并发提交单据", billType);
			return;
		} else {
			isSavingBill = true;
		}

		//"最新"日期选项不提交调整和指定日期值
		if(saleBill.getDetails() != null) {
			for(SaleBillDetail detail : saleBill.getDetails()){
				if(StringUtils.isNotEmpty(detail.getSpecifyDateOpt()) && detail.getSpecifyDateOpt().equals("最新")){
					detail.setAcceptAdjust(null);
					detail.setSpecifyDateValue(null);
				}
				if(detail.getGoodsTasteDetail() != null){
					for(GoodsTasteDetail tasteDetail : detail.getGoodsTasteDetail()){
						if(StringUtils.isNotEmpty(tasteDetail.getSpecifyDateOpt()) && tasteDetail.getSpecifyDateOpt().equals("最新")){
							tasteDetail.setAcceptAdjust(null);
							tasteDetail.setSpecifyDateValue(null);
						}
					}
				}
			}
		}

		requestLocation(5);

		Map<String,Object> submitParams = new TreeMap<>();
		// orderToSaleFlag=1 marks a transformed order, or a bill built from an order that is not a
		// deliver-unsigned order.
		if(isTransformOrder() || (!isBillDeliverUnSignOrder() && saleBill.getOrderBillId() != null)){
			submitParams.put("orderToSaleFlag",1);
		}
		//设置是否校验库存
		saleBill.needCheckSavedStock = needCheckSavedStock;

		final boolean finalSupportOfflineSubmitBill = isSupportOfflineSubmitBill;
		AbstractResult abstractResult = new AbstractResult(this) {


			@Override
			public void onBefore(Request request) {
				showProgressDialog("提交单据中,请稍后...", false);
			}

			@Override
			public void onFailure(Call call, Exception e) {
				dismissProgressDialog();
				if (Utils.checkNetWork(SaleBillActivity.this)) {
					EventLogUtils.addNetWorkNotWillEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
							EventLogUtils.getModuleByBillType(saleBill.getType()));
				} else {
					EventLogUtils.addOfflineEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
							EventLogUtils.getModuleByBillType(saleBill.getType()));
				}
				showToast(getString(R.string.msg_request_iserr2));
				autoPrintAndFinish();
			}

			// onAfter clears the concurrency flag and closes the keyboard; this is the only place
			// the flag is reset once a request is posted.
			@Override
			public void onAfter() {
				KeyBoardUtils.closeKeybord(goodsSearch, SaleBillActivity.this);
				isSavingBill = false;
			}

			@Override
			public void onResponse(ResultRsp r) {

				String info = r.getInfo();
				EventTrackHelper.trackBillCommit(billType, true, info);

				dismissProgressDialog();
				if (!r.isResult()) {
					//提交失败埋点
					if (!isBillDeliverUnSignOrder()) {
						if (finalSupportOfflineSubmitBill) {
							EventLogUtils.addSubmitErrorEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
									EventLogUtils.getModuleByBillType(saleBill.getType()));
						}
					}

					if (r.getErrCode().equals("110012")) {
						// Error code 110012 offers "continue submit", which calls save(false) so
						// the saved-stock check is skipped on the retry.
						DialogHelper.showDialog(mContext, info, "继续提交", dialogChooseView -> save(false));
					} else {
						showToast(info, true);
					}
					// On a rejected submit the bill is stored again with isSupportResetOrderState
					// set, so the local copy is not left in AUDIT state.
					saleBill.isSupportResetOrderState = true;
					insertOrReplaceSaleBill();
					printOpLog("提交订单错误->" + saleBill.getBillNo() + "，" + info);
				} else {
					//提交成功埋点
					JSONObject data = (JSONObject) r.getRetData();
					String currTime = null;
					int voiceCount = 0;
					Long serId = null;
					try {
						serId = data.getLong("id");
						currTime = JsonUtils.getString(data, "currTime", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (!isBillDeliverUnSignOrder()) {
						for (SaleBillDetail detail : saleBill.getDetails()) {
							if (Constants.AddGoodsSource.VOICE.getValue().equals(detail.getSource())) {
								voiceCount++;
							}
						}

						EventLogUtils.addSubmitSucEventValue(saleBill.getConsumerId() + "", saleBill.getBillNo(), saleBill.getSubmitTime(),
								EventLogUtils.getModuleByBillType(saleBill.getType()),
								saleBill.getDetails().size(), voiceCount, serId + "");
					}

					// The bill moves to SUBMIT state only when the response carries an id; if
					// parsing "id" fails, serId stays null and the local row is not updated.
					if (serId != null) {
						saleBill.setSerid(serId);
						// Server time replaces the work, oper and approve times only when currTime
						// is present; an empty value keeps the local times.
						if (StringUtils.isNotEmpty(currTime)) {
							saleBill.setWorkTime(currTime);
							saleBill.setOperTime(currTime);
							saleBill.setApproveTime(currTime);
						}

						if(!isBillDeliverUnSignOrder()){
							saleBill.setWorkOperName(AppCache.getInstance().getUser().getRealname());
							saleBill.setWorkOperPhone(AppCache.getInstance().getUser().getUsername());
							saleBill.setWorkOperId(AppCache.getInstance().getUser().getId());
						}
						saleBill.setState(Constants.BillState.SUBMIT.getValue());
						saleBill.setPreOrderAccountId(orderPreAccountId);
						saleBill.setPreOrderAmount(orderPreAmount);
						saleBillDao.update(saleBill);
						printOpLog("提交订单结束->serId" + serId + "," + saleBill.getBillNo());
					}

					showToast(info);

					// Orders whose user has the share right go to the share check with the new
					// server id; all other bills go straight to the after-submit steps.
					if (isOrderAndHasShareRight()) {
						mSharePresenter.checkNeedShare(serId, seCustomer.getTag().toString());
					} else {
						doAfterSubmitOrder();
					}

				}
			}
		};
		HttpUtils.postNew(action, submitParams, abstractResult, null, false, saleBill);

		billSubmitTracking(saleBill.getBillNo(), saleBill.getUuid(), Utils.getDateTime(), saleBill.getDetails().size());
	}

	/**
	 * 查看下单客户是否开启推送功能，如果开启，需要弹推送提示框
	 *
	 * @param consumerId
	 */
	private void doWhetherShowPushDialog(Long consumerId) {
		Api.ACTION action = Api.ACTION.WHETERH_CONSUMEROPENED;
		Map<String, Object> params = new TreeMap<>();
		params.put("consumerId", consumerId);
		HttpUtils.postNew(action, params, new AbstractResult(MainApplication.getContext()) {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				showProgressDialog();
			}

			@Override
			public void onFailure(Call call, Exception e) {
				autoPrintAndFinish();
			}

			@Override
			public void onAfter() {
				dismissProgressDialog();
			}

			@Override
			public void onResponse(ResultRsp r) {
				if (r != null && r.isResult()) {
					Intent intent = new Intent(SaleBillActivity.this, ShowPushBillActivity.class);
					mPresenter.updateDetailsInfo4Push(saleBill);
					intent.putExtra("sale_bill", saleBill);
					startActivityForResult(intent, 153);
					overridePendingTransition(R.anim.push_center_in, R.anim.push_center_out);
				} else {
					autoPrintAndFinish();
				}
			}
		}, null, false, null);
	}

	/**
	 * With auto print on but no printer available, the activity stays open: neither print nor
	 * finish runs.
	 */
	private void autoPrintAndFinish() {
		if (AppCache.isAutoPrint(billType)) {
			if (isPrintAvailable()) {
				print();
				finish();
			}
		} else {
			finish();
		}
	}


	/**
	 * Promotion details are gathered from each detail that has an attachment number, and the
	 * properties that are not submitted are cleared after they are set on the bill. An empty list
	 * leaves the bill's promotion details as they were.
	 */
	private void setBillPromotionDetails(SaleBill saleBill, List<SaleBillDetail> listSaleBillDetails) {
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return;
		}
		List<SalePromotionDetail> salePromotionDetails = new ArrayList<>();
		for (SaleBillDetail detail : listSaleBillDetails) {
			if (detail.getDetailAttachmentNum() != null) {
				List<SalePromotionDetail> list = salePromotionDetailDao.getByDetailAttachmentNum(detail.getDetailAttachmentNum());
				salePromotionDetails.addAll(list);
			}
		}
		saleBill.setPromotionDetails(salePromotionDetails);
		//清空不需要提交的值
		SaleBillService.getInstance().removePromotionDetailsPropertyValue(salePromotionDetails);
	}
}
