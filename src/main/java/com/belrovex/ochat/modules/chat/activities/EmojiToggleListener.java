/*
 * Click listener that shows or hides the activity's emoji panel, clearing input focus before
 * either branch.
 */
package com.belrovex.ochat.modules.chat.activities;

import android.view.View;

final class EmojiToggleListener implements View.OnClickListener {

    final BaseChatActivity chatActivity;

    EmojiToggleListener(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onClick(View v) {
        // toggle emojiPanel.
        chatActivity.inputField.clearFocus();
        if (chatActivity.emojiPanel.getVisibility() == View.GONE) {
            chatActivity.emojiPanel.setVisibility(View.VISIBLE);
            // The adapter and indicator binding are redone on every show, so the pager is wired to
            // emojiAdapter whenever the panel becomes visible.
            chatActivity.emojiPager.setAdapter(chatActivity.emojiAdapter);
            chatActivity.pagerIndicator.setViewPager(chatActivity.emojiPager);
            chatActivity.pagerIndicator.invalidate();
        } else {
            chatActivity.emojiPanel.setVisibility(View.GONE);
        }

    }

}
