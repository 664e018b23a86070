/*
 * Shows a paged list of cloud-warehouse and cloud-delivery bills, lets the user filter it, and
 * sends selected bills in one batch. initView wires three drop-down filter panels (bill state,
 * bill type, delivery method), the select-all box, the time pickers and pull-up loading. Each
 * filter pick or reset, each search-icon tap, and each successful send calls onSearch. onSearch
 * builds a POST from the shared filter fields (date range, mpState, billType, deliverType,
 * customer tag, time basis) and either replaces or appends the adapter's data. Selection lives on
 * the adapter's bills: updateSendBtn derives isSendAvailable from it, and onSend posts the
 * selected ids, then reloads page 1.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.pickerview.TimePopupWindow;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.CloudAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.server.CloudBill;
import com.calnoren.saas.right.view.TextViewOnRight;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;
import com.calnoren.saas.view.dropdownmenu.ConstellationAdapter;
import com.calnoren.saas.view.dropdownmenu.DropDownMenu;
import com.calnoren.saas.view.dropdownmenu.ListDropDownAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @description: 云仓云配单据列表
 */
public class CloudBillActivity extends BaseActivity implements CloudAdapter.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {
    /**
     * Page size, sent as "rows" in every list request.
     */
    private static final int row = 50;
    /**
     * One-based page sent to the server. A fresh search resets it to 1, and each successful
     * response adds one, so the next pull-up asks for the following page.
     */
    int page = 1;
    @BindView(R.id.navbar_back_btn)
    TextView mNavbarBackBtn; //返回
    @BindView(R.id.navbar_title_text)
    TextView mNavbarTitleText; //导航条标题
    @BindView(R.id.navbar_title_text_small)
    TextView mNavbarTitleTextSmall;
    @BindView(R.id.navbar_right_btn)
    TextViewOnRight mNavbarRightBtn; //导航条右侧的文本
    @BindView(R.id.navbar_right_more)
    ImageButton mNavbarRightMore;
    @BindView(R.id.rb_all)
    CheckBox mCbAll;
    @BindView(R.id.btn_send)
    Button mBtnSend;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.tv_customer)
    TextView mTvCustomer;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.iv_clear_customer)
    ImageView mIvClearCustomer;
    @BindView(R.id.ll_sele_coustom)
    LinearLayout mLlSeleCoustom;
    @BindView(R.id.drop_menu)
    DropDownMenu mDropDownMenu;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;
    @BindView(R.id.rv_bills)
    RecyclerView mRvBills;
    @BindView(R.id.nested_scrollView)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout mSwipyrefreshlayout;
    @BindView(R.id.rl_select_custom)
    RelativeLayout mRlSelectCustom;
    @BindView(R.id.tv_time_start)
    TextView mTvTimeStart;
    @BindView(R.id.rb_send_time)
    RadioButton mRbSendTime;
    @BindView(R.id.rb_deal_time)
    RadioButton mRbDealTime;
    @BindView(R.id.tv_time_end)
    TextView mTvTimeEnd;
    /**
     * Tab captions. Their order matches the order popupViews are added, and the reset methods
     * restore them by index 0, 1 and 2.
     */
    private String[] headers = {"单据状态", "单据类型", "配送方式"};//表头tab上的内容
    private List<View> popupViews = new ArrayList<View>();//下拉内容
    private ConstellationAdapter stateAdapter;//单据状态适配器
    private ListDropDownAdapter typeAdapter; //单据类型适配器
    private ListDropDownAdapter deliverAdapter; //配送方式
    /**
     * State labels shown in the grid. A picked label is turned into the query id by
     * CommonService.getCloudBillId.
     */
    private List<String> billStates = CommonService.getCloudBillTypes(); //单据状态
    /**
     * List position becomes the "type" parameter: position 0 sends 0 and position 1 sends 1.
     */
    private String[] billTypes = {"销售订单", "退货订单"}; //单据类型
    /**
     * List position becomes "deliveryType": position 0 sends 4 and position 1 sends 2.
     */
    private String[] deliverMethods = {"云配", "自配"}; //配送方式
    private CloudAdapter mCloudAdapter;
    /**
     * Shared by the start and end pickers. Each show creates a new window, and the listener
     * dismisses that window only after a valid choice.
     */
    private TimePopupWindow timePickView; //时间弹窗
    /**
     * Both dates are kept as "yyyy-MM-dd HH:mm" strings. They are sent as-is and re-parsed
     * whenever the picker compares start and end.
     */
    private String startDate;
    private String endDate;
    /**
     * Mirrors whether the adapter has any selected bill, as set by updateSendBtn, and gates
     * onSend.
     */
    private boolean isSendAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and ButterKnife binds after both, so the
        // @BindView fields exist before initView uses them. initView must run before initData
        // because the first search reads the dates and filters set there.
        setContentView(R.layout.activity_cloud_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        setNavTitle("云仓云配");
        // Must run before any search, because onSearch always sends startDate and endDate.
        initDefaultDate();
        //让布局到页面的顶部
        mNestedScrollView.setNestedScrollingEnabled(false);
        //添加下拉菜单的数据
        View constellationView = getLayoutInflater().inflate(R.layout.custom_layout, null);
        GridView constellation = constellationView.findViewById(R.id.constellation);
        stateAdapter = new ConstellationAdapter(this, billStates);
        constellation.setAdapter(stateAdapter);
        TextView reset = constellationView.findViewById(R.id.tv_reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetBillState();
            }
        });
        //2 单据类型
        View singleTypeView = getLayoutInflater().inflate(R.layout.cloud_menu, null);
        ListView singleTypeListView = singleTypeView.findViewById(R.id.listView);
        singleTypeListView.setDividerHeight(0);
        typeAdapter = new ListDropDownAdapter(this, Arrays.asList(billTypes));
        singleTypeListView.setAdapter(typeAdapter);
        TextView typeReset = singleTypeView.findViewById(R.id.tv_reset);
        typeReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetBillType();
            }
        });
        // Default state filter for the first load. This assignment runs after the field
        // initializer of mpState, so it replaces the empty default. onResetBillState restores the
        // same value.
        mpState = "notSyncAndFail";
        //3 配送方式
        View deliverMethodView = getLayoutInflater().inflate(R.layout.cloud_menu, null);
        ListView singleDeliverListView = deliverMethodView.findViewById(R.id.listView);
        singleDeliverListView.setDividerHeight(0);
        deliverAdapter = new ListDropDownAdapter(this, Arrays.asList(deliverMethods));
        singleDeliverListView.setAdapter(deliverAdapter);
        TextView deliverReset = deliverMethodView.findViewById(R.id.tv_reset);
        deliverReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onResetDeliverMethod();
            }
        });
        // Picking a state marks it, shows its label on the tab, closes the menu, stores the
        // converted id and reloads from page 1.
        constellation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stateAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(billStates.get(position));
                mDropDownMenu.closeMenu();
                mpState = CommonService.getCloudBillId(billStates.get(position));
                onSearch(false);
            }
        });
        singleTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(billTypes[position]);
                mDropDownMenu.closeMenu();
                // Positions 0 and 1 map straight to type codes. Any other position clears the
                // filter with -1.
                if (position == 0) {
                    billType = 0;
                } else if (position == 1) {
                    billType = 1;
                } else {
                    billType = -1;
                }
                // Stores the code again and runs a fresh search.
                setBillTypeOption(billType);
            }
        });
        singleDeliverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                deliverAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(deliverMethods[position]);
                mDropDownMenu.closeMenu();
                // The first option ("云配") maps to 4 and the second ("自配") to 2. Anything else
                // clears the filter with -1.
                if (position == 0) {
                    deliverType = 4;
                } else if (position == 1) {
                    deliverType = 2;
                } else {
                    deliverType = -1;
                }
                setDeliverMethodOption(deliverType);
            }
        });
        // Order must match headers: state, type, delivery.
        popupViews.add(constellationView);
        popupViews.add(singleTypeView);
        popupViews.add(deliverMethodView);

        //init context view
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setGravity(Gravity.CENTER);
        // The empty centered LinearLayout serves as the menu's content view, since the bill list
        // sits outside the menu.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, linearLayout);//一定要调用这个
        mCloudAdapter = new CloudAdapter(this);
        mRvBills.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRvBills.setAdapter(mCloudAdapter);
        mCloudAdapter.setOnItemClickListener(this);
        // Checking the box first asks the adapter whether this page has any selectable bill. If
        // none, it toasts and unchecks, which re-enters this listener with false and runs
        // cancelAllSelected. Unchecking, including the uncheck onSearch does before each load,
        // clears every selection. Both paths end in updateSendBtn.
        mCbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCloudAdapter.canAllSelected();
                }
                if (isChecked) {
                    if (!mCloudAdapter.canAllSelected()) {
                        showToast("当前页面没有可以选择的单据");
                        mCbAll.setChecked(false);
                    } else {
                        mCloudAdapter.setAllSeleted();
                    }
                } else {
                    mCloudAdapter.cancelAllSelected();
                }
                updateSendBtn();
            }
        });
        mSwipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Only bottom pulls are acted on; see onRefresh.
        mSwipyrefreshlayout.setOnRefreshListener(this);
    }

    private void initData() {
        // First load with page 1 and the default filters.
        onSearch(false);
    }

    /**
     * The date pickers and clearing the customer only change the filter fields. The list reloads
     * only on the search icon or on a drop-down change.
     */
    @OnClick({R.id.tv_time_start, R.id.tv_time_end, R.id.tv_customer, R.id.iv_search, R.id.iv_clear_customer, R.id.navbar_back_btn, R.id.rb_deal_time, R.id.rb_send_time, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time_start: { //起始时间
                showStartDatePicker();
            }
            break;
            case R.id.tv_time_end: { //结束时间
                showEndDatePicker();
            }
            break;
            case R.id.tv_customer: {
                selectCustomer();
            }
            break;
            case R.id.iv_search: {
                onSearch(false);
            }
            break;
            case R.id.iv_clear_customer: {
                // With the tag null, the next search leaves out consumerId.
                mTvCustomer.setText("");
                mTvCustomer.setTag(null);
                mIvClearCustomer.setVisibility(View.INVISIBLE);
            }
            break;
            case R.id.navbar_back_btn: {
                finishThis();
            }
            break;
            case R.id.rb_deal_time: {
                switchTimeOption(true);
            }
            break;
            case R.id.rb_send_time: {
               switchTimeOption(false);
            }
            break;
            case R.id.btn_send: {
                onSend();
            }
            break;
            default:
                break;
        }
    }

    //选择客户
    private void selectCustomer() {
        Intent intent = new Intent(this, SelectCustomerActivity.class);
        // The request code is matched in onActivityResult to recognise the customer picker's
        // reply.
        startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
    }

    //选择客户返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a reply with data, the customer request code and the customer result code.
        // The "id" extra must be a numeric string, since Long.valueOf throws on anything else.
        if (data != null) {
            if (Constants.CUSTOMER_REQUESTCODE == requestCode && resultCode == Constants.CUSTOMER_RESULTCODE) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                // The Long tag is later turned back into the consumerId string by String.valueOf.
                mTvCustomer.setTag(Long.valueOf(id));
                mTvCustomer.setText(name);
                mIvClearCustomer.setVisibility(View.VISIBLE);
            }
        }
    }

    ///////////////////日期选择
    //切换时间筛选方式
    private void switchTimeOption(boolean isDealTimeClicked) {
        // Keeps the two radio buttons exclusive by setting the other one to the opposite of the
        // clicked one. Which one is checked decides useSyncTime in onSearch.
        if (mRbDealTime != null && mRbSendTime != null) {
            if (isDealTimeClicked) {
                mRbSendTime.setChecked(!mRbDealTime.isChecked());
            } else {
                mRbDealTime.setChecked(!mRbSendTime.isChecked());
            }
        }
    }

    //显示开始日期
    private void showStartDatePicker() {
        // Opens preset to the current start. A pick is formatted to minutes and re-parsed, so
        // seconds drop out before the comparison.
        timePickView = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        timePickView.setCyclic(false);
        timePickView.setWindowTitle("开始时间");
        timePickView.setTime(Utils.parseDateFormat(startDate, "yyyy-MM-dd HH:mm"));
        timePickView.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String strDate = Utils.parseDate(date, "yyyy-MM-dd HH:mm");
                long selecTime = Utils.parseDateFormat(strDate, "yyyy-MM-dd HH:mm").getTime();
                long endTime = Utils.parseDateFormat(endDate, "yyyy-MM-dd HH:mm").getTime();
                // Rejects a start at or after the end and keeps the window open. With the default
                // end at 23:59, picking 23:59 the same day is refused because the times are equal.
                if (selecTime >= endTime) {
                    showToast("开始时间不能大于结束时间");
                    return;
                }
                timePickView.dismiss();
                startDate = strDate;
                mTvTimeStart.setText(startDate);
            }
        });
        timePickView.showAtLocation(mRlRoot, Gravity.BOTTOM, 0, 0);
    }

    //显示截至
    private void showEndDatePicker() {
        // Mirror of the start picker: opens at the current end and rejects any end at or before
        // startDate.
        timePickView = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        timePickView.setCyclic(false);
        timePickView.setWindowTitle("结束时间");
        timePickView.setTime(Utils.parseDateFormat(endDate, "yyyy-MM-dd HH:mm"));
        timePickView.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String strDate = Utils.parseDate(date, "yyyy-MM-dd HH:mm");
                long selecTime = Utils.parseDateFormat(strDate, "yyyy-MM-dd HH:mm").getTime();
                long startTime = Utils.parseDateFormat(startDate, "yyyy-MM-dd HH:mm").getTime();
                // An equal time is refused, so start and end always differ by at least one minute.
                if (selecTime <= startTime) {
                    showToast("结束时间不能小于开始时间");
                    return;
                }
                timePickView.dismiss();
                endDate = strDate;
                mTvTimeEnd.setText(endDate);
            }
        });
        timePickView.showAtLocation(mRlRoot, Gravity.BOTTOM, 0, 0);
    }

    //初始化默认日期范围
    private void initDefaultDate() {
        // Start is seven days back at 00:00:00 on a GMT+8 calendar. End is today at 23:59:59,
        // shown as 23:59 because the format drops seconds. The default range therefore covers
        // eight calendar days: the seven before today plus today.
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        startCal.add(Calendar.DAY_OF_YEAR, -7);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startDate = Utils.parseDate(startCal.getTime(), "yyyy-MM-dd HH:mm");
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        endCal.set(Calendar.HOUR_OF_DAY, 23);
        endCal.set(Calendar.MINUTE, 59);
        endCal.set(Calendar.SECOND, 59);
        endDate = Utils.parseDate(endCal.getTime(), "yyyy-MM-dd HH:mm");
        mTvTimeStart.setText(startDate);
        mTvTimeEnd.setText(endDate);
    }

    /**
     * Stores the type code and reloads from page 1.
     */
    private void setBillTypeOption(int bt) {
        billType = bt;
        onSearch(false);
    }

    /**
     * Stores the delivery code and reloads from page 1.
     */
    private void setDeliverMethodOption(int dm) {
        deliverType = dm;
        onSearch(false);
    }

    /**
     * 供查询用的单据状态
     */
    private String mpState = "";
    /**
     * For this field and billType, -1 means no filter, and onSearch then leaves the parameter out.
     * An empty mpState likewise leaves out "mpState".
     */
    private int deliverType = -1; //配送方式
    private int billType = -1; //单据类型
    private void setBillStateOption() {

    }

    //重置订单状态
    private void onResetBillState() {
        // Resetting the state goes back to the default "notSyncAndFail" rather than to no filter.
        // setCheckItem(-1) clears the highlighted grid cell.
        mDropDownMenu.setTabText(headers[0]);
        stateAdapter.setCheckItem(-1);
        mpState = "notSyncAndFail";
        mDropDownMenu.closeMenu();
        onSearch(false);
    }

    //重置单据类型
    private void onResetBillType() {
        // Clears the list highlight and the tab caption, drops the type filter and reloads.
        typeAdapter.setCheckItem(-1);
        mDropDownMenu.setTabText(headers[1]);
        mDropDownMenu.closeMenu();
        billType = -1;
        onSearch(false);
    }

    //重置配送方式
    private void onResetDeliverMethod() {
        // Clears the delivery filter the same way and reloads.
        mDropDownMenu.setTabText(headers[2]);
        deliverAdapter.setCheckItem(-1);
        mDropDownMenu.closeMenu();
        deliverType = -1;
        onSearch(false);
    }

    private void updateSendBtn() {
        // With any selection, the button shows the enabled colour and the flag is set. Otherwise
        // the select-all box is also unchecked. That fires its listener, which calls back here
        // with the box already unchecked, so the recursion stops after one round.
        if (mCloudAdapter.hasSelected()) {
            isSendAvailable = true;
            mBtnSend.setBackground(ContextCompat.getDrawable(this, R.color.cloud_send_btn_enabled));
        } else {
            if (mCbAll.isChecked()) {
                mCbAll.setChecked(false);
            }
            isSendAvailable = false;
            mBtnSend.setBackground(ContextCompat.getDrawable(this, R.color.cloud_send_btn_disabled));
        }
    }

    //item上check按钮的点击事件
    @Override
    public void onItemSelected(int position, boolean isSelected) {
        // Ignores an empty list, an out-of-range position and any bill whose isCanSelected is
        // false, so such bills never reach the selected set.
        List<CloudBill> list = mCloudAdapter.getData();
        if (list == null || list.size() == 0) {
            return;
        }
        if (position < 0 || position >= list.size()) {
            return;
        }
        if (!list.get(position).isCanSelected()) {
            return;//不可选的单据
        }
        list.get(position).setSelected(isSelected);
        updateSendBtn();
    }

    //订单追踪
    @Override
    public void onBillTrack(CloudBill cloudBill) {
        // A bill without a number cannot be tracked. Otherwise the number, total amount and type
        // label are passed as extras.
        if(StringUtils.isEmpty(cloudBill.getBillNo())) {
            showToast("billNo字段有误");
            return;
        }
        Intent intent = new Intent(this, OrderTrackActivity.class);
        intent.putExtra("intentBillNo", cloudBill.getBillNo());
        intent.putExtra("intentTotalAmount", cloudBill.getTotalAmount());
        intent.putExtra("intentBillType", cloudBill.getBillTypeStr());
        startActivity(intent);
    }

    //查询
    private void onSearch(final boolean isAppend) {
        // With no network it toasts and stops the pull spinner, so a bottom pull does not stay
        // spinning.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr);
            mSwipyrefreshlayout.setRefreshing(false);
            return;
        }
        // A fresh search restarts at page 1. An append reuses the page already advanced by the
        // last success.
        if (!isAppend) {
            page = 1;
        }
        showProgressDialog();
        // Unchecking select-all here clears selections on the current data through the listener
        // before new data arrives.
        mCbAll.setChecked(false);
        final Api.ACTION action = Api.ACTION.GETYCBILLLIST;
        // The dates, page and rows are always sent. The state, type, delivery and customer are
        // sent only when set.
        Map<String, Object> params = new HashMap<>();
        params.put("dateEnd", endDate);
        params.put("dateStart", startDate);
        if (StringUtils.isNotEmpty(mpState)) {
            params.put("mpState", mpState);
        }
        params.put("page", page);
        params.put("rows", row);
        if (this.billType != -1) {
            params.put("type", String.valueOf(billType));
        }
        if (this.deliverType != -1) {
            params.put("deliveryType", String.valueOf(deliverType));
        }
        if (mTvCustomer.getTag() != null) {
            params.put("consumerId", String.valueOf(mTvCustomer.getTag()));
        }
        // Deal time checked sends useSyncTime 0; otherwise it sends 1.
        if (mRbDealTime.isChecked()) {
            params.put("useSyncTime", String.valueOf(0));
        } else {
            params.put("useSyncTime", String.valueOf(1));
        }
        String[] mpStates = new String[1];
        mpStates[0] = "mpStates";
        // The progress dialog shows in onBefore. onAfter dismisses it and stops the spinner on
        // both success and error.
        HttpUtils.postNew(action, params, new MainCallBack() {
            @Override
            public void onBefore(Request request) {
                showProgressDialog();
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
                mSwipyrefreshlayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e) {
                String error = getString(R.string.msg_net_iserr);
                showToast(error);
            }

            @Override
            public void onResponseBack(final ResultRsp result) {
                String msg = result.getInfo();
                if (!result.isResult()) {
                    showToast(msg);
                } else {
                    // retData is serialised back to a string and parsed by Gson as a list of
                    // CloudBill.
                    List<CloudBill> list = new Gson().fromJson(result.getRetData().toString(), new TypeToken<List<CloudBill>>() {
                    }.getType());
                    // Advances after every success, including fresh searches and empty appends.
                    // For example, the first load asks for page 1 and leaves page at 2, and the
                    // next pull-up asks for page 2 and leaves page at 3.
                    page = page + 1;
                    if (isAppend) {
                        // An empty page toasts "no more data" but is still passed to addData.
                        if (list == null || list.isEmpty()) {
                            showToast("没有更多数据了");
                        }
                       mCloudAdapter.addData(list);
                       if (mSwipyrefreshlayout.isRefreshing()) {
                           mSwipyrefreshlayout.setRefreshing(false);
                       }
                    } else {
                        // A fresh search replaces the adapter's data. In both cases updateSendBtn
                        // then recomputes the button from the new selection state.
                        mCloudAdapter.setData(list);
                    }
                    updateSendBtn();
                }
            }
        });
    }

    //发送
    private void onSend() {
        // Two gates: the flag kept by updateSendBtn, then the adapter's actual selected ids.
        if (!this.isSendAvailable) {
            showToast("请选择可发送的单据");
            return;
        }
        List<String> list = mCloudAdapter.getSelectedIds();
        if (list == null || list.isEmpty()) {
            showToast("请选择可发送的单据");
            return;
        }
        final Api.ACTION action = Api.ACTION.BATCHSYNCYCBILL;
        // The selected ids are sent as one list under "billIds".
        Map<String, Object> params = new TreeMap<>();
        params.put("billIds", list);
        // Uses the AbstractResult callback built with the application context. The trailing
        // arguments are passed as null, false and null.
        HttpUtils.postNew(action, params, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                String error = getString(R.string.msg_request_iserr2);
                showToast(error);
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            // On success the list reloads from page 1, which also clears the selection through the
            // select-all reset in onSearch.
            @Override
            public void onResponse(ResultRsp result) {
                String msg = result.getInfo();
                if (!result.isResult()) {
                    showToast(msg);
                } else {
                    showToast(msg);
                    onSearch(false);
                }
            }
        }, null, false, null);
    }

    //上拉加载更多回调
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only a pull from the bottom appends the next page. Other directions start no request.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            onSearch(true);
        }
    }

}
