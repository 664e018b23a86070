package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.saas.AppInitSDK;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** System actions and UI helpers JS calls ("SystemAction", "HUDModule", "app_send_event_to_js"). */
@RunWith(RobolectricTestRunner.class)
public class SystemActionModuleTest {
    private ReactMainActivity activity;
    private JsSideContext js;
    private SystemActionModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
        js = new JsSideContext(activity);
        module = new SystemActionModule(js);
    }

    @Test
    public void systemActionsWorkOnTheActivityInFront() {
        module.changeOrientation(false);
        module.setInputAdjustSize(true);
        RecordingPromise phone = new RecordingPromise();
        module.phone("10086", phone);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        RecordingPromise time = new RecordingPromise();
        module.getLocalTime(time);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        assertEquals("finish", phone.resolved);
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(Long.parseLong(((ReadableMap) time.resolved).getString("localTime")) >= 90);
    }

    @Test
    public void appVersionTellsTheFirstInstallOnlyOnce() {
        AppInitSDK.getInstance().acceptInitSDK();
        SPUtils.getInstance().remove("last_version_code");
        RecordingPromise first = new RecordingPromise();
        RecordingPromise second = new RecordingPromise();

        module.getAppVersionInfo(first);
        module.getAppVersionInfo(second);

        assertTrue(((ReadableMap) first.resolved).getBoolean("firstInstall"));
        assertFalse(((ReadableMap) second.resolved).getBoolean("firstInstall"));
        assertEquals("2025-10-23 16:04:57", ((ReadableMap) second.resolved).getString("buildApkTime"));
        assertEquals("6.5.174", ((ReadableMap) second.resolved).getString("versionName"));
        assertEquals("650", ((ReadableMap) second.resolved).getString("versionCode"));
    }

    @Test
    public void hudToastsAndEventsReachTheScreenAndJs() {
        AppWidgetModule hud = new AppWidgetModule(js);
        // Created with the bridge, the module is where native code's static sendEvent calls go.
        new SendJsEventModule(js);

        hud.showLoadingWithMsg("保存中", false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        hud.hideHUD();
        assertFalse(loading.isShowing());
        hud.showToast("已保存", false);
        SendJsEventModule.sendEvent("refreshList", "customer");

        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt);
        assertEquals("已保存", text.getText().toString());
        assertEquals("customer", ((ReadableMap) js.lastEvent("refreshList")).getString("data"));
    }
}
