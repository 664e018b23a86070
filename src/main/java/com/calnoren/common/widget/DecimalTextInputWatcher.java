package com.calnoren.common.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 小数输入限制：整数部分最多 integerDigits 位、小数部分最多 decimalDigits 位，
 * 超出的输入被删掉；以 "." 开头补成 "0."，整数部分不保留多余的前导 0（如 "05" 变 "5"）
 */
public class DecimalTextInputWatcher implements TextWatcher {

    private final EditText mEditText;
    private final int mIntegerDigits;
    private final int mDecimalDigits;

    public DecimalTextInputWatcher(EditText editText, int integerDigits, int decimalDigits) {
        mEditText = editText;
        mIntegerDigits = integerDigits;
        mDecimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.startsWith(".")) {
            editable.insert(0, "0");
            return;
        }
        int dot = text.indexOf('.');
        int integerEnd = dot >= 0 ? dot : text.length();
        if (dot >= 0) {
            int decimalStart = dot + 1;
            if (mDecimalDigits <= 0) {
                editable.delete(dot, text.length());
                return;
            }
            if (text.length() - decimalStart > mDecimalDigits) {
                editable.delete(decimalStart + mDecimalDigits, text.length());
                return;
            }
        }
        if (integerEnd > 1 && text.charAt(0) == '0') {
            editable.delete(0, 1);
            return;
        }
        if (integerEnd > mIntegerDigits) {
            editable.delete(mIntegerDigits, integerEnd);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }
}
