/*
 * Builds an AlertDialog from a string-resource title, a caller-supplied content view and
 * clear/confirm buttons routed to one callback. Call initCustomDialog before show, because show
 * uses the dialog it creates.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;

public class ConsumerQueryDialog {
	private Context context;
	private AlertDialog.Builder builder;
	private int resId;
	private View view;
	private OnClickclistener onClickclistener;
	private AlertDialog dialog;
	public OnClickclistener getOnClickclistener() {
		return onClickclistener;
	}

	public void setOnClickclistener(OnClickclistener onClickclistener) {
		this.onClickclistener = onClickclistener;
	}

	public ConsumerQueryDialog(Context context,int resId,View view,OnClickclistener onClickclistener) {
		this.context = context;
		this.resId = resId;
		this.view = view;
		this.onClickclistener =onClickclistener;
	}

	public AlertDialog initCustomDialog() {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(resId));
		builder.setView(view);
		// The builder gets null listeners; the real ones are attached in show, so clicks do not
		// auto-dismiss and the callback decides when to close.
		builder.setNegativeButton(R.string.text_clear, null);
		builder.setPositiveButton(R.string.text_sure, null);
		dialog = builder.create();
		return dialog;
	}

	/**
	 * AlertDialog buttons exist only after show, so the listeners and colours must be set after
	 * dialog.show().
	 */
	public void show() {
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickclistener != null) {
					onClickclistener.onClick(v, dialog);
				}
			}
		});
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickclistener != null) {
					onClickclistener.clear(dialog);
				}
			}
		});
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.titleback));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.titleback));
	}

	/**
	 * onClick serves the confirm button and clear serves the clear button; each receives the
	 * dialog so it can dismiss it.
	 */
	public interface OnClickclistener {
		public void onClick(View v, AlertDialog dialog);

		public void clear(AlertDialog dialog);
	}

}
