package com.calnoren.saas.bill;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.service.DataLayerReset;
import com.calnoren.server.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Shared set-up of the bill tests: a logged-in user, a fresh data layer and the server stand-in
 * answering the given actions.
 */
final class BillTestSupport {

    private BillTestSupport() {
    }

    static StubServer startServer(File dataDir, Map<String, String> answers) throws Exception {
        for (Map.Entry<String, String> e : answers.entrySet()) {
            Files.write(new File(dataDir, e.getKey() + ".json").toPath(), e.getValue().getBytes(StandardCharsets.UTF_8));
        }
        StubServer server = StubServer.start(0, dataDir);
        SPUtils.getInstance().put("env_input_url", server.getBaseUrl());
        NetWorkConfig.changeNetWorkType("local");
        User user = DataLayerReset.reset(7L);
        user.setSafeToken("tok");
        return server;
    }

    /** Runs the main looper until the server got the action (or 10 s pass). */
    static StubServer.Received awaitRequest(StubServer server, String action) throws Exception {
        return awaitRequest(server, action, 10_000);
    }

    /** As above, waiting up to the given milliseconds (for screens that poll on a timer). */
    static StubServer.Received awaitRequest(StubServer server, String action, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        StubServer.Received r = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            r = server.lastRequest(action);
            if (r != null) {
                break;
            }
            Thread.sleep(10);
        }
        // let the answer come back to the main thread
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return r;
    }
}
