/*
 * Declares the view and presenter interfaces for the today-summary and customer-sign screen. The
 * view supplies the query date range, handles the data, network and user-info failures, formats
 * string resources, and starts printing. The presenter holds cached summary records, the selected
 * salesman, the work id and the query date type. That type is one of four one-letter codes, chosen
 * through the four on…TypeSet methods. The presenter also builds the lines to print for each
 * section. Most section builders take a page range and a margin, and the three goods-detail
 * builders also take the current page.
 */
package com.calnoren.saas.mvp.todaysummary;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.TodaySummary;

import java.util.List;

/**
 * 作用：今日汇总/客户签收-Fragment接口定义
 */
public class TodaySummaryContract implements IMvpBaseContract {

    /**
     * 作用：主页面提供子界面的方法
     */
    public interface View extends IMVPBaseView {
        /**
         * 作用：上次数据加载失败
         */
        void onGetDataFail();
        /**
         * 作用：网络错误
         */
        void onNetWorkError();

        /**
         * 作用：用户信息错误
         */
        void onUserInfoError();
        /**
         * 作用：获取开始日期
         */
        String getDateStart();
        /**
         * 作用：获取截至日期
         */
        String getDateEnd();

        String getStringbyId(int resId, Object... values);

        /**
         * 作用：开始打印所有数据，给用户一个提示【本次打印有XX页，是否全部打印？】
         * @param isAll 是否是全部打印
         */
        void startPrintAllData(boolean isAll);
    }

    /**
     * 作用：主页面调用子界面的方法
     */
    public interface PresenterInterface {

        /**
         * 作用：添加一个今日汇总
         * @param data data
         */
        void addTodaySummary(TodaySummary data);

        /**
         * 作用：清除缓存的今日汇总
         */
        void clearTodaySummary();

        /**
         * 作用：获取当前今日汇总界面选择的查询类型
         * @return 查询类型【“t”-今天；“y”-昨天；“w”-经销商岗位之前；“o”-其他任何时间】
         */
        String getDateType();

        /**
         * 作用：获取查询日期
         * @return 查询日期
         */
        String getQueryDate();

        /**
         * 作用：设置TodaySummaryPresenter的Salesman对象
         * @param salesman salesman
         */
        void setSalesman(Salesman salesman);

        /**
         * 作用：获取当前汇总页面的业务员对象
         * @return 业务员对象
         */
        Salesman getSalesman();

        /**
         * 作用：获取汇总界面的当前查询类型为【今天】
         */
        void onTodayTypeSet();

        /**
         * 作用：获取汇总界面的当前查询类型为【昨天】
         */
        void onYesterdayTypeSet();

        /**
         * 作用：获取汇总界面的当前查询类型为【经销商岗位之前】
         */
        void onUnDriverTypeSet();

        /**
         * 作用：获取汇总界面的当前查询类型为【其他时间】
         */
        void onTherTypeSet();

        /**
         * 作用：获取当前派车单或者业务员的ID
         */
        String getWorkID();

        /**
         * 作用：开始打印数据
         */
        void onPrintClick();
        
        /**
		 * 销售商品明细需要补充的打印消息
		 * */
		public List<String> getSaleGoodsDetailPrintData(int startPage, int endPage, int margin, int currPage);
		
		/**
		 * 退货商品明细需要补充的打印消息
		 * */
		public List<String> getReturnGoodsDetailPrintData(int startPage, int endPage ,int margin, int currPage);
		
		/**
		 * 赠送商品明细需要补充的打印消息
		 * */
		public List<String> getGivenGoodsDetailPrintData(int startPage, int endPage ,int margin, int currPage);

		/**
		 * 销售汇总明细需要补充的打印消息
		 * */
		public List<String> getSaleCollectDetailPrintData(int startPage, int endPage ,int margin);

		/**
		 * 退货金额明细需要补充的打印消息
		 * */
		public List<String> getRtnGoodsAmountDetailPrintData(int startPage, int endPage ,int margin);
		
		/**
		 * 预定金额需要补充的打印消息
		 * */
		public List<String> getPreorderDetailPrintData(int startPage, int endPage,int margin);
		
		/**
		 * 消费者预定需要补充的打印消息
		 * */
		public List<String> getConsumerPrepayDetailPrintData(int startPage, int endPage,int margin);
		
		/**
		 * 收款金额需要补充的打印消息
		 * */
		public List<String> getLeftAmountDetailPrintData(int startPage, int endPage,int margin);

        /**
         * Unlike the section builders, this one takes only a margin and no page range.
         */
        List<String> getTodaySummaryPrintData(int margin);

        /**
		 * 获取打印需要的联系电话 
		 * */
		public String getWorkOperPhone();
		
		/**
		 * 获取打印需要的员工名称
		 * */
		public String getWorkOperName();
        
        /**
         * 日期类型
         */
        public final static String TODAY = "t";
        /**
         * Constants declared in an interface are implicitly public static final, so these work as
         * shared values. Along with TODAY, they are the four codes documented for getDateType.
         */
        public final static String YESTERDAY = "y";
        public final static String UN_DRIVER = "w";
        public final static String OTHER_TYPE = "o";
    }

}
