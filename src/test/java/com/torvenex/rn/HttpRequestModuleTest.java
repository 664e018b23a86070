package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.view.DialogTempConfig;
import com.calnoren.server.StubServer;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JS reads and switches the server environment and calls server actions ("NativeHttp"). */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpRequestModule module;
    private StubServer server;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new HttpRequestModule(new JsSideContext(activity));
        NetWorkConfig.changeNetWorkType(NetWorkConfig.ENV_LOCAL);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void environmentIsReadAndSwitchedFromJs() throws Exception {
        RecordingPromise config = new RecordingPromise();
        module.getNetWorkConfig(config);
        ReadableMap map = (ReadableMap) config.resolved;
        assertEquals(NetWorkConfig.ENV_LOCAL, map.getString("hostType"));
        assertEquals(NetWorkConfig.getRawBaseUrl(), map.getString("baseUrl"));

        RecordingPromise developer = new RecordingPromise();
        module.isDeveloperMode(developer);
        assertEquals(Boolean.TRUE, developer.resolved);

        RecordingPromise change = new RecordingPromise();
        module.setNetWorkConfig(NetWorkConfig.ENV_PRD, false, change);
        assertEquals("change success:prd", change.resolved);
        assertEquals(NetWorkConfig.ENV_PRD, NetWorkConfig.getEnvType());
        // The release environment is no developer mode.
        RecordingPromise release = new RecordingPromise();
        module.isDeveloperMode(release);
        assertEquals(Boolean.FALSE, release.resolved);

        // requests go past the system's proxy (here a closed port) until JS switches it on
        server = StubSession.serve(tmp.newFolder("data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("http.nonProxyHosts", "");
        try {
            RecordingPromise direct = new RecordingPromise();
            module.request("getCustomerList", null, null, null, direct);
            StubSession.waitFor(direct::settled);
            assertFalse(String.valueOf(direct.resolved).startsWith("error"));

            RecordingPromise proxy = new RecordingPromise();
            module.setHttpProxy(true, proxy);
            assertEquals("success", proxy.resolved);
            assertTrue(SPUtils.getInstance().getBoolean("enableProxy"));
            RecordingPromise proxied = new RecordingPromise();
            module.request("getCustomerList", null, null, null, proxied);
            StubSession.waitFor(proxied::settled);
            assertTrue(String.valueOf(proxied.resolved).startsWith("error:"));
            assertEquals(1, StubSession.count(server, "getCustomerList"));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** The developer panel opens for JS in a developer environment only, with the address in use. */
    @Test
    public void developerPanelOpensOnlyInDeveloperEnvironments() {
        SPUtils.getInstance().put("env_input_url", "http://127.0.0.1:9999/");
        ReactMainActivity host = Robolectric.buildActivity(ReactMainActivity.class).setup().get();

        new HttpRequestModule(new JsSideContext(host)).showAppConfig();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment panel = (DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(DialogTempConfig.class.getName());
        assertTrue(panel.getDialog().isShowing());
        View view = panel.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_input).getVisibility());
        assertEquals("http://127.0.0.1:9999/", ((EditText) view.findViewById(R.id.ed_url)).getText().toString());

        NetWorkConfig.changeNetWorkType(NetWorkConfig.ENV_PRD);
        ReactMainActivity release = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
        new HttpRequestModule(new JsSideContext(release)).showAppConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(release.getSupportFragmentManager().findFragmentByTag(DialogTempConfig.class.getName()));
    }

    @Test
    public void anyServerActionIsCalledForJs() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"), "getCustomerList", "[{\"id\":5,\"name\":\"东门小卖部\"}]");
        RecordingPromise promise = new RecordingPromise();

        module.request("getCustomerList", JavaOnlyMap.fromJson(new JSONObject("{\"page\":1,\"keyword\":\"东门\"}")), null, null, promise);
        StubSession.waitFor(promise::settled);

        JSONObject answer = new JSONObject((String) promise.resolved);
        assertTrue(answer.getBoolean("result"));
        assertEquals("东门小卖部", answer.getJSONArray("retData").getJSONObject(0).getString("name"));
        JsonObject params = server.lastRequest("getCustomerList").json().getAsJsonObject("params");
        assertEquals("东门", params.get("keyword").getAsString());
    }

    @Test
    public void failedRequestResolvesWithAnErrorTextAndHeadersDescribeTheApp() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"));
        server.stop();
        server = null;
        RecordingPromise failed = new RecordingPromise();
        RecordingPromise noMethod = new RecordingPromise();

        module.request("getCustomerList", null, null, null, failed);
        module.request("", null, null, null, noMethod);
        StubSession.waitFor(failed::settled);

        assertTrue(((String) failed.resolved).startsWith("error:"));
        assertFalse(noMethod.settled());

        AppCache.getInstance().getUser().setCid(3L);
        RecordingPromise header = new RecordingPromise();
        module.getRequestHeader(header);
        ReadableMap map = (ReadableMap) header.resolved;
        assertEquals("Android", map.getString("platform"));
        assertEquals("3", map.getString("cid"));
    }
}
