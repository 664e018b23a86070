package com.calnoren.saas.mvp.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.ui.SaleManVisitOrderActivity;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

/**
 * Visit records: a customer's visit history of the last 30 days, as the visit screen opens
 * it, is asked of the server for that customer, listed with the footer totals, and a record opens
 * its detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    private ActivityController<SaleManVisitOrderActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    private SaleManVisitOrderActivity openList() throws Exception {
        // the visit screen's history link
        Activity visit = Robolectric.buildActivity(Activity.class).setup().get();
        SaleManVisitOrderActivity.openHistory(visit, 101L, "好又多超市");
        controller = Robolectric.buildActivity(SaleManVisitOrderActivity.class, shadowOf(visit).getNextStartedActivity()).setup();
        SaleManVisitOrderActivity activity = controller.get();
        // on open the list pulls itself down (with the app's default refresh header) and asks for the records
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** Records of the shop from the id on, as many as asked, as the server lists them. */
    private static String records(int id, int n, String shop) {
        StringBuilder rows = new StringBuilder();
        for (int i = id; i < id + n; i++) {
            rows.append(",{\"id\":").append(i).append(",\"consumerName\":\"").append(shop).append("\"}");
        }
        return rows.toString();
    }

    @Test
    public void customerHistoryIsListedAndOpensADetail() throws Exception {
        File data = tmp.newFolder();
        // a full first page (20 records)
        server = StubSession.start(data,
                "getSalesmanVisitList", "{\"rows\":[{\"id\":55,\"consumerName\":\"好又多超市\",\"visitDuration\":\"30分钟\",\"signinTime\":\"2024-03-01 09:30:00\","
                        + "\"orderBillAmount\":100.0,\"saleBillAmount\":50.5,\"remark\":\"补货\"}" + records(56, 19, "好又多超市") + "],"
                        + "\"total\":21,\"footer\":{\"totalVisitDuration\":30,\"totalAmount\":150.5}}",
                "getSalesmanVisitDetail", "{\"id\":55,\"consumerId\":101,\"consumerName\":\"好又多超市\"}");

        SaleManVisitOrderActivity activity = openList();
        JsonObject params = StubSession.params(server, "getSalesmanVisitList", 1);
        assertEquals(DateUtils.getSomeDay(new Date(), -29), params.get("dateStart").getAsString());
        assertEquals(DateUtils.getSomeDay(new Date(), 0), params.get("dateEnd").getAsString());
        assertEquals(101, params.getAsJsonArray("consumerIdList").get(0).getAsInt());
        StubSession.waitFor(() -> ((ListView) activity.findViewById(R.id.lv_visitorder)).getAdapter().getCount() > 0);

        ListView list = activity.findViewById(R.id.lv_visitorder);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("好又多超市", ((TextView) row.findViewById(R.id.consumer_name_txt)).getText().toString());
        // the server's date form is read: the record shows when the visit began
        assertTrue(((TextView) row.findViewById(R.id.tv_total_time)).getText().toString().startsWith("2024-03-01 09:30 "));
        // the order and sale amounts each named, not run together
        assertEquals("订单金额:" + com.calnoren.saas.commons.Utils.formatDoubleByPlan(100.0) + "  销售金额:" + com.calnoren.saas.commons.Utils.formatDoubleByPlan(50.5),
                ((TextView) row.findViewById(R.id.tv_sale_reject_amount)).getText().toString());
        assertEquals(activity.getString(R.string.money_str, com.calnoren.saas.commons.Utils.formatDoubleByPlan(150.5)), ((TextView) activity.findViewById(R.id.tv_amount)).getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.root_layout).performClick();
        assertEquals(55, StubSession.params(server, "getSalesmanVisitDetail", 1).get("id").getAsInt());
        StubSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactMainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VisitDetailPage", detail.getStringExtra(ReactMainActivity.KEY_PAGE_NAME));
        Bundle page = detail.getBundleExtra(ReactMainActivity.KEY_PARAMS);
        assertNotNull(page);
        assertEquals("55", page.getString("detailsId"));

        // scrolled to its end by finger, the list asks for page 2, whose one record is the last
        Files.write(new File(data, "getSalesmanVisitList.json").toPath(),
                ("{\"rows\":[" + records(75, 1, "联华便利").substring(1) + "],\"total\":21,\"footer\":{}}").getBytes(StandardCharsets.UTF_8));
        ClickSupport.swipeToEnd(list);
        assertEquals("2", StubSession.params(server, "getSalesmanVisitList", 2).get("page").getAsString());
        StubSession.waitFor(() -> list.getAdapter().getCount() == 21);
        ClickSupport.swipeToEnd(list);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(20, list.getLastVisiblePosition());
        assertTrue(last.getBottom() <= list.getHeight());
        assertEquals("联华便利", ((TextView) last.findViewById(R.id.consumer_name_txt)).getText().toString());
        assertEquals(activity.getString(com.scwang.smart.refresh.footer.classics.R.string.srl_footer_nothing), ClickSupport.footerWords(list));
    }

    /** A record's brand photos open on the brand page (the visit's BrandPictureActivity), loaded by group. */
    @Test
    public void groupedPhotosOpenOnTheBrandPage() throws Exception {
        File data = tmp.newFolder();
        server = StubSession.start(data,
                "getSalesmanVisitList", "{\"rows\":[{\"id\":56,\"cid\":1,\"consumerName\":\"好又多超市\",\"urlList\":["
                        + "{\"originalUrl\":\"http://files.test/a.jpg\",\"thumbnailUrl\":\"http://files.test/a_s.jpg\",\"groupId\":\"g1\",\"groupName\":\"可乐\",\"groupImgSize\":2}]}],\"total\":1}",
                "getImgByRecord", "[{\"groupId\":\"g1\",\"groupName\":\"可乐\",\"pics\":["
                        + "{\"originalUrl\":\"http://files.test/a.jpg\",\"thumbnailUrl\":\"http://files.test/a_s.jpg\"},"
                        + "{\"originalUrl\":\"http://files.test/b.jpg\",\"thumbnailUrl\":\"http://files.test/b_s.jpg\"}]}]");
        SaleManVisitOrderActivity activity = openList();
        ListView list = activity.findViewById(R.id.lv_visitorder);
        StubSession.waitFor(() -> list.getAdapter().getCount() > 0);

        RecyclerView photos = list.getAdapter().getView(0, null, list).findViewById(R.id.img_recyc);
        RecyclerView.ViewHolder photo = photos.getAdapter().createViewHolder(photos, photos.getAdapter().getItemViewType(0));
        photos.getAdapter().bindViewHolder(photo, 0);
        photo.itemView.findViewById(R.id.pic_img).performClick();
        assertEquals(56, StubSession.params(server, "getImgByRecord", 1).get("recordId").getAsInt());
        StubSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent brand = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandPictureActivity.class.getName(), brand.getComponent().getClassName());
        BrandPictureActivity page = Robolectric.buildActivity(BrandPictureActivity.class, brand).setup().get();
        assertEquals("可乐", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        RecyclerView gallery = page.findViewById(R.id.brand_pic_recycler_view);
        assertEquals(2, gallery.getAdapter().getItemCount());
        // each photo fills its square cell
        shadowOf(Looper.getMainLooper()).idle();
        View cell = gallery.getChildAt(0).findViewById(R.id.container_layout);
        assertTrue(cell.getHeight() > 1);
        assertEquals(cell.getHeight(), cell.findViewById(R.id.pic_img).getHeight());

        // a record whose photos the server no longer has: the brand page closes itself
        Files.write(new File(data, "getImgByRecord.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        photo.itemView.findViewById(R.id.pic_img).performClick();
        StubSession.params(server, "getImgByRecord", 2);
        StubSession.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(Robolectric.buildActivity(BrandPictureActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().isFinishing());
    }
}
