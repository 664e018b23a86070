/*
 * Static slots that screens use to hand goods lists, goods maps, print rows, goods for submission,
 * search arguments and inventory bill details to one another; nothing here sets or clears them, so
 * each stays null until some caller assigns it.
 */
package com.calnoren.saas.mvp;

import android.os.Bundle;

import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.pojo.StockRow;
import com.calnoren.saas.pojo.server.Goods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataValue {

    public static List<Goods> GOODS_LIST;

    public static String jsonString;

    public static Map<String, Goods> GOODS_MAP;

    public static List<StockRow> stockGridListForPrint; // 用于传递打印信息

    public static List<Goods> submitGoods; // 要提交的商品信息

    public static List UNAPPROVE_BILLDETAILS;

    public static Bundle mSearchGoodArguments;

    public static ArrayList<InventoryBillDetail> inventoryBillList;
}
