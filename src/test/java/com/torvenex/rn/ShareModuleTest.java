package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;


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
        String toast = ShadowToast.getTextOfLatestToast();
        module.shareMiniProgram("{\"title\":\"店铺\"}", mini);

        assertEquals("您尚未安装微信，无法分享", toast);
        assertFalse(mini.settled());
    }
}
