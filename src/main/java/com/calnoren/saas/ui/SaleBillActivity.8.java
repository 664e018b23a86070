package com.calnoren.saas.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.calnoren.common.utils.BuglyPostException;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SaleBillAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.SalePromotionDetailDao;
import com.calnoren.saas.mvp.bill.salebill.SaleBillContract;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CustomDialogSingleton;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.view.TitlePopup;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 销售单据
 */
public class SaleBillActivity extends BaseActivity implements View.OnClickListener, SaleBillContract.View,
		SaleBillContract.IShareView {

	/** 返回 */
	@BindView(R.id.navbar_back_btn)
	View backUp;

	@BindView(R.id.et_goods_search)
	EditText goodsSearch;

	@BindView(R.id.tv_hh) TextView hh;
	@BindView(R.id.tv_qk) TextView qk;
	@BindView(R.id.tv_yh) TextView yh;
	// 现金
	@BindView(R.id.tv_xianjin) TextView xianjin;
	@BindView(R.id.tv_pay2_num) TextView tvPay2Num;
	@BindView(R.id.tv_pay2_lable) TextView tvPay2Lable;
	@BindView(R.id.tv_red_envelope) TextView tvRedEnvelope;
	@BindView(R.id.label_red_envelope) TextView labelRedEnvelope;

	@BindView(R.id.tv_coupon) TextView tvCoupon;
	@BindView(R.id.label_coupon) TextView labelCoupon;

	/** 预订 */
	@BindView(R.id.hh_tv) TextView hhTv;
	/** 欠款 */
	@BindView(R.id.qk_tv) TextView qkTv;
	/** 优惠 */
	@BindView(R.id.yh_tv) TextView yhTv;
	@BindView(R.id.xianjing_tv) TextView xianjinTv;
	@BindView(R.id.tv_heji) TextView heji;

	@BindView(R.id.ll_total) LinearLayout llTotal;

	private CustomDialogSingleton customDialog4;
	private CustomDialogSingleton customDialog5;

	private TextView tvTotalSale;
	private TextView tvTotalReject;
	TextView tvSelectck;
	private EditText viewNum5, viewNum4;
	private TitlePopup titlePopup;
	private SaleBillAdaptor adapter;
	private boolean isSupportSelectConsumer;
	/** UI类型   销售/退货单据/订货 */
	private int billType = -1;
	/** 客户 */
	TextView seCustomer;

	/** 流水ID */
	private Long mBillId;
	private List<SaleBillDetail> listSaleBillDetails;
	private LinearLayout llBilltotal;
	private SaleBill saleBill;

	/** 修改标记：该销售单是否允许修改 */
	private boolean isSupportModify = true; // 正常情况下都是可以修改的

	private ConsumerDao consumerDao;
	private SalePromotionDetailDao salePromotionDetailDao;
	private Gson gson;
	List<OrderGoods> orderStockListForBigConsumer = null; // 大客户状态下打印库存数组

	private Long lid4FirstAdd;

	private Consumer mConsumer;

	BluetoothService mService = null;

	private SaleBillService.PayView payView = null;

	/** 销售汇总 */
	private String saleTotalNumStr = "";
	/** 退货汇总 */
	private String rejectTotalNumStr = "";

	/**
	 * 请求服务器获取订货剩余库存详细，有数据时连同库存详细一起打印，否则直接打印
	 */
	private void doPrintSaleLeftBackQuantity(final Long billId) {
		// With no bill id there is nothing to query, and nothing is printed either.
		if (billId == null) {
			return;
		}
		SaleBillService.getInstance().getSaleLeftBackQuantity(billId.toString(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 9 carries a List<OrderGoods>; if it is null or empty, or for code 10 or any
				// other code, the bill prints without stock detail, so a failed lookup never
				// blocks printing.
				switch (msg.what) {
				case 9:
					orderStockListForBigConsumer = (List<OrderGoods>) msg.obj;
					if (orderStockListForBigConsumer != null && orderStockListForBigConsumer.size() > 0) {
						String json = gson.toJson(orderStockListForBigConsumer);
						doPrint(json);
					} else {
						doPrint();
					}
					break;
				case 10:
					doPrint();
					break;
				default:
					doPrint();
					break;
				}

			}

		});
	}

	private boolean existIsBack() {
		for (SaleBillDetail d : listSaleBillDetails) {
			if (d.isPreOrder()) {
				return true;
			}
		}
		return false;
	}

	private void doPrint() {
		doPrint(null);
	}

	private void doPrint(String json) {
		// Printing needs at least one detail line and a price on every line; the first unpriced
		// goods name is shown in the toast.
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			showToast(R.string.msg_salebill_error3);
			return;
		}

		SaleBillDetail priceNoneTabStr = BillService.isPriceNone(listSaleBillDetails);
		if (priceNoneTabStr != null) {
			showToast(getString(R.string.bill_details_pricenone, priceNoneTabStr.getGoodsName()));
			return;
		}

		Intent intent = new Intent(this, PrintActivity.class);
		intent.putExtra("billType", billType);
		if (null != saleBill.getSerid()) {
			intent.putExtra("billId", saleBill.getSerid());
		}
		// A -1 bill id means the bill has no stored row yet; lid4FirstAdd is then kept as set
		// elsewhere, so a reprint of a bill first added in this session still carries its local
		// id.
		if (mBillId.longValue() != -1L) {
			lid4FirstAdd = mBillId;
		}
		intent.putExtra("id", lid4FirstAdd);
		intent.putExtra("saleTotalNumStr", saleTotalNumStr);
		intent.putExtra("rejectTotalNumStr", rejectTotalNumStr);
		Type type = new TypeToken<SaleBill>() {
		}.getType();
		// Round-trip through JSON gives a separate SaleBill, so replacing its details for printing
		// leaves the live bill and its details list untouched.
		SaleBill copySaleBill = (SaleBill) Utils.jsonToObj(Utils.objToJson(saleBill), type);

		copySaleBill.setDetails(updateForDrafToPrint());
		intent.putExtra("saleBillJson", Utils.objToJson(copySaleBill));

		if (json != null && !json.equals("")) {
			intent.putExtra("orderGoodsJson", json);
		}
		startActivity(intent);
		// 跳转动画
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * @Description: 更新草稿和云管家未审核状态下的明细数据，以正常单据的状态打印
	 */
	private List<SaleBillDetail> updateForDrafToPrint() {
		// Only drafts and server-unapproved bills get a deep copy with adjusted detail params; any
		// other state prints the live list as is, and the printer must not change it.
		List<SaleBillDetail> originList = listSaleBillDetails;
		// The && binds tighter than ||, so this reads as (state is DRAFT) or (state is
		// SERVER_UNAPPROVE), each with its own null check before unboxing.
		if (saleBill.getState() != null
				&& saleBill.getState() == Constants.BillState.DRAFT.getValue()
				|| saleBill.getState() != null && saleBill.getState() == Constants.BillState.SERVER_UNAPPROVE.getValue()) {
			List<SaleBillDetail> copyDetails = Utils.deepCopy(listSaleBillDetails);
			if (copyDetails != null && !copyDetails.isEmpty()) {
				for (SaleBillDetail sd : copyDetails) {
					updateDetailHttpParams(sd);
				}
			}
			return copyDetails;
		}

		return originList;
	}

	/**
	 * 小票打印机是否可用
	 */
	private boolean isPrintAvailable() {
		// The Bluetooth service is created once on first use and reused afterwards.
		if (mService == null) {
			mService = new BluetoothService(this, null);
		}
		return mService.isPrintAvailable();
	}

	/** 添加备注 */
	private void addRemark() {
		if (viewNum5 != null) {
			viewNum5.setText("");
		}
		customDialog5.show();
	}

	// 备注dialog
	private void remark() {
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue("sale_bill_remark", 89);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_remark", 79);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_remark", 40);
		}
		customDialog4.show();
		if (saleBill != null) {
			viewNum4.setText(saleBill.getRemark());
		}
	}

	private void clearData() {
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue("sale_bill_clear", 82);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_clear", 72);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_clear", 33);
		}
		DialogHelper.showDialog(this, getString(R.string.msg_clear_salebill), v -> doClear());
	}

	private void doClear() {
		// A missing, empty or "0" tag all mean no customer is chosen; clearing is refused so the
		// bill is not saved without a customer.
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
				|| "0".equals(seCustomer.getTag().toString())) {
			showToast(R.string.msg_salebill_error1);
			return;
		}
		printOpLog("清空单据->确认");// 日志输出
		// Promotion rows are removed before the details, since they are found through each
		// detail's attachment number. A SQLite failure here is reported but does not stop the
		// clear.
		if (!isBillSummary()) {
			try {
				deleteSalePromotionDetail(listSaleBillDetails);
			} catch (SQLiteException e) {
				ToastUtils.showLong("促销数据异常,可通过卸载安装解决!");
				CrashReport.postCatchedException(
								new BuglyPostException("数据库异常 sqlite version:1085", e));
			} catch (Exception e) {
				CrashReport.postCatchedException(new BuglyPostException(e));
			}
		}

		// Each detail row is deleted from storage before the in-memory list is emptied and the
		// adapter refreshed.
		if (listSaleBillDetails != null) {
			for (SaleBillDetail d : listSaleBillDetails) {
				deleteSaleBillDetail(d.getLid());
			}
			listSaleBillDetails.clear();
			adapter.notifyDataSetChanged();
		}

		// The pre-order amount is counted again before the total, the bill is saved, and then the
		// quantity summary reloads from the now empty details.
		countPreOrderAmount();
		yh.setText("0.00");
		labelRedEnvelope.setVisibility(View.GONE);
		tvRedEnvelope.setVisibility(View.GONE);

		labelCoupon.setVisibility(View.GONE);
		tvCoupon.setVisibility(View.GONE);

		countAmmount();

		insertOrReplaceSaleBill();

		doLoadTotalquantity();

		// 初始化未提交单据
		initUnApproveDetailS();
	}

	private void doClearOnConsumerChange() {
		// Unlike doClear, no customer means a silent return, and no details or promotion rows are
		// deleted; totals are only counted again and saved.
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
				|| "0".equals(seCustomer.getTag().toString())) {
			return;
		}
		countPreOrderAmount();
		countAmmount();

		insertOrReplaceSaleBill();

		doLoadTotalquantity();
	}

	/**
	 * 删除明细对应的本地促销数据
	 */
	private void deleteSalePromotionDetail(List<SaleBillDetail> listSaleBillDetails) {
		// A null or empty list is a no-op.
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return;
		}

		for (SaleBillDetail detail : listSaleBillDetails) {
			Long uuid = detail.getDetailAttachmentNum();
			salePromotionDetailDao.deleteByDetailAttachmentNum(uuid);
		}
	}

	private void initView() {
		if (isBillDeliver()) {
			// 是配送单
			TextView tv = ((TextView) this.findViewById(R.id.navbar_title_text_small));
			tv.setVisibility(View.VISIBLE);
			tv.setText("(" + getString(isBillDeliverUnSignOrder() ? R.string.text_deliver_unsign : R.string.text_deliver_signed)
					+ ")");
		}
		if (billType == Constants.BillType.NORMAL.getValue()) {
			setNavTitle(R.string.text_sale_bills);
			llTotal.setOrientation(LinearLayout.VERTICAL);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			setNavTitle(R.string.text_back_bills);
			llTotal.setOrientation(LinearLayout.VERTICAL);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			setNavTitle(R.string.text_sale_dbills);
		}
		setmNameForMobclickAgent(getNavTitle());
		gson = new Gson();

		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopup.setUiType(billType);
		backUp.setVisibility(View.VISIBLE);
		backUp.setOnClickListener(this);

		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.text_submit);

		rightMore.setVisibility(View.VISIBLE);
		rightMore.setOnClickListener(this);

		if (billType == Constants.BillType.ORDER.getValue()) { // 订货不显示欠款
			qk.setVisibility(View.GONE);
			qkTv.setVisibility(View.GONE);
		}
		if (billType == Constants.BillType.REJECTED.getValue()) {
			hh.setVisibility(View.GONE); // 退货不需要预定
			hhTv.setVisibility(View.GONE);
		}

		llBilltotal = (LinearLayout) findViewById(R.id.ll_billtotal);
		tvTotalReject = (TextView) findViewById(R.id.tv_total_reject);
		tvTotalSale = (TextView) findViewById(R.id.tv_total_sale);

		// The deliveryman view is shown for unsigned delivery bills and for all three bill types.
		if (isBillDeliverUnSignOrder() || billType == Constants.BillType.NORMAL.getValue()
				|| billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.ORDER.getValue()) {
			showDeliverymanView();
		}

		createPayView();
	}

	private void createPayView() {
		payView = new SaleBillService.PayView();
		payView.setDebtMoney(qk);
		payView.setDiscountMoney(yh);

		payView.setRedEnvelope(tvRedEnvelope);
		payView.setCoupon(tvCoupon);

		payView.setPayAMoney(xianjin);
		payView.setPayBMoney(tvPay2Num);
		payView.setSumMoney(heji);
		payView.setPreOrderMoney(hh);

		payView.setPayA_accountName(xianjinTv);
		payView.setPayB_accountName(tvPay2Lable);
		payView.setDebt_lable(qkTv);
		payView.setDiscount_lable(yhTv);
	}

	/**
	 * Unit ids are matched by their first letter: "P" package, "B" base, "M" middle. A price of 0
	 * or less is never flagged, so zero-price lines are not caught by the floor check; any other
	 * prefix, or a missing floor, passes.
	 */
	private boolean isLowerThanCheapestPrice(Goods good, String currUnitId, String outPriceStr) {
		Double outPrice = Utils.parseDouble(outPriceStr);
		// 包
		if (currUnitId.startsWith("P")) {
			if (good.getPkgCheapest() != null && (outPrice > 0 && outPrice < good.getPkgCheapest())) {
				return true;
			}
		}
		// 基本
		else if (currUnitId.startsWith("B")) {
			if (good.getBaseCheapest() != null && (outPrice > 0 && outPrice < good.getBaseCheapest())) {
				return true;
			}
		}
		// 中
		else if (currUnitId.startsWith("M")) {
			if (good.getMidCheapest() != null && (outPrice > 0 && outPrice < good.getMidCheapest())) {
				return true;
			}
		}
		return false;
	}

	private long getConsumerId() {
		// The customer tag wins over the bill's consumer id; an unknown id or a missing record
		// gives 0. As a side effect mConsumer is replaced by the lookup result.
		long customId = seCustomer.getTag() != null ? Utils.parseLong(seCustomer.getTag().toString())
				: (saleBill != null && saleBill.getConsumerId() != null ? saleBill.getConsumerId() : 0L);
		mConsumer = consumerDao.queryById(customId);
		if (mConsumer == null || mConsumer.getId() == null)
			return 0;
		return mConsumer.getId();
	}

	/**
	 * Same rule as isLowerThanCheapestPrice, but returns the floor price as text when under it,
	 * else the given price. Example: a "P" unit priced "8" with a package floor of 10.0 gives
	 * "10.0".
	 */
	private String getAndCompareCheapestPriceStr(Goods good, String currUnitId, String outPriceStr) {
		Double outPrice = Utils.parseDouble(outPriceStr);
		// 包
		if (currUnitId.startsWith("P")) {
			if (good.getPkgCheapest() != null && (outPrice > 0 && outPrice < good.getPkgCheapest())) {
				return String.valueOf(good.getPkgCheapest());
			}
		}
		// 基本
		else if (currUnitId.startsWith("B")) {
			if (good.getBaseCheapest() != null && (outPrice > 0 && outPrice < good.getBaseCheapest())) {
				return String.valueOf(good.getBaseCheapest());
			}
		}
		// 中
		else if (currUnitId.startsWith("M")) {
			if (good.getMidCheapest() != null && (outPrice > 0 && outPrice < good.getMidCheapest())) {
				return String.valueOf(good.getMidCheapest());
			}
		}
		return outPriceStr;
	}

	private long getWarehouseId() {
		// No warehouse view or tag gives 0, the same value baseDataIsNull treats as no warehouse.
		return tvSelectck != null && tvSelectck.getTag() != null ? Utils.parseLong(tvSelectck.getTag()
				.toString()) : 0;
	}

	/**
	 * 检测所有口味商品是否都带有口味明细
	 */
	private boolean checkTastesInCloud() {
		Long warehouseId = getWarehouseId();
		Long goodsId = null;
		String goodsName = "";

		boolean isOK = true;
		// Stops at the first taste goods line without taste details and names that goods in the
		// toast.
		int size = listSaleBillDetails.size();
		for (int i = 0; i < size; i++) {
			SaleBillDetail detail = listSaleBillDetails.get(i);
			goodsId = detail.getGoodsId();
			if (!checkTasteInCloud(billType, goodsId, warehouseId, detail)) {
				isOK = false;
				goodsName = detail.getGoodsName();
				break;
			}
		}

		if (!isOK) {// 如果不满足条件
			Toast.makeText(this, getString(R.string.msg_check_cloudtasteList, goodsName), Toast.LENGTH_SHORT).show();
		}
		return isOK;
	}

	/**
	 * 口味商品必须带有口味明细，非口味商品直接通过
	 */
	private boolean checkTasteInCloud(int billType, Long goodId, Long warehouseId, SaleBillDetail saleBillDetailTemp) {
		boolean isOk = true;
		if (SaleBillService.getInstance().isTasteGoodOnCloud(billType, goodId, warehouseId)) {// 是口味商品
			if (!hasTasteDetails(saleBillDetailTemp)) {// 如果没有口味数据
				isOk = false;
			}
		}
		return isOk;
	}

	private boolean hasTasteDetails(SaleBillDetail saleBillDetailTemp) {
		List<GoodsTasteDetail> tastes = saleBillDetailTemp.getGoodsTasteDetail();
		if (tastes == null || tastes.isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_back_btn:
			finishCurrent();
			break;
		case R.id.navbar_right_more:
			titlePopup.show(v, 10);
			break;
		}
	}

	/** 关闭键盘并退出当前页面 */
	final void finishCurrent() {
		if (goodsSearch != null) {
			KeyBoardUtils.closeKeybord(goodsSearch, this);
		}
		finish();
		// 跳转动画
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/* 销售单是否有赠品商品 */
	private boolean hasPresentGoods() {
		if (listSaleBillDetails == null || listSaleBillDetails.isEmpty()) {
			return false;
		}

		for (SaleBillDetail sd : listSaleBillDetails) {
			if (sd == null) {
				continue;
			}
			// Only lines in SALE state with a real price of exactly 0 count as present goods.
			if (sd.getGoodState() == SaleBillDetail.GoodState.SALE.getValue()) {
				if (sd.getRealPrice() == 0d) {
					return true; // 已有一个赠品
				}
			}
		}
		return false;
	}

	private boolean baseDataIsNull() {
		if (seCustomer.getTag() == null || StringUtils.isEmpty(seCustomer.getTag().toString())
				|| "0".equals(seCustomer.getTag().toString())) { // 客户为空
			showToast(R.string.msg_salebill_error1);
			return true;
		}

		if (tvSelectck.getTag() == null || "0".equals(tvSelectck.getTag().toString())) { // 仓库为空
			showToast(R.string.msg_salebill_error2);
			return true;
		}

		return false;
	}

	public void selectCoustom() {
		// 未开启促销时，单据含赠品则不能切换客户
		if (!AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
			if (hasPresentGoods()) { // 销售单存在赠品商品,不可以切换客户
				showToast(R.string.can_not_change_customer_tips);
				return;
			}
		}
		if (billType == Constants.BillType.NORMAL.getValue()) {
			UMonEventValue("sale_bill_consumer", 84);
		} else if (billType == Constants.BillType.REJECTED.getValue()) {
			UMonEventValue("return_sale_bill_consumer", 74);
		} else if (billType == Constants.BillType.ORDER.getValue()) {
			UMonEventValue("order_bill_consumer", 35);
		}

		if (!isSupportModify) { // 单据不允许修改时，客户信息不允许改变
			return;
		}

		// 未签收的配送单据支持切换客户
		if (!isSupportSelectConsumer && !isBillDeliverUnSignOrder()) {
			showToast(R.string.cannt_select_customer);
			return;
		}

		Intent intent = new Intent(this, SelectCustomerActivity.class);
		Long currConsumerId = null;
		if (seCustomer.getTag() != null) {
			// Long.valueOf throws on a tag that is not a number, unlike Utils.parseLong used
			// elsewhere.
			currConsumerId = Long.valueOf(seCustomer.getTag().toString());
		}

		intent.putExtra("isShowChoiceDialog", false);
		intent.putExtra("currConsumerId", currConsumerId);
		intent.putExtra("from", "salebill");
		startActivityForResult(intent, 1001);
	}
}
