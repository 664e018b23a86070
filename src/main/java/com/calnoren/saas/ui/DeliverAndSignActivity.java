/*
 * An Android screen that lists delivery bills in two tabs, one for unsigned and one for signed
 * orders, shown in a ViewPager with a TabLayout. onCreate reads the launch type and the current
 * location, then builds the tabs and calls loadData; the location-refresh callback calls loadData
 * again. Each fetch sends one CommonService request per tab, filtered by location, a yyyy-MM-dd
 * date range, operator, consumer and supplier. Each response handler carries its tab index, and
 * doLoadBillList uses it to update that tab's title and bill list. The date-range choice is kept
 * in rightBtn's tag and in startDateStr/endDateStr, which paging and filter reloads reuse;
 * isOnFresh decides whether a response replaces or extends a tab's list.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.dao.RightDao;
import com.calnoren.saas.mvp.purchase.PurchaseOrderModelImpl;
import com.calnoren.saas.pojo.server.Supplier;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightBean;
import com.calnoren.saas.right.proxy.SaleBillIntentProxy;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitleChartPopup;
import com.calnoren.saas.view.TitlePopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rightBtn, rightMore, filterData and the helpers showProgressDialog, dismissProgressDialog,
 * showToast, setNavTitle and goToFilterActivity are not declared here, so they are inherited.
 */
public class DeliverAndSignActivity extends BaseReportActivity implements View.OnClickListener {

    private static final String TAG = "DeliverAndSignActivity";

    /**
     * Boolean extra key; when it is true, loadData fetches today's bills whatever intentType is.
     */
    public static final String IS_FROM_MSG = "is_from_msg";

    private View backUp;
    @BindView(R.id.navbar_right_more)
    ImageView navbarRightMore;
    private TextView tvStartdate;
    private TextView tvEnddate;

    private ActionItem supplierItem;
    private ActionItem consItem;

    private TitlePopup moreMenu;

    /**
     * Stays Integer.MIN_VALUE when the intent has no "intentType" extra. It is compared with the
     * BillSummary value and handed to each tab fragment.
     */
    private int intentType = Integer.MIN_VALUE;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    /**
     * mFragments and mFragmentTitles are parallel lists: index 0 is the unsigned tab and index 1
     * the signed tab. Response handlers update both by that index.
     */
    private List<Fragment> mFragments;
    private List<String> mFragmentTitles;

    FragmentAdapter adapter;
    /**
     * initView sets this to -1, so doSetViewPage opens on page 0.
     */
    private int lastSelectPageRec; //记录最后显示的页码

    /**
     * Date range as yyyy-MM-dd strings. The today and yesterday fetches, setDate and the query
     * dialog set it. Paging, filter results and activity results reuse it, so an empty value is
     * sent until one of those runs.
     */
    private String startDateStr = "";
    private String endDateStr = "";

    /**
     * Filled from AllRights in initView, then extended with manage rights and the two delivery
     * entries.
     */
    private List<RightBean> rightBeens;

    private AlertDialog.Builder clearDlgBuilder = null;
    private AlertDialog clearDlg = null;

    private TitleChartPopup titlePopup;

    /**
     * Holds the id of each right bean equal to BILL_14 or BILL_15, in list order.
     * FragmentAdapter.getItem reads it by page position when it has to recreate a missing
     * fragment.
     */
    private List<Integer> billids = new ArrayList<>();
    private RightDao rightDao;

    private String workOperId;
    private String workOperName;
    /**
     * Last coordinates read from LocationHelper; every bill request sends them. They start at 0
     * and are overwritten in onCreate.
     */
    Double pAddrLat = 0d;
    Double pAddrLng = 0d;
    /**
     * Set by onGetBillList (true for any page after 1) and read by doLoadBillList to append rather
     * than replace. doLoadBillList sets it back to false after each load.
     */
    private boolean isOnFresh = false;
    /**
     * Consumer and supplier filters sent with every request. Empty strings until a filter result
     * or activity result sets them.
     */
    private String consumerId="";
    private String supplierId="";
    private PurchaseOrderModelImpl modelImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setmNameForMobclickAgent(getString(R.string.lable_deliver_order));
        setContentView(R.layout.activity_view_deliver_bill);
        super.onCreate(savedInstanceState);
        // Binding must come before initView, because doSetViewPage uses viewPager and tabLayout.
        ButterKnife.bind(this);

        supplierItem = new ActionItem(this,getString(R.string.text_supplierr_name),R.drawable.icon_filter_consumer);
        consItem = new ActionItem(this,getString(R.string.text_consumer_name),R.drawable.icon_filter_consumer);
        modelImpl = new PurchaseOrderModelImpl();
        mFragments = new ArrayList<>();
        mFragmentTitles = new ArrayList<>();

        Intent intent = getIntent();
        // Read before initView, because the tab fragments and the initial rightBtn tag both depend
        // on it.
        intentType = intent.getIntExtra("intentType", Integer.MIN_VALUE);

        //获取经纬度参数
        pAddrLat = LocationHelper.getInstance().getCurLat();
        pAddrLng = LocationHelper.getInstance().getCurLng();
        LocationHelper.getInstance().refreshLocationAndCheck(10, () -> {
            pAddrLat = LocationHelper.getInstance().getCurLat();
            pAddrLng = LocationHelper.getInstance().getCurLng();

            loadData();//加载对应数据
        });

        // A failure here is only logged, and loadData still runs. If the failure came before
        // doSetViewPage, mFragments is empty and every fetch method returns without sending a
        // request.
        try {
            initView();
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }

        loadData();//加载对应数据
    }

    private void loadData() {
        // An intent marked IS_FROM_MSG, or opened in bill-summary mode, loads today's bills. Any
        // other intent loads with null start and end dates.
        boolean isFromMsg = getIntent().getBooleanExtra(IS_FROM_MSG, false);
        // getTodayBillList also sets startDateStr and endDateStr to today. The other branch passes
        // null dates to the service and leaves both fields unchanged.
        if (isFromMsg || intentType == Constants.IntentType.BillSummary.getValue()) {
            //获取本日的票据列表
            getTodayBillList(1);
        } else {
            //获取单据列表
            getBillList(1, null, null);
        }
    }

    void initView() {

        //初始化TAB控件
        lastSelectPageRec = -1;

        //初始化导航控件
        setNavTitle(R.string.lable_deliver_order);
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);
        setRightMore(R.drawable.icon_item_salesman_topbar);

        rightDao = DaoSessionUtil.getDaoSession().getRightDao();
        // 菜单数据
        rightBeens = AllRights.getInstance().getBillRights();
        // The filter menu bits are combined with OR, so the menu offers both the other-user filter
        // and the consumer filter. It is created before the early returns below, so the filter
        // menu exists even when no tabs are built.
        createMoreMenu(ReportFilterActivity.ReportFilter.OTHER_USER.getValue()|
                ReportFilterActivity.ReportFilter.CONSUMER.getValue());//创建过滤菜单

        // With no logged-in user, or a user without an id, initView stops here and doSetViewPage
        // never runs, so no tabs and no requests follow.
        if(AppCache.getInstance().getUser() == null||AppCache.getInstance().getUser().getId() == null){
            return;
        }

        if (rightBeens == null) {
            return;
        }

        List<RightBean> billManageRights = AllRights.getInstance().getManageRights();
        List<RightBean> tempRights = AllRights.getInstance().getManageDeliverSignRights();

        if(billManageRights != null)
            rightBeens.addAll(billManageRights);
        if(tempRights != null)
            rightBeens.addAll(tempRights);

        // Two delivery entries are appended: BILL_14 with the UNSIGN_ORDER intent type and BILL_15
        // with SIGNED_ORDER. Both open SaleBillActivity.
        SaleBillIntentProxy intentProxy = new SaleBillIntentProxy();
        intentProxy.setType(Constants.BillType.UNSIGN_ORDER);// 待处理的单据
        RightBean rightBean = new RightBean(AllRights.RightId.BILL_14.getId(), R.drawable.icon_sale_bills,
                R.drawable.icon_big_sale, R.string.text_deliver_unsign,
                SaleBillActivity.class, intentProxy, 1);
        rightBeens.add(rightBean);

        intentProxy = new SaleBillIntentProxy();
        intentProxy.setType(Constants.BillType.SIGNED_ORDER);// 已签收单
        rightBean = new RightBean(AllRights.RightId.BILL_15.getId(), R.drawable.icon_sale_bills,
                R.drawable.icon_big_sale, R.string.text_deliver_signed,
                SaleBillActivity.class, intentProxy, 1);
        rightBeens.add(rightBean);

        // billids receives one entry for each bean whose id is BILL_14 or BILL_15, taken in the
        // order the beans were added.
        if (rightBeens != null && !rightBeens.isEmpty()) {
            for (int i = 0; i < rightBeens.size(); i++) {
                RightBean item = rightBeens.get(i);
                if (item != null) {

                    //14待处理的单据；15已签收单
                    if (Integer.valueOf(AllRights.RightId.BILL_14.getId()).equals(item.getId())
                            || Integer.valueOf(AllRights.RightId.BILL_15.getId()).equals(item.getId())) {
                        billids.add(item.getId());
                    }
                }
            }
        }

        // The tabs must exist before the title and navigator setup, and before loadData in
        // onCreate, because every fetch iterates mFragments.
        doSetViewPage();

        //设置Fragment显示标题
        doInitFragmentTitleForBillDeliver();

        //绘制TAB及右侧AREA的导航
        doInitNavigtorForBillSummary();
    }

    /**
     * 绘制TAB及右侧AREA的导航
     */
    private void doInitNavigtorForBillSummary() {

        // The existing params are copied so that only the 5-pixel left margin changes.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rightBtn.getLayoutParams());
        layoutParams.leftMargin = 5;
        rightBtn.setLayoutParams(layoutParams);

        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        // An empty workOperId makes every fetch send a null operator id, so the operator filter is
        // off.
        workOperId = "";
        workOperName = "全部";

        titlePopup = new TitleChartPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //初始化单据汇总的相应按钮（传递参数时）

        if (intentType == Constants.IntentType.BillSummary.getValue()) {
            rightBtn.setText(R.string.text_chart_today);
            rightBtn.setTag(ViewAllBillActivity.DateType.TODAY.getType());
        } else {
            rightBtn.setText(R.string.text_other);
            rightBtn.setTag(ViewAllBillActivity.DateType.OTHER.getType());
        }

        titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_today)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_yestoday)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_other)));
        // The chosen item is matched by its title text. Today and yesterday update the tag and
        // reload all tabs at once. For "other" the type stays -1, so setDate(-1) changes nothing,
        // and the dates are set later, when the query dialog is confirmed.
        titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
            public void onItemClick(ActionItem item, int position) {
                int type = -1;
                if (item.mTitle.equals(getString(R.string.text_chart_today))) {//本日卖出
                    rightBtn.setText(R.string.text_chart_today);
                    rightBtn.setTag(ViewAllBillActivity.DateType.TODAY.getType());
                    getTodayBillList(1);
                    type = ViewAllBillActivity.DateType.TODAY.getType();
                }
                if (item.mTitle.equals(getString(R.string.text_yestoday))) {//昨日卖出
                    rightBtn.setText(R.string.text_yestoday);
                    rightBtn.setTag(ViewAllBillActivity.DateType.YESTODAY.getType());
                    getYesTodayBillList(1);
                    type = ViewAllBillActivity.DateType.YESTODAY.getType();
                }
                if (item.mTitle.equals(getString(R.string.text_other))) {//其它
                    rightBtn.setText(R.string.text_other);
                    rightBtn.setTag(ViewAllBillActivity.DateType.OTHER.getType());
                    doShowQueryDateDialog();
                }
                setDate(type);
            }
        });
    }

    /**
     * Loads one page for the tab whose bill type equals fragmentBillype. It returns false when
     * rightBtn has no tag or an exception occurs, and true once the request has been dispatched.
     */
    public boolean onGetBillList(int page, int fragmentBillype) {
        //更新GPS方位
        LocationHelper.getInstance().refreshLocationAsync();
        // The coordinates are read right after the refresh starts, so the request uses whatever
        // LocationHelper holds at that moment.
        pAddrLat = LocationHelper.getInstance().getCurLat();
        pAddrLng = LocationHelper.getInstance().getCurLng();

        if (rightBtn.getTag() != null) {
            try {
                // The tag is always one of the DateType ints set in doInitNavigtorForBillSummary
                // or in the popup listener.
                int tagType = (int) rightBtn.getTag();

                // Page 1 replaces the tab's bills; any later page is appended. For example, page 3
                // sets isOnFresh to true, and doLoadBillList then adds the new bills to the
                // fragment's existing list.
                if (page == 1) {
                    //新加载
                    isOnFresh = false;
                } else {
                    //重新加载
                    isOnFresh = true;
                }

                // All three branches read startDateStr and endDateStr instead of recomputing
                // dates. setDate runs after the request is sent, so it only affects the next call.
                if (tagType == ViewAllBillActivity.DateType.TODAY.getType()) {
                    //本日
                    getTodayBillListOnfresh(page, fragmentBillype);
                } else if (tagType == ViewAllBillActivity.DateType.YESTODAY.getType()) {
                    //昨日
                    getYesTodayBillListOnfresh(page, fragmentBillype);
                } else if (tagType == ViewAllBillActivity.DateType.OTHER.getType()) {
                    //其它
                    getBillListOnfresh(page, fragmentBillype, startDateStr, endDateStr);
                }
                setDate(tagType);
                return true;

            } catch (Exception e) {
                // After an error the append flag is cleared and false is returned, so no half-set
                // paging state remains.
                Log.e(TAG, "error = " + e.getMessage());
                isOnFresh = false;
            }

        }
        return false;
    }


    private void doInitFragmentTitleForBillDeliver() {
        // setDate only handles TODAY and YESTODAY, so calling it with OTHER leaves the date fields
        // unchanged.
        setDate(ViewAllBillActivity.DateType.OTHER.getType());
    }

    /***
     * 填充ViewPage页面
     */
    void doSetViewPage() {

        // The titles start as plain labels and are replaced with label plus total by
        // doLoadBillList after each response.
        mFragmentTitles.add("待签收");
        mFragmentTitles.add("已签收");

        // Page 0 is the BILL_14 unsigned tab and page 1 the BILL_15 signed tab; their order
        // matches mFragmentTitles.
        mFragments.add(0, createFragmentForBillDeliver(AllRights.RightId.BILL_14.getId()));
        mFragments.add(1, createFragmentForBillDeliver(AllRights.RightId.BILL_15.getId()));

        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // lastSelectPageRec is -1 after initView, so this always opens page 0 here.
        if (lastSelectPageRec == 1) {
            viewPager.setCurrentItem(lastSelectPageRec);
        } else {
            viewPager.setCurrentItem(0);
        }
        //将TabLayout与ViewPage绑定的方法
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void loadReportData() {
        try {
            JSONObject jObj = new JSONObject(filterData);
            consumerId = JsonUtils.getString(jObj, "consumerId", "");
            workOperId = JsonUtils.getString(jObj, "workOperId", "");
            getBillList(1, startDateStr, endDateStr);
        } catch (JSONException e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 获取本日的票据列表
     * 配送中心通过service获取其单据列表
     */
    private void getTodayBillList(final int page) {

        // Start and end are set to the same yyyy-MM-dd string, so the request covers a single day.
        Date currentDate = Calendar.getInstance().getTime();
        String dateStr = Utils.parseDate(currentDate, "yyyy-MM-dd");
        startDateStr = dateStr;
        endDateStr = dateStr;

        if (mFragments == null || mFragments.size() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < mFragments.size(); i++) {
                final SaleBillDeliverFragment fragment = (SaleBillDeliverFragment) mFragments.get(i);
                // Each tab's page counter is reset to 1 before its request, because this is a
                // fresh load and not paging.
                fragment.setPage(1);//设置编号为1
                final int currentFragmentIndex = i;
                final int billType = fragment.getBillTypetab();
                String type = CommonService.getBillTypeStr(fragment.getBillTypetab());
                Long workOperIdTemp = null;
                // A workOperId that is not numeric makes Long.valueOf throw. The outer catch then
                // logs it and no request is sent for this or any later tab.
                if (StringUtils.isNotEmpty(workOperId)) {
                    workOperIdTemp = Long.valueOf(workOperId);
                }
                // The progress dialog is shown once per tab request, and each response branch
                // below dismisses it.
                showProgressDialog();//显示进度信息
                    CommonService.getInstance()
                            .doGetDeliverBillListByType(pAddrLng, pAddrLat, type, workOperIdTemp, dateStr, dateStr, page,consumerId,supplierId,
                                    new CommonHandler(currentFragmentIndex) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            switch (msg.what) {
                                                // what values: Integer.MIN_VALUE shows
                                                // msg_net_iserr, 4 shows msg_request_iserr, 3
                                                // carries a DeliverList in obj. Any other value is
                                                // ignored.
                                                case Integer.MIN_VALUE: {
                                                    showToast(getString(R.string.msg_net_iserr));
                                                    dismissProgressDialog();
                                                    break;
                                                }
                                                case 4: {
                                                    dismissProgressDialog();
                                                    showToast(getString(R.string.msg_request_iserr));
                                                    break;
                                                }
                                                case 3: {
                                                    CommonService.DeliverList billList = (CommonService.DeliverList) msg.obj;
                                                    doLoadBillList(billType, this.getId(), billList);//加载TAB页内容
                                                    dismissProgressDialog();
                                                    break;
                                                }

                                            }
                                        }
                                    });

            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 获取昨日的票据列表
     * 配送中心通过service获取其单据列表
     */
    private void getYesTodayBillList(final int page) {

        // Calendar.add with -1 day rolls back across month and year boundaries. On the 1st of a
        // month, for example, it gives the last day of the previous month.
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, -1);
        Date dateYesterday = ca.getTime();

        String dateStr = Utils.parseDate(dateYesterday, "yyyy-MM-dd");
        startDateStr = dateStr;
        endDateStr = dateStr;

        if (mFragments == null || mFragments.size() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < mFragments.size(); i++) {
                final SaleBillDeliverFragment fragment = (SaleBillDeliverFragment) mFragments.get(i);
                // As in getTodayBillList, every tab restarts at page 1.
                fragment.setPage(1);//设置编号为1
                final int currentFragmentIndex = i;
                final int billType = fragment.getBillTypetab();
                String type = CommonService.getBillTypeStr(fragment.getBillTypetab());
                Long workOperIdTemp = null;
                if (StringUtils.isNotEmpty(workOperId)) {
                    workOperIdTemp = Long.valueOf(workOperId);
                }

                showProgressDialog();//显示进度信息

                    CommonService.getInstance()
                            .doGetDeliverBillListByType(pAddrLng, pAddrLat, type, workOperIdTemp, dateStr, dateStr, page,consumerId,supplierId,
                                    new CommonHandler(currentFragmentIndex) {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            switch (msg.what) {
                                                // Same response codes as in getTodayBillList.
                                                case Integer.MIN_VALUE: {
                                                    showToast(getString(R.string.msg_net_iserr));
                                                    dismissProgressDialog();
                                                    break;
                                                }
                                                case 4: {
                                                    dismissProgressDialog();
                                                    showToast(getString(R.string.msg_request_iserr));
                                                    break;
                                                }
                                                case 3: {
                                                    CommonService.DeliverList billList = (CommonService.DeliverList) msg.obj;
                                                    doLoadBillList(billType, this.getId(), billList);//加载TAB页内容
                                                    dismissProgressDialog();
                                                    break;
                                                }

                                            }
                                        }
                                    });

            }
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * 获取本日的票据列表(重新加载)
     * 配送中心通过service获取其单据列表
     */
    private void getTodayBillListOnfresh(final int page,
                                         final int currentBillype) {

        if (mFragments == null || mFragments.size() <= 0) {
            return;
        }

        // Unlike the full loads, only the tab whose bill type matches currentBillype is requested,
        // and its page counter is left as it is, so paging can continue.
        for (int i = 0; i < mFragments.size(); i++) {
            final SaleBillDeliverFragment fragment = (SaleBillDeliverFragment) mFragments.get(i);
            final int currentFragmentIndex = i;
            final int billType = fragment.getBillTypetab();
            if (currentBillype == billType) {
                String type = CommonService.getBillTypeStr(fragment.getBillTypetab());
                try {
                    Long workOperIdTemp = null;
                    if (StringUtils.isNotEmpty(workOperId)) {
                        workOperIdTemp = Long.valueOf(workOperId);
                    }
                    showProgressDialog();//显示进度信息

                        // The date range comes from the fields set when today was chosen, not from
                        // a new call to the calendar.
                        CommonService.getInstance()
                                .doGetDeliverBillListByType(pAddrLng, pAddrLat, type, workOperIdTemp, startDateStr, endDateStr,
                                        page,consumerId, supplierId, new CommonHandler(currentFragmentIndex) {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case Integer.MIN_VALUE: {
                                                showToast(getString(R.string.msg_net_iserr));
                                                dismissProgressDialog();
                                                break;
                                            }
                                            case 4: {
                                                dismissProgressDialog();
                                                showToast(getString(R.string.msg_request_iserr));
                                                break;
                                            }
                                            case 3: {
                                                CommonService.DeliverList billList = (CommonService.DeliverList) msg.obj;
                                                doLoadBillList(billType,this.getId(), billList);//加载TAB页内容
                                                dismissProgressDialog();
                                                break;
                                            }
                                        }
                                    }
                                });
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取昨日的票据列表(重新加载)
     * 配送中心通过service获取其单据列表
     */
    private void getYesTodayBillListOnfresh(final int page,
                                            final int currentBillype) {

        if (mFragments == null || mFragments.size() <= 0) {
            return;
        }

        // Only the tab matching currentBillype is fetched, with the stored date range and the
        // requested page.
        for (int i = 0; i < mFragments.size(); i++) {
            final SaleBillDeliverFragment fragment = (SaleBillDeliverFragment) mFragments.get(i);
            final int currentFragmentIndex = i;
            final int billType = fragment.getBillTypetab();
            if (currentBillype == billType) {
                String type = CommonService.getBillTypeStr(fragment.getBillTypetab());
                try {
                    Long workOperIdTemp = null;
                    if (StringUtils.isNotEmpty(workOperId)) {
                        workOperIdTemp = Long.valueOf(workOperId);
                    }
                    showProgressDialog();//显示进度信息

                        CommonService.getInstance()
                                .doGetDeliverBillListByType(pAddrLng, pAddrLat, type, workOperIdTemp, startDateStr, endDateStr,
                                        page, consumerId, supplierId,new CommonHandler(currentFragmentIndex) {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case Integer.MIN_VALUE: {
                                                showToast(getString(R.string.msg_net_iserr));
                                                dismissProgressDialog();
                                                break;
                                            }
                                            case 4: {
                                                dismissProgressDialog();
                                                showToast(getString(R.string.msg_request_iserr));
                                                break;
                                            }
                                            case 3: {
                                                CommonService.DeliverList billList = (CommonService.DeliverList) msg.obj;
                                                doLoadBillList(billType,this.getId(), billList);//加载TAB页内容
                                                dismissProgressDialog();
                                                break;
                                            }
                                        }
                                    }
                                });
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }
        }
    }

    /**
     * 获取单据列表（一般为查询过后条用该方法，或重新加载）
     * 配送中心通过service获取其单据列表
     */
    private void getBillListOnfresh(final int page,
                                    final int currentBillype, String startDateStr,
                                    String endDateStr) {

        if (mFragments == null || mFragments.size() <= 0) {
            return;
        }

        for (int i = 0; i < mFragments.size(); i++) {
            // Null entries are skipped, so a slot cleared in mFragments is not cast or requested.
            if (mFragments.get(i) == null) {
                continue;
            }

            final SaleBillDeliverFragment fragment = (SaleBillDeliverFragment) mFragments.get(i);
            final int currentFragmentIndex = i;
            final int billType = fragment.getBillTypetab();
            // Only the tab whose bill type matches is requested; any other tab keeps its current
            // list.
            if (currentBillype == billType) {
                String type = CommonService.getBillTypeStr(fragment.getBillTypetab());
                try {
                    Long workOperIdTemp = null;
                    if (StringUtils.isNotEmpty(workOperId)) {
                        workOperIdTemp = Long.valueOf(workOperId);
                    }
                    showProgressDialog();//显示进度信息

                        CommonService.getInstance()
                                .doGetDeliverBillListByType(pAddrLng, pAddrLat, type, workOperIdTemp, startDateStr, endDateStr,
                                        page,consumerId,supplierId, new CommonHandler(currentFragmentIndex) {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case Integer.MIN_VALUE://网络问题
                                    {
                                        showToast("网络错误");
                                        dismissProgressDialog();
                                        break;
                                    }
                                    case 4: {
                                        dismissProgressDialog();
                                        showToast(getString(R.string.msg_request_iserr));
                                        break;
                                    }
                                    case 3: {
                                        CommonService.DeliverList billList = (CommonService.DeliverList) msg.obj;
                                        doLoadBillList(billType,this.getId(), billList);//加载TAB页内容
                                        // Removes any queued copies of this same message from the
                                        // handler, so the same list is not loaded twice.
                                        this.removeMessages(msg.what, msg.obj);//消息的回收工作
                                        dismissProgressDialog();
                                        break;
                                    }
                                }
                            }
                        });
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }

            }
        }
    }

    /**
     * 导航菜单点击事件
     */

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Leaves with the same slide-out animation as onBackPressed.
            case R.id.navbar_back_btn:  //返回主控制界面
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.navbar_right_btn:
                // Opens the today, yesterday and other popup built in
                // doInitNavigtorForBillSummary.
                titlePopup.show(v, 10);
                break;
            case R.id.navbar_right_more:
                goToFilterActivity();
                break;
//   ----------------------开始和结束日期的选择框--------------------------
            case R.id.tv_startdate:
                doShowDatePickerDialog(ViewAllBillActivity.DateType.OTHER_START.getType());
                break;
            case R.id.tv_enddate:
                doShowDatePickerDialog(ViewAllBillActivity.DateType.OTHER_END.getType());
                break;
        }
    }

    /**
     * 显示起止时问选择框
     */
    private void doShowQueryDateDialog() {

        // Builds the custom-range dialog. The picked dates go into tvStartdate and tvEnddate
        // through doShowDatePickerDialog, and the query button reads them back.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        LayoutInflater infalter;
        View layout;
        Button btnQuery;
        infalter = LayoutInflater.from(this);
        layout = infalter.inflate(R.layout.dialog_querydate, null);
        dlg.setView(layout);
        dlg.setTitle(getString(R.string.text_querydate));

        tvStartdate = (TextView) layout.findViewById(R.id.tv_startdate);
        tvEnddate = (TextView) layout.findViewById(R.id.tv_enddate);
        btnQuery = (Button) layout.findViewById(R.id.btn_query);

        tvStartdate.setOnClickListener(this);
        tvEnddate.setOnClickListener(this);

        final AlertDialog dialog = dlg.create();
        dialog.show();

        btnQuery.setOnClickListener(new View.OnClickListener() {  //查询按钮的响应事件
            @Override
            public void onClick(View v) {

                String inputStartDate = tvStartdate.getText().toString();
                String inputEndDate = tvEnddate.getText().toString();
                // The date checks run only when both fields are filled. If either one is empty,
                // the empty strings are still stored and sent with the request below.
                if (StringUtils.isNotEmpty(inputStartDate)
                        && StringUtils.isNotEmpty(inputEndDate)) {
                    Date startDate = Utils.parseDateFormat(inputStartDate, "yyyy-MM-dd");
                    Date endDate = Utils.parseDateFormat(inputEndDate, "yyyy-MM-dd");
                    // Rejects a start date after the end date, then any date after today. Each
                    // failure shows a toast and keeps the dialog open.
                    if (startDate.after(endDate)) {
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }
                    Date now = Utils.getTodayDate();
                    if (startDate.after(now)) {
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }
                    if (endDate.after(now)) {
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }

                    if (startDate.after(endDate)) {
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }
                }

                // The chosen range is saved before the fetch, so later paging and filter reloads
                // use the same dates.
                startDateStr = inputStartDate;
                endDateStr = inputEndDate;
                getBillList(1, startDateStr, endDateStr);

                dialog.dismiss();
            }
        });
    }

    /**
     * 退出确认单据操作
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation as the navbar back button.
        overridePendingTransition(
                R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * 日期选择对话框
     */
    private void doShowDatePickerDialog(final int dataType) {

        ViewUtils.showDatePickerDialog(this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                // The picker reports a chosen date with what == 1 and the date string in obj.
                // OTHER_START fills the start view; any other type fills the end view.
                if (msg.what == 1) {
                    String choiceDate = (String) msg.obj;
                    if (dataType == ViewAllBillActivity.DateType.OTHER_START.getType()) {
                        tvStartdate.setText(choiceDate);
                    } else {
                        tvEnddate.setText(choiceDate);
                    }
                }
            }
        });
    }

    /**
     * 提供给每个TAB页面展示单据数据,以及重新加载
     */
    private Fragment createFragmentForBillDeliver(int id) {

        // BILL_14 gives the unsigned-order tab and BILL_15 the signed-order tab. Both receive
        // intentType, and any other id yields a plain empty Fragment.
        if (AllRights.RightId.BILL_14.getId() == id) {

            SaleBillDeliverFragment fragment = new SaleBillDeliverFragment();
            fragment.setBillTypetab(Constants.BillType.UNSIGN_ORDER.getValue());//待处理的单据
            fragment.setIntentType(intentType);  //导入类型的单据
            return fragment;

        }
        if (AllRights.RightId.BILL_15.getId() == id) {

            SaleBillDeliverFragment fragment = new SaleBillDeliverFragment();
            fragment.setBillTypetab(Constants.BillType.SIGNED_ORDER.getValue());//已签收单
            fragment.setIntentType(intentType);  //导入类型的单据
            return fragment;
        }

        return new Fragment();
    }

    /**
     * 加载单据业务列表及对应数据
     */
    private void doLoadBillList(int currentBillype, int currentFragmentIndex,
                                CommonService.DeliverList billList) {

        // The title is the tab label followed by array_billsummary_title_extend filled with the
        // total; a total of 12, for example, is passed in as "12". A bill type that is neither tab
        // leaves the title empty.
        String title = "";
        if (currentBillype == Constants.BillType.UNSIGN_ORDER.getValue()) {
            title = getString(R.string.text_deliver_unsign) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
        }
        if (currentBillype == Constants.BillType.SIGNED_ORDER.getValue()) {
            title = getString(R.string.text_deliver_signed) + getString(R.string.array_billsummary_title_extend, String.valueOf(billList.getTotal()));
        }
        this.mFragmentTitles.set(currentFragmentIndex, title);

        if (adapter != null) {
            // notifyDataSetChanged makes the TabLayout bound in doSetViewPage rebuild its tabs
            // from getPageTitle, which shows the new title.
            adapter.notifyDataSetChanged();
            if (mFragments != null && mFragments.size() > currentFragmentIndex &&
                    mFragments.get(currentFragmentIndex) != null) {
                ((SaleBillDeliverFragment) mFragments.get(currentFragmentIndex)).stopFresh();//停止刷新
                // A total of Integer.MIN_VALUE skips the summary update, so the fragment keeps its
                // previous total and amount.
                if (billList.getTotal() != Integer.MIN_VALUE) {
                    String totalAmountStr = Utils.formatMoney(billList.getTotalAmount());
                    ((SaleBillDeliverFragment) mFragments.get(currentFragmentIndex)).setTotalForBillSummary(billList.getTotal(), totalAmountStr);
                }

                // When isOnFresh is set by a page after 1, the bills are added to the existing
                // list; otherwise the list is replaced.
                if (isOnFresh) {
                    ((SaleBillDeliverFragment) mFragments.get(currentFragmentIndex)).getSaleBills().addAll(billList.getDeliverList());
                } else {
                    ((SaleBillDeliverFragment) mFragments.get(currentFragmentIndex)).setSaleBills(billList.getDeliverList());
                }

                ((SaleBillDeliverFragment) mFragments.get(currentFragmentIndex)).notifyAdapter();//通知绑定的 Adapter数据改变
                // Cleared after every load, so the next response replaces the list unless
                // onGetBillList sets the flag again.
                isOnFresh = false;
            }
        }
    }

    /**
     * 提供给每个TAB页面展示单据数据
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        //FragmentPagerAdapter 作用动态加载和切断邻居和自身的界面
        @Override
        public Fragment getItem(int position) {//根据位置动态创建Fragments
            // FragmentPagerAdapter calls getItem only for positions the FragmentManager does not
            // already hold. A null slot is then rebuilt from billids at the same position.
            String title = mFragmentTitles.get(position);
            Integer id = billids.get(position);
            if (mFragments.get(position) == null) {
                mFragments.set(position, createFragmentForBillDeliver(id)); //动态绘制TAB面内容
            }
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count follows mFragments, which doSetViewPage fills with two entries.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // A result with request code 1001 and result code 1002 carries the chosen consumer id in
        // the "id" extra. Tabs reload from page 1 with the current dates.
        if (dataIntent!=null &&
                1001 == requestCode && resultCode == 1002) {
            consumerId = dataIntent.getStringExtra("id");
            getBillList(1, startDateStr, endDateStr);
        }

        if (dataIntent!=null&&
                1022 == requestCode && resultCode==1023) {
            // A Supplier in the RESULT_SUPPLER extra sets supplierId to its id as a string;
            // without one, supplierId becomes null.
            Supplier supplier = (Supplier) dataIntent.getSerializableExtra("RESULT_SUPPLER");
            if (supplier != null) {
                supplierId = String.valueOf(supplier.getId());
            }else{
                supplierId = null;
            }
            getBillList(1, startDateStr, endDateStr);
        }
        // REQUEST_UNSIGN_ORDER reloads whatever the result code is, while REQUEST_SIGN_ORDER
        // reloads only on RESULT_OK. The four checks are separate ifs, so each one is tested on
        // every result.
        if(requestCode == SaleBillDeliverFragment.REQUEST_UNSIGN_ORDER){
            getBillList(1, startDateStr, endDateStr);
        }
        if(SaleBillDeliverFragment.REQUEST_SIGN_ORDER == requestCode && resultCode == Activity.RESULT_OK){//刷新
            getBillList(1, startDateStr, endDateStr);
        }
    }

    /**
     * 获取单据列表（一般为查询过后条用该方法，或重新加载）
     * 配送中心通过service获取其单据列表
     */
    private void getBillList(final int page,
                             String startDateStr, String endDateStr) {

        if (mFragments != null && mFragments.size() > 0) {
            try {
                for (int i = 0; i < mFragments.size(); i++) {
                    if (mFragments.get(i) != null) {

                        final SaleBillDeliverFragment fragment = (SaleBillDeliverFragment) mFragments.get(i);
                        // Every non-null tab restarts at page 1, so doLoadBillList replaces its
                        // list unless isOnFresh was left set.
                        fragment.setPage(1);//设置编号为1
                        final int currentFragmentIndex = i;
                        final int billType = fragment.getBillTypetab();
                        String type = CommonService.getBillTypeStr(fragment.getBillTypetab());
                        Long workOperIdTemp = null;
                        // A workOperId that is not numeric throws here. The single outer catch
                        // then stops the loop, so later tabs are not requested.
                        if (StringUtils.isNotEmpty(workOperId)) {
                            workOperIdTemp = Long.valueOf(workOperId);
                        }

                        showProgressDialog();//显示进度信息

                            CommonService.getInstance()
                                    .doGetDeliverBillListByType(pAddrLng, pAddrLat, type, workOperIdTemp, startDateStr, endDateStr, page, consumerId,supplierId,
                                            new CommonHandler(currentFragmentIndex) {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    switch (msg.what) {
                                                        case Integer.MIN_VALUE: {
                                                            showToast(getString(R.string.msg_net_iserr));
                                                            dismissProgressDialog();
                                                            break;
                                                        }
                                                        case 4: {
                                                            dismissProgressDialog();
                                                            showToast(getString(R.string.msg_request_iserr));
                                                            break;
                                                        }
                                                        case 3: {
                                                            CommonService.DeliverList billList = (CommonService.DeliverList) msg.obj;
                                                            doLoadBillList(billType,this.getId(), billList);//加载TAB页内容
                                                            dismissProgressDialog();
                                                            break;
                                                        }

                                                    }
                                                }
                                            });

                    }

                }
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        }
    }

    /**
     * Only YESTODAY and TODAY change the fields; both set start and end to the same day. Any other
     * type, such as OTHER or -1, leaves the stored range as it is.
     */
    private void setDate(int type) {
        Calendar ca;
        Date date;

        if (type == ViewAllBillActivity.DateType.YESTODAY.getType()) {
            ca = Calendar.getInstance();
            ca.add(Calendar.DATE, -1);
            date = ca.getTime();
            startDateStr = Utils.parseDate(date, "yyyy-MM-dd");
            endDateStr = Utils.parseDate(date, "yyyy-MM-dd");
        } else if (type == ViewAllBillActivity.DateType.TODAY.getType()) {
            ca = Calendar.getInstance();
            // Adding 0 days leaves the calendar at the current moment, so this branch formats
            // today.
            ca.add(Calendar.DATE, 0);
            date = ca.getTime();
            startDateStr = Utils.parseDate(date, "yyyy-MM-dd");
            endDateStr = Utils.parseDate(date, "yyyy-MM-dd");
        }
    }

    /**
     * Returns the string resource text for the given id.
     */
    private String getRightName(int nameId) {
        return getString(nameId);
    }
}
