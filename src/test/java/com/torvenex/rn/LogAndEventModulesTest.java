package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.common.base.AppLifecycleProxy;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** J13: logs and crash reports from JS ("SystemAction"). */
@RunWith(RobolectricTestRunner.class)
public class LogAndEventModulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SystemActionModule module;
    private StubServer server;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new SystemActionModule(new JsSideContext(activity));
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** J13 */
    @Test
    public void diskLogIsUploadedForJs() throws Exception {
        server = StubServer.start(0, tmp.newFolder("data"));
        SPUtils.getInstance().put("env_input_url", server.getBaseUrl());
        NetWorkConfig.changeNetWorkType(NetWorkConfig.ENV_LOCAL);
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
    public void crashRecordingAndRecoveryAreSwitchedFromJs() {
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
        module.reportException("TypeError", "undefined is not an object", "at OrderPage");

        assertEquals("finish", on.resolved);
        assertEquals("finish", recovery.resolved);
        assertFalse(AppLifecycleProxy.supportRecovery);
        AppLifecycleProxy.supportRecovery = true;
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
