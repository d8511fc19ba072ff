package com.belrovex.ochat.application;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.events.PacketEvent;

/**
 * Turns connection callbacks into bus events: 1 for connected, 2 for lost, and a PacketEvent for
 * packets.
 */
final class ConnectionListener extends cn.net.client.NetworkClient.NetCallback {

	final Application application;

	ConnectionListener(Application application) {
		this.application = application;
	}

	// connected
	@Override
	public final void onConnected() {
		de.greenrobot.event.EventBus.getDefault().post(new Event(1));
	}

	// disconnected
	@Override
	public final void onDisconnected() {
		de.greenrobot.event.EventBus.getDefault().post(new Event(2));
	}

	// incoming packet
	@Override
	public final void onResponse(cn.net.packet.IncomingResponse resp) {
		cn.net.packet.OutgoingRequest req = (cn.net.packet.OutgoingRequest)resp;
		// The packet's command field is used as the event code, so subscribers switch on it.
		de.greenrobot.event.EventBus.getDefault().post(new PacketEvent(req.command, req));
	}
}
