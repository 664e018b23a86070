/*
 * Shows a customer's past bills in four swipeable tabs, one per bill type, and reloads them for a
 * chosen date range. initView builds the tab fragments and their parallel lists, sets up the
 * navigation button and date popup, picks a range and calls getBillList. getBillList sends one
 * service request per tab, and each reply arrives on a handler that passes it to doLoadBillList,
 * which finds the tab by bill type and updates its title and rows. startDateStr and endDateStr are
 * shared by every request. isOnFresh decides whether the next reply appends rows or replaces them,
 * and onGetBillList reloads a single tab with that flag set.
 */
package com.calnoren.saas.ui;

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
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitleChartPopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryBillActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HistoryBillActivity";
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    private View backUp;

    /**
     * mFragments, mFragmentTitles and billids are parallel lists filled in the same order by
     * setupViewPage. Index i in each refers to the same tab, and doLoadBillList hardcodes
     * positions 0 to 3 to that order, so adding or reordering tabs means changing both places.
     */
    private List<Fragment> mFragments;
    private List<String> mFragmentTitles;
    /**
     * startDateStr holds the later bound of the range (today after setDate) and endDateStr the
     * earlier one. Requests pass endDateStr first, then startDateStr. Both stay empty until
     * setDate, the visit extra or the query dialog fills them.
     */
    private String startDateStr = "";
    private String endDateStr = "";
    /**
     * Nothing in this class changes this value. doLoadBillList formats a money total only when it
     * equals the BillDeliver intent value.
     */
    private int intentType = Integer.MIN_VALUE;
    private List<Integer> billids = new ArrayList<Integer>();
    /**
     * Read from the intent in onCreate and sent with every history request. An empty or absent
     * value stops setup before initView runs.
     */
    private String customerIdStr = null;
    private String supplierIdStr = null;

    FragmentAdapter adapter;
    TextView tvStartdate;
    TextView tvEnddate;
    private TitleChartPopup titlePopup;
    /**
     * Set by onGetBillList so the next loaded reply is appended to the tab's existing rows instead
     * of replacing them. doLoadBillList clears it after each load.
     */
    private boolean isOnFresh = false;

    @BindView(R.id.navbar_right_btn)
    TextView navbarRightBtn;
    @BindView(R.id.navbar_right_more)
    ImageView navbarRightMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and ButterKnife.bind runs after it, so the bound
        // views exist by the time initView uses them.
        setmNameForMobclickAgent(getString(R.string.text_history_bill));
        setContentView(R.layout.activity_history_bill);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        customerIdStr = getIntent().getStringExtra(
                "CURENT_CUSTOMER_ID");
        // On a missing customer id the activity shows a toast and returns with the layout in place
        // but no tabs, listeners or requests.
        if (customerIdStr == null || customerIdStr.equals("")) {
            showToast("客户ID为空");
            return;
        }
        supplierIdStr = getIntent()
                .getStringExtra("CURENT_SUPPLIER_ID");
        initView();
    }

    public void initView() {
        mFragments = new ArrayList<Fragment>();
        mFragmentTitles = new ArrayList<String>();
        setNavTitle(R.string.text_history_bill);
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);
        navbarRightBtn.setVisibility(View.VISIBLE);
        navbarRightBtn.setOnClickListener(this);
        // setupViewPage must run first because getBillList iterates over mFragments and
        // doLoadBillList indexes mFragmentTitles.
        setupViewPage();
        doInitNavigtorForBillSummary();
        // When opened from a visit, the range becomes the single day passed as DateTime, and the
        // button label and tag switch to OTHER. This overrides the month default set just above.
        boolean isFromVisit = getIntent().getBooleanExtra("isFromVisit", false);
        if (isFromVisit) {
            endDateStr = startDateStr = getIntent().getStringExtra("DateTime");
            rightBtn.setText(R.string.text_other);
            rightBtn.setTag(Integer.valueOf(DateType.OTHER.getType()));
            getBillList(1);
        } else {
            // The normal entry defaults to the last month, matching the label and tag given to
            // rightBtn in doInitNavigtorForBillSummary.
            setDate(DateType.MONTH.getType());
        }
        getBillList(1);
    }

    void doInitNavigtorForBillSummary() {
        // Copies the button's current width and height into LinearLayout params so a 5-pixel left
        // margin can be added without losing its size.
        ViewGroup.LayoutParams layoutParams = rightBtn.getLayoutParams();
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(layoutParams);
        textViewLayoutParams.leftMargin = 5;
        rightBtn.setLayoutParams(textViewLayoutParams);
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setText(R.string.text_chart_1_month);
        // The tag carries the DateType int for the active range. onGetBillList reads it back, and
        // the cast there expects an Integer.
        rightBtn.setTag(Integer.valueOf(DateType.MONTH.getType()));

        // -2 is the WRAP_CONTENT value, so the popup sizes itself to its items.
        titlePopup = new TitleChartPopup(this, -2, -2);
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_1_month)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_1_quarter)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_half_year)));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_other)));
        titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // Items are matched by comparing their text to the string resources. Each range
                // branch updates the button's label and tag, recomputes the dates and reloads page
                // 1. The OTHER branch only opens the date dialog, whose query button does the
                // reload.
                if (item.mTitle.equals(getString(R.string.text_chart_1_month))) {
                    rightBtn.setText(R.string.text_chart_1_month);
                    rightBtn.setTag(DateType.MONTH.getType());
                    setDate(DateType.MONTH.getType());
                    getBillList(1);
                }
                if (item.mTitle.equals(getString(R.string.text_chart_1_quarter))) {
                    rightBtn.setText(R.string.text_chart_1_quarter);
                    rightBtn.setTag(DateType.QUARTER.getType());
                    setDate(DateType.QUARTER.getType());
                    getBillList(1);
                }
                if (item.mTitle.equals(getString(R.string.text_other))) {
                    rightBtn.setText(R.string.text_other);
                    rightBtn.setTag(DateType.OTHER.getType());
                    doShowQueryDateDialog();
                }
                if (item.mTitle.equals(getString(R.string.text_chart_half_year))) {
                    rightBtn.setText(R.string.text_chart_half_year);
                    rightBtn.setTag(DateType.HALF_YEAR.getType());
                    setDate(DateType.HALF_YEAR.getType());
                    getBillList(1);
                }
            }
        });
    }

    /**
     * Starts one request per tab, all using the same page and the shared date range. Each handler
     * captures its tab's bill type so the reply is routed by type, not by arrival order. Any
     * exception, such as a cast failure on a non-HistoryBillViewFragment, stops the remaining tabs
     * and is only logged.
     */
    void getBillList(final int page) {
        if (mFragments != null && mFragments.size() > 0) {
            try {
                int i = 0;
                for (; i < mFragments.size(); i++) {
                    HistoryBillViewFragment historyBillViewFragment = (HistoryBillViewFragment) mFragments
                            .get(i);
                    final int type = historyBillViewFragment.getBillTypetab();
                    // Resets the tab's own page counter to 1, even though the request itself uses
                    // the page argument.
                    historyBillViewFragment.setPage(1);
                    String url = CommonService.getBillTypeStr(historyBillViewFragment.getBillTypetab());
                    showProgressDialog();
                    // Each handler is built with the tab index i. The earlier date (endDateStr) is
                    // passed before the later one (startDateStr).
                    CommonService.getInstance().doGetHistoryBillByConsumer(page, customerIdStr, url, endDateStr, startDateStr, new CommonHandler(i) {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // Only what == 3 loads rows and dismisses the progress dialog. Any
                                // other message leaves the dialog up and the tab unchanged.
                                case 3:
                                    CommonService.BillList billList = (CommonService.BillList) msg.obj;
                                    doLoadBillList(type, billList);
                                    dismissProgressDialog();
                                    break;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        }
    }

    /**
     * Builds the custom range dialog. The two date fields are stored in fields so the shared
     * onClick and the date picker handler can reach them. They are replaced each time the dialog
     * opens.
     */
    private void doShowQueryDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_querydate, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.text_querydate));
        tvStartdate = (TextView) view.findViewById(R.id.tv_startdate);
        tvEnddate = (TextView) view.findViewById(R.id.tv_enddate);
        Button btnQuery = (Button) view.findViewById(R.id.btn_query);
        // Clicks on the date fields go to this activity's onClick, which opens a picker for the
        // matching field.
        tvStartdate.setOnClickListener(this);
        tvEnddate.setOnClickListener(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnQuery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String startDate = tvStartdate.getText().toString();
                String endDate = tvEnddate.getText().toString();
                // Validation runs only when both fields have text. If either is empty, the checks
                // are skipped and the texts are still stored and queried below.
                if (StringUtils.isNotEmpty(startDate)
                        && StringUtils.isNotEmpty(endDate)) {
                    Date sDate = Utils.parseDateFormat(startDate, "yyyy-MM-dd");
                    Date eDate = Utils.parseDateFormat(endDate, "yyyy-MM-dd");
                    // Rejects a start after the end. For example, a start of day 10 and an end of
                    // day 5 shows a toast, and the dialog stays open because dismiss is never
                    // reached.
                    if (sDate.after(eDate)) {
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }
                    // Neither bound may lie after today's date as given by Utils.getTodayDate.
                    Date currentDate = Utils.getTodayDate();
                    if (sDate.after(currentDate)) {
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }
                    if (eDate.after(currentDate)) {
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }
                    if (sDate.after(eDate)) {
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }
                }
                // Keeps the class convention that startDateStr is the later bound. The user's end
                // date goes into startDateStr and their start date into endDateStr before page 1
                // is reloaded.
                startDateStr = endDate;
                endDateStr = startDate;
                getBillList(1);
                dialog.dismiss();

            }
        });
    }

    /**
     * Adds the tabs in a fixed order: NORMAL, ORDER, REJECTED, then REJECTED_ORDER.
     * doLoadBillList's position mapping depends on this order, and each tab's initial title is its
     * right's description.
     */
    void setupViewPage() {
        billids.add(AllRights.RightId.BILL_02.getId());
        mFragmentTitles.add(AllRights.RightId.BILL_02.getDesc());
        mFragments.add(createFragment(AllRights.RightId.BILL_02.getId()));

        billids.add(AllRights.RightId.BILL_01.getId());
        mFragmentTitles.add(AllRights.RightId.BILL_01.getDesc());
        mFragments.add(createFragment(AllRights.RightId.BILL_01.getId()));

        billids.add(AllRights.RightId.BILL_03.getId());
        mFragmentTitles.add(AllRights.RightId.BILL_03.getDesc());
        mFragments.add(createFragment(AllRights.RightId.BILL_03.getId()));


        billids.add(AllRights.RightId.BILL_09.getId());
        mFragmentTitles.add(AllRights.RightId.BILL_09.getDesc());
        mFragments.add(createFragment(AllRights.RightId.BILL_09.getId()));

        adapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Binding the TabLayout last makes it read titles from the adapter's getPageTitle, which
        // is why doLoadBillList calls notifyDataSetChanged after changing a title.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Applies one tab's reply. It maps the bill type to that tab's position, builds its title with
     * the count, pushes the total and the rows into the fragment, and refreshes its list. Unknown
     * types are ignored.
     */
    private void doLoadBillList(int type, CommonService.BillList billList) {

        int pos = 0;
        if (type == Constants.BillType.NORMAL.getValue()) {
            pos = 0;
        } else if (type == Constants.BillType.ORDER.getValue()) {
            pos = 1;
        } else if (type == Constants.BillType.REJECTED.getValue()) {
            pos = 2;
        } else if (type == Constants.BillType.REJECTED_ORDER.getValue()) {
            pos = 3;
        } else {
            return;
        }
        // Integer.MIN_VALUE from getTotal marks "no total". In that case the plain title is kept
        // without the count suffix. The REJECTED_ORDER title always appends getTotal.
        String fcTitle = "";
        if (type == Constants.BillType.ORDER.getValue()) {
            fcTitle = getString(R.string.array_list_title2);
            if (billList.getTotal() != Integer.MIN_VALUE)
                fcTitle = getString(R.string.array_list_title2)
                        + getString(R.string.array_billsummary_title_extend,
                        String.valueOf(billList.getTotal()));
        } else if (type == Constants.BillType.NORMAL.getValue()) {
            fcTitle = getString(R.string.array_list_title1);
            if (billList.getTotal() != Integer.MIN_VALUE)
                fcTitle = getString(R.string.array_list_title1)
                        + getString(R.string.array_billsummary_title_extend,
                        String.valueOf(billList.getTotal()));
        } else if (type == Constants.BillType.REJECTED.getValue()) {
            fcTitle = getString(R.string.array_list_title3);
            if (billList.getTotal() != Integer.MIN_VALUE)
                fcTitle = getString(R.string.array_list_title3)
                        + getString(R.string.array_billsummary_title_extend,
                        String.valueOf(billList.getTotal()));
        } else if (type == Constants.BillType.REJECTED_ORDER.getValue()) {
            fcTitle = (getString(R.string.lable_rejetedorder_title)
                    + getString(R.string.array_billsummary_title_extend,
                    String.valueOf(billList.getTotal())));
        }

        List<SaleBill> billList1 = billList.getSaleBillList();
        // Replaces the tab title in place, then notifyDataSetChanged lets the TabLayout pick up
        // the new text.
        mFragmentTitles.set(pos, fcTitle);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (mFragments != null && mFragments.size() > pos
                    && mFragments.get(pos) != null) {
                ((HistoryBillViewFragment) mFragments.get(pos)).stopFresh();
                // totalAmount stays null unless the intent type matches BillDeliver and the reply
                // has at least one bill.
                if (billList.getTotal() != Integer.MIN_VALUE) {
                    String totalAmount = null;
                    if (intentType == Constants.IntentType.BillDeliver.getValue() && billList1 != null
                            && billList1.size() != 0) {
                        totalAmount = Utils.formatMoney(billList.getTotalAmount());
                    }
                    ((HistoryBillViewFragment) mFragments.get(pos)).setTotalForBillSummary(billList.getTotal(),
                            totalAmount);
                }
                // In refresh mode the new page is appended to the rows the fragment already holds.
                // Otherwise the list is replaced wholesale.
                if (isOnFresh) {
                    ((HistoryBillViewFragment) mFragments.get(pos)).getSaleBills().addAll(billList1);
                } else {
                    ((HistoryBillViewFragment) mFragments.get(pos)).setSaleBills(billList1);
                }
                ((HistoryBillViewFragment) mFragments.get(pos)).notifyAdapter();
                // Cleared after every load, so only the first reply after onGetBillList is
                // appended.
                isOnFresh = false;
            }
        }
    }

    /**
     * Reloads the tab whose bill type equals type, in append mode. It returns false when no range
     * tag is set or the tag cannot be read as an Integer, and true once the request has been sent.
     */
    public boolean onGetBillList(int page, int type) {
        if (rightBtn.getTag() != null) {
            try {
                int date = ((Integer) rightBtn.getTag()).intValue();
                isOnFresh = true;
                // The request uses the range already stored. setDate then recomputes a preset
                // range relative to now for later requests, while a custom OTHER range is left
                // unchanged.
                getBillListOnRefresh(page, type);
                if (date != DateType.OTHER.getType())
                    setDate(date);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
                isOnFresh = false;
                return false;
            }
        }
        return false;
    }

    /**
     * Same request as getBillList, but only for tabs whose bill type equals type, keeping the
     * caller's page. Here a failure on one tab is logged and the loop continues.
     */
    private void getBillListOnRefresh(final int page, final int type) {
        if (mFragments != null && mFragments.size() > 0) {
            int i = 0;
            for (; i < mFragments.size(); i++) {
                HistoryBillViewFragment historyBillViewFragment = (HistoryBillViewFragment) mFragments
                        .get(i);
                final int billType = (historyBillViewFragment.getBillTypetab());
                if (type != billType)
                    continue;
                String url = CommonService.getBillTypeStr(historyBillViewFragment.getBillTypetab());
                try {
                    showProgressDialog();
                    CommonService.getInstance().doGetHistoryBillByConsumer(page, customerIdStr, url, endDateStr, startDateStr, new CommonHandler(i) {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 3:
                                    CommonService.BillList billList = (CommonService.BillList) msg.obj;
                                    doLoadBillList(billType, billList);
                                    dismissProgressDialog();
                                    break;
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
     * The first four values mirror the range choices stored in rightBtn's tag. OTHER_START and
     * OTHER_END only tell doShowDatePickerDialog which dialog field to fill.
     */
    public enum DateType {
        MONTH(0), QUARTER(1), HALF_YEAR(2), OTHER(3), OTHER_START(4), OTHER_END(5);
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private DateType(int type) {
            this.type = type;
        }
    }

    /**
     * Opens the shared date picker. On message 1 it writes the picked text into the start field
     * for OTHER_START and into the end field for any other type.
     */
    private void doShowDatePickerDialog(final int type) {
        ViewUtils.showDatePickerDialog(this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        String dateStr = (String) msg.obj;
                        if (type == DateType.OTHER_START.getType()) {
                            tvStartdate.setText(dateStr);
                        } else {
                            tvEnddate.setText(dateStr);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles the navigation bar buttons and the two date fields of the query dialog, since every
     * one of them registers this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_right_btn:
                // Opens the range popup anchored to the right button.
                titlePopup.show(v, 10);
                break;
            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_startdate:
                doShowDatePickerDialog(DateType.OTHER_START.getType());
                break;
            case R.id.tv_enddate:
                doShowDatePickerDialog(DateType.OTHER_END.getType());
                break;
        }

    }

    /**
     * Builds a HistoryBillViewFragment in history-view mode for the right id's bill type. An id
     * matching none of the four rights yields a plain Fragment, which the casts in this class
     * would reject.
     */
    private Fragment createFragment(int id) {
        Fragment fragment = new Fragment();
        if (AllRights.RightId.BILL_01.getId() == id) {
            fragment = new HistoryBillViewFragment();
            ((HistoryBillViewFragment) fragment).setIntentType(Constants.IntentType.VIEW_HISTORY.getValue());
            ((HistoryBillViewFragment) fragment).setBillTypetab(Constants.BillType.ORDER.getValue());
        } else if (AllRights.RightId.BILL_02.getId() == id) {
            fragment = new HistoryBillViewFragment();
            ((HistoryBillViewFragment) fragment).setIntentType(Constants.IntentType.VIEW_HISTORY.getValue());
            ((HistoryBillViewFragment) fragment).setBillTypetab(Constants.BillType.NORMAL.getValue());
        } else if (AllRights.RightId.BILL_09.getId() == id) {
            fragment = new HistoryBillViewFragment();
            ((HistoryBillViewFragment) fragment).setIntentType(Constants.IntentType.VIEW_HISTORY.getValue());
            ((HistoryBillViewFragment) fragment).setBillTypetab(Constants.BillType.REJECTED_ORDER.getValue());
        } else if (AllRights.RightId.BILL_03.getId() == id) {
            fragment = new HistoryBillViewFragment();
            ((HistoryBillViewFragment) fragment).setIntentType(Constants.IntentType.VIEW_HISTORY.getValue());
            ((HistoryBillViewFragment) fragment).setBillTypetab(Constants.BillType.REJECTED.getValue());
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Serves tabs from mFragments. A null slot is rebuilt from the right id at the same index in
     * billids, which is why the two lists must stay aligned.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            int rightId = billids.get(position);
            if (mFragments.get(position) == null) {
                mFragments.set(position, createFragment(rightId));
            }
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * Sets startDateStr to today and endDateStr to today moved back one, three or six calendar
     * months for MONTH, QUARTER or HALF_YEAR. Any other type rewrites only startDateStr.
     */
    private void setDate(int type) {
        Calendar cl = Calendar.getInstance();
        startDateStr = Utils.parseDate(cl.getTime(), "yyyy-MM-dd");
        if (type == DateType.MONTH.getType()) {
            // Calendar.add clamps the day to the target month. For example, going back one month
            // from day 31 into a 30-day month gives day 30.
            cl.add(Calendar.MONTH, -1);
            endDateStr = Utils.parseDate(cl.getTime(), "yyyy-MM-dd");
        } else if (type == DateType.QUARTER.getType()) {
            cl.add(Calendar.MONTH, -3);
            endDateStr = Utils.parseDate(cl.getTime(), "yyyy-MM-dd");
        } else if (type == DateType.HALF_YEAR.getType()) {
            cl.add(Calendar.MONTH, -6);
            endDateStr = Utils.parseDate(cl.getTime(), "yyyy-MM-dd");
        }

    }

}
