package com.belrovex.ochat.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinning progress dialog with a message; screens keep theirs in BaseActivity's dialog table.
 */
public final class ProcessingDialog extends ProgressDialog {

	public ProcessingDialog(Context context) {
		super(context);
	}

	public static ProcessingDialog createWithMessage(Context context, String message) {
		// Cancelable, so back closes the dialog.
		return createWithOptions(context, message, true);
	}

	/**
	 * A dialog that is not cancelable stays until it is dismissed in code.
	 */
	public static ProcessingDialog createWithOptions(Context context, String message, boolean cancelable) {
		ProcessingDialog dialog = new ProcessingDialog(context);
		dialog.setMessage(message);
		// A spinner with no progress value.
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		// A touch outside never closes it, even when back can.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
