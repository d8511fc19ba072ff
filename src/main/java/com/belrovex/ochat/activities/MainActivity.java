/*
 * Hosts the main tab screen and routes app-wide bus events into UI updates: it sets up the tab
 * bar, keeps the unread-message and friend-apply badges in step with AppGlobals, opens
 * ChatActivity from push data, and stores and notifies incoming messages. Event codes chain on the
 * greenrobot EventBus: a 1004 with ret 0 posts 1001, which redraws both badges; 1003 marks a
 * message read and, only if that changed something, posts 1005, which again posts 1001. Request 1
 * in onActivityResult hands an image URI to ImageSaveTask, which rotates the file on disk and then
 * starts a crop. That crop comes back as request 2, and its bitmap is posted as event 912.
 */
package com.belrovex.ochat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belrovex.ochat.R;
import com.belrovex.ochat.dialog.ProcessingDialog;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.events.PacketEvent;
import com.belrovex.ochat.modules.chat.voice.MessageBrief;
import com.belrovex.ochat.proto.OChatProto.Evt_RecvMsg;
import com.belrovex.ochat.proto.OChatProto.GroupBriefInfo;
import com.belrovex.ochat.proto.OChatProto.Req_GetRecentGroupList;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.GroupNotifier;
import com.belrovex.ochat.share.Logger;
import com.belrovex.ochat.share.TimedCounter;

import java.io.FileOutputStream;

import org.json.JSONObject;

import roboguice.inject.InjectView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

public class MainActivity extends BaseActivity {
	@InjectView(R.id.rgTabBar)
	RadioGroup tabBar;
	@InjectView(R.id.tvUnreadMsgCount)
	TextView unreadMsgCount;
	@InjectView(R.id.tvUnreadFriendApplyCount)
	TextView unreadFriendApplyCount;
	@InjectView(R.id.rbHall)
	RadioButton hallRadio;
	@InjectView(R.id.rbMe)
	RadioButton meRadio;
	Fragment currentFragment;
	/**
	 * Created in onCreate and used only for foreground message notifications in the packet
	 * handler.
	 */
	GroupNotifier notifier;
	/**
	 * increment() returns the running press count, and getInterval() also serves as the toast
	 * duration.
	 */
	TimedCounter backPressCounter = new TimedCounter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// Registered under id 0 so ImageSaveTask can show and dismiss it by that id.
		putDialog(0, ProcessingDialog.createWithMessage(
				this, getString(R.string.doing_txt)));

		tabBar.setOnCheckedChangeListener(new MainTabCheckedListener(this));

		notifier = new GroupNotifier(this);

		// The listener is set above first, so this initial check reaches it just like a user tap.
		hallRadio.setChecked(true);

		// The same extra is handled again in onNewIntent when the activity receives a new intent.
		handlePushData(getIntent().getStringExtra("push_data"));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A count of 1 only shows the exit warning; any higher count finishes the activity.
			// Keys other than back are ignored here.
			final int clickTimes = backPressCounter.increment();
			Logger.logDebug("clickTimes: " + clickTimes);
			if (clickTimes == 1) {
				Toast.makeText(this, getString(R.string.exit_warning),
						backPressCounter.getInterval()).show();
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		handlePushData(intent.getStringExtra("push_data"));
	}

	/**
	 * Expects JSON such as {"group":{"id":"g1","type":1,"name":"n"}} and opens ChatActivity with
	 * group_id "g1", group_type 1 and group_name "n". Null or empty input is ignored. A parse
	 * error or missing key is logged and shown as an error toast, and no activity is started.
	 */
	private void handlePushData(final String pushData) {
		Logger.logDebug("push_data: " + pushData);
		if (null == pushData || pushData.isEmpty())
			return;

		try {
			final JSONObject data = new JSONObject(pushData);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("group_id", data.getJSONObject("group")
					.getString("id"));
			intent.putExtra("group_type", data.getJSONObject("group")
					.getInt("type"));
			intent.putExtra("group_name", data.getJSONObject("group")
					.getString("name"));
			startActivity(intent);
		} catch (final Throwable e) {
			Logger.logError("e: " + e + ", traceback: "
					+ CommonUtils.stackTraceToString(e));
			CommonUtils.showErrorToast(this, -103);
		}
	}

	@Override
	public void onEventMainThread(Event event) {
		// Codes not listed fall to default and are ignored.
		switch (event.code) {
		case 5:
			// A successful 1004 is posted first, which this same handler turns into a badge
			// refresh.
			final Event ack = new Event(1004);
			ack.extras.put("ret", 0);
			de.greenrobot.event.EventBus.getDefault().post(ack);

			if (AppGlobals.userProfile.fresh) {
				// fresh is cleared before the dialog is shown, so the edit-profile question is
				// asked only once per fresh profile.
				AppGlobals.userProfile.fresh = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.please_confirm_title_txt))
						.setMessage(
								getString(R.string.edit_profile_confirm_message_txt))
						.setPositiveButton(getString(R.string.yes_txt),
								new MainEditProfileConfirmListener(this))
						.setNegativeButton(getString(R.string.no_txt),
								new MainEditProfileCancelListener(this)).show();
			}
			break;
		case 1001: {
			// Badges become INVISIBLE rather than GONE at zero, so the tab layout keeps its space;
			// for example, 3 unread shows "3", and 0 hides the badge.
			if (AppGlobals.groupList.getUnreadMsgCount() > 0) {
				unreadMsgCount.setText(String.valueOf(AppGlobals.groupList
						.getUnreadMsgCount()));
				unreadMsgCount.setVisibility(View.VISIBLE);
			} else {
				unreadMsgCount.setVisibility(View.INVISIBLE);
			}
			if (AppGlobals.userProfile.redPoints.friendApply > 0) {
				unreadFriendApplyCount.setText(String
						.valueOf(AppGlobals.userProfile.redPoints.friendApply));
				unreadFriendApplyCount.setVisibility(View.VISIBLE);
			} else {
				unreadFriendApplyCount.setVisibility(View.INVISIBLE);
			}
			break;
		}
		case 1006:
			loadRecentGroups();
			break;
		case 1004:
			// Only a ret of 0 leads to a badge refresh; any other value ends here.
			int ret = (Integer) event.extras.get("ret");
			if (ret == 0)
				de.greenrobot.event.EventBus.getDefault().post(new Event(1001));
			break;
		case 1003: {
			final String groupId = (String) event.extras.get("group_id");
			final String msgId = (String) event.extras.get("msg_id");
			// markMessageRead reports whether anything changed, so 1005, and through it 1001, is
			// posted only on a real change.
			if (AppGlobals.groupList.markMessageRead(groupId, msgId))
				de.greenrobot.event.EventBus.getDefault().post(new Event(1005));
			break;
		}
		case 1005:
			de.greenrobot.event.EventBus.getDefault().post(new Event(1001));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logDebug("requestCode: " + requestCode + ", resultCode: "
				+ resultCode + ", data: " + data);
		// SelectPicPopupWindow returns the image URI under imageUri; the file is rotated in the
		// background before the crop screen opens.
		if (requestCode == 1) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				final Uri imageUri = data.getParcelableExtra("imageUri");
				Logger.logDebug("imageUri: " + imageUri);
				new ImageSaveTask(imageUri).execute();
				break;
			}
		} else if (requestCode == 2) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				Logger.logDebug("got crop result");
				if (data != null) {
					Logger.logDebug("got crop result, has data");

					// The crop was started with return-data set, so the bitmap comes back inline
					// under the data extra and is forwarded with a fixed file name.
					final Bitmap photo = data.getParcelableExtra("data");

					if (null != photo && !photo.isRecycled()) {
						Event event = new Event(912);
						event.extras.put("data", photo);
						event.extras.put("filename", "portrait.jpg");
						de.greenrobot.event.EventBus.getDefault().post(event);
					}
				}
				break;
			}
		}
	}

	/**
	 * Shows dialog 0 while processImage runs off the main thread, then starts the crop; the -1 or
	 * 0 result is not checked.
	 */
	private final class ImageSaveTask
			extends
			AsyncTask<Object, Object, Integer> {
		Uri imageUri;

		public ImageSaveTask(final Uri imageUri) {
			this.imageUri = imageUri;
		}

		@Override
		protected final void onPreExecute() {
			showRegisteredDialog(0);
		}

		/**
		 * Reads the EXIF rotation of the file behind the URI. When it is nonzero, the decoded
		 * bitmap is rotated by that amount and written back over the same file as JPEG at quality
		 * 50. It returns 0 when no rewrite is needed or the write succeeds, and -1 when anything
		 * in the write throws.
		 */
		private Integer processImage() {
			String filePath = CommonUtils
					.getFilePathFromUri(MainActivity.this, imageUri);
			int rotate = CommonUtils.readExifRotation(filePath);
			if (rotate != 0) {
				Bitmap bitmap = CommonUtils.rotateBitmap(rotate,
						BitmapFactory.decodeFile(filePath));
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(filePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.close();
					// The rotated bitmap is no longer needed once it has been written, so its
					// pixel memory is released right away.
					if (!bitmap.isRecycled())
						bitmap.recycle();
				} catch (Throwable e) {
					Logger.logError("e: " + e + ", traceback: "
							+ CommonUtils.stackTraceToString(e));
					return -1;
				}
			}
			return 0;
		}

		@Override
		protected final Integer doInBackground(Object... params) {
			return processImage();
		}

		@Override
		protected final void onProgressUpdate(final Object... progress) {
		}

		@Override
		protected final void onPostExecute(final Integer result) {
			dismissRegisteredDialog(0);
			// Asks for a 1:1 crop scaled to 200x200 and returned inline; request code 2 routes the
			// result to the second branch of onActivityResult.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", true);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 2);
		}

		@Override
		protected final void onCancelled() {
			// Closes dialog 0 so a cancelled task does not leave it on screen.
			dismissRegisteredDialog(0);
		}
	}

	/**
	 * Sends command 103 with an empty request and gives MainRecentGroupCallback a fresh 1004
	 * event. This handler turns a 1004 with ret 0 into a badge refresh.
	 */
	public final void loadRecentGroups() {
		final Req_GetRecentGroupList.Builder builder = Req_GetRecentGroupList
				.newBuilder();
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 103;
		request.body = builder.build().toByteArray();
		final Event resultEvent = new Event(1004);
		NetworkClient.getInstance().send(request,
				new MainRecentGroupCallback(this, resultEvent), this);
	}

	public void onEventMainThread(PacketEvent event) {
		// Only packet code 10001 is handled; any failure, including a body that does not parse, is
		// only logged.
		switch (event.code) {
		case 10001:

			try {
				final Evt_RecvMsg recvMsg = Evt_RecvMsg.parseFrom(event.packet.body);
				// messages of group type 30 are neither counted nor notified
				if (recvMsg.getMsg().getGroupType() == ChatActivity.GROUP_TYPE_RAND_MATCH)
					return;
				// When addMessage returns false, the whole recent group list is reloaded from the
				// server; otherwise 1005 leads to a badge refresh.
				if (!AppGlobals.groupList.addMessage(recvMsg.getMsg()))
					loadRecentGroups();
				else
					de.greenrobot.event.EventBus.getDefault()
							.post(new Event(1005));

				final GroupBriefInfo grpBrief = recvMsg.getGroupBriefInfo();

				// Notify only while the app is in the foreground, the sender is not the current
				// user, and the group id differs from AppGlobals.openGroupId.
				if (CommonUtils.isAppInForeground(this)
						&& recvMsg.getMsg().getSender().getId() != AppGlobals.userProfile
								.uid
						&& !CommonUtils.equalsNullSafe(grpBrief.getId(),
								AppGlobals.openGroupId)) {
					final String body = MessageBrief.buildBriefText(this,
							recvMsg.getMsg());
					notifier.notifyGroup(body, grpBrief.getId(),
							grpBrief.getType(), grpBrief.getName());
				}

			} catch (final Throwable e) {
				Logger.logError("e: " + e + ", traceback: "
						+ CommonUtils.stackTraceToString(e));
			}
			break;
		default:
			break;
		}
	}
}
