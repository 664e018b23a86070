/*
 * Defines the contract between the big-consumer screen and its presenter. It holds the shared
 * request code and extra keys, the View callbacks that the presenter calls with load, delete and
 * refresh results, and the operations the presenter offers the screen.
 */
package com.calnoren.saas.mvp.push;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;

import java.util.ArrayList;
import java.util.List;

public class SetBigConsumerContract implements IMvpBaseContract {

    /**
     * The screen uses this request code to open the selection screen and matches it again in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_CONSUMER = 1001;
    /**
     * Extra key under which the selection screen returns the picked consumer as a Parcelable.
     */
    public static final String RESULT_SELECT_CONSUMER = "RESULT_SELECT_CONSUMER";

    public static final String CID = "cid";

    /**
     * Extra key of the list of added IDs that the screen returns to its caller on back.
     */
    public static final String RESULT_BIG_CONSUMER_LIST = "RESULT_BIG_CONSUMER_LIST";

    public interface View extends IMVPBaseView {
        /**
         * 获取到顾客列表
         */
        void onGetConsumerSuc(List<ConsumerOtherInfo> list);

        /**
         * 获取顾客信息失败
         */
        void onGetConsumerFail(String info);

        /**
         * Called after the presenter changes its consumer list locally, as after an add from the
         * selection screen.
         */
        void refreshAdapter();

        void onDeleteConsumerSuc();

        void onDeleteConsumerFail(String info);
    }

    public interface PresenterInterface {
        /**
         * 获取客户列表信息
         *
         * @param consumerIdList 客户列表id
         */
        void getConsumerForService(List<String> consumerIdList);

        List<ConsumerOtherInfo> getConumserList();

        /**
         * 获取大客户Id列表
         */
        ArrayList<String> getBigConsumerIdList();

        /**
         * 是否需要刷新大客户列表
         */
        boolean needRefreshBigConsumerList();

        /**
         * 返回增加的客户ID列表
         */
        ArrayList<String> getAddConsumerIdList();

        void onDestory();

        void onItemDeleteClick(final ConsumerOtherInfo data);

        void onBackFromSelectConsumer(boolean isResultOk, ConsumerOtherInfo info);

        void onKeepBigConsumerClick();

    }
}
