/*
 * Declares the MVP contract for the goods search screen. The presenter loads goods either from
 * local data over a start/end index range with a search string, or from the network filtered by
 * warehouse, category, sort and supplier. The view receives the resulting list with a refresh
 * flag, and separately receives price and stock updates for goods.
 */
package com.calnoren.saas.mvp.selectgoods;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;

/**
 * 搜索商品界面Contract
 */
public interface SearchGoodContract extends IMvpBaseContract {

    // contract constants
    interface Constants {


        /**
         * Fixed label text "常用商品" (common goods) exposed to implementations of this contract.
         */
        String COMMON_GOODS_STR = "常用商品";
    }

    /**
     * presenter接口
     */
    interface SearchGoodPresenter {

        /**
         * 从本地加载数据
         **/
        void  loadSearchListFromLocal(boolean isRefresh,int startIndex,int endIndex,String searchStr,Long matchClient,Long goodsCategoryId);

        /**
         * 从网络加载商品列表
         *
         * @param isRefresh 是否刷新
         */
        void loadSearchListByWarehouseIdFromNet(boolean isRefresh, String skuVosRequest, int stockBillType, Long goodsCategoryId, Long warehouseForSearch, String sortField, String sortValue, Long supplierId);

    }

    /**
     * View接口
     */
    interface SearchGoodView extends IMVPBaseView {

        void updateSearchList(boolean isRefresh, List<Goods> goodsList);

        // 更新商品的价格库存信息
        void updateSearchListPriceAndStock(List<Goods> goodsList);
    }
}
