/*
 * Contract between the add-goods screen and its presenter. The presenter loads prices, stock,
 * batch dates and warehouse stock, and checks entered quantities against stock. Results reach the
 * view through the update methods below, plus loading, tip and navigation calls the presenter
 * makes on the view, which come from IMVPBaseView.
 */
package com.calnoren.saas.mvp.addgoods;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;
import java.util.Map;

public interface AddGoodsContract extends IMvpBaseContract{

    interface AddGoodsView extends IMVPBaseView{

        // 更新商品列表数据
        void updateGoodsListPriceAndStock(int action, List<Goods> mGoods);

        // 更新选中商品的itemView isOverStock状态
        void updateItemViewGoodsStockState(int position, List<String> currentGoodsIds);

        // 更新需要后退操作的价格列表(实时后台请求,直接进行后退)
        void updatePriceForChangeIsBackState(Goods goods, int position);

    }

    /**
     * All methods but the last report back through the view asynchronously;
     * getAllSpecifGoodsListInputTakeUpStock returns its map directly.
     */
    interface AddGoodsPresenter{

        // 加载商品的最新价格和最新库存
        void loadGoodsPriceAndStock(int billType, List<Goods> mGoods, Map<String, Object> paramsMap);

        // 根据商品id获取批次和过期日期
        void loadGoodsListProductDateStocks(List<Goods> mGoods, Map<String, Object> paramsMap);

        // 根据库房id获取商品最新库存再跳转下一页
        void loadGoodsStocksFromWMS(Map<String, Object> paramsMap);

        // 获取下拉列表选中后的价格
        void loadPriceForSelectedGoodsMap(Long consumerId, Goods itemGoods, String selectPriceType, String directreturnMin, int position);

        // 更新全部商品数量是否超出库存
        void updateAllGoodsStockNum(List<Goods> mGoods, Long goodsId);

        // 初始化商品列表数据，根据原始数据判断是否有变化
        void initGoodsListDatas(int billType, Long warehouseId, Long orderBillId, List<Goods> mGoods, Map<String, Goods> mOraginGoodsMap);

        // 获取指定商品所有输入的数量
        Map<String,Double> getAllSpecifGoodsListInputTakeUpStock(List<Goods> allGoods, Long goodsId, Long warehouseId, int billType);

    }
}
