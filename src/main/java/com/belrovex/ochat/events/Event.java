/*
 * Bus event carrying an int code that handlers switch on, plus a fresh mutable extras map, e.g.
 * "from_activity" read for code 201.
 */
package com.belrovex.ochat.events;

import java.util.HashMap;
import java.util.Map;

public final class Event {

    public int code;
    public Map<String, Object> extras;

    public Event() {
        this(0);
    }

    public Event(int code) {
        this.code = code;
        this.extras = new HashMap<String, Object>();
    }

    @Override
    public final String toString() {
        return this.getClass().getSimpleName() + ", what: " + code + ", extra: " + this.extras.keySet();
    }
}
