package com.calnoren.saas.commons.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.mvp.SingleTipActivity;
import com.calnoren.saas.pojo.User;
import com.calnoren.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Request building (BaseCommonHttp.buildRequestParams) and the reading of answers in HttpUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static void cacheUser(Long uid, Long cid) {
        User user = new User();
        user.setId(uid);
        user.setCid(cid);
        user.setSafeToken("tok");
        AppCacheManager.getInstance().saveUser(user, null);
    }

    private static JsonObject build(String action, Map<String, Object> params, Object entity) {
        return JsonParser.parseString(new CommonHttpOkGoImpl().buildRequestParams(action, params, entity, null))
                .getAsJsonObject();
    }

    private static JsonArray array(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    @Test
    public void ignoredActionsSendNoUserIds() {
        cacheUser(7L, 3L);
        JsonObject req = build("login", new HashMap<>(Collections.singletonMap("username", "a")), null);
        JsonObject params = req.getAsJsonObject("params");
        assertEquals("login", req.get("action").getAsString());
        assertEquals(76, req.get("version").getAsInt());
        assertEquals("tok", params.get("safetoken").getAsString());
        assertTrue(params.has("timer"));
        assertFalse(params.has("uid") || params.has("cid") || params.has("accounttype"));
        assertEquals(array("safetoken", "username"), req.getAsJsonArray("exclude"));
    }

    @Test
    public void otherActionsCarryUserAndExcludeAllButIds() {
        cacheUser(7L, 3L);
        JsonObject req = build("getGoodsList", new HashMap<>(Collections.singletonMap("name", "x")), null);
        JsonObject params = req.getAsJsonObject("params");
        assertEquals("7", params.get("uid").getAsString());
        assertEquals("3", params.get("cid").getAsString());
        assertEquals(array("accounttype", "name", "safetoken"), req.getAsJsonArray("exclude"));

        JsonObject entityReq = build("addSaleBill", null, Collections.singletonMap("billNo", "XS1"));
        assertEquals("XS1", entityReq.getAsJsonObject("reqEntry").get("billNo").getAsString());
        assertFalse(entityReq.has("exclude"));
    }

    @Test
    public void userCheckOnlyTripsOnEmptyIds() {
        // ids that are null still render as the text "null", so the request is built
        cacheUser(null, null);
        JsonObject params = build("getGoodsList", null, null).getAsJsonObject("params");
        assertEquals("null", params.get("uid").getAsString());
        assertNull(new CommonHttpOkGoImpl().buildRequestParams(null, null, null, null));
    }

    @Test
    public void answerTextIsParsedAndBadTextGetsErrorCode() {
        ResultRsp ok = Utils.parseRon("{\"result\":true,\"retData\":{\"a\":1},\"info\":\"ok\",\"errCode\":null}");
        assertTrue(ok.isResult());
        assertEquals(1, ((JSONObject) ok.getRetData()).optInt("a"));
        assertNull(ok.getErrCode());

        ResultRsp bad = Utils.parseRon("<html>502</html>");
        assertFalse(bad.isResult());
        assertEquals(HttpUtils.CODE_RESPONSE_ERROR, bad.getErrCode());
    }

    /** Posts one action to the stand-in answering with the given text and records what the Result got. */
    private Recorder post(Api.ACTION action, String answer) throws Exception {
        File data = tmp.newFolder();
        Files.write(new File(data, action.name() + ".json").toPath(), answer.getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(0, data);
        SPUtils.getInstance().put("env_input_url", server.getBaseUrl());
        NetWorkConfig.changeNetWorkType("local");
        cacheUser(7L, 3L);
        Recorder r = new Recorder();
        HttpUtils.post(action, new HashMap<String, String>(), r);
        long end = System.currentTimeMillis() + 10_000;
        while (!r.after && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(r.after);
        return r;
    }

    @Test
    public void userErrorCodeOpensTipInsteadOfAnswer() throws Exception {
        Recorder r = post(Api.ACTION.GETGOODSLIST, "{\"result\":false,\"errCode\":\"100001\",\"info\":\"disabled\"}");
        assertNull(r.rsp);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleTipActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginFailureStillReachesResult() throws Exception {
        Recorder r = post(Api.ACTION.LOGIN, "{\"result\":false,\"errCode\":\"100002\",\"info\":\"no user\"}");
        assertFalse(r.rsp.isResult());
        assertEquals("100002", r.rsp.getErrCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static class Recorder implements Result {
        ResultRsp rsp;
        boolean after;

        @Override
        public void onResponse(String response) {
        }

        @Override
        public void onResponse(ResultRsp rspRet) {
            rsp = rspRet;
        }

        @Override
        public void onFailure(Call call, Exception e) {
        }

        @Override
        public void onAfter() {
            after = true;
        }

        @Override
        public void onBefore(Request request) {
        }

        @Override
        public void inProgress(float progress) {
        }
    }
}
