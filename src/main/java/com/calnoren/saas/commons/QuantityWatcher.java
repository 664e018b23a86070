package com.calnoren.saas.commons;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.calnoren.common.utils.StringUtils;

/**
 * 数量输入检查：最多 4 位小数，不符合时去掉最后输入的字符
 */
public class QuantityWatcher implements TextWatcher {

    private EditText etQuantity;

    private static final String quantityNumRegex = "^\\d+(\\.\\d{1,4})?$";

    private static final String quantityNumRegexDotSuffix = "^\\d+\\.$";

    public QuantityWatcher(EditText etQuantity) {
        this.etQuantity = etQuantity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = etQuantity.getText().toString();
        if (StringUtils.isNotEmpty(text)) {
            // "12." 这样的输入放过，以便继续输入小数
            if (text.matches(quantityNumRegexDotSuffix)) {
                return;
            }
            if (!text.matches(quantityNumRegex)) {
                etQuantity.setText(text.substring(0, text.length() - 1));
            } else {
                etQuantity.setSelection(text.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
