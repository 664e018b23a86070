/*
 * Row layout with a text label and a numeric input, inflated from dialog_set_pay_item. Callers set
 * the label and initial amount, attach watchers and extra input filters, and read the value back
 * as a double. Empty or unparsable input reads back as zero.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;

public class LabelInputItemView extends LinearLayout {

	TextView mLabelTxt;

	EditText mInputEdit;

	public LabelInputItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.dialog_set_pay_item, this);
		mLabelTxt = findViewById(R.id.tv_account_name);
		mInputEdit = findViewById(R.id.tv_account_money);
		mInputEdit.setSelectAllOnFocus(true);
	}

	public void setLabelText(String string) {
		mLabelTxt.setText(string);
	}

	public void setInputContent(Double content) {
		// Null or zero leaves the field as it is, so a zero amount shows the empty field rather
		// than "0".
		if (content != null && content != 0) {
			mInputEdit.setText(Utils.formatMoneyByCutZero(content));
		}
	}

	public void addInputWatcher(TextWatcher watcher) {
		if (mInputEdit != null) {
			mInputEdit.addTextChangedListener(watcher);
		}
	}

	public void addInputFilter(InputFilter filter) {
		if (mInputEdit != null) {
			// Appends the new filter after the existing ones instead of replacing them; filters
			// run in array order, so earlier ones see the text first.
			InputFilter[] oldFilters = mInputEdit.getFilters();
			InputFilter[] newFilters = null;
			if (oldFilters == null || oldFilters.length == 0) {
				newFilters = new InputFilter[] { filter };
			} else {
				newFilters = new InputFilter[oldFilters.length + 1];
				for (int i = 0; i < oldFilters.length; i++) {
					newFilters[i] = oldFilters[i];
				}
				newFilters[oldFilters.length] = filter;
			}
			mInputEdit.setFilters(newFilters);
		}
	}

	/***
	 * 添加标签额外的样式
	 */
	public void addLabelExtraStyle(int leftPaddingExtra, int textSize,
			int textColor) {
		if (mLabelTxt == null) {
			return;
		}
		// The extra padding is added to the current left padding, so repeated calls accumulate.
		// textSize is in sp, and textColor is a color value, not a resource id.
		mLabelTxt.setPadding(
				mLabelTxt.getPaddingLeft() + leftPaddingExtra,
				mLabelTxt.getPaddingTop(),
				mLabelTxt.getPaddingRight(),
				mLabelTxt.getPaddingBottom());
		mLabelTxt.setTextSize(textSize);
		mLabelTxt.setTextColor(textColor);
	}

	/****
	 * 获取用户输入
	 */
	public double getInput() {
		// Empty input returns 0, "12.5" returns 12.5, and text that does not parse is logged and
		// also returns 0.
		String money = mInputEdit.getText().toString();
		if (StringUtils.isEmpty(money)) {
			return 0;
		}
		try {
			return Double.valueOf(money);
		} catch (NumberFormatException e) {
			Log.e("format input to double error: " + e.getLocalizedMessage());
		}
		return 0;
	}

}
