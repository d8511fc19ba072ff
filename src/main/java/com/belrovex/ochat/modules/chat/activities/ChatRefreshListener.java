/*
 * Callback for the chat list view that reloads messages through the activity, but only while the
 * user profile reports a login.
 */
package com.belrovex.ochat.modules.chat.activities;

import com.belrovex.ochat.share.AppGlobals;

import me.maxwin.view.XListView;

final class ChatRefreshListener implements XListView.a_2 {

    final BaseChatActivity chatActivity;

    ChatRefreshListener(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void a() {
        if (AppGlobals.userProfile.isLoggedIn()) {
            // A non-null pendingKey selects loadMessages(-1, key); otherwise loading starts from
            // (0, null). Logged-out users get no load at all.
            if (chatActivity.pendingKey != null) {
                // have pending key, load messages from it.
                chatActivity.loadMessages(-1, chatActivity.pendingKey);
            } else {
                // no pending key.
                chatActivity.loadMessages(0, null);
            }

        }
    }

    @Override
    public void b() {
    }

}
