/*
 * Shows a paged list of salesman visit records with footer totals, filtered by a date range and by
 * area, customer and salesman picks. Launch extras choose the first range: a customer-history
 * launch covers the last 30 days, a visit launch covers one given day or yesterday, and any other
 * launch covers today. The date popup, the custom-range dialog, the "VisitFilterPage" result,
 * report filter JSON and the salesman dialog all write into shared fields (startDateStr,
 * endDateStr, workOperId, areaChain, mRnFilter). startLoadDatas reads those fields into a sorted
 * parameter map for the presenter. The presenter's answers arrive in updateAdapterDatas, which
 * replaces or appends rows and redraws the footer.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.base.RefreshType;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.RnPageHelper;
import com.calnoren.saas.adaptor.SalesmanAdapter;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.IMVPBaseActivity;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.visit.BrandPictureActivity;
import com.calnoren.saas.mvp.visitorder.OriginalAndThumbnailDTO;
import com.calnoren.saas.mvp.visitorder.SaleManVisitOrderAdapter;
import com.calnoren.saas.mvp.visitorder.SaleManVisitOrderContract;
import com.calnoren.saas.mvp.visitorder.SaleManVisitOrderContract.DateType;
import com.calnoren.saas.mvp.visitorder.SaleManVisitOrderPresenterImpl;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.SalesManVisitOrder;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.InputEditText;
import com.calnoren.saas.view.TitleChartPopup;
import com.calnoren.saas.view.TitlePopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleManVisitOrderActivity extends IMVPBaseActivity<SaleManVisitOrderContract.SaleManVisitOrderView, SaleManVisitOrderPresenterImpl>
        implements SaleManVisitOrderContract.SaleManVisitOrderView, View.OnClickListener {

    /**
     * Filter state exchanged with the filter page: Gson turns it into JSON for the "data" extra
     * and parses it back from the page result. Its three lists become the areaIdList,
     * consumerIdList and workOperIdList query parameters.
     */
    private static class RnFilter implements Serializable {
        public ArrayList<RnFilterItem> areaList;
        public ArrayList<RnFilterItem> consumerList;
        public ArrayList<RnFilterItem> salesManList;
    }

    /**
     * One selected filter entry. Only id reaches the query parameters; name is kept so the filter
     * page can show the entry again.
     */
    private static class RnFilterItem implements Serializable {
        int id;
        String name;
    }

    @BindView(R.id.lv_visitorder)
    ListView lv_visitorder;
    @BindView(R.id.tv_amount)
    TextView tv_amount_btm;
    @BindView(R.id.tv_total_time)
    TextView tv_total_time_btm;
    @BindView(R.id.total_page)
    TextView tv_total_page;

    private TextView tvStartdate;
    private TextView tvEnddate;

    private TitleChartPopup titlePopup;
    private TitlePopup salemansPopup;
    /**
     * Query range in yyyy-MM-dd form. dateStart and dateEnd are sent only when both strings are
     * non-empty, so an empty pair means no date limit in the request.
     */
    private String startDateStr = "";
    private String endDateStr = "";
    /**
     * Customer id as text; buildQuery stores "-1" when the launch intent has no consumerId extra.
     */
    private String consumerId = null;
    private String consumerName = null;
    /**
     * Both come from report filter JSON; workOperId is also set by a row tap in the salesman
     * dialog and cleared when the dialog is confirmed with no row selected.
     */
    private String areaChain;
    private String workOperId;
    private boolean isQuerySelf = false;
    private boolean isFromVisit = false;
    /**
     * Footer totals, reset to zero whenever a load replaces the list rather than appending to it.
     */
    private int totalDuration = 0;
    private double totalAmount = 0;
    private double totalOrder = 0;
    private double totalSale = 0;
    private SaleManVisitOrderAdapter saleManVisitOrderAdapter;
    private List<SalesManVisitOrder> visitOrders;
    private List<Salesman> currentSalesmanList;
    private RnFilter mRnFilter;

    /**
     * Starts the page in history mode: querySelf makes initData take the last-30-days path, and
     * buildQuery reads consumerId back with getLongExtra to prefill the customer filter.
     */
    public static void openHistory(Context context, Long customerId, String consumerName) {
        Intent intent = new Intent(context, SaleManVisitOrderActivity.class);
        intent.putExtra("consumerId", customerId);
        intent.putExtra("querySelf", true);
        intent.putExtra("consumerName", consumerName);
        context.startActivity(intent);
    }

    @Override
    protected SaleManVisitOrderPresenterImpl createPresenter() {
        return new SaleManVisitOrderPresenterImpl();
    }

    @Override
    protected void initRight() {
    }


    @Override
    protected void initView() {
        backUp.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightMore.setVisibility(View.VISIBLE);
        titlePopup = new TitleChartPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        salemansPopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Copies the button's current size into LinearLayout params so a 5-pixel left margin can
        // be added without losing its width and height.
        LinearLayout.LayoutParams lvlp = new LinearLayout.LayoutParams(rightBtn.getLayoutParams());
        lvlp.leftMargin = 5;
        rightBtn.setLayoutParams(lvlp);
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);

        // Passes the menu options as one bitmask built by OR-ing the customer, area and other-user
        // flag values.
        createMoreMenu(ReportFilterActivity.ReportFilter.CONSUMER.getValue() |
                ReportFilterActivity.ReportFilter.AREA.getValue() |
                ReportFilterActivity.ReportFilter.OTHER_USER.getValue());

        // Turns on both pull-down refresh and load-more paging; onRefreshTop then requests the
        // first page with whatever range and filters are set by then.
        initSwipeRefreshLayout(RefreshType.BOTH);
        initEmptyView(R.drawable.visit_plan_task_empty, "暂无拜访记录");
        onRefreshTop();
    }

    @Override
    protected void initData() {
        setmNameForMobclickAgent(getString(R.string.text_visit_order));
        visitOrders = new ArrayList<>();

        saleManVisitOrderAdapter = new SaleManVisitOrderAdapter(this, visitOrders);
        // Image taps open a preview, or ask the presenter for a whole image group; row taps ask
        // the presenter for the visit detail.
        saleManVisitOrderAdapter.setImageListOnClickListener(new SaleManVisitOrderAdapter.ImageListOnClickListener() {

            @Override
            public void onImageItemClick(SalesManVisitOrder mSalesManVisitOrder, int position) {

                // getUrlList() 可能返回null
                List<OriginalAndThumbnailDTO> listDatas = mSalesManVisitOrder.getUrlList();
                if (listDatas == null || listDatas.isEmpty()) {
                    return;
                }

                // In grouped records, an image with no group id or no group name is previewed from
                // the URL list picked by its position. An image that has both makes the presenter
                // load every image of its group, using the group index mapped from the flat
                // position.
                if (mSalesManVisitOrder.isHasGroup()) {
                    OriginalAndThumbnailDTO groupImgField = listDatas.get(position);
                    if (StringUtils.isEmpty(groupImgField.getGroupId()) || StringUtils
                            .isEmpty(groupImgField.getGroupName())) {
                        Intent mIntent = PicturePreviewActivity.getPreviewPicActivityIntent(mContext,
                                mSalesManVisitOrder.getUrlListByPosition(position), position);
                        startActivity(mIntent);
                    } else {
                        int groupImgPosition = mSalesManVisitOrder.getGroupPosition(position);
                        mPresenter.loadAllGroupImgList(mSalesManVisitOrder, groupImgPosition);
                    }
                } else {
                    Intent mIntent = PicturePreviewActivity.getPreviewPicActivityIntent(mContext,
                            mSalesManVisitOrder.getUrlList(), position);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onItemClick(SalesManVisitOrder mSalesManVisitOrder, int position) {
                SaleManVisitOrderActivity.this.mPresenter.loadSaleMainVisitOrderDetail(mSalesManVisitOrder);
            }
        });

        Calendar kalendar = Calendar.getInstance();
        // Adding zero days leaves the calendar at the current moment, so todayStr is today's date.
        kalendar.add(Calendar.DATE, 0);
        String todayStr = Utils.parseDate(kalendar.getTime(), "yyyy-MM-dd");

        isQuerySelf = getIntent().getBooleanExtra("querySelf", false);
        isFromVisit = getIntent().getBooleanExtra("isFromVisit", false);

        // querySelf is checked first, so a launch that sets both flags is treated as a
        // customer-history launch.
        if (isQuerySelf) {
            querySelfDatas(getIntent());
        } else if (isFromVisit) {
            queryFromVisit(getIntent());
        } else {
            // 默认是当天
            startDateStr = todayStr;
            endDateStr = todayStr;
        }
    }

    @Override
    public void startGroupPicturePage(ConsumerVisitRecord visitRecord, int curPosition) {
        BrandPictureActivity.open(this, visitRecord, curPosition);
    }

    /**
     * 从拜访过来的页面初始化
     */
    private void queryFromVisit(Intent data) {
        if (data == null)
            return;

        // A non-empty DateTime extra is used as-is for both ends, giving a single-day range; an
        // empty or missing one falls back to yesterday for both ends.
        String visitTime = data.getStringExtra("DateTime");
        if (StringUtils.isEmpty(visitTime)) {
            startDateStr = Utils.getYesterdayDateStr();
            endDateStr = Utils.getYesterdayDateStr();
        } else {
            startDateStr = visitTime;
            endDateStr = visitTime;
        }

        buildQuery(data);
    }

    private void querySelfDatas(Intent data) {
        // Offsets of -29 and 0 days give a window of 30 days counting today.
        startDateStr = DateUtils.getSomeDay(new Date(), -29);  // 获取29天前的日期
        endDateStr = DateUtils.getSomeDay(new Date(), 0);      // 获取当前日期

        buildQuery(data);
    }

    private void buildQuery(Intent data) {
        // A missing consumerId extra reads as -1 and becomes the string "-1", which the check
        // below treats as no customer.
        consumerId = String.valueOf(data.getLongExtra("consumerId", -1));
        consumerName = data.getStringExtra("consumerName");
        // The range set by the callers is not one of the preset choices, so the button shows the
        // "other" label and tag.
        rightBtn.setText(R.string.text_other);
        rightBtn.setTag(DateType.OTHER.getType());

        // A filter is built only when both a real id and a non-empty name are present; otherwise
        // mRnFilter is left as it was.
        if (!consumerId.equals("-1") && !TextUtils.isEmpty(consumerName)) {
            // Replaces any earlier filter with one holding only this customer. The area and
            // salesman lists stay null, so buildIds gives null for them.
            mRnFilter = new RnFilter();
            mRnFilter.consumerList = new ArrayList<>();

            RnFilterItem item = new RnFilterItem();
            item.id = Utils.parseInt(consumerId);
            item.name = consumerName;
            mRnFilter.consumerList.add(item);
        }
    }

    @Override
    protected void initViewData() {
        setNavTitle(R.string.text_visit_order);
        // Default label matching the today range set in initData; history and visit launches
        // switch it back to "other" just below.
        setRightBtnText("今日");
        lv_visitorder.setAdapter(saleManVisitOrderAdapter);

        // Popup entries are matched later by their title text, not by position, so changing a
        // title string changes which range an entry selects.
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_today)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_yestoday)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_week)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_mon)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_other)));
        setRightMore(R.drawable.icon_item_salesman_topbar);
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        if (isQuerySelf || isFromVisit) {
            rightBtn.setText(R.string.text_other);
            rightBtn.setTag(DateType.OTHER.getType());
        }
    }

    @Override
    protected void initListener() {
        backUp.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        rightMore.setOnClickListener(this);

        titlePopup.setItemOnClickListener(new OnItemOnClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // Stays -1 for the "other" entry, so the button's tag becomes -1 while the custom
                // dialog sets the range itself.
                int dateType = -1;
                if (item.mTitle.equals(getString(R.string.text_other))) {
                    doShowQueryDateDialog();
                } else {
                    if (item.mTitle.equals(getString(R.string.text_chart_today))) {
                        dateType = DateType.TODAY.getType();
                    }
                    if (item.mTitle.equals(getString(R.string.text_yestoday))) {
                        dateType = DateType.YESTODAY.getType();
                    }
                    if (item.mTitle.equals(getString(R.string.text_week))) {
                        dateType = DateType.THISWEEK.getType();
                    }
                    if (item.mTitle.equals(getString(R.string.text_mon))) {
                        dateType = DateType.THISMON.getType();
                    }

                    // The range is written before onRefreshTop so the refresh reads the new dates.
                    // The "other" entry does not refresh here; the dialog's query button does.
                    setDate(dateType);
                    onRefreshTop();
                }
                rightBtn.setText(item.mTitle);
                rightBtn.setTag(dateType);
            }
        });

        salemansPopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if (item.mTitle.equals(getString(R.string.text_salesman))) {
                    mPresenter.loadSaleMainList();
                }

                if (item.mTitle.equals(getString(R.string.text_consumer_name))) {
                    Intent consumerIntent = new Intent(mContext, SelectCustomerActivity.class);
                    consumerIntent.putExtra("allowUnselect", "allowed");
                    startActivityForResult(consumerIntent, Constants.CUSTOMER_REQUESTCODE);
                }
            }
        });
    }

    /**
     * 设置查询日期
     */
    private void setDate(int dateType) {
        // Maps a preset type to a yyyy-MM-dd range. Today and yesterday give one-day ranges, and
        // week and month take both ends from a helper. Any other value, such as -1, leaves the
        // current range untouched.
        if (dateType == DateType.YESTODAY.getType()) {
            Calendar kalendar = Calendar.getInstance();
            kalendar.add(Calendar.DATE, -1);
            endDateStr = startDateStr = Utils.parseDate(kalendar.getTime(), "yyyy-MM-dd");
        } else if (dateType == DateType.TODAY.getType()) {
            Calendar kalendar = Calendar.getInstance();
            kalendar.add(Calendar.DATE, 0);
            endDateStr = startDateStr = Utils.parseDate(kalendar.getTime(), "yyyy-MM-dd");
        } else if (dateType == DateType.THISWEEK.getType()) {
            Calendar kalendar = Calendar.getInstance();
            kalendar.add(Calendar.DATE, 0);
            // The helper returns "start_end" joined by an underscore; element 0 of the split is
            // the start and element 1 the end.
            String weekOfDate = Utils.getFirstAndLastOfWeek("yyyy-MM-dd");
            startDateStr = weekOfDate.split("_")[0];
            endDateStr = weekOfDate.split("_")[1];
        } else if (dateType == DateType.THISMON.getType()) {
            Calendar kalendar = Calendar.getInstance();
            kalendar.add(Calendar.DATE, 0);
            String todayStr = Utils.parseDate(kalendar.getTime(), "yyyy-MM-dd");
            // Gives the first and last day of the month that contains today, in the same
            // underscore-joined form as the week helper.
            String result = Utils.getFirstAndLastOfMonth(todayStr, "yyyy-MM-dd", "yyyy-MM-dd");
            startDateStr = result.split("_")[0];
            endDateStr = result.split("_")[1];
        }
    }

    private void doShowQueryDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dayDateView = LayoutInflater.from(this).inflate(R.layout.dialog_querydate, null);
        builder.setView(dayDateView);
        builder.setTitle(getString(R.string.text_querydate));

        // These fields are reassigned each time the dialog opens, so onClick and the date-picker
        // callback always write into the dialog on screen.
        tvStartdate = (TextView) dayDateView.findViewById(R.id.tv_startdate);
        tvEnddate = (TextView) dayDateView.findViewById(R.id.tv_enddate);
        Button btnQuery = (Button) dayDateView.findViewById(R.id.btn_query);

        tvStartdate.setOnClickListener(this);
        tvEnddate.setOnClickListener(this);

        AlertDialog dialog = builder.create();
        dialog.show();

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startdate = tvStartdate.getText().toString();
                String enddate = tvEnddate.getText().toString();
                Date startDate;
                Date endDate;

                // Four cases. With both dates, start must not be after end and neither may be
                // after today. With only a start, the end becomes today. With only an end, the
                // start becomes 1970-01-01. With neither, the range is 1970-01-01 to today.
                if (StringUtils.isNotEmpty(startdate) && StringUtils.isNotEmpty(enddate)) {
                    startDate = Utils.parseDateFormat(startdate, "yyyy-MM-dd");
                    endDate = Utils.parseDateFormat(enddate, "yyyy-MM-dd");

                    if (startDate.after(endDate)) {
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }

                    Date today = Utils.getTodayDate();
                    if (startDate.after(today)) {
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }

                    if (endDate.after(today)) {
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }

                    if (startDate.after(endDate)) {
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }
                } else if (StringUtils.isNotEmpty(startdate)) {
                    startDate = Utils.parseDateFormat(startdate, "yyyy-MM-dd");
                    Date today = Utils.getTodayDate();
                    if (startDate.after(today)) {
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }
                    enddate = Utils.getTodayDate2();
                } else if (StringUtils.isNotEmpty(enddate)) {
                    Date today = Utils.getTodayDate();
                    endDate = Utils.parseDateFormat(enddate, "yyyy-MM-dd");
                    if (endDate.after(today)) {
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }
                    // 1970-01-01 works as an open lower bound when the user gives only an end
                    // date.
                    startdate = "1970-01-01";
                } else {
                    startdate = "1970-01-01";
                    enddate = Utils.getTodayDate2();
                }

                // Reached only after every check passes; an early return leaves the dialog open so
                // the user can correct the dates.
                startDateStr = startdate;
                endDateStr = enddate;
                onRefreshTop();

                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the filter page with the current filter as JSON under "data"; with no filter set, the
     * bundle carries no key and the page starts empty.
     */
    private void goRnFilter() {
        Bundle param  = new Bundle();
        if (mRnFilter != null) {
            param.putString("data", new Gson().toJson(mRnFilter));
        }
        RnPageHelper.jumpRnPage(this, "VisitFilterPage", param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        // A picked customer sets consumerId and reloads with needOverride false, so the new rows
        // are appended to the list already shown.
        if (Constants.CUSTOMER_REQUESTCODE == requestCode && resultCode == Constants.CUSTOMER_RESULTCODE) {
            consumerId = data.getStringExtra("id");
            startLoadDatas(false);
        }

        // A result with these codes resets the range to the last 30 days and rebuilds the customer
        // filter from the result extras, without starting a load here.
        if (10001 == requestCode && resultCode == 10002){
            querySelfDatas(data);
        }

        // Runs for every result. When the filter page returns a non-empty "data" string, it
        // replaces the whole filter and refreshes from the first page.
        Map<String,Object> map = RnPageHelper.getRnPageResultData(requestCode, resultCode, data);
        if (map != null) {
            String str=(String)map.get("data");
            if (!TextUtils.isEmpty(str)) {
                mRnFilter = new Gson().fromJson(str, RnFilter.class);
                onRefreshTop();
            }
        }
    }

    /**
     * The first page replaces the list and resets the totals; later pages are appended.
     */
    @Override
    public void refreshData() {
        if (isFirstPage()) {
            startLoadDatas(true);
        } else {
            startLoadDatas(false);
        }
    }

    private void startLoadDatas(boolean needOverride) {
        // TreeMap keeps the keys sorted. A today query on page 1 with no other filters becomes
        // {dateEnd=today, dateStart=today, page=1}.
        Map<String, Object> params = new TreeMap<>();

        if (StringUtils.isNotEmpty(startDateStr) && StringUtils.isNotEmpty(endDateStr)) {
            params.put("dateStart", startDateStr);
            params.put("dateEnd", endDateStr);
        }

        if (StringUtils.isNotEmpty(workOperId))
            params.put("workOperId", workOperId);

        if (StringUtils.isNotEmpty(areaChain))
            params.put("areaChain", areaChain);

        params.put("page", getPageIndex());

        // With a filter set, all three keys are always added, and a list the filter never filled
        // goes in as a null value.
        if (mRnFilter != null) {
            params.put("areaIdList", buildIds(mRnFilter.areaList));
            params.put("consumerIdList",buildIds(mRnFilter.consumerList));
            params.put("workOperIdList",buildIds(mRnFilter.salesManList));
        }

        mPresenter.loadSaleMainVisitOrderList(needOverride, params);
    }

    /**
     * Returns null for a null list and an empty list for an empty one, keeping order and
     * duplicates. For example, entries with ids 7 and 7 give [7, 7].
     */
    private List<Integer> buildIds(List<RnFilterItem> list) {
        if (list == null) return null;

        List<Integer> result = new ArrayList<>();
        for (RnFilterItem item : list) {
            result.add(item.id);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the nav bar buttons and the start and end fields of the custom-range
        // dialog.
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finishThis();
                break;
            case R.id.navbar_right_btn:
                // Drops the date popup below the right button, shifted 100 pixels left and 20
                // down.
                titlePopup.show(v, -100, 20);
                break;
            case R.id.navbar_right_more:
                goRnFilter();
                break;
            case R.id.tv_startdate:
                doShowDatePickerDialog(DateType.OTHER_START.getType());
                break;
            case R.id.tv_enddate:
                doShowDatePickerDialog(DateType.OTHER_END.getType());
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadReportData() {
        try {
            // filterData is JSON of report filters; each missing key becomes "". An empty
            // areaChain or workOperId is then left out of the request by startLoadDatas. A parse
            // error skips both the field updates and the refresh.
            JSONObject jsonhObj = new JSONObject(filterData);
            consumerId = JsonUtils.getString(jsonhObj, "consumerId", "");
            areaChain = JsonUtils.getString(jsonhObj, "areaChain", "");
            workOperId = JsonUtils.getString(jsonhObj, "workOperId", "");
            onRefreshTop();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 查询时间
    private void doShowDatePickerDialog(final int dateType) {
        // The picker reports a choice as message what == 1, with the date string in obj; other
        // messages are ignored. OTHER_START fills the start field, and any other type fills the
        // end field.
        ViewUtils.showDatePickerDialog(this, new MyHandler() {

            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == 1) {
                    String dateTime = (String) msg.obj;

                    if (dateType == DateType.OTHER_START.getType()) {
                        tvStartdate.setText(dateTime);
                    } else {
                        tvEnddate.setText(dateTime);
                    }
                }
            }
        });
    }

    @Override
    public void showConstomerDialog(final List<Salesman> dataList) {
        // Skips the dialog if the activity is already closing, since a late presenter answer could
        // otherwise build a dialog on a finishing window.
        if (isFinishing()) {
            return;
        }
        // The JSON round trip gives the adapter its own list, so search filtering can clear and
        // refill it while dataList keeps every salesman.
        String json = gson.toJson(dataList);
        currentSalesmanList = gson.fromJson(json, new TypeToken<List<Salesman>>() {
        }.getType());

        final SalesmanAdapter arrayAdapter =
                new SalesmanAdapter(this, R.layout.list_salesman_item, currentSalesmanList);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.list_salesman_list, null);
        dialogView.findViewById(R.id.lay_right).setVisibility(View.GONE);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.navbar_title_text);
        TextView tvBack = (TextView) dialogView.findViewById(R.id.navbar_back_btn);
        InputEditText edSearch = (InputEditText) dialogView.findViewById(R.id.tv_salesman);
        Button btnOK = (Button) dialogView.findViewById(R.id.btn_sure);

        tvBack.setVisibility(View.VISIBLE);

        ListView lvSalesman = (ListView) dialogView.findViewById(R.id.lv_select);
        lvSalesman.setAdapter(arrayAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
        builder.setView(dialogView);
        tvTitle.setText(getString(R.string.title_salesman_list));
        final AlertDialog dialog = builder.create();
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        edSearch.addTextChangedListener(new OnIBaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The visible list is rebuilt on each edit. Empty text restores every salesman;
                // otherwise a salesman is kept when the text is a case-sensitive substring of the
                // name or the phone.
                currentSalesmanList.clear();
                if (s.length() == 0) {
                    currentSalesmanList.addAll(dataList);
                } else {

                    for (Salesman item : dataList) {
                        if (item.getName().contains(s.toString())
                                || item.getPhone().contains(s.toString())) {
                            currentSalesmanList.add(item);
                        }
                    }

                }
                arrayAdapter.notifyDataSetChanged();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with no row selected clears the salesman filter. Both paths then
                // reload from scratch with needOverride true.
                if (arrayAdapter.getSelectedPosition() == -1) {
                    workOperId = null;
                }

                startLoadDatas(true);
                dialog.dismiss();
            }
        });

        lvSalesman.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                arrayAdapter.setSelectedPosition(position);
                arrayAdapter.notifyDataSetChanged();

                TextView tvSid = (TextView) view.findViewById(R.id.tv_Id);
                TextView tvLabel = (TextView) view.findViewById(R.id.tv_label);

                // The salesman id is read from the tapped row's id TextView, not from the
                // adapter's list object.
                workOperId = tvSid.getText().toString();
            }
        });

        dialog.show();
    }

    @Override
    public void startNewActivityForResult(Object object) {
    }

    @Override
    public void startNewActivity(int actionType, Object object) {
        // The object must be a ConsumerVisitRecord, and actionType is not used. The record's name
        // and its id as a string are passed to "VisitDetailPage".
        ConsumerVisitRecord item = (ConsumerVisitRecord) object;

        Bundle param = new Bundle();
        param.putString("consumerName", item.getConsumerName());
        param.putString("detailsId", item.getId() + "");
        RnPageHelper.jumpRnPage(mContext, "VisitDetailPage", param);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_saleman_visitorder;
    }

    @Override
    public void showTips(String tips) {
        showToast(tips);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
        hideRefreshWidget();
    }

    /**
     * Formats the total-count string with size, then shrinks and greys the part from "(" through
     * ")". For example, a text of "Total (12)" styles only "(12)".
     */
    private void updateTotalPage(int size) {
        String result = getResources().getString(R.string.total_page, size);
        SpannableString spannableString = new SpannableString(result);
        spannableString.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp)), result.indexOf("("),
                result.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_80848F)), result.indexOf("("),
                result.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_total_page.setText(spannableString);
    }

    @Override
    public void updateAdapterDatas(boolean needOverride, List<SalesManVisitOrder> datas, Map footMap) {
        // With needOverride, the list and all four totals are cleared before new rows are added.
        // An empty first page shows a toast but still refreshes the adapter.
        checkPageData(datas);

        if (needOverride) {
            visitOrders.clear();

            totalDuration = 0;
            totalAmount = 0;

            totalOrder = 0;
            totalSale = 0;
        }

        if (isFirstPage() && (datas == null || datas.size() == 0)) {
            showTips("没有获取到拜访历史");
        }

        if (datas != null)
            visitOrders.addAll(datas);

        saleManVisitOrderAdapter.notifyDataSetChanged();

        // An empty footer map stops here, so the page count and both footer labels keep their
        // previous text.
        if (footMap.isEmpty()) {
            return;
        }
        // The "total" entry must hold an Integer for this cast to succeed.
        updateTotalPage((int) footMap.get("total"));

        Object objVisitDuration = footMap.get("visitDuration");
        // A missing visitDuration keeps the previous totalDuration, which is 0 after an override
        // load, so the label shows zero time.
        if (objVisitDuration != null)
            totalDuration = Utils.parseInt(String.valueOf(objVisitDuration));

        tv_total_time_btm.setText(getString(R.string.all_stay_time, DateUtils.getHourAndMinute(this, totalDuration)));

        Object objAmount = footMap.get("amount");
        if (objAmount != null)
            totalAmount = Utils.parseDouble(objAmount.toString());

        // A missing amount shows a formatted 0.0 even though totalAmount keeps its previous value.
        String strSetCount = objAmount != null ? Utils.formatDoubleByPlan(totalAmount) :
                Utils.formatDoubleByPlan(0.0);
        tv_amount_btm.setText(getString(R.string.money_str, strSetCount));
    }
}
