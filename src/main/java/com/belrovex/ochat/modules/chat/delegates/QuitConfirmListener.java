/*
 * Positive-button handler of the quit confirmation that starts leaving the group.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.content.DialogInterface;

import com.belrovex.ochat.proto.OChatProto.Req_QuitGroup;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

final class QuitConfirmListener implements DialogInterface.OnClickListener {

    final RoomChatModule owner;

    QuitConfirmListener(RoomChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog slot 2 must already hold the processing dialog that RoomChatModule.onCreate
        // registers. It is shown before the command 107 request goes out, and ExitGroupCallback
        // handles the reply.
        owner.activity.showRegisteredDialog(2);
        // 通知服务器退出组群
        Req_QuitGroup.Builder builder = Req_QuitGroup.newBuilder();
        builder.setGroupId(owner.activity.getGroupId());
        OutgoingRequest req = new OutgoingRequest();
        req.command = 107;
        req.body = builder.build().toByteArray();
        NetworkClient.getInstance().send(req, new ExitGroupCallback(owner), owner);
    }

}
