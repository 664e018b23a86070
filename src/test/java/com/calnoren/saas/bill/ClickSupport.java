package com.calnoren.saas.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoren.saas.commons.Utils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

    /**
     * Taps the middle of the view as a finger would: the view under that point takes the touch.
     * A control that shows nothing (no word, no picture) is not one a user can find.
     */
    public static void tap(View target) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("shows no word or picture: " + target, shows(target));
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

    /** Scrolls the view into sight, as a user drags a form to the row, then taps it. */
    public static void scrollToAndTap(View target) {
        target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
        tap(target);
    }

    /** Drags a finger up over the view, from near its bottom to near its top, as a user scrolls a list on. */
    public static void swipeUp(View target) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] xy = new int[2];
        target.getLocationInWindow(xy);
        float x = xy[0] + target.getWidth() / 2f;
        float from = xy[1] + target.getHeight() * 0.9f;
        float to = xy[1] + target.getHeight() * 0.1f;
        View root = target.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 30, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 330, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Swipes up until the list shows its end, then once more: pulled up past its end, a list asks for its next page. */
    public static void swipeToEnd(View list) {
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            swipeUp(list);
        }
        swipeUp(list);
    }

    /** The words of the load-more footer below the list (the library's "no more data" once the list has ended). */
    public static String footerWords(View list) {
        View layout = list;
        while (!(layout instanceof SmartRefreshLayout)) {
            layout = (View) layout.getParent();
        }
        View footer = ((SmartRefreshLayout) layout).getRefreshFooter().getView();
        return ((TextView) footer.findViewById(ClassicsFooter.ID_TEXT_TITLE)).getText().toString();
    }

    /**
     * Types into a field as a user does: scrolls it into sight, taps it (it takes the focus), then enters the text. The
     * field has room (well above an empty stub of a few px), a hint that names what it takes, and shows the typed text whole.
     */
    public static void type(TextView field, String text) {
        scrollToAndTap(field);
        assertTrue("field not focused: " + field, field.isFocused());
        assertTrue("field " + field.getWidth() + " px wide: " + field, field.getWidth() >= 60);
        assertTrue("field with no hint: " + field, field.getHint() != null && field.getHint().length() > 0);
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("typed text cut: " + field, field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight()
                >= field.getPaint().measureText(text));
    }

    /** The view shows its word whole inside the window, where a user reads it without scrolling. */
    public static void assertInSight(TextView view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("out of sight: " + view, inSight(view));
    }

    /** The dialog's root stands on an opaque surface of its own (its window is transparent): its words don't lie on the screen behind. */
    public static void assertOnSurface(Dialog dialog) {
        View root = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull("no surface under the dialog's words: " + root, root.getBackground());
        assertEquals(PixelFormat.OPAQUE, root.getBackground().getOpacity());
    }

    /** The view shows whole inside the window (a word or picture, not cut by the window's or a list's edge). */
    public static boolean inSight(View view) {
        Rect seen = new Rect();
        return shows(view) && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0;
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null || view.getBackground() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
