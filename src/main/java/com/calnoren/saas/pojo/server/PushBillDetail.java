package com.calnoren.saas.pojo.server;

import com.calnoren.saas.pojo.GoodsTasteDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 推单的明细：与销售单明细同名的字段（按 json 原样转换），口味拆分在推单里是 json 字符串。
 */
public class PushBillDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isMaterial;
    private boolean isOverStock;
    private Integer isBack;
    private String sourceId;
    private String source;
    private boolean isSub;
    private String parentName;
    private Long parentId;
    private String dateRemark;
    private boolean needCombine;
    private Long id;
    private Long cid;
    private String billNo;
    private Integer inoutFlag;
    private Integer seq;
    private Long warehouseId;
    private Long goodsId;
    private String goodsName;
    private String barcode;
    private String batchNo;
    private String currUnitName;
    private String currUnitId;
    private Double currUnitFactor;
    private Double quantity;
    private Double origPrice;
    private Double realPrice;
    private Double guidePrice;
    private Double priceDiscountRate;
    private Double costPrice;
    private Double unitFactor;
    private Double subAmount;
    private String baseUnitId;
    private String baseUnitName;
    private String baseBarcode;
    private Double baseWholesale;
    private String pkgUnitId;
    private String pkgUnitName;
    private String pkgBarcode;
    private Double pkgWholesale;
    private String unitFactorName;
    private Integer discount;
    private Long lid;
    private Long lbillId;
    private Double tempRealPrice;
    private String productionDate;
    private Integer productionDateState;
    private int productionDateSource;
    private String remark;
    private String currUnitFactorName;
    private Integer goodState;
    private Long preOrderBillId;
    private SalePromotionDetail salePromotionDetail;
    private boolean isCalGoodsTaste;
    private String preOrderBillNo;
    private Long detailAttachmentNum;
    private Double midUnitFactor;
    private Long preOrderBillDetailId;
    private SalePromotionDetail pDetail;
    private String parentBarCode;
    private String specifyDateOpt;
    private String specifyDateValue;
    private Integer acceptAdjust;
    /** 口味拆分的 json 字符串 */
    private String goodsTasteDetail;
    /** 从 goodsTasteDetail 解析出的口味拆分 */
    private transient List<GoodsTasteDetail> goodsTasteDetailList;

    public String getGoodsTasteDetail() {
        return goodsTasteDetail;
    }

    public void setGoodsTasteDetail(String goodsTasteDetail) {
        this.goodsTasteDetail = goodsTasteDetail;
    }

    public List<GoodsTasteDetail> getGoodsTasteDetailList() {
        return goodsTasteDetailList;
    }

    public void setGoodsTasteDetail(List<GoodsTasteDetail> goodsTasteDetailList) {
        this.goodsTasteDetailList = goodsTasteDetailList;
    }
}
