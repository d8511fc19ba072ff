package com.belrovex.ochat.modules.chat.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tapping the chat area drops input focus and closes the emoji panel.
 */
final class ChatTouchListener implements View.OnTouchListener {

    final BaseChatActivity chatActivity;

    ChatTouchListener(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    /**
     * Returning false leaves the event unconsumed, so the list under it still scrolls and clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // clear focused state of input field.
        chatActivity.inputField.clearFocus();

        // hide emoji panel
        chatActivity.emojiPanel.setVisibility(View.GONE);
        // return false to propagate the event
        return false;
    }

}
