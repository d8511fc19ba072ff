package com.belrovex.ochat.modules.chat.activities;

import android.view.View;

/**
 * Swaps the primary panel for the secondary one, but only while the keyboard is showing.
 */
final class ToggleViewRunnable implements Runnable {

    final BaseChatActivity chatActivity;

    ToggleViewRunnable(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void run() {
        if (chatActivity.keyboardHelper.isKeyboardShown()) {
            chatActivity.primaryPanel.setVisibility(View.GONE);
            chatActivity.secondaryPanel.setVisibility(View.VISIBLE);
        }
    }

}
