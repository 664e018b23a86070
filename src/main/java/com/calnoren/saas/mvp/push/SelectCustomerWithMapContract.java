/*
 * Groups the constants, view callbacks and presenter operations for choosing consumers, whether as
 * big consumers, by area or by route. The View declares the screen's results, mostly as Suc/Fail
 * pairs for each load. PresenterInterface declares the calls the screen makes on user actions and
 * the getters it uses to read the current selection. The constants are shared by both sides and by
 * callers such as the paged list, which works with pages requested by number.
 */
package com.calnoren.saas.mvp.push;

import com.baidu.mapapi.model.LatLng;
import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.push.model.AreaTreeNode;
import com.calnoren.saas.mvp.push.model.ChooseGroup;
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.mvp.push.model.PushItemSettingData;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerWithMapContract implements IMvpBaseContract {

    /**
     * Tags for the three selection modes. Each value is distinct, and there is one value per tab.
     */
    public static final int BIG_CONSUMER_FLAG = 1;
    public static final int AREA_CONSUMER_FLAG = 2;
    public static final int ROUTE_CONSUMER_FLAG = 3;

    /**
     * Request code for a result-returning screen.
     */
    public static final int REQUST_CODE_BIG_CONSUEMR = 1001;
    /**
     * Page size for paged requests.
     */
    public static final int PAGE_COUNT = 20;
    /**
     * String keys shared by callers of this contract.
     */
    public static final String TOTAL_AMOUNT = "totalAmount";
    public static final String CID = "cid";

    public interface View extends IMVPBaseView {


        void onGetConsumerSuc(List<ConsumerForPush> consumerForPushList);
        void onGetConsumerFail(String msg);

        void onGetAreaSuc(List<AreaTreeNode> areaNodeList);
        void onGetAreaFail(String msg);

        void onGetRouteSuc(List<ChooseRouteForPush> routeList);
        void onGetRouteFail(String msg);

        void showPushSettingDialog(List<ChooseGroup> chooseGroupList, PushItemSettingData pushItemSettingData);

        /**
         * Success half of the paged info load. Failure arrives through the Fail method just below
         * with a message.
         */
        void onGetConsumerListOtherInfoSuc(ArrayList<ConsumerOtherInfo> consumerOtherInfoList);
        void onGetConsumerListOtherInfoFail(String msg);

        void onBigConsumerClick(ConsumerForPush consumerForPush, ArrayList<ConsumerForPush> allSelectBigConsumerList);

        void onAreaItemClick(AreaTreeNode areaTreeNode, List<ConsumerForPush> areaConsumList);

        void onChooseRouteItemClick(ChooseRouteForPush chooseRouteForPush, List<ConsumerForPush> areaConsumList);

        void setMapCenterPoint(List<LatLng> selectPoints);

        void goToPushSummery(ArrayList<String> currentSelectConsumerList);

        /**
         * Bottom summary: the number of selected stores and their combined amount.
         */
        void setStoreAndAmount(int size, double totalAmount);

        void onGetExpectSaleTotalAmountSuc(Double totalAmount);

        void onGetExpectSaleTotalAmountFail(String msg);

        void showAllSelectConusmer();

        void onNoConsumerSelected();
    }

    public interface PresenterInterface {

        List<ConsumerForPush> getBigConsumerList();

        ArrayList<String> getBigConsumerIdList();

        void onSetSelectConsumerUpdate(List<ConsumerForPush> selectConsumerList);

        void onDestory();

        void getConsumerFormService();

        void onSetBigConsumerClick();

        void onChooseAreaClick();

        void onChooseRouteClick();

        void onPushSettingClick();

        void onTobeBillClick();

        void onBigConsumerClick(ConsumerForPush consumerForPush);

        List<ConsumerForPush> getConumserList();
        List<AreaTreeNode> getAllAreaNode();

        ArrayList<ConsumerForPush> getSelectConumserList();
        List<AreaTreeNode> getSelectAreaNode(List<AreaTreeNode> selectAreaList);

        void onAreaItemClick(AreaTreeNode areaTreeNode);

        List<ChooseRouteForPush> getSelectRouteList();

        void onChooseRouteItemClick(ChooseRouteForPush chooseRouteForPush);

        List<LatLng> getSelectPoints();

        /**
         * normalBack tells whether the big-consumer screen returned normally. The list holds the
         * ids chosen there.
         */
        void onBackFromSetBigConsumer(boolean normalBack, List<String> mBigConsumerIdStringList);

        List<LatLng> getViewLine(List<ConsumerForPush> selectedBigConusmerList);

        void onPushSettingOkBtnClick(PushItemSettingData pushItemSettingData, boolean auto);

        void clearConsumerData();

        boolean isSelectBigConsumerTab();

        boolean isSelectAreaTab();

        boolean isSelectRouteTab();

        String getRange();

        /**
         * Returns consumers selected around a given consumer. getRange just above supplies the
         * range setting.
         */
        ArrayList<ConsumerForPush> getRangeConsumerList(ConsumerForPush targetConusmer);

        void updateBottomView();

        /**
         * Requests the info rows for one page, where page is one-based. The list fragment raises
         * the page number by one on each bottom pull and resets it to 1 otherwise.
         */
        void onGetConsumerListOtherInfo(int page);
    }

}
