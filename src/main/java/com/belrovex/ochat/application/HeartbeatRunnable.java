package com.belrovex.ochat.application;

import com.belrovex.ochat.share.Logger;

/**
 * Sends a heartbeat, then checks that some traffic arrived since it was sent.
 */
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
			cn.a.a.c netClient = cn.a.a.c.d();
			if (netClient.h()) {
				lastHeartbeatSendTime = System.currentTimeMillis();

				Application.sendHeartbeat();

				try {
						// 30 * 300 = 9000 ms wait before the check.
						Thread.sleep(heartbeatInterval * 300);
				} catch (Exception e) {
					continue;
				}

				lastActiveTime = cn.a.a.c.d().j();
				// No packet since the heartbeat was sent means a dead link, so the connection is
				// dropped.
				if (lastActiveTime < lastHeartbeatSendTime) {
					Logger.logError(String.format("connection active timeout. lastActiveTime: %d, lastHeartbeatSendTime: %d", lastActiveTime, lastHeartbeatSendTime));
					cn.a.a.c netClient_ = cn.a.a.c.d();
					netClient_.g();
				}
			}

			try {
				Thread.sleep(1000);
			} catch (Exception e) {}
		}
	}
}
