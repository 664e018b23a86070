package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;

/**
 * 账号设置：修改密码、退出登录
 */
public class AccountSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_account_settings_p10));
        setContentView(R.layout.activity_account_settings);
        super.onCreate(savedInstanceState);
        setNavTitle(R.string.text_account_settings_p10);
        backUp.setOnClickListener(v -> finishThis());
        findViewById(R.id.ll_change_password).setOnClickListener(v ->
                startActivity(new Intent(this, ChangePasswordActivity.class)));
        findViewById(R.id.ll_logout).setOnClickListener(v -> MainActivity.logout(this));
    }
}
