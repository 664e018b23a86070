package com.calnoren.saas.mvp.goodfiles;

import com.calnoren.saas.view.ModifyGoodsItemHelper;

/**
 * 商品档案页面给多单位商品编辑（ModifyGoodsItemHelper）提供的接口：各单位名称和价格换算
 */
public interface ViewGoodsFilesInterface {

    /**
     * 按 isNeedCompute 的结果用换算系数补算各单位价格
     */
    void autoCompute(String baseUnitPrice, String pkUnitPrice, String factor, String midFactor, String midPriceStr, int isNeedCompute);

    void setCurrModifyGoodsHelper(ModifyGoodsItemHelper modifyGoodsItemHelper);

    ModifyGoodsItemHelper getCurrModifyGoodsHelper();

    String getBaseUnit();

    String getPkgUnit();

    String getMidUnit();

    /**
     * -1 无需计算，1 由基本单位价算包装/中单位价，2 由包装价算基本单位价，0 价格齐全
     */
    int isNeedCompute(String factor, String midFactorStr, String baseUnitPrice, String pkUnitPrice, String midPriceStr);
}
