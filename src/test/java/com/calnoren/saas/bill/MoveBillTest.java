package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almevio.library.view.widget.PubTitleView;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.mvp.bill.bar.ProductDateChooseDialog;
import com.calnoren.saas.mvp.dialogs.AddGoodsSpecifyProductDateDialog;
import com.calnoren.saas.pojo.CompanyConfig;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsType;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.ui.BranchSelectActivity;
import com.calnoren.saas.ui.MoveBillActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.ui.SelectGoodsActivity;
import com.calnoren.saas.ui.SpecifyProductDateStockActivity;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A warehouse transfer: a draft with one priced line is confirmed on the transfer screen and posted
 * as ADDMOVEBILL; goods are picked by category into it, take a typed count, and the add dialog opens
 * again when 继续添加 is ticked; 日期 lists dated goods' stock by date, and the touched date is the
 * line's (a touch around the list closes it with no date); an empty stock answer does not stop a
 * transfer from a stock-checked warehouse; a transfer into its own warehouse or without lines is
 * refused; goods branches are picked for a transfer from stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MoveBillTest {

    private static final int MOVE = Constants.BillType.MOVE.getValue();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Map<String, String> answers = new HashMap<>();
        // the server does not know the draft yet
        answers.put("GETBILLBYUUID", "{\"result\":false,\"retData\":null,\"info\":\"\",\"errCode\":\"\"}");
        answers.put("ADDMOVEBILL", "{\"id\":6001,\"currTime\":\"2024-05-02 09:00:00\"}");
        // the server knows no stock of the transfer's goods
        answers.put("GETGOODSSTOCK", "[]");
        // 商品1 in stock in two dated batches
        answers.put("GETSTOCKQUANTITYBYONE", "{\"stockTotal\":{\"quantity\":30,\"availableQuantity\":30},\"stockList\":["
                + "{\"productionDate\":\"2024-03-01\",\"availableQuantity\":12,\"availableQuantityStr\":\"1箱\"},"
                + "{\"productionDate\":\"2024-04-01\",\"availableQuantity\":18,\"availableQuantityStr\":\"1箱6瓶\"}]}");
        // a transfer opened from the bill summary
        answers.put("GETBILLINFOBYID", "{\"bill\":{\"id\":9001,\"billNo\":\"DB-9\",\"approveFlag\":0,\"billType\":" + MOVE
                + ",\"outWarehouseId\":5,\"inWarehouseId\":6,\"details\":[{\"goodsId\":1,\"goodsName\":\"商品1\","
                + "\"currUnitName\":\"箱\",\"currUnitFactor\":12,\"quantity\":3}]}}");
        answers.put("GETGOODSTYPELIST", "[{\"id\":\"0\",\"text\":\"全部\",\"extra\":{\"typeChain\":\"0\"},\"children\":["
                + "{\"id\":\"1\",\"text\":\"饮料\",\"extra\":{\"typeChain\":\"0,1\"},\"children\":[]},"
                + "{\"id\":\"2\",\"text\":\"零食\",\"extra\":{\"typeChain\":\"0,2\"},\"children\":[]}]}]");
        server = BillTestSupport.startServer(tmp.newFolder("data"), answers);
        session = DaoSessionUtil.getDaoSession();
        session.getWarehouseDao().insertOrReplace(warehouse(5L, "主仓"));
        session.getWarehouseDao().insertOrReplace(warehouse(6L, "车仓"));
    }

    @After
    public void stop() {
        AppCache.getInstance().setCompanyConfig(new CompanyConfig());
        server.stop();
    }

    private static Warehouse warehouse(long id, String name) {
        Warehouse warehouse = new Warehouse();
        warehouse.setId(id);
        warehouse.setName(name);
        warehouse.setState(0);
        // negative stock allowed for transfers, so no stock check runs first
        warehouse.setNegativeStockMerge(Warehouse.NegativeStock.MOVE.getValue());
        return warehouse;
    }

    private long draft(Long outId, Long inId, boolean withLine) {
        MoveBill bill = new MoveBill();
        bill.setBillNo("DB-1");
        bill.setUuid("u-1");
        bill.setCid(1L);
        bill.setBillType(MOVE);
        bill.setState(Constants.BillState.DRAFT.getValue());
        bill.setOutWarehouseId(outId);
        bill.setInWarehouseId(inId);
        long lid = session.getMoveBillDao().insertOrReplace(bill);
        if (withLine) {
            MoveBillDetail detail = new MoveBillDetail();
            detail.setBillId(lid);
            detail.setBillNo("DB-1");
            detail.setGoodsId(1L);
            detail.setGoodsName("商品1");
            detail.setCurrUnitId("P1");
            detail.setCurrUnitName("箱");
            detail.setCurrUnitFactor(12d);
            detail.setQuantity(3d);
            detail.setCurrWholesale(2.345d);
            session.getMoveBillDetailDao().insert(detail);
        }
        session.clear();
        return lid;
    }

    private static void submit(MoveBillActivity activity) throws Exception {
        ClickSupport.forgetLastClick();
        activity.findViewById(R.id.navbar_right_btn).performClick();
    }

    /** Taps a warehouse chooser and the row of the warehouse of that name in its list. */
    private static void pick(MoveBillActivity activity, int chooser, String name) {
        ClickSupport.tap(activity.findViewById(chooser));
        ListView stores = ShadowAlertDialog.getLatestDialog().findViewById(R.id.stroelistView);
        for (int i = 0; i < stores.getChildCount(); i++) {
            TextView row = stores.getChildAt(i).findViewById(R.id.tv_name);
            if (row != null && name.equals(row.getText().toString())) {
                ClickSupport.tap(stores.getChildAt(i));
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** A new transfer with production dates required: 商品1, which keeps them, found by its name opens the add dialog. */
    private MoveBillActivity openDated() throws Exception {
        CompanyConfig config = new CompanyConfig();
        config.setProductionDateConfig(SaleBillService.PRODUCE_DATE_FORCE);
        AppCache.getInstance().setCompanyConfig(config);
        Goods dated = BillTestSupport.goods(1L);
        dated.setProductionDateState(1);
        session.getGoodsDao().insertOrReplace(dated);
        MoveBillActivity activity = open(draft(5L, 6L, false));
        ClickSupport.type(activity.findViewById(R.id.et_goods_search), "商品1");
        ClickSupport.forgetLastClick();
        ClickSupport.tap(activity.findViewById(R.id.b_add_goods));
        StubSession.waitFor(() -> StubSession.count(server, "getStockQuantityByOne") == 2);
        return activity;
    }

    /** Touches the add dialog's 日期: the production-date list it opens. */
    private static View dates(MoveBillActivity activity, AlertDialog add) {
        ClickSupport.tap(add.findViewById(R.id.fl_choose_time));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductDateChooseDialog) return f.getView();
        }
        throw new AssertionError("no date list");
    }

    private MoveBillActivity open(long lid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveBillActivity.class);
        intent.putExtra("billType", MOVE);
        intent.putExtra("lid", lid);
        return Robolectric.buildActivity(MoveBillActivity.class, intent).setup().get();
    }

    @Test
    public void transferWithOneLineIsPosted() throws Exception {
        long lid = draft(null, null, true);
        MoveBillActivity activity = open(lid);
        // both choosers show what to pick (请选择调出仓库 / 请选择调入仓库)
        pick(activity, R.id.ll_selectwareout, "主仓");
        ClickSupport.forgetLastClick();
        pick(activity, R.id.ll_selectwarein, "车仓");
        // the fill modes name the in warehouse and tell themselves apart
        ClickSupport.forgetLastClick();
        BillTestSupport.chooseFromMore(activity, R.string.text_sale_supplement);
        ListView modes = ShadowAlertDialog.getLatestDialog().findViewById(R.id.lv_select);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.msg_move_supplement_type1, "车仓"),
                ((TextView) modes.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        ClickSupport.tap(modes.getChildAt(3));
        // the picked mode is marked
        ImageView mark = modes.getChildAt(3).findViewById(R.id.iv_selected);
        assertTrue(mark.isShown() && mark.getDrawable() != null && mark.getWidth() > 0);
        ShadowAlertDialog.getLatestDialog().dismiss();
        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StubServer.Received request = StubSession.request(server, "addMoveBill");
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        assertEquals("DB-1", sent.get("billNo").getAsString());
        assertEquals(5L, sent.get("outWarehouseId").getAsLong());
        assertEquals(6L, sent.get("inWarehouseId").getAsLong());
        JsonArray details = sent.getAsJsonArray("details");
        assertEquals(1, details.size());
        // 2.345 x 3 = 7.035, rounded half up
        assertEquals(7.04d, details.get(0).getAsJsonObject().get("wholesaleAmount").getAsDouble(), 0.0001);

        session.clear();
        MoveBill saved = session.getMoveBillDao().load(lid);
        assertEquals(Long.valueOf(6001L), saved.getSerid());
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), saved.getState());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pickedGoodsTakeATypedCountIntoTheTransfer() throws Exception {
        // 商品1 in boxes of 12, of the category 零食
        Goods stocked = BillTestSupport.goods(1L);
        GoodsType snacks = new GoodsType();
        snacks.setId(2L);
        snacks.setName("零食");
        snacks.setTypeChain("0,2");
        stocked.setType(snacks);
        session.getGoodsDao().insertOrReplace(stocked);
        MoveBillActivity activity = open(draft(5L, 6L, false));
        ClickSupport.forgetLastClick();
        ClickSupport.tap(activity.findViewById(R.id.b_add_goods));
        Intent toPicker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectGoodsActivity.class.getName(), toPicker.getComponent().getClassName());
        SelectGoodsActivity picker = Robolectric.buildActivity(SelectGoodsActivity.class, toPicker).setup().get();
        // the picker lists the server's categories; a tapped one lists its goods, and the ticked goods go back
        ViewGroup categories = picker.findViewById(R.id.ll_branch);
        StubSession.waitFor(() -> categories.getChildCount() == 2);
        assertEquals("饮料", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_branch)).getText().toString());
        ClickSupport.tap(categories.getChildAt(1));
        ListView goods = picker.findViewById(R.id.lv_goods);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("商品1", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
        ClickSupport.tap(goods.getChildAt(0));
        ClickSupport.forgetLastClick();
        ClickSupport.tap(picker.findViewById(R.id.b_submit));
        shadowOf(activity).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the add dialog opens on the picked goods: a box count typed beside its unit, then submitted
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TextView name = add.findViewById(R.id.tv_goodtitle);
        ClickSupport.assertInSight(name);
        assertEquals("商品1", name.getText().toString());
        // goods kept without a production date: no date bar
        assertFalse(add.findViewById(R.id.bar_choose_good_date).isShown());
        EditText boxes = add.findViewById(R.id.et_pkg_quantity);
        assertEquals("箱", ((TextView) add.findViewById(R.id.tv_pkg_unit)).getText().toString());
        ClickSupport.type(boxes, "4");
        // 继续添加 ticked: after 确定 the dialog opens again on the same goods
        ClickSupport.tap(add.findViewById(R.id.ck_carryOnMove));
        ClickSupport.assertInSight(add.findViewById(R.id.b_submit));
        ClickSupport.tap(add.findViewById(R.id.b_submit));
        assertFalse(add.isShowing());
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(again != add && again.isShowing());
        assertEquals("商品1", ((TextView) again.findViewById(R.id.tv_goodtitle)).getText().toString());
        ClickSupport.tap(again.findViewById(R.id.navbar_back_btn));
        assertFalse(again.isShowing());

        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject line = StubSession.request(server, "addMoveBill").json().getAsJsonObject("reqEntry")
                .getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(4d, line.get("quantity").getAsDouble(), 0.0001);
        assertEquals("箱", line.get("currUnitName").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dateListsTheDatedStockAndATouchFillsTheLinesDate() throws Exception {
        MoveBillActivity activity = openDated();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        RecyclerView rows = dates(activity, add).findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        String[][] shown = {{"2024-03-01", "1箱"}, {"2024-04-01", "1箱6瓶"}};
        assertEquals(shown.length, rows.getChildCount());
        for (int i = 0; i < shown.length; i++) {
            ClickSupport.assertInSight(rows.getChildAt(i).findViewById(R.id.tv_product_date));
            assertEquals(shown[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_product_date)).getText().toString());
            assertEquals(shown[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_product_stock)).getText().toString());
        }
        ClickSupport.tap(rows.getChildAt(1));
        assertEquals("20240401", ((TextView) add.findViewById(R.id.ed_type_3)).getText().toString());

        ClickSupport.type(add.findViewById(R.id.et_pkg_quantity), "1");
        ClickSupport.tap(add.findViewById(R.id.b_submit));
        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject line = StubSession.request(server, "addMoveBill").json().getAsJsonObject("reqEntry")
                .getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("2024-04-01", line.get("productionDate").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTouchAroundTheDateListClosesItAndTakesNoDate() throws Exception {
        MoveBillActivity activity = openDated();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        String before = ((TextView) add.findViewById(R.id.ed_type_3)).getText().toString();
        // the window's middle, above the two dates
        ClickSupport.tap(dates(activity, add).findViewById(R.id.fl_content));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof ProductDateChooseDialog);
        }
        assertTrue(add.isShowing());
        assertEquals(before, ((TextView) add.findViewById(R.id.ed_type_3)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void moreDatesShowsAllTwelveOverTheTenAndItsBackHidesThem() throws Exception {
        // 商品1 in stock in twelve dated batches, 2024-01-01 to 2024-01-12
        StringBuilder batches = new StringBuilder();
        for (int day = 1; day <= 12; day++) {
            batches.append(day > 1 ? "," : "").append(String.format(
                    "{\"productionDate\":\"2024-01-%02d\",\"availableQuantity\":1,\"availableQuantityStr\":\"1瓶\"}", day));
        }
        Files.write(new File(tmp.getRoot(), "data/GETSTOCKQUANTITYBYONE.json").toPath(), ("{\"stockTotal\":{\"quantity\":12,"
                + "\"availableQuantity\":12},\"stockList\":[" + batches + "]}").getBytes(StandardCharsets.UTF_8));
        MoveBillActivity activity = openDated();
        AlertDialog add = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        View list = dates(activity, add);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        RecyclerView all = list.findViewById(R.id.recycler_view_full);
        shadowOf(Looper.getMainLooper()).idle();

        // ten dates and 更多生产日期, the last ones below a finger's drag; the full list and its title bar stay hidden
        List<String> expected = new ArrayList<>();
        for (int day = 1; day <= 12; day++) {
            expected.add(String.format("2024-01-%02d", day));
        }
        List<String> shown = new ArrayList<>(expected.subList(0, 10));
        shown.add("更多生产日期");
        assertFalse(all.isShown());
        assertFalse(list.findViewById(R.id.title_full).isShown());
        assertEquals(shown, datesSeen(rows));

        // 更多生产日期 shows all twelve over the short list
        ClickSupport.tap(row(rows, "更多生产日期").findViewById(R.id.tv_product_date));
        assertTrue(all.isShown());
        assertEquals(expected, datesSeen(all));
        // its 返回 hides them again, the date list stays open
        ClickSupport.tap(((PubTitleView) list.findViewById(R.id.title_full)).getTitleBackImage());
        assertFalse(all.isShown());
        assertTrue(rows.isShown());
        // and a touch on a date still fills the line's date
        ClickSupport.tap(row(rows, "2024-01-10"));
        assertEquals("20240110", ((TextView) add.findViewById(R.id.ed_type_3)).getText().toString());
    }

    /** The dates a user reads in the list from its top, dragging it on with a finger until its end. */
    private static List<String> datesSeen(RecyclerView list) {
        List<String> seen = new ArrayList<>();
        for (int drags = 0; drags < 20; drags++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView date = list.getChildAt(i).findViewById(R.id.tv_product_date);
                if (ClickSupport.inSight(date) && !seen.contains(date.getText().toString())) {
                    seen.add(date.getText().toString());
                }
            }
            if (!list.canScrollVertically(1)) return seen;
            ClickSupport.swipeUp(list);
        }
        throw new AssertionError("the list does not end: " + seen);
    }

    /** The row of the list that shows the given date. */
    private static View row(RecyclerView list, String date) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (date.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_product_date)).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError(date);
    }

    /** A new transfer from the cloud warehouse 主仓 with 指定生产日期 on: 商品1 and 商品2 found by name. */
    private MoveBillActivity openCloudSpecifyDate() throws Exception {
        CompanyConfig config = new CompanyConfig();
        config.setSpecifyDateConfig(1);
        AppCache.getInstance().setCompanyConfig(config);
        Warehouse cloud = warehouse(5L, "主仓");
        cloud.setType(2);
        Warehouse plain = warehouse(6L, "车仓");
        plain.setType(1);
        session.getWarehouseDao().insertOrReplaceInTx(cloud, plain);
        session.getGoodsDao().insertOrReplaceInTx(BillTestSupport.goods(1L), BillTestSupport.goods(2L));
        return open(draft(5L, 6L, false));
    }

    /** Finds the goods by name: its add dialog. */
    private static AlertDialog add(MoveBillActivity activity, String goods) throws Exception {
        ClickSupport.type(activity.findViewById(R.id.et_goods_search), goods);
        ClickSupport.forgetLastClick();
        ClickSupport.tap(activity.findViewById(R.id.b_add_goods));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Touches the add dialog's 指定生产日期 row: the dialog that row opens. */
    private static View specifyDate(MoveBillActivity activity, AlertDialog add) {
        ClickSupport.scrollToAndTap(add.findViewById(R.id.layout_specifydate));
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(AddGoodsSpecifyProductDateDialog.class.getSimpleName());
        assertEquals("指定生产日期", ((TextView) dialog.getView().findViewById(R.id.navbar_title_text)).getText().toString());
        return dialog.getView();
    }

    /** In the 指定生产日期 dialog: 大于等于, the date 2024-03-01 picked, and 确定. */
    private static void chooseOnOrAfterMarchFirst(View dialog) {
        ClickSupport.tap(dialog.findViewById(R.id.tv_dayudengyu));
        ClickSupport.tap(dialog.findViewById(R.id.layout_select_date_1));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 1);
        ClickSupport.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ClickSupport.tap(dialog.findViewById(R.id.tv_confirm));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void specifiedProductDateIsPostedWithTheLine() throws Exception {
        MoveBillActivity activity = openCloudSpecifyDate();
        // 大于等于 and a picked date
        AlertDialog add = add(activity, "商品1");
        View dialog = specifyDate(activity, add);
        chooseOnOrAfterMarchFirst(dialog);
        TextView row = add.findViewById(R.id.tv_specify_date);
        ClickSupport.assertInSight(row);
        assertEquals("大于等于2024/03/01", row.getText().toString());
        ClickSupport.type(add.findViewById(R.id.et_pkg_quantity), "1");
        ClickSupport.tap(add.findViewById(R.id.b_submit));
        // another line: 最新
        add = add(activity, "商品2");
        dialog = specifyDate(activity, add);
        ClickSupport.tap(dialog.findViewById(R.id.tv_zuixinriqi));
        ClickSupport.tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals("最新", ((TextView) add.findViewById(R.id.tv_specify_date)).getText().toString());
        ClickSupport.type(add.findViewById(R.id.et_pkg_quantity), "1");
        ClickSupport.tap(add.findViewById(R.id.b_submit));

        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonArray lines = StubSession.request(server, "addMoveBill").json().getAsJsonObject("reqEntry").getAsJsonArray("details");
        JsonObject first = lines.get(0).getAsJsonObject();
        JsonObject second = lines.get(1).getAsJsonObject();
        assertEquals("大于等于", first.get("specifyDateOpt").getAsString());
        assertEquals("20240301", first.get("specifyDateValue").getAsString());
        assertEquals("最新", second.get("specifyDateOpt").getAsString());
        assertTrue(second.get("specifyDateValue") == null || second.get("specifyDateValue").isJsonNull());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDateChosenAfterLatestIsKeptByTheLine() throws Exception {
        MoveBillActivity activity = openCloudSpecifyDate();
        // two lines: 最新, then 大于等于 with 可接受调剂 ticked and a picked date
        for (String goods : new String[] {"商品1", "商品2"}) {
            AlertDialog add = add(activity, goods);
            View dialog = specifyDate(activity, add);
            ClickSupport.tap(dialog.findViewById(R.id.tv_zuixinriqi));
            ClickSupport.tap(dialog.findViewById(R.id.tv_dayudengyu));
            ClickSupport.tap(dialog.findViewById(R.id.layout_accept));
            chooseOnOrAfterMarchFirst(dialog);
            ClickSupport.type(add.findViewById(R.id.et_pkg_quantity), "1");
            ClickSupport.tap(add.findViewById(R.id.b_submit));
        }

        // a drag and a touch on each line open its modify dialog, its row reading the choice; there 最新,
        // then 大于等于 unticks 可接受调剂 (the first line keeps it so), and one touch ticks it again (the second)
        for (int i = 1; i <= 2; i++) {
            ClickSupport.forgetLastClick();
            ListView list = activity.findViewById(R.id.listView);
            ClickSupport.swipeUp(list);
            ClickSupport.scrollToAndTap(list.getChildAt(i - list.getFirstVisiblePosition()));
            AlertDialog modify = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(modify.isShowing());
            TextView row = modify.findViewById(R.id.tv_specify_date);
            ClickSupport.assertInSight(row);
            assertEquals("大于等于2024/03/01", row.getText().toString());
            View dialog = specifyDate(activity, modify);
            View mark = dialog.findViewById(R.id.v_point);
            assertTrue(ClickSupport.inSight(mark));
            ClickSupport.tap(dialog.findViewById(R.id.tv_zuixinriqi));
            ClickSupport.tap(dialog.findViewById(R.id.tv_dayudengyu));
            assertFalse("可接受调剂 marked while the line takes 0", mark.isShown());
            if (i == 2) {
                ClickSupport.tap(dialog.findViewById(R.id.layout_accept));
                assertTrue(ClickSupport.inSight(mark));
            }
            ClickSupport.tap(dialog.findViewById(R.id.tv_confirm));
            ClickSupport.tap(modify.findViewById(R.id.b_submit));
        }

        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonArray lines = StubSession.request(server, "addMoveBill").json().getAsJsonObject("reqEntry").getAsJsonArray("details");
        for (int i = 0; i < 2; i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            assertEquals("大于等于", line.get("specifyDateOpt").getAsString());
            assertEquals("20240301", line.get("specifyDateValue").getAsString());
            assertEquals(i, line.get("acceptAdjust").getAsInt());
        }
    }

    @Test
    public void viewStockListsTheWarehousesStockByDate() throws Exception {
        Files.write(new File(tmp.getRoot(), "data/GETWMSSTOCK.json").toPath(), ("[{\"productionDate\":\"2024-01-01\",\"quantityStr\":\"1箱\"},"
                + "{\"productionDate\":\"2024-02-01\",\"quantityStr\":\"2箱\"},{\"productionDate\":\"2024-03-01\",\"quantityStr\":\"3箱\"}]")
                .getBytes(StandardCharsets.UTF_8));
        MoveBillActivity activity = openCloudSpecifyDate();
        ClickSupport.tap(specifyDate(activity, add(activity, "商品1")).findViewById(R.id.layout_viewstock));
        StubSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent toStock = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecifyProductDateStockActivity.class.getName(), toStock.getComponent().getClassName());
        SpecifyProductDateStockActivity stock = Robolectric.buildActivity(SpecifyProductDateStockActivity.class, toStock).setup().get();
        ListView rows = stock.findViewById(R.id.lv_add_goods_productdate_stock);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.getChildCount());
        assertEquals("2024-03-01", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_product_date)).getText().toString());
    }

    @Test
    public void transferFromAStockCheckedWarehouseWithNoStockAnswerIsPosted() throws Exception {
        // 主仓 allows no negative stock for transfers, so the server's stock is asked before posting
        Warehouse checked = warehouse(5L, "主仓");
        checked.setNegativeStockMerge(0);
        session.getWarehouseDao().insertOrReplace(checked);
        MoveBillActivity activity = open(draft(5L, 6L, true));
        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubSession.request(server, "getGoodsStock");
        assertEquals("DB-1", StubSession.request(server, "addMoveBill").json().getAsJsonObject("reqEntry").get("billNo").getAsString());
    }

    @Test
    public void cloudTransferFromTheSummaryWithNoStockAnswerIsSent() throws Exception {
        // 主仓 is a cloud warehouse (type 2) that allows no negative stock for transfers
        Warehouse cloud = warehouse(5L, "主仓");
        cloud.setType(2);
        cloud.setNegativeStockMerge(0);
        Warehouse plain = warehouse(6L, "车仓");
        plain.setType(1);
        session.getWarehouseDao().insertOrReplaceInTx(cloud, plain);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveBillActivity.class);
        intent.putExtra("billType", MOVE);
        intent.putExtra("lid", 9001L);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        MoveBillActivity activity = Robolectric.buildActivity(MoveBillActivity.class, intent).setup().get();
        StubSession.request(server, "getBillInfoById");
        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubSession.request(server, "getGoodsStock");
        assertEquals("DB-9", StubSession.request(server, "syncMoveBill").json().getAsJsonObject("reqEntry").get("billNo").getAsString());
    }

    /** An approved transfer opened from the bill summary, the server naming no red flag, offers its red reversal. */
    @Test
    public void anApprovedTransferFromTheSummaryOffersItsRedReversal() throws Exception {
        Files.write(new File(tmp.getRoot(), "data/GETBILLINFOBYID.json").toPath(), ("{\"bill\":{\"id\":9001,\"billNo\":\"DB-9\","
                + "\"approveFlag\":1,\"billType\":" + MOVE + ",\"outWarehouseId\":5,\"inWarehouseId\":6,\"details\":[]}}")
                .getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoveBillActivity.class);
        intent.putExtra("billType", MOVE);
        intent.putExtra("lid", 9001L);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        MoveBillActivity activity = Robolectric.buildActivity(MoveBillActivity.class, intent).setup().get();
        TextView billNo = activity.findViewById(R.id.tv_movebill_no);
        StubSession.waitFor(() -> "DB-9".equals(billNo.getText().toString()));
        ClickSupport.tap(activity.findViewById(R.id.navbar_right_more));
        ListView menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((ActionItem) menu.getAdapter().getItem(i)).mTitle.toString());
        }
        assertTrue(titles.toString(), titles.contains(activity.getString(R.string.text_red)));
    }

    @Test
    public void aStoredLinesCompanyAndWholesalePricesArePosted() throws Exception {
        long lid = draft(5L, 6L, false);
        MoveBillDetail detail = new MoveBillDetail();
        detail.setBillId(lid);
        detail.setBillNo("DB-1");
        detail.setGoodsId(1L);
        detail.setGoodsName("商品1");
        detail.setCid(1L);
        detail.setCurrUnitId("P1");
        detail.setCurrUnitName("箱");
        detail.setCurrUnitFactor(12d);
        detail.setQuantity(3d);
        detail.setCurrWholesale(24d);
        detail.setBaseWholesale(2d);
        detail.setPkgWholesale(24d);
        session.getMoveBillDetailDao().insert(detail);
        session.clear();
        MoveBillActivity activity = open(lid);
        submit(activity);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JsonObject line = StubSession.request(server, "addMoveBill").json().getAsJsonObject("reqEntry")
                .getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(1L, line.get("cid").getAsLong());
        assertEquals(2d, line.get("baseWholesale").getAsDouble(), 0.0001);
        assertEquals(24d, line.get("pkgWholesale").getAsDouble(), 0.0001);
    }

    @Test
    public void sameWarehouseOrNoLinesIsRefused() throws Exception {
        MoveBillActivity same = open(draft(5L, 5L, true));
        submit(same);
        assertEquals(same.getString(R.string.msg_deffrentwarestore), ShadowToast.getTextOfLatestToast());
        same.finish();

        MoveBillActivity empty = open(draft(5L, 6L, false));
        submit(empty);
        assertEquals(empty.getString(R.string.msg_input_add_goods_movebill), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.lastRequest("addMoveBill"));
    }

    @Test
    public void branchesArePickedForATransferFromStock() throws Exception {
        BranchSelectActivity activity = Robolectric.buildActivity(BranchSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BranchSelectActivity.class)).setup().get();
        StubSession.request(server, "getGoodsTypeList");
        // the first branch opens with its sub-branches shown
        View root = ((ViewGroup) activity.findViewById(R.id.ll_branch)).getChildAt(0);
        ViewGroup subs = root.findViewById(R.id.ll_subBranch);
        assertEquals(View.VISIBLE, subs.getVisibility());

        ((CheckBox) subs.getChildAt(0).findViewById(R.id.ck_branch)).setChecked(true);
        ClickSupport.tap(activity.findViewById(R.id.bt_submit));
        assertEquals(2000, shadowOf(activity).getResultCode());
        Bundle picked = shadowOf(activity).getResultIntent().getBundleExtra("data");
        assertEquals("饮料", picked.getString("branchText"));
        assertEquals("0,1", picked.getString("branchTypeChain"));
    }

    @Test
    public void topBranchTakesAllBelowIt() throws Exception {
        BranchSelectActivity all = Robolectric.buildActivity(BranchSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BranchSelectActivity.class)).setup().get();
        StubSession.request(server, "getGoodsTypeList");
        ((CheckBox) ((ViewGroup) all.findViewById(R.id.ll_branch)).getChildAt(0).findViewById(R.id.ck_branch)).setChecked(true);
        ClickSupport.tap(all.findViewById(R.id.bt_submit));
        Bundle everything = shadowOf(all).getResultIntent().getBundleExtra("data");
        assertEquals(all.getString(R.string.lable_all_branch_select), everything.getString("branchText"));
        // the branches below are taken first, then the top one
        assertEquals("0,1,0,2,0", everything.getString("branchTypeChain"));
    }
}
