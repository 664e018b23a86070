/*
 * Declares the view and presenter roles for the goods sale history screen. The view shows the
 * history list or a load error, and the presenter loads one page by goods, customer and query
 * type.
 */
package com.calnoren.saas.mvp.bill.goodsalehistory;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IPresenter;
import com.calnoren.saas.mvp.bill.goodsalehistory.bean.HistoryBean;

import java.util.List;

public interface IGoodHistoryContract {
    interface View extends IMVPBaseView {

        /**
         * 显示销售历史、销售订单历史
         *
         * @param data
         */
        void showHistory(List<HistoryBean> data);

        /**
         * 显示加载失败
         */
        void showError();

    }

    interface Presenter extends IPresenter<View> {

        /**
         *
         * @param goodsId
         * @param customerId
         * @param type 1销售历史 2 销售订单历史
         * @param page
         * @param pageSize
         */
        void loadGoodsHistory(String goodsId, String customerId, String type, int page, int pageSize);

        void setFirstLoad();
    }
}
