/*
 * Sorts friends by index letter as plain strings, except that "#" sorts after every letter even
 * though its character is lower than "A". Two "#" friends compare equal.
 */
package com.belrovex.ochat.ui;

import java.util.Comparator;

import com.belrovex.ochat.modules.friend.FriendInfo;

final class FriendComparator implements Comparator {

	final FriendsFragment fragment;

	FriendComparator(FriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		FriendInfo f1 = (FriendInfo)lhs;
		FriendInfo f2 = (FriendInfo)rhs;
		if (!f1.getIndexLetter().equals("#") && !f2.getIndexLetter().equals("#")) {
			return f1.getIndexLetter().compareTo(f2.getIndexLetter());
		} else {
			if (f1.getIndexLetter().equals(f2.getIndexLetter())) {
				return 0;
			}
			if (f1.getIndexLetter().equals("#")) {
				return 1;
			}
			return -1;
		}
	}
}
