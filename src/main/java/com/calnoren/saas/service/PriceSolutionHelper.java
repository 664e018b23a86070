/*
 * Looks up per-unit selling prices for a goods record in the local database and returns them in
 * maps keyed "basePrice", "midPrice" and "maxPrice", where "maxPrice" is filled from the goods'
 * pkg-level fields. Sources are three sets of special prices, retail, wholesale, cheapest, a goods
 * price plan and sale bill details for a consumer. Unit ids are matched to keys by their first
 * letter, B, M or P. A price that is null at its source is left out of the map, and a missing
 * goods or plan row gives an empty map.
 */
package com.calnoren.saas.service;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.GoodsDao;
import com.calnoren.saas.dao.GoodsPricePlanDao;
import com.calnoren.saas.dao.SaleBillDetailDao;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsPricePlan;
import com.calnoren.saas.pojo.server.SaleBillDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取价格方案 助手类
 */
public class PriceSolutionHelper {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PriceSolutionHelper instance;

    /**
     * Static, but assigned only in the private constructor, so they stay null until getInstance
     * has run once.
     */
    private static GoodsDao goodsDao;
    private static SaleBillDetailDao saleBillDetailDao;
    private static ConsumerDao consumerDao;
    private static GoodsPricePlanDao goodsPricePlanDao;

    private PriceSolutionHelper() {
        goodsDao = DaoSessionUtil.getDaoSession().getGoodsDao();
        saleBillDetailDao = DaoSessionUtil.getDaoSession().getSaleBillDetailDao();
        consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();
        goodsPricePlanDao = DaoSessionUtil.getDaoSession().getGoodsPricePlanDao();
    }

    public static PriceSolutionHelper getInstance() {
        if (instance == null) {
            instance = new PriceSolutionHelper();
        }
        return instance;
    }

    // 从商品 goods 中返回 三种价格
    public Map getSpecials1Price(Long goodId) {

        // Special set 1 values are copied per unit without comparison; getSpecials2Price and
        // getSpecials3Price do the same for sets 2 and 3. The map is raw, so callers cast values
        // back to Double.
        Map priceMap = new HashMap();
        Goods goods = goodsDao.load(goodId);
        if (goods == null) {
            return priceMap;
        }
        Double specialMid = goods.getMidSpecials1();
        Double specialBase = goods.getBaseSpecials1();
        Double specialMax = goods.getPkgSpecials1();

        if(specialMid != null) priceMap.put("midPrice", specialMid);
        if(specialBase != null) priceMap.put("basePrice", specialBase);
        if(specialMax != null) priceMap.put("maxPrice", specialMax);
        return priceMap;
    }

    // 从商品 goods 中返回 三种价格
    public Map getSpecials2Price(Long goodId) {

        Map priceMap = new HashMap();
        Goods goods = goodsDao.load(goodId);
        if (goods == null) {
            return priceMap;
        }
        Double specialMid = goods.getMidSpecials2();
        Double specialBase = goods.getBaseSpecials2();
        Double specialMax = goods.getPkgSpecials2();

        if(specialMid != null) priceMap.put("midPrice", specialMid);
        if(specialBase != null) priceMap.put("basePrice", specialBase);
        if(specialMax != null) priceMap.put("maxPrice", specialMax);
        return priceMap;
    }

    // 从商品 goods 中返回 三种价格
    public Map getSpecials3Price(Long goodId) {

        Map priceMap = new HashMap();
        Goods goods = goodsDao.load(goodId);
        if (goods == null) {
            return priceMap;
        }
        Double specialMid = goods.getMidSpecials3();
        Double specialBase = goods.getBaseSpecials3();
        Double specialMax = goods.getPkgSpecials3();

        if(specialMid != null) priceMap.put("midPrice", specialMid);
        if(specialBase != null) priceMap.put("basePrice", specialBase);
        if(specialMax != null) priceMap.put("maxPrice", specialMax);
        return priceMap;
    }

    /**
     * 从商品 goods 中返回 三种价格
     */
    public Map getRetailPrice(Long goodId) {
        // Retail prices per unit, copied as stored; an unknown goodId yields an empty map.
        Map priceMap = new HashMap();
        Goods goods = goodsDao.load(goodId);
        if (goods == null) {
            return priceMap;
        }
        Double retailMidPrice = goods.getMidRetail();
        Double retailBasePrice = goods.getBaseRetail();
        Double retailMaxPrice = goods.getPkgRetail();

        if(retailMidPrice != null){
            priceMap.put("midPrice", retailMidPrice);
        }
        if(retailBasePrice != null){
            priceMap.put("basePrice", retailBasePrice);
        }
        if(retailMaxPrice != null){
            priceMap.put("maxPrice", retailMaxPrice);
        }
        return priceMap;
    }

    /**
     * 获取商品的最低售价和 批发价 的 较大值
     */
    public Map getWholesalePrice(Long goodId) {
        Map priceMap = new HashMap();
        Goods goods = goodsDao.load(goodId);
        if (goods == null) {
            return priceMap;
        }
        Double wholesaleMidPrice = goods.getMidWholesale();
        // Each unit takes the larger of wholesale and cheapest price, but only when wholesale is
        // set: wholesale 5 with cheapest 6 gives 6, with cheapest 4 or null gives 5, and a null
        // wholesale leaves the key out even if a cheapest price exists.
        if (wholesaleMidPrice != null) {
            Double cheapestMidPrice = goods.getMidCheapest();
            if(cheapestMidPrice != null && cheapestMidPrice > wholesaleMidPrice)
                priceMap.put("midPrice", cheapestMidPrice);
            else
                priceMap.put("midPrice", wholesaleMidPrice);

        }
        Double wholesaleBasePrice = goods.getBaseWholesale();
        if (wholesaleBasePrice != null) {
            Double cheapestBasePrice = goods.getBaseCheapest();
            if(cheapestBasePrice != null && cheapestBasePrice > wholesaleBasePrice)
                priceMap.put("basePrice", cheapestBasePrice);
            else
                priceMap.put("basePrice", wholesaleBasePrice);
        }
        Double wholesaleMaxPrice = goods.getPkgWholesale();
        if (wholesaleMaxPrice != null) {
            Double cheapestMaxPrice = goods.getPkgCheapest();
            if(cheapestMaxPrice != null && cheapestMaxPrice > wholesaleMaxPrice)
                priceMap.put("maxPrice", cheapestMaxPrice);
            else
                priceMap.put("maxPrice", wholesaleMaxPrice);
        }
        return priceMap;
    }

    /**
     * 最低售价
     */
    public Map getCheapestPrice(Long goodId) {
        // Cheapest price for each unit that has one; the two-argument overload picks a single unit
        // out of this map.
        Map priceMap = new HashMap();

        Goods goods = goodsDao.load(goodId);
        if (goods == null) {
            return priceMap;
        }
        Double cheapestMidPrice = goods.getMidCheapest();
        if (cheapestMidPrice != null) {
            priceMap.put("midPrice", cheapestMidPrice);
        }

        Double cheapestBasePrice = goods.getBaseCheapest();
        if (cheapestBasePrice != null) {
            priceMap.put("basePrice", cheapestBasePrice);
        }

        Double cheapestMaxPrice = goods.getPkgCheapest();
        if (cheapestMaxPrice != null) {
            priceMap.put("maxPrice", cheapestMaxPrice);
        }
        return priceMap;
    }

    /**
     * 获取某一个单位的 最低售价
     */
    public Double getCheapestPrice(Long goodId, String currUnitId) {
        // A null or empty unit id returns null without touching the database; an id starting with
        // any other letter than B, M or P also gives null, as does a unit with no cheapest price.
        if (StringUtils.isEmpty(currUnitId)) {
            return null;
        }

        Map cheapestMap = getCheapestPrice(goodId);
        Double cheapestPrice = null;
        // startsWith is case-sensitive and checks only the leading characters, so "B01" reads
        // basePrice and "b01" reads nothing.
        if (currUnitId.startsWith("B")) {
            cheapestPrice = (Double) cheapestMap.get("basePrice");
        } else if (currUnitId.startsWith("M")) {
            cheapestPrice = (Double) cheapestMap.get("midPrice");
        } else if (currUnitId.startsWith("P")) {
            cheapestPrice = (Double) cheapestMap.get("maxPrice");
        }
        return cheapestPrice;
    }

    /**
     * 返回终端上次售价
     */
    public Map getLocalLastPrice(Long goodId, String consumerId) {
        // Fetches details from getLastCachedSaleBill for the NORMAL bill type and this consumer,
        // then keeps this goods' prices per unit.
        List<SaleBillDetail> localLastBillDetails = saleBillDetailDao.getLastCachedSaleBill(
                Constants.BillType.NORMAL.getValue(), consumerId);
        return getPriceInSaleBillDetail(goodId, localLastBillDetails);
    }

    /**
     * 获取指定价格方案的三种单位价格
     */
    public Map getPlanPrice(Long goodId, Long planId) {

        Map<String, Double> priceMap = new HashMap<>();
        // A null planId or a goods with no row in the plan gives an empty map; this map is typed
        // Map<String, Double>, unlike the goods-based lookups.
        if (planId != null) {
            //查询该商品是否在价格方案中
            GoodsPricePlan goodsPricePlan = goodsPricePlanDao.loadByGoodsIdAndPlanId(goodId, planId);
            if(goodsPricePlan != null) {
                if (goodsPricePlan.getBasePlanPrice() != null) {
                    priceMap.put("basePrice", goodsPricePlan.getBasePlanPrice());
                }
                if (goodsPricePlan.getPkgPlanPrice() != null) {
                    priceMap.put("maxPrice", goodsPricePlan.getPkgPlanPrice());
                }
                if (goodsPricePlan.getMidPlanPrice() != null) {
                    priceMap.put("midPrice", goodsPricePlan.getMidPlanPrice());
                }
            }
        }
        return priceMap;

    }

    /**
     * Scans the details in list order and keeps, per unit prefix, the first non-zero realPrice
     * among lines for goodId, skipping lines with an empty unit id or another goods id. Example:
     * mid prices 0 then 7.5 give midPrice 7.5, since a zero price never claims the key.
     */
    private Map getPriceInSaleBillDetail(Long goodId, List<SaleBillDetail> localLastBillDetails){

        Map priceMap = new HashMap();
        for (SaleBillDetail detail : localLastBillDetails) {
            if (!StringUtils.isEmpty(detail.getCurrUnitId())
                    && detail.getGoodsId().equals(goodId)) {
                if (detail.getCurrUnitId().startsWith("M")) {
                    if ((!priceMap.containsKey("midPrice"))
                            && detail.getRealPrice().doubleValue() != 0d) {
                        priceMap.put("midPrice", detail.getRealPrice());
                    }
                } else if (detail.getCurrUnitId().startsWith("B")) {
                    if ((!priceMap.containsKey("basePrice"))
                            && detail.getRealPrice().doubleValue() != 0d) {
                        priceMap.put("basePrice", detail.getRealPrice());
                    }
                } else if (detail.getCurrUnitId().startsWith("P")) {
                    if ((!priceMap.containsKey("maxPrice"))
                            && detail.getRealPrice().doubleValue() != 0d) {
                        priceMap.put("maxPrice", detail.getRealPrice());
                    }
                }
            }
        }
        return priceMap;
    }
}
