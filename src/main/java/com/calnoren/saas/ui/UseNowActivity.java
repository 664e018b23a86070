/*
 * Lets a user request a trial account with a phone number and a texted code, then signs in with
 * it. Tapping get-code posts the number and, on success, locks the button for a two-minute
 * countdown. Submit checks the number, the code and the agreement checkbox, posts them, and hands
 * the returned account string to LoginHelper for a password login. The agreement flag is the only
 * state shared between the checkbox handler and submit. Leaving by the back button or the system
 * back key finishes the screen and opens ReactMainActivity.
 */
package com.calnoren.saas.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.helper.LoginHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.mvp.workcheck.WorkCheckActivity;
import com.calnoren.saas.service.ClearCache;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UseNowActivity extends BaseActivity {
    private final static String TAG = "UseNowActivity";
    private ClearCache clearCache;
    private SharedPreferences config;

    @BindView(R.id.navbar_back_btn) View backUp;
    @BindView(R.id.et_username) EditText username;
    @BindView(R.id.et_vercode) EditText vercode;
    @BindView(R.id.b_getvercode) Button btnGetCode;
    @BindView(R.id.lay_select_proto) View lay_select_proto;
    @BindView(R.id.tv_preview_proto) View tv_preview_proto;
    @BindView(R.id.iv_state) ImageView iv_state;

    /**
     * Starts true, so submit passes the agreement check until the user taps the checkbox row; each
     * tap flips it.
     */
    private boolean isAgreeProtp = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_get_exper_user));
        setContentView(R.layout.activity_usenow);
        // The layout is set before super.onCreate, so the base class's onCreate runs with the view
        // tree already in place; ButterKnife.bind must still come after setContentView.
        super.onCreate(savedInstanceState);

        config = getSharedPreferences("calnoren_config", Context.MODE_PRIVATE);
        clearCache = new ClearCache(this);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        setNavTitle(R.string.text_get_exper_user);
        backUp.setVisibility(View.VISIBLE);
        rightMore.setVisibility(View.GONE);
    }

    @OnClick(R.id.navbar_back_btn) public void backUp() {
        // finish() only marks the activity to close, so reset() below still runs and starts
        // ReactMainActivity.
        finish();
        reset();
    }

    @OnClick(R.id.tv_preview_proto) public void previewProtp() {
        WorkCheckActivity.openUrl(this, "https://www.vendor.example/m_servieritems.html", getString(R.string.text_service_items));
    }

    @OnClick(R.id.lay_select_proto) public void updateSelectState() {
        if (isAgreeProtp) {
            isAgreeProtp = false;
            iv_state.setBackgroundResource(R.drawable.checkbox_greenhook_normal);
        } else {
            iv_state.setBackgroundResource(R.drawable.checkbox_greenhook_pressed);
            isAgreeProtp = true;
        }
    }

    @OnClick(R.id.b_submit) public void submit() {
        // Only exactly 11 characters pass. For example, a 10-character entry shows the
        // real-username toast and nothing is sent.
        if (TextUtils.isEmpty(username.getText()) || username.getText().length() != 11) {
            showToast(R.string.text_real_username);
            return;
        }
        if (TextUtils.isEmpty(vercode.getText())) {
            showToast(R.string.text_input_verycode);
            return;
        }
        if (!isAgreeProtp) {
            showToast(R.string.text_protocol_tips);
            return;
        }
        // A TreeMap keeps the parameters in key order, here username before vercode.
        Map<String, String> map = new TreeMap<>();
        map.put("username", username.getText().toString());
        map.put("vercode", vercode.getText().toString());
        HttpUtils.post(Api.ACTION.SAVEEXPERIENCEACCOUT, map, new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The progress dialog shown here is dismissed first thing in onResponse.
                UseNowActivity.this.showProgressDialog();
            }

            @Override public void onResponse(ResultRsp result) {
                UseNowActivity.this.dismissProgressDialog();
                if (!result.isResult()) {
                    String info = result.getInfo();
                    UseNowActivity.this.showToast(info);
                } else {
                    // On success retData is cast to JSONObject. A missing "account" key only logs
                    // the JSONException, so the user gets no message and stays on this screen.
                    JSONObject retData = (JSONObject) result.getRetData();
                    try {
                        String account = retData.getString("account");
                        UseNowActivity.this.toLogin(account);
                    } catch (JSONException e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                }
            }
        });
    }

    private void toLogin(String accout) {
        // With no network the login is not tried; only a toast is shown.
        if (!Utils.checkNetWork(this)) {
            showToast(R.string.msg_net_iserr3);
            return;
        }
        // the returned account has the form "account,password"
        String[] ss = accout.split("\\,");
        // split drops trailing empty parts, so "name," yields one element and skips the login, as
        // does a string with no comma or with two commas. "user1,pw1" logs in as user1 with
        // password pw1.
        if (ss != null && ss.length == 2) {
            Log.i(TAG, "体验账号登录:" + ss[0]);
            new LoginHelper(UseNowActivity.this).loginByPwd(ss[0], ss[1], new LoginHelper.LoginResultListener() {
                @Override public void onLoginStart() {
                    KeyboardUtils.hideSoftInput(mContext);
                    showProgressDialog();
                }

                @Override public void onLoginFinish() {
                    dismissProgressDialog();
                }

                // Left empty, so a failed login leaves the user on this screen with no further
                // message from here.
                @Override public void onLoginFailed() {

                }
            });
        }
    }

    private void disablePasscodeButton() {
        // Runs for 120000 ms and ticks every 1000 ms. The label shows whole seconds left, so
        // 119400 ms becomes 119.
        new CountDownTimer(1000 * 120, 1000) {
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText(getString(R.string.text_waiting_timer, millisUntilFinished / 1000));
                // The button is disabled again on every tick and stays disabled until onFinish
                // restores its label and enables it.
                btnGetCode.setEnabled(false);
            }

            public void onFinish() {
                btnGetCode.setText(R.string.text_getverycode);
                btnGetCode.setEnabled(true);
            }
        }.start();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        reset();

    }

    private void reset() {
        // Setting the slide-right transition here gives this screen's exit its animation before
        // the next activity starts.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        goActivity(ReactMainActivity.class);
    }

    @OnClick(R.id.b_getvercode) public void getvercode() {
        // Only emptiness is checked here, unlike the 11-character rule in submit.
        if (TextUtils.isEmpty(username.getText())) {
            showToast(R.string.text_username);
            return;
        }

        Map<String, String> map = new TreeMap<>();
        map.put("username", username.getText().toString());
        HttpUtils.post(Api.ACTION.GETEXPERIENCEACCOUT, map, new AbstractResult(this) {
            @Override public void onResponse(ResultRsp result) {
                String info = result.getInfo();
                // The server's info text is toasted on both success and failure; only success
                // starts the countdown.
                UseNowActivity.this.showToast(info);
                if (result.isResult()) {
                    disablePasscodeButton();
                }
            }

            // This empty override replaces whatever AbstractResult does in onAfter, for this
            // request only.
            @Override public void onAfter() { }
        });
    }
}
