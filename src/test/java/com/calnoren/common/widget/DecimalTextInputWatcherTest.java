package com.calnoren.common.widget;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The price/discount input rule of PriceAndDiscountDialog: at most 8 integer and 4 decimal digits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecimalTextInputWatcherTest {

    private String type(String text) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new DecimalTextInputWatcher(edit, 8, 4));
        edit.setText(text);
        return edit.getText().toString();
    }

    @Test
    public void extraDigitsAreCut() {
        assertEquals("12.5", type("12.5"));
        assertEquals("1.2345", type("1.23456"));
        assertEquals("12345678", type("123456789"));
        assertEquals("12345678.9", type("123456789.9"));
    }

    @Test
    public void leadingDotAndZerosAreNormalised() {
        assertEquals("0.5", type(".5"));
        assertEquals("5", type("05"));
        assertEquals("0.5", type("00.5"));
    }
}
