/*
 * Static helpers for Android views: edit and focus state, number formatting, colors, visibility,
 * window size, date pickers, alert dialogs and numeric input filters. Date pickers and alert
 * dialogs report the user's choice by posting Message objects to a caller's handler. For alert
 * dialogs, createAlertDialog reads an int bitmask id to pick the buttons and theme. showDialog
 * then shows the dialog and recolors and rewires its buttons, and the positive listener reads the
 * bitmask again to decide whether to dismiss.
 */
package com.calnoren.saas.commons;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;

import java.util.Calendar;
import java.util.Map;

public class ViewUtils {

	/**
	 * Application context captured once when the class loads and used only for button colors in
	 * initDialogButton.
	 */
	private static Context mContext = MainApplication.getContext();
	/**
	 * Bit flags combined with | into the dialog id. createAlertDialog tests the button flags 0x01
	 * to 0x08 in ascending order and the first set one wins, so 0x03 gives only a cancel button,
	 * and 0x10 matches no branch, leaving no buttons. FULL_SCREEN_DIALOG and
	 * noAutoCloseDialog_OnPositive can be added to any of them, e.g. 0x42 gives cancel and confirm
	 * and stays open after confirm.
	 */
	public static final int NONE_BUTTON_DIALOG = 0x10;
	public static final int NEGATIVE_DIALOG = 0x01;
	public static final int POSITIVE_NEGATIVE_DIALOG = 0x02;
	public static final int NEUTRAL_NEGATIVE_DIALOG = 0x04;
	public static final int POSITIVE_NEGATIVE_NEUTRAL_DIALOG = 0x08;
	public static final int FULL_SCREEN_DIALOG = 0x20;
    public static final int noAutoCloseDialog_OnPositive = 0x40;
	/**
	 * Message.what codes sent by listnerDialog; the date pickers use their own codes, where 1
	 * means a picked date, so a handler must know which kind of dialog it serves.
	 */
	public static final int ON_DIALOG_NEGATIVE = 1;
	public static final int ON_DIALOG_POSITIVE = 2;
	public static final int ON_DIALOG_NEUTRAL = 3;
	
	/**
	 * Only EditText instances change, and any other TextView is ignored. Clearing both focusable
	 * flags stops taps from focusing the field and opening the keyboard.
	 */
	public static void setEditTextReadOnly(TextView view, boolean readOnly) {
		if (view instanceof EditText) {
			if (readOnly) {
				view.setCursorVisible(false);
				view.setFocusable(false);
				view.setFocusableInTouchMode(false);
			} else {
				view.setCursorVisible(true);
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
			}
		}
	}
	
	/**
	 * Both focus modes are enabled first because requestFocus does nothing on a view that cannot
	 * take focus, such as one made read only above.
	 */
	public static void focusEditText(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}
	
	/**
	 * A null value leaves the current text as it is rather than clearing it.
	 */
	public static void showEditTextWithFormat(TextView editText, Double value) {
		if (value != null) {
			editText.setText(NumberUtils.formatMax4(value));
		}
	}
	
	public static void showEditTextWithFormat2Point(TextView editText, Double value) {
		if (value != null) {
			editText.setText(NumberUtils.formatMax2(value));
		}
	}

	/**
	 * Opens a date picker on today's date and reports through handler: what 1 with a yyyy-MM-dd
	 * string in obj for the positive button, 0 for the neutral button and -1 for the negative
	 * button. The date is read from the picker inside the button listener.
	 */
	public static void showDateTimePickerDialog(Context context,
			final CommonHandler handler) {
		Calendar calender = Calendar.getInstance();
		DatePickerDialog dateTimePicKDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

					}
				}, calender.get(Calendar.YEAR),
				calender.get(Calendar.MONTH),
				calender.get(Calendar.DAY_OF_MONTH));
		dateTimePicKDialog.setButton(AlertDialog.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePickerDialog dialog1 = (DatePickerDialog) dialog;
						DatePicker dp = dialog1.getDatePicker();
						int year = dp.getYear();
						// DatePicker months are zero based, so month index 2 becomes 3. With
						// padding it becomes "03", and day 5 becomes "05", giving a fixed-width
						// year-03-05.
						int month = dp.getMonth() + 1;
						int day = dp.getDayOfMonth();
						String strDay = String.valueOf(day);
						String strMonty = String.valueOf(month);
						if (strMonty.length() == 1) {
							strMonty = "0" + strMonty;
						}
						if (strDay.length() == 1) {
							strDay = "0" + strDay;
						}
						String dateString = year + "-" + strMonty + "-" + strDay;
						// sendMessage queues the message, so the handler runs it on its own looper
						// after this click returns.
						Message m = Message.obtain();
						m.what = 1;
						m.obj = dateString;
						handler.sendMessage(m);
					}
				});

		dateTimePicKDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "清除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message m = Message.obtain();
						m.what = 0;
						handler.sendMessage(m);
					}
				});
		dateTimePicKDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message m = Message.obtain();
						m.what = -1;
						handler.sendMessage(m);
					}
				});

		dateTimePicKDialog.show();
	}
	
	/**
	 * Same flow and message codes as showDateTimePickerDialog.
	 */
	public static void showDatePickerDialog(Context context, final CommonHandler handler) {
		Calendar calender = Calendar.getInstance();
		DatePickerDialog dateTimePicKDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

					}
				}, calender.get(Calendar.YEAR),
				calender.get(Calendar.MONTH),
				calender.get(Calendar.DAY_OF_MONTH));
		dateTimePicKDialog.setButton(AlertDialog.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePickerDialog dialog1 = (DatePickerDialog) dialog;
						DatePicker dp = dialog1.getDatePicker();
						int year = dp.getYear();
						int month = dp.getMonth() + 1;
						int day = dp.getDayOfMonth();
						String strDay = String.valueOf(day);
						String strMonty = String.valueOf(month);
						if (strMonty.length() == 1) {
							strMonty = "0" + strMonty;
						}
						if (strDay.length() == 1) {
							strDay = "0" + strDay;
						}
						String dateString = year + "-" + strMonty + "-" + strDay;
						Message m = Message.obtain();
						m.what = 1;
						m.obj = dateString;
						handler.sendMessage(m);
					}
				});

		dateTimePicKDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "清除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message m = Message.obtain();
						m.what = 0;
						handler.sendMessage(m);
					}
				});
		dateTimePicKDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message m = Message.obtain();
						m.what = -1;
						handler.sendMessage(m);
					}
				});

		dateTimePicKDialog.show();
	}
	
	/**
	 * colorResId is a color resource id, not a color value; it is resolved to an ARGB int before
	 * it is applied.
	 */
	public static void setTextColor(TextView view, int colorResId) {

		view.setTextColor(ContextCompat.getColor(MainApplication.getContext(),colorResId));
	}

	public static int getColor(int colorId) {
		return ContextCompat.getColor(MainApplication.getContext(), colorId);
	}
	
	/**
	 * Hiding uses GONE, so the view also gives up its layout space; a null view is ignored.
	 */
	public static void setVisibility(View view, boolean visibility) {
		if (view == null)
			return;
		if (visibility) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the window's layout params, changes the size and writes them back, because only
	 * setAttributes applies the change. Values are pixels or the MATCH_PARENT and WRAP_CONTENT
	 * constants.
	 */
	public static void setWindowSize(Window window, int width, int height) {
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);
	}
	
	/**
	 * show() must come before initDialogButton and listnerDialog, because AlertDialog creates its
	 * buttons only when shown.
	 */
	public static AlertDialog showDialog(Context context, String title,
			String content, int id, Handler handler) {
		AlertDialog dialog = createAlertDialog(context, title, content, null, id);
		dialog.show();
		initDialogButton(dialog);
		listnerDialog(dialog, handler, id, null);
		return dialog;
	}
	
	/**
	 * If context is a finishing activity, the dialog is returned unshown and unwired, since its
	 * window is going away.
	 */
	public static AlertDialog showDialog(Context context, String title,
			String content, View layoutView, int id, Handler handler) {
		AlertDialog dialog = createAlertDialog(context, title, content, layoutView, id);
		if(context instanceof Activity && ((Activity) context).isFinishing()){
			return dialog;
		}
		dialog.show();
		initDialogButton(dialog);
		listnerDialog(dialog, handler, id, null);
		return dialog;
	}
	
	/**
	 * The positive button also sends the Map from ret as Message.obj.
	 */
	public static AlertDialog showDialog(Context context, String title,
			String content, View layoutView, int id, OnPositiveDialogRet ret, Handler handler) {
		AlertDialog dialog = createAlertDialog(context, title, content, layoutView, id);
		dialog.show();
		initDialogButton(dialog);
		listnerDialog(dialog, handler, id, ret);
		return dialog;
	}

	/**
	 * Setting a click listener on a button replaces the dialog's own close-on-click, so each
	 * listener dismisses explicitly. With a null handler, nothing is rewired and the default
	 * closing behaviour stays.
	 */
	private static void listnerDialog(final AlertDialog alertDialog,
			final Handler handler, final int id, final OnPositiveDialogRet ret) {
		if (handler == null)
			return;
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message message = Message.obtain();
						message.what = ON_DIALOG_NEGATIVE;
						handler.sendMessage(message);
						alertDialog.dismiss();
					}
				});
		alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message message = Message.obtain();
						message.what = ON_DIALOG_NEUTRAL;
						handler.sendMessage(message);
						alertDialog.dismiss();
					}
				});
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ret.onRet() runs on every positive click, so the Map reflects the
						// dialog's fields at that moment.
						Message message = Message.obtain();
						message.what = ON_DIALOG_POSITIVE;
						if(ret!=null)
							message.obj = ret.onRet();
						handler.sendMessage(message);
						// With noAutoCloseDialog_OnPositive set, the dialog stays open and the
						// caller, who holds the returned dialog, must dismiss it.
						if((id & noAutoCloseDialog_OnPositive) == noAutoCloseDialog_OnPositive)
							return;
						alertDialog.dismiss();
					}
				});
	}
	
	public interface OnPositiveDialogRet{
		Map onRet();
	}

	private static void initDialogButton(AlertDialog alertDialog) {
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
				ContextCompat.getColor(mContext, R.color.titleback));
		alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(
				ContextCompat.getColor(mContext, R.color.titleback));
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
				ContextCompat.getColor(mContext, R.color.titleback));
	}
	
	/**
	 * Uses the fullscreen style when FULL_SCREEN_DIALOG is set and adds the title, message and
	 * view only when present. Buttons get null listeners here; listnerDialog attaches the real
	 * ones after show.
	 */
	private static AlertDialog createAlertDialog(Context context, String title,
			String content, View layoutView, int id) {
		AlertDialog.Builder builder;
		if((id & FULL_SCREEN_DIALOG) == FULL_SCREEN_DIALOG){
			builder = new AlertDialog.Builder(context, R.style.DialogFullscreen);
		}else{
			builder = new AlertDialog.Builder(context);
		}
		if (StringUtils.isNotEmpty(title)) {
			builder.setTitle(title);
		}
		if (StringUtils.isNotEmpty(content)) {
			builder.setMessage(content);
		}
		if (layoutView != null) {
			builder.setView(layoutView);
		}
		
		if ((id & NEGATIVE_DIALOG) == NEGATIVE_DIALOG) {
			builder.setNegativeButton(R.string.text_cancel, null);
		} else if ((id & POSITIVE_NEGATIVE_DIALOG) == POSITIVE_NEGATIVE_DIALOG) {
			builder.setNegativeButton(R.string.text_cancel, null);
			builder.setPositiveButton(R.string.text_sure, null);
		} else if ((id & NEUTRAL_NEGATIVE_DIALOG) == NEUTRAL_NEGATIVE_DIALOG) {
			builder.setNegativeButton(R.string.text_cancel, null);
			builder.setNeutralButton(R.string.text_clear, null);
		} else if ((id & POSITIVE_NEGATIVE_NEUTRAL_DIALOG) == POSITIVE_NEGATIVE_NEUTRAL_DIALOG) {
			builder.setNegativeButton(R.string.text_cancel, null);
			builder.setNeutralButton(R.string.text_clear, null);
			builder.setPositiveButton(R.string.text_sure, null);
		}
		return builder.create();
	}
	
	/**
	 * Signed decimal keyboard with a CashierInputFilter and a 13-character cap. setFilters
	 * replaces any filters already on the field, including an XML maxLength.
	 */
	public static void setEditTextRange(EditText edit){
		if(edit == null){
			return;
		}
		edit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		edit.setFilters(new InputFilter[]{new CashierInputFilter(8,4),new InputFilter.LengthFilter(13)});
				
	}
	
	/**
	 * Same as setEditTextRange but unsigned, so the keyboard offers no minus key.
	 */
	public static void setQuantityRange(EditText edit){
		if(edit == null){
			return;
		}
		edit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edit.setFilters(new InputFilter[]{new CashierInputFilter(8,0),new InputFilter.LengthFilter(13)});				
	}
	
	/**
	 * Only the filters are replaced; the field keeps its current input type.
	 */
	public static void setPriceRange(EditText edit){
		if(edit == null){
			return;
		}
		edit.setFilters(new InputFilter[]{new CashierInputFilter(10,2),new InputFilter.LengthFilter(13)});				
	}
	
	public static void setAmountRange(EditText edit){
		if(edit == null){
			return;
		}
		edit.setFilters(new InputFilter[]{new CashierInputFilter(10,2),new InputFilter.LengthFilter(13)});				
	}
}
