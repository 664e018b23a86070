package com.calnoren.saas.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.service.DataLayerReset;
import com.calnoren.saas.service.SaleBillService;
import com.calnoren.saas.report.StubSession;
import com.calnoren.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bill kept offline is uploaded with its lines (a returned line as a negative quantity) and,
 * once the server gives it an id, is marked as submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineBillUploadTest {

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
    public void storedBillIsUploadedAndMarkedSubmitted() throws Exception {
        DataLayerReset.reset(7L);
        File data = tmp.newFolder("data");
        server = StubSession.serve(data, "addSaleBill", "{\"id\":900,\"currTime\":\"2024-03-01 10:00:00\"}");

        DaoSession session = DaoSessionUtil.getDaoSession();
        SaleBill bill = SaleBillService.getInstance().createNewSaleBill(Constants.BillType.NORMAL.getValue());
        bill.setState(Constants.BillState.AUDIT.getValue());
        bill.setPay1AccountId(2L);
        bill.setPay1AccountName("现金");
        bill.setPay1AccountType("c");
        bill.setPay1Amount(20d);
        long lid = session.getSaleBillDao().insertOrReplace(bill);
        session.getSaleBillDetailDao().insertInTx(Arrays.asList(
                line(lid, 1L, 4d, SaleBillDetail.GoodState.SALE.getValue()),
                line(lid, 2L, 3d, SaleBillDetail.GoodState.REJECT.getValue())));

        new SyncDataToServerServiceImpl(RuntimeEnvironment.getApplication()).excute();

        session.clear();
        SaleBill stored = session.getSaleBillDao().load(lid);
        assertEquals(Integer.valueOf(Constants.BillState.SUBMIT.getValue()), stored.getState());
        assertEquals(Long.valueOf(900L), stored.getSerid());
        assertEquals("2024-03-01 10:00:00", stored.getWorkTime());

        StubServer.Received request = server.lastRequest("addSaleBill");
        assertNotNull(request);
        JsonObject sent = request.json().getAsJsonObject("reqEntry");
        JsonArray details = sent.getAsJsonArray("details");
        assertEquals(2, details.size());
        double returned = 0;
        for (int i = 0; i < details.size(); i++) {
            JsonObject detail = details.get(i).getAsJsonObject();
            if (detail.get("goodsId").getAsLong() == 2L) {
                returned = detail.get("quantity").getAsDouble();
            }
        }
        assertEquals(-3d, returned, 0.0001);
        assertEquals("现金", sent.getAsJsonArray("accounts").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void withNothingToUploadTheHandlerStillGetsTheSyncState() throws Exception {
        DataLayerReset.reset(7L);
        List<Integer> states = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> states.add(msg.what));

        new SyncDataToServerServiceImpl(RuntimeEnvironment.getApplication(), handler).excute();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, states.size());
    }

    private SaleBillDetail line(long lid, long goodsId, double quantity, int goodState) {
        SaleBillDetail detail = new SaleBillDetail();
        detail.setLbillId(lid);
        detail.setGoodsId(goodsId);
        detail.setGoodsName("商品" + goodsId);
        detail.setCurrUnitId("B" + goodsId);
        detail.setCurrUnitName("瓶");
        detail.setCurrUnitFactor(1d);
        detail.setQuantity(quantity);
        detail.setRealPrice(5d);
        detail.setSubAmount(quantity * 5d);
        detail.setGoodState(goodState);
        return detail;
    }
}
