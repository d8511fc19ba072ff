/*
 * Counts calls in a time window. The first increment schedules a ResetTask to clear the count
 * interval seconds later, so three calls within 2 s return 1, 2 and 3, and the next call after the
 * reset returns 1.
 */
package com.belrovex.ochat.share;

import java.util.Timer;
import java.util.TimerTask;

public final class TimedCounter {
  int count;
  private int interval;

  public TimedCounter() {
    this.count = 0;
    this.interval = 2;
  }

  public final int getInterval() {
    return this.interval;
  }

  public final synchronized int increment() {
    this.count += 1;
    if (this.count == 1) {
      // Each window creates a new Timer and therefore a new background thread.
      Timer timer = new Timer();
      TimerTask task = new ResetTask(this);
      timer.schedule(task, this.interval * 1000);
    }

    return this.count;
  }
}
