/*
 * Shows the user's friend applications in a paged list and lets the user accept incoming ones.
 * loadFriendApplies asks the server with command 705 for up to 100 entries after lastApplyId, and
 * NewFriendsListCallback receives the reply. finishLoadMore hides the spinner and turns off
 * pull-to-load once a page comes back short. Accepting sends command 702 with result 1 while
 * dialog 0 is shown. Opening the screen clears the friend-apply red point and posts 1001 so the
 * badges are redrawn.
 */
package com.belrovex.ochat.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.proto.OChatProto.FriendApply;
import com.belrovex.ochat.proto.OChatProto.Req_DealFriendApply;
import com.belrovex.ochat.proto.OChatProto.Req_GetFriendApplyList;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import roboguice.inject.InjectView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

public class NewFriendsActivity extends BaseActivity {
	@InjectView(R.id.ivLoading)
	ImageView loadingView;
	@InjectView(R.id.lvNewFriends)
	XListView friendList;
	FriendApplyAdapter adapter;
	/**
	 * The adapter reads this same list instance, so entries stored here are what the rows show.
	 */
	List<FriendApply> friendApplies = new ArrayList<FriendApply>();
	/**
	 * Paging cursor sent with each request; 0 asks for the first page.
	 */
	int lastApplyId = 0;

	void loadFriendApplies() {
		final Req_GetFriendApplyList.Builder builder = Req_GetFriendApplyList
				.newBuilder();
		builder.setLastApplyId(lastApplyId);
		builder.setCount(100);
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 705;
		request.body = builder.build().toByteArray();
		NetworkClient.getInstance().send(request,
				new NewFriendsListCallback(this), this);
	}

	/**
	 * Both checks reduce to count < 100. For example, a page of 100 keeps pull-to-load on, while
	 * 37 or 0 turns it off for good.
	 */
	void finishLoadMore(final int count) {
		loadingView.setVisibility(View.GONE);
		friendList.b();
		// a short page means there is nothing more to load
		if (count == 0 || count < 100)
			friendList.setPullLoadEnable(false);
	}

	/**
	 * Dialog 0 is shown before sending; FriendApplyHandleCallback receives the reply along with
	 * the apply it concerns.
	 */
	void acceptFriendApply(final FriendApply apply) {
		showRegisteredDialog(0);
		final Req_DealFriendApply.Builder builder = Req_DealFriendApply
				.newBuilder();
		builder.setApplyId(apply.getId());
		builder.setResult(1);
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 702;
		request.body = builder.build().toByteArray();
		NetworkClient.getInstance().send(request,
				new FriendApplyHandleCallback(this, apply), this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_friends_activity);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(getString(R.string.new_friend_txt));

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.check_list_loading);
		loadingView.startAnimation(anim);

		adapter = new FriendApplyAdapter(friendApplies);
		friendList.setAdapter(adapter);
		friendList.setPullLoadEnable(true);
		friendList.setPullRefreshEnable(false);
		friendList.setXListViewListener(new NewFriendsLoadMoreListener(this));
		friendList.setOnItemClickListener(new NewFriendsItemClickListener(this));

		putDialog(0, ProcessingDialog.createWithMessage(
				this, getString(R.string.doing_txt)));

		friendList.c();
		
		// Opening this screen counts as seeing the applications, so the red point is zeroed and
		// 1001 redraws the friend-apply badge as hidden.
		AppGlobals.userProfile.redPoints.friendApply = 0;
		de.greenrobot.event.EventBus.getDefault().post(new Event(1001));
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
	 * One row type for every position; item ids are just positions.
	 */
	final class FriendApplyAdapter extends BaseAdapter {
		final NewFriendsActivity activity = NewFriendsActivity.this;
		List<FriendApply> applies;

		public FriendApplyAdapter(final List<FriendApply> applies) {
			this.applies = applies;
		}

		@Override
		public final int getCount() {
			return applies.size();
		}

		@Override
		public final Object getItem(final int position) {
			return applies.get(position);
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
			// Rows are recycled, so every branch below sets both the button and status visibility
			// explicitly instead of relying on the inflated defaults.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.friend_apply_row, null);
			}

			final FriendApply apply = (FriendApply) getItem(position);

			try {
				ImageLoader.getInstance().displayImage(apply.getOther().getPortrait(),
						(ImageView) convertView.findViewById(R.id.ivPortrait));
				((TextView) convertView.findViewById(R.id.tvNickname))
						.setText(apply.getOther().getNick());
				// Gender 2 shows the female icon; any other value shows the male icon.
				int resId = apply.getOther().getGender() == 2 ? R.drawable.female
						: R.drawable.male;
				((ImageView) convertView.findViewById(R.id.ivGender))
						.setImageResource(resId);
				Button btn = (Button) convertView.findViewById(R.id.btnAccept);
				TextView tvStatus = (TextView) convertView
						.findViewById(R.id.tvStatus);
				// Status 0 is pending. An incoming apply (getRecv true) gets the accept button,
				// and an outgoing one shows the waiting text. Status 1 shows accepted, and any
				// other nonzero status shows refused.
				if (apply.getStatus() == 0) {
					if (apply.getRecv()) {
						btn.setVisibility(View.VISIBLE);
						tvStatus.setVisibility(View.GONE);
						btn.setOnClickListener(new FriendApplyButtonListener(
								this, apply));
					} else {
						btn.setVisibility(View.GONE);
						tvStatus.setVisibility(View.VISIBLE);
						tvStatus.setText(getString(R.string.friend_apply_status_waiting_txt));
					}
				} else {
					btn.setVisibility(View.GONE);
					tvStatus.setVisibility(View.VISIBLE);
					if (apply.getStatus() == 1)
						tvStatus.setText(getString(R.string.friend_apply_status_accepted_txt));
					else
						tvStatus.setText(getString(R.string.friend_apply_status_refused_txt));
				}
			} catch (final Throwable e) {
				// A failure while binding is logged, and the row is returned as far as it was
				// filled.
				Logger.logError("e: " + e + ", traceback: "
						+ CommonUtils.stackTraceToString(e));
			}

			return convertView;
		}
	}

}
