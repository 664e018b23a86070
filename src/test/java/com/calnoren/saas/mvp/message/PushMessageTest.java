package com.calnoren.saas.mvp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.home.HomeTestSupport;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.mvp.message.action.PushCommandManager;
import com.calnoren.saas.mvp.message.receiver.MessageReceiver;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.ui.SalemanTrackActvity;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Push notifications and remote commands, as the push service delivers them to
 * MessageReceiver; then the message channel rules of MsgUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent feedback(int type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("type", type);
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return textIn(toast.getView());
    }

    private static String textIn(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = textIn(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static JsonObject params(StubServer.Received r) {
        JsonObject json = r.json();
        return json.has("params") ? json.getAsJsonObject("params") : json;
    }

    @Test
    public void tappingAPushOpensItsScreen() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "GETBILLINFOBYID", "{\"bill\":{\"id\":5,\"billNo\":\"FY001\",\"details\":[]}}");
        AllRights.getInstance().updateRights("[{\"id\":24,\"name\":\"外勤轨迹\",\"parentId\":0,\"used\":true}]");

        // channel 9: abnormal track alarm, opens the salesman's track of that day
        Intent click = feedback(XGPushBaseReceiver.FEEDBACK_CLICKED).putExtra("action_type", 0L)
                .putExtra("custom_content", "{\"categoryId\":9,\"title\":\"异常轨迹\","
                        + "\"extendData\":\"{\\\"workOperId\\\":3,\\\"visitDate\\\":\\\"2024-03-01\\\"}\"}");
        new MessageReceiver().onReceive(app(), click);
        StubSession.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent track = shadowOf(app()).getNextStartedActivity();
        assertEquals(SalemanTrackActvity.class.getName(), track.getComponent().getClassName());
        assertEquals(3L, track.getLongExtra("workOperId", -1));
        assertEquals("2024-03-01", track.getStringExtra("visitDate"));
        assertTrue((track.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // channel 11: a cost bill reminder first fetches that bill; this version's rights hold no bill screen
        click = feedback(XGPushBaseReceiver.FEEDBACK_CLICKED).putExtra("action_type", 0L)
                .putExtra("custom_content", "{\"categoryId\":11,\"title\":\"费用单提醒\",\"extendData\":\"{\\\"billType\\\":\\\"FY\\\",\\\"billId\\\":5}\"}");
        new MessageReceiver().onReceive(app(), click);
        JsonObject asked = params(StubSession.request(server, Api.ACTION.GETBILLINFOBYID.getValue()));
        assertEquals("5", asked.get("billId").getAsString());
        assertEquals("FY", asked.get("billType").getAsString());
        StubSession.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您没有查看该单据的权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void registeringTheDeviceKeepsTheIdTheServerGives() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "ADDPHONEDEVICEINFO", "{\"deviceId\":99}");

        new MessageReceiver().onReceive(app(), feedback(XGPushBaseReceiver.FEEDBACK_REGISTER)
                .putExtra("token", "xg-token").putExtra("access_id", 2100L).putExtra("device_id", "d1"));

        StubSession.waitFor(() -> SharedPreferenceUtil.getLong(app(), "curr_device_id", 0L) == 99L);
        assertEquals(Long.valueOf(99L), AppCache.getInstance().getUser().getDeviceId());
    }

    @Test
    public void silentAndPulledCommandsRun() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder(), "api_instruction_query",
                "\"{\\\"instruction\\\":\\\"saas_kuaixiao_force_update\\\",\\\"extendData\\\":\\\"\\\"}\"");

        // a silent push carries the command itself
        SPUtils.getInstance().remove("cmd_force_update");
        new MessageReceiver().onReceive(app(), new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra("custom_content", "{\"instruction\":\"saas_kuaixiao_force_update\"}"));
        StubSession.waitFor(() -> SPUtils.getInstance().getInt("cmd_force_update", 0) == 1);

        // a pulled command has the same form, inside the answer's obj; nothing is asked without a token
        SPUtils.getInstance().remove("cmd_force_update");
        PushCommandManager.registerToken(null);
        PushCommandManager.pullUserCommand();
        StubSession.settle();
        assertNull(server.lastRequest("api/instruction/query"));
        // the push service registers the device: its token pulls the commands the server holds
        new MessageReceiver().onReceive(app(), feedback(XGPushBaseReceiver.FEEDBACK_REGISTER)
                .putExtra("token", "xg-token").putExtra("access_id", 2100L).putExtra("device_id", "d1"));
        assertEquals("xg-token", StubSession.request(server, "api/instruction/query").json().get("xingeToken").getAsString());
        StubSession.waitFor(() -> SPUtils.getInstance().getInt("cmd_force_update", 0) == 1);
    }

    @Test
    public void channelRules() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        AllRights.getInstance().updateRights("[{\"id\":1404,\"name\":\"收款单\",\"parentId\":0,\"used\":true}]");
        Application app = app();

        // which channels can be tapped in the message centre
        assertTrue(MsgUtil.isChannelClickable(4));
        assertTrue(MsgUtil.isChannelClickable(34));
        assertFalse(MsgUtil.isChannelClickable(5));
        assertFalse(MsgUtil.isChannelClickable(36));

        // a bill push without its bill id opens nothing
        MsgUtil.onNotificationClick(app, "收款", 4, new JSONObject("{\"billType\":\"SK\"}"), null);
        StubSession.settle();
        assertEquals(app.getString(R.string.msg_push_data_error), toastText());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a channel whose right the user lacks opens nothing (track alarms need REPORT_19)
        MsgUtil.onNotificationClick(app, "轨迹", 9, new JSONObject("{\"workOperId\":3}"), null);
        assertEquals("您没有查看权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a fund bill of type YS is recognised but deliberately not opened
        MsgUtil.onNotificationClick(app, "资金", 13, new JSONObject("{\"billType\":\"YS\",\"billId\":8}"), null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // the 9 o'clock push reminder opens that day's pushed orders
        MsgUtil.onNotificationClick(app, "推单", 25, new JSONObject("{\"createTime\":\"2020-03-05 09:00:00\"}"), null);
        Intent pushed = shadowOf(app).getNextStartedActivity();
        assertEquals("2020-03-05", pushed.getStringExtra("EXTRA_CREATE_TIME"));
    }

    @Test
    public void costPlanReminderOpensNothing() throws Exception {
        server = HomeTestSupport.start(tmp.newFolder());
        Application app = app();
        // a cost-plan bill (FH) has no screen of its own, so tapping its reminder opens nothing
        MsgUtil.onNotificationClick(app, "费用", 11, new JSONObject("{\"billType\":\"FH\",\"billId\":5}"), null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
