package com.belrovex.ochat.application;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.events.PacketEvent;

/**
 * Turns connection callbacks into bus events: 1 for connected, 2 for lost, and a PacketEvent for
 * packets.
 */
final class ConnectionListener extends cn.a.a.c.a_2 {

	final Application application;

	ConnectionListener(Application application) {
		this.application = application;
	}

	// connected
	@Override
	public final void a() {
		de.a.a.c.a().c(new Event(1));
	}

	// disconnected
	@Override
	public final void b() {
		de.a.a.c.a().c(new Event(2));
	}

	// incoming packet
	@Override
	public final void a(cn.a.b.b_2 resp) {
		cn.a.b.a_2 req = (cn.a.b.a_2)resp;
		// The packet's d field is used as the event code, so subscribers switch on it.
		de.a.a.c.a().c(new PacketEvent(req.d, req));
	}
}
