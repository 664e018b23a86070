package com.calnoren.saas.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;

/**
 * 单一提示页：用户信息异常时提示并退出登录；版本错误时提示并退出应用
 */
public class SingleTipActivity extends AppCompatActivity {

    private static final String KEY_TYPE = "tip_type";
    private static final int TYPE_USER_ERROR = 1;
    private static final int TYPE_FORCE_EXIT = 2;

    /**
     * 用户信息异常（用户不存在/被禁用等），确认后退出登录
     */
    public static void openByUserError() {
        open(TYPE_USER_ERROR);
    }

    /**
     * 版本错误，确认后退出应用
     */
    public static void forceExit() {
        open(TYPE_FORCE_EXIT);
    }

    private static void open(int type) {
        Context context = Utils.getApp();
        Intent intent = new Intent(context, SingleTipActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_tip);
        setFinishOnTouchOutside(false);
        mType = getIntent().getIntExtra(KEY_TYPE, TYPE_USER_ERROR);
        TextView tip = findViewById(R.id.tv_single_tip);
        tip.setText(mType == TYPE_FORCE_EXIT ? R.string.single_tip_force_exit : R.string.single_tip_user_error);
        findViewById(R.id.tv_single_tip_confirm).setOnClickListener(v -> onConfirm());
    }

    @Override
    public void onBackPressed() {
        // 必须确认，返回键不能跳过
    }

    private void onConfirm() {
        if (mType == TYPE_FORCE_EXIT) {
            AppUtils.exitApp();
        } else {
            ReactMainActivity.logoutNative(this);
        }
    }
}
