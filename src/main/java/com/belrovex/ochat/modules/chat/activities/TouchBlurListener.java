/*
 * Touch listener that only writes a debug log entry and always returns false, so it never consumes
 * the touch and the event goes on to other handlers.
 */
package com.belrovex.ochat.modules.chat.activities;

import android.view.MotionEvent;
import android.view.View;

import com.belrovex.ochat.share.Logger;

final class TouchBlurListener implements View.OnTouchListener {

    final BaseChatActivity chatActivity;

    TouchBlurListener(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.logDebug("");
        return false;
    }

}
