/*
 * Turns a JSON array of goods records into Goods objects. Gson fills one AdapterSyncGoods per
 * element by field name. transToGoods copies the values, regroups type and brand into GoodsType
 * and Brand objects, formats the creation time, and stamps the updateTime shared by the whole
 * batch. Prices come at three unit levels, base, mid and pkg, and each level has its own unit id,
 * name, barcode and set of prices.
 */
package com.calnoren.saas.service.sync.task;

import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.pojo.server.Brand;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.GoodsType;

import java.util.ArrayList;
import java.util.List;

class AdapterSyncGoods {
    private Long id;

    private String name;

    private String shortName;

    private Long typeId;

    private String typeName;

    private String typeChain;

    private Long brandId;

    private String brandName;

    private Boolean discount;

    private Byte state;

    /**
     * Unit ids are Strings while the entity ids are Long; both are copied without conversion.
     */
    private String baseUnitId;

    private String baseUnitName;

    private String baseBarcode;

    /**
     * The prices at every level are boxed Doubles, so a price missing from the JSON reaches Goods
     * as null rather than 0.
     */
    private Double baseRetail;

    private Double baseWholesale;

    private Double baseCheapest;

    private Double basePurchase;

    private Double baseSpecials1;

    private Double baseSpecials2;

    private Double baseSpecials3;

    private String midUnitId;

    private String midUnitName;

    private Double midUnitFactor;

    private String midBarcode;

    private Double midCheapest;

    private Double midRetail;

    private Double midWholesale;

    private Double midPurchase;

    private Double midSpecials1;

    private Double midSpecials2;

    private Double midSpecials3;

    private Double unitFactor;

    private String unitFactorName;

    private String pkgUnitId;

    private String pkgUnitName;

    private String pkgBarcode;

    private Double pkgRetail;

    private Double pkgWholesale;

    private Double pkgCheapest;

    private Double pkgPurchase;

    private Double pkgSpecials1;

    private Double pkgSpecials2;

    private Double pkgSpecials3;

    private Double costPrice;

    private String origPlace;

    private String articleNumber;

    private String specifications;

    private String specifications1;

    private Integer shelfLife;

    /**
     * Epoch milliseconds that millis2String formats; a missing value stays 0.
     */
    private long createTime;

    private String picture1;

    private String picture2;

    private String picture3;

    /**
     * hasBillRecord, parentState and parentId are boxed, so a missing key leaves them null.
     */
    private Integer hasBillRecord;

    private Integer parentState;

    private Long parentId;

    /**
     * calStockByTaste and productionDateState are primitive ints, so a missing key becomes 0 for
     * them.
     */
    private int calStockByTaste;

    private int productionDateState;

    private Goods transToGoods(String updateTime) {
        Goods goods = new Goods();
        goods.setId(id);
        goods.setName(name);
        goods.setShortName(shortName);

        // GoodsType and Brand are built for every record, even when their ids are null, so the
        // Goods always holds a type object and a brand object.
        GoodsType gt = new GoodsType();
        gt.setId(typeId);
        gt.setName(typeName);
        gt.setTypeChain(typeChain);
        goods.setType(gt);
        Brand b = new Brand();
        b.setId(brandId);
        b.setName(brandName);
        goods.setBrand(b);

        // discount is a Boolean copied boxed, so a missing flag arrives as null.
        goods.setDiscount(discount);
        goods.setState(state);
        goods.setBaseUnitId(baseUnitId);
        goods.setBaseUnitName(baseUnitName);
        goods.setBaseBarcode(baseBarcode);
        goods.setBaseRetail(baseRetail);
        goods.setBaseWholesale(baseWholesale);
        goods.setBaseCheapest(baseCheapest);
        goods.setBasePurchase(basePurchase);
        goods.setBaseSpecials1(baseSpecials1);
        goods.setBaseSpecials2(baseSpecials2);
        goods.setBaseSpecials3(baseSpecials3);
        goods.setMidUnitId(midUnitId);
        goods.setMidUnitName(midUnitName);
        goods.setMidUnitFactor(midUnitFactor);
        goods.setMidBarcode(midBarcode);
        goods.setMidCheapest(midCheapest);
        goods.setMidRetail(midRetail);
        goods.setMidWholesale(midWholesale);
        goods.setMidPurchase(midPurchase);
        goods.setMidSpecials1(midSpecials1);
        goods.setMidSpecials2(midSpecials2);
        goods.setMidSpecials3(midSpecials3);
        goods.setUnitFactor(unitFactor);
        goods.setUnitFactorName(unitFactorName);
        goods.setPkgUnitId(pkgUnitId);
        goods.setPkgUnitName(pkgUnitName);
        goods.setPkgBarcode(pkgBarcode);
        goods.setPkgRetail(pkgRetail);
        goods.setPkgWholesale(pkgWholesale);
        goods.setPkgCheapest(pkgCheapest);
        goods.setPkgPurchase(pkgPurchase);
        goods.setPkgSpecials1(pkgSpecials1);
        goods.setPkgSpecials2(pkgSpecials2);
        goods.setPkgSpecials3(pkgSpecials3);
        goods.setCostPrice(costPrice);
        goods.setOrigPlace(origPlace);
        goods.setArticleNumber(articleNumber);
        goods.setSpecifications(specifications);
        goods.setSpecifications1(specifications1);
        goods.setShelfLife(shelfLife);
        goods.setCreateTime(TimeUtils.millis2String(createTime));

        // updateTime is the parse time passed in by parseToList, not a value from the record.
        goods.setUpdateTime(updateTime);

        goods.setHasBillRecord(hasBillRecord);
        goods.setParentState(parentState);
        goods.setParentId(parentId);
        goods.setCalStockByTaste(calStockByTaste);
        goods.setProductionDateState(productionDateState);
        return goods;
    }

    /**
     * content must be a JSON array of objects. All records from one call share the timestamp taken
     * before the loop, and the result keeps the array's order.
     */
    static List<Goods> parseToList(String content) {
        List<Goods> list = new ArrayList<>();
        List<AdapterSyncGoods> data = new Gson().fromJson(content, new TypeToken<List<AdapterSyncGoods>>() {
                }.getType());
        String upTime = TimeUtils.getNowString();
        for (AdapterSyncGoods agg : data) {
            list.add(agg.transToGoods(upTime));
        }
        return list;
    }

}
