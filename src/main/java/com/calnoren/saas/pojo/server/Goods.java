package com.calnoren.saas.pojo.server;

import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.SpecifyProductDateParam;
import com.calnoren.saas.pojo.StockInfo;
import org.json.JSONObject;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 商品档案（T_DOC_GOODS）：包装(pkg)、中包(mid)、基本(base)三级单位各自的条码和价格。
 */
public class Goods extends SpecifyProductDateParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long cid;
    private String name;
    private String shortName;
    private GoodsType type;
    private Brand brand;
    /** 是否允许打折 */
    private Boolean discount;
    private Byte state;
    private String baseUnitId;
    private String baseUnitName;
    private String baseBarcode;
    private String pkgUnitId;
    private String pkgUnitName;
    private String pkgBarcode;
    /** 包装换算 */
    private Double unitFactor;
    private String unitFactorName;
    private Double baseWholesale;
    private Double baseRetail;
    private Double baseCheapest;
    private Double basePurchase;
    private Double baseSpecials1;
    private Double baseSpecials2;
    private Double baseSpecials3;
    private Double baseGuidePrice;
    private Double pkgWholesale;
    private Double pkgRetail;
    private Double pkgCheapest;
    private Double pkgPurchase;
    private Double pkgSpecials1;
    private Double pkgSpecials2;
    private Double pkgSpecials3;
    private Double pkgGuidePrice;
    private String midUnitId;
    private Double midUnitFactor;
    private String midUnitName;
    private String midBarcode;
    private Double midWholesale;
    private Double midRetail;
    private Double midCheapest;
    private Double midPurchase;
    private Double midSpecials1;
    private Double midSpecials2;
    private Double midSpecials3;
    private Double midGuidePrice;
    private Double costPrice;
    private String articleNumber;
    private String specifications;
    private String specifications1;
    private Integer seq;
    private String origPlace;
    private Long supplierId;
    private String otherBarcode;
    private String otherBarcode1;
    private String otherBarcode2;
    private String statisticsId;
    private Integer warnDays;
    private Integer shelfLife;
    private String picture;
    private String picture1;
    private String picture2;
    private String picture3;
    private String createTime;
    private String updateTime;
    private Integer parentState;
    private Long parentId;
    private Integer productionDateState;
    /** 标准单位是否按口味计算库存 */
    private Integer calStockByTaste;
    private String tasteBarcode;
    private Integer hasBillRecord;
    /** 查询条件：名称/条码/拼音 */
    private String queryText;
    private Long warehouseId;
    private Long orderBillIdFromSaleBill;
    private int tmpBillType;
    /** 订购单 */
    private Long preOrderBillId;
    private Long preOrderBillDetailId;
    private String preOrderBillNo;
    /** 已被占用数量的描述 */
    private String occupiedQuantity;
    private Double pkgQuantity;
    private Double midQuantity;
    private Double baseQuantity;
    private Double origPkgQuantity;
    private Double origMidQuantity;
    private Double origBaseQuantity;
    /** 赠送数量 */
    private Double pkgGiveQuantity;
    private Double midGiveQuantity;
    private Double baseGiveQuantity;
    private Double pkgOrigPrice;
    private Double midOrigPrice;
    private Double baseOrigPrice;
    private Double pkgRealPrice;
    private Double midRealPrice;
    private Double baseRealPrice;
    private Double pkgSubAmounte;
    private Double midSubAmounte;
    private Double baseSubAmounte;
    private String pkgRemark;
    private String midRemark;
    private String baseRemark;
    private String giveRemark;
    private String disPlayProductDate;
    private String disPlayRealStockStr;
    private String disPlayRealStockName;
    private String disPlayAvalibleStockStr;
    private Double avalibleStockNum;
    private Double realStockNum;
    private Double currInputStockNum;
    private Stock stock;
    private List<StockInfo> stockInfos;
    /** 规格(口味)子商品 */
    private List<Goods> specifGoods;
    private List<Goods> specifGoodsGive;
    private List<Goods> subList;
    private List<Goods> resultGoodsList;
    private Long sortTimestamp;
    private Integer typeInput;
    private Integer typeSelect;
    private Integer originaTypeInput;
    private String specifyDateValueOrig;
    private String specifyDateOptOrig;
    private Integer acceptAdjustOrig;
    /** 是否退货 */
    private boolean back;
    private boolean cal;
    private boolean modPrice;
    private boolean mustInputNumInSpecif;
    private boolean negativeStock;
    private boolean overAvalibleStock;
    private boolean overRealStock;
    private boolean showGive;
    private boolean showProductDate;
    private boolean showProductDateSelect;
    private boolean showSaleReject;
    private boolean editUncompleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public GoodsType getType() {
        return type;
    }

    public void setType(GoodsType type) {
        this.type = type;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Boolean getDiscount() {
        return discount;
    }

    public void setDiscount(Boolean discount) {
        this.discount = discount;
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    public String getBaseUnitId() {
        return baseUnitId;
    }

    public void setBaseUnitId(String baseUnitId) {
        this.baseUnitId = baseUnitId;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public String getBaseBarcode() {
        return baseBarcode;
    }

    public void setBaseBarcode(String baseBarcode) {
        this.baseBarcode = baseBarcode;
    }

    public String getPkgUnitId() {
        return pkgUnitId;
    }

    public void setPkgUnitId(String pkgUnitId) {
        this.pkgUnitId = pkgUnitId;
    }

    public String getPkgUnitName() {
        return pkgUnitName;
    }

    public void setPkgUnitName(String pkgUnitName) {
        this.pkgUnitName = pkgUnitName;
    }

    public String getPkgBarcode() {
        return pkgBarcode;
    }

    public void setPkgBarcode(String pkgBarcode) {
        this.pkgBarcode = pkgBarcode;
    }

    public Double getUnitFactor() {
        return unitFactor;
    }

    public void setUnitFactor(Double unitFactor) {
        this.unitFactor = unitFactor;
    }

    public String getUnitFactorName() {
        return unitFactorName;
    }

    public void setUnitFactorName(String unitFactorName) {
        this.unitFactorName = unitFactorName;
    }

    public Double getBaseWholesale() {
        return baseWholesale;
    }

    public void setBaseWholesale(Double baseWholesale) {
        this.baseWholesale = baseWholesale;
    }

    public Double getBaseRetail() {
        return baseRetail;
    }

    public void setBaseRetail(Double baseRetail) {
        this.baseRetail = baseRetail;
    }

    public Double getBaseCheapest() {
        return baseCheapest;
    }

    public void setBaseCheapest(Double baseCheapest) {
        this.baseCheapest = baseCheapest;
    }

    public Double getBasePurchase() {
        return basePurchase;
    }

    public void setBasePurchase(Double basePurchase) {
        this.basePurchase = basePurchase;
    }

    public Double getBaseSpecials1() {
        return baseSpecials1;
    }

    public void setBaseSpecials1(Double baseSpecials1) {
        this.baseSpecials1 = baseSpecials1;
    }

    public Double getBaseSpecials2() {
        return baseSpecials2;
    }

    public void setBaseSpecials2(Double baseSpecials2) {
        this.baseSpecials2 = baseSpecials2;
    }

    public Double getBaseSpecials3() {
        return baseSpecials3;
    }

    public void setBaseSpecials3(Double baseSpecials3) {
        this.baseSpecials3 = baseSpecials3;
    }

    public Double getBaseGuidePrice() {
        return baseGuidePrice;
    }

    public void setBaseGuidePrice(Double baseGuidePrice) {
        this.baseGuidePrice = baseGuidePrice;
    }

    public Double getPkgWholesale() {
        return pkgWholesale;
    }

    public void setPkgWholesale(Double pkgWholesale) {
        this.pkgWholesale = pkgWholesale;
    }

    public Double getPkgRetail() {
        return pkgRetail;
    }

    public void setPkgRetail(Double pkgRetail) {
        this.pkgRetail = pkgRetail;
    }

    public Double getPkgCheapest() {
        return pkgCheapest;
    }

    public void setPkgCheapest(Double pkgCheapest) {
        this.pkgCheapest = pkgCheapest;
    }

    public Double getPkgPurchase() {
        return pkgPurchase;
    }

    public void setPkgPurchase(Double pkgPurchase) {
        this.pkgPurchase = pkgPurchase;
    }

    public Double getPkgSpecials1() {
        return pkgSpecials1;
    }

    public void setPkgSpecials1(Double pkgSpecials1) {
        this.pkgSpecials1 = pkgSpecials1;
    }

    public Double getPkgSpecials2() {
        return pkgSpecials2;
    }

    public void setPkgSpecials2(Double pkgSpecials2) {
        this.pkgSpecials2 = pkgSpecials2;
    }

    public Double getPkgSpecials3() {
        return pkgSpecials3;
    }

    public void setPkgSpecials3(Double pkgSpecials3) {
        this.pkgSpecials3 = pkgSpecials3;
    }

    public Double getPkgGuidePrice() {
        return pkgGuidePrice;
    }

    public void setPkgGuidePrice(Double pkgGuidePrice) {
        this.pkgGuidePrice = pkgGuidePrice;
    }

    public String getMidUnitId() {
        return midUnitId;
    }

    public void setMidUnitId(String midUnitId) {
        this.midUnitId = midUnitId;
    }

    public Double getMidUnitFactor() {
        return midUnitFactor;
    }

    public void setMidUnitFactor(Double midUnitFactor) {
        this.midUnitFactor = midUnitFactor;
    }

    public String getMidUnitName() {
        return midUnitName;
    }

    public void setMidUnitName(String midUnitName) {
        this.midUnitName = midUnitName;
    }

    public String getMidBarcode() {
        return midBarcode;
    }

    public void setMidBarcode(String midBarcode) {
        this.midBarcode = midBarcode;
    }

    public Double getMidWholesale() {
        return midWholesale;
    }

    public void setMidWholesale(Double midWholesale) {
        this.midWholesale = midWholesale;
    }

    public Double getMidRetail() {
        return midRetail;
    }

    public void setMidRetail(Double midRetail) {
        this.midRetail = midRetail;
    }

    public Double getMidCheapest() {
        return midCheapest;
    }

    public void setMidCheapest(Double midCheapest) {
        this.midCheapest = midCheapest;
    }

    public Double getMidPurchase() {
        return midPurchase;
    }

    public void setMidPurchase(Double midPurchase) {
        this.midPurchase = midPurchase;
    }

    public Double getMidSpecials1() {
        return midSpecials1;
    }

    public void setMidSpecials1(Double midSpecials1) {
        this.midSpecials1 = midSpecials1;
    }

    public Double getMidSpecials2() {
        return midSpecials2;
    }

    public void setMidSpecials2(Double midSpecials2) {
        this.midSpecials2 = midSpecials2;
    }

    public Double getMidSpecials3() {
        return midSpecials3;
    }

    public void setMidSpecials3(Double midSpecials3) {
        this.midSpecials3 = midSpecials3;
    }

    public Double getMidGuidePrice() {
        return midGuidePrice;
    }

    public void setMidGuidePrice(Double midGuidePrice) {
        this.midGuidePrice = midGuidePrice;
    }

    public Double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Double costPrice) {
        this.costPrice = costPrice;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getSpecifications1() {
        return specifications1;
    }

    public void setSpecifications1(String specifications1) {
        this.specifications1 = specifications1;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getOrigPlace() {
        return origPlace;
    }

    public void setOrigPlace(String origPlace) {
        this.origPlace = origPlace;
    }

    public Long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Long supplierId) {
        this.supplierId = supplierId;
    }

    public String getOtherBarcode() {
        return otherBarcode;
    }

    public void setOtherBarcode(String otherBarcode) {
        this.otherBarcode = otherBarcode;
    }

    public String getOtherBarcode1() {
        return otherBarcode1;
    }

    public void setOtherBarcode1(String otherBarcode1) {
        this.otherBarcode1 = otherBarcode1;
    }

    public String getOtherBarcode2() {
        return otherBarcode2;
    }

    public void setOtherBarcode2(String otherBarcode2) {
        this.otherBarcode2 = otherBarcode2;
    }

    public String getStatisticsId() {
        return statisticsId;
    }

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

    public Integer getWarnDays() {
        return warnDays;
    }

    public void setWarnDays(Integer warnDays) {
        this.warnDays = warnDays;
    }

    public Integer getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPicture1() {
        return picture1;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getParentState() {
        return parentState;
    }

    public void setParentState(Integer parentState) {
        this.parentState = parentState;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getProductionDateState() {
        return productionDateState;
    }

    public void setProductionDateState(Integer productionDateState) {
        this.productionDateState = productionDateState;
    }

    public Integer getCalStockByTaste() {
        return calStockByTaste;
    }

    public void setCalStockByTaste(Integer calStockByTaste) {
        this.calStockByTaste = calStockByTaste;
    }

    public String getTasteBarcode() {
        return tasteBarcode;
    }

    public void setTasteBarcode(String tasteBarcode) {
        this.tasteBarcode = tasteBarcode;
    }

    public Integer getHasBillRecord() {
        return hasBillRecord;
    }

    public void setHasBillRecord(Integer hasBillRecord) {
        this.hasBillRecord = hasBillRecord;
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Long getOrderBillIdFromSaleBill() {
        return orderBillIdFromSaleBill;
    }

    public void setOrderBillIdFromSaleBill(Long orderBillIdFromSaleBill) {
        this.orderBillIdFromSaleBill = orderBillIdFromSaleBill;
    }

    public int getTmpBillType() {
        return tmpBillType;
    }

    public void setTmpBillType(int tmpBillType) {
        this.tmpBillType = tmpBillType;
    }

    public Long getPreOrderBillId() {
        return preOrderBillId;
    }

    public void setPreOrderBillId(Long preOrderBillId) {
        this.preOrderBillId = preOrderBillId;
    }

    public Long getPreOrderBillDetailId() {
        return preOrderBillDetailId;
    }

    public void setPreOrderBillDetailId(Long preOrderBillDetailId) {
        this.preOrderBillDetailId = preOrderBillDetailId;
    }

    public String getPreOrderBillNo() {
        return preOrderBillNo;
    }

    public void setPreOrderBillNo(String preOrderBillNo) {
        this.preOrderBillNo = preOrderBillNo;
    }

    public String getOccupiedQuantity() {
        return occupiedQuantity;
    }

    public void setOccupiedQuantity(String occupiedQuantity) {
        this.occupiedQuantity = occupiedQuantity;
    }

    public Double getPkgQuantity() {
        return pkgQuantity;
    }

    public void setPkgQuantity(Double pkgQuantity) {
        this.pkgQuantity = pkgQuantity;
    }

    public Double getMidQuantity() {
        return midQuantity;
    }

    public void setMidQuantity(Double midQuantity) {
        this.midQuantity = midQuantity;
    }

    public Double getBaseQuantity() {
        return baseQuantity;
    }

    public void setBaseQuantity(Double baseQuantity) {
        this.baseQuantity = baseQuantity;
    }

    public Double getOrigPkgQuantity() {
        return origPkgQuantity;
    }

    public void setOrigPkgQuantity(Double origPkgQuantity) {
        this.origPkgQuantity = origPkgQuantity;
    }

    public Double getOrigMidQuantity() {
        return origMidQuantity;
    }

    public void setOrigMidQuantity(Double origMidQuantity) {
        this.origMidQuantity = origMidQuantity;
    }

    public Double getOrigBaseQuantity() {
        return origBaseQuantity;
    }

    public void setOrigBaseQuantity(Double origBaseQuantity) {
        this.origBaseQuantity = origBaseQuantity;
    }

    public Double getPkgGiveQuantity() {
        return pkgGiveQuantity;
    }

    public void setPkgGiveQuantity(Double pkgGiveQuantity) {
        this.pkgGiveQuantity = pkgGiveQuantity;
    }

    public Double getMidGiveQuantity() {
        return midGiveQuantity;
    }

    public void setMidGiveQuantity(Double midGiveQuantity) {
        this.midGiveQuantity = midGiveQuantity;
    }

    public Double getBaseGiveQuantity() {
        return baseGiveQuantity;
    }

    public void setBaseGiveQuantity(Double baseGiveQuantity) {
        this.baseGiveQuantity = baseGiveQuantity;
    }

    public Double getPkgOrigPrice() {
        return pkgOrigPrice;
    }

    public void setPkgOrigPrice(Double pkgOrigPrice) {
        this.pkgOrigPrice = pkgOrigPrice;
    }

    public Double getMidOrigPrice() {
        return midOrigPrice;
    }

    public void setMidOrigPrice(Double midOrigPrice) {
        this.midOrigPrice = midOrigPrice;
    }

    public Double getBaseOrigPrice() {
        return baseOrigPrice;
    }

    public void setBaseOrigPrice(Double baseOrigPrice) {
        this.baseOrigPrice = baseOrigPrice;
    }

    public Double getPkgRealPrice() {
        return pkgRealPrice;
    }

    public void setPkgRealPrice(Double pkgRealPrice) {
        this.pkgRealPrice = pkgRealPrice;
    }

    public Double getMidRealPrice() {
        return midRealPrice;
    }

    public void setMidRealPrice(Double midRealPrice) {
        this.midRealPrice = midRealPrice;
    }

    public Double getBaseRealPrice() {
        return baseRealPrice;
    }

    public void setBaseRealPrice(Double baseRealPrice) {
        this.baseRealPrice = baseRealPrice;
    }

    public Double getPkgSubAmounte() {
        return pkgSubAmounte;
    }

    public void setPkgSubAmounte(Double pkgSubAmounte) {
        this.pkgSubAmounte = pkgSubAmounte;
    }

    public Double getMidSubAmounte() {
        return midSubAmounte;
    }

    public void setMidSubAmounte(Double midSubAmounte) {
        this.midSubAmounte = midSubAmounte;
    }

    public Double getBaseSubAmounte() {
        return baseSubAmounte;
    }

    public void setBaseSubAmounte(Double baseSubAmounte) {
        this.baseSubAmounte = baseSubAmounte;
    }

    public String getPkgRemark() {
        return pkgRemark;
    }

    public void setPkgRemark(String pkgRemark) {
        this.pkgRemark = pkgRemark;
    }

    public String getMidRemark() {
        return midRemark;
    }

    public void setMidRemark(String midRemark) {
        this.midRemark = midRemark;
    }

    public String getBaseRemark() {
        return baseRemark;
    }

    public void setBaseRemark(String baseRemark) {
        this.baseRemark = baseRemark;
    }

    public String getGiveRemark() {
        return giveRemark;
    }

    public void setGiveRemark(String giveRemark) {
        this.giveRemark = giveRemark;
    }

    public String getDisPlayProductDate() {
        return disPlayProductDate;
    }

    public void setDisPlayProductDate(String disPlayProductDate) {
        this.disPlayProductDate = disPlayProductDate;
    }

    public String getDisPlayRealStockStr() {
        return disPlayRealStockStr;
    }

    public void setDisPlayRealStockStr(String disPlayRealStockStr) {
        this.disPlayRealStockStr = disPlayRealStockStr;
    }

    public String getDisPlayRealStockName() {
        return disPlayRealStockName;
    }

    public void setDisPlayRealStockName(String disPlayRealStockName) {
        this.disPlayRealStockName = disPlayRealStockName;
    }

    public String getDisPlayAvalibleStockStr() {
        return disPlayAvalibleStockStr;
    }

    public void setDisPlayAvalibleStockStr(String disPlayAvalibleStockStr) {
        this.disPlayAvalibleStockStr = disPlayAvalibleStockStr;
    }

    public Double getAvalibleStockNum() {
        return avalibleStockNum;
    }

    public void setAvalibleStockNum(Double avalibleStockNum) {
        this.avalibleStockNum = avalibleStockNum;
    }

    public Double getRealStockNum() {
        return realStockNum;
    }

    public void setRealStockNum(Double realStockNum) {
        this.realStockNum = realStockNum;
    }

    public Double getCurrInputStockNum() {
        return currInputStockNum;
    }

    public void setCurrInputStockNum(Double currInputStockNum) {
        this.currInputStockNum = currInputStockNum;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public List<StockInfo> getStockInfos() {
        return stockInfos;
    }

    public void setStockInfos(List<StockInfo> stockInfos) {
        this.stockInfos = stockInfos;
    }

    public List<Goods> getSpecifGoods() {
        return specifGoods;
    }

    public void setSpecifGoods(List<Goods> specifGoods) {
        this.specifGoods = specifGoods;
    }

    public List<Goods> getSpecifGoodsGive() {
        return specifGoodsGive;
    }

    public void setSpecifGoodsGive(List<Goods> specifGoodsGive) {
        this.specifGoodsGive = specifGoodsGive;
    }

    public List<Goods> getSubList() {
        return subList;
    }

    public void setSubList(List<Goods> subList) {
        this.subList = subList;
    }

    public List<Goods> getResultGoodsList() {
        return resultGoodsList;
    }

    public void setResultGoodsList(List<Goods> resultGoodsList) {
        this.resultGoodsList = resultGoodsList;
    }

    public Long getSortTimestamp() {
        return sortTimestamp;
    }

    public void setSortTimestamp(Long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }

    public Integer getTypeInput() {
        return typeInput;
    }

    public void setTypeInput(Integer typeInput) {
        this.typeInput = typeInput;
    }

    public Integer getTypeSelect() {
        return typeSelect;
    }

    public void setTypeSelect(Integer typeSelect) {
        this.typeSelect = typeSelect;
    }

    public Integer getOriginaTypeInput() {
        return originaTypeInput;
    }

    public void setOriginaTypeInput(Integer originaTypeInput) {
        this.originaTypeInput = originaTypeInput;
    }

    public String getSpecifyDateValueOrig() {
        return specifyDateValueOrig;
    }

    public void setSpecifyDateValueOrig(String specifyDateValueOrig) {
        this.specifyDateValueOrig = specifyDateValueOrig;
    }

    public String getSpecifyDateOptOrig() {
        return specifyDateOptOrig;
    }

    public void setSpecifyDateOptOrig(String specifyDateOptOrig) {
        this.specifyDateOptOrig = specifyDateOptOrig;
    }

    public Integer getAcceptAdjustOrig() {
        return acceptAdjustOrig;
    }

    public void setAcceptAdjustOrig(Integer acceptAdjustOrig) {
        this.acceptAdjustOrig = acceptAdjustOrig;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public boolean isCal() {
        return cal;
    }

    public void setCal(boolean cal) {
        this.cal = cal;
    }

    public boolean isModPrice() {
        return modPrice;
    }

    public void setModPrice(boolean modPrice) {
        this.modPrice = modPrice;
    }

    public boolean isMustInputNumInSpecif() {
        return mustInputNumInSpecif;
    }

    public void setMustInputNumInSpecif(boolean mustInputNumInSpecif) {
        this.mustInputNumInSpecif = mustInputNumInSpecif;
    }

    public boolean isNegativeStock() {
        return negativeStock;
    }

    public void setNegativeStock(boolean negativeStock) {
        this.negativeStock = negativeStock;
    }

    public boolean isOverAvalibleStock() {
        return overAvalibleStock;
    }

    public void setOverAvalibleStock(boolean overAvalibleStock) {
        this.overAvalibleStock = overAvalibleStock;
    }

    public boolean isOverRealStock() {
        return overRealStock;
    }

    public void setOverRealStock(boolean overRealStock) {
        this.overRealStock = overRealStock;
    }

    public boolean isShowGive() {
        return showGive;
    }

    public void setShowGive(boolean showGive) {
        this.showGive = showGive;
    }

    public boolean isShowProductDate() {
        return showProductDate;
    }

    public void setShowProductDate(boolean showProductDate) {
        this.showProductDate = showProductDate;
    }

    public boolean isShowProductDateSelect() {
        return showProductDateSelect;
    }

    public void setShowProductDateSelect(boolean showProductDateSelect) {
        this.showProductDateSelect = showProductDateSelect;
    }

    public boolean isShowSaleReject() {
        return showSaleReject;
    }

    public void setShowSaleReject(boolean showSaleReject) {
        this.showSaleReject = showSaleReject;
    }

    public boolean isEditUncompleted() {
        return editUncompleted;
    }

    private static final String TAG = "Goods";

    /** 选日期时是否显示日期来源 */
    public boolean isNeedShowDateSource;
    /** 生产日期来源 0:用户填写 1:销售单新建 2:默认处理 */
    public int productionDateSource = 0;

    public void setEditCompleted() {
        editUncompleted = false;
    }

    public void setEditUncompleted() {
        editUncompleted = true;
    }

    public boolean isNeedCheckGoodsDate() {
        return productionDateSource == 0;
    }

    /** 标准单位是否按口味计算库存 */
    public boolean isCalStockByTast() {
        return calStockByTaste != null && calStockByTaste == 1;
    }

    public boolean hasPkgGuidePrice() {
        return pkgGuidePrice != null && pkgGuidePrice > 0;
    }

    public boolean hasMidGuidePrice() {
        return midGuidePrice != null && midGuidePrice > 0;
    }

    public boolean hasBaseGuidePrice() {
        return baseGuidePrice != null && baseGuidePrice > 0;
    }

    public boolean hasGuidePrice() {
        return hasPkgGuidePrice() || hasMidGuidePrice() || hasBaseGuidePrice();
    }

    /** 价格比例 = 实际单价 / 指导价，无指导价时为空 */
    public Double getPkgDiscount() {
        return hasPkgGuidePrice() && pkgRealPrice != null ? pkgRealPrice / pkgGuidePrice : null;
    }

    public Double getMidDiscount() {
        return hasMidGuidePrice() && midRealPrice != null ? midRealPrice / midGuidePrice : null;
    }

    public Double getBaseDiscount() {
        return hasBaseGuidePrice() && baseRealPrice != null ? baseRealPrice / baseGuidePrice : null;
    }

    public Double getGuidePriceByUnit(String unitId) {
        if (unitId == null) {
            return null;
        }
        if (unitId.equals(pkgUnitId)) {
            return pkgGuidePrice;
        } else if (unitId.equals(midUnitId)) {
            return midGuidePrice;
        } else if (unitId.equals(baseUnitId)) {
            return baseGuidePrice;
        }
        return null;
    }

    public Double getRealPriceByUnit(String unitId) {
        if (unitId == null) {
            return null;
        }
        if (unitId.equals(pkgUnitId)) {
            return pkgRealPrice;
        } else if (unitId.equals(midUnitId)) {
            return midRealPrice;
        } else if (unitId.equals(baseUnitId)) {
            return baseRealPrice;
        }
        return null;
    }

    public Double getCheapestByUnit(String unitId) {
        if (unitId == null) {
            return null;
        }
        if (unitId.equals(pkgUnitId)) {
            return pkgCheapest;
        } else if (unitId.equals(midUnitId)) {
            return midCheapest;
        } else if (unitId.equals(baseUnitId)) {
            return baseCheapest;
        }
        return null;
    }

    public void setRealPriceByUnit(Double price, String unitId) {
        if (unitId == null) {
            return;
        }
        if (unitId.equals(pkgUnitId)) {
            pkgRealPrice = price;
        } else if (unitId.equals(midUnitId)) {
            midRealPrice = price;
        } else if (unitId.equals(baseUnitId)) {
            baseRealPrice = price;
        }
    }

    /** 金额 = 单价 × 该单位的数量，没有数量时为空 */
    public void setSubAmountByUnit(Double price, String unitId) {
        if (unitId == null) {
            return;
        }
        if (unitId.equals(pkgUnitId)) {
            pkgSubAmounte = price == null || pkgQuantity == null ? null : Utils.multiply(price, pkgQuantity);
        } else if (unitId.equals(midUnitId)) {
            midSubAmounte = price == null || midQuantity == null ? null : Utils.multiply(price, midQuantity);
        } else if (unitId.equals(baseUnitId)) {
            baseSubAmounte = price == null || baseQuantity == null ? null : Utils.multiply(price, baseQuantity);
        }
    }

    /**
     * 深度克隆
     */
    public Goods deepClone() {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray()));
            return (Goods) oi.readObject();
        } catch (Exception e) {
            Log.e(TAG, "deepClone" + e.getMessage());
        }
        return null;
    }

    /**
     * 从服务端的商品json取值（同步和搜索时），类别和品牌是嵌套的对象
     */
    public void toObject(JSONObject json) throws Exception {
        setId(JsonUtils.getLong(json, "id", 0L));
        setCid(JsonUtils.getLong(json, "cid"));
        setName(JsonUtils.getString(json, "name", ""));
        setShortName(JsonUtils.getString(json, "shortName", ""));
        if (JsonUtils.hasProperty(json, "type")) {
            JSONObject typeJson = json.getJSONObject("type");
            GoodsType goodsType = new GoodsType();
            goodsType.setId(JsonUtils.getLong(typeJson, "id", 0L));
            goodsType.setName(JsonUtils.getString(typeJson, "name", ""));
            goodsType.setTypeChain(JsonUtils.getString(typeJson, "typeChain", ""));
            setType(goodsType);
        }
        if (JsonUtils.hasProperty(json, "brand")) {
            JSONObject brandJson = json.getJSONObject("brand");
            Brand goodsBrand = new Brand();
            goodsBrand.setId(JsonUtils.getLong(brandJson, "id", 0L));
            goodsBrand.setName(JsonUtils.getString(brandJson, "name", ""));
            setBrand(goodsBrand);
        }
        setDiscount(JsonUtils.getBoolean(json, "discount", false));
        setState(JsonUtils.getByte(json, "state", 0));
        setBaseUnitId(JsonUtils.getString(json, "baseUnitId"));
        setBaseUnitName(JsonUtils.getString(json, "baseUnitName"));
        setBaseBarcode(JsonUtils.getString(json, "baseBarcode"));
        setPkgUnitId(JsonUtils.getString(json, "pkgUnitId"));
        setPkgUnitName(JsonUtils.getString(json, "pkgUnitName"));
        setPkgBarcode(JsonUtils.getString(json, "pkgBarcode"));
        setMidUnitId(JsonUtils.getString(json, "midUnitId"));
        setMidUnitName(JsonUtils.getString(json, "midUnitName"));
        setMidBarcode(JsonUtils.getString(json, "midBarcode"));
        setUnitFactor(JsonUtils.getDouble(json, "unitFactor"));
        setMidUnitFactor(JsonUtils.getDouble(json, "midUnitFactor"));
        setUnitFactorName(JsonUtils.getString(json, "unitFactorName"));
        setBaseWholesale(JsonUtils.getDouble(json, "baseWholesale"));
        setBaseRetail(JsonUtils.getDouble(json, "baseRetail"));
        setBaseCheapest(JsonUtils.getDouble(json, "baseCheapest"));
        setBasePurchase(JsonUtils.getDouble(json, "basePurchase"));
        setBaseSpecials1(JsonUtils.getDouble(json, "baseSpecials1"));
        setBaseSpecials2(JsonUtils.getDouble(json, "baseSpecials2"));
        setBaseSpecials3(JsonUtils.getDouble(json, "baseSpecials3"));
        setPkgWholesale(JsonUtils.getDouble(json, "pkgWholesale"));
        setPkgRetail(JsonUtils.getDouble(json, "pkgRetail"));
        setPkgCheapest(JsonUtils.getDouble(json, "pkgCheapest"));
        setPkgPurchase(JsonUtils.getDouble(json, "pkgPurchase"));
        setPkgSpecials1(JsonUtils.getDouble(json, "pkgSpecials1"));
        setPkgSpecials2(JsonUtils.getDouble(json, "pkgSpecials2"));
        setPkgSpecials3(JsonUtils.getDouble(json, "pkgSpecials3"));
        setMidWholesale(JsonUtils.getDouble(json, "midWholesale"));
        setMidRetail(JsonUtils.getDouble(json, "midRetail"));
        setMidCheapest(JsonUtils.getDouble(json, "midCheapest"));
        setMidPurchase(JsonUtils.getDouble(json, "midPurchase"));
        setMidSpecials1(JsonUtils.getDouble(json, "midSpecials1"));
        setMidSpecials2(JsonUtils.getDouble(json, "midSpecials2"));
        setMidSpecials3(JsonUtils.getDouble(json, "midSpecials3"));
        setCostPrice(JsonUtils.getDouble(json, "costPrice"));
        setArticleNumber(JsonUtils.getString(json, "articleNumber"));
        setSpecifications(JsonUtils.getString(json, "specifications"));
        setSpecifications1(JsonUtils.getString(json, "specifications1"));
        setSeq(JsonUtils.getInt(json, "seq"));
        setOrigPlace(JsonUtils.getString(json, "origPlace"));
        setSupplierId(JsonUtils.getLong(json, "supplierId"));
        setOtherBarcode(JsonUtils.getString(json, "otherBarcode"));
        setOtherBarcode1(JsonUtils.getString(json, "otherBarcode1"));
        setOtherBarcode2(JsonUtils.getString(json, "otherBarcode2"));
        setStatisticsId(JsonUtils.getString(json, "statisticsId"));
        setWarnDays(JsonUtils.getInt(json, "warnDays"));
        setShelfLife(JsonUtils.getInt(json, "shelfLife"));
        setPicture(JsonUtils.getString(json, "picture"));
        setPicture1(JsonUtils.getString(json, "picture1"));
        setPicture2(JsonUtils.getString(json, "picture2"));
        setPicture3(JsonUtils.getString(json, "picture3"));
        setCreateTime(JsonUtils.getString(json, "createTime"));
        setUpdateTime(JsonUtils.getString(json, "updateTime"));
        setParentState(JsonUtils.getInt(json, "parentState"));
        setParentId(JsonUtils.getLong(json, "parentId"));
        setProductionDateState(JsonUtils.getInt(json, "productionDateState"));
        setCalStockByTaste(JsonUtils.getInt(json, "calStockByTaste"));
        setTasteBarcode(JsonUtils.getString(json, "tasteBarcode"));
        setHasBillRecord(JsonUtils.getInt(json, "hasBillRecord"));
    }
}
