/*
 * Handles the only button of the forced-update dialog. It starts downloading the package from the
 * given URL and then shows a processing dialog with the downloading message, built from the
 * owner's context.
 */
package com.belrovex.ochat.modules.update;

import android.content.DialogInterface;

import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.share.AppGlobals;

final class ForceUpdateClickListener implements DialogInterface.OnClickListener {
	    String url;
	    UpdateDialog owner;
		    
	    ForceUpdateClickListener(UpdateDialog owner, String url) {
	    	this.owner = owner;
			this.url = url;
		}
		    
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// No callback is called here, so the flow only ends in the processing dialog.
			AppGlobals.downloadHelper.startDownload(this.url);
			ProcessingDialog.createWithOptions(owner.context, 
					owner.context.getString(R.string.downloading_package_message), false).show();
		}
	}
