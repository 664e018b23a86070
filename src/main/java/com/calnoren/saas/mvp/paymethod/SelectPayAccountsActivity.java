/*
 * Shows a list of payment accounts and returns the ids the user picks. Callers build the launch
 * Intent with one of the static helpers. onCreate reads those extras to set the mode, the
 * selection limit and any supplier or customer prepay data. It then creates the presenter, asks it
 * for the rows and gives them to the adapter. Item clicks go to the presenter, which calls back
 * updateListView after each change and directChosen in direct-return mode. The screen ends with
 * setResult(Constants.PAY_ACCOUNT_SELECT) and a "selectedIdJson" extra holding a JSON array of the
 * chosen account ids.
 */
package com.calnoren.saas.mvp.paymethod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.paymethod.model.ListItem;
import com.calnoren.saas.mvp.paymethod.model.PayAcountAdapter;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

/**
 * 付款方式修改界面
 */
public class SelectPayAccountsActivity extends BaseActivity implements SelectPayAccountsContract.View {
    /**
     * Screen mode from the "TYPE" extra. onCreate turns a missing or empty value into "", which
     * keeps the equals calls in initView from meeting null and sends the presenter down its
     * delivery branch.
     */
    private String type = null;

    private RecyclerView mAccountsListView;
    private PayAcountAdapter mAdapter;

    private Button bSubmit;
    private TextView tvBackUp;

    private Gson gson;

    private SelectPayAccountsContract.PresenterInterface mPresenter;

    /**
     * Read from the "SINGLESELECT" extra, false when absent; true makes the presenter cap the
     * selection at one item.
     */
    private boolean mSingleSelect = false;


    /**
     * 获得使用SelectPayAccountsActivity返回的Intent，需要拿到内容
     * @param context 上下文
     * @param selectType 返回的是什么数据
     * @param maxChosenItemCount 最大选中数
     * @param customerJson 客户的预付款信息
     * @return 返回Intent
     */
    public static Intent getSelectPayAccountIntentWithMaxChooseCount(Context context, String selectType, int maxChosenItemCount, String customerJson) {
        // Each extra is written only when it carries a value, so onCreate falls back to its
        // defaults: no type means "", and a count of zero or less leaves the presenter's own limit
        // in place.
        Intent intent = new Intent(context, SelectPayAccountsActivity.class);
        if (StringUtils.isNotEmpty(selectType)) {
            intent.putExtra("TYPE", selectType);
        }
        if (StringUtils.isNotEmpty(customerJson)) {
            intent.putExtra("customerMoneyJson", customerJson);
        }
        if (maxChosenItemCount > 0) {
            intent.putExtra("maxCount", maxChosenItemCount);
        }
        return intent;
    }


    /**
     * 获得使用SelectPayAccountsActivity返回的Intent，需要拿到内容
     * @param context 上下文
     * @param selectType 返回的是什么数据
     * @param customerJson 客户的预付款信息
     * @return 返回Intent
     */
    public static Intent getSelectaPayAccountIntent(Context context, String selectType, String customerJson) {
        Intent intent = new Intent(context, SelectPayAccountsActivity.class);
        if (StringUtils.isNotEmpty(selectType)) {
            intent.putExtra("TYPE", selectType);
        }
        if (StringUtils.isNotEmpty(customerJson)) {
            intent.putExtra("customerMoneyJson", customerJson);
        }
        return intent;
    }

    /**
     * 获得使用SelectPayAccountsActivity返回的Intent，不需要拿到内容
     * @param context 上下文
     * @param selectType 返回的是什么数据
     * @param isSingleSelect 是否单选
     * @return 返回Intent
     */
    public static Intent getSelectaPayAccountIntent(Context context, String selectType, boolean isSingleSelect) {
        Intent intent = new Intent(context, SelectPayAccountsActivity.class);
        if (StringUtils.isNotEmpty(selectType)) {
            intent.putExtra("TYPE", selectType);
        }
        // This builder always writes SINGLESELECT, even when false, and carries no customer data,
        // so in delivery mode the list gets no customer prepay section.
        intent.putExtra("SINGLESELECT", isSingleSelect);
        return intent;
    }

    /**
     * 获得使用SelectPayAccountsActivity返回的Intent，不需要拿到内容
     * @param context 上下文
     * @param selectType 返回的是什么数据
     * @param supplierAmount 供应商账户信息的Json
     * @return 返回Intent
     */
    public static Intent getSelectaPayforPurchaseIntent(Context context, String selectType, String supplierAmount) {
        Intent intent = new Intent(context, SelectPayAccountsActivity.class);
        if (StringUtils.isNotEmpty(selectType)) {
            intent.putExtra("TYPE", selectType);
        }
        if (StringUtils.isNotEmpty(supplierAmount)) {
            // Supplier data travels as JSON under SUPPLIEACCOUNT and is decoded in onCreate; only
            // the TYPE_SELECT_ALL mode reads it.
            intent.putExtra("SUPPLIEACCOUNT", supplierAmount);
        }
        return intent;
    }

    /**
     * 生命周期初始化
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_payaccounts_new);
        super.onCreate(savedInstanceState);


        Intent selectTypeIntent = getIntent();
        if (selectTypeIntent == null) {
            return;
        }

        //单选时选中后直接回传
        mSingleSelect = selectTypeIntent.getBooleanExtra("SINGLESELECT",false);

        type = selectTypeIntent.getStringExtra("TYPE");
        if (StringUtils.isEmpty(type))
            type = "";

        // The presenter must exist before initView, which may switch it to direct return. A
        // maxCount extra applies only in multi-select mode and only when positive; the -1 default
        // marks it absent, leaving the presenter's limit of two.
        mPresenter = new SelectPayAccountsPresenter(this, mSingleSelect);
        if (!mSingleSelect) {
            int maxCount = selectTypeIntent.getIntExtra("maxCount", -1);
            if (maxCount > 0)
                mPresenter.setMaxChosenItemCount(maxCount);
        }

        //初始化控件的View的api
        initView();

        // initView must run before this decode because it is where gson is assigned.
        String supplierJson = selectTypeIntent.getStringExtra("SUPPLIEACCOUNT");
        SupplierAccount sa = null;
        if (StringUtils.isNotEmpty(supplierJson)) {
            sa = gson.fromJson(supplierJson, SupplierAccount.class);
        }

        String customerMoneyJson = getIntent().getStringExtra("customerMoneyJson");
        //为ListView设置Adapter从presenter里面取出数据
        mAdapter = new PayAcountAdapter(this, mPresenter.getAccountList(type, sa ,customerMoneyJson));
        // The rows come from the presenter, which later flips their selected flags and asks for a
        // refresh through updateListView.
        mAccountsListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);

    }

    /**
     * 初始化控件的View的api
     */
    private void initView() {
        // The default title covers TYPE_SELECT_ALL and the delivery mode; the two checks below
        // replace it for the prepay and paid modes.
        setNavTitle(R.string.text_button_mod_pay);
        //修改导航栏目
        if (type.equals(SelectPayAccountsContract.TYPE_SELECT_PRE)) {
            setNavTitle(R.string.text_select_pre);
        }
        if (type.equals(SelectPayAccountsContract.TYPE_SELECT_PAID)) {
            setNavTitle(R.string.text_select_paid);
        }
        setmNameForMobclickAgent(getNavTitle());


        //拿到注册的内容控件。
        mAccountsListView = ((RecyclerView) findViewById(R.id.account_list));

        mAccountsListView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // 提交选择的付款方式按钮
        bSubmit = (Button) findViewById(R.id.b_submit);

        tvBackUp = (TextView) findViewById(R.id.navbar_back_btn);
        tvBackUp.setVisibility(View.VISIBLE);
        tvBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
        //单选且已付款时选中即直接回传
        if(mSingleSelect&&SelectPayAccountsContract.TYPE_SELECT_PAID.equals(type)){
            //已付款的情况就隐藏这个
            bSubmit.setVisibility(View.GONE);
            // In single-select paid mode there is no submit step: the first item click makes the
            // presenter select that row and call directChosen, which ends the screen.
            mPresenter.setDirectReturn();
        }
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one selected item; otherwise a toast appears and the
                // screen stays open.
                if (mPresenter.checkSelectState()) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedIdJson", gson.toJson(mPresenter.getSelectAccountList()));
                    setResult(Constants.PAY_ACCOUNT_SELECT, intent);
                    finish();
                } else {
                    showToast(R.string.msg_pay_account_valid);
                }
            }
        });

        // gson is created last in initView, and onCreate decodes supplier JSON with it right after
        // this method returns; both result paths also serialize with it.
        gson = new Gson();

    }

    /**
     * 判断直接返回的Item
     */
    @Override
    public void directChosen(){
        // Runs the same result path as the submit button but shows no toast when nothing is
        // selected; in direct-return mode the presenter has just added the clicked row, so the
        // check passes.
        if (mPresenter.checkSelectState()) {
            Intent intent = new Intent();
            intent.putExtra("selectedIdJson", gson.toJson(mPresenter.getSelectAccountList()));
            setResult(Constants.PAY_ACCOUNT_SELECT, intent);
            finish();
        }
    }

    /**
     * 刷新列表
     */
    @Override
    public void updateListView(){
        // mAdapter stays null until onCreate has fetched the rows, so any refresh before then is
        // skipped.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 回调为RecyclerView设置的内容
     */
    private PayAcountAdapter.OnItemClickListener mOnItemClickListener = new PayAcountAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View rootView, ListItem item) {
            // Selection logic lives in the presenter; this only forwards the clicked row.
            mPresenter.onItemClick(item);
        }
    };

    /**
     * These navigation and loading callbacks of the base view have empty bodies on this screen.
     */
    @Override
    public void startNewActivity(int requestCode, Object object) {

    }

    @Override
    public void startNewActivityForResult(Object object) {

    }

    @Override
    public void showTips(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

}
