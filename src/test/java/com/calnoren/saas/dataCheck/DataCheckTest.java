package com.calnoren.saas.dataCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Once the day's check time has come, the scripts the server sends are run on the local
 * database and their rows uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCheckTest {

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
    public void dueCheckRunsTheServerScriptAndUploadsItsRows() throws Exception {
        server = StubSession.start(tmp.newFolder(), Api.ACTION.GET_INSPECTION_SCRIPT.getValue(),
                "[{\"inspectionId\":9,\"script\":\"select LID, GOODSNAME, QUANTITY from T_SALEBILLDETAIL\"}]");
        SaleBillDetail line = new SaleBillDetail();
        line.setGoodsId(1L);
        line.setGoodsName("矿泉水");
        line.setQuantity(3d);
        DaoSessionUtil.getDaoSession().getSaleBillDetailDao().insert(line);
        Context context = RuntimeEnvironment.getApplication();
        DataCheckUtil util = new DataCheckUtil(context);
        SharedPreferenceUtil.putLong(context, DataCheckUtil.CHECK_TIMESTAMP, System.currentTimeMillis() - 1000);
        assertFalse(util.isTodayChecked());

        JsonObject results = runCheck(context);
        JsonArray checks = results.getAsJsonArray("results");
        assertEquals(1, checks.size());
        assertEquals("9", checks.get(0).getAsJsonObject().get("inspectionId").getAsString());
        JsonArray rows = checks.get(0).getAsJsonObject().getAsJsonArray("result");
        assertEquals(1, rows.size());
        assertEquals("矿泉水", rows.get(0).getAsJsonObject().get("GOODSNAME").getAsString());
        assertTrue(util.isTodayChecked());
    }

    @Test
    public void aStoredSaleBillsSubmitTimeAndAmountAreUploadedInTheirOwnColumns() throws Exception {
        server = StubSession.start(tmp.newFolder(), Api.ACTION.GET_INSPECTION_SCRIPT.getValue(),
                "[{\"inspectionId\":9,\"script\":\"select LID, SUBMITTIME, AFTERDISCOUNTAMOUNT from T_SALEBILL\"}]");
        SaleBill bill = new SaleBill();
        bill.setBillNo("XS-1");
        bill.setSubmitTime("2024-05-01 10:00:00");
        bill.setAfterDiscountAmount(95d);
        DaoSessionUtil.getDaoSession().getSaleBillDao().insert(bill);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putLong(context, DataCheckUtil.CHECK_TIMESTAMP, System.currentTimeMillis() - 1000);

        JsonObject results = runCheck(context);
        JsonObject row = results.getAsJsonArray("results").get(0).getAsJsonObject().getAsJsonArray("result")
                .get(0).getAsJsonObject();
        assertEquals("2024-05-01 10:00:00", row.get("SUBMITTIME").getAsString());
        assertEquals(95d, row.get("AFTERDISCOUNTAMOUNT").getAsDouble(), 0.001);
    }

    /** Runs the data check thread until it uploads, ends it, and returns the uploaded results. */
    private JsonObject runCheck(Context context) throws Exception {
        DataCheckThread thread = new DataCheckThread(context);
        thread.setDaemon(true);
        thread.start();
        String upload = Api.ACTION.UPLOAD_INSPETION_RESULT.getValue();
        StubSession.waitFor(() -> server.lastRequest(upload) != null);
        // the thread stays in its looper after asking; end it
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread() == thread) {
                looper.quit();
            }
        }
        thread.join(5000);
        assertFalse(thread.isAlive());

        return JsonParser.parseString(server.lastRequest(upload).json().get("reqEntry").getAsString())
                .getAsJsonObject();
    }
}
