/*
 * Orders groups so that those with unread messages come before those without, and within each band
 * by activity time.
 */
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
	public final int compare(final Object lhs, final Object rhs)
	{
		final OChatProto.GroupInfo group1 = (OChatProto.GroupInfo)lhs;
		final OChatProto.GroupInfo group2 = (OChatProto.GroupInfo)rhs;
		// Unread maps to 0 and none to 1, so with 3 unread against 0 unread the result is 0 - 1 =
		// -1 and the first group sorts ahead.
		final int group1NoUnread = group1.getUnreadCount() > 0 ? 0 : 1;
		final int group2NoUnread = group2.getUnreadCount() > 0 ? 0 : 1;
		// When both groups are in the same band, the time difference decides: with active times
		// 100 and 200 it returns 200 - 100 = 100, which places the second group first.
		if (group1NoUnread != group2NoUnread)
			return group1NoUnread - group2NoUnread;
		
		// most recently active first
		return (int)(group2.getActiveTime() - group1.getActiveTime());
	}
}
