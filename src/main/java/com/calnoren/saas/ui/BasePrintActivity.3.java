package com.calnoren.saas.ui;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.BluetoothService;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.MoveBillDetailDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.SaleBillService;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 打印
 */
public abstract class BasePrintActivity extends BaseActivity {

	private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();

	public static String NEW_LINE = "\n";
	/**
	 * 打印服务
	 */
	protected BluetoothService mService = null;
	/**
	 * 是否打印条码图片
	 */
	protected boolean m_bPrintBarcodePic = false;
	/**
	 * 是否打印条码数字
	 */
	protected boolean m_bPrintBarcodeNo = false;

	/**
	 * 纸张宽度
	 */
	private int m_paperWidth = 58;
	/**
	 * 打印时是否打印用户名
	 */
	protected boolean isPrintUserName = true;

	/**
	 * builder
	 */
	protected AlertDialog.Builder builder;
	/**
	 * 打印类:销售单、订货单
	 */
	protected SaleBillDetailDao saleBillDetailDao;
	/**
	 * 打印类:调拨单
	 */
	protected MoveBillDetailDao moveBillDetailDao;
	protected PrintSettingManager printManager;

	/**
	 * 单据类型
	 */
	protected int billType;
	protected static String topPicPath = "";
	protected static String bottomPicPath = "";

	/**
	 * 蓝牙打印
	 */
	private BluetoothPrint m_bluetoothPrint;

	/**
	 * 获取调拨单
	 *
	 * @return
	 */
	private MoveBill getMoveBill() {

		// Returns null when the "moveBillJson" extra is missing or cannot be parsed; printMoveBill
		// then fails on getDetails().
		String jsonMoveBill = getIntent().getStringExtra("moveBillJson");
		java.lang.reflect.Type type = new TypeToken<MoveBill>() {
		}.getType();
		MoveBill moveBill = Utils.jsonToObj(jsonMoveBill, type);
		return moveBill;

	}

	/**
	 * 获取单据打印行
	 *
	 * @return
	 */
	public String getPrintFooterStatitData(List<PurchaseBillDetail> purchaseBillDetails) {
		if (purchaseBillDetails == null || purchaseBillDetails.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("共").append(purchaseBillDetails.size()).append("行").append(" ");

		// HashMap iteration order is not defined, so the order of the unit totals in the text can
		// vary.
		Map<String, Double> unitMap = new HashMap<>();
		for (int i = 0, size = purchaseBillDetails.size(); i < size; i++) {
			PurchaseBillDetail purchaseBillDetail = purchaseBillDetails.get(i);
			if (purchaseBillDetail != null) {
				String unitName = purchaseBillDetail.getCurrUnitName();
				Double quantity = unitMap.get(unitName);
				if (quantity == null) {
					quantity = 0D;
				}
				// Unboxing throws if a detail's quantity is null.
				quantity = quantity + purchaseBillDetail.getQuantity();
				unitMap.put(unitName, quantity);
			}
		}

		Iterator<Map.Entry<String, Double>> iterator = unitMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Double> entry = iterator.next();
			String unitName = entry.getKey();
			double quantity = entry.getValue();
			if (!StringUtils.isEmpty(unitName) && quantity > 0) {
				builder.append(NumberUtils.formatMax4(quantity)).append(unitName);
			}
		}

		return builder.toString();
	}

	/**
	 * 打印调拨单
	 */
	private void printMoveBill() {

		// Rows from earlier prints are dropped, so every bill starts from an empty buffer.
		m_lstPrintRows.clear();
		this.m_bluetoothPrint = new BluetoothPrint(mService);
		printManager = PrintSettingManager.getInstance();

		MoveBill moveBill = getMoveBill();
		List<MoveBillDetail> lstMoveBillDetail = moveBill.getDetails();

		AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
		// 获取单据状态
		String billState = getBillState(billType, moveBill.getState(), moveBill.getRedFlag(), moveBill.getApproveFlag(),
				"(%s)");
		// 获取单据类型
		String sBill = "";
		sBill = Constants.getBillTypeByEnumCode(billType).getText();
		AppendBillType("单据类型:" + sBill + billState);

		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("单据编号:" + moveBill.getBillNo() + NEW_LINE);
		strBuffer.append("操作时间:" + moveBill.getWorkTime() + NEW_LINE);
		User m_User = AppCache.getInstance().getUser();
		String username = m_User.getRealname();
		strBuffer.append("操作员:" + (isPrintUserName ? (username + " (" + m_User.getUsername() + ")") : username) + NEW_LINE);
		strBuffer.append("调出仓:" + moveBill.getOutWarehouseName() + NEW_LINE);
		strBuffer.append("调入仓:" + moveBill.getInWarehouseName() + NEW_LINE);
		strBuffer.append(getPrintDatetTimeAndCount(moveBill.getBillNo()));
		appendPrintRow(strBuffer.toString());

		appendPrintRow(getLine());

		String redstate = "";
		Integer state = moveBill.getState();
		// Bill state 4 labels the quantity column as inbound and state 3 as outbound; any other
		// state, including null, prints as an order.
		if (state != null && state == 4) {// 入库
			redstate = "入库";
		} else if (state != null && state == 3) {// 出库
			redstate = "出库";
		} else {
			redstate = "订单";
		}
		// 变量定义
		String title = "";
		String strRow1 = "商品; ;" + redstate + "数量";

		title = "商品; ;" + redstate + "数量";
		int nNumber = 0;

		// 详细信息
		for (MoveBillDetail MBDetail : lstMoveBillDetail) {
			// Semicolons are removed from the goods name because ";" separates the Table2 cells
			// and would otherwise shift the columns.
			removeSemicolonFromGoodsName(MBDetail);

			// Goods and quantity widths: 39/1/8 on 80 mm paper, 23/1/8 on 58 mm, and 35/1/8 on
			// other widths.
			int[] colsWidth = new int[] {};
			if (m_paperWidth == 80) {
				colsWidth = new int[] { 39, 1, 8 };
			} else if (m_paperWidth == 58) {
				colsWidth = new int[] { 23, 1, 8 };
			} else {
				colsWidth = new int[] { 35, 1, 8 };
			}

			// Only the first detail's table carries the header row, so the title prints once above
			// the list.
			Table2 table = nNumber == 0 ? new Table2(title, ";", colsWidth) : new Table2(null, ";", colsWidth);
			strRow1 = ++nNumber + "、";
			strRow1 += MBDetail.getGoodsName() + "; ;";
			strRow1 += Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(MBDetail.getQuantity()))
					+ MBDetail.getCurrUnitName();
			table.addRow(strRow1);
			appendPrintRow(table.getTableText());

			String sBarcode = getBarcode(MBDetail.getCurrUnitId(), MBDetail.getGoodsId());

			// When a barcode picture is printed, the number is added below it only if that option
			// is on; with only the number option, the number prints with its label instead.
			if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(sBarcode)) {
				if (m_bPrintBarcodePic) {
					appendPrintRow(BluetoothPrint.getBarcodeCmdText(sBarcode));

					if (m_bPrintBarcodeNo) {
						appendPrintRow(sBarcode);
					}
					appendPrintRow(NEW_LINE);
				} else {
					appendPrintRow(getResources().getString(R.string.text_tiaoma) + sBarcode);
					appendPrintRow(NEW_LINE);
				}
			}

			// An empty date or "1970-01-01" is treated as having no production date and prints
			// nothing.
			if (StringUtils.isNotEmpty(MBDetail.getProductionDate())
					&& !"1970-01-01".equals(MBDetail.getProductionDate())) {
				String shelfLife = getShelfLife(MBDetail.getGoodsId());
				// The indent before the production date shrinks by the shelf-life length plus 2,
				// so the date and shelf life still end near the right margin.
				appendPrintRow(getPrefixForProductionDate("                      ", shelfLife.length() + 2)
						+ MBDetail.getProductionDate());// 打印生产日期
				if (StringUtils.isNotEmpty(shelfLife)) {
					appendPrintRow(" " + shelfLife);
				}
				appendPrintRow(NEW_LINE);
			}
		}

		appendPrintRow(getLine());

		StringBuffer bottomBuffer = new StringBuffer();
		if (StringUtils.isNotEmpty(moveBill.getRemark())) {// 备注
			bottomBuffer.append("备注:" + moveBill.getRemark() + NEW_LINE);
		}
		bottomBuffer.append("共" + lstMoveBillDetail.size() + "行  " + moveBillDetailDao.getTotalQuantity(lstMoveBillDetail));
		bottomBuffer.append(NEW_LINE);
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			bottomBuffer.append(getLine());
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
			bottomBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
			bottomBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			bottomBuffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
		}
		bottomBuffer.append(getLine());
		appendPrintRow(bottomBuffer.toString());

		// The rows are flushed before printNullLine so that the blank feed lines come after the
		// bill body.
		printRows();
		// 打印空行
		printNullLine();
	}

	/**
	 * 打印订货单（宽格式）
	 */
	private void printPreOrderBillWide() {

		m_lstPrintRows.clear();
		this.m_bluetoothPrint = getBluetoothPrint();
		printManager = PrintSettingManager.getInstance();

		SaleBill saleBill = null;
		try {
			saleBill = getSaleBill();
		} catch (Exception e) {
			Log.e("BasePrintActivity", "error = " + e.getMessage());
		}

		if (null == saleBill) {
			showToast(R.string.error_print_getdata);
			return;
		}

		List<SaleBillDetail> lstSaleBillDetail = saleBill.getDetails();
		// 打印单据控制
		if (!SaleBillService.getInstance().isPostToServer(saleBill)) {
			appendPrintRow("该单据未提交成功，");
			appendPrintRow("请妥善保管此单据，以防数据丢失" + NEW_LINE + NEW_LINE + NEW_LINE);
		}

		// The unsubmitted-bill warning is flushed here so that it comes out before the top picture
		// and the company title.
		printRows();
		// 打印顶部图片
		printYinZhang(true, topPicPath);

		AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());
		// On 80 mm paper the customer name and phone share one row in a 9/14/2/9/14 table. The
		// bill type is then padded with spaces up to a byte length of 25, and the bill number sits
		// next to it in a 9/14 table.
		if (m_paperWidth == 80) {
			Table2 table = new Table2(null, ";", new int[] { 9, 14, 2, 9, 14 });
			String title = "客户名称:;" + saleBill.getConsumerName() + ";" + "  ;" + "客户电话:;"
					+ getConsumerTele(saleBill.getConsumerId(), saleBill.getConsumerPhoneNumber()) + ";";
			table.addRow(title);
			appendPrintRow(table.getTableText());

			// 获取单据状态
			String billState = getBillStateByAll(billType, saleBill.getState(), saleBill.getRedFlag(),
					saleBill.getApproveFlag(), saleBill.getAbortFlag(), "(%s)");
			String sBill = "单据类型:订货单" + billState;
			appendPrintRow(getBoldAndUnderLineStr(sBill));
			// If the bill-type text is longer than 25 bytes the width is negative; the result
			// depends on Utils.getWhiteSpace.
			appendPrintRow(Utils.getWhiteSpace(25 - Utils.getByteLength(sBill)));

			table = new Table2(null, ";", new int[] { 9, 14 });
			title = "单据编号:;" + saleBill.getBillNo() + ";";
			table.addRow(title);
			appendPrintRow(table.getTableText());
		} else {
			appendPrintRow("客户名称:" + saleBill.getConsumerName() + NEW_LINE);
			appendPrintRow(
					"客户电话:" + getConsumerTele(saleBill.getConsumerId(), saleBill.getConsumerPhoneNumber()) + NEW_LINE);
			// 获取单据状态
			String billState = getBillStateByAll(billType, saleBill.getState(), saleBill.getRedFlag(),
					saleBill.getApproveFlag(), saleBill.getAbortFlag(), "(%s)");
			AppendBillType("单据类型:订货单" + billState);

			appendPrintRow("单据编号:" + saleBill.getBillNo() + NEW_LINE);
		}
		appendPrintRow("操作时间:" + saleBill.getWorkTime() + NEW_LINE);
		appendPrintRow(getPrintDatetTimeAndCount(saleBill.getBillNo()));
		appendPrintRow(getLine());

		int[] colsWidth;
		String title;

		// The column widths have to line up with the ";"-separated title cells: 80 and 76 mm
		// layouts have six columns with a remark, and 58 mm has five without one.
		if (m_paperWidth == 80) {
			colsWidth = new int[] { 5, 1, 8, 1, 8, 1, 8, 1, 8, 1, 6 };
			title = "商品; ;箱容; ;数量; ;单价; ;金额; ;备注";
		} else if (m_paperWidth == 58) {
			colsWidth = new int[] { 4, 1, 5, 1, 6, 1, 8, 1, 5 };
			title = "商品; ;箱容; ;数量; ;单价; ;金额;";
		} else {
			colsWidth = new int[] { 5, 1, 7, 1, 6, 1, 5, 1, 8, 1, 6 };
			title = "商品; ;箱容; ;数量; ;单价; ;金额; ;备注";
		}
		Table2 table = new Table2(title, ";", colsWidth);
		appendPrintRow(table.getTableText());

		int nNumber = 0;
		// 详细信息
		for (SaleBillDetail sBDetail : lstSaleBillDetail) {
			removeSemicolonFromGoodsName(sBDetail);

			table = new Table2(null, ";", colsWidth);
			String strGood = String.valueOf(++nNumber) + "、";
			Double dQuantity = sBDetail.getQuantity();
			Double nSubAmount = sBDetail.getSubAmount();
			String sGoods = sBDetail.getGoodsName();
			if (m_paperWidth == 58) {
				// 商品名与备注单独占一行
				Table2 goodsTable = new Table2(null, ";", new int[] { 25, 1, 6 });
				// On 58 mm paper the goods name, any "(退)" mark and the remark get their own row
				// in a 25/1/6 table, because the detail columns are too narrow to hold the name.
				strGood = BasePrintActivity.this.isRejectInSalebill(sBDetail) ? strGood + "(退)" + sGoods
						: strGood + sGoods;
				strGood = strGood + "; ;" + (StringUtils.isEmpty(sBDetail.getRemark()) ? "" : sBDetail.getRemark());
				strGood += "; ;";
				goodsTable.addRow(strGood);
				appendPrintRow(goodsTable.getTableText());
				// Returned lines print with a negative quantity and amount whatever sign is
				// stored: the absolute value is taken first and then negated, so -3 and 3 both
				// print as -3.
				if (BasePrintActivity.this.isRejectInSalebill(sBDetail)) {
					// 退货数量与金额打成负数
					if (dQuantity != null) {
						dQuantity = Utils.getAbsDouble(dQuantity);
						dQuantity = dQuantity * -1;
					}
					if (nSubAmount != null) {
						nSubAmount = Utils.getAbsDouble(nSubAmount);
						nSubAmount = nSubAmount * -1;
					}
				}
			} else {
				strGood = BasePrintActivity.this.isRejectInSalebill(sBDetail) ? strGood + "(退)" + sGoods
						: strGood + sGoods;
				appendPrintRow(strGood);
				appendPrintRow(NEW_LINE);
				if (BasePrintActivity.this.isRejectInSalebill(sBDetail)) {
					// 退货数量与金额打成负数
					if (dQuantity != null) {
						dQuantity = Utils.getAbsDouble(dQuantity);
						dQuantity = dQuantity * -1;
					}
					if (nSubAmount != null) {
						nSubAmount = Utils.getAbsDouble(nSubAmount);
						nSubAmount = nSubAmount * -1;
					}
				}
			}

			String barcode = "";
			if (StringUtils.isEmpty(sBDetail.getRemark())) {
				barcode = "";
			} else {
				barcode = sBDetail.getRemark();
			}

			// The remark is reused as the text of the last column. A remark equal to msg_add_show
			// is kept as it is; otherwise a null or zero subtotal marks the line as a gift and
			// replaces the remark.
			if (BasePrintActivity.this.getString(R.string.msg_add_show).equals(barcode)) {
				barcode = getString(R.string.msg_add_show);
			} else {
				if (sBDetail.getSubAmount() == null || sBDetail.getSubAmount().doubleValue() == 0d) {// 赠品
					barcode = getString(R.string.msg_add_product);
				}
			}
			String printedrow;

			// 开始拼装打印数据
			printManager.newRow();
			// The first field stays empty; the goods name was already printed on the row above.
			printManager.addField("");
			printManager.addField(getGoods(sBDetail.getGoodsId()));

			printManager.addField(Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(dQuantity))
					+ sBDetail.getCurrUnitName());
			// The price field ends with a "%s" placeholder that is filled only after
			// rowToString(), either with "/" plus the base unit name or with an empty string; a
			// zero real price leaves just the placeholder.
			printManager.addField((sBDetail.getRealPrice().doubleValue() == 0d ? ""
					: Utils.cutDecimalTailZero(getPriceForMP(sBDetail))) + "%s");

			String str = nSubAmount != null ? Utils.formatMoney(nSubAmount) : "";
			// On 58 mm paper a whole-number money value loses its ".00", so "12.00" prints as "12"
			// and keeps the narrow amount column short.
			if (m_paperWidth == 58 && str.endsWith(".00")) {
				str = str.substring(0, str.length() - 3);
			}
			printManager.addField(str);

			// 预订限售
			if (sBDetail.isPreOrder()) {
				barcode = getString(R.string.msg_add_preorderproduct);
			}
			// 备注
			if (m_paperWidth == 80 || m_paperWidth == 76) {
				printManager.addField(barcode);
			}
			printedrow = printManager.rowToString();
			// The "/base unit" suffix is added only when base units are forced, the base unit name
			// is present and the subtotal is positive, so gifts and returns never get it.
			if (isForcePrintBaseUnit() && StringUtils.isNotEmpty(sBDetail.getBaseUnitName()) && sBDetail.getSubAmount() != null
					&& sBDetail.getSubAmount().doubleValue() > 0) {
				// Any other "%s" or "%" in the assembled row would also be read by String.format,
				// because printedrow is used as the format string.
				table.addRow(String.format(printedrow, "/" + sBDetail.getBaseUnitName()));
			} else {
				table.addRow(String.format(printedrow, ""));
			}
			appendPrintRow(table.getTableText());

			String sBarcode = getBarcode(sBDetail.getCurrUnitId(), sBDetail.getGoodsId());

			if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(sBarcode)) {
				if (m_bPrintBarcodePic) {
					appendPrintRow(BluetoothPrint.getBarcodeCmdText(sBarcode));

					if (m_bPrintBarcodeNo) {
						appendPrintRow(sBarcode);
					}
					appendPrintRow(NEW_LINE);
				} else {
					appendPrintRow(getResources().getString(R.string.text_tiaoma) + sBarcode);
					appendPrintRow(NEW_LINE);
				}
			}
			if (StringUtils.isNotEmpty(sBDetail.getProductionDate())
					&& !"1970-01-01".equals(sBDetail.getProductionDate())) {
				appendPrintRow("                      " + sBDetail.getProductionDate());// 打印生产日期
				appendPrintRow(NEW_LINE);
			}
		}

		appendPrintRow(getLine());

		StringBuffer buffer = new StringBuffer();
		// 单据统计
		appendPrintRow("共" + lstSaleBillDetail.size() + "行  " + saleBillDetailDao.getTotalQuantity(billType, lstSaleBillDetail));
		appendPrintRow(NEW_LINE);

		// 总价，优惠，欠款，收款，备注
		String money;

		money = "总额:" + Utils.formatMoney(saleBill.getTotalAmount());
		appendPrintRow(money + NEW_LINE);
		// Discount and arrears lines are left out when the value is null or exactly zero.
		if (saleBill.getNowDiscountAmount() != null && 0d != saleBill.getNowDiscountAmount()) {
			money = "优惠:" + Utils.formatMoney(saleBill.getNowDiscountAmount()) + NEW_LINE;
			buffer.append(money);
		}
		if (saleBill.getNowLeftAmount() != null && 0d != saleBill.getNowLeftAmount()) {
			money = "欠款:" + Utils.formatMoney(saleBill.getNowLeftAmount()) + NEW_LINE;
			buffer.append(money);
		}

		// 收款账户
		String payAccount1 = "";
		Double payamount = 0.0;
		String payAccount2 = "";
		Double dRealGather = 0d;
		// An account is counted only when both its id and its name are set. A missing amount
		// counts as 0, and the received total is the sum of the accounts counted.
		if (saleBill.getPay1AccountId() != null && saleBill.getPay1AccountName() != null) {
			payamount = saleBill.getPay1Amount() != null ? saleBill.getPay1Amount() : 0;
			payAccount1 = saleBill.getPay1AccountName() + ":" + Utils.formatMoney(payamount);
			dRealGather += payamount;
		}
		if (saleBill.getPay2AccountId() != null && saleBill.getPay2AccountName() != null) {
			payamount = saleBill.getPay2Amount() != null ? saleBill.getPay2Amount() : 0;
			dRealGather += payamount;
			payAccount2 = saleBill.getPay2AccountName() + ":" + Utils.formatMoney(payamount);
		}
		appendPrintRow("已收:" + Utils.formatMoney(dRealGather));
		appendPrintRow("  " + payAccount1 + "  " + payAccount2 + NEW_LINE);

		if (StringUtils.isNotEmpty(saleBill.getRemark())) {// 备注
			buffer.append("备注:" + saleBill.getRemark() + NEW_LINE);
		}
		// The separator above the footer names is printed only when at least one of the three
		// names is set.
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())
				|| StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			buffer.append(getLine());
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName1())) {
			buffer.append(AppCache.getInstance().getPrintInfo().getBottomName1() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName2())) {
			buffer.append(AppCache.getInstance().getPrintInfo().getBottomName2() + NEW_LINE);
		}
		if (StringUtils.isNotEmpty(AppCache.getInstance().getPrintInfo().getBottomName3())) {
			buffer.append(AppCache.getInstance().getPrintInfo().getBottomName3() + NEW_LINE);
		}
		buffer.append(getLine());
		appendPrintRow(buffer.toString());

		// 执行人信息
		appendSaleMan(saleBill.getWorkOperName(), saleBill.getWorkOperPhone(), saleBill.getApproveFlag());
		appendPrintRow(getLine());

		printRows();

		// 打印底部图片
		printYinZhang(false, bottomPicPath);

		// 打印空行
		printNullLine();
	}

}
