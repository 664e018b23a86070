package com.dx168.patchsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.dx168.patchsdk.utils.DownloadApp;

/**
 * 大版本升级提示：立即更新（下载并安装）、忽略此版本、以后再说；强制升级时只能更新
 */
public class FullUpdateActivity extends Activity implements View.OnClickListener {
    private DownloadApp mDownloadApp;
    private boolean mForceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patch_activity_full_update);
        Intent intent = getIntent();
        mForceUpdate = intent.getBooleanExtra("forceUpdate", false);
        ((TextView) findViewById(R.id.tv_update_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_update_version)).setText(getString(R.string.full_update_version,
                intent.getStringExtra("latestVersion"), intent.getStringExtra("updatedAt")));
        ((TextView) findViewById(R.id.tv_update_desc)).setText(intent.getStringExtra("description"));
        findViewById(R.id.btn_update_now).setOnClickListener(this);
        findViewById(R.id.btn_update_ignore).setOnClickListener(this);
        findViewById(R.id.btn_update_later).setOnClickListener(this);
        if (mForceUpdate) {
            findViewById(R.id.btn_update_ignore).setVisibility(View.GONE);
            findViewById(R.id.btn_update_later).setVisibility(View.GONE);
        }
        mDownloadApp = new DownloadApp(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_update_now) {
            mDownloadApp.startDownload(getIntent().getStringExtra("downloadUrl"));
        } else if (id == R.id.btn_update_ignore) {
            PatchSPUtils.put(this, "ignore_app_version", getIntent().getStringExtra("latestVersion"));
            finish();
        } else if (id == R.id.btn_update_later) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从"允许安装未知应用"设置页返回后继续安装
        if (requestCode == DownloadApp.INSTALL_CODE) {
            mDownloadApp.installApk();
        }
    }

    @Override
    public void onBackPressed() {
        if (!mForceUpdate) {
            super.onBackPressed();
        }
    }
}
