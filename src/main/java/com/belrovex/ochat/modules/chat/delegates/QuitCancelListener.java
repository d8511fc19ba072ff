/*
 * Negative-button handler for the quit confirmation that does nothing; the AlertDialog dismisses
 * itself, so the user stays in the room.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.content.DialogInterface;

final class QuitCancelListener implements DialogInterface.OnClickListener {

    final RoomChatModule owner;

    QuitCancelListener(RoomChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        return;
    }

}
