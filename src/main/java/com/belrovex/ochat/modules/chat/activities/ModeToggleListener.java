/*
 * Click listener that flips the activity between input modes 1 and 2.
 */
package com.belrovex.ochat.modules.chat.activities;

import android.view.View;

final class ModeToggleListener implements View.OnClickListener {

    final BaseChatActivity chatActivity;

    ModeToggleListener(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    /**
     * Only mode 1 leads to 2; any other value, whether 2 or otherwise, switches to 1.
     */
    @Override
    public void onClick(View v) {
        // toggle input mode.
        if (chatActivity.inputMode == 1) {
            chatActivity.setInputMode(2);
        } else {
            chatActivity.setInputMode(1);
        }

    }

}
