/*
 * Builds a confirmation AlertDialog with a message and sure and cancel buttons. The setters only
 * store fields that create() reads, so they must be called before create(). Each button's
 * HHDialogListener is wrapped in a ButtonListener, which passes on the dialog and the pressed
 * button's view. AlertDialog closes itself after either button is clicked.
 */
package com.albetia.hhbaseutils.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.albetia.hhbaseutils.R;
import com.albetia.hhbaseutils.imp.HHDialogListener;

/**
 * 确认对话框的构建器：一段提示文字，确定和取消两个按钮；点击按钮后关闭对话框并回调对应的监听
 */
public class DialogBuilder {
	private Context context;
	private String message;
	private HHDialogListener positiveListener;
	private HHDialogListener negativeListener;
	/**
	 * Defaults to true, so the back key and outside touches close the dialog unless it is set to
	 * false.
	 */
	private boolean cancelable = true;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** 确定按钮的监听 */
	public void setPositiveListener(HHDialogListener listener) {
		this.positiveListener = listener;
	}

	/** 取消按钮的监听 */
	public void setNegativeListener(HHDialogListener listener) {
		this.negativeListener = listener;
	}

	/** 能否点返回键或对话框外部关闭 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public Dialog create() {
		// The dialog is built first and the buttons are added afterwards with setButton, using the
		// library's sure and cancel strings.
		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.sure),
				new ButtonListener(positiveListener));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
				new ButtonListener(negativeListener));
		dialog.setCancelable(cancelable);
		// Outside touches use the same flag as the back key.
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	private static class ButtonListener implements DialogInterface.OnClickListener {
		private final HHDialogListener listener;

		ButtonListener(HHDialogListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Without a listener, the button still closes the dialog and only the callback is
			// skipped.
			if (listener != null) {
				AlertDialog alertDialog = (AlertDialog) dialog;
				// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so getButton returns the view that
				// was pressed.
				listener.onClick(alertDialog, alertDialog.getButton(which));
			}
		}
	}
}
