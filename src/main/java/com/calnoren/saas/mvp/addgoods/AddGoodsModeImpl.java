/*
 * Builds the list state for goods added to an existing sale bill, then checks entered quantities
 * against stock and loads per-unit prices and stock details from the server. initGoodsListDatas
 * sets each goods' bill type, warehouse, a Stock holding the warehouse id and name, and its
 * visibility flags, and copies the same state onto the matching goods of the old bill.
 * getProductDateStocksByGoodsIds later reads that warehouse id and Stock to fill production-date
 * stock lists. The oversell checks convert package, middle and base quantities, both real and
 * give, to base units and compare the totals with available stock. Network results reach the
 * caller through OnPresenterCallBackListener, with 1000 as the success code.
 */
package com.calnoren.saas.mvp.addgoods;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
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
import com.calnoren.saas.mvp.bill.bar.ChooseGoodsDateBar;
import com.calnoren.saas.pojo.StockInfo;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.pojo.server.Stock;
import com.calnoren.saas.pojo.server.UnitPrice;
import com.calnoren.saas.pojo.server.Warehouse;
import com.calnoren.saas.service.BillService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model used by the add-goods presenter; daoSession and mContext come from IMVPBaseModel, and
 * every method mutates the Goods objects it is given rather than returning copies.
 */
public class AddGoodsModeImpl extends IMVPBaseModel {

    private static final String TAG = "AddGoodsModeImpl";
    /**
     * The DAOs are taken from the inherited session when the object is built: goodsDao for the
     * taste check and local lookup, warehouseDao for the warehouse name, saleBillDetailDao for the
     * last production date used on a bill.
     */
    private GoodsDao goodsDao = daoSession.getGoodsDao();
    private WarehouseDao warehouseDao = daoSession.getWarehouseDao();
    private SaleBillDetailDao saleBillDetailDao = daoSession.getSaleBillDetailDao();
    /**
     * Gson deep-copies specification child lists by serializing to JSON and reading it back, so
     * the real-quantity list and the give list never share Goods objects.
     */
    private Gson gson = new Gson();

    /**
     * 老单据添加商品，初始化列表中商品的各项显示状态
     */
    public void initGoodsListDatas(int billType, Long warehouseId, Long orderBillId, List<Goods> newGoodList, Map<String, Goods> mOraginGoodsMap) {

        // Loaded once before the loop; when the warehouse is not found it stays null and each
        // Stock gets only the warehouse id, with no name.
        Warehouse wh = warehouseDao.getWarehouse(warehouseId);
        // Each goods is changed in place and nothing is returned, so the caller sees the result
        // through newGoodList and through the entries of mOraginGoodsMap.
        for (Goods goods : newGoodList) {
            goods.setOrderBillIdFromSaleBill(orderBillId);// 关联订货单id
            goods.setWarehouseId(warehouseId);
            goods.setTmpBillType(billType);
            // 是否在销售单据里显示销售退货

            if ((billType == Constants.BillType.NORMAL.getValue()
                    || billType == Constants.BillType.ORDER.getValue())
                    && SaleBillService.getInstance().isAllowRejectInSale()) {
                // Sale returns are shown only on normal and order bills, and only while the
                // sale-reject switch is on.
                goods.setShowSaleReject(true);
            } else {
                goods.setShowSaleReject(false);
            }

            // 批发订货单时，并且仓库是云仓，则不支持退货
            if (billType == Constants.BillType.ORDER.getValue()
                    && SaleBillService.getInstance().isCloudWarehouse(warehouseId)) {
                // This check runs after the one above, so on an order bill at a cloud warehouse it
                // overrides a true value set there.
                goods.setShowSaleReject(false);
            }
            boolean isCal = goodsDao.isCalGoodsTasteByChild(goods.getId());
            goods.setCal(isCal);
            // 生产日期状态：2、1 显示生产日期，其余不显示
            int photState = SaleBillService.getInstance().getProductDateStatus(billType, goods.getProductionDateState());
            // Statuses 1 and 2 both show the date button and any other status hides it, e.g.
            // status 0 gives false.
            if (photState == 2) {
                goods.setShowProductDate(true);
            } else if (photState == 1) {
                goods.setShowProductDate(true);
            } else {
                goods.setShowProductDate(false);
            }
            // The date dropdown always starts hidden; getProductDateStocksByGoodsIds turns it on
            // only when a goods has more than one date stock. On an order bill at a cloud
            // warehouse the date button is hidden too.
            if (goods.isShowProductDate()) {//需要显示生产日期按钮的情况下
                //默认隐藏日期筛选
                goods.setShowProductDateSelect(false);
                //订货单且为云仓时不展示生产日期
                if (ChooseGoodsDateBar.isOrderBillAndCloudWareHouse(billType, warehouseId)) {
                    goods.setShowProductDate(false);
                }
            }

            // This runs after the cloud-warehouse check above, so productionDateSource becomes 1
            // only if the date is still shown.
            if (goods.isShowProductDate() && SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
                goods.productionDateSource = 1;
            }

            Goods local = goodsDao.load(goods.getId());
            // Applies only when the goods also exists in the local table and virtual dates are on
            // for this bill type. The last saved date string is read as yyyy-MM-dd and rewritten
            // as yyyyMMdd, and the epoch value that the code uses as the no-date marker is shown
            // as the no-date label.
            if (local != null && SaleBillService.getInstance().isOpenBillVirtualDateByBillType(billType)) {
                //开启虚拟生产日期时，获取上一次单据上传的生产日期
                Date date = Utils.parseDateFormat(saleBillDetailDao.getLatestPD(local.getId(), billType), "yyyy-MM-dd");
                String DisPlayProductDate = Utils.parseDate(date, "yyyyMMdd");
                if ("19700101".equals(DisPlayProductDate)) {
                    DisPlayProductDate = "无生产日期";
                }
                goods.setDisPlayProductDate(DisPlayProductDate);
            }

            // For a specification goods, every child's real, give and original quantities are
            // cleared. The cleared list becomes specifGoods, and a JSON copy of it becomes
            // specifGoodsGive, so that give entries edit separate objects.
            SaleBillService.SpecificationGoods Sgoods = SaleBillService.getInstance().getSpecificationGoods(goods.getId());
            String Specifparent_goods = null;
            if (Sgoods != null && Sgoods.getGoods() != null && !Sgoods.getGoods().isEmpty()) {//说明有规格商品
                //规格商品设置为没数
                List<Goods> gl = Sgoods.getGoods();
                for (Goods g : gl) {
                    g.setPkgQuantity(null);
                    g.setMidQuantity(null);
                    g.setBaseQuantity(null);
                    g.setPkgGiveQuantity(null);
                    g.setMidGiveQuantity(null);
                    g.setBaseGiveQuantity(null);
                    //设置原始单数
                    g.setOrigPkgQuantity(null);
                    g.setOrigMidQuantity(null);
                    g.setOrigBaseQuantity(null);
                }
                goods.setSpecifGoods(Sgoods.getGoods());
                Specifparent_goods = gson.toJson(Sgoods.getGoods());
            }
            // Specifparent_goods is set only when children exist, so goods without children keep
            // whatever give list they already had.
            if (StringUtils.isNotEmpty(Specifparent_goods)) {
                goods.setSpecifGoodsGive(gson.fromJson(Specifparent_goods, new TypeToken<List<Goods>>() {
                }.getType()));
            }
            //规格商品特殊处理
            if (Sgoods != null && Sgoods.getGoods() != null
                    && !Sgoods.getGoods().isEmpty()
                    && SaleBillService.getInstance().isTasteGoodOnCloud(billType, goods.getId(), warehouseId)) {
                //开启风味商品并且为规格商品
                goods.setMustInputNumInSpecif(true);
            } else {
                // Reached for goods without children, or when the service does not treat the goods
                // as a taste goods on a cloud warehouse for this bill. mustInputNumInSpecif is
                // true only when both conditions hold.
                goods.setMustInputNumInSpecif(false);
            }

            // 允许负库存
            goods.setNegativeStock(SaleBillService.getInstance().isNegativeStock(billType, warehouseId));
            // 是否可以修改商品价格(退货、改价功能开启)
            goods.setModPrice(isModPrice(goods, billType));
            // 是否可以赠品（根据功能开关，标记商品是否可以赠品)
            // 开启：商品添加默认展示赠品，关闭：隐藏赠品展示.
            if ((billType == Constants.BillType.NORMAL.getValue()) || (billType == Constants.BillType.ORDER.getValue()) || (billType == Constants.BillType.PUSH.getValue())) {

                // On normal, order and push bills a goods marked as returned always shows the give
                // entry, and any other goods follows the company promotion switch. On all other
                // bill types the give entry is always shown.
                if (goods.isBack()) {
                    goods.setShowGive(true);
                } else {
                    if (AppCache.getInstance().getCompanyConfig().isOpenPromotion()) {
                        goods.setShowGive(true);
                    } else {
                        goods.setShowGive(false);
                    }
                }
            } else {
                goods.setShowGive(true);
            }
            // The new Stock holds only the warehouse id and name. The warehouse display line below
            // is written only if this Stock already reports a display quantity and the goods has
            // no production-date stock entries.
            Stock stock = new Stock();
            if (wh != null) {
                stock.setWarehouseName(wh.getName());
            }
            stock.setWarehouseId(warehouseId);
            goods.setStock(stock);
            // 没有生产日期库存时，显示仓库的可用库存
            if (StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                if (goods.getStockInfos() == null || goods.getStockInfos().isEmpty()) {
                    goods.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                    goods.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                }
            }

            // 判断是否是老单据的商品
            Goods oragin = null;
            // Old-bill goods are looked up by the goods id as a string. A null or empty map means
            // no goods is synced.
            if (mOraginGoodsMap != null && mOraginGoodsMap.size() != 0) {
                oragin = mOraginGoodsMap.get(goods.getId().toString());
            }
            // 老单据的商品同步状态
            if (oragin != null) {
                // The goods from the old bill gets the same flags, date display, stock text and
                // price state as the new goods, so both entries look the same in the list.
                if (goods.isShowProductDate() && SaleBillService.isNewGoodsDateUi(billType, warehouseId)) {
                    oragin.productionDateSource = 1;
                }
                oragin.setOrderBillIdFromSaleBill(goods.getOrderBillIdFromSaleBill());
                oragin.setTmpBillType(goods.getTmpBillType());
                oragin.setShowSaleReject(goods.isShowSaleReject());
                oragin.setCal(goods.isCal());
                oragin.setShowProductDate(goods.isShowProductDate());
                oragin.setShowProductDateSelect(goods.isShowProductDateSelect());
                oragin.setDisPlayProductDate(goods.getDisPlayProductDate());
                //规格商品处理
                SaleBillService.SpecificationGoods specOragin = SaleBillService.getInstance().getSpecificationGoods(oragin.getId());
                // The original's specification children are fetched again from the service, not
                // taken from goods, and their quantities are cleared the same way.
                List<Goods> lista = specOragin != null ? specOragin.getGoods() : null;
                if (specOragin != null && lista != null && !lista.isEmpty()) {
                    //规格商品设置为没数
                    for (Goods g : lista) {
                        g.setPkgQuantity(null);
                        g.setMidQuantity(null);
                        g.setBaseQuantity(null);
                        g.setPkgGiveQuantity(null);
                        g.setMidGiveQuantity(null);
                        g.setBaseGiveQuantity(null);
                        //设置原始单数
                        g.setOrigPkgQuantity(null);
                        g.setOrigMidQuantity(null);
                        g.setOrigBaseQuantity(null);
                    }
                    // Two separate objects are read from one JSON string, so the original's real
                    // list and give list share nothing with each other or with the service's list.
                    String l = gson.toJson(lista);
                    List<Goods> lista_Give = gson.fromJson(l, new TypeToken<List<Goods>>() {
                    }.getType());
                    List<Goods> list2 = gson.fromJson(l, new TypeToken<List<Goods>>() {
                    }.getType());
                    //给oragin重新设置规格商品
                    oragin.setSpecifGoods(lista_Give);
                    oragin.setSpecifGoodsGive(list2);
                }
                // Real prices are copied into the original's prices only when they are non-null,
                // so a missing level keeps the original's old price.
                if (goods.getPkgRealPrice() != null) {
                    oragin.setPkgOrigPrice(goods.getPkgRealPrice());
                }
                if (goods.getMidRealPrice() != null) {
                    oragin.setMidOrigPrice(goods.getMidRealPrice());
                }
                if (goods.getBaseRealPrice() != null) {
                    oragin.setBaseOrigPrice(goods.getBaseRealPrice());
                }

                oragin.setMustInputNumInSpecif(goods.isMustInputNumInSpecif());

                oragin.setNegativeStock(goods.isNegativeStock());
                oragin.setModPrice(goods.isModPrice());
                oragin.setShowGive(goods.isShowGive());

                oragin.setDisPlayRealStockStr(goods.getDisPlayRealStockStr());
                oragin.setDisPlayRealStockName(goods.getDisPlayRealStockName());
            }
        }
    }

    /**
     * 是否可以修改商品价格(退货、改价功能开启)
     */
    private boolean isModPrice(Goods goods, int billType) {
        // Returns true for return and return-order bills whatever the settings. Any other bill
        // type needs both the company modify-price switch and the goods' discount flag.
        return (
                (billType == Constants.BillType.REJECTED.getValue())
                        || (billType == Constants.BillType.REJECTED_ORDER.getValue())
                        || (AppCache.getInstance().getCompanyConfig().isSupportModifyPrice() && goods
                        .getDiscount()));
    }

    /**
     * 是否预订
     */
    private boolean isPreOrder(OrderGoods orderGoods, int billType) {
        // True only on normal, order and push bills with an order line whose remaining quantity is
        // above zero; a leftQuantity of 0 or null gives false.
        return ((billType == Constants.BillType.NORMAL.getValue()) || (billType == Constants.BillType.ORDER
                .getValue()) || (billType == Constants.BillType.PUSH.getValue()))
                && (orderGoods != null && orderGoods.getLeftQuantity() != null && orderGoods.getLeftQuantity() > 0);
    }

    /**
     * Fetches production-date stock for oldGoods and stores it on each goods. A null listener ends
     * the call without sending a request; with no network the listener gets onStateFail(0, ...).
     */
    public void getProductDateStocksByGoodsIds(final List<Goods> oldGoods, final Map<String, Object> params, final OnPresenterCallBackListener callBackListener) {
        if (callBackListener == null) {
            return;
        }
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            callBackListener.onStateFail(0, "请检查网络连接");
            return;
        }

        HttpUtils.postNew(Api.ACTION.GET_GOODPRODUCTIONDATE, params,
                new AbstractResult(MainApplication.getContext()) {

                    @Override
                    public void onResponse(ResultRsp result) {
                        // A successful reply with no data calls onStateSuccess(1000) without the
                        // list. The caller must handle this form as well as the one that carries
                        // the goods.
                        if (result.isResult()) {
                            if (result.getRetData() == null) {
                                callBackListener.onStateSuccess(1000);
                                return;
                            }
                            try {
                                // The reply is read as a map from goods id string to a map of date
                                // key to a combined "display_quantity" string. Any exception while
                                // parsing, including a quantity that is not a number, ends in
                                // onStateFail(0, "数据解析错误").
                                Map<String, Map> Stockmap = (Map<String, Map>) Utils.jsonToObj(
                                        result.getRetData().toString(),
                                        new TypeToken<Map<String, Map>>() {
                                        }.getType());
                                if (Stockmap != null) {
                                    for (Goods goods : oldGoods) {

                                        // A goods missing from the reply still gets a new empty
                                        // list, which replaces its earlier stock entries.
                                        Map<String, String> ProductionDates = Stockmap.get(goods.getId().toString());
                                        List<StockInfo> ProductionDateStock = new ArrayList<StockInfo>();

                                        if (ProductionDates != null) {
                                            for (Map.Entry<String, String> S : ProductionDates.entrySet()) {
                                                StockInfo info = new StockInfo();
                                                String Key = S.getKey();
                                                String value = S.getValue();
                                                // Values without an underscore are skipped and add
                                                // no entry.
                                                if (!value.contains("_")) {
                                                    continue;
                                                }
                                                // The part before the underscore is kept as display
                                                // text and the part after is parsed as the number.
                                                // For example "3箱_36" gives the display "3箱" and the
                                                // quantity 36.0.
                                                String Quantity_str = value.split("_", -1)[0];//库存
                                                String Quantity_Douburl;//double库存
                                                // An empty part after the underscore parses as zero,
                                                // e.g. "3箱_" gives displayed "3箱" and quantity 0.0;
                                                // the split keeps a trailing empty part, so a value
                                                // ending in "_" still gives two parts and this
                                                // branch covers "a_b" where b is blank.
                                                if (StringUtils.isEmpty(value.split("_", -1)[1])) {
                                                    Quantity_Douburl = "0";
                                                } else {
                                                    Quantity_Douburl = value.split("_")[1];
                                                }
                                                Date productiondate;
                                                // The no-date key is stored as the epoch date so it
                                                // is handled like any other date, while
                                                // displayProductionDate2 keeps the label itself.
                                                // Other keys must be yyyy-MM-dd.
                                                if ("无生产日期".equals(Key)) {
                                                    productiondate = Utils.parseDateFormat("1970-01-01", "yyyy-MM-dd");
                                                } else {
                                                    productiondate = Utils.parseDateFormat(Key, "yyyy-MM-dd");
                                                }
                                                info.setProductionDate(productiondate);//生产日期
                                                info.setDisplayQuantity(Quantity_str);//显示给前端
                                                info.setQuantity(Double.parseDouble(Quantity_Douburl));//实际数量
                                                info.setDisplayProductionDate(Key);

                                                if ("无生产日期".equals(Key)) {
                                                    info.setDisplayProductionDate2(Key);
                                                } else {
                                                    info.setDisplayProductionDate2(Utils.parseDate(productiondate, "yyyyMMdd"));//实际产日期
                                                }

                                                ProductionDateStock.add(info);
                                            }
                                        }
                                        // StockInfo serves as its own comparator, so the order of
                                        // entries is decided by StockInfo.
                                        Collections.sort(ProductionDateStock, new StockInfo());
                                        goods.setStockInfos(ProductionDateStock);// 真实库存
                                        // The stock list goes to BillService with a zero quantity
                                        // and an empty string. The count checks below see the list
                                        // as it is after this call.
                                        BillService.getInstance().updatePDStockListByReduceTakeupForSale(ProductionDateStock,
                                                goods, 0D, goods.getWarehouseId(), "");

                                        // Exactly one date entry selects it at once: no dropdown,
                                        // and the stock text shows that date and its quantity.
                                        if (ProductionDateStock.size() == 1) {
                                            goods.setShowProductDateSelect(false);//不显示下拉
                                            goods.setDisPlayProductDate(ProductionDateStock.get(0).getDisplayProductionDate2());
                                            goods.setDisPlayRealStockStr(ProductionDateStock.get(0).getDisplayProductionDate() + ": " + ProductionDateStock.get(0).getDisplayQuantity());//realStock
                                            goods.setDisPlayRealStockName(ProductionDateStock.get(0).getDisplayProductionDate() + ": ");//realStock
                                        }
                                        // With several entries the user must choose, so the chosen
                                        // date is cleared and the stock text falls back to the
                                        // warehouse line. An empty list matches neither branch and
                                        // leaves the earlier display fields as they were.
                                        if (ProductionDateStock.size() > 1) {
                                            goods.setShowProductDateSelect(true);//显示下拉
                                            goods.setDisPlayProductDate(null);
                                            Stock stock = goods.getStock();
                                            if (stock != null && StringUtils.isNotEmpty(stock.getDisplayAvailableQuantity())) {
                                                goods.setDisPlayRealStockStr(stock.getWarehouseName() + ": " + stock.getDisplayAvailableQuantity());
                                                goods.setDisPlayRealStockName(stock.getWarehouseName() + ": ");
                                            }
                                        }
                                    }
                                }
                                // The same oldGoods list is passed back, changed in place.
                                callBackListener.onStateSuccess(1000, oldGoods);

                            } catch (Exception e) {
                                Log.e(TAG, "error = " + e.getMessage());
                                callBackListener.onStateFail(0, "数据解析错误");
                            }
                        } else {
                            // A failed reply passes the server's info text with code 0.
                            callBackListener.onStateFail(0, result.getInfo());
                        }
                    }
                }, null, false, null);

    }

    /**
     * 查询本次扫码经过计算以后 超卖的商品集合
     */
    public void getOverStockGoodsIdsByCalculate(final List<Goods> mGoods, final Long goodsId, final OnPresenterCallBackListener callBackListener) {
        // A null listener ends the call without a callback. Ids with oversold stock are returned
        // as onStateSuccess(1000, true, ids), and no oversell as onStateSuccess(1000, false).
        if (callBackListener == null) {
            return;
        }

        List<String> oContainGoodsIds;//已经超买的商品id集合返回给显示层更改状态

        // In strict-date mode the ids are "id_date" keys; otherwise they are plain goods ids.
        if (SaleBillService.isOpenAllBillStrictDate()) {
            //是否开启所有单据都是严格生产日期
            oContainGoodsIds = getOverProductDateStockGoodsIds(mGoods, goodsId);
        } else {
            //未开启取可用库存计算
            oContainGoodsIds = getOverStockGoodsIds(mGoods, goodsId);
        }
        if (oContainGoodsIds != null && !oContainGoodsIds.isEmpty()) {
            callBackListener.onStateSuccess(1000, true, oContainGoodsIds);
        } else {
            callBackListener.onStateSuccess(1000, false);
        }
    }

    /**
     * 计算超买标记层（为下面判断库存是否超卖用）
     */
    public Map<String, Double> calculateSpecifGoodsAllInputStockNum(List<Goods> mGoods, Long goodsId, Long warehouseId, int billType) {
        //规格商品的所有子商品按 id_生产日期 累加已录数量
        Map<String, Double> inputSums = new HashMap<String, Double>();
        // Only list entries whose id equals goodsId count. Each child of both the real list and
        // the give list is keyed as childId_parentDate, so the same child under two parent dates
        // is counted separately.
        for (Goods g : mGoods) {
            String id = g.getId().toString();
            String productDate = g.getDisPlayProductDate();
            if (id.equals(goodsId.toString())) {
                //规格商品 所有子商品
                //退货商品做减法
                List<Goods> list = g.getSpecifGoods();
                if (list != null) {
                    for (Goods childG : list) {
                        // A null parent date makes the key end in "_null", since Java writes null
                        // as "null" when joining strings.
                        String childIdstr = childG.getId().toString() + "_" + productDate;
                        Double inputSum = 0D;
                        if (inputSums.containsKey(childIdstr)) {
                            inputSum = inputSums.get(childIdstr);
                        }
                        // Returned parents subtract. For example, if a child's entries convert to
                        // 5 and 2 base units it adds 7, and a returned parent with 3 on the same
                        // key lowers the total to 4.
                        inputSums.put(childIdstr, (g.isBack() ? (inputSum - getCurrentAlreadyInputNumSum(childG)) : (inputSum + getCurrentAlreadyInputNumSum(childG))));
                    }
                }
                List<Goods> list2 = g.getSpecifGoodsGive();
                if (list2 != null) {
                    for (Goods childG : list2) {
                        String childIdstr = childG.getId().toString() + "_" + productDate;
                        Double inputSum = 0D;
                        if (inputSums.containsKey(childIdstr)) {
                            inputSum = inputSums.get(childIdstr);
                        }
                        inputSums.put(childIdstr, (g.isBack() ? (inputSum - getCurrentAlreadyInputNumSum(childG)) : (inputSum + getCurrentAlreadyInputNumSum(childG))));
                    }
                }

            }
        }
        return inputSums;
    }

    /**
     * 用可用库存(有生产日期时取生产日期对应的库存)和已填写/已添加的商品数量进行比较及判断
     */
    private List<String> getOverProductDateStockGoodsIds(List<Goods> mGoods, Long goodsId) {
        // Builds the id_date totals. The first pass sums, for each key, the base-unit quantities
        // of every entry that is not returned, so several lines with the same goods and date share
        // one total.
        Map<String, Double> inputSums = new HashMap<String, Double>();//所有商品累加好的数量集合
        List<String> oContainGoodsIds = new ArrayList<String>();

        for (Goods g : mGoods) {
            String id = g.getId().toString();
            String productDate = g.getDisPlayProductDate();
            String inputSumstr = id + "_" + productDate;//定义key值：id_productDate
            Double inputSum = 0D;
            for (Goods JS : mGoods) {
                if (inputSumstr.equals(JS.getId().toString() + "_" + JS.getDisPlayProductDate())
                        && !JS.isBack()) {
                    inputSum += getCurrentAlreadyInputNumSum(JS);//当前已录的单数
                }
            }
            inputSums.put(id + "_" + productDate, inputSum);
        }
        // The second pass marks each line. Returned lines are never oversold, and a line is marked
        // when the shared total for its key exceeds the matching stock.
        for (Goods goods : mGoods) {
            String id = goods.getId().toString();
            String productDate = goods.getDisPlayProductDate();

            if (inputSums.isEmpty() || goods.isBack()) {
                goods.setOverAvalibleStock(false);
                continue;
            }
            String inputSumstr = id + "_" + productDate;//定义key值：id_productDate
            if (inputSums.containsKey(inputSumstr)) {
                Double inputSum = inputSums.get(inputSumstr);

                // Without a date, the total is compared with the warehouse available quantity; a
                // missing Stock or an empty quantity also counts as oversold. For example a total
                // of 12 against "10" gives 2 > 0, so the line is oversold.
                if (StringUtils.isEmpty(productDate)) {

                    Stock stock = goods.getStock();
                    if (stock == null || StringUtils.isEmpty(stock.getAvailableQuantity())
                            || (inputSum - Double.parseDouble(stock.getAvailableQuantity()) > 0)
                            ) {
                        goods.setOverAvalibleStock(true);//超卖状态
                        if (!oContainGoodsIds.contains(inputSumstr)) {
                            oContainGoodsIds.add(inputSumstr);
                        }
                        continue;
                    }

                } else {
                    //当前已录的单数与生产日期对应的库存比较，以此判断是否超卖
                    Double availableQuantity = BillService.getInstance().getServerStockForPD(goods.getStockInfos(), Long.parseLong(id),
                            productDate.equals("无生产日期") ? "19700101" : productDate);

                    // The no-date label is turned into "19700101" to match the stored entries. If
                    // the lookup returns null, meaning no matching stock, the line also counts as
                    // oversold.
                    if (availableQuantity == null || (inputSum > availableQuantity)) {
                        goods.setOverAvalibleStock(true);//超卖状态
                        if (!oContainGoodsIds.contains(inputSumstr)) {
                            oContainGoodsIds.add(inputSumstr);
                        }
                        continue;
                    }
                }
            } else {
                goods.setOverAvalibleStock(false);//没有超卖
                continue;
            }
            goods.setOverAvalibleStock(false);//没有超卖
        }
        // Each oversold id_date key appears once, however many lines share it.
        return oContainGoodsIds;
    }

    /**
     * 用可用库存和已填写/已添加的商品数量进行比较及判断
     */
    private List<String> getOverStockGoodsIds(List<Goods> mGoods, Long goodsId) {
        // Same check keyed only by goods id, without dates. The goodsId parameter is not read.
        List<String> oContainGoodsIds = new ArrayList<String>();
        // 以商品ID为key,累加重复ID的商品的数量,避免重复计算
        Map<String, Double> inputSums = new HashMap<String, Double>();
        // Each id is summed only once, skipping ids already in the map, and returned lines are
        // left out of the total.
        for (Goods g : mGoods) {
            String id = g.getId().toString();

            if (inputSums.containsKey(id)) {
                continue;
            }
            Double inputSum = 0D;
            for (Goods JS : mGoods) {
                if (id.equals(JS.getId().toString())
                        && !JS.isBack()
                ) {
                    inputSum += getCurrentAlreadyInputNumSum(JS);//当前已录的单数
                }
            }
            inputSums.put(id, inputSum);
        }
        // Every line of an oversold id is marked, because the lines share one total.
        for (Goods goods : mGoods) {
            if (goods.isBack()) {
                goods.setOverAvalibleStock(false);//退货商品不算超卖
                continue;
            }
            String id = goods.getId().toString();
            Double inputSum = inputSums.get(id);
            Stock stock = goods.getStock();
            int cdKc = 0;//是否超出可用库存
            // For example, lines of the same goods with 4 and 7 base units give 11; against "10"
            // the difference of 1 is passed to Utils.parseQuantity and tested for > 0.
            if (stock != null && inputSum != null) {
                cdKc = Utils.parseQuantity(inputSum - Utils.parseDouble(stock.getAvailableQuantity())) > 0 ? 1 : 0;
            }
            // A missing Stock or an empty available quantity also marks the line as oversold, and
            // the id is added to the result only once.
            if (stock == null || StringUtils.isEmpty(stock.getAvailableQuantity()) || cdKc > 0) {//已录数量超卖
                goods.setOverAvalibleStock(true);//超卖状态
                if (!oContainGoodsIds.contains(id)) {
                    oContainGoodsIds.add(id);
                }
            } else {
                goods.setOverAvalibleStock(false);//没有超卖
            }
        }
        return oContainGoodsIds;
    }

    /**
     * 当前已经录入的商品数量总和
     */
    public double getCurrentAlreadyInputNumSum(Goods goods) {
        // Real and give quantities are converted separately and then added, so give goods use up
        // stock too.
        double alreadyInputNumSum = Utils.addTwoDouble(
                getBaseQuantity(goods), //实物数量
                getGivedBaseQuantity(goods)//赠品数量
        );
        return alreadyInputNumSum;
    }

    /**
     * 实物数量折算为基本单位 ex. 2件1盒1个= (2*件换盒因子+1)*盒换个因子+1
     */
    private double getBaseQuantity(Goods goods) {
        // Each unit level is converted on its own with unit ids "P", "M" and "B" and the goods'
        // two factors. Null levels are skipped, so a goods with nothing entered gives 0.
        Double unitFactor = goods.getUnitFactor();
        Double midUnitFactor = goods.getMidUnitFactor();
        Double pkgQuantity = goods.getPkgQuantity();
        double baseQuantity = 0d;
        if (pkgQuantity != null) {
            double baseQ = Utils.toBaseUnitQuantityByUnitId("P",
                    Utils.parseDouble(goods.getPkgQuantity().toString()),
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, baseQ);
        }
        if (goods.getMidQuantity() != null) {
            double baseQ = Utils.toBaseUnitQuantityByUnitId("M",
                    Utils.parseDouble(goods.getMidQuantity().toString()),
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, baseQ);
        }
        if (goods.getBaseQuantity() != null) {
            double baseQ = Utils.toBaseUnitQuantityByUnitId("B",
                    Utils.parseDouble(goods.getBaseQuantity().toString()),
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, baseQ);
        }
        return baseQuantity;
    }

    /**
     * 赠品折算为基本单位 ex. 2件1盒1个= (2*件换盒因子+1)*盒换个因子+1
     */
    private double getGivedBaseQuantity(Goods goods) {
        // Same conversion as getBaseQuantity, but reading the three give-quantity fields.
        Double unitFactor = goods.getUnitFactor();
        Double midUnitFactor = goods.getMidUnitFactor();
        Double pkgQuantity = goods.getPkgGiveQuantity();
        double baseQuantity = 0d;
        if (pkgQuantity != null) {
            double baseQ = Utils.toBaseUnitQuantityByUnitId("P",
                    Utils.parseDouble(goods.getPkgGiveQuantity().toString()),
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, baseQ);
        }
        if (goods.getMidGiveQuantity() != null) {
            double baseQ = Utils.toBaseUnitQuantityByUnitId("M",
                    Utils.parseDouble(goods.getMidGiveQuantity().toString()),
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, baseQ);
        }
        if (goods.getBaseGiveQuantity() != null) {
            double baseQ = Utils.toBaseUnitQuantityByUnitId("B",
                    Utils.parseDouble(goods.getBaseGiveQuantity().toString()),
                    unitFactor, midUnitFactor);
            baseQuantity = Utils.addTwoDouble(baseQuantity, baseQ);
        }
        return baseQuantity;
    }

    /**
     * 根据客商首次折算价格,，计算实际单价。
     *
     * @param consumerId
     * @param itemGoods
     * @param priceType
     */
    public void getPriceForSelectedGoodsMap(Long consumerId, final Goods itemGoods, String priceType, String docType, final OnPresenterCallBackListener callBackListener) {

        // A null listener ends the call at once. Only a HandlerMessageCode.OK message leads to a
        // callback; any other message code gives the listener nothing.
        if (callBackListener == null) {
            return;
        }
        BillService.getInstance().getPriceForSelectedGoodsMap(consumerId, itemGoods.getId(), priceType, docType, new MyHandler() {

            @Override
            public void onHandleMessage(
                    Message msg) {
                // 6000:商品金额折算
                if (msg.what == HandlerMessageCode.OK) {
                    // msg.obj is expected to be a map from id to UnitPrice. Every entry is applied
                    // to the same itemGoods, so with several entries the last one wins.
                    Map<Long, UnitPrice> priceMap = (Map<Long, UnitPrice>) msg.obj;
                    // 每个商品只有一种价格策略

                    Iterator<Entry<Long, UnitPrice>> iterator = priceMap
                            .entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<Long, UnitPrice> entry = iterator.next();
                        // 更新经过返点、折扣后的实际单价.
                        UnitPrice unitPrice = entry.getValue();
                        updatePriceByRate(itemGoods, unitPrice);
                    }
                    // The same itemGoods is passed back with its real and original prices updated.
                    callBackListener.onStateSuccess(1000, itemGoods);

                }
            }

        });
    }

    /**
     * 更新经过返点、折扣后的实际单价.
     */
    private void updatePriceByRate(Goods goods, UnitPrice unitPrice) {

        // Null unit prices are changed to "" before CommonService.getPrice, so each parsed value
        // depends on how getPrice treats an empty string.
        String pkgGoodsPrice = unitPrice.getPkgGoodsPrice() == null ? ""
                : unitPrice.getPkgGoodsPrice().toString();
        String midGoodsPirce = unitPrice.getMidGoodsPrice() == null ? ""
                : unitPrice.getMidGoodsPrice().toString();
        String baseGoodsPrice = unitPrice.getBaseGoodsPrice() == null ? ""
                : unitPrice.getBaseGoodsPrice().toString();
        // 单价
        Double pkgZlbPrice = CommonService.getPrice(pkgGoodsPrice);
        Double midZlbPrice = CommonService.getPrice(midGoodsPirce);
        Double baseZlbRealPrice = CommonService.getPrice(baseGoodsPrice);

        // True:先减去返点然后在参照返点以后的价格和零售折扣价;FALSE:后减去返点
        if (CommonService.isPrePriceRateConfig() && (pkgZlbPrice != null || midZlbPrice != null || baseZlbRealPrice != null)) {
            // In the rebate-first mode, the unit factors are read through String.valueOf, so a
            // null factor reaches getUnifactor as the text "null".
            Double unitfactor2 = CommonService.getUnifactor(String.valueOf(goods.getMidUnitFactor())); // 获取件转中的换算关系
            Double munitfactor = CommonService.getUnifactor(String.valueOf(goods.getUnitFactor())); // 获取中转基本的换算关系
            // Each unit level that has a price calls computePriceInUnifactor, and a later call
            // replaces the map. With package and base prices both present, the map from the
            // BASE_PRICE call is used.
            Map<CommonService.ValueInputType, Double> valueInputTypeMap = null;
            if (unitPrice.getPkgGoodsPrice() != null) { // 件价格
                valueInputTypeMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.PAKAGE_PRICE, baseZlbRealPrice, midZlbPrice, pkgZlbPrice, unitfactor2, munitfactor);
            }
            if (unitPrice.getMidGoodsPrice() != null) { // 中价格
                valueInputTypeMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.MID_PRICE, baseZlbRealPrice, midZlbPrice, pkgZlbPrice, unitfactor2, munitfactor);
            }
            if (unitPrice.getBaseGoodsPrice() != null) { // 基本价格
                valueInputTypeMap = CommonService.computePriceInUnifactor(CommonService.ValueInputType.BASE_PRICE, baseZlbRealPrice, midZlbPrice, pkgZlbPrice, unitfactor2, munitfactor);
            }
            // If none of the three unit prices is present, the map stays null and the goods is
            // left unchanged.
            if (valueInputTypeMap == null)
                return;
            Object packRealPrice = valueInputTypeMap.get(CommonService.ValueInputType.PAKAGE_PRICE);
            Object midRealPrice = valueInputTypeMap.get(CommonService.ValueInputType.MID_PRICE);
            Object baseRealPrice = valueInputTypeMap.get(CommonService.ValueInputType.BASE_PRICE);
            // Real prices are taken from the map, including nulls, but original prices change only
            // where the new real price is non-null.
            goods.setPkgRealPrice(packRealPrice == null ? null : (Double) packRealPrice);
            goods.setMidRealPrice(midRealPrice == null ? null : (Double) midRealPrice);
            goods.setBaseRealPrice(baseRealPrice == null ? null : (Double) baseRealPrice);
            if (goods.getPkgRealPrice() != null) {
                goods.setPkgOrigPrice(goods.getPkgRealPrice());
            }
            if (goods.getMidRealPrice() != null) {
                goods.setMidOrigPrice(goods.getMidRealPrice());
            }
            if (goods.getBaseRealPrice() != null) {
                goods.setBaseOrigPrice(goods.getBaseRealPrice());
            }
            return;
        } else { // FALSE:后减去换点,计算实际单价

            // 件实际价格
            if (unitPrice.getPkgGoodsPrice() != null) {
                // In the rebate-last mode each level sets real and original price to the parsed
                // value. A level missing from unitPrice clears both, unlike the branch above.
                goods.setPkgRealPrice(pkgZlbPrice);
                goods.setPkgOrigPrice(pkgZlbPrice);
            } else {
                goods.setPkgRealPrice(null);
                goods.setPkgOrigPrice(null);
            }
            // 中实际价格
            if (unitPrice.getMidGoodsPrice() != null) {
                goods.setMidRealPrice(midZlbPrice);
                goods.setMidOrigPrice(midZlbPrice);
            } else {
                goods.setMidRealPrice(null);
                goods.setMidOrigPrice(null);
            }
            // 基本实际价格
            if (unitPrice.getBaseGoodsPrice() != null) {
                goods.setBaseRealPrice(baseZlbRealPrice);
                goods.setBaseOrigPrice(baseZlbRealPrice);
            } else {
                goods.setBaseRealPrice(null);
                goods.setBaseOrigPrice(null);
            }
        }

    }

    /**
     * Fetches warehouse-system stock rows. Unlike the other requests it does not check for a null
     * listener, and it uses the inherited mContext.
     */
    public void getGoodsStocksFromWMS(final Map<String, Object> params, final OnPresenterCallBackListener callBackListener) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            callBackListener.onStateFail(0, "请检查网络连接");
            return;
        }
        HttpUtils.postNew(Api.ACTION.GETWMSSTOCK, params, new AbstractResult(mContext) {
            @Override
            public void onResponse(ResultRsp result) {
                // Both a failed reply and a reply without data go to onStateSuccess(1001, info),
                // so callers tell outcomes apart by the code, not by the method.
                if (result.isResult() && result.getRetData() != null) {
                    try {
                        // Data is expected to be a JSONArray. An empty array yields an empty list
                        // with code 1000.
                        JSONArray jsonArray = (JSONArray) result.getRetData();
                        List<StockInfo> wmsStocks = new ArrayList<>();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                StockInfo info = new StockInfo();
                                // productionDate and quantityStr are required: a missing one
                                // throws and ends in code 1001 with "数据解析错误". expireDate is
                                // optional and defaults to "".
                                info.setDisplayProductionDate(jsonObject.getString("productionDate"));
                                info.setDisplayQuantity(jsonObject.getString("quantityStr"));
                                info.setExpireDate(JsonUtils.getString(jsonObject, "expireDate", ""));
                                wmsStocks.add(info);
                            }
                        }
                        callBackListener.onStateSuccess(1000, wmsStocks);
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                        callBackListener.onStateSuccess(1001, "数据解析错误");
                    }
                } else {
                    callBackListener.onStateSuccess(1001, result.getInfo());
                }
            }
        }, null, false, null);
    }

}
