/*
 * Builds the header row and column widths for a printed bill table from the paper width (80, 58 or
 * any other value) and the bill type. The quantity column label is prefixed with a state word
 * chosen from the bill type and the source state. The title is a ";"-separated string with " "
 * spacer columns between labels, and each field pairs with one entry of the width arrays.
 */
package com.calnoren.saas.ui.print;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Table2;

public class PrintTableHelper {

    public PrintTableHelper() {
    }

    public static TableInfo buildBillTableTitle(int paper, int billType, Integer sourceState) {

        TableInfo tableInfo = new TableInfo();
        String titileState = "签收";
        // For orders, source state 5 gives 签收 and 3 gives 出库, otherwise 订单; for example, state 3
        // yields the label 出库数量.
        if (billType == Constants.BillType.ORDER.getValue()) {
            titileState = "订单";
            if (sourceState!=null){
                if (sourceState==5){
                    titileState = "签收";
                }
                if (sourceState==3){

                    titileState = "出库";
                }

            }

        } else if (billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.RETURN_ORDER.getValue()) {
            titileState = "订单";
            // For rejected and return orders, source state 6 gives 入库 and 4 gives 签收, otherwise
            // 订单.
            if (sourceState!=null){
                if (sourceState==6){
                    titileState ="入库";
                }
                if (sourceState==4){
                    titileState ="签收";
                }

            }


        } else {
            titileState = "订单";
        }
        String title;
        int[] commonContentRow;
        int[] commonTitleRow;
        int[] goodsRow58 = null;
        if (paper == 80) {
            title = "商品; ;箱容; ;"+titileState + "数量; ;单价; ;金额; ;备注";
            // Eleven widths match the eleven fields of the title (six labels plus five spacers),
            // and the title row reuses the same array.
            commonContentRow = new int[]{5, 1, 8, 1, 8, 1, 8, 1, 8,  1, 6};
            commonTitleRow = commonContentRow;
        } else if (paper == 58) {
            // There is no remarks column here, so the title and content arrays hold nine widths.
            title = "商品; ;箱容; ;"+titileState + "数量; ;单价; ;金额;";
            commonContentRow = new int[]{4, 1, 5, 1, 6, 1, 7, 1, 6};
            commonTitleRow = new int[]{4, 1, 4, 1, 8, 1, 6, 1, 6};
            // Only the 58 layout sets this three-column goods row; for other widths it stays null.
            goodsRow58 = new int[]{25,1,6};

        } else {
            title = "商品; ;箱容; ;" +titileState + "数量; ;单价; ;金额; ;备注";
            commonContentRow = new int[]{5, 1, 7, 1, 6, 1, 5, 1, 8, 1,6};
            commonTitleRow = new int[]{5, 1, 5, 1, 8, 1, 5, 1, 8, 1,6};
        }
        tableInfo.titleTable = new Table2(title, ";", commonTitleRow);
        tableInfo.commonContentRow = commonContentRow;
        tableInfo.goodsRow58 = goodsRow58;
        return tableInfo;
    }

    /**
     * The fields are filled by buildBillTableTitle, except numTip, which is never set there.
     */
    public static class TableInfo {

        public Table2 titleTable;
        public String numTip;
        public int[] commonContentRow;
        public int[] goodsRow58;

    }


}
