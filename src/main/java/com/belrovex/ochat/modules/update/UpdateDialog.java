/*
 * Decides how to offer an app update from the force level. A level of 0 continues at once through
 * the callback. A level of 1 shows a recommended-update dialog whose accept and decline buttons
 * both end in the callback, and 2 shows a forced-update dialog with only an update button. Neither
 * dialog can be cancelled with the back key.
 */
package com.belrovex.ochat.modules.update;

import android.app.AlertDialog;
import android.content.Context;

import com.belrovex.ochat.R;

public final class UpdateDialog {
	/**
	 * The default proceed does nothing; callers override it to resume their own flow.
	 */
	public static class Callback {
		public void proceed() {
		}
	}

	Context context;

	public UpdateDialog(Context context) {
		super();
		this.context = context;
	}

	public void showUpdateDialog(int force, String url, String version,
			Callback callback) {
		// Any force value other than 0, 1 or 2 shows nothing and never calls the callback.
		if (force == 0) {
			callback.proceed();
		} else if (force == 1) {
			// recommend update
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.new_version_found))
					.setMessage(
							String.format(
									context.getString(R.string.recommend_update_tpl),
									version))
					.setPositiveButton(
							context.getString(R.string.yes_update_txt),
							new UpdateClickListener(this, url, callback))
					.setNegativeButton(
							context.getString(R.string.no_update_txt),
							new CancelClickListener(this, callback))
					.setCancelable(false).show();
		} else if (force == 2) {
			// force update
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.new_version_found))
					.setMessage(
							String.format(
									context.getString(R.string.force_update_tpl),
									version))
					.setPositiveButton(
							context.getString(R.string.yes_update_txt),
							new ForceUpdateClickListener(this, url))
					.setCancelable(false).show();
		}
	}
}
