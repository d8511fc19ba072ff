package com.belrovex.ochat.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Bus event that carries a received packet; code is taken from the packet's command field.
 */
public final class PacketEvent {

    public int code;
    public cn.net.packet.OutgoingRequest packet;
    public Map<String, Object> extras;

    public PacketEvent() {
        this(0, null);
    }

    public PacketEvent(int code, cn.net.packet.OutgoingRequest packet) {
        this.code = code;
        this.packet = packet;
        // extras is never null, so toString and callers can use it without checks.
        this.extras = new HashMap<String, Object>();
    }

    @Override
    public final String toString() {
        return this.getClass().getSimpleName() + ", what: " + code + ", box:" + packet + ", extra: " + this.extras.keySet();
    }
}
