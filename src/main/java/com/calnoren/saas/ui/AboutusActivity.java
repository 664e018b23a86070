package com.calnoren.saas.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almevio.library.utils.LiveDataEventBus;
import com.blankj.utilcode.util.AppUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;

/**
 * 关于我们：当前版本；有已下载的补丁时提示重启生效
 */
public class AboutusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_about_us_p10));
        setContentView(R.layout.activity_aboutus);
        super.onCreate(savedInstanceState);
        setNavTitle(R.string.text_about_us_p10);
        backUp.setOnClickListener(v -> finishThis());
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.text_version_p10, AppUtils.getAppVersionName()));
        LiveDataEventBus.with("patch_update", Boolean.class, true).observe(this, update ->
                findViewById(R.id.tv_patch_tip).setVisibility(Boolean.TRUE.equals(update) ? View.VISIBLE : View.GONE));
    }
}
