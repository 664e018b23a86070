package com.calnoren.saas.billsummary;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calnoren.common.base.BaseAppActivity;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.ui.ViewAllBillActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单据汇总：每种单据一页（BaseBillSummaryFragment 的子类），共用一个 BillSummaryPresenter 取列表、删除和计数。
 * 从客户拜访进来时只有该单据类型一页，并按客户、业务员和日期过滤；否则按用户有的单据权限排出各页。
 */
public class BillSummaryActivity extends BaseAppActivity<BillSummaryPresenter> implements BillSummaryView {

    /**
     * 有单据权限时各页的先后顺序
     */
    private static final AllRights.RightId[] TAB_RIGHTS = new AllRights.RightId[]{
            AllRights.RightId.BILL_01, AllRights.RightId.BILL_02, AllRights.RightId.BILL_09, AllRights.RightId.BILL_03,
            AllRights.RightId.BILL_10, AllRights.RightId.BILL_05, AllRights.RightId.BILL_12, AllRights.RightId.BILL_07,
            AllRights.RightId.BILL_11, AllRights.RightId.BILL_13, AllRights.RightId.BILL_20};

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mDateRangeTxt;
    private final List<BaseBillSummaryFragment> mFragments = new ArrayList<>();
    private final List<Integer> mPageTypes = new ArrayList<>();

    /**
     * 客户拜访中查看该客户某类单据：只显示这一类，限定客户、业务员和日期
     */
    public static void openFromCustomerVisit(Context context, int billType, Consumer consumer, String workOperId,
                                             String startDate, String endDate) {
        Intent intent = new Intent(context, BillSummaryActivity.class);
        intent.putExtra("billType", billType);
        if (consumer != null && consumer.getId() != null) {
            intent.putExtra("consumerId", String.valueOf(consumer.getId()));
        }
        intent.putExtra("workOperId", workOperId);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_summary;
    }

    @Override
    protected Class<BillSummaryPresenter> getPresenterClass() {
        return BillSummaryPresenter.class;
    }

    @Override
    protected void initParams() {
        initTitle(getString(R.string.text_billsummary));
        if (mTitleView != null) {
            mTitleView.getTitleBackImage().setOnClickListener(v -> finish());
        }
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mDateRangeTxt = findViewById(R.id.tv_date_range);

        Intent intent = getIntent();
        int billType = intent.getIntExtra("billType", -1);
        String startDate = intent.getStringExtra("startDate");
        String endDate = intent.getStringExtra("endDate");
        if (startDate != null || endDate != null) {
            mPresenter.setStartAndEndDate(startDate, endDate);
        } else {
            mPresenter.setStartAndEndDate(ViewAllBillActivity.DateType.TODAY.getType());
        }
        showDateRange();

        if (billType > 0) {
            mPageTypes.add(billType);
        } else {
            for (AllRights.RightId rightId : TAB_RIGHTS) {
                if (mPresenter.checkUserRight(rightId)) {
                    mPageTypes.add(mPresenter.getPageTypeByRight(rightId).getValue());
                }
            }
        }
        for (int i = 0; i < mPageTypes.size(); i++) {
            BaseBillSummaryFragment fragment = createFragment(mPageTypes.get(i), i);
            if (fragment == null) {
                continue;
            }
            fragment.setPresenter(mPresenter);
            fragment.setConsumerId(intent.getStringExtra("consumerId"));
            fragment.setWorkOperId(intent.getStringExtra("workOperId"));
            mFragments.add(fragment);
        }

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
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
                return mFragments.get(position).getPageTabNameWithCount(BillSummaryActivity.this);
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int mLast = 0;

            @Override
            public void onPageSelected(int position) {
                // 离开的页取消未完成的请求，进入的页重新取数
                if (mLast < mFragments.size()) {
                    mFragments.get(mLast).onHide();
                }
                mFragments.get(position).onShow();
                mLast = position;
            }
        });
        mDateRangeTxt.setOnClickListener(v -> {
            ChooseDateRangeDialog dialog = new ChooseDateRangeDialog(this);
            dialog.setDateChooseCallback((start, end) -> {
                mPresenter.setStartAndEndDate(start, end);
                showDateRange();
                for (BaseBillSummaryFragment fragment : mFragments) {
                    fragment.refreshWhenDateChange();
                }
            });
            dialog.show();
        });
    }

    private BaseBillSummaryFragment createFragment(int pageType, int index) {
        if (pageType == Constants.BillType.ORDER.getValue() || pageType == Constants.BillType.NORMAL.getValue()
                || pageType == Constants.BillType.REJECTED_ORDER.getValue() || pageType == Constants.BillType.REJECTED.getValue()) {
            return SaleOrderListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.PRE_ORDER.getValue()) {
            return PreOrderListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.PAID.getValue()) {
            return PaidOrderListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.PAY_ADVANCE.getValue()) {
            return PrePaidOrderListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.COST.getValue()) {
            return CostOrderListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.COST_AGREE.getValue()) {
            return CostAgreeListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.PURCHASE_ORDER.getValue()) {
            return PurchaseOrderListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.INVENTORY.getValue()) {
            return InventoryOrderListFragment.newInstance(pageType, index);
        } else if (pageType == Constants.BillType.MOVE.getValue()) {
            return MoveOrderListFragment.newInstance(pageType, index);
        }
        return null;
    }

    private void showDateRange() {
        String start = mPresenter.getStartDate() == null ? "" : mPresenter.getStartDate();
        String end = mPresenter.getEndDate() == null ? "" : mPresenter.getEndDate();
        mDateRangeTxt.setText(getString(R.string.with, start, end));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从单据页回来时单据可能已改动，当前页重新取数
        int current = mViewPager.getCurrentItem();
        if (current < mFragments.size()) {
            mFragments.get(current).refreshWhenActivityResult();
        }
    }

    @Override
    public void updateAllTabCount(BillCountBean countBean) {
        if (countBean == null) {
            return;
        }
        for (int i = 0; i < mFragments.size(); i++) {
            updateSingleTabCount(i, countBean.getCountByPageType(Constants.getBillTypeByEnumCode(mPageTypes.get(i))));
        }
    }

    @Override
    public void updateSingleTabCount(int tabIndex, int count) {
        TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
        if (tab != null && tabIndex < mFragments.size()) {
            tab.setText(mFragments.get(tabIndex).getPageTabName(this)
                    + getString(R.string.array_billsummary_title_extend, String.valueOf(count)));
        }
    }
}
