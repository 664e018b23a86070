/*
 * Resets a password in two steps: getvercode posts the entered username to request a verification
 * code and, on success, starts a 120-second countdown that keeps the request button disabled;
 * submit validates the form and posts the username, code and processed new password. Both requests
 * go through HttpUtils.post with an AbstractResult callback whose onResponse shows the server's
 * info text or a success message. A successful reset closes the screen.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

public class RestPasswordActivity extends BaseActivity {
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.et_username)
    EditText username;
    @BindView(R.id.et_vercode)
    EditText vercode;
    @BindView(R.id.et_new_password)
    EditText newPassword;
    @BindView(R.id.et_conf_password)
    EditText confPpassword;

    @BindView(R.id.b_getvercode)
    Button btnGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_rest_password));
        setContentView(R.layout.activity_rest_password);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }
    private void initView(){
        setNavTitle(R.string.text_rest_password);
        backUp.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.navbar_back_btn)
    public void backUp() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @OnClick(R.id.b_submit)
    public void submit(){
        // The username must be exactly 11 characters and an empty field also fails; checks run in
        // field order and stop at the first failure, so only one message shows.
        if(TextUtils.isEmpty(username.getText())|| username.getText().length()!=11) {
            showToast(R.string.text_real_username);
            return;
        }
        if(TextUtils.isEmpty(vercode.getText())) {
            showToast(R.string.text_input_verycode);
            return;
        }
        if(TextUtils.isEmpty(newPassword.getText())){
            showToast(R.string.msg_org_newpassword);
            return;
        }
        // Utils.checkPwd decides which new passwords are accepted, and it runs before the confirm
        // field is looked at.
        if(!Utils.checkPwd(newPassword.getText().toString())){
            showToast(R.string.mag_pwd_match);
            return;
        }
        if(TextUtils.isEmpty(confPpassword.getText())){
            showToast(R.string.msg_org_confpassword);
            return;
        }
        if(!confPpassword.getText().toString().equals(newPassword.getText().toString())){
            showToast(R.string.msg_org_confpassword_not);
            return;
        }
        // TreeMap keeps parameters sorted by key, so they are added in the order cid, newpass,
        // uid, username, vercode.
        Map<String, String> map=new TreeMap<String, String>();
        map.put("username",username.getText().toString());
        map.put("vercode",vercode.getText().toString());
        // The confirm value is used only after it was shown equal to newPassword, and it is sent
        // through Utils.getMD5Pass rather than as typed.
        map.put("newpass", Utils.getMD5Pass(confPpassword.getText().toString()));
        map.put("cid","1");
        map.put("uid","0");
        // onBefore shows the progress dialog and onAfter dismisses it, so the dialog spans the
        // whole request.
        HttpUtils.post(Api.ACTION.RESTPASS, map,new AbstractResult(this) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }
            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(ResultRsp result) {
                // On failure the server's info text is shown and the screen stays open so the user
                // can correct the input.
                if(!result.isResult()) {
                    String message=result.getInfo();
                    showToast(message);
                }else{
                    showToast(R.string.msg_success);
                    finish();
                }
            }
        });
    }

    private void disablePasscodeButton() {
        // Runs 120000 ms with a 1000 ms tick; the label shows whole seconds left by integer
        // division, e.g. 119500 ms left shows 119, and onFinish restores the label and enables the
        // button.
        CountDownTimer countDownTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText(getString(R.string.text_waiting_timer, millisUntilFinished / 1000));
                btnGetCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                btnGetCode.setText(R.string.text_getverycode);
                btnGetCode.setEnabled(true);
            }
        };

        countDownTimer.start();
    }

    /**
     * The back key uses the same slide-out animation as the navbar back button.
     */
    @Override public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @OnClick(R.id.b_getvercode)
    public void  getvercode(){
        // Only emptiness is checked here, unlike the 11-character rule in submit.
        if(TextUtils.isEmpty(username.getText())) {
            showToast(R.string.text_username);
            return;
        }
        Map<String, String> map=new TreeMap<String, String>();
        map.put("username",username.getText().toString());
        HttpUtils.post(Api.ACTION.GETVERCODE, map,new AbstractResult(this) {
            @Override
            public void onResponse(ResultRsp result) {
                String message=result.getInfo();
                showToast(message);
                // The info text shows for both outcomes, but the countdown starts only on success,
                // so after a failed request the button stays usable.
                if(result.isResult()){
                    disablePasscodeButton();
                }
            }

            // The empty body replaces the base onAfter, which is not called here; no progress
            // dialog is shown for this request.
            @Override
            public void onAfter() {

            }
        });
    }
}
