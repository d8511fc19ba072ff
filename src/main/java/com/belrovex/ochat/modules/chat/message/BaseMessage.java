/*
 * Base for chat rows that have a sender, a time and a delivery status. getView builds or reuses a
 * row, starts delivery once, and then binds sender, time and status. Subclasses supply the view
 * type, the content widget, the upload request and fetch(). Each state change passes through
 * setState, which redraws the status button on the row.
 */
package com.belrovex.ochat.modules.chat.message;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrovex.ochat.R;
import com.belrovex.ochat.modules.chat.holder.ChatItemHolder;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.Logger;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Shared row logic for chat messages. state holds 0, 10, 20 or 30; local messages are sent with a
 * background task, others are fetched by fetch().
 */
public abstract class BaseMessage implements MessageItem {

	/**
	 * Sends the request from buildUploadRequest on a worker thread. The pre and post hooks run on
	 * the UI thread and move the state to 10 first, then to 30 or 20.
	 */
	private final class SendTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			return sendRequest();
		}

		@Override
		protected final void onCancelled() {

		}

		@Override
		protected final void onPostExecute(Object result) {
			// The result is sendRequest's code: 0 means a JSON body was read, -1 a non-OK HTTP
			// status, and -2 an exception. Even with 0, a nonzero "ret" or a missing field marks
			// the message failed.
			if ((Integer)result != 0) {
				setState(20);
			} else {
				try {
					if (response.getInt("ret") != 0) {
						setState(20);
					} else {
						// From here on messageId holds the server's msg_id, so isLocal() and every
						// branch that depends on it now see this new id.
						messageId = response.getString("msg_id");
						setState(30);
					}
				} catch (Exception e) {
					Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
					setState(20);
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			setState(10);
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {

		}

		/**
		 * Set on the worker thread by sendRequest, and read in onPostExecute only after a result
		 * of 0.
		 */
		private JSONObject response;

		private final Integer sendRequest() {
			try {
				com.github.kevinsawicki.http.HttpRequest uploader = buildUploadRequest();

				if (!uploader.ok()) {
					Logger.logError("http fail. code: " + uploader.code());
					return -1;
				}
	
				String body = uploader.body();
				Logger.logDebug("body: " + body);

				response = new JSONObject(body);

				return 0;
			} catch (Exception e) {
				Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
				return -2;
			}
		}
	};

	@Override
	public final int getItemViewType() {
		// View types come in pairs: the subclass type for your own messages and type+1 for others,
		// for example 200 and 201 for images. The adapter therefore needs both values.
		if (AppGlobals.userProfile.isSelf(sender)) {
			return getMessageType();
		} else {
			return getMessageType() + 1;
		}
	}

	@Override
	public final View getView(View convertView, ViewGroup parent) {
		// createView runs first, so holder.bind(this) has already happened before startSending can
		// change state and before bindContent fills the row. Because startSending acts only in
		// state 0, repeated getView calls do not resend.
		View view = createView(convertView, parent);
		startSending();
		bindContent();

		return view;
	}

	public final boolean isLocal() {
		// The constructor gives this prefix to any message created with a null or empty id.
		return messageId.startsWith("local:");
	}

	protected final void setState(int state) {
		// The redraw happens only when the value actually changes.
		if (this.state != state) {
			this.state = state;
			updateStateView();
		}
	}

	protected final void startSending() {
		// Only state 0 starts any work. A failed message restarts only after ResendClickListener
		// resets it to 0.
		if (state == 0) {
			if (isLocal()) {
				new SendTask().execute();
			} else {
				fetch();
			}
		}
	}

	public abstract int getMessageType();

	protected View createView(View convertView, ViewGroup parent) {
		int resource;
		// A recycled convertView keeps its inflated layout, which is why getItemViewType gives
		// your own messages and other people's messages different types.
		if (AppGlobals.userProfile.isSelf(sender)) {
			resource = R.layout.chatto_base_item;
		} else {
			resource = R.layout.chatfrom_base_item;
		}

		View view;
		ChatItemHolder holder;
		if(convertView == null) {
			// The view is inflated with no parent, so the layout parameters on the root of the
			// layout file are ignored.
			view = LayoutInflater.from(parent.getContext()).inflate(resource, null);

			holder = new ChatItemHolder();

			holder.tvNickname = (TextView) view.findViewById(R.id.tvNickname);
			holder.ivPortrait = (ImageView) view.findViewById(R.id.ivPortrait);
			holder.tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);

			holder.btnProcessing = (ImageButton) view.findViewById(R.id.btnProcessing);

			// The holder is stored as the view tag, so reuse can skip findViewById. Subclasses
			// read it back with getTag().
			view.setTag(holder);
		} else {
			view = convertView;

			holder = (ChatItemHolder) view.getTag();
		}

		holder.bind(this);

		return view;
	}

	public void bindContent() {
		// Without an attached viewHolder there is nothing to fill. The subclasses make the same
		// check before touching their own widgets.
		if (viewHolder == null) {
			return;
		}

		viewHolder.tvNickname.setText(sender.getNick());
		// The loading placeholder is the girl drawable when gender is 2 and the boy drawable for
		// any other value.
		ImageLoader.getInstance().displayImage(sender.getPortrait(),
				viewHolder.ivPortrait,
				new DisplayImageOptions.Builder()
						.showImageOnLoading(sender.getGender() == 2 ? R.drawable.girl : R.drawable.boy)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.build());
		// Listeners are set again on every bind, so a recycled row acts on this message and not on
		// the one it showed before.
		viewHolder.ivPortrait.setOnClickListener(new ProfileClickListener(this));
		if (showTime == true) {
			viewHolder.tvCreateTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvCreateTime.setVisibility(View.GONE);
		}
		// timestamp is in seconds and is converted to milliseconds for formatting, for example 90
		// becomes 90000.
		viewHolder.tvCreateTime.setText(CommonUtils.formatTimestamp(timestamp * 1000));

		updateStateView();
		viewHolder.btnProcessing.setOnClickListener(new ResendClickListener(this));
	}

	public abstract com.github.kevinsawicki.http.HttpRequest buildUploadRequest();

	protected abstract void fetch();

	/**
	 * Maps state to the status button: 10 shows the spinning progress image, 0 and 30 hide the
	 * button, and 20 shows the resend image. Any other value leaves the button unchanged.
	 */
	private void updateStateView() {
		if (viewHolder == null) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.check_list_loading);

		if (state == 10) {
			viewHolder.btnProcessing.setVisibility(View.VISIBLE);
			viewHolder.btnProcessing.setImageResource(R.drawable.bakchat_check_list_progress);
			viewHolder.btnProcessing.startAnimation(animation);
		} else if (state == 0 || state == 30) {
			viewHolder.btnProcessing.setVisibility(View.INVISIBLE);
			viewHolder.btnProcessing.clearAnimation();
		} else if (state == 20) {
			viewHolder.btnProcessing.setVisibility(View.VISIBLE);
			viewHolder.btnProcessing.clearAnimation();
			viewHolder.btnProcessing.setImageResource(R.drawable.msg_state_fail_resend);
			Logger.logDebug("clear Animation");
		}
	}

	/**
	 * Decides whether the row uses the outgoing or incoming layout and view type, and supplies the
	 * nickname, the portrait and the profile id.
	 */
	public OChatProto.UserForChat sender;

	public Activity activity;
	/**
	 * Holds either the server's id or "local:" followed by a random UUID.
	 */
	public String messageId;
	// 0 waiting, 10 sending, 20 failed, 30 ready
	public int state = 0;

	public long timestamp;
	/**
	 * When true, the creation time label is shown; otherwise it is removed from the layout.
	 */
	public boolean showTime = false;
	/**
	 * Sent as group_id in every upload request.
	 */
	public String groupId;

	public ChatItemHolder viewHolder;

	public BaseMessage(Activity activity, String messageId) {
		this.activity = activity;
		if (messageId == null || messageId.isEmpty()) {
			this.messageId = "local:" + UUID.randomUUID().toString();
		} else {
			this.messageId = messageId;
		}
		// Creation time in whole seconds, for example 1500 ms becomes 1.
		timestamp = System.currentTimeMillis() / 1000;
		state = 0;
	}
}
