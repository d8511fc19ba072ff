package com.belrovex.ochat.activities;

/**
 * Posted to run the login step of ConnectingActivity.
 */
final class ConnectingAltStepRunnable implements Runnable {

	final ConnectingActivity activity;

	ConnectingAltStepRunnable(ConnectingActivity act) {
		
		activity = act;
	}

	@Override
	public final void run() {

		activity.login();
	}
}
