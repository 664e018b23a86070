package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.StockReportDao;
import com.calnoren.saas.pojo.server.StockReport;
import com.calnoren.saas.pojo.StockRow;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Store stock report and stock query: a customer's stock report sent to the server, and the
 * first page of the stock list, grouped by goods category, with its totals, and its search button, which reads 搜索.
 */
@RunWith(RobolectricTestRunner.class)
public class StockQueryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void storeStockReportDraftIsSentWithItsLinesAndThenSubmitted() throws Exception {
        // the whole answer: the screen shows the server's message
        server = StubSession.start(tmp.newFolder(), "addStockReport", "{\"result\":true,\"info\":\"上报成功\",\"errCode\":\"\","
                + "\"retData\":{\"id\":501,\"currTime\":\"2024-03-01 10:00:00\"}}");
        // the draft as the screen left it: no customer and no lines yet
        StockReportDao reports = DaoSessionUtil.getDaoSession().getStockReportDao();
        StockReport draft = new StockReport();
        draft.setBillNo("KC0301");
        draft.setBillState(Constants.BillState.DRAFT.getValue());
        long id = reports.insert(draft);

        // the customer picked through the blank chooser (it shows 请选择客户)
        StockReportActivity activity = Robolectric.buildActivity(StockReportActivity.class).setup().get();
        ClickSupport.tap(activity.findViewById(R.id.ll_sel_coustomer));
        Intent customer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectCustomerActivity.class.getName(), customer.getComponent().getClassName());
        shadowOf(activity).receiveResult(customer, 0, new Intent().putExtra("id", "21").putExtra("name", "好又多"));
        // a line: the goods searched for and picked, 6 bought and 4 of 2024-02-20 on the shelf entered in the add dialog
        ClickSupport.type(activity.findViewById(R.id.et_goods_search), "可乐");
        ClickSupport.tap(activity.findViewById(R.id.b_add_goods));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectGoodsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("可乐", pick.getStringExtra("searchText"));
        shadowOf(activity).receiveResult(pick, 0, new Intent().putExtra("json",
                "[{\"id\":1,\"name\":\"可乐\",\"pkgUnitName\":\"箱\",\"baseUnitName\":\"瓶\",\"unitFactor\":12}]"));
        Dialog add = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bought = add.findViewById(R.id.ll_purchase_detail);
        ViewGroup shelf = add.findViewById(R.id.ll_stock_detail);
        // each block under its caption, 箱 and 瓶 beside their counts, no row for the unit the goods lack
        int[] captions = {R.string.label_stockreport_purchase, R.string.label_stockreport_stock};
        for (int i = 0; i < 2; i++) {
            ViewGroup block = i == 0 ? bought : shelf;
            ViewGroup content = (ViewGroup) block.getParent();
            assertEquals(activity.getString(captions[i]), ((TextView) content.getChildAt(content.indexOfChild(block) - 1)).getText().toString());
            assertEquals(View.GONE, block.findViewById(R.id.ll_midunit).getVisibility());
            TextView box = block.findViewById(R.id.tv_pkgunit);
            TextView bottle = block.findViewById(R.id.tv_baseunit);
            assertEquals("箱", box.getText().toString());
            assertEquals("瓶", bottle.getText().toString());
            assertTrue(box.getWidth() > 0 && box.getParent() == block.findViewById(R.id.et_pkgnum).getParent());
            assertTrue(bottle.getWidth() > 0 && bottle.getParent() == block.findViewById(R.id.et_basenum).getParent());
        }
        ClickSupport.type(bought.findViewById(R.id.et_basenum), "6");
        ClickSupport.type(shelf.findViewById(R.id.et_basenum), "4");
        TextView date = shelf.findViewById(R.id.tv_stock_report_date);
        ClickSupport.tap(date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 1, 20);
        ClickSupport.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2024-02-20", date.getText().toString());
        ClickSupport.tap(add.findViewById(R.id.bt_submit));
        activity.findViewById(R.id.navbar_right_btn).performClick();

        StubSession.waitFor(() -> server.lastRequest("addStockReport") != null && activity.isFinishing());
        String body = server.lastRequest("addStockReport").body;
        assertTrue(body, body.contains("可乐") && body.contains("\"consumerId\":21") && body.contains("\"baseQuantity\":4.0")
                && body.contains("2024-02-20"));
        assertEquals(Constants.BillState.SUBMIT.getValue(), reports.load(id).getBillState());
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockListShowsTheFirstPageByCategoryWithItsTotalQuantity() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getUserDepartmentWarehouseList", "{\"warehouseList\":[{\"id\":3,\"name\":\"主仓\",\"type\":0}]}",
                "getInfoStockList", "{\"totalCostAmount\":1234.5,\"totalQuantityName\":\"30箱\",\"rows\":[{\"typeId\":\"5\","
                        + "\"typeName\":\"饮料\",\"typeQuantityName\":\"30箱\",\"stockGrids\":["
                        + "{\"name\":\"可乐\",\"quantity\":20,\"quantityName\":\"20箱\"},"
                        + "{\"name\":\"雪碧\",\"quantity\":10,\"quantityName\":\"10箱\"}]}]}");
        StockListActivity activity = Robolectric.buildActivity(StockListActivity.class).setup().get();

        // page 1 of 15 rows, goods in stock only, usable goods only
        JsonObject params = StubSession.params(server, "getInfoStockList", 1);
        assertEquals("1", params.get("page").getAsString());
        assertEquals("15", params.get("rows").getAsString());
        assertEquals("NonZero", params.get("stockType").getAsString());
        assertEquals("0", params.get("goodState").getAsString());
        ListView list = (ListView) activity.findViewById(R.id.listView);
        StubSession.waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        StockRow drinks = (StockRow) list.getAdapter().getItem(0);
        assertEquals("饮料", drinks.getTypeName());
        assertEquals(2, drinks.getStockGrids().size());
        assertEquals("30箱", ((TextView) activity.findViewById(R.id.tv_total_count)).getText().toString());

        // the warehouse chooser (it shows 请选择仓库) lists 主仓; picking it asks for its stock
        ClickSupport.tap(activity.findViewById(R.id.ll_selectwarehouse));
        ListView stores = ShadowDialog.getLatestDialog().findViewById(R.id.stroelistView);
        // row 0 is the list's header
        ClickSupport.tap(stores.getChildAt(1));
        assertEquals("3", StubSession.params(server, "getInfoStockList", 2).get("warehouseId").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void searchButtonReadsItsWordAndTouchingTheWordSearchesWhatIsTyped() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getUserDepartmentWarehouseList", "{\"warehouseList\":[{\"id\":3,\"name\":\"主仓\",\"type\":0}]}",
                "getInfoStockList", "{\"rows\":[]}");
        StockListActivity activity = Robolectric.buildActivity(StockListActivity.class).setup().get();
        StubSession.params(server, "getInfoStockList", 1);
        shadowOf(Looper.getMainLooper()).idle();

        // the search button (a pink dot) reads 搜索, on the dot, in sight
        ArrayList<View> words = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(words, "搜索", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        TextView word = (TextView) words.get(0);
        assertEquals("搜索", word.getText().toString());
        ClickSupport.assertInSight(word);
        Rect dot = new Rect();
        Rect on = new Rect();
        activity.findViewById(R.id.iv_searchButton).getGlobalVisibleRect(dot);
        word.getGlobalVisibleRect(on);
        assertTrue(on + " not on " + dot, dot.contains(on));

        // touching the word opens the query box; what is typed there is searched for
        ClickSupport.tap(word);
        AlertDialog query = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(query.isShowing());
        ClickSupport.type(query.findViewById(R.id.et_num), "可乐");
        ClickSupport.tap(query.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("可乐", StubSession.params(server, "getInfoStockList", 2).get("queryText").getAsString());
        assertEquals("可乐", ((TextView) activity.findViewById(R.id.tv_goodsquery)).getText().toString());
    }
}
