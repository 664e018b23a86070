/*
 * Builds the text rows for printing one stock check bill. The rows come in a fixed order: a title
 * from PrintDataBuildUtils, a header block with warehouse, approval state, bill number, operators
 * and times, a divider, one numbered block per detail line, another divider, and a summary row of
 * counted versus uncounted lines. getPrintData calls the private builders in that order and
 * collects their rows into one list field that is cleared and refilled on each call. Quantities
 * are formatted by Utils.parseQuantityWithUnit, and the current stock figure is masked with stars
 * unless the flag given at construction allows it.
 */
package com.calnoren.saas.mvp.inventory.model;

import android.content.Context;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AbsPrintManager;
import com.calnoren.saas.commons.PrintDataBuildUtils;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InventoryPrintManager extends AbsPrintManager {

    private StockCheckBill mStockCheckBill;
    /**
     * Reused output buffer: getPrintData clears it first and returns this same list instance, so a
     * list returned earlier has its contents replaced by the next call.
     */
    private List<String> m_lstPrintRows = new CopyOnWriteArrayList<>();
    /**
     * When false, the current stock row prints the stars string instead of the original quantity;
     * the counted quantity is printed either way.
     */
    private boolean mIsShowStockNum = false;
    /**
     * Width of the last table column in buildContentItem, which holds the surplus, loss or equal
     * word.
     */
    private static final int WIDTH_CONTENTITEM_END = 4;

    public InventoryPrintManager(BaseActivity activity, StockCheckBill stockCheckBill, boolean isShowStockNum) {
        super(activity);
        mStockCheckBill = stockCheckBill;
        mIsShowStockNum = isShowStockNum;
    }

    @Override
    public List<String> getPrintData() {
        // A bill with no detail lines yields null rather than an empty list, so callers must
        // handle null.
        if (mStockCheckBill == null || mStockCheckBill.getDetails() == null || mStockCheckBill.getDetails().isEmpty()) {
            return null;
        }

        Context context = MainApplication.getContext();
        // Clearing is required because the list is a field; without it a second print would repeat
        // the first bill's rows.
        m_lstPrintRows.clear();
        PrintDataBuildUtils.appendTitle(context.getString(R.string.inventory), m_lstPrintRows, this);
        m_lstPrintRows.addAll(getTitle(context, mStockCheckBill));
        m_lstPrintRows.add(PrintSettingManager.getInstance().getLine());
        m_lstPrintRows.addAll(buildContent(context, mStockCheckBill.getDetails()));

        m_lstPrintRows.add(PrintSettingManager.getInstance().getLine());
        m_lstPrintRows.add(buildEnd(context, mStockCheckBill.getDetails()));
        return m_lstPrintRows;
    }

    private List<String> getTitle(Context context, StockCheckBill stockCheckBill) {
        if (stockCheckBill == null) {
            return null;
        }

        List<String> lstTitle = new ArrayList<>();
        // A null or zero approve flag counts as not approved; any other byte value prints as
        // approved.
        String state = context.getString((stockCheckBill.getApproveFlag() == null || stockCheckBill.getApproveFlag() == (byte)0) ? R.string.not_approve : R.string.approved);
        // Each header field gets its own NEW_LINE row, and a missing warehouse, bill number or
        // operator name prints as an empty value instead of null.
        PrintDataBuildUtils.appendPrintRow(context.getString(R.string.text_wares, StringUtils.isNotEmpty(stockCheckBill.getWarehouseName()) ? stockCheckBill.getWarehouseName() : ""), lstTitle);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstTitle);
        PrintDataBuildUtils.appendPrintRow(context.getString(R.string.inventory_state, state), lstTitle);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstTitle);
        PrintDataBuildUtils.appendPrintRow(context.getString(R.string.bill_num_str_print, StringUtils.isNotEmpty(stockCheckBill.getBillNo()) ? stockCheckBill.getBillNo() : ""), lstTitle);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstTitle);
        PrintDataBuildUtils.appendPrintRow(context.getString(R.string.inventory_people, StringUtils.isNotEmpty(stockCheckBill.getWorkOperName()) ? stockCheckBill.getWorkOperName() : ""), lstTitle);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstTitle);
        PrintDataBuildUtils.appendPrintRow(context.getString(R.string.approve_people, StringUtils.isNotEmpty(stockCheckBill.getApproveOperName()) ? stockCheckBill.getApproveOperName() : ""), lstTitle);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstTitle);
        PrintDataBuildUtils.appendPrintRow(context.getString(R.string.work_time, stockCheckBill.getOperTime()), lstTitle);
        // The print time and count string is looked up by bill number; when it is empty only the
        // closing NEW_LINE is added, so the header ends with a line break either way.
        String printTime = PrintSettingManager.getInstance().getPrintDatetTimeAndCount(mStockCheckBill.getBillNo());
        if (!StringUtils.isEmpty(printTime)) {
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstTitle);
            PrintDataBuildUtils.appendPrintRow(printTime, lstTitle);
        } else {
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstTitle);
        }

        return lstTitle;
    }

    private List<String> buildContent(Context context, List<StockCheckBillDetail> stockCheckBillDetailList) {
        if (stockCheckBillDetailList == null || stockCheckBillDetailList.isEmpty()) {
            return new ArrayList<>();
        }
        // Numbering starts at 1 and only advances after a block is actually added, so skipped null
        // entries leave no gaps: for details [A, null, B] the items are numbered 1 and 2.
        int position = 1;
        List<String> lstPrintRows = new ArrayList<>();
        for (StockCheckBillDetail stockCheckBillDetail : stockCheckBillDetailList) {
            if (stockCheckBillDetail == null) {
                continue;
            }
            List<String> lstItem = buildContentItem(context, position, stockCheckBillDetail);
            if (lstItem == null || lstItem.isEmpty()) {
                continue;
            }
            lstPrintRows.addAll(lstItem);
            position ++;
        }
        return lstPrintRows;
    }

    /**
     * Builds one detail's block: a numbered name row, then production date, current stock and
     * counted stock rows, laid out as a three-column table when the detail has a difference
     * quantity and as plain rows otherwise.
     */
    private List<String> buildContentItem(Context context, int position, StockCheckBillDetail stockCheckBillDetail) {
        if (stockCheckBillDetail == null) {
            return new ArrayList<>();
        }

        List<String> lstPrintRows = new ArrayList<>();
        PrintDataBuildUtils.appendPrintRow(context.getResources().getString(R.string.item_show, String.valueOf(position), stockCheckBillDetail.getGoodsName()), lstPrintRows);
        PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstPrintRows);

        int width = PrintSettingManager.getInstance().getPrintWidth();

        if (stockCheckBillDetail.getDiffQuantity() != null) {
            String str = "";
            // The state word follows the difference: zero as judged by Utils.isZero gives the
            // equal text, positive gives surplus, negative gives losses.
            if (Utils.isZero(stockCheckBillDetail.getDiffQuantity())) {
                str = context.getString(R.string.inventory_equals);
            } else {
                if (stockCheckBillDetail.getDiffQuantity() > 0) {
                    str = context.getString(R.string.inventory_surplus);
                } else if (stockCheckBillDetail.getDiffQuantity() < 0) {
                    str = context.getString(R.string.inventory_losses);
                }
            }

            // Cells are split on ";": the text column takes the print width minus the state column
            // and a one-wide gap, so a print width of 32 gives widths 27, 1 and 4.
            Table2 table2 = new Table2(null, ";", new int[]{width - WIDTH_CONTENTITEM_END - 1, 1, WIDTH_CONTENTITEM_END});
            String product_date = initProductDate(context, stockCheckBillDetail);

            table2.setColumnAlignRight(true);
            if (!StringUtils.isEmpty(product_date)) {
                table2.addRow(product_date + ";;;");
            }

            table2.addRow(initCurQunity(context, stockCheckBillDetail) + ";;;");
            // Only the counted-stock row fills the state column, so the surplus, loss or equal
            // word sits beside the counted quantity; the other rows leave their extra cells empty.
            table2.addRow(initInventoryQunity(context, stockCheckBillDetail) + ";;" + str + ";");
            PrintDataBuildUtils.appendPrintRow(table2.getTableText(), lstPrintRows);
        } else {
            // Without a difference quantity no state word is printed; each row is followed by
            // NEW_LINE, and the production date row is left out when initProductDate returns
            // empty.
            String product_date = initProductDate(context, stockCheckBillDetail);
            if (!StringUtils.isEmpty(product_date)) {
                PrintDataBuildUtils.appendPrintRow(product_date, lstPrintRows);
                PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstPrintRows);
            }
            PrintDataBuildUtils.appendPrintRow(initCurQunity(context, stockCheckBillDetail), lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(initInventoryQunity(context, stockCheckBillDetail), lstPrintRows);
            PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, lstPrintRows);
        }
        return lstPrintRows;
    }

    /**
     * Total is the list size, counted is the number of non-null details with a real quantity, and
     * uncounted is total minus counted. For 10 details of which 7 have a real quantity the
     * arguments are 10, 7 and 3; a null entry is in the total and so lands in the uncounted
     * figure.
     */
    private String buildEnd(Context context, List<StockCheckBillDetail> stockCheckBillDetailList) {
        if (stockCheckBillDetailList == null || stockCheckBillDetailList.isEmpty()) {
            return "";
        }

        int countForInventory = 0;

        for (StockCheckBillDetail stockCheckBillDetail : stockCheckBillDetailList) {
            if (stockCheckBillDetail != null && stockCheckBillDetail.getRealQuantity() != null) {
                countForInventory = countForInventory + 1;
            }
        }
        return context.getResources().getString(R.string.inventory_data_for_print, String.valueOf(stockCheckBillDetailList.size()), String.valueOf(countForInventory), String.valueOf(stockCheckBillDetailList.size() - countForInventory));
    }

    /**
     * Returns a production date row only when the date state parses to 1, the date string is
     * non-empty and SaleBillService reports strict dates on; otherwise it returns empty, which the
     * callers treat as skipping the row.
     */
    private String initProductDate(Context context, StockCheckBillDetail stockCheckBillDetail) {
        if (stockCheckBillDetail == null) {
            return "";
        }

        if (StringUtils.isEmpty(stockCheckBillDetail.getProductionDateState()) || StringUtils.isEmpty(stockCheckBillDetail.getProductionDate())
                || Utils.parseInt(stockCheckBillDetail.getProductionDateState()) != 1 || !SaleBillService.isOpenAllBillStrictDate()) {
            return "";
        }

        // The fixed date 1970-01-01 marks an entry without a real date and prints the
        // lable_productdate_item text in place of the date; InventoryWatcher stores this date when
        // the input equals that text.
        if ("1970-01-01".equals(stockCheckBillDetail.getProductionDate())) {
            return (context.getResources().getString(R.string.lable_productdate_name)
                    + context.getResources().getString(R.string.lable_productdate_item));
        } else {
            return (context.getResources().getString(R.string.lable_productdate_name) +
                    stockCheckBillDetail.getProductionDate());
        }
    }

    /**
     * Fills the current stock template with the original quantity split into package, middle and
     * base units, with an empty value when that quantity is null, or with the stars string when
     * stock display is off.
     */
    private String initCurQunity(Context context, StockCheckBillDetail stockCheckBillDetail) {
        if (stockCheckBillDetail == null) {
            return "";
        }

        if (mIsShowStockNum) {
            Double origQuantity = stockCheckBillDetail.getOrigQuantity();
            if (origQuantity == null) {
                return context.getResources().getString(R.string.cur_stock_num, "");
            }
            String strQuantity = Utils.parseQuantityWithUnit(origQuantity, stockCheckBillDetail.getPkgUnitFactor(), stockCheckBillDetail.getMidUnitFactor(), stockCheckBillDetail.getBaseUnitName(), stockCheckBillDetail.getPkgUnitName(), stockCheckBillDetail.getMidUnitName());
            return context.getResources().getString(R.string.cur_stock_num, strQuantity);
        } else {
            return context.getResources().getString(R.string.cur_stock_num, context.getResources().getString(R.string.stars));
        }
    }

    /**
     * Same template fill for the counted quantity, which is never masked; a null real quantity
     * prints an empty value, the same null test buildEnd uses to treat a line as uncounted.
     */
    private String initInventoryQunity(Context context, StockCheckBillDetail stockCheckBillDetail) {
        if (stockCheckBillDetail == null) {
            return "";
        }

        if (stockCheckBillDetail.getRealQuantity() == null) {
            return context.getResources().getString(R.string.after_inventory_stock, "");
        }

        String strQuantity = Utils.parseQuantityWithUnit(stockCheckBillDetail.getRealQuantity(), stockCheckBillDetail.getPkgUnitFactor(), stockCheckBillDetail.getMidUnitFactor(), stockCheckBillDetail.getBaseUnitName(), stockCheckBillDetail.getPkgUnitName(), stockCheckBillDetail.getMidUnitName());
        return context.getResources().getString(R.string.after_inventory_stock, strQuantity);
    }
}
