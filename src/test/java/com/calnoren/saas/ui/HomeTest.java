package com.calnoren.saas.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.PrintSettingManager;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.dataCheck.DataCheckUtil;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.ui.base.DataDowngrade;
import com.calnoren.server.StubServer;
import com.king.zxing.CameraScan;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The native home (the workspace and the "my" tab) that SMS verification opens, and the screens its
 * tabs lead to.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The home with its tabs created; resumed fragments report to the analytics SDK, which can't load here.
     * Today's data check (DataCheckTest) is marked done, so the home's check thread ends at once.
     */
    private MainActivity home() {
        new DataCheckUtil(RuntimeEnvironment.getApplication()).setTodayChecked();
        return Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
    }

    @Test
    public void workspaceShowsTheNoticeAndOpensItsPage() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_message_listbycategory",
                "[{\"id\":5,\"title\":\"三月促销公告\",\"url\":\"https://promo.example/3\",\"readFlag\":false}]");
        MainActivity home = home();

        assertEquals(36, StubSession.request(server, "api/message/listbycategory").json().get("categoryId").getAsInt());
        TextView notice = home.findViewById(R.id.tv_message);
        StubSession.waitFor(() -> "三月促销公告".equals(notice.getText().toString()));
        assertEquals("张三", ((TextView) home.findViewById(R.id.text_company)).getText().toString());

        home.findViewById(R.id.rl_message).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://promo.example/3", page.getDataString());
        assertEquals(5, StubSession.request(server, "api/message/markread").json().get("msgId").getAsInt());
        assertEquals(5, StubSession.request(server, "api/message/hit").json().get("msgId").getAsInt());

        // a login code scanned from the workspace asks for the web login confirmation
        home.onActivityResult(4097, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, server.getBaseUrl() + "/qrlogin"));
        Intent confirm = shadowOf(home).getNextStartedActivity();
        assertEquals(QcloginSureActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/qrlogin", confirm.getStringExtra("msg"));
    }

    @Test
    public void aNoticeNoAppCanOpenLeavesTheHomeOpen() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_message_listbycategory",
                "[{\"id\":5,\"title\":\"三月促销公告\",\"url\":\"promo.example/3\",\"readFlag\":false}]");
        MainActivity home = home();
        TextView notice = home.findViewById(R.id.tv_message);
        StubSession.waitFor(() -> "三月促销公告".equals(notice.getText().toString()));

        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.rl_message).performClick();
        assertFalse(home.isFinishing());
    }

    @Test
    public void myTabLeadsToTheAccountScreens() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        MainActivity home = home();
        home.findViewById(R.id.tab_my).performClick();
        StubSession.settle();
        assertEquals("张三", ((TextView) home.findViewById(R.id.text_realname)).getText().toString());

        home.findViewById(R.id.ll_about_us).performClick();
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.text_version_p10, "6.5.174"), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        home.findViewById(R.id.ll_acount_settings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountSettingsActivity.class.getName(), settings.getComponent().getClassName());

        // account settings: change the password, or log out back to the JS login
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class, settings).setup().get();
        account.findViewById(R.id.ll_change_password).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.ll_logout).performClick();
        Intent login = shadowOf(account).getNextStartedActivity();
        assertEquals(com.calnoren.saas.ReactMainActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void addingAnAppPutsItOnTheWorkspaceMenu() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        AllRights.getInstance().updateRights("[{\"id\":24,\"name\":\"外勤轨迹\",\"parentId\":0,\"used\":true}]");
        DataDowngrade.saveCustomMenuByString(Collections.singletonList("none"));
        SelectAllItemsActivity activity = Robolectric.buildActivity(SelectAllItemsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        String track = activity.getString(AllRights.getInstance().getReportRights().get(0).getNameId());
        // the group title comes first, then its rights
        assertEquals(activity.getString(R.string.text_report), list.getAdapter().getItem(0));

        list.performItemClick(null, 1, 1);
        assertTrue(DataDowngrade.getCustomMenu().contains(track));
        list.performItemClick(null, 1, 1);
        assertFalse(DataDowngrade.getCustomMenu().contains(track));
    }

    @Test
    public void printerScreenKeepsThePaperWidthAndReturnsTheChosenPrinter() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        DeviceListSearchActivity activity = Robolectric.buildActivity(DeviceListSearchActivity.class).setup().get();

        activity.findViewById(R.id.rb_80style).performClick();
        assertEquals(PrintSettingManager.DeviceName.USER80.getValue(),
                SharedPreferenceUtil.getString(activity, PrintSettingManager.DEVICENAME, ""));
        int type = PrintSettingManager.getInstance().getPrintType("T12 BT Printer");
        assertTrue(type == PrintSettingManager.PRINT_80MM_WIDE || type == PrintSettingManager.PRINT_80MM_TIGHT);

        ListView devices = activity.findViewById(R.id.lv_devices);
        devices.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("00:11:22:33:44:55", shadowOf(activity).getResultIntent().getStringExtra("device_address"));
        // choosing a printer turns printing on; "close printing" turns it off
        assertFalse(AppCache.isDisableAutoPrint());
        DeviceListSearchActivity again = Robolectric.buildActivity(DeviceListSearchActivity.class).setup().get();
        again.findViewById(R.id.sw_disable_print).performClick();
        assertTrue(AppCache.isDisableAutoPrint());
    }
}
