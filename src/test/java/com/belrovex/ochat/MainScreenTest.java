/*
 * Checks the main activity's badges, the groups tab's order and hiding, notifications and JPush
 * payload handling. Server state is prepared through Peer links, then the tests read widgets,
 * Robolectric's notification and activity shadows, and AppGlobals. Several tests open a Peer under
 * DeviceInfo.getMid() to act as the app's own user, and close it before launchLoggedIn. Opening a
 * notification is simulated by passing its saved content intent to main.newIntent, after which
 * startNext picks up the chat that was started.
 */
package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belrovex.ochat.activities.ChatActivity;
import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen's badges, the groups tab, the new-message notification and the push that opens a chat. */
public class MainScreenTest extends AppTestCase {

	/** The app's own user on a second link (same device id) joins the rooms before the app logs in; returns their ids. */
	private String[] joinRooms(Peer self, Peer other, int count) throws Exception {
		// Rooms are joined in the server's list order, the first count of them. Both users join
		// each room so that other's messages count as unread for the app's user.
		List<OChatProto.GroupInfo> rooms = OChatProto.Rsp_GetRoomGroupList.parseFrom(
				self.call(201, OChatProto.Req_GetRoomGroupList.getDefaultInstance())).getGroupListList();
		String[] ids = new String[count];
		for (int i = 0; i < count; i++) {
			ids[i] = rooms.get(i).getId();
			self.call(106, OChatProto.Req_JoinGroup.newBuilder().setGroupId(ids[i]).build());
			other.call(106, OChatProto.Req_JoinGroup.newBuilder().setGroupId(ids[i]).build());
		}
		return ids;
	}

	private static ShadowNotificationManager notifications() {
		// The shadow records every notification posted through the app's NotificationManager, and
		// the tests count and read them there.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The groups tab's rows, "name unread" ("name" alone when no count shows). */
	private static List<String> rows(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lvGroupList);
		List<String> rows = new ArrayList<String>();
		// Only children currently laid out are read, so rows off screen are missed. A null list,
		// meaning the tab is not built yet, gives an empty result.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView unread = list.getChildAt(i).findViewById(R.id.tvUnreadCount);
			// The count is appended only when tvUnreadCount is VISIBLE, so a bare "Lobby" means
			// nothing is unread.
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText()
					+ (unread.getVisibility() == View.VISIBLE ? " " + unread.getText() : ""));
		}
		return rows;
	}

	/** The groups tab has its list from the server. */
	private static boolean loaded(MainActivity activity) {
		View loading = activity.findViewById(R.id.ivLoading);
		// A missing ivLoading counts as not loaded, and so does INVISIBLE. Only GONE counts as
		// loaded.
		return loading != null && loading.getVisibility() == View.GONE;
	}

	private static View findText(View view, String text) {
		// A depth-first search that returns the first TextView with exactly this text, or null
		// when there is none.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void messageRaisesBadgeAndNotificationUntilItsChatIsRead() throws Exception {
		Peer self = new Peer(DeviceInfo.getMid());
		Peer other = new Peer("other");
		String room = joinRooms(self, other, 1)[0];
		self.close();
		ActivityController<MainActivity> main = launchLoggedIn();
		MainActivity activity = main.get();
		// Right after login, the latest alert dialog is the edit-profile confirmation.
		assertEquals(activity.getString(R.string.edit_profile_confirm_message_txt),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TextView msgBadge = (TextView) activity.findViewById(R.id.tvUnreadMsgCount);
		TextView applyBadge = (TextView) activity.findViewById(R.id.tvUnreadFriendApplyCount);
		assertEquals(View.INVISIBLE, msgBadge.getVisibility());

		other.sendText(room, "hello");
		// Other's text raises the message badge to 1, while other's apply raises the separate
		// friend-apply badge.
		waitFor("message badge", () -> msgBadge.getVisibility() == View.VISIBLE);
		assertEquals("1", msgBadge.getText().toString());
		other.call(701, OChatProto.Req_ApplyFriend.newBuilder().setToUid(AppGlobals.userProfile.uid).build());
		waitFor("friend apply badge", () -> applyBadge.getVisibility() == View.VISIBLE);
		assertEquals("1", applyBadge.getText().toString());

		// the notification opens the chat, whose read mark clears the badge
		assertEquals(1, notifications().size());
		Notification notification = notifications().getAllNotifications().get(0);
		// The ticker is the sender's nick, a colon and a space, then the text.
		assertEquals(other.user.getNick() + ": hello", notification.tickerText.toString());
		// Passing the notification's saved intent to newIntent stands in for the user opening it,
		// and the main activity then starts the chat.
		main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		ActivityController<ChatActivity> chat = startNext(ChatActivity.class);
		waitFor("read mark", () -> msgBadge.getVisibility() == View.INVISIBLE);

		// a message of the open chat is not notified
		other.sendText(room, "again");
		// The wait needs both conditions: the new text has reached the group list in AppGlobals,
		// and the badge has stayed hidden. Only the first "hello" notification exists afterwards.
		waitFor("second message read", () -> "again".equals(AppGlobals.groupList.getGroups().get(0).getLastMsg().getText())
				&& msgBadge.getVisibility() == View.INVISIBLE);
		assertEquals(1, notifications().size());
		assertEquals(other.user.getNick() + ": hello", notifications().getAllNotifications().get(0).tickerText.toString());
		chat.pause().stop().destroy();

		// the server kept the read mark: a reloaded list has nothing unread
		activity.findViewById(R.id.rbGroups).performClick();
		// The tab loads from the server, and the single room shows with no count.
		waitFor("groups tab", () -> loaded(activity) && rows(activity).size() == 1);
		assertEquals(Arrays.asList("Lobby"), rows(activity));
		assertEquals(View.INVISIBLE, msgBadge.getVisibility());
		other.close();
		main.pause().stop().destroy();
	}

	@Test
	public void groupListPutsUnreadFirstCapsCountAndKeepsHiddenGroupsHidden() throws Exception {
		Peer self = new Peer(DeviceInfo.getMid());
		Peer other = new Peer("other");
		String[] rooms = joinRooms(self, other, 3);
		// The 100 messages in rooms[1] exceed the 99 the badge can display.
		for (int i = 0; i < 100; i++) {
			other.sendText(rooms[1], "m" + i);
		}
		long second = System.currentTimeMillis() / 1000;
		// Spins until the wall clock enters a new second, so "mine" is sent in a later second than
		// the 100 messages. The expected order needs rooms[0] to rank as more recently active than
		// rooms[1].
		waitFor("the next second", () -> System.currentTimeMillis() / 1000 > second);
		// A message from the app's own user makes rooms[0] recent without leaving it unread.
		self.sendText(rooms[0], "mine");
		self.close();
		ActivityController<MainActivity> main = launchLoggedIn();
		MainActivity activity = main.get();

		// unread first though less recent, then most recently active; over 99 shows "99+"
		activity.findViewById(R.id.rbGroups).performClick();
		waitFor("groups tab", () -> loaded(activity) && rows(activity).size() == 3);
		// Trace: Music (rooms[1]) has 100 unread, shows "99+" and comes first. Lobby (rooms[0],
		// holding only "mine") is next as the most recent. Movies (rooms[2]) has no messages and
		// comes last.
		assertEquals(Arrays.asList("Music 99+", "Lobby", "Movies"), rows(activity));
		other.sendText(rooms[2], "yours");
		waitFor("new message", () -> rows(activity).contains("Movies 1"));
		// A new unread message puts Movies ahead of Music, so among unread groups the latest
		// activity leads.
		assertEquals(Arrays.asList("Movies 1", "Music 99+", "Lobby"), rows(activity));

		// swipe, tap remove: gone at once, and still gone after the tab reloads the list
		View music = ((ListView) activity.findViewById(R.id.lvGroupList)).getChildAt(1);
		findText(music, activity.getString(R.string.remove_text)).performClick();
		waitFor("hidden", () -> rows(activity).size() == 2);
		// Going to the hall and back makes the groups tab reload, and Music must stay hidden.
		activity.findViewById(R.id.rbHall).performClick();
		idle();
		activity.findViewById(R.id.rbGroups).performClick();
		waitFor("reload", () -> loaded(activity) && rows(activity).size() == 2);
		assertEquals(Arrays.asList("Movies 1", "Lobby"), rows(activity));
		other.close();
		main.pause().stop().destroy();
	}

	@Test
	public void pushPayloadOpensItsChatAndMalformedOneShowsError() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Context app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "hello");
		// The group's id "77", type 1 and name reappear as the chat's intent extras below.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"group\":{\"id\":\"77\",\"type\":1,\"name\":\"Ann\"}}");
		app.sendBroadcast(push);
		idle();
		assertNull(notifications().getNotification("77", 1));   // in front: no notification

		// In the background, with its task still listed (the running tasks are the app's own since Android 5.0).
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow's task and process lists are replaced. MainActivity tops the only task, and
		// the package's only process is marked IMPORTANCE_BACKGROUND.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		app.sendBroadcast(push);
		idle();
		// The notification is looked up under tag "77", the group's id, and notification id 1.
		Notification notification = notifications().getNotification("77", 1);
		assertNotNull(notification);
		main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
		ActivityController<ChatActivity> chat = startNext(ChatActivity.class);
		assertEquals("77", chat.get().getIntent().getStringExtra("group_id"));
		assertEquals(1, chat.get().getIntent().getIntExtra("group_type", 0));
		assertEquals("Ann", chat.get().getIntent().getStringExtra("group_name"));
		chat.pause().stop().destroy();

		// The extra is cut off after "group":, so the JSON cannot parse. The notification is then
		// found under tag "" and id 0. Opening it shows the error text for code -103 and starts no
		// activity.
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"group\":");
		app.sendBroadcast(push);
		idle();
		main.newIntent(shadowOf(notifications().getNotification("", 0).contentIntent).getSavedIntent());
		String error = AppGlobals.errorMessages.getMessage(-103);
		waitFor("error -103", () -> findText(main.get().getWindow().getDecorView(), error) != null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A notification-opened broadcast starts MainActivity.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
		idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		main.pause().stop().destroy();
	}

	@Test
	public void backPressedOnceWarnsTwiceExits() {
		// A plain setup() with no login is enough for the back key.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = main.get();
		// The first press is a full down and up pair. It only shows the exit_warning toast and
		// leaves the activity running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(activity.getString(R.string.exit_warning), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second press finishes the activity on ACTION_DOWN alone, with no ACTION_UP sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		main.pause().stop().destroy();
	}
}
