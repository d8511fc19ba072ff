package com.belrovex.ochat.activities;

/**
 * Posted to run the server allocation step of ConnectingActivity.
 */
final class ConnectingStepRunnable implements Runnable {

	final ConnectingActivity activity;

	ConnectingStepRunnable(ConnectingActivity act) {
		
		activity = act;
	}

	@Override
	public final void run() {
	
		activity.allocServer();
	}
}
