package com.calnoren.saas.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.GoodsTasteDetail;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Brand;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsPricePlan;
import com.calnoren.saas.pojo.server.GoodsType;
import com.calnoren.saas.pojo.server.Group;
import com.calnoren.saas.pojo.server.Level;
import com.calnoren.saas.pojo.server.PricePlan;
import com.calnoren.saas.pojo.server.PriceStructureTable;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.pojo.server.Warehouse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A sale bill kept in the local database through the DAOs, and the bill rules that rest on it:
 * stock taken up by unsubmitted bills, the offline price choice and the quantity totals.
 */
@RunWith(RobolectricTestRunner.class)
public class BillDataTest {

    private static final long WAREHOUSE = 5L;
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        DataLayerReset.reset(7L);
        session = DaoSessionUtil.getDaoSession();
    }

    @Test
    public void billWithLinesIsSavedAndReadBack() {
        SaleBillService service = SaleBillService.getInstance();
        SaleBill bill = service.createNewSaleBill(Constants.BillType.NORMAL.getValue());
        bill.setConsumerId(11L);
        bill.setWarehouseId(WAREHOUSE);
        long lid = session.getSaleBillDao().insertOrReplace(bill);

        SaleBillDetail tasted = line(lid, 1L, "P1", 2d, SaleBillDetail.GoodState.SALE.getValue());
        GoodsTasteDetail taste = new GoodsTasteDetail();
        taste.setId(21L);
        taste.setTaste("原味");
        taste.setNum(24d);
        tasted.setGoodsTasteDetail(Collections.singletonList(taste));
        session.getSaleBillDetailDao().insertInTx(Arrays.asList(tasted,
                line(lid, 2L, "B2", 3d, SaleBillDetail.GoodState.REJECT.getValue())));

        session.clear();
        SaleBill draft = session.getSaleBillDao().getDraft(Constants.BillType.NORMAL.getValue());
        assertEquals(bill.getBillNo(), draft.getBillNo());
        assertTrue(draft.getBillNo().startsWith("XS"));
        assertEquals(Long.valueOf(11L), draft.getConsumerId());
        List<SaleBillDetail> lines = session.getSaleBillDetailDao().loadByLbillId(lid);
        assertEquals(2, lines.size());
        SaleBillDetail first = lines.get(0).getGoodsId() == 1L ? lines.get(0) : lines.get(1);
        assertEquals(2d, first.getQuantity(), 0.0001);
        assertEquals("P1", first.getCurrUnitId());
        assertEquals("原味", first.getGoodsTasteDetail().get(0).getTaste());
        assertEquals("销:大单位合计：2，退:小单位合计：3", service.getTotalQuantity(lines));
        // the next bill of the day gets the next number
        assertFalse(bill.getBillNo().equals(service.createNewSaleBill(Constants.BillType.NORMAL.getValue()).getBillNo()));
    }

    @Test
    public void unsubmittedBillsTakeUpStockPerProductionDate() {
        Goods goods = goods(1L, 10d, 9d);
        session.getGoodsDao().insert(goods);
        SaleBill bill = SaleBillService.getInstance().createNewSaleBill(Constants.BillType.NORMAL.getValue());
        long lid = session.getSaleBillDao().insertOrReplace(bill);
        SaleBillDetail pkg = line(lid, 1L, "P1", 2d, SaleBillDetail.GoodState.SALE.getValue());
        pkg.setProductionDate("2024-03-01");
        pkg.setDateRemark("临期");
        SaleBillDetail base = line(lid, 1L, "B1", 3d, SaleBillDetail.GoodState.SALE.getValue());
        base.setProductionDate("2024-03-02");
        SaleBillDetail back = line(lid, 1L, "B1", 5d, SaleBillDetail.GoodState.REJECT.getValue());
        session.getSaleBillDetailDao().insertInTx(Arrays.asList(pkg, base, back));

        BillService billService = BillService.getInstance();
        // 2 packages of 12 plus 3 singles; the returned line takes nothing
        assertEquals(27d, billService.getUnApproveBillTakeUpQuanlity(goods, WAREHOUSE), 0.0001);
        assertEquals(24d, billService.getUnApproveBillTakeUpQuanlity(goods, "20240301", WAREHOUSE), 0.0001);
        assertEquals(0d, billService.getUnApproveBillTakeUpQuanlity(goods, WAREHOUSE + 1), 0.0001);
        // the lines read back in the table's column order keep their date remark
        assertEquals("临期", session.getSaleBillDetailDao().getUnsumbitExistSaleBillDetails(false, 1L,
                String.valueOf(WAREHOUSE), false, Constants.BillType.NORMAL.getValue(), null).get(0).getDateRemark());

        StockInfo march1 = stock("2024-03-01", 30d);
        StockInfo march2 = stock("2024-03-02", 10d);
        // the line being edited (3 singles on March 2) does not count against its own batch
        billService.updatePDStockListByReduceTakeupForSale(Arrays.asList(march1, march2), goods, 3d, WAREHOUSE, "20240302");
        assertEquals(6d, march1.getQuantity(), 0.0001);
        assertEquals(10d, march2.getQuantity(), 0.0001);
        assertEquals(Double.valueOf(30d), billService.getServerStockForPD(Arrays.asList(stock("2024-03-01", 30d)), 1L, "2024-03-01"));
        assertNull(billService.getServerStockForPD(Arrays.asList(march2), 1L, "20240303"));
    }

    @Test
    public void negativeStockIsAllowedPerBillTypeBit() {
        Warehouse warehouse = new Warehouse();
        warehouse.setId(WAREHOUSE);
        warehouse.setName("主仓");
        warehouse.setNegativeStockMerge(Warehouse.NegativeStock.SALE.getValue());
        session.getWarehouseDao().insert(warehouse);

        SaleBillService service = SaleBillService.getInstance();
        assertFalse(service.isNegativeStock(Constants.BillType.NORMAL.getValue(), WAREHOUSE));
        assertTrue(service.isNegativeStock(Constants.BillType.MOVE.getValue(), WAREHOUSE));
        assertFalse(service.isNegativeStock(Constants.BillType.NORMAL.getValue(), 99L));
    }

    @Test
    public void promotionLinesAreKeptThroughTheRebuildOfUpgrade1076() {
        SalePromotionDetail line = new SalePromotionDetail();
        line.setSerId(31L);
        line.setBillNo("XS1");
        line.setPromotionPriceType(1);
        session.getSalePromotionDetailDao().insert(line);
        session.getDatabase().setVersion(1075);

        DaoSessionUtil.init(RuntimeEnvironment.getApplication());
        List<SalePromotionDetail> kept = DaoSessionUtil.getDaoSession().getSalePromotionDetailDao().loadAll();
        assertEquals(1, kept.size());
        assertEquals(Long.valueOf(31L), kept.get(0).getSerId());
        assertEquals(Integer.valueOf(1), kept.get(0).getPromotionPriceType());
    }

    @Test
    public void upgradeFromBefore1066AddsTheLaterColumns() {
        session.getDatabase().execSQL("ALTER TABLE T_WAREHOUSE DROP COLUMN NEGATIVESTOCKMERGE");
        session.getDatabase().setVersion(1065);

        DaoSessionUtil.init(RuntimeEnvironment.getApplication());
        Warehouse warehouse = new Warehouse();
        warehouse.setId(WAREHOUSE);
        warehouse.setNegativeStockMerge(Warehouse.NegativeStock.SALE.getValue());
        DaoSessionUtil.getDaoSession().getWarehouseDao().insert(warehouse);
        DaoSessionUtil.getDaoSession().clear();
        assertEquals(warehouse.getNegativeStockMerge(), DaoSessionUtil.getDaoSession().getWarehouseDao().load(WAREHOUSE).getNegativeStockMerge());
    }

    @Test
    public void offlinePriceFollowsTheCustomersPriceStructure() {
        session.getGoodsDao().insertInTx(Arrays.asList(goods(1L, 10d, 9d), goods(2L, 8d, 8.5d)));
        GoodsPricePlan plan = new GoodsPricePlan();
        plan.setId(100L);
        plan.setGoodsId(1L);
        plan.setPricePlanId(9L);
        plan.setBasePlanPrice(7.5d);
        session.getGoodsPricePlanDao().insert(plan);
        session.getConsumerDao().insert(consumer(11L, 3L, 9L));

        PriceStructureTable other = structure(1L, ",4,", "retail");
        PriceStructureTable mine = structure(2L, ",3,", "plan");
        mine.setSecondSelection("wholesale");
        session.getPriceStructureTableDao().insertInTx(Arrays.asList(other, mine));

        Map<String, UnitPrice> prices = BillService.getInstance()
                .getPriceOnOffLine(11L, Arrays.asList(1L, 2L), BillService.PRICE_TYPE_STRUCTURE);
        // goods 1 is in the customer's price plan; goods 2 is not and falls to wholesale, raised to
        // its cheapest price
        assertEquals(Double.valueOf(7.5d), prices.get("1").getBaseGoodsPrice());
        assertEquals(Double.valueOf(8.5d), prices.get("2").getBaseGoodsPrice());
        assertEquals(Double.valueOf(10d), BillService.getInstance()
                .getPriceOnOffLine(11L, Arrays.asList(1L), BillService.PRICE_TYPE_WHOLESALE).get("1").getBaseGoodsPrice());
    }

    @Test
    public void linesWithoutPriceOrUnderTheCheapestAreFound() {
        session.getGoodsDao().insert(goods(1L, 10d, 9d));
        SaleBillDetail ok = line(1L, 1L, "B1", 1d, SaleBillDetail.GoodState.SALE.getValue());
        ok.setRealPrice(9d);
        SaleBillDetail cheap = line(1L, 1L, "B1", 1d, SaleBillDetail.GoodState.SALE.getValue());
        cheap.setRealPrice(8d);
        SaleBillDetail none = line(1L, 1L, "B1", 1d, SaleBillDetail.GoodState.SALE.getValue());
        none.setRealPrice(null);
        assertEquals(cheap, BillService.isUnderCheapestPrice(Arrays.asList(ok, cheap)));
        assertNull(BillService.isUnderCheapestPrice(Collections.singletonList(ok)));
        assertEquals(none, BillService.isPriceNone(Arrays.asList(ok, none)));
        assertEquals("20240301", BillService.getPD_DATEFORMAT("2024-03-01"));
        assertTrue(BillService.isValidPD("20240229"));
        assertFalse(BillService.isValidPD("20230229"));
    }

    private SaleBillDetail line(long lid, long goodsId, String unitId, double quantity, int goodState) {
        SaleBillDetail detail = new SaleBillDetail();
        detail.setLbillId(lid);
        detail.setGoodsId(goodsId);
        detail.setGoodsName("商品" + goodsId);
        detail.setWarehouseId(WAREHOUSE);
        detail.setCurrUnitId(unitId);
        detail.setCurrUnitName(unitId.startsWith("P") ? "箱" : "瓶");
        detail.setCurrUnitFactor(unitId.startsWith("P") ? 12d : 1d);
        detail.setUnitFactor(12d);
        detail.setQuantity(quantity);
        detail.setRealPrice(1d);
        detail.setGoodState(goodState);
        return detail;
    }

    private Goods goods(long id, double baseWholesale, double baseCheapest) {
        Goods goods = new Goods();
        goods.setId(id);
        goods.setName("商品" + id);
        goods.setType(new GoodsType());
        goods.setBrand(new Brand());
        goods.setDiscount(true);
        goods.setState((byte) 0);
        goods.setBaseUnitId("B" + id);
        goods.setBaseUnitName("瓶");
        goods.setPkgUnitId("P" + id);
        goods.setPkgUnitName("箱");
        goods.setUnitFactor(12d);
        goods.setBaseWholesale(baseWholesale);
        goods.setBaseCheapest(baseCheapest);
        return goods;
    }

    private Consumer consumer(long id, long groupId, long planId) {
        Consumer consumer = new Consumer();
        consumer.setId(id);
        consumer.setName("客户" + id);
        consumer.setState((byte) 0);
        Group group = new Group();
        group.setId(groupId);
        group.setName("渠道");
        consumer.setGroup(group);
        Area area = new Area();
        area.setId(1L);
        area.setName("片区");
        consumer.setArea(area);
        Level level = new Level();
        level.setId(1L);
        level.setName("A");
        consumer.setConsumerGrade(level);
        PricePlan pricePlan = new PricePlan();
        pricePlan.setId(planId);
        consumer.setPricePlan(pricePlan);
        return consumer;
    }

    private PriceStructureTable structure(long id, String groupIds, String first) {
        PriceStructureTable row = new PriceStructureTable();
        row.setId(id);
        row.setType(1);
        row.setRowSeq(id);
        row.setGroupIds(groupIds);
        row.setAreaIds(",0,");
        row.setFirstSelection(first);
        return row;
    }

    private StockInfo stock(String date, double quantity) {
        StockInfo info = new StockInfo();
        info.setProductionDate(Utils.parseDateFormat(date, "yyyy-MM-dd"));
        info.setQuantity(quantity);
        return info;
    }
}
