package com.calnoren.saas.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.pojo.PrintInfo;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.service.SaleBillService;
import java.util.List;

/**
 * Base for bill-printing screens: builds the printed text row by row through appendPrintRow,
 * choosing lines by billType. Subclasses set billType, saleBillDetailDao, saleTotalNumStr and
 * rejectTotalNumStr before any of these builders run.
 */
public abstract class BasePrintActivity extends BaseActivity {
	public static String NEW_LINE = "\n";

	protected BluetoothService mService = null;
	protected BluetoothDevice con_dev = null;
	protected String address;
	private AppCache appCache = AppCache.getInstance();
	protected boolean isPrintUserName = true;

	protected List<OrderGoods> orderGoods = null;
	private String cumulativeDebtStr = "";
	private String prePayStr = "";
	private String prePayDebt_leftStr = "";

	/**
	 * Footer order per bill type is total, then discount (with debt for delivery bills), then
	 * prepaid order amount, then payment accounts. Each optional row is printed only when its
	 * builder returns a non-empty string, so zero amounts leave no blank line.
	 */
	private void appendPayFootWide(SaleBill dbSaleBill) {
		if (billType == Constants.BillType.NORMAL.getValue()) { // 送货
			String temp_total = getTotalAmountWide(dbSaleBill);
			appendPrintRow(temp_total);

			// 优惠 欠款
			String temp_discount_left = getDebtDiscountAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_discount_left)) {
				appendPrintRow(temp_discount_left + NEW_LINE);
			}

			String temp_prepay = getPreOrderAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_prepay)) {
				appendPrintRow(temp_prepay + NEW_LINE);
			}

			String temp_pay = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}

		} else if (billType == Constants.BillType.ORDER.getValue()) { // 订单

			// 总金额
			String temp_total = getTotalAmountWide(dbSaleBill);
			appendPrintRow(temp_total);

			// 优惠
			String temp_discount = getDiscountAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_discount)) {
				appendPrintRow(temp_discount + NEW_LINE);
			}
			// 订货款
			String temp_leftAmount_now = getPreOrderAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_leftAmount_now)) {
				appendPrintRow(temp_leftAmount_now + NEW_LINE);
			}
			// 已支付金额
			String temp_pay = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}
		} else if (billType == Constants.BillType.REJECTED.getValue()) { // 退货
			// Return bills build their totals inline from getDiscountAmount and getLeftAmount, not
			// the "now" amounts used for delivery bills, and always print the total line even when
			// it is zero.
			String temp_return = "退货总额:" + NumberUtils.formatMin2(dbSaleBill.getTotalAmount()) + NEW_LINE;

			if (Utils.notEqualZero(dbSaleBill.getDiscountAmount())) {
				temp_return += "优惠:" + Utils.formatMoney(dbSaleBill.getDiscountAmount()) + NEW_LINE;
			}

			if (Utils.notEqualZero(dbSaleBill.getLeftAmount())) {
				temp_return += "欠款:" + Utils.formatMoney(dbSaleBill.getLeftAmount()) + NEW_LINE;
			}

			appendPrintRow(temp_return);

			String temp_pay = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}
		} else if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.RETURN_ORDER.getValue()) { // 退货订单 或 回头订单
			String temp_total = getTotalAmountWide(dbSaleBill);
			appendPrintRow(temp_total);

			// 优惠
			String temp_discount_left = getDiscountAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_discount_left)) {
				appendPrintRow(temp_discount_left + NEW_LINE);
			}

			// 订货款
			String temp_pay = getPreOrderAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay)) {
				appendPrintRow(temp_pay + NEW_LINE);
			}

			// 已支付金额
			String temp_pay2 = getPayAmountWide(dbSaleBill);
			if (StringUtils.isNotEmpty(temp_pay2)) {
				appendPrintRow(temp_pay2 + NEW_LINE);
			}
		}
	}

	private String getTotalAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		// This branch keys on the bill's own type, while the label choice below keys on the
		// screen's billType, so the two can disagree.
		if (dbSaleBill.getType() == Constants.BillType.REJECTED.getValue()) {
			stringBuffer.append("退货总额:" + NumberUtils.formatMin2(dbSaleBill.getTotalAmount()) + NEW_LINE);
		} else {
			String heji = "订单";
			Integer state = dbSaleBill.getState();
			if (billType == Constants.BillType.ORDER.getValue()) { // 订单
				// State codes differ by bill family: for orders 5 and 3 relabel the total, for
				// reject and return orders 6 and 4 do. Any other state, including null, keeps the
				// default label, giving for example "金额(订单合计):".
				if (state != null && state == 5) { // 已签收
					heji = "签收";
				}
				if (state != null && state == 3) { // 已出库
					heji = "出库";
				}
			} else if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.RETURN_ORDER.getValue()) {// 退货订单 或 回头订单
				if (state != null && state == 6) { // 已入库
					heji = "入库";
				}
				if (state != null && state == 4) { // 已签收
					heji = "签收";
				}

			}

			heji = "(" + heji + "合计):";
			stringBuffer.append("金额" + heji + NumberUtils.formatMin2(dbSaleBill.getTotalAmount()) + NEW_LINE);
		}

		// The sale/return quantity split is printed only when there is a non-zero return quantity.
		// The check is a string comparison against "0.00", so a zero formatted any other way, such
		// as "0", still prints the split.
		if (rejectTotalNumStr != null && !rejectTotalNumStr.equals("0.00")) {
			stringBuffer.append("  销售:" + saleTotalNumStr);
			stringBuffer.append("  退货:" + rejectTotalNumStr);
			stringBuffer.append(NEW_LINE);
		}
		return stringBuffer.toString();
	}

	/**
	 * Returns an empty string for order types, so the caller prints nothing. Discount and debt
	 * share one row separated by two spaces.
	 */
	private String getDebtDiscountAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
			if (Utils.notEqualZero(dbSaleBill.getNowDiscountAmount())) {
				stringBuffer.append("优惠:" + Utils.formatMoney(dbSaleBill.getNowDiscountAmount()) + "  ");
			}

			if (Utils.notEqualZero(dbSaleBill.getNowLeftAmount())) {
				stringBuffer.append("欠款:" + Utils.formatMoney(dbSaleBill.getNowLeftAmount()));
			}
		}

		return stringBuffer.toString();
	}

	private String getDiscountAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue()) {
			if (Utils.notEqualZero(dbSaleBill.getNowDiscountAmount())) {
				stringBuffer.append("优惠:" + Utils.formatMoney(dbSaleBill.getNowDiscountAmount()));
			}
		} else if (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
			if (Utils.notEqualZero(dbSaleBill.getDiscountAmount())) {
				stringBuffer.append("优惠:" + Utils.formatMoney(dbSaleBill.getDiscountAmount()));
			}
		}

		return stringBuffer.toString();
	}

	private String getPreOrderAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		if (Utils.notEqualZero(dbSaleBill.getPreOrderAmount())) {
			stringBuffer.append("订货款:" + Utils.formatMoney(dbSaleBill.getPreOrderAmount()));
		}
		return stringBuffer.toString();
	}

	private String getPayAmountWide(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		// 实收款
		if (dbSaleBill.getPay1AccountId() != null && dbSaleBill.getPay1AccountName() != null) {
			double pay1Amount = dbSaleBill.getPay1Amount();
			stringBuffer.append(dbSaleBill.getPay1AccountName() + ":" + Utils.formatMoney(pay1Amount));
		}

		if (dbSaleBill.getPay2AccountId() != null && dbSaleBill.getPay2AccountName() != null) {
			double pay2Amount = dbSaleBill.getPay2Amount();
			stringBuffer.append("  " + dbSaleBill.getPay2AccountName() + ":" + Utils.formatMoney(pay2Amount));
		}

		return stringBuffer.toString();
	}

	private void appendRemark_saleBill(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		if (StringUtils.isNotEmpty(dbSaleBill.getRemark())) {
			stringBuffer.append("备注:" + dbSaleBill.getRemark() + NEW_LINE);
			appendPrintRow(stringBuffer.toString());
		}
	}

	private void appendSize_saleBillDetail(List<SaleBillDetail> listBillDetail) {
		StringBuffer stringBuffer = new StringBuffer();
		// Prints the line count and the total quantity, for example "共3行  ..." for three detail
		// rows. The quantity text comes from the DAO, which gets billType.
		stringBuffer.append("共" + listBillDetail.size() + "行" + "  " + saleBillDetailDao.getTotalQuantity(billType, listBillDetail) + NEW_LINE);
		appendPrintRow(stringBuffer.toString());
	}

	private void appendDivider() {
		appendPrintRow(getLine());
	}

	private void appendDeliveryMan(SaleBill dbSaleBill) {
		StringBuffer stringBuffer = new StringBuffer();
		String deliverName = dbSaleBill.getDeliverName();
		if (StringUtils.isNotEmpty(deliverName)) {
			if (billType == Constants.BillType.NORMAL.getValue() || billType == Constants.BillType.REJECTED.getValue() || billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
				stringBuffer.append("送货员:" + deliverName + NEW_LINE);
				appendPrintRow(stringBuffer.toString());
			}
		}

	}

	private void appendOnlinePayMethod(int payMode, String payName, double payAmount) {
		// Only payMode 1 with a name and a positive amount prints, so refunds and zero amounts are
		// skipped.
		if (payMode == 1 && !StringUtils.isEmpty(payName) && payAmount > 0) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(payName + ":" + Utils.formatMoney(payAmount) + NEW_LINE);
			appendPrintRow(stringBuffer.toString());
		}
	}

	private void appendSaleMan(String workOperName, String workOperPhone, Integer approveFlag) {
		// When the approve flag is 0 or 1 and an operator name is given, the operator is printed
		// with the phone in brackets. Otherwise the logged-in user is printed with the username in
		// brackets. In both cases the bracket part appears only when isPrintUserName is set.
		User user = AppCache.getInstance().getUser();
		String realName = user.getRealname();
		if (isPrintUserName) {
			realName += " (" + user.getUsername() + ")";
		}
		StringBuffer stringBuffer = new StringBuffer();
		if (approveFlag != null && (approveFlag == 0 || approveFlag == 1) && StringUtils.isNotEmpty(workOperName)) {
			if (isPrintUserName) {
				workOperName += " (" + workOperPhone + ")";
			}
		} else {
			workOperName = realName;
		}
		stringBuffer.append("业务员:" + workOperName + NEW_LINE);
		appendPrintRow(stringBuffer.toString());
	}

	private void appendFoot() {
		StringBuffer stringBuffer = new StringBuffer();
		// Any failure reading the print settings is logged and swallowed, and whatever was
		// gathered before it is still printed.
		try {
			// The divider is added only if at least one bottom name will follow.
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName1()) || StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName2()) || StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName3())) {
				stringBuffer.append(getLine());
			}
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName1())) {
				stringBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
			}
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName2())) {
				stringBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
			}
			if (StringUtils.isNotEmpty(appCache.getPrintInfo().getBottomName3())) {
				stringBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
			}
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}

		String s = stringBuffer.toString();
		if (s.length() > 0) {
			appendPrintRow(stringBuffer.toString());
		}
	}

	private void appendPrePayDebtLeft() {
		PrintInfo printInfo = AppCache.getInstance().getPrintInfo();
		Integer isPrintConsumerBalance = printInfo.getIsPrintConsumerBalance();
		Integer consumerBalanceType = printInfo.getConsumerBalanceType();
		// 是否打印客户余额
		if (Integer.valueOf(1).equals(isPrintConsumerBalance)) {
			switch (consumerBalanceType) {
			// 1打印客户累计欠款,
			case 1:
				appendAccumulateDebt();
				break;
			// 2打印客户预收款余额
			case 2:
				appendPrePay();
				break;
			// 3打印客户余额
			case 3:
				appendPrePayDebt_left();
				break;
			}
		}

	}

	/**
	 * Empty balance fields are replaced with "0" in place, so later calls to appendPrePay and
	 * appendAccumulateDebt on this instance also see "0" and print it.
	 */
	private void appendPrePayDebt_left() {

		if (StringUtils.isEmpty(prePayDebt_leftStr)) {
			prePayDebt_leftStr = "0";
		}

		if (StringUtils.isEmpty(prePayStr)) {
			prePayStr = "0";
		}

		if (StringUtils.isEmpty(cumulativeDebtStr)) {
			cumulativeDebtStr = "0";
		}

		StringBuilder stringBuilder = new StringBuilder();

		// The values are printed as given, for example "往来余额:50=预收:80-欠款:30". No subtraction is
		// done here.
		stringBuilder.append("往来余额:" + prePayDebt_leftStr + "=预收:" + prePayStr + "-欠款:" + cumulativeDebtStr + NEW_LINE);
		appendPrintRow(stringBuilder.toString());

	}

	private void appendPrePay() {
		if (StringUtils.isNotEmpty(prePayStr)) {
			appendPrintRow("预收款余额：" + prePayStr + NEW_LINE);
		}
	}

	private void appendAccumulateDebt() {
		if (StringUtils.isNotEmpty(cumulativeDebtStr)) {
			appendPrintRow("累计欠款：" + cumulativeDebtStr + NEW_LINE);
		}
	}

	private void appendLeftQTotal_OrderGoods(int m_paperWide) {

		// A null or empty list prints nothing, not even the heading.
		if (orderGoods == null || orderGoods.size() == 0) {
			return;
		}

		if (billType == Constants.BillType.NORMAL.getValue()) // 送货
		{
			appendPrintRow("剩余还货数量：" + NEW_LINE);
		}

		if (billType == Constants.BillType.ORDER.getValue()) // 订单
		{
			appendPrintRow("剩余订货数量(扣除本次)：" + NEW_LINE);
		}

		int[] colsWidth;
		// Column widths are name, gap and quantity. The 80 and 58 paper widths sum to 48 and 32
		// columns, and any other width falls back to a total of 44.
		if (m_paperWide == 80) {
			colsWidth = new int[]{30, 1, 17};
		} else if (m_paperWide == 58) {
			colsWidth = new int[]{20, 1, 11};
		} else {
			colsWidth = new int[]{28, 1, 15};
		}
		Table2 table = new Table2(null, ";", colsWidth);
		OrderGoods orderGood;
		for (int i = 0; i < this.orderGoods.size(); i++) {
			int order = i + 1;
			orderGood = this.orderGoods.get(i);
			// The ';' separator maps the fields onto the three columns, so a ';' inside a goods
			// name would shift the columns.
			String data = order + "、" + orderGood.getGoodsName() + ";;" + orderGood.getDisplayLeftQuantity() + ";;";
			table.addRow(data);
		}

		appendPrintRow(table.getTableText());
	}

	/**
	 * Returns a shelf-life label only for the listed bill types when the goods record has a
	 * positive shelf life, and an empty string otherwise.
	 */
	private String getShelfLife(Long goodsId) {
		// 普通销售(送货) 、退货、接货(签收) 、移库
		if (billType == Constants.BillType.NORMAL.getValue() || // 普通销售(送货)
				billType == Constants.BillType.ORDER.getValue() || // 销售订单
				billType == Constants.BillType.REJECTED.getValue() || // 退货
				billType == Constants.BillType.REJECTED_ORDER.getValue() || // 接货(签收)
				billType == Constants.BillType.MOVE.getValue() // 移库
		) {
			if (goodsId == null)
				return "";
			Goods goods = goodsDao.load(goodsId);
			if (goods != null) {
				Integer shelfLife = goods.getShelfLife();
				if (shelfLife != null && shelfLife > 0)
					return getString(R.string.lable_shelfLifeUnit, String.valueOf(shelfLife));
			}
		}
		return "";
	}

	private String getGoodNameWithPresentType(String productName, SalePromotionDetail salePromotionDetail) {
		// The flags are checked before the names, so a detail marked as cost contract is labelled
		// as cost even if it also has a promotion name.
		if (salePromotionDetail.getIsCostcontract() != null && salePromotionDetail.getIsCostcontract() == 1) {// 费用转赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printCost, productName);
		} else if (salePromotionDetail.getIsPromotion() != null && salePromotionDetail.getIsPromotion() == 1) {// 赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printPromotion, productName);
		} else if (StringUtils.isNotEmpty(salePromotionDetail.getPromotionName())) {// 赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printPromotion, productName);
		} else if (StringUtils.isNotEmpty(salePromotionDetail.getCostTypeName())) {// 费用转赠品
			productName = MainApplication.getContext().getString(R.string.presentType_printCost, productName);
		}
		return productName;
	}

	private String getGoodNameWithPresentType(String productName, Long attachmentNum) {
		// A null, 0 or -1 attachment number means an ordinary sales line, and the name is returned
		// unchanged.
		if (attachmentNum == null || attachmentNum.equals(0L) || attachmentNum.equals(-1L) || attachmentNum == -1) {// 销售
			return productName;
		} else {
			if (SaleBillService.getInstance().isContactSalePromotionDetail(attachmentNum)) {// 费用转赠品
				productName = MainApplication.getContext().getString(R.string.presentType_printCost, productName);
			} else {// 赠品
				productName = MainApplication.getContext().getString(R.string.presentType_printPromotion, productName);
			}
		}
		return productName;
	}

	/**
	 * 获取打印生产日期字符串的空格前缀
	 *
	 */
	private String getPrefixForProductionDate(String lastLine, int productionDateLength) {
		// Trims lastLine by the date length so the prefix plus the date keeps the same width. When
		// the date is at least as long as lastLine, the whole of lastLine is returned.
		int whiteSpaceNum = lastLine.length();
		if (productionDateLength < whiteSpaceNum) {
			return lastLine.substring(0, whiteSpaceNum - productionDateLength);
		} else {
			return lastLine;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 选择蓝牙设备
		case 1:
			if (resultCode == RESULT_OK) {
				// Request 1 returns from device selection with the MAC address as
				// "device_address". Request 2 returns from turning Bluetooth on and reuses the
				// stored address. Cancelling request 2 closes the screen.
				String extra = data.getExtras().getString("device_address");
				if (StringUtils.isNotEmpty(extra)) {
					con_dev = mService.getDevByMac(extra);
					mService.connect(con_dev);
					showProgressDialog();
				}
			}
			break;
		// 打开蓝牙
		case 2:

			if (resultCode == RESULT_OK) {
				showProgressDialog();
				// The service is created lazily here because enabling Bluetooth may finish before
				// any service exists.
				if (mService == null)
					mService = new BluetoothService(this, mHandler);
				con_dev = mService.getDevByMac(address);
				mService.connect(con_dev);
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private String getGoods(Long goodsId) {
		Goods goods = goodsDao.load(goodsId);
		if (goods == null)
			return "";

		Double doubleMUF = goods.getMidUnitFactor();// 中包装换算因子
		Double doubleUF = goods.getUnitFactor();// 计量单位换算因子

		// Prints the unit chain as 1*mid*unit. For example, unitFactor 24 and midUnitFactor 6 give
		// "1*4*24". The mid-unit part is dropped when it is zero or null.
		if (doubleMUF != null && doubleMUF != 0) {
			return "1" + "*" + Utils.cutDecimalTailZero(NumberUtils.formatMax4(doubleUF / doubleMUF)) + "*" + Utils.cutDecimalTailZero(String.valueOf(doubleUF));
		} else if (doubleUF != null && doubleUF != 0) {
			return "1" + "*" + Utils.cutDecimalTailZero(String.valueOf(doubleUF));
		}
		return "";
	}

	/**
	 * 获取店老板姓名
	 *
	 */
	private String getConsumerBossName(Long consumer_id) {
		try {
			// A missing consumer makes load return null, and the resulting exception is caught so
			// an empty string is printed.
			return consumerDao.load(consumer_id).getContactName();
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}
		return "";
	}

	/**
	 * 获取客户食品经营许可证号
	 *
	 */
	private String getConsumerLicence(Long consumer_id) {
		try {
			return consumerDao.load(consumer_id).getFoodLicenseNumber();
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}
		return "";
	}

	protected SaleBillDetailDao saleBillDetailDao;
	private ConsumerDao consumerDao;
	private GoodsDao goodsDao;

	protected String saleTotalNumStr;
	protected String rejectTotalNumStr;
	protected int billType;
}
