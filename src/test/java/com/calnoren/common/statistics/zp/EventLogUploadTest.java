package com.calnoren.common.statistics.zp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.calnoren.common.statistics.AppEventManager;
import com.calnoren.saas.ui.ChangePasswordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Page events of the screens go to the cloud log in batches: a batch is sent when the
 * configured number of events has gathered, the rest when the cache is flushed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogUploadTest {

    private static LOGClient client() throws Exception {
        Field f = AliyunLogManager.class.getDeclaredField("mLogClient");
        f.setAccessible(true);
        return (LOGClient) f.get(AliyunLogManager.getInstance());
    }

    /** Posted at once on Wi-Fi, otherwise kept for the cached upload. */
    private static List<PostLogRequest> sent(LOGClient client) {
        List<PostLogRequest> all = new ArrayList<>(client.getPostedRequests());
        all.addAll(client.getCachedRequests());
        return all;
    }

    private static JSONObject batch(PostLogRequest request) throws Exception {
        return new JSONObject((String) request.mLogGroup.getLogs().get(0).GetContent().get("json"));
    }

    @Test
    public void eventsAreSentInBatchesOfTheConfiguredSize() throws Exception {
        HashMap<String, Object> pub = new HashMap<>();
        pub.put("uid", "7");
        ZpEventLogConfig.startSession("saas-event", pub, () -> { });
        AliyunConfig config = new AliyunConfig();
        config.mergeCount = 3;
        config.setEndPoint("log.example");
        config.setProjectName("saas");
        config.setLogStoreName("saas-event");
        ZpEventLogConfig.refreshConfig(config);
        ZpEventLogConfig.flushCache();
        LOGClient client = client();
        int before = sent(client).size();

        // a screen's create and start are kept; its pause makes the third event, and the batch goes
        ActivityController<ChangePasswordActivity> page = Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        Thread.sleep(300);
        assertEquals(before, sent(client).size());

        page.pause();
        long end = System.currentTimeMillis() + 5000;
        while (sent(client).size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(before + 1, sent(client).size());
        JSONObject first = batch(sent(client).get(before));
        assertEquals(3, first.getJSONArray("events").length());
        assertEquals("7", first.getJSONObject("session").getString("uid"));

        // a lone event waits for the flush
        AppEventManager.onPageCreate("订单", null);
        Thread.sleep(300);
        assertEquals(before + 1, sent(client).size());
        ZpEventLogConfig.flushCache();
        assertEquals(before + 2, sent(client).size());
        assertEquals(1, batch(sent(client).get(before + 1)).getJSONArray("events").length());

        // closing the session uploads what was cached
        ZpEventLogConfig.stopSession();
        assertTrue(client.getCachedRequests().isEmpty());
        assertEquals(before + 2, client.getPostedRequests().size());
    }
}
