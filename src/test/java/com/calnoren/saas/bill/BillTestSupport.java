package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.ui.AddGoodsNewActivity;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.ui.SelectGoodsActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.service.DataLayerReset;
import com.calnoren.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the bill tests: a logged-in user, a fresh data layer and the server stand-in
 * answering the given actions (see {@link StubSession}).
 */
final class BillTestSupport {

    private BillTestSupport() {
    }

    /** Goods 商品{id}: boxes (箱) of 12 bottles (瓶). */
    static Goods goods(long id) {
        Goods goods = new Goods();
        goods.setId(id);
        goods.setName("商品" + id);
        goods.setCid(1L);
        goods.setDiscount(false);
        goods.setState((byte) 0);
        goods.setPkgUnitId("P" + id);
        goods.setPkgUnitName("箱");
        goods.setBaseUnitId("B" + id);
        goods.setBaseUnitName("瓶");
        goods.setUnitFactor(12d);
        return goods;
    }

    /** The company's cash account (id 21) that payments are booked to. */
    static void insertCashAccount() {
        Account cash = new Account();
        cash.setId(21L);
        cash.setCid(1L);
        cash.setName("现金");
        cash.setType("c");
        cash.setState(0);
        DaoSessionUtil.getDaoSession().getAccountDao().insertOrReplace(cash);
    }

    static StubServer startServer(File dataDir, Map<String, String> answers) throws Exception {
        List<String> files = new ArrayList<>();
        for (Map.Entry<String, String> e : answers.entrySet()) {
            files.add(e.getKey());
            files.add(e.getValue());
        }
        StubServer server = StubSession.serve(dataDir, files.toArray(new String[0]));
        User user = DataLayerReset.reset(7L);
        user.setSafeToken("tok");
        return server;
    }

    /** The goods catalog (GETGOODSTYPELIST): one node for all goods. */
    static final String CATALOG = "[{\"id\":\"1\",\"text\":\"全部\",\"extra\":{\"typeChain\":\"1\"},\"children\":[]}]";

    /** The common goods the picker lists first (LIST_TOPN_GOODS_LIST), goods ids 1..3 of type chain "1". */
    static final String TOP_GOODS = "[{\"id\":1,\"name\":\"商品1\",\"typeChain\":\"1\",\"pkgWholesale\":30,\"pkgUnitName\":\"箱\"},"
            + "{\"id\":2,\"name\":\"商品2\",\"typeChain\":\"1\",\"pkgWholesale\":12.5,\"pkgUnitName\":\"箱\"},"
            + "{\"id\":3,\"name\":\"商品3\",\"typeChain\":\"1\",\"pkgWholesale\":10.5,\"pkgUnitName\":\"箱\"}]";

    /**
     * Adds lines as a user does: the bill's add-goods button opens the goods picker, each of the
     * given rows of its common goods is ticked, "next" opens AddGoodsNewActivity, a box count is
     * typed for each line there (each fits on the screen, its count labelled) and it is submitted; the
     * results go back the way they came.
     */
    static void addLinesThroughPicker(ActivityController<? extends Activity> billController, String... boxes) throws Exception {
        Activity bill = billController.get();
        ClickSupport.forgetLastClick();
        bill.findViewById(R.id.b_add_goods).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toPicker = shadowOf(bill).getNextStartedActivityForResult().intent;
        SelectGoodsActivity picker = Robolectric.buildActivity(SelectGoodsActivity.class, toPicker).setup().get();
        StubSession.waitFor(() -> ((ListView) picker.findViewById(R.id.lv_goods)).getCount() > boxes.length);
        ListView goods = picker.findViewById(R.id.lv_goods);
        // 下一步 with nothing ticked asks for goods
        ClickSupport.tap(picker.findViewById(R.id.b_submit));
        assertEquals(picker.getString(R.string.msg_select_goods),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString());

        for (int i = 0; i < boxes.length; i++) {
            goods.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            ClickSupport.tap(goods.getChildAt(i - goods.getFirstVisiblePosition()));
        }
        ClickSupport.forgetLastClick();
        ClickSupport.tap(picker.findViewById(R.id.b_submit));
        Intent toAdd = shadowOf(picker).getNextStartedActivityForResult().intent;
        AddGoodsNewActivity add = Robolectric.buildActivity(AddGoodsNewActivity.class, toAdd).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = add.findViewById(R.id.lv_add_goods);
        for (int i = 0; i < boxes.length; i++) {
            lines.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = lines.getLayoutManager().findViewByPosition(i);
            EditText count = row.findViewById(R.id.et_max_num);
            // the line fits on the screen and its fields are labelled
            assertTrue(row.getHeight() <= lines.getHeight());
            ViewGroup unitRow = (ViewGroup) count.getParent();
            assertEquals(add.getString(R.string.label_quantity), ((TextView) unitRow.getChildAt(unitRow.indexOfChild(count) - 1)).getText().toString());
            ClickSupport.type(count, boxes[i]);
        }
        ClickSupport.forgetLastClick();
        add.findViewById(R.id.b_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(picker).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        // the bill takes the lines (DataValue.submitGoods) when it is back on top
        billController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Row 0 of the bill's list is the header, then one row a picked line (商品1..3, each on screen), then the footer; and the total. */
    static void assertPickedLinesShown(Activity activity, String total) {
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(5, list.getCount());
        for (int row = 1; row <= 3; row++) {
            list.setSelection(row);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = list.getChildAt(row - list.getFirstVisiblePosition());
            assertTrue(shown.getHeight() > 0 && shown.getTop() < list.getHeight());
            assertEquals("商品" + row, ((TextView) shown.findViewById(R.id.name)).getText().toString());
        }
        assertEquals(total, ((TextView) activity.findViewById(R.id.tv_heji)).getText().toString());
    }

    /** Taps the title bar's 更多 and, in the menu it opens, the item of this title. */
    static void chooseFromMore(Activity activity, int title) {
        ClickSupport.tap(activity.findViewById(R.id.navbar_right_more));
        ListView menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (activity.getString(title).equals(((ActionItem) menu.getAdapter().getItem(i)).mTitle)) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    /** The sum of the sub-amounts of the lines a bill request sent, which must be this many. */
    static double sentTotal(JsonObject reqEntry, int lines) {
        JsonArray details = reqEntry.getAsJsonArray("details");
        assertEquals(lines, details.size());
        double total = 0;
        for (int i = 0; i < lines; i++) {
            total += details.get(i).getAsJsonObject().get("subAmount").getAsDouble();
        }
        return total;
    }
}
