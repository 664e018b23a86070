/*
 * Keeps an EditText in price form by rechecking the whole text on every change and cutting the
 * last character whenever it does not fit.
 */
package com.calnoren.saas.commons;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calnoren.common.utils.StringUtils;

public class PriceWatcher implements TextWatcher {

    private EditText etPrice;

    /**
     * Digits with an optional fraction of one to four digits; the second pattern lets a trailing
     * dot through while the fraction is being typed.
     */
    private static final String priceNumRegex = "^(\\d+)(\\.\\d{1,4})?$";

    private static final String priceNumRegexDotSuffix = "^\\d+\\.$";

    public PriceWatcher(EditText etPrice) {
        this.etPrice = etPrice;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkPriceNumFormat(etPrice);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Example: "12.34567" has five decimals, so it becomes "12.3456". Because setText fires the
     * watcher again, bad text is trimmed one character per pass until it matches, while a typed
     * "12." is kept and the cursor moves to the end.
     */
    protected void checkPriceNumFormat(EditText source) {
        String text = source.getText().toString();
        if(StringUtils.isNotEmpty(text)){
            if (text.matches(priceNumRegexDotSuffix)) {
                source.setSelection(text.length());
                return;
            }

            if (!text.matches(priceNumRegex)) {
                source.setText(text.substring(0, text.length() - 1));
            }else{
                source.setSelection(text.length());
            }
        }
    }

    public static String getPriceNumRegex() {
        return priceNumRegex;
    }

    public static String getPriceNumRegexDotSuffix() {
        return priceNumRegexDotSuffix;
    }

}
