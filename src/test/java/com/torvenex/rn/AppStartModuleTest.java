package com.torvenex.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.right.AllRights;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JS hands its login, rights and company configuration to the native side ("AppStart"). */
@RunWith(RobolectricTestRunner.class)
public class AppStartModuleTest {
    private static final String USER = "{\"uid\":7,\"cid\":3,\"realname\":\"张三\",\"phone\":\"13800000000\"}";

    private AppStartModule module;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new AppStartModule(new JsSideContext(activity));
    }

    @Test
    public void loginDoneInJsBecomesTheNativeSession() {
        RecordingPromise token = new RecordingPromise();
        RecordingPromise login = new RecordingPromise();

        module.cacheSafeToken("tok-1", "3", "7", token);
        module.loginSuccess(USER, login);

        assertEquals("finish", token.resolved);
        assertEquals("success", login.resolved);
        User user = AppCache.getInstance().getUser();
        assertEquals("tok-1", user.getSafeToken());
        assertEquals(Long.valueOf(7), user.getId());
        assertEquals(Long.valueOf(3), user.getCid());
        assertEquals("张三", user.getRealname());
    }

    @Test
    public void loginWithoutAnActivityIsRefusedAndLogoutClearsTheUser() {
        module.loginSuccess(USER, new RecordingPromise());
        RecordingPromise out = new RecordingPromise();
        module.logout(false, out);
        assertEquals(Boolean.TRUE, out.resolved);
        assertNull(AppCache.getInstance().getUser().getId());

        RecordingPromise noActivity = new RecordingPromise();
        new AppStartModule(new JsSideContext(null)).loginSuccess(USER, noActivity);
        assertEquals("failed", noActivity.resolved);
        assertNull(AppCache.getInstance().getUser().getId());
    }

    @Test
    public void rightsAndCompanyConfigFromJsTakeEffect() {
        module.loginSuccess(USER, new RecordingPromise());

        module.updateRights("[{\"id\":24,\"name\":\"外勤轨迹\",\"used\":true},{\"id\":288,\"name\":\"考勤打卡\",\"used\":false}]",
                new RecordingPromise());
        module.updateSystemConfig("{\"posireporthz\":90,\"allowRejectInSale\":1}", new RecordingPromise());

        assertTrue(AllRights.getInstance().hasRight(AllRights.RightId.REPORT_19.getId()));
        // A right JS sends as not used is not granted.
        assertFalse(AllRights.getInstance().hasRight(AllRights.RightId.ATTENDANCE_CHECK.getId()));
        assertEquals(90, AppCache.getInstance().getCompanyConfig().getPosireporthz());
        assertEquals(1, AppCache.getInstance().getCompanyConfig().getAllowRejectInSale());
    }

    /** JS awaits updateRights while logging in, so the call must answer. */
    @Test
    public void updateRightsAnswersTheWaitingScript() {
        RecordingPromise rights = new RecordingPromise();
        module.updateRights("[{\"id\":24,\"name\":\"外勤轨迹\",\"used\":true}]", rights);
        assertEquals("finish", rights.resolved);
    }

    @Test
    public void malformedCompanyConfigKeepsTheOldOne() {
        module.updateSystemConfig("{\"posireporthz\":120}", new RecordingPromise());
        module.updateSystemConfig("{not json", new RecordingPromise());
        assertEquals(120, AppCache.getInstance().getCompanyConfig().getPosireporthz());
    }
}
