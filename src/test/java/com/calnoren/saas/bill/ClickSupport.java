package com.calnoren.saas.bill;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calnoren.saas.commons.Utils;

import java.lang.reflect.Field;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Screens drop a click that follows another too soon (within 500 ms, or before the main looper ran
 * for the bound views); tests start each screen from no earlier click.
 */
public final class ClickSupport {

    private ClickSupport() {
    }

    /** Forgets the last click, so a click of an earlier screen does not count as a double click. */
    static void forgetLastClick() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Taps the middle of the view as a finger would: the view under that point takes the touch. */
    public static void tap(View target) {
        int[] xy = new int[2];
        target.getLocationInWindow(xy);
        float x = xy[0] + target.getWidth() / 2f;
        float y = xy[1] + target.getHeight() / 2f;
        View root = target.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a list takes the click after the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }
}
