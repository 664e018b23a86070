package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.calnoren.common.base.AppLifecycleProxy;
import com.calnoren.saas.base.AppDelayInit;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.facebook.react.bridge.JavaOnlyMap;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Logs, crash reports and the event log from JS ("SystemAction", "ZPEventUpload"). */
@RunWith(RobolectricTestRunner.class)
public class LogAndEventModulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private SystemActionModule module;
    private StubServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new SystemActionModule(new JsSideContext(activity));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void diskLogIsUploadedForJs() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"));
        AppCache.getInstance().getUser().setCid(3L);
        RecordingPromise promise = new RecordingPromise();

        module.writeToDiskLog("OrderPage", "提交失败");
        module.uploadLog(promise);
        await(() -> promise.settled() && server.lastRequest("uploadSearchGoodsFile") != null);

        assertEquals("上传成功", promise.resolved);
        assertNotNull(server.lastRequest("uploadSearchGoodsFile"));
    }

    @Test
    public void logWithoutALoggedInCompanyIsNotUploaded() throws Exception {
        AppCache.getInstance().getUser().setCid(null);
        RecordingPromise promise = new RecordingPromise();

        module.uploadLog(promise);
        await(promise::settled);

        assertEquals("-1:日志文件不存在或用户信息异常", promise.rejected);
    }

    @Test
    public void crashRecordingRecoveryAndReportsFromJs() throws Exception {
        // Android's runtime always has a default handler.
        Thread.UncaughtExceptionHandler before = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(before);
        RecordingPromise on = new RecordingPromise();
        RecordingPromise recovery = new RecordingPromise();

        module.openAppCrash(true, on);
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        module.openAppCrash(false, new RecordingPromise());
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        module.openRecovery(false, recovery);
        // the crash SDK, started by the delayed start-up with the manifest's app id, reports to its
        // server (the stand-in here): besides its start-up request, the report goes up
        server = StubSession.serve(tmp.newFolder("data"));
        CrashReport.setServerUrl(server.getBaseUrl() + "/bugly");
        AppCache.getInstance().getUser().setId(7L);
        AppDelayInit.initCrashInfo();
        assertEquals("YOUR_BUGLY_APPID", CrashReport.getAppID());
        assertEquals("7", CrashReport.getUserId());
        module.reportException("TypeError", "undefined is not an object", "at OrderPage");
        StubSession.waitFor(() -> StubSession.count(server, "bugly") >= 2, 20_000);

        assertEquals("finish", on.resolved);
        assertEquals("finish", recovery.resolved);
        assertFalse(AppLifecycleProxy.supportRecovery);
        AppLifecycleProxy.supportRecovery = true;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The event log session JS starts asks JS for fresh credentials; clicks carry the page JS is on. */
    @Test
    public void eventLogIsFedFromJs() throws Exception {
        JsSideContext js = new JsSideContext(activity);
        new SendJsEventModule(js);
        AppZpEventModule events = new AppZpEventModule(js);

        events.startSession("saas-event", JavaOnlyMap.fromJson(new JSONObject("{\"uid\":\"7\"}")));
        events.refreshClient("{\"endPoint\":\"log.example\",\"projectName\":\"saas\",\"logStoreName\":\"saas-event\",\"mergeCount\":1}");
        events.onPageStart("OrderPage", "P9");
        events.onPageEnd("OrderPage", "P9");
        // page events are logged on their own thread, in order
        await(() -> sent().size() == 2);
        events.onClick("submit", JavaOnlyMap.fromJson(new JSONObject("{\"amount\":\"12\"}")));

        assertNotNull(js.lastEvent("AliyunLogTokenInvalid"));
        List<PostLogRequest> sent = sent();
        assertEquals(3, sent.size());
        JSONObject batch = new JSONObject((String) sent.get(2).mLogGroup.getLogs().get(0).GetContent().get("json"));
        JSONObject click = batch.getJSONArray("events").getJSONObject(0);
        assertEquals("submit", click.getString("en"));
        assertEquals("P9", click.getJSONObject("pa").getString("pId"));
        assertEquals("OrderPage", click.getJSONObject("pa").getString("pn"));
        assertEquals("12", click.getJSONObject("pa").getString("amount"));
        assertEquals("7", batch.getJSONObject("session").getString("uid"));
    }

    /** What the event log's client was given, posted or kept for the cached upload. */
    private static List<PostLogRequest> sent() {
        try {
            Class<?> manager = Class.forName("com.calnoren.common.statistics.zp.AliyunLogManager");
            Method instance = manager.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            Field field = manager.getDeclaredField("mLogClient");
            field.setAccessible(true);
            LOGClient client = (LOGClient) field.get(instance.invoke(null));
            List<PostLogRequest> all = new ArrayList<>(client.getPostedRequests());
            all.addAll(client.getCachedRequests());
            return all;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
