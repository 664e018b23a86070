/*
 * Plain data holder filled from a server reply describing how a sale order is shared: store type,
 * promotion kind, title, goods picture, salesman phone, mini-program app id and single-item code
 * URL. Instances come from ShareInfoModel.parseShareInfo.
 */
package com.calnoren.saas.mvp.bill.salebill.model;

/**
 * The fields are public and have no defaults, so an int field left unset reads 0, which matches
 * STORE_TYPE_COMMON but none of the TYPE_PROMOTION values.
 */
public class ShareInfo {
    /**
     * 经营类型-一般
     */
    public static final int STORE_TYPE_COMMON = 0;
    /**
     * 经营类型-特例
     */
    public static final int STORE_TYPE_SPECIAL = 1;
    /**
     * 无推广信息,即：补货单中的商品无促销信息
     */
    public static final int TYPE_PROMOTION_1 = 1;
    /**
     * 有推广信息,即：补货单中的商品有促销信息
     */
    public static final int TYPE_PROMOTION_2 = 2;
    /**
     * 商超单且有推广页面,即：仅公海客户有该推广信息
     */
    public static final int TYPE_PROMOTION_3 = 3;
    /**
     * 公海客户商超单
     */
    public static final int TYPE_PROMOTION_4 = 4;

    /**
     * 经营类型：STORE_TYPE_COMMON:一般,STORE_TYPE_SPECIAL:特例
     */
    public int storeType;
    /**
     * 推广标题
     */
    public String promotionTitle;
    /**
     * 推广类型：TYPE_PROMOTION_1:无推广信息,即：补货单中的商品无促销信息,TYPE_PROMOTION_2:有推广信息,即：补货单中的商品有促销信息
     * TYPE_PROMOTION_3:商超单且有推广页面,即：仅公海客户有该推广信息,TYPE_PROMOTION_4:公海客户商超单
     */
    public int promotionType;
    /**
     * 商品图
     */
    public String goodsPicUrl;
    /**
     * 业务员手机号
     */
    public String phone;
    /**
     * 小程序AppId
     */
    public String mxAppId;
    /**
     * 单品码Url
     */
    public String singleCodeUrl;
}
