/*
 * Tests the hall against the server. UI clicks in the app are mixed with Peer calls, whose replies
 * and pushes are parsed with the OChatProto types. The static helpers read list rows by text,
 * click rows and options-menu items, search view trees for a text, read a chat's last line and
 * drain the app's own network link. With them, tests act on visible labels rather than positions.
 * Each test starts from launchLoggedIn(), reaches the hall grid through hall(), and destroys every
 * controller it started before returning.
 */
package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.client.NetworkClient;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import com.belrovex.ochat.activities.ChatActivity;
import com.belrovex.ochat.activities.FindLoveActivity;
import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.activities.RoomListActivity;
import com.belrovex.ochat.modules.chat.message.InfoMessage;
import com.belrovex.ochat.modules.chat.message.MessageItem;
import com.belrovex.ochat.modules.chat.message.TextMessage;
import com.belrovex.ochat.proto.OChatProto.*;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.DeviceInfo;
import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The hall tab: its entries, random chat, the room list and find love. */
public class HallTest extends AppTestCase {

	/**
	 * A default message with no fields set serializes to no bytes. It therefore serves as the body
	 * of any call that takes no arguments, whatever its command.
	 */
	static final MessageLite EMPTY = Rsp_RandMatchBreakPair.getDefaultInstance();

	/** The text of each row of the list (title or nickname), null for its header and footer. */
	static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Header and footer positions are disabled and yield null. This keeps the returned
			// list's indexes equal to adapter positions, which tap() relies on.
			View row = ((ListAdapter) list.getAdapter()).isEnabled(i) ? list.getAdapter().getView(i, null, list) : null;
			// ListView rows (the member and stranger lists) name people in tvNickname, while grids
			// (the hall and the rooms) title their entries in tvTitle. A row without that view
			// also gives null.
			TextView text = row == null ? null : (TextView) row.findViewById(list instanceof ListView ? R.id.tvNickname : R.id.tvTitle);
			texts.add(text == null ? null : text.getText().toString());
		}
		return texts;
	}

	static List<String> shown(AdapterView<?> list) {
		List<String> texts = rows(list);
		// removeAll with a singleton null drops every null and keeps the remaining texts in order.
		texts.removeAll(Collections.singleton(null));
		return texts;
	}

	static void tap(AdapterView<?> list, String text) {
		// indexOf picks the first row with that text, so with duplicates the first one is tapped.
		// The position is also passed as the row id.
		int at = rows(list).indexOf(text);
		assertTrue("no row " + text, at >= 0);
		list.performItemClick(null, at, at);
		idle();
	}

	static void tapMenu(Activity activity, String title) {
		// Builds the options menu into a RoboMenu, then selects the item by title. This goes
		// through onMenuItemSelected just as a user choice would, without a real menu view.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem(title));
		idle();
	}

	static boolean showsText(View v, String text) {
		// A depth-first search that stops at the first TextView whose whole text matches.
		boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
		for (int c = 0; !found && v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
			found = showsText(((ViewGroup) v).getChildAt(c), text);
		}
		return found;
	}

	static boolean promptShown(Activity activity) {
		return showsText(activity.getWindow().getDecorView(), "You have joined the room");
	}

	static String lastLine(ChatActivity chat) {
		// The newest entry of the chat's message list is expected to be either an info line or a
		// text message.
		MessageItem item = chat.messages.get(chat.messages.size() - 1);
		return item instanceof InfoMessage ? ((InfoMessage) item).text : ((TextMessage) item).text;
	}

	/** Waits until the server has handled everything the app sent so far (its link answers in order). */
	static void flushAppLink() {
		// The one-element array lets the anonymous callback set a flag that the waitFor lambda
		// reads, because captured locals must be effectively final.
		final boolean[] answered = { false };
		OutgoingRequest heartbeat = new OutgoingRequest();
		heartbeat.command = 3;
		NetworkClient.getInstance().send(heartbeat, new NetworkClient.NetCallback() {
			@Override
			public void onResponse(IncomingResponse r) {
				answered[0] = true;
			}
		}, heartbeat);
		waitFor("the app's link", () -> answered[0]);
	}

	static AdapterView<?> hall(ActivityController<MainActivity> main) {
		return (AdapterView<?>) main.get().findViewById(R.id.gvApps);
	}

	@Test
	public void hallShowsTheEntriesTheFlagsEnable() {
		ActivityController<MainActivity> main = launchLoggedIn();
		// The flags are set after launch. Switching to groups and back to the hall shows the
		// entries these flags allow: Random Chat and Find Love, but not Chat Rooms.
		AppGlobals.userProfile.controlFlags = 0x05;
		main.get().findViewById(R.id.rbGroups).performClick();
		main.get().findViewById(R.id.rbHall).performClick();
		idle();
		assertEquals(Arrays.asList("Random Chat", "Find Love"), shown(hall(main)));
		main.pause().stop().destroy();
	}

	@Test
	public void randomChatPairsSwitchesAndHearsThePartnerLeave() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer-rand");
		tap(hall(main), "Random Chat");
		ActivityController<ChatActivity> controller = startNext(ChatActivity.class);
		ChatActivity chat = controller.get();

		tapMenu(chat, "Switch");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The peer's 601 call completes the pair, and push 10002 tells the peer the new group id.
		// The app must reach that same group with its waiting dialog closed.
		peer.call(601, EMPTY);
		String group = Evt_RandMatchResult.parseFrom(peer.awaitPush(10002)).getGroupId();
		waitFor("the pair", () -> group.equals(chat.getGroupId()) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("You are paired. Say hello!", lastLine(chat));

		// a message each way
		peer.sendText(group, "hello from peer");
		waitFor("the peer's message", () -> "hello from peer".equals(lastLine(chat)));
		peer.awaitPush(10001); // the peer's own message comes back to it too
		chat.inputField.setText("hello from app");
		chat.sendButton.performClick();
		// The peer's own echo was consumed above, so this 10001 push is the app's message.
		assertEquals("hello from app", Evt_RecvMsg.parseFrom(peer.awaitPush(10001)).getMsg().getText());

		// switching breaks the pair (the partner is told) and waits for another
		tapMenu(chat, "Switch");
		// A switch while paired breaks the pair. The peer gets push 10003 naming the app's uid,
		// and the app shows its own leave line, clears its group and reopens the waiting dialog.
		Evt_RandMatchPairBroken broken = Evt_RandMatchPairBroken.parseFrom(peer.awaitPush(10003));
		assertEquals(AppGlobals.userProfile.uid, broken.getFromUid());
		waitFor("the own break notice", () -> "You left the chat".equals(lastLine(chat)));
		assertNull(chat.getGroupId());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		peer.call(601, EMPTY);
		String second = Evt_RandMatchResult.parseFrom(peer.awaitPush(10002)).getGroupId();
		// A second pair forming proves the app went back into the queue after the break.
		waitFor("the second pair", () -> second.equals(chat.getGroupId()));

		// the partner leaves
		peer.call(603, Req_RandMatchBreakPair.newBuilder().setGroupId(second).build());
		// A break sent by the peer (command 603 with the group id) shows the partner line and
		// clears the group, just as the app's own switch does.
		waitFor("the partner's break", () -> "Your partner left the chat".equals(lastLine(chat)));
		assertNull(chat.getGroupId());
		peer.close();
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void cancellingTheWaitSendsTheCancelAndALateTimeoutDoesNotResend() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer-wait");
		tap(hall(main), "Random Chat");
		ActivityController<ChatActivity> controller = startNext(ChatActivity.class);
		ChatActivity chat = controller.get();

		tapMenu(chat, "Switch");
		Dialog waiting = ShadowDialog.getLatestDialog();
		// cancel(), unlike dismiss(), runs the dialog's cancel listener, as a back press would.
		waiting.cancel();
		idle();
		// Drains the app's link so the server has handled whatever the cancel sent before the peer
		// asks. This rules out a race in which the two still get paired.
		flushAppLink();
		// the app left the queue, so a peer asking now waits alone
		peer.call(601, EMPTY);
		// Advances the main looper's clock by 11 seconds so any delayed task posted while waiting
		// runs now. The second flush then makes sure anything that task sent has reached the
		// server before the check.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		flushAppLink();
		peer.call(103, EMPTY);
		// Each pushes entry carries the push code at index 0, so the absence of any 10002 push
		// means the peer was never paired.
		assertFalse(peer.pushes.stream().anyMatch(push -> (Integer) push[0] == 10002));
		assertFalse(waiting.isShowing());
		assertNull(chat.getGroupId());
		peer.close();
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void roomJoinMembersProfileAndQuit() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer-room");
		// The peer joins the first listed room, so the app will find two members there.
		GroupInfo lobby = Rsp_GetRoomGroupList.parseFrom(peer.call(201, EMPTY)).getGroupList(0);
		peer.call(106, Req_JoinGroup.newBuilder().setGroupId(lobby.getId()).build());

		tap(hall(main), "Chat Rooms");
		ActivityController<RoomListActivity> rooms = startNext(RoomListActivity.class);
		AdapterView<?> grid = (AdapterView<?>) rooms.get().findViewById(R.id.gvRooms);
		// Waiting for all four rooms keeps the tap from landing on a grid that has not filled yet.
		waitFor("the rooms", () -> grid.getAdapter().getCount() == 4);
		tap(grid, lobby.getName());
		// The chat starts only after an asynchronous step. peekNextStartedActivity polls without
		// taking the intent off the queue that startNext reads.
		waitFor("the join", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<ChatActivity> controller = startNext(ChatActivity.class);
		idle();
		assertTrue(promptShown(controller.get()));
		// recreate() rebuilds the activity as a configuration change would, so the chat must be
		// fetched from the controller again. The join prompt must not reappear in the new
		// instance.
		controller.recreate();
		idle();
		ChatActivity chat = controller.get();
		assertFalse(promptShown(chat));

		// the member list slides in and is pulled afresh
		tapMenu(chat, "Members");
		ListView members = (ListView) chat.findViewById(R.id.lvUserList);
		// The two members are the app's user and the peer.
		waitFor("both members", () -> shown(members).size() == 2);
		tap(members, peer.user.getNick());
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(peer.user.getUid(), profile.getIntExtra("uid", 0));
		// The peer quits with command 107. Members is then chosen twice, leaving the list shown
		// again, and the wait expects only the app's own nick.
		peer.call(107, Req_QuitGroup.newBuilder().setGroupId(lobby.getId()).build());
		tapMenu(chat, "Members");
		tapMenu(chat, "Members");
		waitFor("the peer gone", () -> shown(members).equals(Arrays.asList(AppGlobals.userProfile.nick)));
		controller.pause().stop().destroy();

		// entering again is no new join: no prompt
		tap(grid, lobby.getName());
		waitFor("the second entry", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		controller = startNext(ChatActivity.class);
		ChatActivity again = controller.get();
		idle();
		assertFalse(promptShown(again));

		// quitting after confirmation takes it off the groups tab
		main.get().findViewById(R.id.rbGroups).performClick();
		// Opening the groups tab fills AppGlobals.groupList with this one room, which the quit
		// below must empty.
		waitFor("the room in the groups tab", () -> AppGlobals.groupList.getGroups().size() == 1);
		again.findViewById(R.id.btnQuitGroup).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both conditions are needed: the chat has finished, and the room is gone from the global
		// group list.
		waitFor("the quit", () -> again.isFinishing() && AppGlobals.groupList.getGroups().isEmpty());
		peer.close();
		controller.pause().stop().destroy();
		rooms.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void findLoveListsOtherUsersNotOneselfOrFriends() throws Exception {
		// the app's own user makes a friend before the app starts
		Peer self = new Peer(DeviceInfo.getMid());
		// The friend applies to self, and self accepts the only apply with result 1. All of this
		// happens before launchLoggedIn, so the app starts with one friend.
		Peer friend = new Peer("peer-friend");
		friend.call(701, Req_ApplyFriend.newBuilder().setToUid(self.user.getUid()).build());
		int apply = Rsp_GetFriendApplyList.parseFrom(self.call(705, EMPTY)).getFriendApplyList(0).getId();
		self.call(702, Req_DealFriendApply.newBuilder().setApplyId(apply).setResult(1).build());
		self.close();
		Peer stranger = new Peer("peer-stranger");

		ActivityController<MainActivity> main = launchLoggedIn();
		tap(hall(main), "Find Love");
		ActivityController<FindLoveActivity> controller = startNext(FindLoveActivity.class);
		FindLoveActivity love = controller.get();
		assertEquals("Find Love", love.getSupportActionBar().getTitle());
		ListView list = (ListView) love.findViewById(R.id.lvStrangers);
		waitFor("the strangers", () -> !shown(list).isEmpty());
		// The list shows only the stranger, leaving out both the app's own user and the friend.
		assertEquals(Arrays.asList(stranger.user.getNick()), shown(list));

		// a pull asks again
		Peer newcomer = new Peer("peer-new");
		((me.maxwin.view.XListView) list).d();
		// The newcomer was created after the first load, so it can appear only through the
		// refresh.
		waitFor("the newcomer", () -> shown(list).size() == 2);
		assertTrue(shown(list).contains(newcomer.user.getNick()));

		tap(list, stranger.user.getNick());
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(stranger.user.getUid(), profile.getIntExtra("uid", 0));
		friend.close();
		stranger.close();
		newcomer.close();
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
