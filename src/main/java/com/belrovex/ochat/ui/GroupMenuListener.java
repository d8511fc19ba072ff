/*
 * Handles swipe-menu clicks. Only button 0 with direction -1 acts: it sends a hide request
 * (command 108), whose errors HideGroupCallback shows. It then calls hideGroup on the shared list
 * and posts 1005 so GroupsFragment re-sorts and redraws. It returns true only in that case.
 */
package com.belrovex.ochat.ui;

import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.yydcdut.sdlv.SlideListView;

final class GroupMenuListener implements SlideListView.c {

	final GroupsFragment fragment;

	GroupMenuListener(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	// menu button clicked
	@Override
	public final boolean a(int viewPosition, int buttonPosition, int direction) {
		switch (direction) {
			case -1:
				if (buttonPosition == 0) {
					// The group is read by position before hideGroup changes the shared list, so
					// the position still points at the swiped row.
					OChatProto.GroupInfo groupInfo = (OChatProto.GroupInfo)fragment.groupAdapter.getItem(viewPosition);
					OChatProto.Req_HideGroup.Builder builder = OChatProto.Req_HideGroup.newBuilder();
					builder.setGroupId(groupInfo.getId());
					cn.net.packet.OutgoingRequest req = new cn.net.packet.OutgoingRequest();
					req.command = 108;
					req.body = builder.build().toByteArray();
					cn.net.client.NetworkClient.getInstance().send(req, new HideGroupCallback(fragment), fragment);
					// 从列表中删除
					AppGlobals.groupList.hideGroup(groupInfo.getId());
					// 通知界面刷新列表
					de.greenrobot.event.EventBus.getDefault().post(new Event(1005));
					return true;
				}
		}
		return false;
	}
}
