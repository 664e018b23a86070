/*
 * MVP contract for the specified-goods screen: the presenter loads available and real stock for
 * taste goods or all specified goods, and the view shows loading and tips, then receives the
 * updated goods list.
 */
package com.calnoren.saas.mvp.addgoods.tastegoods;

import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.server.Goods;

import java.util.List;
import java.util.Map;

public interface AddGoodsSpecifContract extends IMvpBaseContract {

    interface AddGoodsSpecifPresenter {

        /**
         * 获取试吃商品的可用库存，实际库存
         */
        void loadStockForTaste(List<Goods> goods, Map<String, Object> taste_goods, int billType,
                               String warehouseKey, Map<String, Double> taste_stocks);

        /**
         * 获取所有指定规格商品的可用库存，实际库存
         */
        void updateAllSpecifGoodsStockNum(List<Goods> goods);
    }

    interface AddGoodsSpecifView {

        void hideLoading();

        void showLoading();

        void showTips(String tips);

        /**
         * Gives the view the refreshed goods along with whether the specify-date setting should
         * show.
         */
        void updateStockQuantity(boolean isShowSecifyDateConfig, List<Goods> goods);
    }
}
