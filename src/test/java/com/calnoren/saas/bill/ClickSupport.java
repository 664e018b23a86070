package com.calnoren.saas.bill;

import com.calnoren.saas.commons.Utils;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Screens drop a click that follows another too soon (within 500 ms, or before the main looper ran
 * for the bound views); tests start each screen from no earlier click.
 */
final class ClickSupport {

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
}
