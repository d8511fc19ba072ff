/*
 * Cancel handler on the waiting-for-match dialog that VoiceChatModule registers in slot 10.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.content.DialogInterface;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

final class MatchCancelListener implements DialogInterface.OnCancelListener {

    final VoiceChatModule owner;

    MatchCancelListener(VoiceChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // When already paired (state 2), cancelling does nothing. Otherwise state 0 clears the
        // group id and dismisses the dialog, and command 602 is sent with CancelMatchCallback.
        if (owner.matchState != 2) {
            owner.setMatchState(0);
            // 通知服务器取消匹配
            OutgoingRequest req = new OutgoingRequest();
            req.command = 602;
            NetworkClient.getInstance().send(req, new CancelMatchCallback(owner), owner);
        }
    }

}
