/*
 * Click listener for the room's quit button that asks for confirmation in an AlertDialog before
 * leaving the group. The yes button hands off to QuitConfirmListener, which sends the quit
 * request. The no button goes to QuitCancelListener, which does nothing further.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.app.AlertDialog;
import android.view.View;

import com.belrovex.ochat.R;

final class QuitButtonListener implements View.OnClickListener {

    final RoomChatModule owner;

    QuitButtonListener(RoomChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(owner.activity).setTitle(owner.activity.getString(R.string.please_confirm_title_txt))
                .setMessage(owner.activity.getString(R.string.quit_room_confirm_message_txt))
                .setPositiveButton(owner.activity.getString(R.string.yes_txt), new QuitConfirmListener(owner))
                .setNegativeButton(owner.activity.getString(R.string.no_txt), new QuitCancelListener(owner)).show();
    }

}
