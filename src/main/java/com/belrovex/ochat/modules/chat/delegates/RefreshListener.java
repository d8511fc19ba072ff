/*
 * Listener for the room's user list view that asks the server for the current group member list
 * when a() is invoked.
 */
package com.belrovex.ochat.modules.chat.delegates;

import com.belrovex.ochat.proto.OChatProto.Req_GetGroupUserList;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;
import me.maxwin.view.XListView;

final class RefreshListener implements XListView.a_2 {

    final RoomChatModule owner;

    RefreshListener(RoomChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        // refresh user list.
        // 获取群组里的用户列表
        Req_GetGroupUserList.Builder builder = Req_GetGroupUserList.newBuilder();
        builder.setGroupId(owner.activity.getGroupId());
        OutgoingRequest req = new OutgoingRequest();
        req.command = 105;
        req.body = builder.build().toByteArray();
        // The request carries the activity's current group id under command 105, and
        // UserListCallback receives the reply for this module; b() is left empty.
        NetworkClient.getInstance().send(req, new UserListCallback(owner), owner);
    }

    @Override
    public void b() {
    }

}
