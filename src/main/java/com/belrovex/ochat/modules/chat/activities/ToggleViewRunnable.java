package com.belrovex.ochat.modules.chat.activities;

import android.view.View;

/**
 * Swaps the voice panel for the text panel, but only while the keyboard is showing.
 */
final class ToggleViewRunnable implements Runnable {

    final BaseChatActivity chatActivity;

    ToggleViewRunnable(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void run() {
        if (chatActivity.keyboardHelper.isKeyboardShown()) {
            chatActivity.voicePanel.setVisibility(View.GONE);
            chatActivity.textPanel.setVisibility(View.VISIBLE);
        }
    }

}
