/*
 * Clear-capable edit text that blocks input containing certain symbols. The filter checks each
 * inserted chunk against a character class: ampersand, pipe, backslash, angle brackets, straight
 * and curly quotes, middle dot, ellipsis and em dash. If any of these appear, the whole chunk is
 * dropped.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputEditText extends ClearEditText {

	private Context context;

	public InputEditText(Context context) {
		this(context, null);
	}

	public InputEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		// setFilters replaces the array, so the second init from this constructor chain still
		// leaves exactly one filter.
		init();
	}

	public InputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		InputFilter[] filters = { new EditInputFilter() };
		this.setFilters(filters);
	}

	class EditInputFilter implements InputFilter {

		Pattern pattern = Pattern
				.compile("[&|\\\\\\\\|<|>|\"|'|·|…|—|“|”|‘|’]");

		public EditInputFilter() {
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// An empty source is a deletion; returning null keeps it unchanged.
			if ("".equals(source.toString())) {
				return null;
			}
			Matcher matcher = pattern.matcher(source.toString());
			if (!matcher.find()) {
				return source;
			} else {
				// The whole inserted chunk is rejected, so pasting "a<b" inserts nothing.
				return "";
			}
		}
	}
}
