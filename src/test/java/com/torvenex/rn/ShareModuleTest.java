package com.torvenex.rn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** WeChat sharing for JS ("ShareByNative"). */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    /** With no WeChat on the phone nothing is shared and the user is told so. */
    @Test
    public void withoutWeChatTheUserIsToldAndNothingIsShared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareModule module = new ShareModule(new JsSideContext(activity));
        RecordingPromise mini = new RecordingPromise();

        module.shareWeChatImage("file:///sdcard/poster.png");
        module.shareMiniProgram("{\"title\":\"店铺\"}", mini);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shows(ShadowToast.getLatestToast().getView(), "您尚未安装微信，无法分享"));
        assertEquals(Boolean.FALSE, mini.resolved);
    }

    /** A mini program shared without a cover image goes to WeChat with the placeholder thumbnail. */
    @Test
    public void aShareWithoutCoverSendsThePlaceholderThumbnail() throws Exception {
        // WeChat on the phone, signed as its SDK checks
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new ShareModule(new JsSideContext(activity)).shareMiniProgram(
                "{\"appId\":\"gh_1\",\"operName\":\"张三\",\"consumerId\":11,\"billId\":5001}", new RecordingPromise());

        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        byte[] thumb = toWeChat.getByteArrayExtra("_wxobject_thumbdata");
        assertEquals(100, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    /** The toast's view shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
