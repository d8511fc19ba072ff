/*
 * Runnable that calls login on the held connecting activity, so login can be posted or scheduled.
 */
package com.belrovex.ochat.activities;

final class ConnectingLoginRunnable implements Runnable {

	final ConnectingActivity activity;

	ConnectingLoginRunnable(ConnectingActivity act) {
		
		activity = act;
	}

	@Override
	public final void run() {

		activity.login();
	}
}
