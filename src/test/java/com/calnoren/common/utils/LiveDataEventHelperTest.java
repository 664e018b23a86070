package com.calnoren.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.almevio.library.utils.LiveDataEventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Page events on the LiveData bus: a page only hears events sent after it registered, except on a
 * sticky key (the patch flag on the "My" tab), which hands the last value to a late observer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveDataEventHelperTest {

    @Test
    public void taskPlanChangeReachesOnlyPagesRegisteredBeforeIt() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveDataEventHelper.notifyTaskPlanChange("1");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> heard = new ArrayList<>();
        LiveDataEventHelper.registerTaskPlanChangeEvent(page, heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.isEmpty());

        LiveDataEventHelper.notifyTaskPlanChangeAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", heard.get(0));
    }

    @Test
    public void stickyKeyGivesTheLastValueToALateObserver() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LiveDataEventBus.with("patch_update", Boolean.class).postValue(true);
        shadowOf(Looper.getMainLooper()).idle();

        List<Boolean> heard = new ArrayList<>();
        LiveDataEventBus.with("patch_update", Boolean.class, true).observe(page, heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, heard.get(0));
    }
}
