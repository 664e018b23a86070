package com.calnoren.saas.commons;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 数字输入过滤：整数部分最多 integerDigits 位，小数最多 decimalDigits 位（为 0 时不限小数位），
 * 可带负号；不符合的输入不会写入
 */
public class CashierInputFilter implements InputFilter {

    private final Pattern pattern;

    public CashierInputFilter(int integerDigits, int decimalDigits) {
        this(integerDigits, decimalDigits, true);
    }

    protected CashierInputFilter(int integerDigits, int decimalDigits, boolean signed) {
        String regex = (signed ? "-?" : "") + "\\d{0," + integerDigits + "}"
                + "(\\.\\d{0," + (decimalDigits > 0 ? decimalDigits : "") + "})?";
        pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (pattern.matcher(result).matches()) {
            return null;
        }
        // 删除总是允许
        return start == end ? null : "";
    }
}
