package com.calnoren.saas.service.sync.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.almevio.library.utils.TaskExecutor;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsPricePlan;
import com.calnoren.saas.pojo.server.PriceStructureTable;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.DataLayerReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The sync answers written into the local database: update lists parsed into entities, delete
 * lists applied, the price structure and accounts replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class DataInsertDBHelperTest {

    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        DataLayerReset.reset(7L);
        session = DaoSessionUtil.getDaoSession();
    }

    @Test
    public void goodsUpdatesAreStoredAndDeletesRemoved() throws Exception {
        DataInsertDBHelper.insertGoods(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":{\"updateList\":["
                + "{\"id\":1,\"name\":\"可乐\",\"state\":0,\"discount\":1,\"type\":{\"id\":3,\"name\":\"饮料\",\"typeChain\":\",3,\"},"
                + "\"brand\":{\"id\":4,\"name\":\"牌子\"},\"baseUnitId\":\"B1\",\"baseUnitName\":\"瓶\",\"pkgUnitId\":\"P1\","
                + "\"pkgUnitName\":\"箱\",\"unitFactor\":12,\"baseWholesale\":2.5,\"pkgWholesale\":30,\"productionDateState\":1},"
                + "{\"id\":2,\"name\":\"雪碧\",\"state\":0,\"discount\":false,\"baseUnitId\":\"B2\",\"baseUnitName\":\"瓶\"}]}}"));
        waitForWrites();
        session.clear();
        Goods cola = session.getGoodsDao().load(1L);
        assertEquals("可乐", cola.getName());
        assertEquals(",3,", cola.getType().getTypeChain());
        assertEquals("饮料", cola.getType().getName());
        assertEquals("牌子", cola.getBrand().getName());
        assertTrue(cola.getDiscount());
        assertEquals(12d, cola.getUnitFactor(), 0.0001);
        assertEquals(30d, cola.getPkgWholesale(), 0.0001);
        assertEquals(Integer.valueOf(1), cola.getProductionDateState());
        assertFalse(session.getGoodsDao().load(2L).getDiscount());

        DataInsertDBHelper.deleteGoods(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":{\"deleteList\":[2]}}"));
        session.clear();
        assertNull(session.getGoodsDao().load(2L));
        assertNotNull(session.getGoodsDao().load(1L));
    }

    @Test
    public void customersWarehousesAndPricePlansAreStored() throws Exception {
        DataInsertDBHelper.insertCustomer(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":{\"updateList\":["
                + "{\"id\":11,\"name\":\"小卖部\",\"state\":0,\"area\":{\"id\":2,\"name\":\"东区\"},\"group\":{\"id\":3,\"name\":\"超市\"},"
                + "\"consumerGrade\":{\"id\":1,\"name\":\"A\"},\"pricePlan\":{\"id\":9},\"settleMethod\":2,\"maxDebtAmount\":500}]}}"));
        DataInsertDBHelper.insertWarehouse(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":{\"updateList\":["
                + "{\"id\":5,\"name\":\"主仓\",\"type\":0,\"state\":0,\"negativeStockMerge\":3}]}}"));
        DataInsertDBHelper.insertPricePlan(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":{\"updateList\":["
                + "{\"id\":100,\"goodsId\":1,\"pricePlanId\":9,\"basePlanPrice\":7.5}]}}"));
        waitForWrites();
        session.clear();

        Consumer consumer = session.getConsumerDao().load(11L);
        assertEquals("东区", consumer.getArea().getName());
        assertEquals(Long.valueOf(3L), consumer.getGroup().getId());
        assertEquals(Long.valueOf(9L), consumer.getPricePlan().getId());
        assertTrue(consumer.isMonthlySettle());
        assertEquals("500.0", consumer.getMaxDebtAmount());
        Warehouse warehouse = session.getWarehouseDao().load(5L);
        assertEquals(Integer.valueOf(3), warehouse.getNegativeStockMerge());
        GoodsPricePlan plan = session.getGoodsPricePlanDao().loadByGoodsIdAndPlanId(1L, 9L);
        assertEquals(7.5d, plan.getBasePlanPrice(), 0.0001);
    }

    @Test
    public void priceStructureAndAccountsAreReplaced() {
        PriceStructureTable old = new PriceStructureTable();
        old.setId(1L);
        old.setFirstSelection("retail");
        session.getPriceStructureTableDao().insert(old);
        DataInsertDBHelper.insertPriceStructure(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":["
                + "{\"id\":2,\"type\":1,\"groupIds\":\",3,\",\"firstSelection\":\"plan\",\"secondSelection\":\"wholesale\"}]}"));
        assertEquals(1, session.getPriceStructureTableDao().loadAll().size());
        assertEquals("plan", session.getPriceStructureTableDao().load(2L).getFirstSelection());

        Account cash = new Account();
        cash.setId(1L);
        cash.setName("旧账户");
        session.getAccountDao().insert(cash);
        DataInsertDBHelper.insertAndDeleteAccount(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":{"
                + "\"deleteAccountIds\":\"1\",\"updateList\":[{\"id\":2,\"cid\":1,\"name\":\"现金\",\"type\":\"c\",\"state\":0}]}}"));
        session.clear();
        assertNull(session.getAccountDao().load(1L));
        assertEquals("现金", session.getAccountDao().load(2L).getName());
    }

    @Test
    public void accountUpdatesWithNoDeletedIdsAreStored() {
        DataInsertDBHelper.insertAndDeleteAccount(DataInsertDBHelper.parseRsp("{\"result\":true,\"retData\":{"
                + "\"updateList\":[{\"id\":2,\"cid\":1,\"name\":\"现金\",\"type\":\"c\",\"state\":0}]}}"));
        session.clear();
        assertEquals("现金", session.getAccountDao().load(2L).getName());
    }

    /** The update lists are written on the single IO thread; a task queued after them runs last. */
    private void waitForWrites() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.ioThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
