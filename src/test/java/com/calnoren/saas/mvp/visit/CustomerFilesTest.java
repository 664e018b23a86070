package com.calnoren.saas.mvp.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.saas.R;
import com.calnoren.saas.bill.ClickSupport;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.ui.CustomerCreateTimeFilterActivity;
import com.calnoren.saas.ui.CustomerFilesActivity;
import com.calnoren.saas.ui.ViewCustomerActivity;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Customers: the customer files list the local customers nearest first from where Android's
 * location puts the salesman, the create-time filter narrows them to today's, and a customer opens
 * in the customer form with what the server holds for it, a form that scrolls down to its choosers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CustomerFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static void customer(long id, String name, double lat, double lng, String createTime) {
        Consumer c = new Consumer();
        c.setId(id);
        c.setName(name);
        c.setAddrLat(lat);
        c.setAddrLng(lng);
        c.setState((byte) 0);
        c.setCreateTime(createTime);
        DaoSessionUtil.getDaoSession().getConsumerDao().insertOrReplace(c);
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((Consumer) list.getAdapter().getItem(i)).getName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void customersNearestFirstFilteredAndOpened() throws Exception {
        server = StubSession.start(tmp.newFolder(), "getConsumerById",
                "{\"id\":102,\"name\":\"联华便利\",\"contactName\":\"李四\",\"contactTel\":\"13900000000\",\"state\":0}");
        customer(101L, "好又多超市", 31.3000, 121.5000, "2020-01-01 09:00:00");
        customer(102L, "联华便利", 31.2305, 121.4738, DateUtils.getOldDate(0) + " 08:00:00");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2310);
        here.setLongitude(121.4740);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);

        ActivityController<CustomerFilesActivity> files = Robolectric.buildActivity(CustomerFilesActivity.class).setup();
        ListView list = files.get().findViewById(R.id.listView);
        StubSession.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("联华便利;好又多超市;", names(list));

        // the create-time filter: today
        files.get().findViewById(R.id.ll_selecttime).performClick();
        Intent timeIntent = shadowOf(files.get()).getNextStartedActivityForResult().intent;
        assertEquals(CustomerCreateTimeFilterActivity.class.getName(), timeIntent.getComponent().getClassName());
        ActivityController<CustomerCreateTimeFilterActivity> time = Robolectric.buildActivity(CustomerCreateTimeFilterActivity.class, timeIntent).setup();
        ListView dates = time.get().findViewById(R.id.dateListView);
        dates.performItemClick(dates.getAdapter().getView(0, null, dates), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(time.get()).getResultCode());
        shadowOf(files.get()).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(time.get()).getResultIntent());
        assertEquals("今日", ((TextView) files.get().findViewById(R.id.tv_selecttime)).getText().toString());
        assertEquals("联华便利;", names(list));

        // a customer opens in the customer form, filled from the server
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent view = shadowOf(files.get()).getNextStartedActivityForResult().intent;
        assertEquals(ViewCustomerActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(102L, view.getLongExtra("id", 0));
        ActivityController<ViewCustomerActivity> form = Robolectric.buildActivity(ViewCustomerActivity.class, view).setup();
        StubSession.waitFor(() -> "李四".equals(((EditText) form.get().findViewById(R.id.et_contactname)).getText().toString()));
        assertEquals("102", StubSession.params(server, "getConsumerById", 1).get("id").getAsString());

        // the first-use guide covers the form until its worded close is tapped; then 保存 is reached
        ClickSupport.tap(form.get().findViewById(R.id.tv_guide_finish));
        // the form scrolls under the map: the phone field and the choosers below it are reached
        EditText phone = form.get().findViewById(R.id.et_contacttel);
        ClickSupport.type(phone, "13900000001");
        ClickSupport.swipeToEnd((View) phone.getParent().getParent());
        Dialog before = ShadowDialog.getLatestDialog();
        ClickSupport.tap(form.get().findViewById(R.id.ll_selectgroup));
        Dialog groups = ShadowDialog.getLatestDialog();
        assertTrue(groups != before && groups.isShowing());
        groups.dismiss();
        ClickSupport.tap(form.get().findViewById(R.id.navbar_right_btn));
        assertEquals(form.get().getString(R.string.msg_consumer_group_validate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newCustomerFilledInAndSavedShowsInTheFilesList() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getAreaList", "{\"rows\":[{\"id\":1,\"text\":\"全国\",\"extra\":{\"typeChain\":\"1\"},"
                        + "\"children\":[{\"id\":5,\"text\":\"浦东\",\"extra\":{\"typeChain\":\"1|5\"}}]}]}",
                "getGroupList", "{\"total\":1,\"rows\":[{\"id\":\"8\",\"name\":\"商超\"}]}",
                "addCustomer", "{\"id\":201,\"submitTime\":\"2024-03-01 09:00:00\",\"createTime\":\"2024-03-01 09:00:00\"}");
        ActivityController<CustomerFilesActivity> files = Robolectric.buildActivity(CustomerFilesActivity.class).setup();
        ClickSupport.tap(files.get().findViewById(R.id.navbar_right_more));
        Intent add = shadowOf(files.get()).getNextStartedActivityForResult().intent;
        ActivityController<ViewCustomerActivity> form = Robolectric.buildActivity(ViewCustomerActivity.class, add).setup();

        ClickSupport.type(form.get().findViewById(R.id.et_name), "新华超市");
        ClickSupport.type(form.get().findViewById(R.id.et_contactname), "王五");
        ClickSupport.type(form.get().findViewById(R.id.et_contacttel), "13700000000");
        View area = form.get().findViewById(R.id.ll_selectarea);
        ClickSupport.scrollToAndTap(area);
        Dialog areas = ShadowDialog.getLatestDialog();
        StubSession.waitFor(() -> areas.findViewById(R.id.ck_branch) != null);
        ClickSupport.tap(areas.findViewById(R.id.ck_branch));
        ClickSupport.tap(((AlertDialog) areas).getButton(AlertDialog.BUTTON_POSITIVE));

        // the picked group shows in its own row, beside the word touched
        assertEquals("浦东", ((TextView) form.get().findViewById(R.id.tv_selectarea)).getText().toString());
        View groupRow = form.get().findViewById(R.id.ll_selectgroup);
        ClickSupport.scrollToAndTap(groupRow);
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        StubSession.waitFor(() -> groups.getAdapter().getCount() == 2);
        ClickSupport.tap(groups.getChildAt(1));
        TextView group = form.get().findViewById(R.id.tv_selectgroup);
        assertEquals("商超", group.getText().toString());
        ClickSupport.assertInSight(group);
        Rect row = new Rect();
        Rect value = new Rect();
        groupRow.getGlobalVisibleRect(row);
        group.getGlobalVisibleRect(value);
        assertTrue(row.contains(value));

        // saved with the state switch as it came: enabled
        ClickSupport.tap(form.get().findViewById(R.id.navbar_right_btn));
        JsonObject sent = StubSession.request(server, "addCustomer").json().getAsJsonObject("reqEntry");
        assertEquals(0, sent.get("state").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());
        shadowOf(files.get()).receiveResult(add, Activity.RESULT_OK, shadowOf(form.get()).getResultIntent());
        assertEquals("新华超市;", names(files.get().findViewById(R.id.listView)));
    }

    /** The area chooser picks one area: a second area touched replaces the first. */
    @Test
    public void touchingASecondAreaPicksThatArea() throws Exception {
        server = StubSession.start(tmp.newFolder(),
                "getAreaList", "{\"rows\":[{\"id\":1,\"text\":\"全国\",\"extra\":{\"typeChain\":\"1\"},\"children\":["
                        + "{\"id\":5,\"text\":\"浦东\",\"extra\":{\"typeChain\":\"1|5\"}},"
                        + "{\"id\":6,\"text\":\"徐汇\",\"extra\":{\"typeChain\":\"1|6\"}}]}]}");
        ActivityController<CustomerFilesActivity> files = Robolectric.buildActivity(CustomerFilesActivity.class).setup();
        ClickSupport.tap(files.get().findViewById(R.id.navbar_right_more));
        Intent add = shadowOf(files.get()).getNextStartedActivityForResult().intent;
        ActivityController<ViewCustomerActivity> form = Robolectric.buildActivity(ViewCustomerActivity.class, add).setup();
        ClickSupport.scrollToAndTap(form.get().findViewById(R.id.ll_selectarea));
        Dialog areas = ShadowDialog.getLatestDialog();
        StubSession.waitFor(() -> areas.findViewById(R.id.ck_branch) != null);
        ArrayList<View> first = new ArrayList<>();
        ArrayList<View> second = new ArrayList<>();
        areas.getWindow().getDecorView().findViewsWithText(first, "浦东", View.FIND_VIEWS_WITH_TEXT);
        areas.getWindow().getDecorView().findViewsWithText(second, "徐汇", View.FIND_VIEWS_WITH_TEXT);
        ClickSupport.tap(first.get(0));
        ClickSupport.tap(second.get(0));
        ClickSupport.tap(((AlertDialog) areas).getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("徐汇", ((TextView) form.get().findViewById(R.id.tv_selectarea)).getText().toString());
    }

    @Test
    public void refreshLocationReadsItsWordAndTouchingTheWordRefreshesTheDistances() throws Exception {
        server = StubSession.start(tmp.newFolder());
        ActivityController<CustomerFilesActivity> files = Robolectric.buildActivity(CustomerFilesActivity.class).setup();

        // the refresh button (a dot on a blue bar) reads 刷新定位; touching the word refreshes
        ArrayList<View> words = new ArrayList<>();
        files.get().getWindow().getDecorView().findViewsWithText(words, "刷新定位", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size());
        ClickSupport.scrollToAndTap(words.get(0));
        assertEquals(files.get().getString(R.string.update_distance), ShadowToast.getTextOfLatestToast());
    }
}
