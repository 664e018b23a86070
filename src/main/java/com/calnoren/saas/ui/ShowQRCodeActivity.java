/*
 * Shows a consumer's QR code in a dialog-style screen. open starts it for a result with the
 * consumer id in the intent. onCreate reads that id and, unless it is -1, posts it to the server
 * to fetch a URL, which becomes an 800x800 bitmap in the image view. The close icon and the root
 * both close through finish, which reports RESULT_OK with an empty intent.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.QRCodeUtil;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 展示商户二维码页面
 */
public class ShowQRCodeActivity extends BaseActivity {

    public static final String CONSUMER_ID = "consumer_id";

    private static final String TAG = "ShowQRCodeActivity";

    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.rl_qr_code_root)
    RelativeLayout mRlQrCodeRoot;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;

    /**
     * 打开二维码界面
     * <p>
     * 以 startActivityForResult 方式打开，关闭时返回 RESULT_OK
     *
     * @param activity   上一界面的 activity
     * @param consumerId 商户id
     */
    public static void open(Activity activity, Long consumerId) {
        // 跳转到二维码页面
        Intent showQRCodeActivity = new Intent(activity, ShowQRCodeActivity.class);
        showQRCodeActivity.putExtra(ShowQRCodeActivity.CONSUMER_ID, consumerId);
        // Request code 101 is what the caller receives in onActivityResult; the screen enters with
        // push_center_in while the old screen keeps activity_anim_no.
        activity.startActivityForResult(showQRCodeActivity, 101);

        activity.overridePendingTransition(R.anim.push_center_in, R.anim.activity_anim_no);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_qr_code);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        // 获取跳转携带的 consumer id
        Long consumerId = getIntent().getLongExtra(CONSUMER_ID, -1);
        // A missing or null extra yields the default -1; then no request is made and the image
        // stays empty.
        if (consumerId != -1) {
            // 获取二维码地址
            getConsumerUrl(consumerId);
        }
    }

    /**
     * 生成二维码
     */
    private void initQrCodeView(String url) {
        // The bitmap is always 800 by 800 pixels, whatever the size of the view.
        Bitmap bitmap = QRCodeUtil.generateBitmap(url, 800, 800);
        mIvQrCode.setImageBitmap(bitmap);
    }

    /**
     * Every exit through finish reports RESULT_OK, even when no code was loaded.
     */
    @Override
    public void finish() {
        // 返回上一个界面解析 resultCode 做刷新界面操作
        // 因为没有数据返回 所以 传递一个空intent
        setResult(RESULT_OK, new Intent());
        super.finish();
        overridePendingTransition(R.anim.activity_anim_no, R.anim.push_center_out);
    }

    /**
     * rl_qr_code_root is bound but has no case, so taps on the code area are taken and ignored,
     * while taps on the root close the screen.
     */
    @OnClick({R.id.iv_close, R.id.rl_qr_code_root, R.id.rl_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.rl_root:
                finish();
                break;
        }
    }

    /**
     * 获取二维码url
     *
     * @param consumerId 商户id
     */
    private void getConsumerUrl(Long consumerId) {
        Api.ACTION action = Api.ACTION.GETWECHATQRCODE;
        // The only parameter is consumerId, sent to the server under that key.
        Map<String, Object> map = new TreeMap<>();
        map.put("consumerId", consumerId);
        HttpUtils.postNew(action, map, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                showProgressDialog();
            }
            @Override
            public void onFailure(Call call, Exception e) {
                showToast("请求失败，请稍后重试");
            }
            @Override
            public void onAfter() {
                dismissProgressDialog();
            }
            @Override
            public void onResponse(ResultRsp result) {
                String info = result.getInfo();
                if (!result.isResult()) {
                    showToast(info);
                } else {
                    try {
                        // A payload that is not a String throws ClassCastException here; the catch
                        // logs it and reports a parse failure.
                        String url = (String) result.getRetData();

                        // An empty or null URL gets the same message, and nothing is drawn.
                        if (!StringUtils.isEmpty(url)) {
                            initQrCodeView(url);
                        } else {
                            showToast("解析数据失败");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getConsumerUrl e = " + e.getMessage());
                        showToast("解析数据失败");
                    }
                }
            }
        }, null, false, null);
    }
}
