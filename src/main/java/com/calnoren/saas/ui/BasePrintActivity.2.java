package com.calnoren.saas.ui;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BluetoothPrint;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.DataTempDao;
import com.calnoren.saas.pojo.DataTemp;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.print.PrintTableHelper;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BasePrintActivity extends BaseActivity {

    public static String NEW_LINE = "\n";
    protected static String bottomPicPath = "";
    protected static String topPicPath = "";

    /**
     * 单据打印
     */

    protected int billType;
    protected AlertDialog.Builder builder;
    protected DataTempDao dataTempDao;
    protected String deviceName;
    private BluetoothPrint m_bluetoothPrint;

    protected PrintSettingManager printManager;

    protected boolean m_bPrintBarcodePic = false;//是否需要打印条码图片
    protected boolean m_bPrintBarcodeNo = false;//是否需要打印条码数字
    protected boolean m_bPrintMultiProds = false;//是否需要打印组合品
    private int m_paperWidth = 58;
    protected List<OrderGoods> orderGoods = null;
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();

    // 打印机控制指令：正常字体、左对齐、下划线、取消下划线、加粗、取消加粗
    private String m_cmdNormalFont = Character.toString('\u001d') + Character.toString('!') + Character.toString('\0');
    private String m_cmdLeftAlign = Character.toString('\u001b') + Character.toString('a') + Character.toString('\0');
    private String m_cmdUnderLine = Character.toString('\u001b') + Character.toString('-')
            + Character.toString('\u0002');
    private String m_cmdMoUnderLine = Character.toString('\u001b') + Character.toString('-') + Character.toString('\0');
    private String m_cmdBold = Character.toString('\u001b') + Character.toString('E') + Character.toString('\u0001');
    private String m_cmdMoBold = Character.toString('\u001b') + Character.toString('E') + Character.toString('\0');

    /**
     * 获取单据的状态
     */
    private String getBillStateByAll(Integer billType, Integer state, Integer redFlag, Integer approveFlag,
                                     Integer abortFlag, String format) {
        if (billType == null || !Constants.BillType.isBillType(billType)) return "";

        StringBuffer billState = new StringBuffer();
        if (redFlag != null && redFlag.equals(1)) {
            billState.append("已红冲");
        } else if (abortFlag != null && abortFlag.equals(1)) {
            billState.append("已终止");
        } else if (abortFlag != null && abortFlag.equals(2)) {
            billState.append("终止单");
        } else if (approveFlag != null && approveFlag.equals(1)) {
            billState.append("已审核");
        } else if (state != null) {
            if (billType == Constants.BillType.NORMAL.getValue()
                    || billType == Constants.BillType.ORDER.getValue()
                    || billType == Constants.BillType.REJECTED.getValue()
                    || billType == Constants.BillType.RETURN_ORDER.getValue()
                    || billType == Constants.BillType.REJECTED_ORDER.getValue()) { // saleBill, orderBill
                billState.append(getRnBillState(state));
            } else if (billType == Constants.BillType.MOVE.getValue()) { // moveBill
                billState.append(getRnMoveBillState(state));
            } else if (billType == Constants.BillType.PRE_ORDER.getValue()) { // preOrder
                if (!state.equals(Constants.BillState.SERVER_AUDIT.getValue())
                        && !AppCache.getInstance().getCompanyConfig().isAutoApprovePreBill()) {
                    billState.append("未审核");
                }
            } else if (billType == Constants.BillType.PAID.getValue()) { // prepay
                if (!state.equals(Constants.BillState.SERVER_AUDIT.getValue())
                        && !AppCache.getInstance().getCompanyConfig().isAutoApproveConsumerPaidBill()) {
                    billState.append("未审核");
                }
            } else if (billType == Constants.BillType.COST.getValue()) {
                if (!state.equals(Constants.BillState.SERVER_AUDIT.getValue())) {
                    billState.append("未审核");
                }
            } else if (billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
                billState.append("未审核");
            }
        } else if (approveFlag != null && approveFlag.equals(0)) {
            billState.append("未审核");
        }

        if (StringUtils.isNotEmpty(format) && billState.length() > 0) {
            return String.format(format, billState.toString());
        }

        return billState.toString();
    }

    /**
     * 获取打印日期和次数
     */

    private String getPrintDatetTimeAndCount(String billNo) {
        StringBuffer buffer = new StringBuffer();

        if (!isPrintDateCount()) {
            return buffer.toString();
        }

        int printCount = getPrintCount(billNo);
        buffer.append(getPrintDatetTime());
        if (printCount > 0) {
            buffer.append(" " + String.valueOf(printCount) + "次");
        }
        buffer.append(NEW_LINE);

        return buffer.toString();
    }

    /**
     * 是否需要打印日期和次数
     */
    private boolean isPrintDateCount() {
        return !Integer.valueOf(0).equals(AppCache.getInstance().getPrintInfo().getIsPrintDateAndTimes());
    }

    private int getPrintCount(String billNo) {
        if (StringUtils.isEmpty(billNo)) {
            return 0;
        }

        int count = 0;

        Map<String, String> map = dataTempDao.loadMap(Constants.DataTempType.PRINT_COUNT.getType(), billNo);
        if (map != null) {
            String strCount = map.get(billNo);
            if (StringUtils.isNotEmpty(strCount)) {
                count = Utils.parseInt(strCount);
            }
        }

        count++;

        dataTempDao.delete(Constants.DataTempType.PRINT_COUNT.getType(), billNo);
        DataTemp dataTemp = new DataTemp();
        dataTemp.setType(Constants.DataTempType.PRINT_COUNT.getType());
        dataTemp.setKey(billNo);
        dataTemp.setValue(String.valueOf(count));
        dataTempDao.insertOrUpdate(dataTemp);

        return count;
    }

    /**
     * 获取打印日期时间
     */
    private String getPrintDatetTime() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("打印时间:" + Utils.getTodayDateTimeStr());

        return strBuffer.toString();
    }

    /**
     * 获取现结、挂账标志
     */
    private String getPaySettleStr(SaleBill bill) {
        if (bill == null) return "";
        if (bill.getSettleMethod() != null && bill.getSettleMethod() == -1) return "";

        String paySettle = SaleBillService.getInstance().isMonthlySettlement(bill.getSettleMethod()) ? "挂账" : "现结";

        return String.format("(%1s)", paySettle);
    }

    /**
     * 获取字符串字节长度
     */
    private int getBytesLength(String msg) {
        return msg.getBytes(Charset.forName("gbk")).length;
    }

    /**
     * getUnitPrice 获得小票中的单价
     */
    private String getUnitPrice(SaleBillDetail saleBillDetail) {
        Double realPrice = saleBillDetail.getRealPrice();
        if (realPrice == null) {
            realPrice = 0.0d;
        }
        String priceStr = (realPrice == 0 ? "" : Utils.cutDecimalTailZero(getPriceForMP(saleBillDetail))) + "%s";
        String ret = isForcePrintBaseUnit() && StringUtils.isNotEmpty(saleBillDetail.getBaseUnitName()) && realPrice > 0
                ? String.format(priceStr, "/" + saleBillDetail.getBaseUnitName())
                : String.format(priceStr, "");
        return ret;
    }

    /**
     *  去掉最后一个"; ;"及其后的内容
     * @param row 需要打印的字符串
     * @return 返回修改后的字符串
     */
    private String reduceSpecialString(String row) {
        if (printManager.getDeviceName().equals(PrintSettingManager.DeviceName.QS76.getValue())
                || printManager.getDeviceName().equals(PrintSettingManager.DeviceName.T80.getValue())
                || printManager.getDeviceName().equals(PrintSettingManager.DeviceName.CALNOREN58.getValue())
                || printManager.getDeviceName().startsWith(PrintSettingManager.DeviceName.MPT.getValue())
                || printManager.getDeviceName().startsWith(PrintSettingManager.DeviceName.PRINTER.getValue())
                || printManager.getDeviceName().equals(PrintSettingManager.DeviceName.HS58.getValue())) {
            int index = row.lastIndexOf(";" + " ;");//只打印到前半部分
            if (index != -1) {
                row = row.substring(0, index);
            }
        }
        return row;
    }

    /**
     * 打印空行
     */
    private void printNullLine() {
        if (!PrintSettingManager.getInstance().isZBPrint()) {
            appendPrintRow(NEW_LINE + NEW_LINE + NEW_LINE);
        }
        if (StringUtils.isNotEmpty(deviceName) && deviceName.equals(PrintSettingManager.DeviceName.QS76.getValue())) {
            appendPrintRow(NEW_LINE + NEW_LINE + NEW_LINE);
        }
        printRows();
    }

    /**
     * 打印宽单据
     */
    private void printSaleBillWide() {
        m_lstPrintRows.clear();

        m_bluetoothPrint = getBluetoothPrint();

        printManager = PrintSettingManager.getInstance();

        appendPrintRow(m_cmdNormalFont);
        appendPrintRow(m_cmdLeftAlign);

        SaleBill saleBill;
        try {
            saleBill = getSaleBill();
        } catch (Exception e) {
            Log.e("BasePrintActivity", "error = " + e.getMessage());
            saleBill = null;
        }
        if (saleBill == null) {
            showToast(R.string.error_print_getdata);
            return;
        }

        List<SaleBillDetail> details = saleBill.getDetails();

        printRows();
        printYinZhang(true, topPicPath);

        AppendTitle(AppCache.getInstance().getPrintInfo().getCompName());

        StringBuffer buff = new StringBuffer();
        buff.append("单据类型:").append(Constants.getBillTypeByEnumCode(billType).getText());
        buff.append(getBillState(billType, saleBill.getState(), saleBill.getRedFlag(), null, "(%s)"));

        switch (m_paperWidth) {
            case 58:
            case 76:
            case 80:
                appendPrintRow(m_cmdBold + m_cmdUnderLine + buff.toString() + m_cmdMoBold + m_cmdMoUnderLine + NEW_LINE);
                appendPrintRow("单据编号:" + saleBill.getBillNo() + NEW_LINE);
                if (!TextUtils.isEmpty(saleBill.multBillStr)) {
                    appendPrintRow("综合订单:" + saleBill.multBillStr + NEW_LINE);
                }
                appendPrintRow("客户名称:" + saleBill.getConsumerName() + getPaySettleStr(saleBill) + NEW_LINE);
                appendPrintRow("客户电话:" + getConsumerTele(saleBill.getConsumerId(), saleBill.getConsumerPhoneNumber()) + NEW_LINE);

                if (StringUtils.isNotEmpty(getConsumerAddr(saleBill.getConsumerId(), saleBill))) {
                    appendPrintRow("客户地址:" + getConsumerAddr(saleBill.getConsumerId(), saleBill) + NEW_LINE);
                }

                if (AppCache.getInstance().getCompanyConfig().isAllowMultiConsumerSettle()
                        && StringUtils.isNotEmpty(saleBill.getSettleConsumerName())) {
                    appendPrintRow("结算单位:" + saleBill.getSettleConsumerName() + NEW_LINE);
                }
                break;
            default:
                break;
        }

        if (billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.ORDER.getValue()
                || billType == Constants.BillType.RETURN_ORDER.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue()) {
            buff = new StringBuffer();
            String tempStr = saleBill.getWarehouseName();
            if (StringUtils.isEmpty(tempStr)) {
                tempStr = "";
            }
            buff.append("仓库:" + tempStr + NEW_LINE);
            appendPrintRow(buff.toString());
        }

        appendPrintRow("操作时间:" + saleBill.getWorkTime() + NEW_LINE);

        //开始打印时间和次数
        appendPrintRow(getPrintDatetTimeAndCount(saleBill.getBillNo()));

        appendPrintRow(getLine());

        PrintTableHelper.TableInfo tableRow = PrintTableHelper.buildBillTableTitle(m_paperWidth, billType, saleBill.getState());
        appendPrintRow(tableRow.titleTable.getTableText());
        int index = 0;
        for (SaleBillDetail saleBillDetail : details) {
            removeSemicolonFromGoodsName(saleBillDetail);
            Table2 table2 = new Table2(null, ";", tableRow.commonContentRow);
            // 序号-货品-数量-单位-金额
            index++;
            String strTemp = index + "、";
            Double quantity = saleBillDetail.getQuantity();
            Double amount = saleBillDetail.getSubAmount();
            String tempRemark = saleBillDetail.getRemark();
            if (Double.valueOf(0).equals(saleBillDetail.getSubAmount()) && StringUtils.isEmpty(saleBillDetail.getRemark())) {//必须同时满足
                tempRemark = getString(R.string.msg_add_product);
            }
            if (null == tempRemark) {
                tempRemark = "";
            }
            // 商品名称带上赠品类型
            String saleBillDetailGoodsName = saleBillDetail.getGoodsName();
            if (saleBillDetail.getpDetail() == null) {
                saleBillDetailGoodsName = getGoodNameWithPresentType(saleBillDetailGoodsName, saleBillDetail.getDetailAttachmentNum());
            } else {
                saleBillDetailGoodsName = getGoodNameWithPresentType(saleBillDetailGoodsName, saleBillDetail.getpDetail());
            }
            switch (m_paperWidth) {
                case 58: {
                    Table2 table2Temp = new Table2(null, ";", tableRow.goodsRow58);

                    if (isRejectInSalebill(saleBillDetail)) {
                        strTemp += "(退)" + saleBillDetailGoodsName;
                        quantity = quantity != null ? Utils.getAbsDouble(quantity) * -1 : null;
                        amount = amount != null ? Utils.getAbsDouble(amount) * -1 : null;
                    } else {
                        strTemp += saleBillDetailGoodsName;
                    }

                    String tempStr2 = "";
                    if (StringUtils.isEmpty(saleBillDetail.getRemark())) {
                        tempStr2 = "";
                    } else {
                        tempStr2 = saleBillDetail.getRemark();
                    }

                    strTemp = strTemp + "; ;";
                    if (Double.valueOf(0).equals(saleBillDetail.getSubAmount())) {
                        strTemp += tempRemark;
                    } else if (Integer.valueOf(1).equals(saleBillDetail.getIsBack())) {//是否退订单
                        tempRemark = getString(R.string.msg_add_preorderproduct);
                        strTemp += tempRemark;
                    } else {
                        strTemp += tempStr2;
                    }
                    strTemp += "; ;";

                    table2Temp.addRow(strTemp);
                    appendPrintRow(table2Temp.getTableText());

                }
                break;
                case 76: {
                    StringBuilder sb = new StringBuilder();
                    String barCode = getBarcode(saleBillDetail.getCurrUnitId(), saleBillDetail.getGoodsId());
                    if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(barCode)) {
                        if (m_bPrintBarcodePic) {
                            if (m_bPrintBarcodeNo) {
                                sb.append("【").append(barCode).append("】");
                            }
                        } else {
                            sb.append("【").append(barCode).append("】");
                        }
                    }

                    if (isRejectInSalebill(saleBillDetail)) {
                        strTemp += "(退)" + sb + saleBillDetailGoodsName;
                        quantity = quantity != null ? Utils.getAbsDouble(quantity) * -1 : null;
                        amount = amount != null ? Utils.getAbsDouble(amount) * -1 : null;
                    } else {
                        strTemp += sb + saleBillDetailGoodsName;
                    }
                    appendPrintRow(strTemp);
                    appendPrintRow(NEW_LINE);
                    break;
                }
                default:
                    if (isRejectInSalebill(saleBillDetail)) {
                        strTemp += "(退)" + saleBillDetailGoodsName;
                        quantity = quantity != null ? Utils.getAbsDouble(quantity) * -1 : null;
                        amount = amount != null ? Utils.getAbsDouble(amount) * -1 : null;
                    } else {
                        strTemp += saleBillDetailGoodsName;
                    }
                    appendPrintRow(strTemp);
                    appendPrintRow(NEW_LINE);
                    break;
            }
            printManager.newRow();
            printManager.addField("");
            printManager.addField(getGoods(saleBillDetail.getGoodsId()));//名字
            String s = Utils.cutDecimalTailZero(Utils.formatQuantityForNormal(quantity)) + saleBillDetail.getCurrUnitName();
            printManager.addField(s); //数量

            String singleprice = getUnitPrice(saleBillDetail);
            printManager.addField(singleprice);

            String total = "";
            if (amount != null) {
                total = Utils.formatMoney(amount);
            }
            if (m_paperWidth == 58) {
                if (total.endsWith(".00")) {
                    total = total.substring(0, total.length() - 3);
                }
                printManager.addField(total);
            } else {
                printManager.addField(total);
            }

            switch (m_paperWidth) {
                case 58:
                    break;
                case 80:
                case 76:
                    printManager.addField(tempRemark);//备注
                    break;
            }
            table2.addRow(reduceSpecialString(printManager.rowToString()));
            appendPrintRow(table2.getTableText());

            String barCode = "";
            if (m_bPrintMultiProds && saleBillDetail.isNeedCombine()) {
                barCode = saleBillDetail.getParentBarCode();
            } else {
                barCode = getBarcode(saleBillDetail.getCurrUnitId(), saleBillDetail.getGoodsId());
            }
            if (StringUtils.isEmpty(barCode)) {
                barCode = "";
            }

            if ((m_bPrintBarcodePic || m_bPrintBarcodeNo) && StringUtils.isNotEmpty(barCode)) {//打印动态条码
                if (m_bPrintBarcodePic) {
                    appendPrintRow(BluetoothPrint.getBarcodeCmdText(barCode));
                    if (m_bPrintBarcodeNo && m_paperWidth != 76) {
                        appendPrintRow(barCode);
                    }
                    if (m_paperWidth != 76) {
                        appendPrintRow(NEW_LINE);
                    }
                } else {
                    if (m_paperWidth != 76) {
                        String tiaoma = getResources().getString(R.string.text_tiaoma);
                        appendPrintRow(tiaoma + barCode);
                        appendPrintRow(NEW_LINE);
                    }
                }
            }

            String prodDateStr = saleBillDetail.getProductionDate();
            if (StringUtils.isNotEmpty(prodDateStr) && !"1970-01-01".equals(prodDateStr)) {
                String shelfLife = getShelfLife(saleBillDetail.getGoodsId());
                String prefix = "                      ";
                prefix = getPrefixForProductionDate(prefix, shelfLife.length()+2);
                appendPrintRow(prefix + prodDateStr);
                if (StringUtils.isNotEmpty(shelfLife)) {
                    appendPrintRow(" " + shelfLife);
                }
                appendPrintRow(NEW_LINE);
            }
        }

        appendDivider();
        appendSize_saleBillDetail(details);
        appendPayFootWide(saleBill);

        if (saleBill.getAccounts() != null && saleBill.getAccounts().size() != 0) {
            for (Account a : saleBill.getAccounts()) {
                appendPrintRow(a.lineStr + NEW_LINE);
            }
        }

        //上次预收款余额
        appendPrePayDebtLeft();

        if (orderGoods != null) {
            appendDivider();
            appendLeftQTotal_OrderGoods(m_paperWidth);
        }

        appendDivider();

        appendSaleMan(saleBill.getWorkOperName(), saleBill.getWorkOperPhone(), saleBill.getApproveFlag());

        appendDeliveryMan(saleBill);

        //备注
        appendRemark_saleBill(saleBill);

        appendFoot();

        printRows();

        printYinZhang(false, bottomPicPath);

        printNullLine();
    }

}
