package com.calnoren.saas.mvp.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.mvp.inventory.model.InventoryBillDetail;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.print.PairedPrinter;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.SelectGoodsActivity;
import com.calnoren.server.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * A stock check: started from StartInventoryBillActivity in a synced warehouse and handed
 * over: the counted lines against the book stock, and keeping the bill on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StockCheckTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        AppCache.getInstance().setCompanyConfig(new CompanyConfig());
        if (server != null) {
            server.stop();
        }
    }

    private static InventoryBillDetail line(long id, String name, Double counted) {
        InventoryBillDetail detail = new InventoryBillDetail();
        detail.setGoodID(id);
        detail.setGoodName(name);
        detail.setBaseUnitName("瓶");
        detail.setQuantity(10d);
        detail.setNewBaseQuantity(counted);
        return detail;
    }

    /** A check started in the synced warehouse, with the counted lines the goods picker hands back. */
    private InventoryBillActivity open() throws Exception {
        server = StubSession.start(tmp.newFolder(), "saveStockCheck", "{}",
                "startStockCheck", "{\"stockCheck\":{\"id\":88,\"warehouseId\":3}}");
        Warehouse warehouse = new Warehouse();
        warehouse.setId(3L);
        warehouse.setName("主仓");
        warehouse.setType(1);
        warehouse.setState(0);
        DaoSessionUtil.getDaoSession().getWarehouseDao().insertOrReplace(warehouse);
        StartInventoryBillActivity start = Robolectric.buildActivity(StartInventoryBillActivity.class).setup().get();
        start.findViewById(R.id.inventory_item).performClick();
        ListView warehouses = ShadowDialog.getLatestDialog().findViewById(R.id.stroelistView);
        assertEquals(1, warehouses.getAdapter().getCount() - warehouses.getHeaderViewsCount());
        warehouses.performItemClick(null, 1, 0);
        ClickSupport.tap(start.findViewById(R.id.start_inventory));
        assertEquals("3", StubSession.params(server, "startStockCheck", 1).get("warehouseId").getAsString());

        ShadowActivity.IntentForResult pick = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(SelectGoodsActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<InventoryBillDetail> lines = new ArrayList<>();
        lines.add(line(1, "可乐", 10d));
        lines.add(line(2, "雪碧", 8d));
        lines.add(line(3, "芬达", 12d));
        lines.add(line(4, "矿泉水", null));
        shadowOf(start).receiveResult(pick.intent, 1004, new Intent().putExtra("KEY_DETAIL_LIST", lines));
        return Robolectric.buildActivity(InventoryBillActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** The status of a line as the list draws it. */
    private static TextView status(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (TextView) holder.itemView.findViewById(R.id.inventory_status_txt);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void keptStockCheckGoesToTheServerWithItsCountedLines() throws Exception {
        InventoryBillActivity activity = open();
        assertEquals("主仓", ((TextView) activity.findViewById(R.id.inventory_warehouse)).getText().toString());
        assertEquals("共4种商品，已盘3种，未盘1种", ((TextView) activity.findViewById(R.id.sum_num)).getText().toString());

        ClickSupport.tap(activity.findViewById(R.id.keepBtn));
        Dialog sure = ShadowDialog.getLatestDialog();
        findText(sure.getWindow().getDecorView(), activity.getString(R.string.text_sure)).performClick();

        StubSession.waitFor(() -> server.lastRequest("saveStockCheck") != null);
        String body = server.lastRequest("saveStockCheck").body;
        assertTrue(body, body.contains("可乐") && body.contains("矿泉水"));
    }

    @Test
    public void stockCheckIsSavedAndPrintedFromItsPrintButton() throws Exception {
        PairedPrinter printer = PairedPrinter.choosePrinter();
        InventoryBillActivity activity = open();
        ClickSupport.tap(activity.findViewById(R.id.navbar_right_more));

        StubSession.waitFor(() -> server.lastRequest("saveStockCheck") != null);
        assertTrue(PairedPrinter.await(() -> printer.text("gbk").contains("芬达")));
        String text = printer.text("gbk");
        assertTrue(text, text.contains("可乐") && text.contains("盘点后库存:8瓶") && text.contains("共4种商品，已盘3种，未盘1种"));
    }

    @Test
    public void finishingTheCheckAsksAboutTheLineNotCounted() throws Exception {
        InventoryBillActivity activity = open();
        ClickSupport.tap(activity.findViewById(R.id.submit_btn));
        Dialog sure = ShadowDialog.getLatestDialog();
        findText(sure.getWindow().getDecorView(), activity.getString(R.string.text_sure)).performClick();

        Dialog notCounted = ShadowDialog.getLatestDialog();
        assertTrue(notCounted != sure && notCounted.isShowing());
        assertTrue(findText(notCounted.getWindow().getDecorView(), activity.getString(R.string.msg_not_inventory_count, 1)) != null);
    }

    @Test
    public void eachCountedLineShowsWhetherTheStockBalancesIsShortOrIsOver() throws Exception {
        InventoryBillActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_inventory_goods);

        assertEquals(activity.getString(R.string.inventory_equals), status(list, 0).getText().toString());
        assertEquals(activity.getString(R.string.inventory_losses), status(list, 1).getText().toString());
        assertEquals(activity.getString(R.string.inventory_surplus), status(list, 2).getText().toString());
        assertEquals(View.GONE, status(list, 3).getVisibility());
        // the short and over tags read on their own fill
        for (int line = 1; line <= 2; line++) {
            TextView tag = status(list, line);
            assertNotEquals(((GradientDrawable) tag.getBackground()).getColor().getDefaultColor(), tag.getCurrentTextColor());
        }
    }

    @Test
    public void editingADatedLineKeysEachOtherLineByItsOwnDateState() throws Exception {
        InventoryBillActivity activity = open();
        CompanyConfig config = new CompanyConfig();
        config.setProductionDateConfig(SaleBillService.PRODUCE_DATE_FORCE);
        AppCache.getInstance().setCompanyConfig(config);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_inventory_goods);
        InventoryBillAdapter adapter = (InventoryBillAdapter) list.getAdapter();
        // 可乐 is kept by date, 雪碧 is not and has no date
        adapter.getItemByPostion(0).setProductDateState(1);
        adapter.getItemByPostion(0).setProductionDate("2024-01-01");
        adapter.getItemByPostion(1).setProductionDate("1970-01-01");

        status(list, 0).getRootView().findViewById(R.id.layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> keys = (ArrayList<String>) edit.getSerializableExtra("KEY_ADDED_DETAIL_LIST");
        assertTrue(keys.toString(), keys.contains("2null"));
    }
}
