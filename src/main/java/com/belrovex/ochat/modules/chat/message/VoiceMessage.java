/*
 * Chat row for voice messages: the bubble width grows with clip length, and playback goes through
 * one MediaPlayer shared by all voice messages. bindContent measures the clip from filePath when
 * its length is unknown, sizes the bubble and sets the tap handler. play() stops whatever is
 * playing and then starts this clip, while stop() releases the player. Both update the animated
 * icon through setPlaying.
 */
package com.belrovex.ochat.modules.chat.message;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.modules.chat.holder.ChatItemHolder;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.DeviceInfo;
import com.belrovex.ochat.share.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class VoiceMessage extends BaseMessage {

	/**
	 * Share of the screen width that a clip of VOICE_MAX_DURATION_SECONDS reaches.
	 */
	private static final double MAX_VOICE_WIDTH_PIXELS_PERCENT = 0.6666666666666666;
	/**
	 * Clip length in seconds that maps to the full width share.
	 */
	private static final int VOICE_MAX_DURATION_SECONDS = 10;

	/**
	 * Length in whole seconds; 0 or less means it has not been measured yet.
	 */
	public int duration;
	public String filePath;
	public String remoteUrl;

	public String orgUrl;

	/**
	 * Drives the animated icon and is changed only through setPlaying.
	 */
	public boolean isPlaying = false;

	/**
	 * These are static, so one player and the message using it are shared by every voice row.
	 * Starting one clip therefore stops any other.
	 */
	public static MediaPlayer player;
	public static VoiceMessage playing;

	public VoiceMessage(Activity activity, String messageId) {
		super(activity, messageId);
	}

	@Override
	public final int getMessageType() {
		return 300;
	}

	@Override
	protected final View createView(View convertView, ViewGroup parent) {
		View view = super.createView(convertView, parent);
		if (view == null) {
			return view;
		}

		ChatItemHolder holder = (ChatItemHolder) view.getTag();

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		if (view.findViewById(R.id.tvContent) == null) {
			if (AppGlobals.userProfile.isSelf(sender)) {
				View widget = inflater.inflate(R.layout.chatto_voice_widget, null);
				((LinearLayout) view.findViewById(R.id.llContentStuff)).addView(widget);
			} else {
				View widget = inflater.inflate(R.layout.chatfrom_voice_widget, null);
				((LinearLayout) view.findViewById(R.id.llContentStuff)).addView(widget, 0);
			}
		}

		holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
		holder.tvTimeLength = (TextView) view.findViewById(R.id.tvTimeLength);

		return view;
	}

	@Override
	public final void bindContent() {
		super.bindContent();

		if (viewHolder == null) {
			return;
		}
		// A remote clip that has not been downloaded has no file to measure. Its length label is
		// blank and the bubble is a fixed 50 px wide.
		if (state != 30 && !isLocal()) {
			viewHolder.tvTimeLength.setText("");
			viewHolder.tvContent.setWidth(50);
		} else {
			if (duration <= 0) {	// 语音条长度
				// Measures the clip with a throwaway MediaPlayer. getDuration is in ms, so 4500
				// becomes 4. If this fails, duration stays unmeasured and the next bind tries
				// again.
				try {
					MediaPlayer player = new MediaPlayer();
					player.setDataSource(filePath);
					player.prepare();
					duration = player.getDuration() / 1000;
					Logger.logDebug("audioTimeLength: " + duration);
					player.release();
				} catch (Exception e) {
					Logger.logError("e: " + e + ", filePath: " + filePath + ", traceback: " + CommonUtils.stackTraceToString(e));
				}
			}
			// Shown with a trailing double quote, for example 4" for four seconds.
			viewHolder.tvTimeLength.setText(duration + "\"");

			// Width is screen width × 2/3 × duration / 10, for example 1080 px and 5 s give 360
			// px. The cast to int drops any fraction.
			double voiceLen = AppGlobals.displayMetrics.widthPixels * MAX_VOICE_WIDTH_PIXELS_PERCENT * duration / VOICE_MAX_DURATION_SECONDS;
			Logger.logDebug("MAX_VOICE_WIDTH_PIXELS_PERCENT: " + MAX_VOICE_WIDTH_PIXELS_PERCENT);
			Logger.logDebug("voiceWidth: " + voiceLen);
			viewHolder.tvContent.setWidth((int)voiceLen);
		}
		viewHolder.tvContent.setOnClickListener(new VoiceClickListener(this));

		// Called on each bind, so a recycled row shows the icon for this message's own playing
		// flag.
		updatePlayingIcon();
	}

	public final void play() {
		// Whatever is playing is stopped first. If that was this message, the method returns, so
		// tapping a playing clip stops it.
		if (player != null) {
			try {
				if (playing != null) {
					VoiceMessage oldPlaying = playing;
					playing.stop();
					if (oldPlaying == this) {
						return;
					}
				}
			} catch (Throwable e){
				Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
			}
		}

		// Any failure while starting releases the new player and clears player and playing, so
		// nothing is left marked as current.
		try {
			player = new MediaPlayer();
			player.setDataSource(filePath);
			player.setOnCompletionListener(new PlayCompletionListener(this));
			playing = this;
			player.prepare();
			player.start();

			setPlaying(true);
		} catch (Throwable e) {
			Logger.logError("e: " + e);
			if (player != null) {
				player.release();
			}
			player = null;
			playing = null;
		}
	}

	/**
	 * Requires the shared player to be set, as it is while a clip plays. It clears the shared
	 * fields before updating this message's icon.
	 */
	public final void stop() {
		player.stop();
		player.release();
		player = null;
		playing = null;

		setPlaying(false);
	}

	private void setPlaying(boolean isPlaying) {
		// The icon is redrawn only when the flag actually changes.
		if (this.isPlaying != isPlaying) {
			this.isPlaying = isPlaying;
			updatePlayingIcon();
		}
	}

	/**
	 * Only local or downloaded clips have an icon to animate.
	 */
	private void updatePlayingIcon() {
		if (viewHolder == null) {
			return;
		}
		if (state != 30 && !isLocal()) {
			return;
		}

		if (isPlaying) {
			AnimationDrawable animation;
			// The running AnimationDrawable is kept in tvContent's tag, so later calls reuse it
			// and do not set it up again. Your own messages put the icon on the right (index 2)
			// and incoming ones on the left (index 0).
			if (viewHolder.tvContent.getTag() == null) {
				if (AppGlobals.userProfile.isSelf(sender)) {
					viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.anim.voice_to_icon_anim, 0);
					animation = (AnimationDrawable) viewHolder.tvContent.getCompoundDrawables()[2];
				} else {
					viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.anim.voice_from_icon_anim, 0, 0, 0);
					animation = (AnimationDrawable) viewHolder.tvContent.getCompoundDrawables()[0];
				}
			} else {
				animation = (AnimationDrawable) viewHolder.tvContent.getTag();
			}
			if (!animation.isRunning()) {
				animation.start();
			}
			viewHolder.tvContent.setTag(animation);
		} else {
			// Stopping clears the tag and restores the static icon on the same side.
			AnimationDrawable animation = (AnimationDrawable) viewHolder.tvContent.getTag();
			if (animation != null) {
				animation.stop();
			}
			viewHolder.tvContent.setTag(null);

			if (AppGlobals.userProfile.isSelf(sender)) {
				viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
			} else {
				viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing, 0, 0, 0);
			}
		}
	}

	@Override
	public final com.github.kevinsawicki.http.HttpRequest buildUploadRequest() {
		// Same fields as the image upload, with type 300.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(AppGlobals.userProfile.uid));
		params.put("sign", AppGlobals.userProfile.getSign());
		params.put("group_id", groupId);
		params.put("type", "300");

		// With the encode flag set, the fields go into the URL query string, and the clip is sent
		// as multipart part "file".
		com.github.kevinsawicki.http.HttpRequest uploader = com.github.kevinsawicki.http.HttpRequest.post(DeviceInfo.serverBaseUrl + "/chat/msg/send", params, true);
		uploader.part("file", filePath, new File(filePath));

		return uploader;
	}

	@Override
	protected final void fetch() {
		// For a received voice message, fetch() downloads the file and moves the state to ready
		// when done.
		if (state == 0) {
			// The state moves to 10 before the load, so the spinner shows and a later call does
			// not start a second download.
			setState(10);

			AppGlobals.audioFileLoader.load(remoteUrl, new VoiceDownloadCallback(this));
		}
	}
}
