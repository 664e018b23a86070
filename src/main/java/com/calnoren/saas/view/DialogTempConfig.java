/*
 * Debug dialog that shows the current user, screen metrics and API and H5 base URLs, and lets the
 * tester switch the backend environment or simulate crashes. The environment name lives in SPUtils
 * under "env_type"; on open, the matching radio button is checked. Picking a preset calls
 * NetWorkConfig.changeNetWorkType and restarts the app. Picking the input option shows editable
 * URL fields whose saved values switch the type to "local". Every switch path clears the disk
 * cache before relaunching, so no cached data from the old environment survives the restart.
 */
package com.calnoren.saas.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.facebook.react.bridge.Promise;
import com.almevio.library.app.BaseDialogFragment;
import com.almevio.library.utils.TaskExecutor;
import com.tencent.bugly.crashreport.CrashReport;
import com.calnoren.common.utils.DialogHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.base.AppCacheManager;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.config.NetWorkConfig;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.service.ClearCache;

public class DialogTempConfig extends BaseDialogFragment {

    /**
     * Holds the custom API URL used by the "local" environment; ll_input is the container for both
     * URL fields and is visible only in input mode.
     */
    private EditText ed_url;

    private View ll_input;

    private EditText ed_h5_url;

    @Override
    protected int getLayoutId() {
        return R.layout.pub_temp_config_dialog;
    }

    @Override
    protected void initParams(View fragmentView) {
        // A tap anywhere on the root view closes the dialog; dismissAllowingStateLoss avoids an
        // exception if the host state is already saved.
        fragmentView.setOnClickListener(v -> dismissAllowingStateLoss());
        ed_url = fragmentView.findViewById(R.id.ed_url);
        ll_input = fragmentView.findViewById(R.id.ll_input);
        ed_h5_url = fragmentView.findViewById(R.id.ed_h5_url);
        fragmentView.findViewById(R.id.btn_save).setOnClickListener(v -> save());
        fragmentView.findViewById(R.id.tv_test).setOnClickListener(v -> test());
        fragmentView.findViewById(R.id.tv_test2).setOnClickListener(v -> test2());
        final RadioGroup radioGroup = fragmentView.findViewById(R.id.rb_group);
        // The environment radio group starts in whatever visibility the layout gives it and is
        // shown or hidden by this button.
        fragmentView.findViewById(R.id.tv_change_env).setOnClickListener(v -> {
            if (radioGroup.getVisibility() == View.VISIBLE) {
                radioGroup.setVisibility(View.GONE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
            }
        });

        TextView tv_info = fragmentView.findViewById(R.id.tv_info);
        // getUser must return a non-null user here, or building txt1 throws on the first getter.
        User user = AppCache.getInstance().getUser();

        String txt1 =
                "账号:" + user.getUsername() + ", 姓名:" + user.getRealname() + ", cid:" + user.getCid()
                        + ", " + "uid:" + user.getId();
        String txt2 = "屏幕:" + ScreenUtils.getAppScreenWidth() + "x" + ScreenUtils.getAppScreenHeight() + ", "
                + "dpi:" + ScreenUtils.getScreenDensityDpi();
        String txt3 = "Api:" + NetWorkConfig.getBaseUrl() + "\n" + "H5:" + NetWorkConfig.getH5Url();
        tv_info.setText(txt1 + "\n" + txt2 + "\n" + txt3);

        // Example: a stored "test7" checks rb_test7. A stored "local", or any unknown non-empty
        // value, leaves checkId at rb_input. Only "local" opens the URL fields.
        String type = SPUtils.getInstance().getString("env_type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("local")) {
                urlInput(true);
            }
            int checkId = R.id.rb_input;
            if (type.equals("test")) {
                checkId = R.id.rb_212;
            }
            if (type.equals("prd")) {
                checkId = R.id.rb_prd;
            }
            if (type.equals("test2")) {
                checkId = R.id.rb_test2;
            }
            if (type.equals("test3")) {
                checkId = R.id.rb_test3;
            }
            if (type.equals("test4")) {
                checkId = R.id.rb_test4;
            }
            if (type.equals("test5")) {
                checkId = R.id.rb_test5;
            }
            if (type.equals("test6")) {
                checkId = R.id.rb_test6;
            }
            if (type.equals("test7")) {
                checkId = R.id.rb_test7;
            }
            if (type.equals("test8")) {
                checkId = R.id.rb_test8;
            }
            if (type.equals("test9")) {
                checkId = R.id.rb_test9;
            }
            if (type.equals("test10")) {
                checkId = R.id.rb_test10;
            }
            if (type.equals("test11")) {
                checkId = R.id.rb_test11;
            }
            if (type.equals("test12")) {
                checkId = R.id.rb_test12;
            }
            if (type.equals("pre")) {
                checkId = R.id.rb_pre;
            }
            if (type.equals("pre02")) {
                checkId = R.id.rb_pre02;
            }
            if (type.equals("show")) {
                checkId = R.id.rb_show;
            }
            // The button is checked before the listener is attached below, so restoring the saved
            // choice does not switch the environment or restart the app.
            radioGroup.check(checkId);
        }

        // The input option only reveals the URL fields, and the switch waits for save. Every other
        // option switches and restarts at once.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_input) {
                urlInput(true);
            } else {
                urlInput(false);
                dealCheckEnv(checkedId);
            }
        });
    }

    /**
     * Throws a NullPointerException on the main thread to exercise crash reporting.
     */
    private void test() {
        ToastUtils.showShort("主线程模拟Crash");
        testJavaCrash();
    }

    private void test2() {
        ToastUtils.showShort("子线程模拟Crash Test");
        // After 6000 ms on the main thread, it starts a worker thread that sleeps one second and
        // then crashes, so the background crash comes about seven seconds after the tap.
        TaskExecutor.mainThread(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("睡眠1s后crash:" + Thread.currentThread().getName());
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CrashReport.testJavaCrash();
                    }
                }).start();
            }
        }, 6000);
    }

    private void testJavaCrash() {
        throw new NullPointerException("App Main Error Test");
    }

    /**
     * An empty API URL is rejected, but the H5 URL may be stored empty. urlInput then falls back
     * to the configured H5 URL when the fields are shown again.
     */
    private void save() {
        String url = ed_url.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong("Api路径不能为空");
            return;
        }
        // Nothing is stored until the user confirms; the confirm path saves both URLs, selects
        // "local" and restarts.
        DialogHelper.showDialog(mContext, "确定Api为:" + url, view -> {
            SPUtils.getInstance().put("env_input_url", url);
            SPUtils.getInstance().put("env_input_url_h5", ed_h5_url.getText().toString().trim());
            NetWorkConfig.changeNetWorkType("local");
            restartApp();
        });
    }

    /**
     * Pre-fills each field from its stored value and uses the current NetWorkConfig URL when
     * nothing is stored.
     */
    private void urlInput(boolean isShow) {
        if (isShow) {
            String url = SPUtils.getInstance().getString("env_input_url");
            if (TextUtils.isEmpty(url)) {
                url = NetWorkConfig.getBaseUrl();
            }
            ed_url.setText(url);
            String url_h5 = SPUtils.getInstance().getString("env_input_url_h5");
            if (TextUtils.isEmpty(url_h5)) {
                url_h5 = NetWorkConfig.getH5Url();
            }
            ed_h5_url.setText(url_h5);
            ll_input.setVisibility(View.VISIBLE);
        } else {
            ll_input.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a radio id to its environment name; rb_input never arrives here. An id with no case
     * still falls through to the restart, leaving the type unchanged.
     */
    private void dealCheckEnv(int checkedId) {
        switch (checkedId) {
            case R.id.rb_212:
                NetWorkConfig.changeNetWorkType("test");
                break;
            case R.id.rb_prd:
                NetWorkConfig.changeNetWorkType("prd");
                break;
            case R.id.rb_test2:
                NetWorkConfig.changeNetWorkType("test2");
                break;
            case R.id.rb_test3:
                NetWorkConfig.changeNetWorkType("test3");
                break;
            case R.id.rb_test4:
                NetWorkConfig.changeNetWorkType("test4");
                break;
            case R.id.rb_test5:
                NetWorkConfig.changeNetWorkType("test5");
                break;
            case R.id.rb_test6:
                NetWorkConfig.changeNetWorkType("test6");
                break;
            case R.id.rb_test7:
                NetWorkConfig.changeNetWorkType("test7");
                break;
            case R.id.rb_test8:
                NetWorkConfig.changeNetWorkType("test8");
                break;
            case R.id.rb_test9:
                NetWorkConfig.changeNetWorkType("test9");
                break;
            case R.id.rb_test10:
                NetWorkConfig.changeNetWorkType("test10");
                break;
            case R.id.rb_test11:
                NetWorkConfig.changeNetWorkType("test11");
                break;
            case R.id.rb_test12:
                NetWorkConfig.changeNetWorkType("test12");
                break;
            case R.id.rb_pre:
                NetWorkConfig.changeNetWorkType("pre");
                break;
            case R.id.rb_pre02:
                NetWorkConfig.changeNetWorkType("pre02");
                break;
            case R.id.rb_show:
                NetWorkConfig.changeNetWorkType("show");
                break;
        }

        restartApp();
    }

    /**
     * The cache is cleared synchronously first, then the relaunch runs 1000 ms later on the main
     * thread, with the kill-process flag set.
     */
    private void restartApp() {
        clearCache();
        TaskExecutor.mainThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.relaunchApp(true);
            }
        }, 1000);
    }

    // 重启软件
    public static void relaunchApp() {
        // Schedules the launch intent through AlarmManager and then kills the process. RTC time 50
        // is a wall-clock moment long past, so the alarm is due as soon as it is set.
        AlarmManager alarmService = (AlarmManager) Utils.getApp().
                getSystemService(Context.ALARM_SERVICE);

        // Without an AlarmManager, no relaunch is scheduled, but the process is still killed
        // below.
        if (alarmService != null) {
            Intent restartIntent = IntentUtils.getLaunchAppIntent(Utils.getApp().getPackageName());
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent sender = PendingIntent.getActivity(Utils.getApp(), 0, restartIntent, PendingIntent.FLAG_IMMUTABLE);
            alarmService.setExact(AlarmManager.RTC, 50, sender);
        }
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Static, so the instance restart path and the static fastChangeEnvType share one
     * cache-clearing step.
     */
    private static void clearCache() {
        new ClearCache(Utils.getApp()).clearAllCache();
    }

    /**
     * Saves the environment with a synchronous commit (third argument true), then clears disk and
     * memory caches and resolves the optional promise before any relaunch. Unlike dealCheckEnv, it
     * does not call NetWorkConfig.changeNetWorkType. It relaunches after 500 ms only when isReopen
     * is true.
     */
    public static void fastChangeEnvType(String env, boolean isReopen, Promise promise) {
        SPUtils.getInstance().put("env_type", env, true);
        clearCache();
        AppCacheManager.clearMemoryCache();
        if (promise != null) {
            promise.resolve("change success:" + env);
        }
        if (isReopen) {
            TaskExecutor.mainThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.relaunchApp(true);
                }
            }, 500);
        }
    }
}
