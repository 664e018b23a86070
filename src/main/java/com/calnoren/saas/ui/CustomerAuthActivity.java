/*
 * Shows one customer authorization request and lets the user agree or deny it. A caller builds the
 * launch Intent with getCustomerAuthIntent from a JSON payload. onCreate reads those extras back,
 * hands the consumer list to a CustomerAuthPresenter and asks it for the approval result. The
 * presenter's CustomerAuthContract.View callbacks fill the shop list and its footer; the agree
 * button sends 1 and the deny button sends 0 through responseWeChatAuth. When type is 1 and the
 * presenter still flags that a customer must be created, agreeing first looks up consumer info,
 * and noMatchConsumer can open ViewCustomerActivity, whose result resumes the agree in
 * onActivityResult.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.mvp.auth.CustomerAuthContract;
import com.calnoren.saas.mvp.auth.CustomerAuthPresenter;
import com.calnoren.saas.mvp.auth.modle.ConsumerDetail;
import com.calnoren.saas.mvp.auth.modle.ShopAdapter;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.right.RightManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerAuthActivity extends BaseActivity implements CustomerAuthContract.View {
    private static final String TAG = "CustomerAuthActivity";
    private CustomerAuthContract.PresenterInterface mPresenter;
    @BindView(R.id.navbar_back_btn)
    TextView mNavbarBackBtn;
    @BindView(R.id.navbar_title_text)
    TextView mNavbarTitleText;
    @BindView(R.id.tv_agree)
    TextView mTvAgree;
    @BindView(R.id.tv_deny)
    TextView mTvDeny;
    @BindView(R.id.shop_list)
    ListView mShopList;
    TextView mTvCustomerPhone;
    TextView mTvApplyTime;
    Long consumerId;
    LinearLayout mAuthLayout;
    TextView mTvAuthState;
    TextView mNoMatchNoticeTxt;  // 没有匹配到本地客户的提示
    /**
     * Request type from the "type" extra. Any value other than 0 makes both buttons require the
     * shop-promotion right. A value of 1 turns on the create-customer path and the no-match
     * notice.
     */
    private int mType;
    private String mApplyDate;    // 申请时间
    private String mContactTel;  // 用户联系方式
    private ShopAdapter adapter = null;
    /**
     * Kept in a field so the confirm button can dismiss it and onDestroy can close it if it is
     * still showing.
     */
    private AlertDialog mDenyDialog;

    /**
     * Copies the payload fields into Intent extras under the same keys and returns null when
     * either argument is null. Missing keys fall back to "" for strings, 0 for type and -1 for id.
     */
    public static Intent getCustomerAuthIntent(Context context, JSONObject extendData) {
        if (context == null || extendData == null) {
            return null;
        }
        String mConsumerTel = JsonUtils.getString(extendData, "consumerPhone", "");
        String applyData = JsonUtils.getString(extendData, "applyDate", "");
        int type = JsonUtils.getInt(extendData, "type", 0);
        Long id = JsonUtils.getLong(extendData, "id", -1L);
        String name = JsonUtils.getString(extendData, "consumerName", "");
        JSONArray consumerArray = JsonUtils.getJSONArray(extendData, "consumerList");
        ArrayList<ConsumerDetail> consumerList = new ArrayList<ConsumerDetail>();
        // If consumerList is absent or fails to parse, an empty list is still put. onCreate then
        // falls back to a one-item list built from the id and consumerName extras.
        if (consumerArray != null) {
            try {
                consumerList = new Gson().fromJson(consumerArray.toString(), new TypeToken<ArrayList<ConsumerDetail>>() {
                }.getType());
            } catch (Exception e) {
                Log.e(TAG, "get array excetion");
            }
        }
        Intent authIntent = new Intent(context, CustomerAuthActivity.class);
        // 初始化参数
        authIntent.putExtra("consumerPhone", mConsumerTel);
        authIntent.putExtra("applyDate", applyData);
        authIntent.putExtra("type", type);
        authIntent.putExtra("consumerList", consumerList);
        authIntent.putExtra("id", id);
        authIntent.putExtra("consumerName", name);
        return authIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife.bind so that the bound views can be found.
        setContentView(R.layout.activity_customer_auth);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        try {
            mType = intent.getIntExtra("type", 0);
            mApplyDate = intent.getStringExtra("applyDate");
            mContactTel = intent.getStringExtra("consumerPhone");
            List<ConsumerDetail> mConsumerList = intent.getParcelableArrayListExtra("consumerList");
            // A missing or empty list is replaced by buildConsumerDetailList. The screen closes if
            // that also yields nothing.
            if (mConsumerList == null || mConsumerList.isEmpty()) {
                mConsumerList = buildConsumerDetailList(intent);
                if (mConsumerList == null || mConsumerList.isEmpty()) {
                    finish();
                    return;
                }
            }
            mPresenter = new CustomerAuthPresenter(this, mConsumerList);
            // Type 1 starts with the presenter flagged to create a local customer before any agree
            // is sent.
            if (mType == 1) {
                mPresenter.setNeedCreateCustomer(true);
            }
            // Only starts the approval-state request. The list and footer are filled later, only
            // in getAuthStateSuc.
            mPresenter.getApprovalResult();
        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            finish();
            return;
        }
        initView();
    }

    /**
     * Builds a single ConsumerDetail from the id extra (default -1) and the consumerName extra.
     * Returns null only for a null intent, so a non-null intent always gives one item.
     */
    private List<ConsumerDetail> buildConsumerDetailList(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<ConsumerDetail> consumerList = new ArrayList<>();
        ConsumerDetail consumerDetail = new ConsumerDetail();
        consumerDetail.setId(intent.getLongExtra("id", -1L));
        consumerDetail.setName(intent.getStringExtra("consumerName"));
        consumerList.add(consumerDetail);
        return consumerList;
    }

    private void initView() {
        setNavTitle("客户授权");
    }

    @OnClick({R.id.navbar_back_btn, R.id.tv_agree, R.id.tv_deny})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.navbar_back_btn:
                finishThis();
                break;
            case R.id.tv_agree:
                // For any type but 0, a user without the shop-promotion right gets a toast and
                // nothing is sent. The deny case below applies the same check.
                if (mType != 0 && !RightManger.getInstance(this).hasShopPromoRigt()) {
                    showToast(R.string.no_shop_promoto_permission);
                    return;
                }
                // 如果没有客户则先新增
                if (mType == 1 && mPresenter.needCreateCustomer()) {
                    User user = AppCache.getInstance().getUser();
                    if (user == null) {
                        showToast(R.string.msg_request_iserr);
                        return;
                    }
                    // Looks the customer up by company id and applicant phone. getConsumerInfoSuc
                    // later clears the create flag and sends the agree response.
                    mPresenter.getConsumerInfoList(user.getCid(), mContactTel);
                } else {
                    // The first argument is the answer: agree passes 1 and every deny path passes
                    // 0. mType is passed through unchanged.
                    mPresenter.responseWeChatAuth(1, mType);
                }
                break;
            case R.id.tv_deny:
                if (mType != 0 && !RightManger.getInstance(this).hasShopPromoRigt()) {
                    showToast(R.string.no_shop_promoto_permission);
                    return;
                }
                showDenySureDialog();
                break;
        }
    }

    /**
     * With zero or one consumer, deny is sent at once. With several, deny is sent only from the
     * confirm dialog. For example, three listed shops show the dialog, while one shop denies
     * directly.
     */
    private void showDenySureDialog() {
        List<ConsumerDetail> consumerList = mPresenter.getConumserList();
        if (consumerList == null || consumerList.size() <= 1) {
            mPresenter.responseWeChatAuth(0, mType);
            return;
        }
        mDenyDialog = DialogUtils.showMakeSureThingDialog(this, getString(R.string.deny_notice_dialog), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.responseWeChatAuth(0, mType);
                mDenyDialog.dismiss();
            }
        });
        // The dialog is shown only while the activity is not finishing, and its height is then set
        // through DialogUtils with a 0.32 factor.
        if (mDenyDialog != null && !isFinishing()) {
            mDenyDialog.show();
            DialogUtils.setDilogHeight(this, mDenyDialog, 0.32f);
        }
    }

    @Override
    public void showTips(String message) {
        showToast(message);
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
    public void getConsumerInfoSuc() {
        // The create flag is cleared before the agree response is sent. A later agree tap then
        // goes straight to responseWeChatAuth instead of repeating the lookup.
        mPresenter.setNeedCreateCustomer(false);
        mPresenter.responseWeChatAuth(1, mType);
    }

    @Override
    public void getConsumerInfoFail(String msg) {
        if (StringUtils.isNotEmpty(msg)) {
            showToast(msg);
        } else {
            showToast(R.string.msg_net_iserr);
        }
    }

    @Override
    public void startNewActivity(int actionType, Object object) {

    }

    @Override
    public void startNewActivityForResult(Object object) {

    }

    @Override
    public void noMatchConsumer() {
        // Keeps the create flag set and opens the customer screen prefilled with the first
        // consumer's name and contact name and the applicant phone. The created id comes back in
        // onActivityResult under REQUEST_CREATE_CODE.
        mPresenter.setNeedCreateCustomer(true);
        final ConsumerDetail cd = mPresenter.getConumserList().get(0);
        Intent intent = ViewCustomerActivity.getViewCustomerIntent(this, cd.getName(), cd.getContactName(), mContactTel);
        startActivityForResult(intent, CustomerAuthContract.REQUEST_CREATE_CODE);
    }

    @Override
    public void getAuthStateFail(String msg) {
        if (StringUtils.isEmpty(msg)) {
            showToast(R.string.msg_net_iserr);
        } else {
            showToast(msg);
        }
    }

    /**
     * Installs a new ShopAdapter over the given list and adds a footer holding the phone,
     * apply-time, auth-state and no-match views. Those footer fields stay null until this runs, so
     * getAuthStateSuc calls it before touching them.
     */
    private void setCustomerList(List<ConsumerDetail> list) {
        adapter = new ShopAdapter(CustomerAuthActivity.this, list, mPresenter.isApproved());
        mShopList.setAdapter(adapter);
        View view = LayoutInflater.from(CustomerAuthActivity.this).inflate(R.layout.auth_footer_layout, null);
        mTvCustomerPhone = (TextView) view.findViewById(R.id.tv_customer_phone);
        mTvApplyTime = (TextView) view.findViewById(R.id.tv_apply_time);
        mAuthLayout = (LinearLayout) view.findViewById(R.id.auth_state_layout);
        mTvAuthState = (TextView) view.findViewById(R.id.tv_auth_state);
        mNoMatchNoticeTxt = (TextView) view.findViewById(R.id.no_match_txt);
        mShopList.addFooterView(view, null, true);
        mShopList.setFooterDividersEnabled(false);
    }

    @Override
    public void getAuthStateSuc() {
        if (mPresenter.getConumserList() == null || mPresenter.getConumserList().isEmpty()) {
            Log.e(TAG, "getAuthStateSuc consumer is null");
            return;
        }
        // When approved, only consumers with authState 1 are listed, with the success text. If
        // none has 1, the whole list is shown with the failure text. For example, states [1, 0, 1]
        // list two shops as success, and [0, 0] lists both as failure.
        if (mPresenter.isApproved()) {
            List<ConsumerDetail> normalState = new ArrayList<ConsumerDetail>();
            for (ConsumerDetail consumerDetail : mPresenter.getConumserList()) {
                if (consumerDetail.getAuthState() == 1) {
                    normalState.add(consumerDetail);
                }
            }
            if (normalState.isEmpty()) {
                setCustomerList(mPresenter.getConumserList());
                mAuthLayout.setVisibility(View.VISIBLE);
                mTvAuthState.setText(R.string.auth_fail);
            } else {
                setCustomerList(normalState);
                mAuthLayout.setVisibility(View.VISIBLE);
                mTvAuthState.setText(R.string.auth_suc);
            }
            mNoMatchNoticeTxt.setVisibility(View.GONE);
            mAuthLayout.setVisibility(View.VISIBLE);
            showToast(R.string.has_checked);
        } else {
            // Agree and deny are made visible only in this branch, and only type 1 shows the
            // no-match notice.
            setCustomerList(mPresenter.getConumserList());
            mAuthLayout.setVisibility(View.GONE);
            mTvAgree.setVisibility(View.VISIBLE);
            mTvDeny.setVisibility(View.VISIBLE);
            if (mType == 1) {
                mNoMatchNoticeTxt.setVisibility(View.VISIBLE);
            }
        }
        // The footer text is set last because the footer views exist only after setCustomerList
        // has run in one of the branches above.
        mTvCustomerPhone.setText(mContactTel);
        mTvApplyTime.setText(mApplyDate);
    }

    @Override
    public void approveFail(String msg) {
        if (StringUtils.isEmpty(msg)) {
            showToast(R.string.msg_net_iserr);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void approveSuc() {
        showToast(R.string.msg_success);
        finish();
    }

    @Override
    public void hasChooseOneConsumer() {
        showToast(R.string.has_choose_one);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful return from the create screen with data. A cancel, another
        // request code or a null Intent does nothing.
        if (requestCode == CustomerAuthContract.REQUEST_CREATE_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            mPresenter.setNeedCreateCustomer(false);
            // The new customer id defaults to -1 when absent. It is stored on the first consumer
            // as a string, so 42 becomes "42", before the agree response is sent.
            long id = data.getLongExtra("CUSTOMER_ID", -1);
            ConsumerDetail detail = mPresenter.getConumserList().get(0);
            detail.setConsumerId(String.valueOf(id));
            mPresenter.responseWeChatAuth(1, mType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a deny dialog that is still open so it is not left on a destroyed activity.
        if (mDenyDialog != null && mDenyDialog.isShowing()) {
            mDenyDialog.dismiss();
        }
    }
}
