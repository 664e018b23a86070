/*
 * Defines the contract between the push-bill summary screen and its presenter, together with the
 * keys and codes both sides share. The View receives either three counts plus a page of
 * PushBillSummary items, or a failure message. The presenter side takes searches, read and dial
 * reports, and the tab and consumer filter that shape later searches.
 */
package com.calnoren.saas.mvp.push.summary;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.server.PushBillSummary;

import java.util.ArrayList;
import java.util.List;

public class PushSummaryContract implements IMvpBaseContract {
    /**
     * TYPE and PUSH_BILL_TYPE hold the same key text.
     */
    public static final String TYPE = "type";
    public static final String BILLID = "billId";
    public static final String CID = "cid";
    public interface View extends IMVPBaseView {
        /**
         * The counts are not yet pending, already pushed and ordered, in that order, followed by
         * the parsed bill list.
         */
        void getPushBillListSuc(int noPushBillCount, int pushedBillCount, int orderBillCount, List<PushBillSummary> pushList);

        void getPushBillListFail(String errMessage);

        void notifyDataChange();
    }

    public interface PresenterInterface {
        void onSearch(int page,String startDate,String endDate,Object moneySort,int billType);

        void readPushBill(PushBillSummary pushBillSummary);

        void dialConsumer(PushBillSummary pushBillSummary);

        boolean supportPage();

        void setBillTypeTab(int billTypeTab);

        void setmConsumerList(ArrayList<String> mConsumerIdList);
    }

    //排序类型
    public static final String POSITIVE_SEQUENCE = "0";  //正序
    public static final String REVERSE_ORDER = "1";      //倒序

    public static final String DEFAULT_SORT = "3";  //列表初始默认排序

    //推送单类型
    public static final String PUSH_BILL_TYPE = "type";

    /**
     * Rows per page, sent with the page number only when the presenter reports paging as
     * supported.
     */
    public static final int SIZE = 20;
    //推送单类型
    public static final int READED = 1;  //已阅读数，已看的
    public static final int DIALED = 2;  //已拨号数 拨过号不管接没接通都算
    //返回统计数据的status
    public static final String NOPUSHBILLCOUNT = "noPushBillCount";
    public static final String PUSHEDBILLCOUNT = "pushedBillCount";
    public static final String ORDERBILLCOUNT = "orderBillCount";

    //返回单据list
    public static final String DATA = "data";
    public static final String COUNT = "count";
}
