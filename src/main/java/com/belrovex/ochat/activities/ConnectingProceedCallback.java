package com.belrovex.ochat.activities;

import com.belrovex.ochat.modules.update.UpdateDialog;

/**
 * Continue callback of the update dialog. It goes on to connect with the response held by the alloc
 * task.
 */
final class ConnectingProceedCallback extends UpdateDialog.Callback {
	final ConnectingActivity.AllocServerTask owner;
	
	ConnectingProceedCallback(ConnectingActivity.AllocServerTask owner) {
		this.owner = owner;
	}

	/**
	 * owner.response is set here, because the update dialog is shown only after a "ret" of 0.
	 */
	@Override
	public final void proceed() {
		//try to continue
		owner.activity.connectToServer(owner.response);
	}

}
