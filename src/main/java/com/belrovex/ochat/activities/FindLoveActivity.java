package com.belrovex.ochat.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.proto.OChatProto.Req_RecommendStrangers;
import com.belrovex.ochat.proto.OChatProto.UserForChat;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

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
	StrangerAdapter adapter;
	List<UserForChat> strangers = new ArrayList<UserForChat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_love_activity);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

		adapter = new StrangerAdapter(strangers);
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
		builder.setCount(20);
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 301;
		request.body = builder.build().toByteArray();
		NetworkClient.getInstance().send(request,
				new FindLoveCallback(this), this);
	}

	/**
	 * Ends the refresh on the list and stamps the refresh time text.
	 */
	void hideProgress() {
		strangerList.a();
		strangerList.setRefreshTime(getString(R.string.recent_refresh_txt));
	}

	final class StrangerAdapter extends BaseAdapter {
		List<UserForChat> users;

		public StrangerAdapter(final List<UserForChat> users) {
			// The activity's list itself, so FindLoveCallback's changes show after a notify.
			this.users = users;
		}

		@Override
		public final int getCount() {
			return users.size();
		}

		@Override
		public final Object getItem(final int position) {
			return users.get(position);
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
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.normal_user_row, null);
			}

			final UserForChat user = (UserForChat) getItem(position);

			try {
				ImageLoader.getInstance().displayImage(user.getPortrait(),
						(ImageView) convertView.findViewById(R.id.ivPortrait));
				((TextView) convertView.findViewById(R.id.tvNickname))
						.setText(user.getNick());
				// Gender 2 gets the female icon, and every other value the male icon.
				int resId = user.getGender() == 2 ? R.drawable.female
						: R.drawable.male;
				((ImageView) convertView.findViewById(R.id.ivGender))
						.setImageResource(resId);
			} catch (final Throwable e) {
				Logger.logError("e: " + e);
			}

			return convertView;
		}
	}
}
