package com.calnoren.saas.right;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.DataLayerReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Rights handed over by the JS login: stored with their buttons, looked up by id, and the
 * button rights applied to a screen's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class RightsTest {

    private static final String RIGHTS = "["
            + "{\"id\":24,\"name\":\"外勤轨迹\",\"parentId\":0,\"used\":true,"
            + "\"buttons\":[{\"id\":228,\"name\":\"查看\",\"code\":\"VIEW\",\"used\":false},"
            + "{\"id\":229,\"name\":\"导出\",\"code\":\"EXP\",\"used\":true}]},"
            + "{\"id\":1602,\"name\":\"任务拜访\",\"parentId\":0,\"used\":false},"
            + "{\"id\":288,\"name\":\"考勤打卡\",\"parentId\":0,\"used\":true}]";

    @Before
    public void setUp() throws Exception {
        DataLayerReset.reset(7L);
        AllRights.getInstance().updateRights(RIGHTS);
    }

    @Test
    public void grantedRightsAreLookedUpAndKeptForTheNextStart() throws Exception {
        AllRights rights = AllRights.getInstance();
        assertTrue(rights.hasRight(24));
        assertTrue(rights.checkUserHasBillRight(AllRights.RightId.REPORT_19));
        // not used: the visit plan (kept under -4) is not offered
        assertFalse(rights.hasRight(-4));
        assertFalse(rights.hasRight(1100));
        assertEquals(1, rights.getAttendanceRights().size());
        assertEquals(R.string.work_check, rights.getAttendanceRights().get(0).getNameId());

        // a new start reads them back from the database
        Field instance = AllRights.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(AllRights.getInstance().hasRight(24));
        assertEquals(2, DaoSessionUtil.getDaoSession().getRightDao().loadAllRightFul(7L).size());
    }

    @Test
    public void buttonRightsHideWhatTheUserMayNotUse() {
        RightManger manger = RightManger.getInstance();
        assertFalse(manger.isUsedButton(228L, 24L));
        assertTrue(manger.isUsedButton(229L, 24L));
        // a button the server did not send is not restricted
        assertTrue(manger.isUsedButton(1L, 24L));
        assertEquals(1, manger.loadButton(228L, 24L).size());

        Screen screen = new Screen();
        manger.loadRight(screen);
        assertEquals(View.GONE, screen.view.getVisibility());
        assertEquals(View.VISIBLE, screen.exportView.getVisibility());
    }

    public static class Screen {
        final View view = new View(RuntimeEnvironment.getApplication());
        final View exportView = new View(RuntimeEnvironment.getApplication());

        @ButtonRight(id = "228", rightId = "24")
        public View getRight_view() {
            return view;
        }

        @ButtonRight(id = "229", rightId = "24")
        public View getRight_export() {
            return exportView;
        }
    }
}
