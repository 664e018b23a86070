package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.pojo.StockRow;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stock query (J58): the first page of the stock list, grouped by goods category, with its totals.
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
    }
}
