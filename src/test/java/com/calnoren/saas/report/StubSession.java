package com.calnoren.saas.report;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.service.DataLayerReset;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test set-up shared by the screen tests: the server stand-in answering each action with a
 * data file, the app pointed at it, a logged-in user; waiting for requests and answers.
 */
public final class StubSession {

    private StubSession() {
    }

    /** files: action wire value, then the data it answers with, in pairs. */
    public static StubServer start(File dataDir, String... files) throws Exception {
        StubServer server = serve(dataDir, files);
        User user = new User();
        user.setId(7L);
        user.setCid(3L);
        LoginUser loginUser = new LoginUser();
        loginUser.setUid(7L);
        loginUser.setCid(3L);
        AppCacheManager.getInstance().saveUser(user, loginUser);
        // services and rights built on an earlier test's database start again
        DataLayerReset.reset(7L);
        return server;
    }

    /**
     * Writes the data files (action wire value or path with "/" as "_", then the data it answers with,
     * in pairs), starts the server stand-in on them and points the app at it.
     */
    public static StubServer serve(File dataDir, String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(dataDir, files[i] + ".json").toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        StubServer server = StubServer.start(0, dataDir);
        SPUtils.getInstance().put("env_input_url", server.getBaseUrl());
        NetWorkConfig.changeNetWorkType("local");
        return server;
    }

    /** Runs the main looper until the condition holds (10 s at most), then lets the rest arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10_000);
    }

    /** As above, waiting up to the given milliseconds (for screens that poll on a timer). */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                settle();
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Lets queued answers reach the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the server got the action and its answer came back; returns the latest such request. */
    public static StubServer.Received request(StubServer server, String action) throws InterruptedException {
        return request(server, action, 10_000);
    }

    public static StubServer.Received request(StubServer server, String action, long millis) throws InterruptedException {
        waitFor(() -> server.lastRequest(action) != null, millis);
        return server.lastRequest(action);
    }

    /** Waits for the n-th request of an action (1 = first) and returns its params. */
    public static JsonObject params(StubServer server, String action, int n) throws InterruptedException {
        waitFor(() -> count(server, action) >= n);
        int seen = 0;
        for (StubServer.Received r : server.getRequests()) {
            if (action.equals(r.action) && ++seen == n) {
                JsonObject json = r.json();
                return json.has("params") ? json.getAsJsonObject("params") : json;
            }
        }
        throw new AssertionError(action);
    }

    public static int count(StubServer server, String action) {
        int n = 0;
        for (StubServer.Received r : server.getRequests()) {
            if (action.equals(r.action)) {
                n++;
            }
        }
        return n;
    }
}
