package com.belrovex.ochat.ui;

import com.belrovex.ochat.proto.OChatProto;

import java.util.Comparator;

final class GroupOrderComparator implements Comparator
{
	final GroupsFragment host;
	
	GroupOrderComparator(GroupsFragment host)
	{
		super();
		this.host = host;
	}

	@Override
	public final int compare(final Object obj1, final Object obj2)
	{
		final OChatProto.GroupInfo group1 = (OChatProto.GroupInfo)obj1;
		final OChatProto.GroupInfo group2 = (OChatProto.GroupInfo)obj2;
		// Groups with unread messages map to 0 and others to 1, so ascending order puts unread
		// groups first regardless of activity time.
		final int group1HasUnread = group1.getUnreadCount() > 0 ? 0 : 1;
		final int group2HasUnread = group2.getUnreadCount() > 0 ? 0 : 1;
		if (group1HasUnread != group2HasUnread)
			return group1HasUnread - group2HasUnread;
		
		// most recently active first
		return (int)(group2.getActiveTime() - group1.getActiveTime());
	}
}
