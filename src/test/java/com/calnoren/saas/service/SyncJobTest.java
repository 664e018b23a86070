package com.calnoren.saas.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.report.StubSession;
import com.calnoren.saas.service.sync.task.GZipUtils;
import com.calnoren.server.StubServer;
import com.torvenex.rn.AppStartModule;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.RecordingPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

/**
 * The sync run JS asks for (AppStart.syncData: SyncDataAdapter.refreshData, as LoginHelper starts
 * it) pulls the master data from the server stand-in into the local database, then resolves.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        DataLayerReset.reset(7L);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void refreshPullsGoodsAndWarehousesIntoTheDatabase() throws Exception {
        server = StubSession.serve(tmp.newFolder("data"),
                "getGoodsSyncUpdateDataCount", "2",
                "listGoodsSyncUpdateData", "\"" + gzip("["
                + "{\"id\":1,\"name\":\"可乐\",\"state\":0,\"discount\":true,\"typeId\":3,\"typeName\":\"饮料\","
                + "\"typeChain\":\",3,\",\"baseUnitId\":\"B1\",\"baseUnitName\":\"瓶\",\"baseWholesale\":2.5},"
                + "{\"id\":2,\"name\":\"雪碧\",\"state\":0,\"discount\":false,\"baseUnitId\":\"B2\",\"baseUnitName\":\"瓶\"}]") + "\"",
                "getConsumerSyncUpdateDataCount", "0",
                "getGoodsPLSyncUpdateDataCount", "0",
                "getWarehouseSyncUpdateDataCount", "1",
                "getWarehouseSyncUpdateData", "{\"updateList\":[{\"id\":5,\"name\":\"主仓\",\"type\":0,\"state\":0}]}");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingPromise promise = new RecordingPromise();
        new AppStartModule(new JsSideContext(activity)).syncData(promise);

        long end = System.currentTimeMillis() + 20_000;
        Goods cola = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            DaoSessionUtil.getDaoSession().clear();
            cola = DaoSessionUtil.getDaoSession().getGoodsDao().load(1L);
            if (cola != null && DaoSessionUtil.getDaoSession().getWarehouseDao().load(5L) != null) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(cola);
        assertEquals("可乐", cola.getName());
        assertEquals(",3,", cola.getType().getTypeChain());
        assertEquals(2, DaoSessionUtil.getDaoSession().getGoodsDao().loadAll().size());
        assertEquals("主仓", DaoSessionUtil.getDaoSession().getWarehouseDao().load(5L).getName());
        assertNotNull(server.lastRequest("listGoodsSyncUpdateData"));
        StubSession.waitFor(promise::settled);
        assertEquals("finish", promise.resolved);
    }

    @Test
    public void aFailedWarehousePageKeepsTheLastSyncTimeSoItIsFetchedAgain() throws Exception {
        Activity activity = syncWithTheFirstOfTwoPagesFailing("getWarehouseSyncUpdateDataCount", "getWarehouseSyncUpdateData",
                "{\"updateList\":[{\"id\":6,\"name\":\"二仓\",\"type\":0,\"state\":0}]}",
                () -> DaoSessionUtil.getDaoSession().getWarehouseDao().load(6L) != null);
        assertNull(SharedPreferenceUtil.getString(activity, "last_sync_time_warehouse", null));
    }

    @Test
    public void aFailedPricePlanPageKeepsTheLastSyncTimeSoItIsFetchedAgain() throws Exception {
        Activity activity = syncWithTheFirstOfTwoPagesFailing("getGoodsPLSyncUpdateDataCount", "getGoodsPLSyncUpdateData",
                "{\"updateList\":[{\"id\":8,\"goodsId\":1,\"pricePlanId\":2,\"basePlanPrice\":3.5}]}",
                () -> DaoSessionUtil.getDaoSession().getGoodsPricePlanDao().load(8L) != null);
        assertNull(SharedPreferenceUtil.getString(activity, "last_sync_time_goods_priceplan", null));
    }

    /**
     * Runs a sync in which the counted kind has 5001 rows, two pages of 5000: the first page
     * answers a failure, the second the given rows; the other kinds have none.
     */
    private Activity syncWithTheFirstOfTwoPagesFailing(String count, String page, String rows, BooleanSupplier stored) throws Exception {
        File data = tmp.newFolder("data");
        List<String> answers = new ArrayList<>();
        for (String each : new String[] {"getGoodsSyncUpdateDataCount", "getConsumerSyncUpdateDataCount",
                "getGoodsPLSyncUpdateDataCount", "getWarehouseSyncUpdateDataCount"}) {
            answers.add(each);
            answers.add(each.equals(count) ? "5001" : "0");
        }
        answers.add(page);
        answers.add("{\"result\":false,\"info\":\"系统繁忙\"}");
        server = StubSession.serve(data, answers.toArray(new String[0]));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingPromise promise = new RecordingPromise();
        new AppStartModule(new JsSideContext(activity)).syncData(promise);

        long end = System.currentTimeMillis() + 10_000;
        while (StubSession.count(server, page) < 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Files.write(new File(data, page + ".json").toPath(), rows.getBytes(StandardCharsets.UTF_8));
        StubSession.waitFor(() -> {
            DaoSessionUtil.getDaoSession().clear();
            return stored.getAsBoolean();
        });
        StubSession.waitFor(promise::settled);
        Thread.sleep(200);

        assertEquals(2, StubSession.count(server, page));
        return activity;
    }

    @Test
    public void compressedTextReadsBackThroughTheSyncDecoder() throws Exception {
        String json = "{\"updateList\":[{\"id\":5,\"name\":\"main\"}]}";
        assertEquals(json, GZipUtils.unCompress(GZipUtils.compress(json)));
    }

    private static String gzip(String json) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
