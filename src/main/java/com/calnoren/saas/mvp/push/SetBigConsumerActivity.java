/*
 * Shows the big-consumer list for editing and returns the outcome to the calling screen. A caller
 * builds the launch Intent with the current ID list. onCreate hands that list to
 * SetBigConsumerPresenter, sets up a slide-to-delete RecyclerView, and asks the presenter to load
 * the consumer details. The presenter reports back through the SetBigConsumerContract.View
 * callbacks implemented here. Additions go through a selection screen whose result arrives in
 * onActivityResult, and on back any change is returned to the caller as RESULT_OK with the added
 * IDs.
 */
package com.calnoren.saas.mvp.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.mvp.push.model.SetBigConsumerAdapter;
import com.calnoren.saas.ui.SelectCustomerForPushActivity;
import com.calnoren.saas.view.RecycleViewDivider;
import com.calnoren.saas.view.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SetBigConsumerActivity extends BaseActivity implements
        SetBigConsumerContract.View {
    private static final String TAG = "SetBigConsumerActivity";

    /**
     * Extra key that getSetBigConsumerIntent writes and onCreate reads back as a String ArrayList.
     */
    private static final String CONSUMER_ID_LIST = "consumer_id_list";//大客户ID列表


    @BindView(R.id.big_consumer_list)
    SlideRecyclerView mRecyclerView;//大客户列表

    @BindView(R.id.navbar_back_btn)
    TextView mBackView;//返回布局

    @BindView(R.id.add_consumer)
    TextView mAddConsumer;

    private SetBigConsumerPresenter mPresenter;

    private SetBigConsumerAdapter mSetBigConsumerAdapter;

    /**
     * 获取Intent
     *
     * @param activity        来源Activity
     * @param bigConsumerList bigConsumerList 当前大客户列表
     * @return Intent
     */
    public static Intent getSetBigConsumerIntent(Activity activity, ArrayList<String> bigConsumerList) {
        Intent intent = new Intent(activity, SetBigConsumerActivity.class);
        intent.putExtra(CONSUMER_ID_LIST, bigConsumerList);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.select_set_big_consumer);
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because the binding looks each required view up
        // by ID in the window's decor view and fails if it is missing.
        ButterKnife.bind(this);


        Intent intent = getIntent();
        // Without an Intent there is no ID list to load, so the screen closes at once and skips
        // all setup below.
        if (intent == null) {
            finishThis();
            return;
        }
        ArrayList<String> consumerList = intent.getStringArrayListExtra(CONSUMER_ID_LIST);

        // A null extra is accepted here; the presenter replaces it with an empty list, which makes
        // the load report an empty result with no request.
        mPresenter = new SetBigConsumerPresenter(this, consumerList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.line_push), true));

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setCanFing(false);

        mSetBigConsumerAdapter = new SetBigConsumerAdapter(this);
        mRecyclerView.setAdapter(mSetBigConsumerAdapter);

        // On a slide-menu delete, the presenter sends the unmark request asynchronously, while the
        // menu is closed and the list redrawn right away. The item leaves the list only when the
        // request succeeds, and onDeleteConsumerSuc then redraws again.
        mSetBigConsumerAdapter.setOnItemClickListener(new SetBigConsumerAdapter.onItemClickListener() {
            @Override
            public void onDeleteClick(ConsumerOtherInfo data) {
                mPresenter.onItemDeleteClick(data);
                mRecyclerView.closeMenu();
                mSetBigConsumerAdapter.notifyDataSetChanged();
            }
        });

        // Loading starts only after the adapter exists, because onGetConsumerSuc writes straight
        // into mSetBigConsumerAdapter.
        mPresenter.getConsumerForService(consumerList);
    }

    /**
     * 添加大客户
     */
    @OnClick(R.id.add_consumer)
    void onAddConsumerClick() {
        // Passes the IDs of the loaded consumers to the selection screen, or null when none are
        // loaded. Its answer comes back in onActivityResult under REQUEST_CODE_SELECT_CONSUMER.
        startActivityForResult(SelectCustomerForPushActivity.getSelectBigConsumerActivity(this, mPresenter.getBigConsumerIdList()), SetBigConsumerContract.REQUEST_CODE_SELECT_CONSUMER);
    }

    /**
     * 保存大客户列表
     */
    @OnClick(R.id.keepBigConsumer)
    void onKeepConsumerClick() {
        mPresenter.onKeepBigConsumerClick();
    }

    /**
     * 点击返回
     */
    @OnClick(R.id.navbar_back_btn)
    void onBackClick() {
        onBackPressed();
    }


    @Override
    public void startNewActivity(int from, Object obj) {

    }

    @Override
    public void startNewActivityForResult(Object obj) {

    }

    @Override
    public void onBackPressed() {
        // If any add or delete succeeded, the caller gets RESULT_OK with only the IDs added in
        // this session; a consumer that was added and then deleted has already been taken off that
        // list. With no change, back works as usual and no result is set.
        if (mPresenter.needRefreshBigConsumerList()) {
            Intent intent = new Intent();
            intent.putExtra(SetBigConsumerContract.RESULT_BIG_CONSUMER_LIST, mPresenter.getAddConsumerIdList());
            setResult(RESULT_OK, intent);
            finishThis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGetConsumerFail(String info) {
        // An empty or null message falls back to the generic network error text. For example, the
        // presenter passes an empty string when the response itself was null.
        if (StringUtils.isNotEmpty(info)) {
            showToast(info);
        } else {
            showToast(R.string.msg_net_iserr);
        }
    }

    @Override
    public void onGetConsumerSuc(List<ConsumerOtherInfo> consumerOtherInfos) {
        mSetBigConsumerAdapter.setData(consumerOtherInfos);
        mSetBigConsumerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the view lets the presenter's delete callbacks, which check for null, skip the
        // view once the screen is gone.
        mPresenter.onDestory();
    }

    @Override
    public void refreshAdapter() {
        mSetBigConsumerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteConsumerSuc() {
        mSetBigConsumerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteConsumerFail(String info) {
        showToast(info);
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
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SetBigConsumerContract.REQUEST_CODE_SELECT_CONSUMER:
                // A result without data is ignored. Otherwise the picked consumer is passed on
                // with a flag for RESULT_OK, and the presenter itself drops any result that is not
                // OK.
                if (null == data) {
                    return;
                }
                ConsumerOtherInfo info = data.getParcelableExtra(SetBigConsumerContract.RESULT_SELECT_CONSUMER);
                mPresenter.onBackFromSelectConsumer(resultCode == RESULT_OK, info);
                break;
            default:
                break;
        }
    }
}
