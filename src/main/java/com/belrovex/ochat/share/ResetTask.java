/*
 * Timer task that sets a TimedCounter's count to zero while holding the counter's lock, the same
 * lock increment uses.
 */
package com.belrovex.ochat.share;

import java.util.TimerTask;

final class ResetTask extends TimerTask {
  final TimedCounter owner;

  ResetTask(TimedCounter owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    synchronized (this.owner) {
      this.owner.count = 0;
    }
  }
}
