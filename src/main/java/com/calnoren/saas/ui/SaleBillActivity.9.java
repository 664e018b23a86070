package com.calnoren.saas.ui;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.SaleBillDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.mvp.bill.salebill.ShareOrderPresenter;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.service.StoreService;
import com.calnoren.saas.view.ConfirmAndCheckDialog;
import java.util.Date;
import java.util.List;

public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
		SaleBillContract.IShareView {

	public void selectCk() {
		if (billType == Constants.BillType.NORMAL.getValue()) {
			//订销，退货，订送点击仓库筛选
			UMonEventValue("sale_bill_warehouse", 90);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_warehouse", 80);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_warehouse", 41);
		}

		// The event is still logged for read-only bills, but their warehouse cannot change.
		if (!isSupportModify) {
			return;
		}

		// The listener is registered before the data is loaded and the dialog is shown, so the
		// first pick is handled.
		storeService.setOnItemClickListener(new StoreService.OnItemClickListener<Warehouse>() {

			@Override
			public void getReturnObj(Warehouse warehouse) {
				long oldWarehouseId = getWarehouseId();
				Long newWarehouseId = warehouse.getId();
				// The Long id is unboxed for this comparison, so re-picking the current warehouse
				// returns here with no clearing and no save.
				if (oldWarehouseId == newWarehouseId) {
					return;
				}
				// Only an order bill that already has lines can need its goods cleared. Every
				// other case, including an empty order, switches warehouse directly.
				if (listSaleBillDetails != null && !listSaleBillDetails.isEmpty() && billType == Constants.BillType.ORDER.getValue()){
					boolean oldIsCloud = SaleBillService.getInstance().isCloudWarehouse(oldWarehouseId);
					boolean newIsCloud = SaleBillService.getInstance().isCloudWarehouse(newWarehouseId);
					//订单时(包括订送)，从云仓切换到普通仓需要清理数据。
					if (oldIsCloud && !newIsCloud && listSaleBillDetails != null && !listSaleBillDetails.isEmpty()){
						// Moving from a cloud warehouse to a normal one needs confirmation.
						// doClear runs before updateWarehouse so the draft saved afterwards holds
						// no lines from the old warehouse. If the dialog is dismissed, the old
						// warehouse stays.
						DialogHelper.showDialog(mContext, "切换到'普通仓库'需要重新选择仓的商品,确定继续?", view -> {
							doClear();
							updateWarehouse(warehouse);
						});
					}
					//订单时(包括订送)，从普通仓切换到云仓需要清理数据。
					else if (!oldIsCloud && newIsCloud && listSaleBillDetails != null && !listSaleBillDetails.isEmpty()){
						// Same rule in the other direction, from a normal warehouse to a cloud
						// warehouse.
						DialogHelper.showDialog(mContext, "切换到'云仓'需要重新选择仓的商品,确定继续?", view -> {
							doClear();
							updateWarehouse(warehouse);
						});
					}
					else {
						// Both warehouses are cloud or both are normal, so the existing lines are
						// kept.
						updateWarehouse(warehouse);
					}
				} else {
					updateWarehouse(warehouse);
				}

			}

			// The tag set here is what insertOrReplaceSaleBill later parses as the warehouse id.
			// The adapter and stock check are refreshed before the draft is created and persisted,
			// so the saved bill reflects the new warehouse.
			private void updateWarehouse(Warehouse warehouse) {
				tvSelectck.setText(warehouse.getName());
				tvSelectck.setTag(warehouse.getId());
				adapter.setWarehouseId(warehouse.getId());
				adapter.notifyDataSetChanged();
				preCheckStock();
				createSaleBill();
				insertOrReplaceSaleBill();
			}
		});
		storeService.getStoreLocalData(billType);
		storeService.getStroeAlertDialog().show();
	}

	@BindView(R.id.et_goods_search)
	EditText goodsSearch;
	@BindView(R.id.tv_hh)
	TextView hh;
	@BindView(R.id.tv_xianjin)
	TextView xianjin;
	@BindView(R.id.xianjing_tv)
	TextView xianjinTv;
	@BindView(R.id.tv_qk)
	TextView qk;
	@BindView(R.id.tv_heji)
	TextView heji;
	@BindView(R.id.tv_yh)
	TextView yh;
	@BindView(R.id.tv_pay2_lable)
	TextView tvPay2Lable;
	@BindView(R.id.tv_pay2_num)
	TextView tvPay2Num;
	/**
	 * 点击增加商品
	 */
	@OnClick(R.id.add_goods_btn)
	public void addGoods() {
		// An online-pay bill cannot get new goods, whether or not it has been paid; only the toast
		// differs.
		if (isOnlinePay()) {
			showToast(hasOnlinePayed() ? R.string.tips_online_pay_can_not_edit : R.string.tips_online_pay_no_pay);
			return;
		}
		if(baseDataIsNull()) {
			return;
		}

		// The bill is created before searching so that added details have a bill number and local
		// id to attach to.
		createSaleBill();
		searchGoods(goodsSearch.getText().toString().trim());
	}

	@OnClick(R.id.btn_submit)
	public void submit() {
		// Ignores a fast second tap so two confirm dialogs are not built.
		if(Utils.isFastDoubleClick()){
			return;
		}
		mSaveDialog = new ConfirmAndCheckDialog(this);
		// The share checkbox appears only for orders with share rights. Its state is persisted
		// only while the bill type is ORDER.
		if(isOrderAndHasShareRight()){
			mSaveDialog.showCheckBox();
			mSaveDialog.setChecked(mSharePresenter.shouldCheck());
			mSaveDialog.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(billType == Constants.BillType.ORDER.getValue()){
						mSharePresenter.saveCheckState(isChecked);
					}
				}
			});
		} else{
			mSaveDialog.hideCheckBox();
		}
		mSaveDialog.setNegativeButton(getString(R.string.text_cancel), new ConfirmAndCheckDialog.OnClickListener() {
			@Override
			public void onClick(ConfirmAndCheckDialog dialog, int which) {
			}
		});

		mSaveDialog.setPositiveButton(getString(R.string.text_sure), new ConfirmAndCheckDialog.OnClickListener() {
			@Override
			public void onClick(ConfirmAndCheckDialog dialog, int which) {
				// When the stock check applies to this bill type and warehouse, saving goes
				// through stock validation instead of saving directly.
				if(SaleBillService.getInstance().isNegativeStock(billType, getWarehouseId())){
					validateStock();
				}else{
					save();
				}
			}
		});

		// 如果无欠款权限，欠款金额必须为0.
		if(!RightManger.isButtonRight_debt(billType) && Utils.isNotZero(Utils.parseDouble(qk.getText().toString()))) {
			showToast(R.string.msg_bill_nodebt_right);
			return;
		}

		/**
		 * 首次开单提醒
		 */
		String warehouseName = "";
		// A tag of "0" means no warehouse is chosen. The first-bill reminder is used only when a
		// warehouse name exists.
		if (tvSelectck.getTag() != null && !"0".equals(tvSelectck.getTag().toString())) {
			warehouseName = tvSelectck.getText().toString();
		}

		if (isFirstSaleBill() && StringUtils.isNotEmpty(warehouseName)) {
			// 首次开单提示;
			mSaveDialog.setMessage(getString(R.string.msg_mess_save_firstremind, warehouseName));
		} else {
			mSaveDialog.setMessage(getString(R.string.msg_mess_save));
		}
		//先判断网络，网络良好的时候才能判断预收可用金额，否则弹出提交提示框
		if(Utils.checkNetWork(SaleBillActivity.this)){
			//需要查询预付款账户实时余额。
			if(needCheckPrePayAmount()){
				// Online with a prepayment in use: the live balance is fetched first, so the
				// dialog is not shown here.
				showProgressDialog();
				doGetAccountMoney(true);
			}else{
				// false skips the offline prepayment check, since no prepayment needs checking.
				showSaveDialog(false);
			}
		}else{
			//没网络的时候只判断本地可用预付款
			showSaveDialog(true);
		}

	}

	/**
	 * Only sale and order bills are checked, never when negative prepayment is allowed, and only
	 * when a positive amount is taken from the prepaid account.
	 */
	private boolean needCheckPrePayAmount(){
		if(!(billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.NORMAL.getValue())){
			return false;
		}
		//允许预收为负数时不校验
		if(BillService.getInstance().isAllowNegativePrepayment()){
			return false;
		}
		if(getPrePayAmount() > 0){
			return true;
		}
		return false;
	}

	private void showSaveDialog(boolean metCheckLocal){
		// Offline, a bill that uses prepayment is refused because its balance cannot be confirmed.
		if(metCheckLocal && needCheckPrePayAmount()){
			showToast(R.string.offline_preamount_not_nagetive);
			return;
		}
		// Avoids showing the dialog twice or on a finishing activity.
		if (mSaveDialog != null && mSaveDialog.isShowing() || isFinishing()) {
			return;
		}
		mSaveDialog.show();
	}

	private void insertOrReplaceSaleBill() {
		insertOrReplaceSaleBill(Constants.BillState.DRAFT.getValue());
	}

	/**
	 * Returns -1 when there is no user or company id, or when reading payment info fails. Returns
	 * 0 for a summary bill without writing anything. Otherwise it returns the inserted row id.
	 */
	private long insertOrReplaceSaleBill(int state) {
		Long cid = AppCache.getInstance().getUser() != null ? AppCache.getInstance().getUser().getCid() : null;
		if (AppCache.getInstance().getUser() != null && cid != null) {
			saleBill.setCid(cid);
			// Payment info is written first; if it fails, no other field is touched and the draft
			// is not saved.
			if (updatePayInfo() != 0L) {
				return -1L;
			}
			if (seCustomer.getTag() != null) {
				saleBill.setConsumerId(Utils.parseLong(seCustomer.getTag().toString()));
			}
			saleBill.setConsumerName(seCustomer.getText().toString());
			// 未单独选择结算客户时，结算客户即为开单客户
			if (mSettleCustomerTv.getTag() != null && mSettleCustomerTv.getTag() instanceof Long) {
				saleBill.setSettleConsumerId((Long) mSettleCustomerTv.getTag());
				saleBill.setSettleConsumerName(mSettleCustomerTv.getText().toString());
			} else {
				saleBill.setSettleConsumerId(saleBill.getConsumerId());
				saleBill.setSettleConsumerName(saleBill.getConsumerName());
			}
			if (tvSelectck.getTag() != null) {
				String warehouseId = tvSelectck.getTag().toString();
				saleBill.setWarehouseId(Utils.parseLong(warehouseId));
				// 按单据类型记住当前仓库
				SharedPreferences.Editor editor = mSharePreference.edit();
				// Each bill type remembers its own last warehouse under a separate key.
				if (billType == Constants.BillType.ORDER.getValue()) {
					editor.putLong("curent_wroehose_id_order", Utils.parseLong(warehouseId));
				} else if (billType == Constants.BillType.REJECTED.getValue()) {
					editor.putLong("curent_wroehose_id_reject", Utils.parseLong(warehouseId));
				} else {
					editor.putLong("curent_wroehose_id", Utils.parseLong(warehouseId));
				}
				editor.apply();
			}
			saleBill.setWarehouseName(tvSelectck.getText().toString());
			updateRemarkState();
			saleBill.setState(state);
			String submitTime = Utils.parseDate2(new Date());
			// The submit time is refreshed unless the bill is audited and not modifiable.
			if (saleBill.getState().intValue() != Constants.BillState.AUDIT.getValue() || isSupportModify) {
				saleBill.setSubmitTime(submitTime);
			}
			// Uses the discount just set by updatePayInfo. For example, a total of 100 with 5 off
			// gives 95. For orders, that discount includes coupons and red envelopes.
			saleBill.setAfterDiscountAmount(Utils.parseDouble(heji.getText().toString())
					- saleBill.getDiscountAmount());
			saleBill.setPriceType(getPriceType());
			saleBill.setSettleMethod(getSettleMethod());
			if (isBillSummary()) {
				return 0L;
			}
			return saleBillDao.insertOrReplace(saleBill);
		}
		showToast(R.string.msg_failed3);
		return -1L;
	}

	/**
	 * Returns -1 if reading the tags fails, for example on a cast, and leaves the bill's payment
	 * fields unchanged. Returns 0 otherwise.
	 */
	private long updatePayInfo() {
		Double payAmount1;
		String payName1;
		String payType1;
		Long payAccountId1;
		Double payAmount2;
		String payName2;
		String payType2;
		Long payAccountId2;
		Double preOrderAmount;
		try {
			// A missing account or an account id of 0 falls back to the default account.
			if (xianjin.getTag(R.id.PAY_ACCOUNT_ID) == null
					|| 0L == ((Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID)).longValue()) {
				xianjin.setTag(R.id.PAY_ACCOUNT_ID, defaultAccountID);
			}
			if (xianjin.getTag(R.id.PAY_ACCOUNT_TYPE) == null) {
				xianjin.setTag(R.id.PAY_ACCOUNT_TYPE, defaultAccountType);
			}
			payAmount1 = Utils.parseDouble(xianjin.getText().toString());
			payName1 = xianjinTv.getText().toString();
			payType1 = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
			payAccountId1 = (Long) xianjin.getTag(R.id.PAY_ACCOUNT_ID);
			if (tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID) != null) {
				payAmount2 = Utils.parseDouble(tvPay2Num.getText().toString());
				payName2 = tvPay2Lable.getText().toString();
				payType2 = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
				payAccountId2 = (Long) tvPay2Num.getTag(R.id.PAY_ACCOUNT_ID);
			} else {
				payType2 = null;
				payAmount2 = null;
				payName2 = null;
				payAccountId2 = null;
			}
			initPreOrderName();
			countPreOrderAmount();
			if (hh.getTag(R.id.PAY_ACCOUNT_ID) != null) {
				Long preOrderAccountId = (Long) hh.getTag(R.id.PAY_ACCOUNT_ID);
				preOrderAmount = Utils.parseDouble(hh.getText().toString());
				saleBill.setPreOrderAccountId(preOrderAccountId);
				saleBill.setPreOrderAmount(preOrderAmount);
			} else {
				saleBill.setPreOrderAccountId(null);
				saleBill.setPreOrderAmount(null);
				preOrderAmount = null;
			}
		} catch (Exception e) {
			Log.e("SaleBillActivity", "error = " + e.getMessage());
			return -1L;
		}
		// Every payment field is cleared before rewriting so that values from a previously chosen
		// account type do not linger.
		saleBill.setCashAccountId(null);
		saleBill.setCashAmount(null);
		saleBill.setBankAccountId(null);
		saleBill.setBankAmount(null);
		saleBill.setOtherAccountId(null);
		saleBill.setOtherAmount(null);
		saleBill.setPrepayAccountId(null);
		saleBill.setPrepayAmount(null);
		saleBill.setPay1AccountName(null);
		saleBill.setPay1Amount(null);
		saleBill.setPay1AccountType(null);
		saleBill.setPay1AccountId(null);
		saleBill.setPay2AccountName(null);
		saleBill.setPay2Amount(null);
		saleBill.setPay2AccountType(null);
		saleBill.setPay2AccountId(null);
		// 按账户类型(c现金/b银行/o其他/pg预收)写入对应金额
		if (StringUtils.isNotEmpty(xianjin.getText().toString())) {
			saleBill.setPay1AccountName(payName1);
			saleBill.setPay1Amount(payAmount1);
			saleBill.setPay1AccountType(payType1);
			saleBill.setPay1AccountId(payAccountId1);
			if ("c".equals(payType1)) {
				saleBill.setCashAccountId(payAccountId1);
				saleBill.setCashAmount(payAmount1);
			}
			if ("b".equals(payType1)) {
				saleBill.setBankAccountId(payAccountId1);
				saleBill.setBankAmount(payAmount1);
			}
			if ("o".equals(payType1)) {
				saleBill.setOtherAccountId(payAccountId1);
				saleBill.setOtherAmount(payAmount1);
			}
			if ("pg".equals(payType1)) {
				saleBill.setPrepayAccountId(payAccountId1);
				saleBill.setPrepayAmount(payAmount1);
				saleBill.setPrepayAccountName(payName1);
			}
		}
		// A second payment of zero is not recorded.
		if (StringUtils.isNotEmpty(tvPay2Num.getText().toString()) && payAmount2 != null && payAmount2.doubleValue() != 0.0) {
			saleBill.setPay2AccountName(payName2);
			saleBill.setPay2Amount(payAmount2);
			saleBill.setPay2AccountType(payType2);
			saleBill.setPay2AccountId(payAccountId2);
			if ("c".equals(payType2)) {
				saleBill.setCashAccountId(payAccountId2);
				saleBill.setCashAmount(payAmount2);
			}
			if ("b".equals(payType2)) {
				saleBill.setBankAccountId(payAccountId2);
				saleBill.setBankAmount(payAmount2);
			}
			if ("o".equals(payType2)) {
				saleBill.setOtherAccountId(payAccountId2);
				saleBill.setOtherAmount(payAmount2);
			}
			if ("pg".equals(payType2)) {
				saleBill.setPrepayAccountId(payAccountId2);
				saleBill.setPrepayAmount(payAmount2);
				saleBill.setPrepayAccountName(payName2);
			}
		}
		if (isBillDeliverUnSignOrder()) {
			saleBill.setType(billTypeOther);
		} else {
			saleBill.setType(billType);
		}
		setPayAccount();
		// Paid equals pay1 plus pay2 plus the pre-order amount. For example, 30 + 20 + 10 = 60.
		double paidAmount = Utils.addTwoDouble(Utils.addTwoDouble(payAmount1, payAmount2), preOrderAmount);
		saleBill.setPaidAmount(paidAmount);
		saleBill.setNowPaidAmount(paidAmount);
		saleBill.setTotalAmount(Utils.parseDouble(heji.getText().toString()));
		double discountAmount;
		// Order discount adds coupon and red envelope amounts. For example, 5 + 3 + 2 = 10.
		if (billType == Constants.BillType.ORDER.getValue()) {
			discountAmount = Utils.parseDouble(yh.getText().toString()) + saleBill.getCouponAmount()
					+ saleBill.getUseRedEnvelopeAmount();
		} else {
			discountAmount = Utils.parseDouble(yh.getText().toString());
		}
		saleBill.setDiscountAmount(discountAmount);
		saleBill.setNowDiscountAmount(discountAmount);
		double leftAmount = getLeftAmount();
		saleBill.setLeftAmount(leftAmount);
		saleBill.setNowLeftAmount(leftAmount);
		return 0L;
	}

	/**
	 * 取预收账户(pg)的收款金额，第二收款账户优先
	 */
	private double getPrePayAmount() {
		// The second account wins when it is a non-zero prepaid (pg) amount. Otherwise the first
		// account's pg amount is used, or 0.
		double payAmount1 = Utils.parseDouble(xianjin.getText().toString());
		String payType1 = (String) xianjin.getTag(R.id.PAY_ACCOUNT_TYPE);
		double prePayAmount = StringUtils.isNotEmpty(xianjin.getText().toString()) && "pg".equals(payType1) ? payAmount1 : 0.0;
		double payAmount2 = Utils.parseDouble(tvPay2Num.getText().toString());
		String payType2 = (String) tvPay2Num.getTag(R.id.PAY_ACCOUNT_TYPE);
		if (StringUtils.isNotEmpty(tvPay2Num.getText().toString()) && !Utils.isZero(Double.valueOf(payAmount2))
				&& "pg".equals(payType2)) {
			return payAmount2;
		}
		return prePayAmount;
	}

	private Double getLeftAmount() {
		// Orders take the left amount from the first payment field; other bills take it from the
		// debt field.
		return billType == Constants.BillType.ORDER.getValue()
				? Double.valueOf(Utils.parseDouble(xianjin.getText().toString()))
				: Double.valueOf(Utils.parseDouble(qk.getText().toString()));
	}

	private void insertOrReplaceSaleBillDetail(SaleBillDetail saleBillDetail) {
		if (isBillSummary()) {
			return;
		}
		createSaleBill();
		// Only new details get a bill number and local id. An id of -1 means a new bill, which
		// uses the values saved at the first add.
		if (saleBillDetail.getId() == null) {
			if (mBillId.longValue() != -1L) {
				saleBillDetail.setBillNo(saleBill.getBillNo());
				saleBillDetail.setLbillId(saleBill.getLid());
			} else {
				saleBillDetail.setBillNo(billNo4FirstAdd);
				saleBillDetail.setLbillId(lid4FirstAdd);
			}
		}
		saleBillDetail.setId(saleBillDetailDao.insertOrReplace(saleBillDetail));
	}

	private void insertOrReplaceSalePromotionDetail(SalePromotionDetail salePromotionDetail) {
		if (isBillSummary()) {
			return;
		}
		salePromotionDetail.setId(salePromotionDetailDao.insertOrReplace(salePromotionDetail));
	}

	private void deleteSaleBillDetail(Long key) {
		if (isBillSummary()) {
			return;
		}
		if (key == null) {
			return;
		}
		saleBillDetailDao.deleteByKey(key);
	}

	private void updateDetailAttachmentNum(SaleBillDetail detail) {
		// An attachment count of 0 is stored as null.
		if (detail.getDetailAttachmentNum() != null && detail.getDetailAttachmentNum().equals(0)) {
			detail.setDetailAttachmentNum(null);
		}
	}

	/**
	 * 销售单/订单中的退货商品，数量和金额记为负数
	 */
	private void updateDetailHttpParams(SaleBillDetail detail) {
		// Using abs and then negating keeps the sign stable on repeated calls. For example, 3 and
		// -3 both become -3.
		if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())
				&& detail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
			if (detail.getQuantity() != null) {
				detail.setQuantity(Utils.getAbsDouble(detail.getQuantity()) * -1.0);
			}
			if (detail.getSubAmount() != null) {
				detail.setSubAmount(Utils.getAbsDouble(detail.getSubAmount()) * -1.0);
			}
		}
		updateTasteDetailHttpParams(detail.getGoodsTasteDetail(), detail);
		updateDetailAttachmentNum(detail);
	}

	private void updateTasteDetailHttpParams(List<GoodsTasteDetail> list, SaleBillDetail detail) {
		if (list != null && !list.isEmpty()) {
			if ((billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.ORDER.getValue())
					&& detail.getGoodState().intValue() == SaleBillDetail.GoodState.REJECT.getValue()) {
				for (GoodsTasteDetail tasteDetail : list) {
					tasteDetail.setNum(Utils.getAbsDouble(tasteDetail.getNum()) * -1.0);
					tasteDetail.setOrigNum(Utils.getAbsDouble(tasteDetail.getOrigNum()) * -1.0);
				}
			}
			// A non-empty taste list is kept, negated only for returned goods.
			return;
		}
		// An empty taste list is stored as null.
		detail.setGoodsTasteDetail(null);
	}

	private SharedPreferences mSharePreference;
	private boolean isSupportModify = true;
	private SaleBill saleBill;
	private int billType = -1;
	private int billTypeOther = -1;
	private Long mBillId;
	private SaleBillDao saleBillDao;
	private SaleBillDetailDao saleBillDetailDao;
	private SalePromotionDetailDao salePromotionDetailDao;
	private SaleBillAdaptor adapter;
	private ConfirmAndCheckDialog mSaveDialog;
	private ShareOrderPresenter mSharePresenter = null;

	private List<SaleBillDetail> listSaleBillDetails;
	private String billNo4FirstAdd;
	private Long lid4FirstAdd;
	private StoreService storeService;
	private Long defaultAccountID;
	private String defaultAccountType;
	TextView mSettleCustomerTv;
	TextView seCustomer;
	TextView tvSelectck;
}
