/*
 * Builds and shows at once an AlertDialog whose title comes from a string resource and whose body
 * is a caller-supplied view, with OK and Cancel buttons. After show, the OK button gets a new
 * click listener, so tapping it calls OnClickclistener with the dialog instead of closing it, and
 * the caller decides when to dismiss.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;

/**
 * 
 * 这个dialog布局View由外部传进来
 */
public class CustomDialog {
	private int resId = 0;
	private View view;
	private AlertDialog.Builder builder;
	private Context context;
	private AlertDialog dialog;
	/**
	 * If null, OK does nothing and the dialog stays open.
	 */
	private OnClickclistener onClickclistener;

	public OnClickclistener getOnClickclistener() {
		return onClickclistener;
	}

	public interface OnClickclistener {
		public void onClick(View v, AlertDialog dialog);
	}

	public void setOnClickclistener(OnClickclistener onClickclistener) {
		this.onClickclistener = onClickclistener;
	}

	public CustomDialog(Context context, int resId, View view, OnClickclistener onClickclistener) {
		this.context = context;
		this.resId = resId;
		this.view = view;
		this.onClickclistener = onClickclistener;
	}

	/**
	 * 初始化Dialog
	 * 
	 */
	public AlertDialog initCustomDialog() {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(resId));
		builder.setView(view);
		// A null listener only makes the button exist; its real handler is attached after show.
		builder.setPositiveButton(R.string.text_sure, null);
		builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.setPositiveButton(R.string.text_sure, null);
		dialog = builder.create();
		dialog.show();

		// getButton returns a button only after show(), so this wiring must follow it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickclistener != null) {
					onClickclistener.onClick(v, dialog);
				}
			}
		});

		// Both buttons are tinted with the titleback color.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.titleback));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.titleback));
		
		return dialog;
	}

}
