/*
 * Shows a summary of push bills in three tabs (not pushed, waiting for sale, sold), each a
 * PushBillSummaryFragment inside a ViewPager. The activity holds the search state (date range,
 * push-bill type, optional consumer id list) and hands it to every fragment through
 * setSearchParams; the date bubble, the custom query-date dialog and the type filter each change
 * that state and call requestSearchData. The fragments report back through the updateFragment
 * callback, which rewrites the tab titles with counts, refreshes sibling tabs and drives the
 * loading dialog. initView must run before initListener, because backUp is looked up in initView.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.xujiaji.happybubble.BubbleDialog;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.OnItemOnClickListener;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.push.ListBubbleDialog;
import com.calnoren.saas.mvp.push.PushBillFilterDialog;
import com.calnoren.saas.mvp.push.model.PushBillTypeData;
import com.calnoren.saas.mvp.push.model.UpdateFragment;
import com.calnoren.saas.pojo.server.PushBill;
import com.calnoren.saas.view.ActionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks for the back button, the date button and the two date fields of the query
 * dialog; the type filter label has its own listener.
 */
public class PushBillSummaryActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PushBillSummaryActivity";
    public static final String DEFAULT_DATE = "default_date";

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.navbar_right_filter)
    TextView navbarRightMore;

    private TextView tvStartdate;
    private TextView tvEnddate;

    private View    backUp;
    /**
     * dateStart and dateEnd are the inclusive range sent to every fragment; the query dialog
     * parses its fields as yyyy-MM-dd before storing them here.
     */
    public  String  dateStart         = "";
    public  String  dateEnd           = "";
    /**
     * Stays null unless the launching intent carries EXTRA_CONSUMER_LIST, and is passed as is to
     * each fragment on every search.
     */
    private ArrayList<String> mConsumerIdList = null  ;
    /**
     * When false, the next showAnimationDialog takes the one-time path that keeps the loading
     * dialog up for at least 1500 ms, then sets this back to true.
     */
    private boolean isShowAnimation = true;
    /**
     * Set to true only by dismisDilogRunable once the 1500 ms have passed; no shown code sets it
     * back to false.
     */
    private boolean mCandismissDialog = false;
    /**
     * Set to true when a fragment reports data for the page currently on screen; no shown code
     * resets it.
     */
    private boolean mIsDataBack = false ;

    /**
     * Assigned only on the delayed-animation path and set to null after each dismiss here, so null
     * means this activity holds no dialog to close.
     */
    private AlertDialog mProgressDialog;

    private ListBubbleDialog titlePopup;
    private PushBillFilterDialog mPushBillFilterDialog ;

    /**
     * Starts as the automatic type, is reset by initFilterType and is replaced by the key of
     * whatever the filter dialog selects.
     */
    private int mPushBillType =  PushBill.PushBillType.TYPE_AUTO.getValue() ;
    /**
     * These values match the tab positions 0, 1 and 2 that updateFragmentTitleByTab switches on.
     */
    public static final int PUSH_STATE_NOT_PUSH = 0;//未推单
    public static final int PUSH_STATE_WAIT_SALE = 1;//待售出
    public static final int PUSH_STATE_SALED = 2;

    //fragment 界面
    private ViewPagerFragment viewPagerFragment;

    /**
     * Both lists are indexed by tab position and always hold three entries after initView; the
     * titles are rewritten in place when counts arrive.
     */
    private List<Fragment> mFragments;
    private List<String>   mFragmentTitles;

    private static final String EXTRA_CREATE_TIME = "EXTRA_CREATE_TIME" ;
    private static final String EXTRA_CONSUMER_LIST = "EXTRA_CONSUMER_LIST" ;

    /**
     * The given time becomes both dateStart and dateEnd, so the screen opens on that single day; a
     * missing or empty value falls back to today.
     */
    public static Intent getPushbillSummaryActivityIntent(Context context, String createTime) {
        Intent intent = new Intent(context, PushBillSummaryActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra(EXTRA_CREATE_TIME, createTime) ;
        return intent;
    }

    /**
     * Launching with a non-empty consumer list turns on the delayed-animation path for the first
     * load.
     */
    public static Intent getPushbillSummaryActivityIntent(Context context, ArrayList<String> consumerIdList) {
        Intent intent = new Intent(context, PushBillSummaryActivity.class);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        intent.putExtra(EXTRA_CONSUMER_LIST, consumerIdList) ;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent("推单汇总");
        setContentView(R.layout.activity_view_push_summary);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        Intent intent = getIntent() ;
        // With no intent the activity closes at once and skips view setup.
        if(intent == null) {
            finishThis() ;
            return;
        }

        mConsumerIdList = intent.getStringArrayListExtra(EXTRA_CONSUMER_LIST) ;

        // An empty list is treated like no list and keeps the normal loading dialog.
        if(mConsumerIdList != null && !mConsumerIdList.isEmpty()){
            isShowAnimation = false;
        }
        dateStart = intent.getStringExtra(EXTRA_CREATE_TIME) ;
        // A null or empty create time means today, as formatted by Utils.getTodayDate2.
        if(StringUtils.isEmpty(dateStart)){
            dateStart = Utils.getTodayDate2();
        }
        initView();
        initListener();
    }

    /**
     * Created with the constructing thread's looper and used only to post and cancel
     * dismisDilogRunable.
     */
    private Handler mHandler = new Handler() ;

    /**
     * Built once and reused; picking an item relabels the filter text, stores the type key and
     * reloads all three tabs with the new type.
     */
    private void showFilterDialog(){
        if(mPushBillFilterDialog == null) {
            mPushBillFilterDialog = new PushBillFilterDialog(this,mPushBillType);
            mPushBillFilterDialog.setClickedView(navbarRightMore);
            mPushBillFilterDialog.setPosition(BubbleDialog.Position.BOTTOM);
            mPushBillFilterDialog.setItemOnClickListener(new PushBillFilterDialog.OnItemOnClickListener() {
                @Override
                public void onItemClick(PushBillTypeData item) {
                    navbarRightMore.setText(item.getShortName());
                    mPushBillType = item.getTypeKey() ;
                    requestSearchData() ;
                }
            });
        }
        mPushBillFilterDialog.show();
    }

    private void initView() {
        // The filter must be reset first so the fragments below receive the automatic type.
        initFilterType();
        mFragments = new ArrayList<>();

        mFragmentTitles = new ArrayList<>();
        mFragmentTitles.add(getString(R.string.not_push_tab_2));
        mFragmentTitles.add(getString(R.string.wait_sale_tab_2));
        mFragmentTitles.add(getString(R.string.has_sale_tab_2));


        // The initial range is a single day; the date button shows today, yesterday or other
        // depending on which string dateStart equals, e.g. a date two days back gets the other
        // label.
        dateEnd = dateStart;
        if (StringUtils.isNotEmpty(dateEnd)) {
            if (dateStart.equals(Utils.getTodayDate2())) {
                rightBtn.setText(R.string.text_chart_today);
            } else if (dateStart.equals(Utils.getYesterdayDateStr())) {
                rightBtn.setText(getString(R.string.text_yestoday));
            }else{
                rightBtn.setText(getString(R.string.text_other));
            }
        } else {
            rightBtn.setText(R.string.text_chart_today);
        }

        for (int i = 0; i < mFragmentTitles.size(); i++) {
            // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>;
            // after the activity is recreated the FragmentManager already holds them, so they are
            // reused here and mFragments points at the same instances the adapter will show.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            PushBillSummaryFragment fragment = restored instanceof PushBillSummaryFragment
                    ? (PushBillSummaryFragment) restored : new PushBillSummaryFragment();
            // The first setup passes false as the fourth argument, whereas every later refresh
            // passes true.
            fragment.setSearchParams(i, dateStart, dateEnd, false, mConsumerIdList,updateFragment,mPushBillType) ;
            mFragments.add(fragment);
        }
        setNavTitle("推单汇总");
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);

        viewPagerFragment = new ViewPagerFragment(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerFragment);
        viewPager.setCurrentItem(0);
        // A limit of 2 on three pages keeps every tab's fragment alive from any position, so all
        // of them stay ready for setSearchParams.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        // Copies the existing layout params into LinearLayout params so a left margin of 5 pixels
        // can be added without losing width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(rightBtn.getLayoutParams());
        params.leftMargin = 5;
        rightBtn.setLayoutParams(params);
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);

        rightBtn.setVisibility(View.VISIBLE);

    }


    /**
     * Built once and reused; items are matched by their title text, not their position, so the
     * labels must stay equal to the strings used to add them.
     */
    private void showDateFilterDialog() {
        if (titlePopup == null) {
            titlePopup = new ListBubbleDialog(this);
            titlePopup.setClickedView(rightBtn);
            titlePopup.setPosition(BubbleDialog.Position.BOTTOM);
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_chart_today)));
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_yestoday)));
            titlePopup.addAction(new ActionItem(this, getString(R.string.text_other)));
            titlePopup.setItemOnClickListener(new OnItemOnClickListener() {
                @Override
                public void onItemClick(ActionItem item, int position) {
                    if (item.mTitle.equals(getString(R.string.text_chart_today))) {
                        rightBtn.setText(R.string.text_chart_today);
                        dateStart = Utils.getTodayDate2();
                        dateEnd = Utils.getTodayDate2();

                        requestSearchData();
                    }
                    if (item.mTitle.equals(getString(R.string.text_yestoday))) {
                        rightBtn.setText(R.string.text_yestoday);
                        dateStart = Utils.getYesterdayDateStr();
                        dateEnd = Utils.getYesterdayDateStr();

                        requestSearchData();
                    }

                    // Choosing other only relabels the button; the dates change when the query
                    // dialog accepts a range.
                    if (item.mTitle.equals(getString(R.string.text_other))) {
                        rightBtn.setText(R.string.text_other);
                        doShowQueryDateDialog();
                    }
                }
            });

        }

        titlePopup.show();
    }

    /**
     * Puts the type filter back to its default label and value.
     */
    private void initFilterType(){
        navbarRightMore.setText(getResources().getString(R.string.recommend_push));
        mPushBillType =  PushBill.PushBillType.TYPE_AUTO.getValue() ;
    }

    private void initListener() {
        rightBtn.setOnClickListener(this);
        backUp.setOnClickListener(this);
        navbarRightMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    /**
     * Pushes the current dates, consumer list and type into every tab with the refresh flag set;
     * each entry must be a PushBillSummaryFragment or the cast fails.
     */
    public void requestSearchData() {
        for (int i = 0; i < mFragments.size(); i++) {
            PushBillSummaryFragment fragment = (PushBillSummaryFragment) mFragments.get(i);
            fragment.setSearchParams(i, dateStart, dateEnd,true,mConsumerIdList,updateFragment,mPushBillType) ;
        }

    }

    /**
     * A new dialog is built on each call, and tvStartdate and tvEnddate are repointed at its
     * fields, so the date picker always writes into the latest dialog.
     */
    private void doShowQueryDateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View                     view    = LayoutInflater.from(this).inflate(R.layout.dialog_querydate, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.text_querydate));
        tvStartdate = (TextView) view.findViewById(R.id.tv_startdate);
        tvEnddate = (TextView) view.findViewById(R.id.tv_enddate);
        final Button btnQuery = (Button) view.findViewById(R.id.btn_query);

        // The activity's onClick routes these two fields to doShowDatePickerDialog with 0 for
        // start and 1 for end.
        tvStartdate.setOnClickListener(this);
        tvEnddate.setOnClickListener(this);

        final AlertDialog dialog = builder.create();
        dialog.show();

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  startDateStr = tvStartdate.getText().toString();
                String  endDateStr   = tvEnddate.getText().toString();
                boolean flag         = false;
                // With both dates set, the checks run in order: start later than end, start later
                // than today, end later than today; the first that fails shows its message and
                // returns, leaving the dialog open.
                if (StringUtils.isNotEmpty(startDateStr) && StringUtils.isNotEmpty(endDateStr)) {
                    Date startDate = Utils.parseDateFormat(startDateStr, "yyyy-MM-dd");
                    Date endDate   = Utils.parseDateFormat(endDateStr, "yyyy-MM-dd");
                    flag = startDate.after(endDate);
                    final Date today     = Utils.getTodayDate();
                    boolean isStartDateToday = startDate.after(today);
                    boolean isEndDateToday = endDate.after(today);
                    if(flag){
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }else if(isStartDateToday){
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }else if(isEndDateToday){
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }else if(startDate.after(endDate)){
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }

                }else if (StringUtils.isNotEmpty(startDateStr)) {
                    final Date today     = Utils.getTodayDate();
                    Date startDate = Utils.parseDateFormat(startDateStr, "yyyy-MM-dd");

                    endDateStr = Utils.getTodayDate2();
                    boolean isStartDateToday = startDate.after(today);
                    if(isStartDateToday){
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }

                } else if (StringUtils.isNotEmpty(endDateStr)) {
                    startDateStr = "1970-01-01";
                    final Date today     = Utils.getTodayDate();
                    Date endDate   = Utils.parseDateFormat(endDateStr, "yyyy-MM-dd");

                    boolean isEndDateToday = endDate.after(today);


                    if(isEndDateToday){
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }
                }else {
                    startDateStr = "1970-01-01";
                    endDateStr = Utils.getTodayDate2();
                }


                // The range is stored and searched only after the checks pass, and only then is
                // the dialog closed.
                dateStart = startDateStr;
                dateEnd = endDateStr;
                requestSearchData();
                dialog.dismiss();
            }
        });
    }

    /**
     * The picker reports through message what 1 with the chosen date string in obj; any other
     * message is ignored.
     */
    private void doShowDatePickerDialog(final int dateType) {
        ViewUtils.showDatePickerDialog(this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == 1) {
                    String date = (String) msg.obj;
                    if (dateType == 0) {
                        tvStartdate.setText(date);
                    } else {
                        tvEnddate.setText(date);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving by the back button plays the same slide-right animation as the system back
            // key.
            case R.id.navbar_back_btn:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_startdate:
                doShowDatePickerDialog(0);
                break;
            case R.id.tv_enddate:
                doShowDatePickerDialog(1);
                break;
            case R.id.navbar_right_btn:
                showDateFilterDialog() ;
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(dismisDilogRunable);
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Serves the shared mFragments and mFragmentTitles lists; since getPageTitle reads the live
     * titles, notifyDataSetChanged makes the linked TabLayout show the updated counts.
     */
    private class ViewPagerFragment extends FragmentPagerAdapter {

        public ViewPagerFragment(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
     * Runs 1500 ms after the delayed loading dialog appears. If data has already arrived, it shows
     * the first tab's list again (0 is View.VISIBLE) and closes the dialog; otherwise
     * dismissAnimationDialog closes it when data arrives.
     */
    private Runnable dismisDilogRunable = new Runnable() {
        @Override
        public void run() {
            mCandismissDialog = true;
            if(mIsDataBack){
                //先初始化前list状态
                ((PushBillSummaryFragment) mFragments.get(0)).setRecyClerView(0);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        }
    } ;

    /**
     * Latest counts per tab; only the not-pushed count is read back, through getNoPushBillCount.
     */
    private int mNoPushBillCount = 0 ;

    private int mPushedBillCount = 0 ;

    private int mOrderBillCount = 0 ;

    /**
     * The callback handed to every fragment through setSearchParams; it shares the activity's
     * counts, titles, dialog and pager.
     */
    private UpdateFragment updateFragment = new UpdateFragment() {
        @Override
        public void updateFragmentTitle(int unPushedCount, int pushedCount, int submitCount) {
            mNoPushBillCount = unPushedCount ;
            //更新3个fragment个数界面
            mPushedBillCount = pushedCount;
            mOrderBillCount = submitCount;
            mFragmentTitles.set(0, getString(R.string.not_push_tab,String.valueOf(unPushedCount)));
            mFragmentTitles.set(1, getString(R.string.wait_sale,String.valueOf(pushedCount)));
            mFragmentTitles.set(2, getString(R.string.has_sale,String.valueOf(submitCount)));
            viewPagerFragment.notifyDataSetChanged();
        }

        @Override
        public void updateFragmentTitleByTab(int count, int type) {
            String title = "";
            switch (type) {
                case 0:
                    mNoPushBillCount = count ;
                    title =  getString(R.string.not_push_tab,String.valueOf(count));
                    break;
                case 1:
                    mPushedBillCount = count ;
                    title =  getString(R.string.wait_sale,String.valueOf(count));
                    break;
                case 2:
                    mOrderBillCount = count ;
                    title =  getString(R.string.has_sale, String.valueOf(count));
                    break;
                default:
                    return;
            }
            mFragmentTitles.set(type, title);
            viewPagerFragment.notifyDataSetChanged();

        }

        /**
         * 显示动画dialog
         */
        @Override
        public void showAnimationDialog() {
            // On the normal path a dialog is shown only when mProgressDialog is null. On the
            // one-time path, e.g. after launching with consumer ids, the dialog is shown and the
            // 1500 ms runnable is posted, so it cannot close earlier.
            if(isShowAnimation){
                if(mProgressDialog == null){
                    showProgressDialog();
                }
            }else{
                isShowAnimation = true ;
                mHandler.postDelayed(dismisDilogRunable, 1500);
                mProgressDialog = DialogUtils.showProgressDialog(PushBillSummaryActivity.this);
                mProgressDialog.show();
                DialogUtils.setAnimiDialogSize(PushBillSummaryActivity.this, mProgressDialog);
            }
        }

        @Override
        public void dismissAnimationDialog(int pageIndex) {
            if(viewPager.getCurrentItem() == pageIndex){
                mIsDataBack = true ;
            }
            if(mIsDataBack){
                if(mProgressDialog != null && mProgressDialog.isShowing()) {
                    //mCandismissDialog  是否时间到了1.5秒
                    if(mCandismissDialog){
                        mProgressDialog.dismiss() ;
                        //dismiss 后置为NULL
                        mProgressDialog = null ;
                    }else{
                        //先初始化前list状态 隐藏View隐藏
                        ((PushBillSummaryFragment) mFragments.get(0)).setRecyClerView(View.GONE);
                    }
                }else{
                    //先初始化前list状态
                    ((PushBillSummaryFragment) mFragments.get(0)).setRecyClerView(View.VISIBLE);
                }
                dismissProgressDialog();
            }
        }


        @Override
        public void updateWaitSaleFragment() {
            if(viewPager.getCurrentItem()==1){
            }else{
                int currentItem = 1 ;
                if(mFragments.size() > 1){
                    ((PushBillSummaryFragment) mFragments.get(currentItem)).setSearchParams(currentItem,dateStart,dateEnd,true,mConsumerIdList,updateFragment,mPushBillType);
                }
            }
        }

        @Override
        public void updateSubmitSaleFragment() {
            if(viewPager.getCurrentItem()==2){
            }else{
                int currentItem = 2 ;
                if(mFragments.size() > 2){
                    ((PushBillSummaryFragment) mFragments.get(currentItem)).setSearchParams(currentItem,dateStart,dateEnd,true,mConsumerIdList,updateFragment,mPushBillType);
                }
            }

        }

        @Override
        public int getNoPushBillCount() {
            return mNoPushBillCount ;
        }

        @Override
        public void setSelectFragment(int index) {
            if(index < viewPager.getChildCount()){
                viewPager.setCurrentItem(index,true) ;
            }
        }
    } ;


    int count = 0 ;


}
