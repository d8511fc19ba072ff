/*
 * Runnable that calls allocServer on the held connecting activity, so that step can be posted or
 * scheduled.
 */
package com.belrovex.ochat.activities;

final class ConnectingAllocRunnable implements Runnable {

	final ConnectingActivity activity;

	ConnectingAllocRunnable(ConnectingActivity act) {
		
		activity = act;
	}

	@Override
	public final void run() {
	
		activity.allocServer();
	}
}
