/*
 * Focus listener that keeps the soft keyboard and the activity's input mode in step with focus
 * changes.
 */
package com.belrovex.ochat.modules.chat.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputFocusListener implements View.OnFocusChangeListener {

    final BaseChatActivity chatActivity;

    InputFocusListener(BaseChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // hide soft input panel.
            InputMethodManager imm = (InputMethodManager) chatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token is taken from inputField rather than from v, so the hide request targets
            // the input field's window.
            imm.hideSoftInputFromWindow(chatActivity.inputField.getWindowToken(), 0);
        } else {
            // switch to text input mode if we focus into input field.
            chatActivity.setInputMode(1);
        }
    }

}
