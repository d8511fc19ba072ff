package com.belrovex.ochat.share;

import java.util.TimerTask;

final class ResetTask extends TimerTask {
  final TimedCounter owner;

  ResetTask(TimedCounter owner0) {
    this.owner = owner0;
  }

  @Override
  public final void run() {
    this.owner.count -= 1;
    if (this.owner.count < 0) {
      this.owner.count = 0;
    }
  }
}
