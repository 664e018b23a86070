/*
 * Defines the MVP contract for picking goods by category. The view side takes category trees,
 * paged goods lists, refreshed goods and per-category selection counts. The presenter side loads
 * those by bill type, warehouse, buyer, supplier and customer ids, and works out selection state
 * in maps keyed by String.
 */
package com.calnoren.saas.mvp.selectgoods;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.ReportGoods;
import com.calnoren.saas.pojo.server.TreeNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface CatalogGoodContract extends IMvpBaseContract {

    /**
     * View must define method on here.
     *
     */
    public interface CatalogGoodView extends IMVPBaseView {

        /**更新品类列表*/
        public void updateCatalogList(List<TreeNode> list);
        /**更新具体品类中商品列表*/
        public void updateGoodsListByCatelog(boolean isLazy, boolean notMore, List<Goods> list);
        /**更新品类中选择状态*/
        public void updateCatalogSelect(Goods goodsType);
        /**
         * Takes a plain goods list, with no category map.
         */
        public void updateSearchListPriceAndStock(List<Goods> goodsList);
        /**更具品类更新商品的选中数量统计信息*/
        public void updateCatalogSelectCount(Map<String, List<Goods>> catalogGoodsMap, HashMap<String, Goods> hashMap);
    }

    /**
     * Presenter must define method on here.
     *
     */
    public interface CatalogGoodPresenter {

        /**获取品类列表*/
        public void loadCatalogList(int billType, Long warehouseId);

        /**获取具体品类中商品列表*/
        public void loadGoodsListByBillTypeAndCatelog(boolean isLazy, int billType, String catalogId, int page, Long warehouseId, Long buyerId, Long supplierId, String sortFieldName, String sortOrderAsc,Long customerId);
        /**获取品类中商品热销商品列表*/
        public void loadHotGoodsList(int billType, Long supplierId, Long warehouse, Long customerId);
        /**刷新品类中商品售价和库存信息*/
        public void loadGoodsPriceAndStock(int billType, List<Goods> goodsList, Map<String, Object> stateMap);
        /**
         * Takes a ReportGoods rather than a Goods.
         */
        public void loadGoodsById(ReportGoods reportGoods);

        /**
         * 更新品类选择状态
         * @param goodsList 本地商品列表
         * @param goods 具体商品
         */
        public void calculateCatalogSelectSingle(List<com.calnoren.saas.pojo.server.Goods> goodsList, Goods goods, Map<String, List<Goods>> catalogMap);
        /**
         * Unlike calculateCatalogSelectSingle, this takes an isCheck flag and no local goods list.
         */
        public void calculateCatalogSelectCount(boolean isCheck, Goods goods, Map<String, List<Goods>> catalogMap);
        /**
         * The only method here that returns a value, and it takes catalogId as a Long, while
         * loadGoodsListByBillTypeAndCatelog takes it as a String.
         */
        List<Goods> mergeGoodsAndMaterialGoods(Long catalogId, String searchWord,  List<Goods> list);
    }

    /**
     * Inside CatalogGoodContract and any type that implements it, the simple name Constants means
     * this interface, not com.calnoren.saas.commons.Constants.
     */
    public interface Constants
    {
        public static final String COMMON_GOODS_STR = "常用商品";
        /**
         * A key whose text matches the field name COMMON_GOODS_STR, kept apart from that field's
         * display label.
         */
        public static final String COMMON_GOODS = "COMMON_GOODS_STR";

        /**
         * Integer codes, 0 and 1, marking the first brand apart from the others.
         */
        public static final int FIRST_BRAND = 0;
        public static final int OTHER_BRAND = 1;
    }
}
