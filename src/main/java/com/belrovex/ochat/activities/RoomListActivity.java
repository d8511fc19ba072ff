/*
 * Shows room groups as a grid of icons with names under a title taken from the intent's title
 * extra. onCreate starts the loading animation and sends command 201 with an empty request, and
 * RoomListCallback receives the reply. The grid reads the rooms list, which the adapter shares
 * with this activity. Taps go to RoomListItemClickListener, and a processing dialog with a joining
 * message is registered under id 1.
 */
package com.belrovex.ochat.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.proto.OChatProto.GroupInfo;
import com.belrovex.ochat.proto.OChatProto.Req_GetRoomGroupList;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.Logger;

import java.util.ArrayList;

import roboguice.inject.InjectView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

public class RoomListActivity extends BaseActivity {
	@InjectView(R.id.gvRooms)
	GridView roomGrid;
	@InjectView(R.id.ivLoading)
	ImageView loadingView;
	RoomAdapter adapter;
	/**
	 * The adapter holds this same list instance, so the grid shows whatever is stored here.
	 */
	ArrayList<GroupInfo> rooms = new ArrayList<GroupInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_list_activity);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(
				getIntent().getStringExtra("title"));

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.check_list_loading);
		loadingView.startAnimation(anim);

		adapter = new RoomAdapter(rooms);
		roomGrid.setAdapter(adapter);
		roomGrid.setOnItemClickListener(new RoomListItemClickListener(this));

		// Id 1 is the key for showing or dismissing this dialog by id.
		putDialog(1, ProcessingDialog
				.createWithMessage(this,
						getString(R.string.room_group_joining_txt)));
		loadingView.setVisibility(View.VISIBLE);

		final Req_GetRoomGroupList.Builder builder = Req_GetRoomGroupList
				.newBuilder();
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 201;
		request.body = builder.build().toByteArray();
		NetworkClient.getInstance().send(request,
				new RoomListCallback(this), this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Each grid cell shows one GroupInfo's icon and name; there is one cell type, and ids are
	 * positions.
	 */
	final class RoomAdapter extends BaseAdapter {
		ArrayList<GroupInfo> rooms;

		public RoomAdapter(final ArrayList<GroupInfo> rooms) {
			this.rooms = rooms;
		}

		@Override
		public final int getCount() {
			return rooms.size();
		}

		@Override
		public final Object getItem(final int position) {
			return rooms.get(position);
		}

		@Override
		public final long getItemId(final int position) {
			return position;
		}

		@Override
		public final int getItemViewType(final int position) {
			return 0;
		}

		@Override
		public final int getViewTypeCount() {
			return 1;
		}

		@Override
		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			// Cells are recycled, so the icon and title are set again for every position.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.room_cell, null);
			}

			final GroupInfo room = (GroupInfo) getItem(position);

			try {
				ImageLoader.getInstance().displayImage(room.getIcon(),
						(ImageView) convertView.findViewById(R.id.ivIcon));
				((TextView) convertView.findViewById(R.id.tvTitle))
						.setText(room.getName());
			} catch (final Throwable e) {
				// A failure while binding is logged without a stack trace, and the cell is
				// returned as far as it was filled.
				Logger.logError("e: " + e);
			}

			return convertView;
		}
	}
}
