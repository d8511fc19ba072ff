/*
 * Event object posted on the chat event bus. It carries an integer code, an optional outgoing
 * request and a map of extra values.
 */
package com.belrovex.ochat.modules.chat.message2;

import cn.net.packet.OutgoingRequest;

import java.util.HashMap;
import java.util.Map;

public final class ChatEvent {
  public int what;
  public OutgoingRequest box;
  public Map<String, Object> extra;
  
  public ChatEvent() {
    this(0);
  }
  
  public ChatEvent(int what) {
    this(what, null);
  }
  
  /**
   * Both public constructors pass null here, so box is only set afterwards through the public
   * field.
   */
  private ChatEvent(int what, OutgoingRequest request) {
    this.what = what;
    box = request;
    // extra always starts as an empty map, so callers can put values without checking for null.
    extra = new HashMap<String, Object>();
  }
  
  @Override
  public String toString() {
    // Lists only the keys of extra, not their values.
    return this.getClass().getSimpleName() + ", what: " + what + ", box:" + box + ", extra: " + extra.keySet();
  }
}
