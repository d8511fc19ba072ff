/*
 * Shows the user's friends as a sorted list beside a touchable A–Z strip, plus a new-friends row
 * with the pending request count. On view creation it wires the adapter and listeners, then
 * requests the list (command 704). FriendListCallback writes the reply into the friends list.
 * Events 930 and 931 request the list again, and 1001, posted by Application after a red-points
 * packet, redraws the count.
 */
package com.belrovex.ochat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.modules.friend.FriendAdapter;
import com.belrovex.ochat.modules.friend.FriendInfo;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectView;

public final class FriendsFragment extends BaseFragment {

	@InjectView(R.id.tvIndex) TextView indexHint;
	@InjectView(R.id.ivLoading) ImageView loadingView;
	@InjectView(R.id.llNewFriend) LinearLayout newFriendLayout;
	@InjectView(R.id.lvFriendList) ListView friendListView;
	@InjectView(R.id.llFriendListIndex) LinearLayout indexLayout;
	@InjectView(R.id.tvToDealCount) TextView pendingCountView;

	/**
	 * Built over the friends list itself, so FriendListCallback changes rows by editing that list
	 * and calling notifyDataSetChanged.
	 */
	FriendAdapter friendAdapter;
	List<FriendInfo> friends = new ArrayList<FriendInfo>();
	Comparator<FriendInfo> friendComparator = new FriendComparator(this);

	/**
	 * 27 labels, "#" then A to Z. FriendListCallback draws one TextView each, and
	 * IndexTouchListener maps a touch to one by dividing y by the section height.
	 */
	final static String[] indexLabels = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.friends_frag, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Animation imageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.check_list_loading);
		loadingView.startAnimation(imageAnimation);
		newFriendLayout.setOnClickListener(new NewFriendsClickListener(this));
		// The letter hint stays hidden until the strip is touched.
		indexHint.setVisibility(View.INVISIBLE);
		// The adapter must exist before loadFriends, because the reply handler notifies it.
		friendAdapter = new FriendAdapter(this.getActivity(), friends, indexLabels);
		friendListView.setAdapter(friendAdapter);
		friendListView.setOnItemClickListener(new FriendItemClickListener(this));
		updatePendingCount();
		loadFriends();
	}

	private void updatePendingCount() {
		pendingCountView.setText(String.valueOf(AppGlobals.userProfile.redPoints.friendApply));
		// Zero or a negative count hides the badge; its text is set either way.
		if (AppGlobals.userProfile.redPoints.friendApply <= 0) {
			pendingCountView.setVisibility(View.INVISIBLE);
		} else {
			pendingCountView.setVisibility(View.VISIBLE);
		}
	}

	private void loadFriends() {
		loadingView.setVisibility(View.VISIBLE);
		OChatProto.Req_GetFriendList.Builder builder = OChatProto.Req_GetFriendList.newBuilder();
		cn.net.packet.OutgoingRequest req = new cn.net.packet.OutgoingRequest();
		req.command = 704;
		req.body = builder.build().toByteArray();
		cn.net.client.NetworkClient.getInstance().send(req, new FriendListCallback(this), this);
	}

	@Override
	public void onEventMainThread(Event event) {
		switch (event.code) {
			// Both codes request the whole list again.
			case 930:
			case 931:
				loadFriends();
				break;

			// red points changed
			case 1001:
				updatePendingCount();
				break;
		}
	}
}
