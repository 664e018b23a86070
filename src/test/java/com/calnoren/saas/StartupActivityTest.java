package com.calnoren.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calnoren.saas.ui.StartupActivity;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void launcherHandsOffToReactMainActivity() {
        Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        assertEquals(ReactMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(startup.isFinishing());
        Robolectric.buildActivity(ReactMainActivity.class, next).setup();
        // the app starts through Tinker's loader, and Tinker has the loader's own result: no patch yet, no patch directory
        assertEquals(ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST, Tinker.with(startup).getTinkerLoadResultIfPresent().loadCode);
    }
}
