/*
 * Lists strangers the server recommends, shown through the room member adapter over the strangers
 * list. Each refresh of the list view calls loadStrangers, which asks for 20 users with command
 * 301. FindLoveCallback handles the answer. hideProgress closes the refresh and relabels its time.
 * Tapping a row goes through FindLoveItemClickListener.
 */
package com.belrovex.ochat.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.modules.chat.delegates.RoomChatModule;
import com.belrovex.ochat.proto.OChatProto.Req_RecommendStrangers;
import com.belrovex.ochat.proto.OChatProto.UserForChat;
import com.belrovex.ochat.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import roboguice.inject.InjectView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

/**
 * Strangers the server recommends; pulled when the screen opens and on every pull-to-refresh, a
 * tap opens the user's profile.
 */
public class FindLoveActivity extends BaseActivity {
	@InjectView(R.id.lvStrangers)
	XListView strangerList;
	RoomChatModule.UserListAdapter adapter;
	/**
	 * Starts empty and is handed to the adapter in onCreate.
	 */
	List<UserForChat> strangers = new ArrayList<UserForChat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_love_activity);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		// The caller chooses the title through the "title" extra.
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

		adapter = new RoomChatModule.UserListAdapter(strangers);
		strangerList.setAdapter(adapter);
		// Pull-to-refresh only; the recommendation does not page.
		strangerList.setPullLoadEnable(false);
		strangerList.setPullRefreshEnable(true);
		strangerList.setXListViewListener(new FindLoveRefreshListener(this));
		strangerList.setOnItemClickListener(new FindLoveItemClickListener(this));

		// Starts a refresh, which calls loadStrangers through the listener.
		strangerList.d();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Up closes the screen. Other items go to the base class.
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

	void loadStrangers() {
		final Req_RecommendStrangers.Builder builder = Req_RecommendStrangers
				.newBuilder();
		// Each request asks for at most 20 strangers.
		builder.setCount(20);
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 301;
		request.body = builder.build().toByteArray();
		NetworkClient.getInstance().send(request,
				new FindLoveCallback(this), this);
	}

	void hideProgress() {
		strangerList.a();
		// The label shows a fixed "recent" text, not a clock time.
		strangerList.setRefreshTime(getString(R.string.recent_refresh_txt));
	}
}
