package com.calnoren.saas.commons.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.MD5;
import com.calnoren.saas.commons.helper.LoginHelper;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.pojo.User;
import com.calnoren.server.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The login action from the app (LoginHelper.loginByPwd through HttpUtils) reaches the server
 * stand-in, and the user in its answer becomes the cached user. The failed login's test runs
 * first: a successful login starts a data refresh whose answers come in later.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class LoginRoundTripTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loginAnswerBecomesCachedUser() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "LOGIN.json").toPath(),
                "{\"uid\":7,\"cid\":3,\"realname\":\"张三\",\"accounttype\":2}"
                        .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(logIn(data, activity));

        StubServer.Received request = server.lastRequest("login");
        JsonObject sent = request.json();
        assertEquals("login", sent.get("action").getAsString());
        JsonObject params = sent.getAsJsonObject("params");
        assertEquals("13800000000", params.get("username").getAsString());
        assertEquals(MD5.MD5Encode("abc123"), params.get("password").getAsString());
        assertFalse(params.has("uid"));

        User user = AppCache.getInstance().getUser();
        assertEquals(Long.valueOf(7), user.getId());
        assertEquals(Long.valueOf(3), user.getCid());
        assertEquals("张三", user.getRealname());
        assertEquals(2, user.getAccounttype());
    }

    @Test
    public void anUnreadableUserFailsTheLogin() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "LOGIN.json").toPath(),
                "{\"uid\":7,\"cid\":3,\"realname\":\"张三\",\"accounttype\":\"\"}"
                        .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // no user was saved, so the main screen does not open
        assertTrue(logIn(data, activity));
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertNotEquals(ReactMainActivity.class.getName(), started.getComponent().getClassName());
        }
        assertFalse(activity.isFinishing());
    }

    /** Logs in through LoginHelper against the server stand-in answering from data; true if the login failed. */
    private boolean logIn(File data, Activity activity) throws Exception {
        server = StubServer.start(0, data);
        SPUtils.getInstance().put("env_input_url", server.getBaseUrl());
        NetWorkConfig.changeNetWorkType("local");

        final boolean[] finished = new boolean[1];
        final boolean[] failed = new boolean[1];
        new LoginHelper(activity).loginByPwd("13800000000", "abc123", new LoginHelper.LoginResultListener() {
            @Override
            public void onLoginStart() {
            }

            @Override
            public void onLoginFinish() {
                finished[0] = true;
            }

            @Override
            public void onLoginFailed() {
                failed[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (!finished[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished[0]);
        return failed[0];
    }
}
