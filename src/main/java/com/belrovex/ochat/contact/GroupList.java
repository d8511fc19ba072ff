package com.belrovex.ochat.contact;

import com.belrovex.ochat.activities.ChatActivity;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

/**
 * The user's recent groups (AppGlobals.groupList). The groups tab shows the list object itself, so
 * it is only ever changed in place.
 */
public final class GroupList {
	private final List<OChatProto.GroupInfo> groups = new ArrayList<OChatProto.GroupInfo>();

	public List<OChatProto.GroupInfo> getGroups() {
		return groups;
	}

	public void saveGroupList(List<OChatProto.GroupInfo> list) {
		groups.clear();
		// A null list throws here, after the old groups have already been cleared.
		groups.addAll(list);
	}

	public void clearGroupList() {
		groups.clear();
	}

	/**
	 * Makes the message its group's last one. Returns false when the group is not in the list, so
	 * the caller reloads the list.
	 */
	public boolean addMessage(OChatProto.MsgForRecv msg) {
		int index = indexOf(msg.getGroupId());
		if (index < 0) {
			return false;
		}

		OChatProto.GroupInfo group = groups.get(index);
		// GroupInfo cannot be changed; a changed copy replaces the element at the same index.
		OChatProto.GroupInfo.Builder builder = group.toBuilder();
		builder.setLastMsg(msg);
		// The group's active time follows its latest message.
		builder.setActiveTime(msg.getCreateTime());
		// the user's own messages are not unread
		if (!AppGlobals.userProfile.isSelf(msg.getSender())) {
			builder.setUnreadCount(group.getUnreadCount() + 1);
		}
		// Swapping in place keeps the list object the groups tab holds.
		groups.set(index, builder.build());

		return true;
	}

	/**
	 * Tells the server the group is read up to msgId, so a reloaded list keeps the mark. Returns
	 * true when the group's unread count changed.
	 */
	public boolean markMessageRead(String groupId, String msgId) {
		if (groupId == null) {
			return false;
		}

		// A null or empty msgId sends no mark, but the local unread count is still cleared.
		if (msgId != null && msgId.length() > 0) {
			OChatProto.Req_MarkLastMsg.Builder builder = OChatProto.Req_MarkLastMsg.newBuilder();
			builder.setGroupId(groupId);
			builder.setMsgId(msgId);
			OutgoingRequest request = new OutgoingRequest();
			request.command = 109;
			request.body = builder.build().toByteArray();
			NetworkClient.getInstance().send(request);
		}

		int index = indexOf(groupId);
		// A group already at 0 is left alone, so callers can skip a refresh.
		if (index < 0 || groups.get(index).getUnreadCount() == 0) {
			return false;
		}

		groups.set(index, groups.get(index).toBuilder().setUnreadCount(0).build());

		return true;
	}

	public void hideGroup(String groupId) {
		int index;
		// Removes every entry with this id, duplicates included; an unknown id removes nothing.
		while ((index = indexOf(groupId)) >= 0) {
			groups.remove(index);
		}
	}

	/**
	 * Random-match pairs (group type 30) are not counted.
	 */
	public int getUnreadMsgCount() {
		int count = 0;

		for (OChatProto.GroupInfo group : groups) {
			// Every other type counts, including types not named in ChatActivity.
			if (group.getType() != ChatActivity.GROUP_TYPE_RAND_MATCH) {
				count += group.getUnreadCount();
			}
		}

		return count;
	}

	private int indexOf(String groupId) {
		for (int i = 0; i < groups.size(); i++) {
			// A null groupId never matches, so it gives -1.
			if (groups.get(i).getId().equals(groupId)) {
				return i;
			}
		}

		return -1;
	}
}
