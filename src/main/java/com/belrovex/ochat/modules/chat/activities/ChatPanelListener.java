/*
 * Click listener that hands every click on its view to the owning chat activity's toggleInputMode
 * and keeps no state of its own.
 */
package com.belrovex.ochat.modules.chat.activities;

import android.view.View;

final class ChatPanelListener implements View.OnClickListener {

    final BaseChatActivity chatActivity;

    ChatPanelListener(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onClick(View v) {
        // toggle input mode.
        chatActivity.toggleInputMode();
    }

}
