package com.belrovex.ochat.application;

import com.belrovex.ochat.share.AppGlobals;

/**
 * Counts background seconds and drops the connection once they reach 180.
 */
final class IdleTimerRunnable implements Runnable {

	final Application application;

	IdleTimerRunnable(Application application) {
		this.application = application;
	}

	@Override
	public final void run() {
		for (;;) {
			if (AppGlobals.foregroundState == 1) {
				this.application.idleSeconds = 0;
			} else {
				this.application.idleSeconds += 1;
			}

			// Stays at or above 180 while in the background, so close() is called again every second.
			if (this.application.idleSeconds >= 180) {
				cn.net.client.NetworkClient netClient = cn.net.client.NetworkClient.getInstance();
				netClient.close();
			}

			try {
				Thread.sleep(1000);
			} catch (Throwable t) {}
		}
	}
}
