package com.torvenex.rn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J30: WeChat sharing for JS ("ShareByNative"). */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    /** J30: with no WeChat on the phone nothing is shared and the user is told so. */
    @Test
    public void withoutWeChatTheUserIsToldAndNothingIsShared() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareModule module = new ShareModule(new JsSideContext(activity));
        RecordingPromise mini = new RecordingPromise();

        module.shareWeChatImage("file:///sdcard/poster.png");
        module.shareMiniProgram("{\"title\":\"店铺\"}", mini);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shows(ShadowToast.getLatestToast().getView(), "您尚未安装微信，无法分享"));
        assertFalse(mini.settled());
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
