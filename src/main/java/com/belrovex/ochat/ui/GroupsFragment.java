/*
 * Lists the user's groups in a swipe list backed by the List from
 * AppGlobals.groupList.getGroups(). Other code changes rows by editing that list and posting 1005.
 * A tap opens the chat, and a swipe shows a remove button. When logged in, view creation asks
 * MainActivity to load recent groups. Event 1004 hides the spinner and falls through to 1005,
 * which re-sorts the list in place and redraws.
 */
package com.belrovex.ochat.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrovex.ochat.R;
import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.modules.chat.voice.MessageBrief;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseFragment;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;
import com.yydcdut.sdlv.SlideListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Group list with swipe-to-hide; rows come from the shared groupList.
 */
public final class GroupsFragment extends BaseFragment {

	@InjectView(R.id.ivLoading) ImageView loadingView;
	@InjectView(R.id.lvGroupList) SlideListView groupListView;

	/**
	 * Used to sort the adapter's list in place, which reorders the shared group list too.
	 */
	Comparator<OChatProto.GroupInfo> groupComparator = new GroupOrderComparator(this);
	GroupListAdapter groupAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.groups_frag, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Animation imageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.check_list_loading);
		loadingView.startAnimation(imageAnimation);

		// swipe menu with a single "remove" button
		com.yydcdut.sdlv.a_2 slvMenu = new com.yydcdut.sdlv.a_2((int)getResources().getDimension(R.dimen.slv_item_height), new ColorDrawable(Color.WHITE));
		slvMenu.a(new com.yydcdut.sdlv.b_2.a_2().a().d().a(new ColorDrawable(Color.RED)).a(getString(R.string.remove_text)).c().b().e());
		groupListView.setMenu(slvMenu);
		// Keeps the groupList by reference, so 1005 only needs to notify the adapter.
		groupAdapter = new GroupListAdapter(AppGlobals.groupList.getGroups());
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnListItemClickListener(new GroupItemClickListener(this));
		groupListView.setOnMenuItemClickListener(new GroupMenuListener(this));

		// When no one is logged in nothing is requested here, and the spinner keeps turning until
		// event 1004.
		if (AppGlobals.userProfile.isLoggedIn()) {
			((MainActivity)getActivity()).loadRecentGroups();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	class GroupListAdapter extends BaseAdapter {

		List<OChatProto.GroupInfo> groups;

		public GroupListAdapter(List<OChatProto.GroupInfo> list) {
			this.groups = list;
		}

		@Override
		public int getCount() {
			return this.groups.size();
		}

		@Override
		public Object getItem(int position) {
			return this.groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row position, not the group id, so ids move when the list is re-sorted
			// or a group is hidden.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; group_row is inflated only when there is none to reuse.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.group_row, null);
			}

			final OChatProto.GroupInfo group = (OChatProto.GroupInfo)this.getItem(position);
			// A failure while filling a row is logged and the partly filled view is still
			// returned, so the list keeps drawing. Active time is scaled to milliseconds with a
			// long multiply: 1,700,000,000 × 1000 would pass int's 2,147,483,647.
			try {
				ImageLoader.getInstance().displayImage(group.getIcon(), (ImageView)convertView.findViewById(R.id.ivIcon));
				((TextView)convertView.findViewById(R.id.tvName)).setText(group.getName());
				((TextView)convertView.findViewById(R.id.tvLastMsgTime)).setText(CommonUtils.formatTimestamp(group.getActiveTime() * 1000L));
				// A count of 1 to 99 is shown as is, 100 or more as "99+", and 0 or less hides the
				// badge.
				if (group.getUnreadCount() > 0) {
					if (group.getUnreadCount() <= 99) {
						((TextView)convertView.findViewById(R.id.tvUnreadCount)).setText(String.valueOf(group.getUnreadCount()));
					} else {
						((TextView)convertView.findViewById(R.id.tvUnreadCount)).setText("99+");
					}
					convertView.findViewById(R.id.tvUnreadCount).setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.tvUnreadCount).setVisibility(View.GONE);
				}
				// Without a last message the text is set to empty, so a recycled row does not keep
				// the previous group's preview.
				if (group.hasLastMsg()) {
					((TextView)convertView.findViewById(R.id.tvLastMsgContent)).setText(MessageBrief.buildBriefText(getActivity(), group.getLastMsg()));
				} else {
					((TextView)convertView.findViewById(R.id.tvLastMsgContent)).setText("");
				}
			} catch (Throwable e) {
				Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
			}
			return convertView;
		}
	}

	@Override
	public void onEventMainThread(Event event) {
		switch (event.code) {
			case 1004:
				loadingView.setVisibility(View.GONE);
			// 1004 has no break, so it also sorts and redraws.
			case 1005:
				Collections.sort(groupAdapter.groups, groupComparator);
				groupAdapter.notifyDataSetChanged();
				break;
		}
	}
}
