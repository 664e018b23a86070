/*
 * Second confirmation step of a login. The screen posts a signed multipart request to the URL
 * passed in the intent extra msg: once automatically with step 1 when it opens, and again with
 * step 2 when the login button is pressed. Each request carries uid, cid, a millisecond timer and
 * the step, signed by getSign with the user's token. A failed result shows the server's message as
 * a toast, and the screen closes after the step-2 request completes.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.callback.StringCallback;
import cn.caltelio.okhttp.request.BaseRequest;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.HMACSHA1;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录二次确认页面
 *
 */
public class QcloginSureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values sent as the step parameter; STET_2 also tells the callback to close the screen.
     */
    private static final int STET_1 = 1;
    private static final int STET_2 = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.msg_qclogin_sure));
        setContentView(R.layout.activity_qclogin_sure);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setNavTitle(R.string.msg_qclogin_sure);
        View mleftBtn = findViewById(R.id.navbar_back_btn);
        mleftBtn.setVisibility(View.VISIBLE);
        mleftBtn.setOnClickListener(this);

        //自动请求第一次（验证）接口
        doLogin(STET_1);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-right animation applies on every back path, since the nav back button also
        // routes here.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @OnClick(R.id.login_loginbutton)
    public void login() {
        doLogin(STET_2);
    }

    private String getSign(Map<String, Object> params, String token) {
        StringBuilder s = new StringBuilder();
        // params is a TreeMap, so keys and values are concatenated in ascending key order; for
        // example, cid 7, step 1, timer 1000, uid 5 gives cid7step1timer1000uid5, which is then
        // passed with the token to hmacSHA1EncryptStr.
        for (Map.Entry<String, Object> str : params.entrySet()) {
            s.append(str.getKey());
            s.append(str.getValue());
        }
        return HMACSHA1.hmacSHA1EncryptStr(s.toString(), token);
    }

    private void doLogin(final int step) {

        String url = getIntent().getStringExtra("msg");
        Map<String, Object> params = new TreeMap<>();
        params.put("uid", String.valueOf(AppCache.getInstance().getUser().getId()));
        params.put("cid", String.valueOf(AppCache.getInstance().getUser().getCid()));
        params.put("timer", String.valueOf(new Date().getTime()));
        params.put("step", String.valueOf(step));

        // The signature is computed before sign itself is added, so it covers only the four
        // fields; when it comes back empty, the request goes out without a sign parameter.
        String signStr = getSign(params, AppCache.getInstance().getUser().getToken());
        if (!TextUtils.isEmpty(signStr)) {
            params.put("sign", signStr);
        }
        OkGo.post(url)
                .params(params)
                .isMultipart(true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response1) {
                        ResultRsp rpt = Utils.parseRon(response);
                        if (!rpt.isResult()) {
                            showToast(rpt.getInfo());
                        }
                    }

                    @Override
                    public void onPreExecute(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onPostExecute(String response, Exception e) {
                        dismissProgressDialog();
                        if (STET_2 == step) {
                            finish();
                        }
                    }
                });
    }


}
