/*
 * Declares the view and presenter sides of the customer selection for pushing, along with request
 * keys and a page size. The presenter loads consumers page by page and reports through View, and
 * onSetBigConumserBtnClick registers the selected consumer as a big consumer, answered through
 * onAddBigConsumerSuc or onAddBigConsumerFail.
 */
package com.calnoren.saas.mvp.push;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;

import java.util.List;

public class SelectCustomerForPushContract implements IMvpBaseContract {

    public interface View extends IMVPBaseView {
        void onGetConsumerSuc(List<ConsumerForPush> consumerList);

        void onGetConsumerFail(String info);

        void onAddBigConsumerSuc(ConsumerOtherInfo otherInfo);

        void onAddBigConsumerFail(String info);
    }

    public interface PresenterInterface {
        void getConsumerForService(String areaId, String routeId, String queryText, int page);

        List<ConsumerForPush> getConumserList();

        ConsumerForPush getSelectConumser();

        void clearSelectItem();

        void onSetBigConumserBtnClick();
    }

    /**
     * Parameter names; TYPE and CONSUMER_ID are the keys the presenter posts when adding a big
     * consumer.
     */
    public static final String AREAID = "areaId";
    public static final String ROUTEID = "routeId";
    public static final String PAGE = "page";
    public static final String ROWS = "rows";
    public static final String CID = "cid";
    public static final String TYPE = "type";
    public static final String CONSUMER_ID = "consumerId";
    public static final String UPDATELIST = "updateList";
    public static final String QUERYTEXT = "queryText";

    /**
     * Rows requested per page when listing consumers.
     */
    public static final int ONE_PAGE_NUM = 30;

}
