/*
 * Item-click listener for the room's user list that opens UserProfileActivity for the tapped
 * member, passing the member id as the uid extra.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrovex.ochat.activities.UserProfileActivity;
import com.belrovex.ochat.proto.OChatProto.UserForChat;

final class UserItemClickListener implements AdapterView.OnItemClickListener {

    final RoomChatModule owner;

    UserItemClickListener(RoomChatModule owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position偏移量为1，因为列表有一个Header
        final UserForChat item = (UserForChat) owner.userAdapter.getItem(position - 1);
        Intent intent = new Intent(owner.activity, UserProfileActivity.class);
        intent.putExtra("uid", item.getId());
        owner.activity.startActivity(intent);
    }

}
