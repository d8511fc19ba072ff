/*
 * Chat module for one-to-one text chat that adds a single profile menu item and opens the
 * partner's profile from it. The partner is resolved lazily. The first tap sends a group member
 * request through GroupUserListCallback, which fills partner and calls openProfile, and later taps
 * open the cached partner directly. On creation, the module registers on the event bus via the
 * base class and then calls d() on the chat list view.
 */
package com.belrovex.ochat.modules.chat.delegates;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.activities.UserProfileActivity;
import com.belrovex.ochat.modules.chat.activities.BaseChatActivity;
import com.belrovex.ochat.proto.OChatProto.Req_GetGroupUserList;
import com.belrovex.ochat.proto.OChatProto.UserForChat;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

public final class TextChatModule extends ChatModule {

    /**
     * Null until the group member reply names a non-self member; after that it is reused for every
     * profile tap.
     */
    UserForChat partner = null;

    public TextChatModule(BaseChatActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        activity.getChatListView().d();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(activity.getString(R.string.user_profile_title)).setIcon(R.drawable.social_person)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Adding an item with only a title gives it id 0, so the one item added in
        // onCreateOptionsMenu lands in case 0.
        switch (item.getItemId()) {

            // 用户资料
            case 0: {
                if (partner != null) {
                    openProfile();
                } else {
                    // 获取群组里的用户列表
                    Req_GetGroupUserList.Builder builder = Req_GetGroupUserList.newBuilder();
                    builder.setGroupId(activity.getGroupId());
                    OutgoingRequest req = new OutgoingRequest();
                    req.command = 105;
                    req.body = builder.build().toByteArray();
                    NetworkClient.getInstance().send(req, new GroupUserListCallback(this), this);
                }
            }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requires partner to be non-null; the menu handler checks it and GroupUserListCallback
     * assigns it before calling.
     */
    final void openProfile() {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("uid", partner.getId());
        activity.startActivity(intent);
    }

}
