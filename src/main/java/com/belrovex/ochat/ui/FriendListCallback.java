/*
 * Handles the reply to the friend-list request (command 704) sent by FriendsFragment.loadFriends.
 * Every outcome first hides the loading spinner. On success it rebuilds the shared friends list
 * from the reply, sorts it, refreshes the adapter and redraws the index strip; an empty body
 * leaves an empty list but still draws the strip. Errors end in a toast: -102 for a bad reply, the
 * server's code, -100 for network errors, -101 for timeouts.
 */
package com.belrovex.ochat.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovex.ochat.modules.friend.FriendInfo;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import java.util.Collections;

final class FriendListCallback extends cn.net.client.NetworkClient.NetCallback {

	final FriendsFragment fragment;

	FriendListCallback(FriendsFragment fragment) {
		this.fragment = fragment;
	}

	// response received
	@Override
	public final void onResponse(cn.net.packet.IncomingResponse resp) {
		fragment.loadingView.setVisibility(View.GONE);
		cn.net.packet.OutgoingRequest req = (cn.net.packet.OutgoingRequest)resp;
		// errorCode 0 means success; any other value is shown as an error toast.
		if (req.errorCode == 0) {
			// The list and the strip are both cleared first, so a reload after event 930 or 931
			// does not add duplicate friends or labels.
			fragment.friends.clear();
			fragment.indexLayout.removeAllViews();
			if (req.body == null || req.body.length == 0) {
				fragment.friendAdapter.notifyDataSetChanged();
				// The strip's height is split evenly over the 27 labels with integer division,
				// e.g. 540 px / 27 = 20 px each. IndexTouchListener gets the same value to map
				// touches back to labels.
				int sectionHeight = fragment.indexLayout.getHeight() / FriendsFragment.indexLabels.length;
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sectionHeight);
				for (int i = 0; i < FriendsFragment.indexLabels.length; i++) {
					TextView txt = new TextView(fragment.getActivity());
					txt.setLayoutParams(params);
					txt.setText(FriendsFragment.indexLabels[i]);
					// At density 1.5 or below the labels drop to 10 sp text.
					if (fragment.getResources().getDisplayMetrics().density <= 1.5) {
						txt.setTextSize(10);
					}
					txt.setPadding(10,0,10,0);
					fragment.indexLayout.addView(txt);
					fragment.indexLayout.setOnTouchListener(new IndexTouchListener(this.fragment, sectionHeight));
				}
				return;
			}

			try {
				// A malformed body throws here and ends in the -102 toast below, after the list
				// has already been cleared.
				OChatProto.Rsp_GetFriendList rsp = OChatProto.Rsp_GetFriendList.parseFrom(req.body);
				for (OChatProto.UserForChat user : rsp.getFriendListList()) {
					fragment.friends.add(FriendInfo.from(user));
				}
				// The list is sorted in place before the adapter is notified; it is the same list
				// the adapter was given.
				Collections.sort(fragment.friends, fragment.friendComparator);
				fragment.friendAdapter.notifyDataSetChanged();
				int sectionHeight = fragment.indexLayout.getHeight() / FriendsFragment.indexLabels.length;
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, sectionHeight);
				for (int i = 0; i < FriendsFragment.indexLabels.length; i++) {
					TextView txt = new TextView(fragment.getActivity());
					txt.setLayoutParams(params);
					txt.setText(FriendsFragment.indexLabels[i]);
					if (fragment.getResources().getDisplayMetrics().density <= 1.5) {
						txt.setTextSize(10);
					}
					txt.setPadding(10,0,10,0);
					fragment.indexLayout.addView(txt);
					fragment.indexLayout.setOnTouchListener(new IndexTouchListener(this.fragment, sectionHeight));
				}
			} catch (Exception e) {
				Logger.logError("e: " + e + ", trackback: " + CommonUtils.stackTraceToString(e));
				CommonUtils.showErrorToast(fragment.getActivity(), -102);
			}
		} else {
			CommonUtils.showErrorToast(fragment.getActivity(), req.errorCode);
		}
	}

	// network error
	@Override
	public final void onError(int code) {
		fragment.loadingView.setVisibility(View.GONE);
		CommonUtils.showErrorToast(fragment.getActivity(), -100);
	}

	// timeout
	@Override
	public final void onTimeout() {
		fragment.loadingView.setVisibility(View.GONE);
		CommonUtils.showErrorToast(fragment.getActivity(), -101);
	}
}
