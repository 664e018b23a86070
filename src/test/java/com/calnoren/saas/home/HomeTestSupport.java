package com.calnoren.saas.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.common.app.bean.LoginUser;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.pojo.User;
import com.calnoren.server.StubServer;
import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Set-up shared by the part-10 tests: the server stand-in answering the given actions and paths,
 * the app pointed at it, a logged-in user; waiting for answers; a promise that records its result.
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** files: action wire value or path with "/" as "_", then the data it answers with, in pairs. */
    public static StubServer start(File dataDir, String... files) throws Exception {
        for (int i = 0; i < files.length; i += 2) {
            Files.write(new File(dataDir, files[i] + ".json").toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        StubServer server = StubServer.start(0, dataDir);
        SPUtils.getInstance().put("env_input_url", server.getBaseUrl());
        NetWorkConfig.changeNetWorkType("local");
        reset();
        User user = new Gson().fromJson("{\"uid\":7,\"cid\":1,\"localLoginName\":\"13800000000\",\"realname\":\"张三\","
                + "\"cname\":\"好运商贸\",\"token\":\"tok\",\"phone\":\"13800000000\",\"deptName\":\"销售部\"}", User.class);
        LoginUser loginUser = new LoginUser();
        loginUser.setUid(7L);
        loginUser.setCid(1L);
        AppCacheManager.getInstance().saveUser(user, loginUser);
        return server;
    }

    /**
     * Each Robolectric test has a new application and database; the singletons that hold the
     * previous one's DAOs or rights are dropped (those not in the build yet are skipped).
     */
    private static void reset() throws Exception {
        String[][] singletons = {{"com.calnoren.saas.service.CommonService", "mInstance"},
                {"com.calnoren.saas.right.AllRights", "instance"}, {"com.calnoren.saas.right.RightManger", "instance"}};
        for (String[] s : singletons) {
            try {
                Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException ignored) {
            }
        }
    }

    /** Runs the main looper until the condition holds (10 s at most), then lets the rest arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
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
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static StubServer.Received request(StubServer server, String action) throws InterruptedException {
        waitFor(() -> server.lastRequest(action) != null);
        return server.lastRequest(action);
    }

    /** A promise as the JS side holds it: keeps what it was settled with. */
    public static class RecordingPromise implements Promise {
        public volatile Object resolved;
        public volatile String rejectCode;
        public volatile String rejectMessage;

        public boolean settled() {
            return resolved != null || rejectCode != null;
        }

        @Override
        public void resolve(Object value) {
            resolved = value;
        }

        @Override
        public void reject(String message) {
            rejectCode = message;
        }

        @Override
        public void reject(String code, String message) {
            rejectCode = code;
            rejectMessage = message;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            rejectCode = code;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            rejectCode = code;
            rejectMessage = message;
        }

        @Override
        public void reject(Throwable throwable) {
            rejectCode = String.valueOf(throwable);
        }
    }
}
