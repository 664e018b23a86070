/*
 * Shows a customer's pre-receivables balance: a total amount label above a list of per-account
 * balances, filled in by PreRecBalanceDetailPresenter. initParams sets up the title, the list, the
 * empty view and a closed pull-to-refresh, then reads the customer ids from the intent and hands
 * them to the presenter. It loads once, and the presenter answers through refreshAmount and
 * setPreRecBalanceData.
 */
package com.calnoren.saas.mvp.visit.details;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.base.BaseAppListActivity;
import com.calnoren.common.base.RefreshType;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Utils;

import java.util.List;

public class PreRecBalanceDetailActivity extends BaseAppListActivity<PreRecBalanceDetailPresenter> {

    @BindView(R.id.sum_amount_tv)
    TextView mSunmAmountTv;

    /**
     * Does nothing for a null or non-positive id. Because no settleConsumerId extra is added here,
     * initParams reads -1 for it and the presenter falls back to consumerId.
     */
    public static void open(Context context, Long consumerId, String consumerName) {
        if (consumerId != null && consumerId > 0) {
            Intent intent1 = new Intent(context, PreRecBalanceDetailActivity.class);
            intent1.putExtra("consumerId", consumerId);
            intent1.putExtra("consumerName", consumerName);
            context.startActivity(intent1);
        }
    }

    @Override
    protected Class<PreRecBalanceDetailPresenter> getPresenterClass() {
        return PreRecBalanceDetailPresenter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pre_receivables_balance_detail;
    }

    @Override
    protected void initParams() {
        initTitle(getString(R.string.title_page_receivables_balance));
        initRefreshRecyclerView();
        initSwipeRefreshLayout(RefreshType.CLOSE);
        initEmptyView(0, getString(R.string.tip_pre_receivalbes__no_data));
        Intent intent = getIntent();
        long consumerId = intent.getLongExtra("consumerId", -1);
        // If there is no long "consumerId" extra, the id is taken from a string "consigneeId"
        // extra and parsed with Utils.parseLong.
        if (consumerId == -1) {
            String consumerId1 = intent.getStringExtra("consigneeId");
            consumerId = Utils.parseLong(consumerId1);
        }
        // Defaults to -1 when absent. The presenter treats any value that is not positive as "use
        // consumerId".
        long settleConsumerId = getIntent().getLongExtra("settleConsumerId", -1);
        mPresenter.initCustomerInfo(consumerId, settleConsumerId);
        loadData();
    }

    @Override
    public void loadData() {
        mPresenter.requestPreRecBalanceData();
    }

    public void setPreRecBalanceData(List<RecyclerDataHolder> dataHolders) {
        if (mAdapter != null) {
            // checkPageData sees every result, including null or empty lists. The adapter is
            // replaced only when there is at least one row, so an empty result leaves any earlier
            // rows in place.
            checkPageData(dataHolders);
            if (dataHolders != null && dataHolders.size() > 0) {
                mAdapter.setDataHolders(dataHolders);
            }
        }
    }

    public void refreshAmount(String totalBalance) {
        // The total arrives already formatted by the presenter and is inserted into the
        // place_holder_for_amount_unit string.
        mSunmAmountTv.setText(getString(R.string.place_holder_for_amount_unit, totalBalance));
    }

}
