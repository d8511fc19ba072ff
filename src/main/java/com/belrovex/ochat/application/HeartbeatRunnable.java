/*
 * Checks the connection in a loop. While connected it sends a heartbeat and waits 30 × 300 = 9000
 * ms, then closes the link if nothing has arrived since the send. After each pass it pauses one
 * second, so it polls every second while disconnected.
 */
package com.belrovex.ochat.application;

import com.belrovex.ochat.share.Logger;

final class HeartbeatRunnable implements Runnable {

	final Application application;

	HeartbeatRunnable(Application application) {
		this.application = application;
	}

	@Override
	public final void run() {
		int heartbeatInterval = 30;
		long lastHeartbeatSendTime = -1;
		long lastActiveTime = -1;
		for (;;) {
			cn.net.client.NetworkClient netClient = cn.net.client.NetworkClient.getInstance();
			if (netClient.isConnected()) {
				lastHeartbeatSendTime = System.currentTimeMillis();

				Application.sendHeartbeat();

				try {
						Thread.sleep(heartbeatInterval * 300);
				} catch (Exception e) {
					// An interrupted wait skips the timeout check and the pause, so the next
					// heartbeat goes out at once.
					continue;
				}

				lastActiveTime = cn.net.client.NetworkClient.getInstance().getLastActiveTime();
				if (lastActiveTime < lastHeartbeatSendTime) {
					Logger.logError(String.format("connection active timeout. lastActiveTime: %d, lastHeartbeatSendTime: %d", lastActiveTime, lastHeartbeatSendTime));
					cn.net.client.NetworkClient.getInstance().close();
				}
			}

			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
		}
	}
}
