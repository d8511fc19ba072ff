/*
 * Opens ChatActivity for the tapped group with its type, name and id as group_type, group_name and
 * group_id. The row is looked up by position in groupAdapter.
 */
package com.belrovex.ochat.ui;

import android.content.Intent;

import com.belrovex.ochat.activities.ChatActivity;
import com.belrovex.ochat.proto.OChatProto;
import com.yydcdut.sdlv.SlideListView;

final class GroupItemClickListener implements SlideListView.a_2 {

	final GroupsFragment fragment;

	GroupItemClickListener(GroupsFragment fragment) {
		this.fragment = fragment;
	}

	// list item clicked
	@Override
	public final void a(int position) {
		OChatProto.GroupInfo groupInfo  =(OChatProto.GroupInfo)fragment.groupAdapter.getItem(position);
		Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
		intent.putExtra("group_type", groupInfo.getType());
		intent.putExtra("group_name", groupInfo.getName());
		intent.putExtra("group_id", groupInfo.getId());
		fragment.startActivity(intent);
	}
}
