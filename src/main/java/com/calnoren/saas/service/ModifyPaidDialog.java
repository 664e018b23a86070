/*
 * Builds and shows a dialog with two amount fields and passes both raw texts to a SureListener
 * when the confirm button is pressed. initModifyPaidDialog creates, shows and returns the dialog
 * in a single call, and setSureListener must be called before the user confirms. The confirm
 * handler is attached only after show, because the dialog's buttons exist only from then on.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.ViewUtils;

public class ModifyPaidDialog {

	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	private View viewContaiter;
	private EditText xsje;
	private EditText bcyh;
	private Context context;
	/**
	 * Called unchecked by the confirm button, so it must be set before the user presses it.
	 */
	private SureListener sureListener;

	public EditText getXsje() {
		return xsje;
	}

	public void setXsje(EditText xsje) {
		this.xsje = xsje;
	}

	public EditText getBcyh() {
		return bcyh;
	}

	public void setBcyh(EditText bcyh) {
		this.bcyh = bcyh;
	}

	public ModifyPaidDialog(Context context){
		this.context = context;
	}

	/**
	 * 点确定按钮的回调
	 * @param sureListener
	 */
	public void setSureListener(SureListener sureListener){
		this.sureListener = sureListener;
	}

	/**
	 * 初始化收款dialog
	 */
	public AlertDialog initModifyPaidDialog(){
		builder = new AlertDialog.Builder(context);
		viewContaiter = LayoutInflater.from(context).inflate(R.layout.dialog_paidbill_modify, null);

		xsje = (EditText) viewContaiter.findViewById(R.id.et_xsje);
		ViewUtils.setAmountRange(xsje);
		bcyh = (EditText) viewContaiter.findViewById(R.id.et_bcyh);
		ViewUtils.setAmountRange(bcyh);

		builder.setView(viewContaiter);
		// Left null here so that no default dismiss-on-click handler is installed; the real
		// handler is attached after show.
		builder.setPositiveButton(R.string.text_sure, null);
		builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		alertDialog = builder.create();
		// The dialog must be shown before getButton returns the buttons that the lines below use.
		alertDialog.show();

		//覆盖默认onclick事件，配合dialog使用
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the field texts as typed, which may be empty; parsing them is left to the
				// listener.
				sureListener.OnSureListener(xsje.getText().toString(),bcyh.getText().toString());
				// Replacing the button's View listener removes the automatic dismiss, so the
				// dialog is closed explicitly after the callback.
				alertDialog.dismiss();
			}
		});
		// The android.app.AlertDialog constants resolve to the same DialogInterface button ids
		// that the androidx dialog uses.
		alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE) .setTextColor(ContextCompat.getColor(context ,R.color.titleback));
		alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context , R.color.titleback));

		return alertDialog;
	}

	//定义被确定接口
	public interface SureListener {
		void OnSureListener(String xsje, String bcyh);
	}
}
