/*
 * Serves the goods-picking screens with three lookups. Keyword searches go through a debounced
 * RxJava pipeline to CatalogGoodModeImpl, which reads its query settings from fields written by
 * the latest getGoodsByWarehouseId call. A paged local-database search chooses its goods filter by
 * bill type and, when the page comes back empty, calls a server sync that stores the returned
 * goods locally. A price-and-stock request merges server prices and a Stock into the caller's
 * goods, and falls back to locally stored prices offline for some bill types. onDestory must run
 * to dispose the search subscription.
 */
package com.calnoren.saas.mvp.selectgoods;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.dao.WarehouseDao;
import com.calnoren.saas.mvp.IMVPBaseModel;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.PriceAndStock;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.Stock;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索商品
 */
public class SearchGoodModeImpl extends IMVPBaseModel {
    private static final String TAG = "SearchGoodModeImpl";

    /**
     * These DAOs come from the inherited daoSession when the instance is built, so that session
     * must exist before construction.
     */
    private GoodsDao goodsDao = daoSession.getGoodsDao();
    private WarehouseDao warehouseDao = daoSession.getWarehouseDao();
    private SaleBillDetailDao saleBillDetailDao = daoSession.getSaleBillDetailDao();
    /**
     * Runs the real query for each debounced keyword; this class supplies the keyword plus the
     * stored m-prefixed settings.
     */
    private CatalogGoodModeImpl catalogGoodMode;

    /**
     * Written by getGoodsPriceAndStock before its request and read in the response callback to
     * fill each Stock, so overlapping requests share the latest values.
     */
    private Long warehouseId;
    private String warehouseName;
    /**
     * Listener from the most recent getGoodsByWarehouseId call; the pipeline reports to whatever
     * listener is stored when each stage runs, not the one given with the keyword.
     */
    private OnPresenterCallBackListener searchCallBackListener;
    private PublishSubject<String> searchSubject;
    /**
     * Subscription to the search pipeline, kept so onDestory can end it.
     */
    private Disposable disposable;

    /**
     * Search settings copied in by getGoodsByWarehouseId and read only when the debounced request
     * fires, so a later call replaces them even for a keyword queued earlier.
     */
    private String mTypeChain;
    private int mPage;

    private Long mWarehouseId;
    private Long mConsumerId;
    private String mPriceType;
    private Long mOrderBillId;

    public SearchGoodModeImpl() {
        catalogGoodMode = new CatalogGoodModeImpl();
        // Builds the pipeline once; the subject then lives as long as this model.
        initSearch();
    }

    private void initSearch() {
        searchSubject = PublishSubject.create();
        // A keyword passes only after 400 ms with no newer one. For example, "a", "ab", "abc"
        // typed 100 ms apart send only "abc". The rest of the pipeline then runs on the main
        // thread.
        disposable = searchSubject.debounce(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                // Empty keywords stop here, but onResponseAfter below still fires for them, so the
                // presenter gets a signal for every debounced keyword.
                boolean notEmpty = s != null && s.length() > 0;
                Log.d("GT", "当前搜索关键字------" + s);
                searchCallBackListener.onResponseAfter();
                return notEmpty;
            }
        }).switchMap(new Function<String, ObservableSource<List<Goods>>>() {
            @Override
            public ObservableSource<List<Goods>> apply(final String s) throws Exception {
                // Under switchMap, a newer keyword disposes the previous inner source, so a late
                // answer for an older keyword is not forwarded.
                return Observable.create(new ObservableOnSubscribe<List<Goods>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<Goods>> observableEmitter) throws Exception {
                        // Code 1003 tells the listener a request is starting, right before the
                        // catalog query.
                        searchCallBackListener.onResponseBefore(1003);
                        Log.d("GT", "开始请求，关键词为：" + s);
                        // Reads the field values current at fire time, not those from when the
                        // keyword was queued.
                        catalogGoodMode.getGoodsByWarehouseId(s, mWarehouseId, mTypeChain, mConsumerId, mPriceType, mPage, mOrderBillId, new OnPresenterCallBackListener() {
                            @Override
                            public void onStateSuccess(int responseType, Object... obj) {
                                // The first callback argument is cast to List<Goods>; one emission
                                // followed by completion ends this keyword's inner source.
                                observableEmitter.onNext((List<Goods>) obj[0]);
                                observableEmitter.onComplete();
                            }

                            @Override
                            public void onStateFail(int responseType, Object... obj) {
                                // A failed query becomes an empty list, so the pipeline does not
                                // error and the presenter still gets code 1000 with nothing in it.
                                observableEmitter.onNext(new ArrayList<Goods>());
                                observableEmitter.onComplete();
                            }
                        });
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Goods>>() {
            @Override
            public void accept(List<Goods> goods) throws Exception {
                // Code 1000 carries the result list to the current listener.
                searchCallBackListener.onStateSuccess(1000, goods);
            }
        });
    }

    /**
     * 搜索商品，本地数据库无结果时从服务端同步
     */
    public void getGoodsListBySearchDB(int page, int billType, String itemFilter, Long inWarehouseId,
                                       Long outWarehouseId, OnPresenterCallBackListener onCallBackListener) {
        // Without a listener there is nobody to report to, so no query runs.
        if (onCallBackListener == null) {
            return;
        }
        // Page size shared by the count check and the page queries below.
        int SEARCH_PAGE_SIZE = 50;

        goodsDao.count();
        // Clears the session's cached entities so the queries below load fresh Goods objects from
        // the database.
        DaoSessionUtil.getDaoSession().clear();

        // The count branches must match the query branches below in the same order, or the page
        // check measures a different set than the one loaded.
        long count;
        // 预订单只需要非辅助品
        if (billType == Constants.BillType.PRE_ORDER.getValue()) {
            count = goodsDao.loadByNameForParentGoodsMethodCount(itemFilter, " shortName asc");
        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            count = goodsDao.loadByNameMethodOnlyParentCount(itemFilter, " shortName asc");
        } else if (isSubOrNormalGoodOnCloud(billType, inWarehouseId, outWarehouseId)) {
            count = goodsDao.loadSubOrNormalByNameCount(itemFilter, " shortName asc");
        } else {
            count = goodsDao.loadByNameMethodCount(itemFilter, " shortName asc");
        }

        // Ceiling division gives the page count. With 120 matches, (120 + 49) / 50 = 3, so page 4
        // gets code 1001 and no data. With 0 matches, page 0 is still allowed through, comes back
        // empty and goes to server sync.
        if (page > (count + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE) { // 无更多数据
            onCallBackListener.onStateSuccess(1001, mContext.getString(R.string.msg_no_data));
            return;
        }

        // The page number is passed unchanged as the offset argument.
        Integer offset = Integer.valueOf(page);
        List<Goods> goods = null;
        // The company id comes from the cached user, which must be logged in here.
        Long cid = AppCache.getInstance().getUser().getCid();

        // 预订单只需要非辅助品
        if (billType == Constants.BillType.PRE_ORDER.getValue()) {// 预订单只查询主品
            goods = goodsDao.loadByNameForParentGoods(itemFilter, cid, offset, Integer.valueOf(SEARCH_PAGE_SIZE),
                    " shortName asc");
        } else if (billType == Constants.BillType.COST_AGREE.getValue()) {
            goods = goodsDao.loadByNameOnlyParent(itemFilter, cid, offset, Integer.valueOf(SEARCH_PAGE_SIZE),
                    " shortName asc");
        } else if (isSubOrNormalGoodOnCloud(billType, inWarehouseId, outWarehouseId)) {
            // The cloud branch passes the page and size as ints and does not use offset.
            goods = goodsDao.loadSubOrNormalByName(itemFilter, cid, page, SEARCH_PAGE_SIZE, " shortName asc");
        } else {
            goods = goodsDao.loadByName(itemFilter, cid, offset, Integer.valueOf(SEARCH_PAGE_SIZE),
                    " shortName asc");
        }

        // Real prices start from wholesale at each unit level (package, middle, base), the same as
        // goods from server sync below.
        if (goods != null) {
            for (Goods goods1 : goods) {
                goods1.setPkgRealPrice(goods1.getPkgWholesale());
                goods1.setMidRealPrice(goods1.getMidWholesale());
                goods1.setBaseRealPrice(goods1.getBaseWholesale());
            }
        }

        // An empty local page triggers the server search with the page and filter text; the answer
        // then reaches the listener through getGoodsBySync.
        if (goods == null || goods.isEmpty()) {
            Map<String, Object> params = new HashMap<>();
            params.put("page", page);
            params.put("queryText", itemFilter);
            getGoodsBySync(params, onCallBackListener);
            return;
        } else {
            onCallBackListener.onStateSuccess(1000, goods);
        }
    }

    /**
     * Posts the search to the sync endpoint and parses updateList into Goods with real prices set
     * from wholesale. The goods are saved locally and sent as code 1000. Every handled response
     * reports success, even with an empty list; only a missing network reports failure.
     */
    public void getGoodsBySync(final Map<String, Object> params, final OnPresenterCallBackListener onCallBackListener) {
        // Without a network the listener gets onStateFail with code 1000 and a message asking the
        // user to check the connection.
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            onCallBackListener.onStateFail(1000, "请检查网络连接");
            return;
        }
        HttpUtils.postNew(Api.ACTION.GETSEARCHGOODSSYNC, params, new AbstractResult(mContext) {
            @Override
            public void onResponse(ResultRsp response) {
                List<Goods> result = new ArrayList<>();

                if (response.isResult() && response.getRetData() != null) { // 请求成功
                    try {
                        JSONArray goodsArray = null;
                        // The return data is treated as a JSONObject; a cast or parse error falls
                        // into the catch below.
                        goodsArray = ((JSONObject) response.getRetData()).getJSONArray("updateList");
                        StringBuffer goodsIds = new StringBuffer();
                        if (goodsArray != null && goodsArray.length() > 0) {
                            // Goods arriving here were not found locally, so the current search
                            // SQL is written to a file, then cleared so it is not reused.
                            Utils.saveDataToFile("出现异常搜索条件 SQL："+ AppCache.getInstance().getCurrentSearchSql().toString());

                            // 日志打印用完，将搜索用的sql置空
                            AppCache.getInstance().setCurrentSearchSqlNull();

                            JSONObject goodsJSON;
                            Goods good;

                            // Each element is turned into Goods through toObject, and its
                            // wholesale prices are copied into real prices.
                            for (int i = 0; i < goodsArray.length(); i++) {
                                goodsJSON = goodsArray.getJSONObject(i);
                                good = new Goods();
                                good.toObject(goodsJSON);
                                good.setPkgRealPrice(good.getPkgWholesale());
                                good.setMidRealPrice(good.getMidWholesale());
                                good.setBaseRealPrice(good.getBaseWholesale());
                                result.add(good);
                                // Builds a comma-separated id list for the log below; it ends with
                                // a trailing comma.
                                goodsIds.append(good.getId() + ",");
                            }
                            // Saves them in one transaction, replacing rows with the same key, so
                            // later local searches can find them.
                            goodsDao.insertOrReplaceInTx(result);

                            /**
                             * 打印下异常的产品ids
                             */
                            Utils.saveDataToFile("搜索商品数据异常IDS：" + goodsIds);

                            /**
                             * 打印下当前请求的参数
                             */
                            Utils.saveDataToFile("搜索商品数据异常searchParams：" + gson.toJson(params));
                        }
                        onCallBackListener.onStateSuccess(1000, result);
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                        // After an exception the goods parsed so far are still reported as
                        // success.
                        onCallBackListener.onStateSuccess(1000, result);
                    }
                } else { // 请求失败，返回空列表
                    onCallBackListener.onStateSuccess(1000, result);
                }
            }
        }, null, false, null);
    }

    /**
     * 调拨单或采购订单涉及云仓时，返回true
     */
    private boolean isSubOrNormalGoodOnCloud(int billType, Long inWarehouseId, Long outWarehouseId) {
        // Only the three transfer types and purchase orders qualify; for these, the result is true
        // when either the in or the out warehouse is a cloud warehouse.
        if (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue()
                || billType == Constants.BillType.MOVE_STOCK.getValue() || billType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            return SaleBillService.getInstance().isCloudWarehouse(inWarehouseId) || SaleBillService.getInstance().isCloudWarehouse(outWarehouseId);
        }
        return false;
    }

    /**
     * 防抖搜索商品，结果通过回调返回
     */
    public void getGoodsByWarehouseId(String typeChain, int page, Long warehouseId, Long consumerId,
                                      String priceType, String searchtText, Long orderBillId, final OnPresenterCallBackListener onCallBackListener) {
        // Saves the query settings for the pipeline, then queues the keyword. The parameter order
        // differs from the catalog call, so the fields are mapped by name.
        mTypeChain = typeChain;
        mPage = page;
        mWarehouseId = warehouseId;
        mConsumerId = consumerId;
        mPriceType = priceType;
        mOrderBillId = orderBillId;
        searchCallBackListener = onCallBackListener;
        searchSubject.onNext(searchtText);
    }

    /**
     * 获取商品的实时库存和价格库存信息
     */
    public void getGoodsPriceAndStock(final int billType, final List<Goods> oldGoods, final Map<String, Object> params, final boolean isReduceTakeUp, final OnPresenterCallBackListener onCallBackListener) {
        // The warehouse comes from params when given; transfer bills then replace it with
        // inWarehouseId. Values must be Long. If neither applies, the id and name from an earlier
        // call are kept, and an unknown warehouse keeps the old name.
        if (params.containsKey("warehouseId")){
            warehouseId = (Long) params.get("warehouseId");
            Warehouse warehouse = warehouseDao.getWarehouse(warehouseId);
            if (warehouse != null) {
                warehouseName = warehouse.getName();
            }
        }
        if (billType == Constants.BillType.MOVE.getValue() || billType == Constants.BillType.MOVE_SHIP.getValue()
                || billType == Constants.BillType.MOVE_STOCK.getValue()) {
            warehouseId = (Long) params.get("inWarehouseId");
            Warehouse warehouse = warehouseDao.getWarehouse(warehouseId);
            if (warehouse != null) {
                warehouseName = warehouse.getName();
            }
        }

        // Offline prices are used only for ORDER, NORMAL, REJECTED, REJECTED_ORDER and PUSH bills.
        // For other types, a missing network or a request failure ends without calling the
        // listener.
        final boolean finalSupportOfflinePrice = (billType == Constants.BillType.ORDER.getValue() || billType == Constants.BillType.NORMAL.getValue()
                || billType == Constants.BillType.REJECTED.getValue()
                || billType == Constants.BillType.REJECTED_ORDER.getValue() || billType == Constants.BillType.PUSH.getValue());
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            if (finalSupportOfflinePrice) {
                getOfflinePrice(oldGoods, params, onCallBackListener);
            }
            return;
        }
        HttpUtils.postNew(Api.ACTION.GETGOODSPRICEANDSTOCK, params, new AbstractResult(mContext) {
            @Override
            public void onFailure(Call call, Exception e) {
                if (e != null) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
                if (finalSupportOfflinePrice) {
                    getOfflinePrice(oldGoods, params, onCallBackListener);
                }
            }

            @Override
            public void onResponse(ResultRsp response) {
                if (onCallBackListener == null) {
                    return;
                }
                // A failed result or missing data reports code 0 with the server's info text.
                if (!response.isResult() || response.getRetData() == null) {
                    onCallBackListener.onStateFail(0, response.getInfo());
                    return;
                }

                try {
                    // The data is read as a map from goods id (as a string) to PriceAndStock.
                    String result = response.getRetData().toString();
                    Map<String, PriceAndStock> priceAndStocks = gson.fromJson(result,
                            new TypeToken<Map<String, PriceAndStock>>() {
                            }.getType());

                    // An empty map returns without calling the listener.
                    if (priceAndStocks == null || priceAndStocks.isEmpty()) {
                        return;
                    }
                    // Goods with no entry in the map are left as they are.
                    for (Goods good : oldGoods) {
                        if (priceAndStocks != null && priceAndStocks.get(good.getId().toString()) != null) {
                            PriceAndStock priceAndStock = priceAndStocks.get(good.getId().toString());
                            // Goods with typeInput 1 keep their own prices and only get a Stock.
                            // For the others, a present price sets both real and original; a
                            // missing price clears the real price but keeps the original. Guide
                            // prices are set, or cleared to null, on their own.
                            if (good.getTypeInput() == null || good.getTypeInput() != 1) {
                                if (StringUtils.isNotEmpty(priceAndStock.getPkgGoodsPrice())) {
                                    good.setPkgRealPrice(Double.parseDouble(priceAndStock.getPkgGoodsPrice()));
                                    good.setPkgOrigPrice(Double.parseDouble(priceAndStock.getPkgGoodsPrice()));
                                } else {
                                    good.setPkgRealPrice(null);
                                }

                                if (StringUtils.isNotEmpty(priceAndStock.getMidGoodsPrice())) {
                                    good.setMidRealPrice(Double.parseDouble(priceAndStock.getMidGoodsPrice()));
                                    good.setMidOrigPrice(Double.parseDouble(priceAndStock.getMidGoodsPrice()));
                                } else {
                                    good.setMidRealPrice(null);
                                }

                                if (StringUtils.isNotEmpty(priceAndStock.getBaseGoodsPrice())) {
                                    good.setBaseRealPrice(Double.parseDouble(priceAndStock.getBaseGoodsPrice()));
                                    good.setBaseOrigPrice(Double.parseDouble(priceAndStock.getBaseGoodsPrice()));
                                } else {
                                    good.setBaseRealPrice(null);
                                }

                                if (StringUtils.isNotEmpty(priceAndStock.getPkgGuidePrice())) {
                                    good.setPkgGuidePrice(Utils.parseDouble(priceAndStock.getPkgGuidePrice()));
                                } else {
                                    good.setPkgGuidePrice(null);
                                }

                                if (StringUtils.isNotEmpty(priceAndStock.getMidGuidePrice())) {
                                    good.setMidGuidePrice(Utils.parseDouble(priceAndStock.getMidGuidePrice()));
                                } else {
                                    good.setMidGuidePrice(null);
                                }

                                if (StringUtils.isNotEmpty(priceAndStock.getBaseGuidePrice())) {
                                    good.setBaseGuidePrice(Utils.parseDouble(priceAndStock.getBaseGuidePrice()));
                                } else {
                                    good.setBaseGuidePrice(null);
                                }
                            }

                            // 库存设置
                            Stock stock = new Stock();
                            // The Stock carries the warehouse chosen above, the quantities and the
                            // unit prices from the response.
                            stock.setWarehouseName(warehouseName);
                            stock.setWarehouseId(warehouseId);
                            stock.setDisplayAvailableQuantity(priceAndStock.getDisplayAvailableQuantity());
                            stock.setDisplayInQuantity(priceAndStock.getDisplayInQuantity());
                            stock.setInQuantity(priceAndStock.getInQuantity());
                            stock.setBaseGoodsPrice(priceAndStock.getBaseGoodsPrice());
                            stock.setMidGoodsPrice(priceAndStock.getMidGoodsPrice());
                            stock.setPkgGoodsPrice(priceAndStock.getPkgGoodsPrice());
                            stock.setAvailableQuantity(String.valueOf(priceAndStock.getAvailableQuantity()));

                            //扣减占用库存
                            if (isReduceTakeUp) {
                                // Subtracts the quantity SaleBillService reports for this good and
                                // warehouse, then formats the rest with the good's unit names and
                                // factors. For example, 100 available minus 30 gives "70.0" raw
                                // plus the unit-formatted display text. A missing quantity makes
                                // parseDouble throw, which ends in the parse-error failure below.
                                double availabelStock = Double.parseDouble(priceAndStock.getAvailableQuantity());
                                availabelStock = availabelStock - SaleBillService.getInstance().getTakeupStockByAuditDraftUnApprove(false,
                                        good, warehouseId, false, billType);
                                String availabelStockStr = Utils.parseQuantityWithUnit(
                                        availabelStock, good.getUnitFactor(),
                                        good.getMidUnitFactor(), good.getBaseUnitName(),
                                        good.getPkgUnitName(), good.getMidUnitName());

                                stock.setAvailableQuantity(String.valueOf(availabelStock));
                                stock.setDisplayAvailableQuantity(availabelStockStr);
                            }
                            good.setStock(stock);
                            // The stock line is shown only with a display quantity. Goods that
                            // need date checks get it only when they have no per-date stock
                            // entries.
                            if (StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                                if (good.isNeedCheckGoodsDate()) {
                                    if (good.getStockInfos() == null || good.getStockInfos().isEmpty()) {
                                        // 无日期库存时显示默认库存
                                        good.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                                        good.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                                    }
                                } else {
                                    good.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                                    good.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                                }
                            }
                        }
                    }

                    // The caller's list is updated in place and returned as code 1000.
                    onCallBackListener.onStateSuccess(1000, oldGoods);
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                    // Any parse or conversion error reports code 0 with a data-parse-error
                    // message.
                    onCallBackListener.onStateFail(0, "数据解析错误");
                }
            }

            // Overridden with empty bodies and no super call, so this request has no before or
            // after handling.
            @Override
            public void onAfter() {
            }

            @Override
            public void onBefore(Request request) {
            }
        }, null, false, null);
    }

    /**
     * Offline fallback. Reads locally stored prices by consumerId and priceType from params, both
     * of which must be present. Each good that has a price is updated and has its stock display
     * cleared. No goods or no prices report failure with the network message.
     */
    private void getOfflinePrice(List<Goods> oldGoods, Map<String, Object> params, OnPresenterCallBackListener onCallBackListener) {
        List<Long> goodsIds = new ArrayList<>();
        for (Goods good : oldGoods) {
            goodsIds.add(good.getId());
        }

        if (goodsIds.isEmpty()) {
            onCallBackListener.onStateFail(0, "请检查网络连接");
            return;
        }

        Map<String, UnitPrice> oldPriceAndStocks = BillService.getInstance().getPriceOnOffLine(Long.parseLong(
                params.get("consumerId").toString()), goodsIds, params.get("priceType").toString());
        if (oldPriceAndStocks == null || oldPriceAndStocks.isEmpty()) {
            onCallBackListener.onStateFail(0, "请检查网络连接");
            return;
        }

        for (Goods good : oldGoods) {
            UnitPrice price = oldPriceAndStocks.get(good.getId().toString());
            if (price == null) {
                continue;
            }

            updatePriceByRate(good, price);
            // Clears stock fields so the screen shows no server stock alongside offline prices.
            good.setStock(null);
            good.setDisPlayRealStockStr(null);
            good.setDisPlayRealStockName(null);

        }
        Log.i("网络异常,使用离线价格数据");
        onCallBackListener.onStateSuccess(1000, oldGoods);
    }

    /**
     * Returns the larger of the price and the floor, or the floor when there is no price. With a
     * floor of 5.0, a price of 4.5 gives 5.0 and a price of 6.0 gives 6.0.
     */
    private Double getMiniPrice(double cheapestPrice, Double price) {
        if (price == null) {
            return cheapestPrice;
        } else if (price < cheapestPrice) {
            return cheapestPrice;
        } else {
            return price;
        }
    }

    /**
     * Converts each unit price through CommonService.getPrice, passing an empty string when it is
     * missing. It raises each price to the good's cheapest price when one is set. Real prices are
     * replaced unless typeInput is 1, and every non-null real price is then copied to original and
     * wholesale.
     */
    private void updatePriceByRate(Goods goods, UnitPrice meddleUnitPrice) {
        Double pkgGoodsPrice = CommonService.getPrice(meddleUnitPrice.getPkgGoodsPrice() == null ? ""
                : meddleUnitPrice.getPkgGoodsPrice().toString());
        Double midGoodsPrice = CommonService.getPrice(meddleUnitPrice.getMidGoodsPrice() == null ? ""
                : meddleUnitPrice.getMidGoodsPrice().toString());
        Double baseGoodsPrice = CommonService.getPrice(meddleUnitPrice.getBaseGoodsPrice() == null ? ""
                : meddleUnitPrice.getBaseGoodsPrice().toString());
        if (goods.getPkgCheapest() != null) { // 如果不等于空，比较下数据库和服务端取较大值
            pkgGoodsPrice = getMiniPrice(goods.getPkgCheapest(), pkgGoodsPrice);
        }
        if (goods.getMidCheapest() != null) {
            midGoodsPrice = getMiniPrice(goods.getMidCheapest(), midGoodsPrice);
        }
        if (goods.getBaseCheapest() != null) {
            baseGoodsPrice = getMiniPrice(goods.getBaseCheapest(), baseGoodsPrice);
        }

        if (goods.getTypeInput() == null || goods.getTypeInput() != 1) {
            goods.setPkgRealPrice(pkgGoodsPrice);
            goods.setMidRealPrice(midGoodsPrice);
            goods.setBaseRealPrice(baseGoodsPrice);
        }
        // 原价和批发价同步为实价
        if (goods.getPkgRealPrice() != null) {
            goods.setPkgOrigPrice(goods.getPkgRealPrice());
            goods.setPkgWholesale(goods.getPkgRealPrice());
        }
        if (goods.getMidRealPrice() != null) {
            goods.setMidOrigPrice(goods.getMidRealPrice());
            goods.setMidWholesale(goods.getMidRealPrice());
        }
        if (goods.getBaseRealPrice() != null) {
            goods.setBaseOrigPrice(goods.getBaseRealPrice());
            goods.setBaseWholesale(goods.getBaseRealPrice());
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Ends the search pipeline; keywords queued afterwards produce no requests or callbacks.
        disposable.dispose();
    }
}
