/*
 * Declares the contract between the customer-visit screen and its presenter, plus shared limits
 * and string keys. The presenter calls View's methods to push results such as sign-in success,
 * visit results, board data, upload progress and network errors. The screen and its dialogs call
 * PresenterInterface to act on user input. For example, the location dialog calls showLoading and
 * hideLoading around a location refresh and then confirmSignIn with the chosen position.
 */
package com.calnoren.saas.mvp.visit;

import android.content.Intent;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.mvp.visit.model.VisitBtnModel;
import com.calnoren.saas.mvp.visit.model.VisitResultModel;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.ReportGoods;
import com.calnoren.saas.pojo.server.VisitGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerVisitContract implements IMvpBaseContract {
    /**
     * A maximum picture count and a remark length limit, both shared through this contract.
     */
    public static final int MAX_PIC_COUNT = 128;
    public static final int MAX_REMARK_COUNT = 1000;
    /**
     * Four items per page.
     */
    public static final int PAGE_ITEM_COUNT = 4;
    public static final float MORE_GOOD_HEIGHT_RATIO = .8065f;
    public static final float LESS_GOOD_HEIGHT_RATIO = .4647f;

    /**
     * Each key matches its literal string, so the literal and not the constant name is what any
     * reader of the value must use.
     */
    public static final String CONSUMER_ID = "consumerId";
    public static final String SETTLE_CONSUMER_NAME = "settleConsumerName";
    public static final String SETTLE_CONSUMER_ID = "settleConsumerId";
    public static final String CONSUMER_NAME = "consumerName";
    public static final String SIGNIN_TIME = "signInTime";
    public static final String DATE_TIME = "DateTime";
    public static final String PRE_ORDER_BILL = "contractPreOrderBill";
    public static final String SALE_BILL = "saleBill";
    public static final String RETURN_SALE_BILL = "returnSaleBill";
    public static final String RETURN_SALE_ORDER_BILL = "returnSaleOrderBill";
    public static final String SALE_ORDER_BILL = "saleOrderBill";
    public static final String COST_CONTRACT = "costContract";
    public static final String CONSUMER_PREPAY_BILL = "consumerPrepayBill";
    public static final String CONSUMER_PAID_BILL = "consumerPaidBill";
    public static final String EXPENDITURE_BILL = "expenditureBill";
    public static final String VISITOR_ID = "visitorId";
    public static final String STOCK_REPORT = "stockReport";
    public static final String IS_FROM_VISIT = "isFromVisit";
    public static final String UPLOAD_GOODS = "upload_goods";
    public static final String IS_SHOW_GUID = "isShowGuid";


    /**
     * Callbacks that the presenter calls on the screen. Most results come in pairs of a success
     * method and a failure method that takes a message.
     */
    public interface View extends IMVPBaseView {
        void onTakeHeadPic();

        void onGetHeadPicSuc(String filePath);

        /**
         * distance is in metres, on the same scale as the location dialog's 1500 m band.
         */
        void showConfirmSignDialog(Consumer consumer, double distance);

        void showRemarkDialog(String remark);

        void updateView(Consumer consumer, ConsumerVisitRecord record, List<VisitBtnModel> models);

        /**
         * 客户签到成功
         *
         * @param record
         */
        void onSignSuc(ConsumerVisitRecord record);

        /**
         * 拍照成功
         */
        void onGetPicSuc();

        /**
         * 拍摄陈列图成功
         */
        void onGetBrandPicSuc(VisitGroup group, int groupIndex, int picIndex);

        /**
         * 返回拜访组
         */
        void onGroupListCallback(List<VisitGroup> groups);

        void onGetVisitResultSuc(List<VisitResultModel> models);

        void onGetVisitResultFail(String message);


        void onNetworkError();

        void exit();

        void onUploadPicFail(boolean isHead);

        void onGetBoardSuc(JSONObject jsonObject);

        void onGetBoardFail(String message);

        /**
         * pos and count report how far the current upload batch has got.
         */
        void showUploadProgress(int pos, int count);


        /**
         * 获取客户审批状态是否开通云货架
         *
         * @param approveSate
         */
        void onGetApproveSateUpdateSuc(boolean approveSate);

        /***
         * 获取客户审批状态是否开通云货架  失败
         */
        void onGetApproveSateUpdateFail();

    }

    /**
     * Actions the screen and its dialogs call on the presenter, along with getters for the visit
     * record's state.
     */
    public interface PresenterInterface {
        void initData(ConsumerVisitRecord record);

        void onSignInClick();

        void onSignOutClick();

        /**
         * Longitude comes before latitude. distance is 0 when no consumer was given and -1 when
         * the consumer has no usable coordinates, otherwise metres.
         */
        void confirmSignIn(double lng, double lat, String address, double distance);

        void onRemarkClick(String remark);

        void onAddRemark(String remark);

        /**
         * 添加门店图片
         */
        ArrayList<String> onPicListClick();

        /**
         * 拍摄顾客形象图片
         */
        File onTakeHeadPic();

        /**
         * 拍摄终端照
         */
        File onTakeStorePicture();

        /**
         * 拍摄分组终端照
         */
        File onTakeBrandGroupPicture(VisitGroup group, int groupIndex);

        Consumer getConsumer();

        void onTakePicSuc(String path, String date);

        void onTakePicFail();

        /**
         * 上传图片
         */
        void uploadFiles();

        void refreshData();

        /**
         * deleteSuc reports whether the preview screen deleted an item, and intent carries that
         * screen's result data.
         */
        void onPreViewActivityResult(boolean deleteSuc, Intent intent);

        /**
         * 获取拜访结果
         */
        void getVisitResult();

        void requestGroupListByVisitTask(int consumerId);

        String getSigninDate();

        /**
         * The boxed Long may be null, unlike the primitive ids.
         */
        Long getConsumerId();

        boolean isSignOut();

        String getUserId();

        boolean hasHeadPic();

        String getHeadPicPath();

        boolean isSignIn();

        void reloadBrandWaterMarkListFromDB();

        WaterMark getHeadEntry();

        ConsumerVisitRecord getRecord();

        /**
         * The location dialog calls this even when its refresh finishes after the dialog has
         * closed.
         */
        void hideLoading();

        void showLoading();

        List<WaterMark> getWaterMarkList();

        void onItemPreview(WaterMark temWaterMark);

        /**
         * check whether current customer is open cloud
         *
         * @param consumerId
         */
        void checkCustomerWhetherOpenCloud(Long consumerId);

        /**
         * 获取云货架数据
         */
        void getBoardData();

        //采集数据，云货架商品
        void addReportGoods(List<Goods> reportGoods);

        /**
         * Removes one entry from the list that getReportGoods returns.
         */
        void deleteReportGood(ReportGoods goods);

        List<ReportGoods> getReportGoods();

        boolean hasWaterMark();

        void deleteDraft();
    }
}
