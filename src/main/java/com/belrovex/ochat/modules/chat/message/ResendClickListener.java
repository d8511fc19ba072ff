/*
 * Retries a failed message. Only state 20 is reset to 0 and passed to startSending, so taps while
 * the message is sending or ready are ignored.
 */
package com.belrovex.ochat.modules.chat.message;

import android.view.View;

final class ResendClickListener implements View.OnClickListener {

    final BaseMessage owner;

    ResendClickListener(BaseMessage owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.state == 20) {
            owner.setState(0);
            owner.startSending();
        }
    }
}
