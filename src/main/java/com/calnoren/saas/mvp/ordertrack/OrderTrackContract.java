package com.calnoren.saas.mvp.ordertrack;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.OrderTrack;

import java.util.Map;

public interface OrderTrackContract extends IMvpBaseContract {

    interface OrderTrackView extends IMVPBaseView {
        /**
         * 跟踪数据返回后刷新节点列表
         */
        void updateViewDatas(OrderTrack orderTrack);

        /**
         * actionType 1：打开门店照片，data 为图片地址列表
         */
        void startNewActivity(int actionType, Object data);
    }

    interface OrderTrackPresenter {
        void loadOrderTrackDatas(Map<String, String> params);

        void loadStoreImages(Map<String, String> params);
    }
}
