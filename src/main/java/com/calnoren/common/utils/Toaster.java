/*
 * Shows toasts with custom layouts: a bottom or top toast offset from the screen edge, a centered
 * variant, and a centered notice toast. The message and gravity overloads funnel into one
 * five-argument method, defaulting to LENGTH_LONG and bottom gravity. The static weak reference
 * holds the last toast shown with showTop or isLoading set. showCustomToast and showRnToast cancel
 * that toast, if it is still reachable, before showing their own; showNoticeToast neither cancels
 * a toast nor is tracked.
 */
package com.calnoren.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoren.common.R;

import java.lang.ref.WeakReference;

public class Toaster {

    /**
     * Weak, so the tracked toast can be collected; it is only replaced when a call asks to be
     * tracked, so an untracked toast leaves the older reference in place.
     */
    private static WeakReference<Toast> ref;
    /**
     * Vertical offsets in dp, converted to pixels with the display density before use.
     */
    private static final int TOP = 100;
    private static final int BOTTOM = 120;

    public static void showCustomToast(Context context, int resId) {
        showCustomToast(context, Gravity.BOTTOM, Toast.LENGTH_LONG, context.getString(resId));
    }

    public static void showCustomToast(Context context, String msg) {
        showCustomToast(context, Gravity.BOTTOM, Toast.LENGTH_LONG, msg);
    }

    public static void showCustomToast(Context context, int gravity, int resId) {
        showCustomToast(context, gravity, Toast.LENGTH_LONG, context.getString(resId));
    }

    public static void showCustomToast(Context context, int gravity, String msg) {
        showCustomToast(context, gravity, Toast.LENGTH_LONG, msg);
    }

    public static void showCustomToast(Context context, int gravity, int duration, int resId) {
        showCustomToast(context, gravity, duration, context.getString(resId));
    }

    public static void showCustomToast(Context context, int gravity, int duration, String msg) {
        showCustomToast(context, gravity, duration, msg, false);
    }

    public static void showCustomToast(Context context, int gravity, int duration, String msg, boolean showTop) {
        float offsetY = 0;
        // Only exact TOP or BOTTOM gets an offset; combined values such as TOP |
        // CENTER_HORIZONTAL, and any other gravity, use 0.
        if(gravity == Gravity.TOP) {
            offsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOP, context.getResources().getDisplayMetrics());
        } else if(gravity == Gravity.BOTTOM) {
            offsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BOTTOM, context.getResources().getDisplayMetrics());
        }
        if (ref != null && ref.get() != null) {
            ref.get().cancel();
        }
        Toast toast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        ((TextView) v.findViewById(R.id.toast_txt)).setText(msg);
        toast.setView(v);
        toast.setGravity(gravity, 0, (int) offsetY);
        toast.setDuration(duration);
        toast.show();
        if(showTop) {
            ref = new WeakReference<>(toast);
        }
    }

    public static void showRnToast(Context context, int duration, String msg, boolean isLoading) {
        // Always centered, yet still shifted by the 100 dp top offset converted to pixels.
        float offsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOP, context.getResources().getDisplayMetrics());
        if (ref != null && ref.get() != null) {
            ref.get().cancel();
        }
        Toast toast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        TextView textView = v.findViewById(R.id.toast_txt);
        textView.setText(msg);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, (int) offsetY);
        toast.setDuration(duration);
        toast.show();
        if (isLoading) {
            ref = new WeakReference<>(toast);
        }
    }

    public static void showNoticeToast(Context context, int duration, String msg) {
        // A null context returns quietly instead of failing on the inflate.
        if (null == context) {
            return;
        }
        final Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_notice_toast, null);
        ((TextView) v.findViewById(R.id.toast_txt)).setText(msg);
        toast.setView(v);
        toast.setDuration(duration);
        toast.show();
    }

    public static void showNoticeToast(Context context, String msg) {
        showNoticeToast(context, Toast.LENGTH_LONG, msg);
    }

}
