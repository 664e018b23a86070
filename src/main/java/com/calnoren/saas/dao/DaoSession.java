/*
 * Builds one greenDAO session from a map of per-DAO config templates. For each table it clones a
 * private config, gives it an identity scope of the requested type, constructs the matching DAO
 * and registers it against its entity class, so the entity-based calls inherited from
 * AbstractDaoSession reach the right DAO. Callers then share the same DAO instances through the
 * getters. clear() drops the entities cached by those scopes without touching stored rows. One
 * further DAO, for consumers chosen on a map, is built lazily and its table created on the first
 * request.
 */
package com.calnoren.saas.dao;

import android.database.sqlite.SQLiteDatabase;

import com.calnoren.saas.bgservice.Point;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.pojo.DataTemp;
import com.calnoren.saas.pojo.NotificationRecord;
import com.calnoren.saas.pojo.Seq;
import com.calnoren.saas.pojo.server.Account;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerPaidBillDetail;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.CostAgreement;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.CostPay;
import com.calnoren.saas.pojo.server.EventLog;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsMaterial;
import com.calnoren.saas.pojo.server.GoodsPricePlan;
import com.calnoren.saas.pojo.server.MoveBill;
import com.calnoren.saas.pojo.server.MoveBillDetail;
import com.calnoren.saas.pojo.server.NewsInfo;
import com.calnoren.saas.pojo.server.PayAdvance;
import com.calnoren.saas.pojo.server.PriceStructureTable;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.PurchaseBillDetail;
import com.calnoren.saas.pojo.server.ReportGoods;
import com.calnoren.saas.pojo.server.Route;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.pojo.server.SaleBillDetail;
import com.calnoren.saas.pojo.server.SalePromotionDetail;
import com.calnoren.saas.pojo.server.Stock;
import com.calnoren.saas.pojo.server.StockReport;
import com.calnoren.saas.pojo.server.StockReportDetail;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.pojo.server.WarningAlert;
import com.calnoren.saas.right.Button;
import com.calnoren.saas.right.RightBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO below, each a clone made in the constructor, so its identity scope
     * belongs to this session alone and is what clear() empties.
     */
    private final DaoConfig saleBillDaoConfig;
    private final DaoConfig payAdvanceDaoConfig;
    private final DaoConfig saleBillDetailDaoConfig;
    private final DaoConfig consumerDaoConfig;
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig reportGoodsDaoConfig;
    private final DaoConfig eventLogDaoConfig;
    private final DaoConfig seqDaoConfig;
    private final DaoConfig visitRecordDaoConfig;
    private final DaoConfig warehouseDaoConfig;
    private final DaoConfig consumerPaidBillDetailDaoConfig;
    private final DaoConfig notificationRecordDaoConfig;
    private final DaoConfig dataTempDaoConfig;
    private final DaoConfig accountDaoConfig;
    private final DaoConfig moveBillDaoConfig;
    private final DaoConfig purchaseBillDaoConfig;
    private final DaoConfig moveBillDetailDaoConfig;
    private final DaoConfig purchaseBillDetailDaoConfig;
    private final DaoConfig rightDaoConfig;
    private final DaoConfig buttonRightDaoConfig;
    private final DaoConfig stockDaoConfig;
    private final DaoConfig costPayDaoConfig;
    private final DaoConfig costAgreementDaoConfig;
    private final DaoConfig costAgreementDetailDaoConfig;
    private final DaoConfig salePromotionDetailDaoConfig;
    private final DaoConfig routeDaoConfig;
    private final DaoConfig goodsPricePlanDaoConfig;
    private final DaoConfig newsInfoDaoConfig;
    private final DaoConfig warningAlertDaoConfig;
    private final DaoConfig stockReportConfig;
    private final DaoConfig stockReportDetailConfig;
    private final DaoConfig priceStructureTableConfig;
    private final DaoConfig waterMarkConfig;
    /**
     * Backs PositionDao, which the constructor registers for the Point entity.
     */
    private final DaoConfig positionConfig;
    private final DaoConfig mGoodsMaterialConfig;

    /**
     * Each DAO is built once in the constructor from its config above and never replaced, so every
     * getter returns the same instance for the life of the session.
     */
    private final SaleBillDao saleBillDao;
    private final PayAdvanceDao payAdvanceDao;
    private final SaleBillDetailDao saleBillDetailDao;
    private final ConsumerDao consumerDao;
    private final GoodsDao goodsDao;
    private final ReportGoodsDao reportGoodsDao;
    private final EventLogDao eventLogDao;
    private final SeqDao seqDao;
    private final VisitRecordDao visitRecordDao;
    private final WarehouseDao warehouseDao;
    private final ConsumerPaidBillDetailDao consumerPaidBillDetailDao;
    private final NotificationRecordDao notificationRecordDao;
    private final DataTempDao dataTempDao;
    private final AccountDao accountDao;
    private final MoveBillDao moveBillDao;
    private final PurchaseBillDao purchaseBillDao;
    private final MoveBillDetailDao moveBillDetailDao;
    /**
     * Paired with purchaseBillDetailDaoConfig and registered for the PurchaseBillDetail entity.
     */
    private final PurachseBillDetailDao purachseBillDetailDao;
    private final RightDao rightDao;
    private final ButtonRightDao buttonRightDao;
    private final StockDao stockDao;
    private final CostPayDao costPayDao;
    private final CostAgreementDao costAgreementDao;
    private final CostAgreementDetailDao costAgreementDetailDao;
    private final SalePromotionDetailDao salePromotionDetailDao;
    private final RouteDao routeDao;
    private final GoodsPricePlanDao goodsPricePlanDao;
    private final NewsInfoDao newsInfoDao;
    private final WarningAlertDao warningAlertDao;
    private final StockReportDao stockReportDao;
    private final StockReportDetailDao stockReportDetailDao;
    private final PriceStructureTableDao priceStructureTableDao;
    private final WaterMarkDao waterMarkDao;
    private final PositionDao mPositionDao;

    private final GoodsMaterialDao mGoodsMaterialDao;

    /**
     * 构造方法
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for getDatabase();
        // getConsumerMapDao relies on that to create its table and config.
        super(db);

        // Each template is cloned before initIdentityScope, so the shared template gets no scope
        // and two sessions built from one map never share cached entities. The map must hold an
        // entry for every DAO class named here: a missing one makes get return null and clone
        // throw NullPointerException, so the session cannot be built.
        saleBillDaoConfig = daoConfigMap.get(SaleBillDao.class).clone();
        // With IdentityScopeType.Session the scope caches loaded entities by key, so loading one
        // row twice yields the same object; with None, DaoConfig leaves the scope null and nothing
        // is cached.
        saleBillDaoConfig.initIdentityScope(type);

        payAdvanceDaoConfig = daoConfigMap.get(PayAdvanceDao.class).clone();
        payAdvanceDaoConfig.initIdentityScope(type);

        saleBillDetailDaoConfig = daoConfigMap.get(SaleBillDetailDao.class).clone();
        saleBillDetailDaoConfig.initIdentityScope(type);

        consumerDaoConfig = daoConfigMap.get(ConsumerDao.class).clone();
        consumerDaoConfig.initIdentityScope(type);

        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        reportGoodsDaoConfig = daoConfigMap.get(ReportGoodsDao.class).clone();
        reportGoodsDaoConfig.initIdentityScope(type);

        eventLogDaoConfig = daoConfigMap.get(EventLogDao.class).clone();
        eventLogDaoConfig.initIdentityScope(type);

        seqDaoConfig = daoConfigMap.get(SeqDao.class).clone();
        seqDaoConfig.initIdentityScope(type);

        visitRecordDaoConfig = daoConfigMap.get(VisitRecordDao.class).clone();
        visitRecordDaoConfig.initIdentityScope(type);

        warehouseDaoConfig = daoConfigMap.get(WarehouseDao.class).clone();
        warehouseDaoConfig.initIdentityScope(type);

        consumerPaidBillDetailDaoConfig =
                daoConfigMap.get(ConsumerPaidBillDetailDao.class).clone();
        consumerPaidBillDetailDaoConfig.initIdentityScope(type);

        notificationRecordDaoConfig = daoConfigMap.get(NotificationRecordDao.class).clone();
        notificationRecordDaoConfig.initIdentityScope(type);

        dataTempDaoConfig = daoConfigMap.get(DataTempDao.class).clone();
        dataTempDaoConfig.initIdentityScope(type);

        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        moveBillDaoConfig = daoConfigMap.get(MoveBillDao.class).clone();
        moveBillDaoConfig.initIdentityScope(type);

        purchaseBillDaoConfig = daoConfigMap.get(PurchaseBillDao.class).clone();
        purchaseBillDaoConfig.initIdentityScope(type);

        moveBillDetailDaoConfig = daoConfigMap.get(MoveBillDetailDao.class).clone();
        moveBillDetailDaoConfig.initIdentityScope(type);

        purchaseBillDetailDaoConfig = daoConfigMap.get(PurachseBillDetailDao.class).clone();
        purchaseBillDetailDaoConfig.initIdentityScope(type);

        rightDaoConfig = daoConfigMap.get(RightDao.class).clone();
        rightDaoConfig.initIdentityScope(type);

        buttonRightDaoConfig = daoConfigMap.get(ButtonRightDao.class).clone();
        buttonRightDaoConfig.initIdentityScope(type);

        stockDaoConfig = daoConfigMap.get(StockDao.class).clone();
        stockDaoConfig.initIdentityScope(type);

        costPayDaoConfig = daoConfigMap.get(CostPayDao.class).clone();
        costPayDaoConfig.initIdentityScope(type);

        costAgreementDaoConfig = daoConfigMap.get(CostAgreementDao.class).clone();
        costAgreementDaoConfig.initIdentityScope(type);

        costAgreementDetailDaoConfig = daoConfigMap.get(CostAgreementDetailDao.class).clone();
        costAgreementDetailDaoConfig.initIdentityScope(type);

        salePromotionDetailDaoConfig = daoConfigMap.get(SalePromotionDetailDao.class).clone();
        salePromotionDetailDaoConfig.initIdentityScope(type);

        routeDaoConfig = daoConfigMap.get(RouteDao.class).clone();
        routeDaoConfig.initIdentityScope(type);

        goodsPricePlanDaoConfig = daoConfigMap.get(GoodsPricePlanDao.class).clone();
        goodsPricePlanDaoConfig.initIdentityScope(type);

        newsInfoDaoConfig = daoConfigMap.get(NewsInfoDao.class).clone();
        newsInfoDaoConfig.initIdentityScope(type);
        warningAlertDaoConfig = daoConfigMap.get(WarningAlertDao.class).clone();
        warningAlertDaoConfig.initIdentityScope(type);

        stockReportConfig = daoConfigMap.get(StockReportDao.class).clone();
        stockReportConfig.initIdentityScope(type);

        stockReportDetailConfig = daoConfigMap.get(StockReportDetailDao.class).clone();
        stockReportDetailConfig.initIdentityScope(type);

        priceStructureTableConfig = daoConfigMap.get(PriceStructureTableDao.class).clone();
        priceStructureTableConfig.initIdentityScope(type);

        waterMarkConfig = daoConfigMap.get(WaterMarkDao.class).clone();
        waterMarkConfig.initIdentityScope(type);

        positionConfig = daoConfigMap.get(PositionDao.class).clone();
        positionConfig.initIdentityScope(type);

        mGoodsMaterialConfig = daoConfigMap.get(GoodsMaterialDao.class).clone();
        mGoodsMaterialConfig.initIdentityScope(type);

        // DAOs are created only after every config is cloned and scoped, because each DAO takes
        // its identity scope from its config when constructed. This first group is also given this
        // session as a constructor argument.
        saleBillDao = new SaleBillDao(saleBillDaoConfig, this);
        payAdvanceDao = new PayAdvanceDao(payAdvanceDaoConfig, this);
        saleBillDetailDao = new SaleBillDetailDao(saleBillDetailDaoConfig, this);
        consumerDao = new ConsumerDao(consumerDaoConfig, this);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        reportGoodsDao = new ReportGoodsDao(reportGoodsDaoConfig, this);
        eventLogDao = new EventLogDao(eventLogDaoConfig, this);
        seqDao = new SeqDao(seqDaoConfig, this);
        visitRecordDao = new VisitRecordDao(visitRecordDaoConfig, this);
        warehouseDao = new WarehouseDao(warehouseDaoConfig, this);
        consumerPaidBillDetailDao =
                new ConsumerPaidBillDetailDao(consumerPaidBillDetailDaoConfig, this);
        notificationRecordDao = new NotificationRecordDao(notificationRecordDaoConfig, this);
        dataTempDao = new DataTempDao(dataTempDaoConfig, this);
        accountDao = new AccountDao(accountDaoConfig, this);
        // From here on each DAO receives only its config; this session is not passed to their
        // constructors.
        moveBillDao = new MoveBillDao(moveBillDaoConfig);
        purchaseBillDao = new PurchaseBillDao(purchaseBillDaoConfig);
        moveBillDetailDao = new MoveBillDetailDao(moveBillDetailDaoConfig);
        purachseBillDetailDao = new PurachseBillDetailDao(purchaseBillDetailDaoConfig);
        rightDao = new RightDao(rightDaoConfig);
        buttonRightDao = new ButtonRightDao(buttonRightDaoConfig);
        stockDao = new StockDao(stockDaoConfig);
        costPayDao = new CostPayDao(costPayDaoConfig);
        costAgreementDao = new CostAgreementDao(costAgreementDaoConfig);
        costAgreementDetailDao = new CostAgreementDetailDao(costAgreementDetailDaoConfig);
        salePromotionDetailDao = new SalePromotionDetailDao(salePromotionDetailDaoConfig);
        routeDao = new RouteDao(routeDaoConfig);
        goodsPricePlanDao = new GoodsPricePlanDao(goodsPricePlanDaoConfig);
        newsInfoDao = new NewsInfoDao(newsInfoDaoConfig);
        warningAlertDao = new WarningAlertDao(warningAlertDaoConfig);
        stockReportDao = new StockReportDao(stockReportConfig);
        stockReportDetailDao = new StockReportDetailDao(stockReportDetailConfig);
        priceStructureTableDao = new PriceStructureTableDao(priceStructureTableConfig);
        waterMarkDao = new WaterMarkDao(waterMarkConfig);
        mPositionDao = new PositionDao(positionConfig);
        mGoodsMaterialDao = new GoodsMaterialDao(mGoodsMaterialConfig);

        // Registration puts each entity class and its DAO into the session's lookup, which
        // AbstractDaoSession consults for entity-based calls such as insert(entity) or load(Class,
        // key); those calls reject an entity class that has no entry.
        registerDao(SaleBill.class, saleBillDao);
        registerDao(PayAdvance.class, payAdvanceDao);
        registerDao(SaleBillDetail.class, saleBillDetailDao);
        registerDao(Consumer.class, consumerDao);
        registerDao(Goods.class, goodsDao);
        registerDao(ReportGoods.class, reportGoodsDao);
        registerDao(EventLog.class, eventLogDao);
        registerDao(Seq.class, seqDao);
        // Visit records are stored as ConsumerVisitRecord, so entity calls with that class reach
        // visitRecordDao.
        registerDao(ConsumerVisitRecord.class, visitRecordDao);
        registerDao(Warehouse.class, warehouseDao);
        registerDao(ConsumerPaidBillDetail.class, consumerPaidBillDetailDao);
        registerDao(NotificationRecord.class, notificationRecordDao);
        registerDao(DataTemp.class, dataTempDao);
        registerDao(Account.class, accountDao);
        registerDao(MoveBill.class, moveBillDao);
        registerDao(PurchaseBill.class, purchaseBillDao);
        registerDao(MoveBillDetail.class, moveBillDetailDao);
        registerDao(PurchaseBillDetail.class, purachseBillDetailDao);
        // Permission entities: RightBean goes to rightDao and Button goes to buttonRightDao.
        registerDao(RightBean.class, rightDao);
        registerDao(Button.class, buttonRightDao);
        registerDao(Stock.class, stockDao);
        registerDao(CostPay.class, costPayDao);
        registerDao(Route.class, routeDao);
        registerDao(GoodsPricePlan.class, goodsPricePlanDao);
        registerDao(NewsInfo.class, newsInfoDao);
        registerDao(WarningAlert.class, warningAlertDao);
        registerDao(StockReport.class, stockReportDao);
        registerDao(StockReportDetail.class, stockReportDetailDao);
        registerDao(CostAgreement.class, costAgreementDao);
        registerDao(CostAgreementDetail.class, costAgreementDetailDao);
        registerDao(SalePromotionDetail.class, salePromotionDetailDao);
        registerDao(PriceStructureTable.class, priceStructureTableDao);
        registerDao(WaterMark.class, waterMarkDao);
        // Point entities are handled by the DAO in mPositionDao, the same one getPositionDao
        // returns.
        registerDao(Point.class, mPositionDao);
        registerDao(GoodsMaterial.class, mGoodsMaterialDao);
    }

    /**
     * 清理方法
     */
    public void clear() {
        // Clears only the in-memory identity caches, never database rows. After it, the next load
        // of any row builds a fresh object, so objects fetched earlier are no longer the instances
        // that later loads return.
        saleBillDaoConfig.getIdentityScope().clear();
        payAdvanceDaoConfig.getIdentityScope().clear();
        saleBillDetailDaoConfig.getIdentityScope().clear();
        consumerDaoConfig.getIdentityScope().clear();
        goodsDaoConfig.getIdentityScope().clear();
        reportGoodsDaoConfig.getIdentityScope().clear();
        eventLogDaoConfig.getIdentityScope().clear();
        seqDaoConfig.getIdentityScope().clear();
        visitRecordDaoConfig.getIdentityScope().clear();
        warehouseDaoConfig.getIdentityScope().clear();
        consumerPaidBillDetailDaoConfig.getIdentityScope().clear();
        notificationRecordDaoConfig.getIdentityScope().clear();
        dataTempDaoConfig.getIdentityScope().clear();
        accountDaoConfig.getIdentityScope().clear();
        moveBillDaoConfig.getIdentityScope().clear();
        purchaseBillDaoConfig.getIdentityScope().clear();
        moveBillDetailDaoConfig.getIdentityScope().clear();
        purchaseBillDetailDaoConfig.getIdentityScope().clear();
        rightDaoConfig.getIdentityScope().clear();
        buttonRightDaoConfig.getIdentityScope().clear();
        stockDaoConfig.getIdentityScope().clear();
        costPayDaoConfig.getIdentityScope().clear();
        costAgreementDaoConfig.getIdentityScope().clear();
        costAgreementDetailDaoConfig.getIdentityScope().clear();
        salePromotionDetailDaoConfig.getIdentityScope().clear();
        routeDaoConfig.getIdentityScope().clear();
        goodsPricePlanDaoConfig.getIdentityScope().clear();
        newsInfoDaoConfig.getIdentityScope().clear();
        warningAlertDaoConfig.getIdentityScope().clear();
        stockReportConfig.getIdentityScope().clear();
        stockReportDetailConfig.getIdentityScope().clear();
        priceStructureTableConfig.getIdentityScope().clear();
        // The watermark scope is cleared only when present; a config scoped with
        // IdentityScopeType.None holds no scope.
        if (waterMarkConfig.getIdentityScope() != null) {
            waterMarkConfig.getIdentityScope().clear();
        }
        positionConfig.getIdentityScope().clear();
        // consumerMapDao is left alone here: its config is made with no identity scope, so it
        // holds no cache to clear.
        mGoodsMaterialConfig.getIdentityScope().clear();
    }

    /**
     * SaleBillDao getter
     * 
     * @return SaleBillDao
     */
    public SaleBillDao getSaleBillDao() {
        // Returns the instance built in the constructor; every caller shares it, along with the
        // identity scope in saleBillDaoConfig that clear() empties.
        return saleBillDao;
    }

    /**
     * PayAdvanceDao getter
     * 
     * @return PayAdvanceDao
     */
    public PayAdvanceDao getPayAdvanceDao() {
        return payAdvanceDao;
    }

    /**
     * SaleBillDetailDao getter
     * 
     * @return SaleBillDetailDao
     */
    public SaleBillDetailDao getSaleBillDetailDao() {
        return saleBillDetailDao;
    }

    /**
     * ConsumerDao getter
     * 
     * @return ConsumerDao
     */
    public ConsumerDao getConsumerDao() {
        return consumerDao;
    }

    /**
     * GoodsDao getter
     * 
     * @return GoodsDao
     */
    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    /**
     * GoodsMaterialDao getter
     * 
     * @return GoodsMaterialDao
     */
    public GoodsMaterialDao getGoodsMaterialDao() {
        // Backed by mGoodsMaterialConfig and registered for the GoodsMaterial entity.
        return mGoodsMaterialDao;
    }

    /**
     * ReportGoodsDao getter
     * 
     * @return ReportGoodsDao
     */
    public ReportGoodsDao getReportGoodsDao() {
        return reportGoodsDao;
    }

    /**
     * EventLogDao getter
     * 
     * @return EventLogDao
     */
    public EventLogDao getEventLogDao() {
        return eventLogDao;
    }

    /**
     * SeqDao getter
     * 
     * @return SeqDao
     */
    public SeqDao getSeqDao() {
        return seqDao;
    }

    /**
     * VisitRecordDao getter
     * 
     * @return VisitRecordDao
     */
    public VisitRecordDao getVisitRecordDao() {
        // Serves ConsumerVisitRecord entities, the class this DAO is registered for.
        return visitRecordDao;
    }

    /**
     * WarehouseDao getter
     * 
     * @return WarehouseDao
     */
    public WarehouseDao getWarehouseDao() {
        return warehouseDao;
    }

    /**
     * ConsumerPaidBillDetailDao getter
     * 
     * @return ConsumerPaidBillDetailDao
     */
    public ConsumerPaidBillDetailDao getConsumerPaidBillDetailDao() {
        return consumerPaidBillDetailDao;
    }

    /**
     * NotificationRecordDao getter
     * 
     * @return NotificationRecordDao
     */
    public NotificationRecordDao getNotificationRecordDao() {
        return notificationRecordDao;
    }

    /**
     * DataTempDao getter
     * 
     * @return DataTempDao
     */
    public DataTempDao getDataTempDao() {
        return dataTempDao;
    }

    /**
     * AccountDao getter
     * 
     * @return AccountDao
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    /**
     * MoveBillDao getter
     * 
     * @return MoveBillDao
     */
    public MoveBillDao getMoveBillDao() {
        return moveBillDao;
    }

    /**
     * PurchaseBillDao getter
     * 
     * @return PurchaseBillDao
     */
    public PurchaseBillDao getPurchaseBillDao() {
        return purchaseBillDao;
    }

    /**
     * MoveBillDetailDao getter
     * 
     * @return MoveBillDetailDao
     */
    public MoveBillDetailDao getMoveBillDetailDao() {
        return moveBillDetailDao;
    }

    /**
     * PurachseBillDetailDao getter
     * 
     * @return PurachseBillDetailDao
     */
    public PurachseBillDetailDao getPurachseBillDetailDao() {
        // Returns the DAO registered for PurchaseBillDetail entities; its identity scope comes
        // from purchaseBillDetailDaoConfig.
        return purachseBillDetailDao;
    }

    /**
     * RightDao getter
     * 
     * @return RightDao
     */
    public RightDao getRightDao() {
        return rightDao;
    }

    /**
     * ButtonRightDao getter
     * 
     * @return ButtonRightDao
     */
    public ButtonRightDao getButtonRightDao() {
        return buttonRightDao;
    }

    /**
     * StockDao getter
     * 
     * @return StockDao
     */
    public StockDao getStockDao() {
        return stockDao;
    }

    /**
     * CostPayDao getter
     * 
     * @return CostPayDao
     */
    public CostPayDao getCostPayDao() {
        return costPayDao;
    }

    /**
     * CostAgreementDao getter
     * 
     * @return CostAgreementDao
     */
    public CostAgreementDao getCostAgreementDao() {
        return costAgreementDao;
    }

    /**
     * CostAgreementDetailDao getter
     * 
     * @return CostAgreementDetailDao
     */
    public CostAgreementDetailDao getCostAgreementDetailDao() {
        return costAgreementDetailDao;
    }

    /**
     * SalePromotionDetailDao getter
     * 
     * @return SalePromotionDetailDao
     */
    public SalePromotionDetailDao getSalePromotionDetailDao() {
        return salePromotionDetailDao;
    }

    /**
     * GoodsPricePlanDao getter
     * 
     * @return GoodsPricePlanDao
     */
    public GoodsPricePlanDao getGoodsPricePlanDao() {
        return goodsPricePlanDao;
    }

    /**
     * NewsInfoDao getter
     * 
     * @return NewsInfoDao
     */
    public NewsInfoDao getNewsInfoDao() {
        return newsInfoDao;
    }

    /**
     * WarningAlertDao getter
     * 
     * @return WarningAlertDao
     */
    public WarningAlertDao getWarningAlertDao() {
        return warningAlertDao;
    }

    /**
     * RouteDao getter
     * 
     * @return RouteDao
     */
    public RouteDao getRouteDao() {
        return routeDao;
    }

    /**
     * StockReportDao getter
     * 
     * @return StockReportDao
     */
    public StockReportDao getStockReportDao() {
        return stockReportDao;
    }

    /**
     * StockReportDetailDao getter
     * 
     * @return StockReportDetailDao
     */
    public StockReportDetailDao getStockReportDetailDao() {
        return stockReportDetailDao;
    }

    /**
     * PriceStructureTableDao getter
     * 
     * @return PriceStructureTableDao
     */
    public PriceStructureTableDao getPriceStructureTableDao() {
        return priceStructureTableDao;
    }

    /**
     * WaterMarkDao getter
     * 
     * @return WaterMarkDao
     */
    public WaterMarkDao getWaterMarkDao() {
        // The only DAO whose cache clear() checks for null before emptying it.
        return waterMarkDao;
    }

    /**
     * PositionDao getter
     * 
     * @return PositionDao
     */
    public PositionDao getPositionDao() {
        // Returns the DAO registered for Point entities, held in the mPositionDao field.
        return mPositionDao;
    }

    /**
     * Stays null until the first getConsumerMapDao call. Only that synchronized method reads or
     * writes it, so the lock on this session guards it.
     */
    private ConsumerMapDao consumerMapDao;

    /**
     * 地图选客户用的客户表：不在 DaoMaster 登记的表里，第一次用时建表
     */
    public synchronized ConsumerMapDao getConsumerMapDao() {
        // The check and the build run under the session's lock, so concurrent first callers create
        // the table and the DAO only once; later calls just return the cached DAO.
        if (consumerMapDao == null) {
            // Runs at most once per session, because the field is set below; a new session runs it
            // again on its own first call, against its own database.
            ConsumerMapDao.createTable(getDatabase(), true);
            // Built directly from the database and the DAO class rather than cloned from
            // daoConfigMap, which the constructor does not keep after it returns.
            DaoConfig config = new DaoConfig(getDatabase(), ConsumerMapDao.class);
            // None means no identity scope: each load yields a new object, and there is no cache
            // for clear() to empty.
            config.initIdentityScope(IdentityScopeType.None);
            // Never passed to registerDao in this class, so entity-based session calls cannot
            // reach it; callers must use this getter.
            consumerMapDao = new ConsumerMapDao(config, this);
        }
        return consumerMapDao;
    }
}
