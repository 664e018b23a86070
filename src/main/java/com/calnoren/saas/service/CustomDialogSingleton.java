/*
 * Offers the same OK/Cancel dialog around a caller-supplied view, but building and showing are
 * split. initCustomDialog only builds the AlertDialog, so the caller can adjust it through
 * getDialog before calling show(). show() displays it, then wires the OK button so taps go to
 * OnClickclistener with the dialog instead of closing it.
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
 * 这个dialog布局View由外部传进来,
 * 与CustomDialog不同的是可以显示前对dialog进行初始化
 *
 */
public class CustomDialogSingleton {

	private int resId = 0;
	private View view;
	private AlertDialog.Builder builder;
	private Context context;
	private AlertDialog dialog;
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

	/**
	 * The listener can be added later with setOnClickclistener; the OK handler reads the field at
	 * tap time.
	 */
	public CustomDialogSingleton(Context context, int resId, View view) {
		this.context = context;
		this.resId = resId;
		this.view = view;
	}
	
	public CustomDialogSingleton(Context context, int resId, View view, OnClickclistener onClickclistener) {
		this.context = context;
		this.resId = resId;
		this.view = view;
		this.onClickclistener = onClickclistener;
	}

	/**
	 * 设置弹出框标题
	 * @param ResId R.string.xxx
	 */
	public void setTitle(int ResId) {
		// Before initCustomDialog the builder is null, so the call is ignored.
		if(builder == null) {
			return;
		}
		builder.setTitle(context.getString(ResId));
	}
	
	/**
	 * 初始化Dialog
	 */
	public AlertDialog initCustomDialog() {
		// Each call makes a new builder and dialog, replacing the previous ones.
		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(resId));
		builder.setView(view);
		builder.setPositiveButton(R.string.text_sure, null);
		builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		builder.setPositiveButton(R.string.text_sure, null);
		dialog = builder.create();
		
		return dialog;
	}

	/**
	 * 显示前，需要先调用initCustomDialog
	 */
	public void show() {
		// dialog is null until initCustomDialog runs, so show() throws NullPointerException
		// without it. Buttons exist only after show, which is why they are wired here.
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickclistener != null) {
					onClickclistener.onClick(v, dialog);
				}
			}
		});

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.titleback));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.titleback));
	}

	/**
	 * Null until initCustomDialog has run.
	 */
	public AlertDialog getDialog() {
		return this.dialog;	
	}
}
