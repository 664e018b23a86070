package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.dataCheck.DataCheckThread;
import com.calnoren.saas.dataCheck.DataCheckUtil;
import com.calnoren.saas.mvp.home.MessageActivity;

/**
 * 原生首页：工作台、我的两个页签；工作台的公告栏可进入消息中心，扫一扫的登录码进入扫码登录确认；
 * 每天一次的数据检查
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private BaseFragment mWorkFragment;
    private BaseFragment mMyFragment;
    private BaseFragment mCurrent;

    /**
     * 退出登录：清除登录信息，回到 RN 首页（登录页）
     */
    public static void logout(Activity activity) {
        ReactMainActivity.logoutNative(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_p10);
        super.onCreate(savedInstanceState);
        mWorkFragment = new WorkFragment();
        mMyFragment = new MyFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_content, mWorkFragment)
                .add(R.id.fl_main_content, mMyFragment)
                .hide(mMyFragment)
                .commit();
        mCurrent = mWorkFragment;
        mWorkFragment.setVisiable();
        findViewById(R.id.tab_work).setOnClickListener(this);
        findViewById(R.id.tab_my).setOnClickListener(this);
        findViewById(R.id.tab_work).setSelected(true);
        startDataCheck();
    }

    /**
     * 每天在随机时间执行一次服务器下发的数据检查脚本（DataCheckThread 未到时间时直接结束）
     */
    private void startDataCheck() {
        DataCheckUtil dataCheckUtil = new DataCheckUtil(this);
        if (!dataCheckUtil.isCheckDateLastSetToday()) {
            dataCheckUtil.setTodayCheckTimestamp();
            dataCheckUtil.setCheckDateLastSetToday();
        }
        DataCheckThread thread = new DataCheckThread(getApplicationContext());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_work:
                showFragment(mWorkFragment);
                break;
            case R.id.tab_my:
                showFragment(mMyFragment);
                break;
        }
    }

    private void showFragment(BaseFragment fragment) {
        if (fragment == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mCurrent).show(fragment).commit();
        mCurrent.sethide();
        fragment.setVisiable();
        mCurrent = fragment;
        findViewById(R.id.tab_work).setSelected(fragment == mWorkFragment);
        findViewById(R.id.tab_my).setSelected(fragment == mMyFragment);
    }

    /**
     * 打开消息中心
     */
    public void toMsgFragment() {
        startActivity(new Intent(this, MessageActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 工作台扫一扫：登录二维码进入扫码登录确认
        if (CameraHelper.isScanResult(requestCode, resultCode) && resultCode == RESULT_OK && data != null) {
            String qr = CameraHelper.getScanResult(data);
            if (!TextUtils.isEmpty(qr) && !CameraHelper.isTinkerPatch(qr)) {
                Intent intent = new Intent(this, QcloginSureActivity.class);
                intent.putExtra("msg", qr);
                startActivity(intent);
            }
        }
    }
}
