/*
 * Drives the chat screen end to end: each test logs the app in, registers one or two peers over
 * the TCP link, makes each peer a friend and opens their couple group in ChatActivity. Messages
 * then flow both ways, from the app's input field and from peers' HTTP posts. The tests check the
 * message list, the rendered rows, the Chats list in AppGlobals and the unread counts the server
 * reports. Helpers find a group or a row by id, scrolling the list so the row is laid out before
 * it is read. Each test tears its activities down in pause, stop, destroy order.
 */
package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovex.ochat.activities.ChatActivity;
import com.belrovex.ochat.activities.ImageActivity;
import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.emoji.EmojiInfo;
import com.belrovex.ochat.emoji.EmojiManager;
import com.belrovex.ochat.modules.chat.message.BaseMessage;
import com.belrovex.ochat.modules.chat.message.ImageMessage;
import com.belrovex.ochat.modules.chat.message.MessageItem;
import com.belrovex.ochat.modules.chat.message.TextMessage;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.DeviceInfo;
import com.github.kevinsawicki.http.HttpRequest;

import cn.net.client.NetworkClient;
import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.senab.photoview.PhotoView;

public class ChatScreenTest extends AppTestCase {

	/** The couple group of the logged-in user and the peer, made friends first (the user applies). */
	String coupleWith(Peer peer) throws Exception {
		// The app user applies through its own network client, so the application is made by the
		// logged-in uid; the one-element array lets the anonymous callback set a flag that waitFor
		// polls.
		OutgoingRequest apply = new OutgoingRequest();
		apply.command = 701;
		apply.body = OChatProto.Req_ApplyFriend.newBuilder().setToUid(peer.user.getUid()).build().toByteArray();
		final boolean[] applied = { false };
		NetworkClient.getInstance().send(apply, new NetworkClient.NetCallback() {
			@Override
			public void onResponse(IncomingResponse response) {
				applied[0] = true;
			}
		}, this);
		waitFor("friend apply", () -> applied[0]);
		// Index 0 takes the app's application as the first in the peer's list; the peer accepts it
		// with result 1, then asks for the couple group toward the app user's uid and returns its
		// id.
		int applyId = OChatProto.Rsp_GetFriendApplyList.parseFrom(peer.call(705, OChatProto.Req_GetFriendApplyList
				.newBuilder().build())).getFriendApplyList(0).getId();
		peer.call(702, OChatProto.Req_DealFriendApply.newBuilder().setApplyId(applyId).setResult(1).build());
		return OChatProto.Rsp_GetOrCreateCoupleGroup.parseFrom(peer.call(102, OChatProto.Req_GetOrCreateCoupleGroup
				.newBuilder().setToUid(AppGlobals.userProfile.uid).build())).getGroupInfo().getId();
	}

	static ActivityController<ChatActivity> openChat(String groupId) {
		// setup() runs create, start and resume on the activity built from this intent, so the
		// chat is showing when the controller returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("group_id", groupId);
		intent.putExtra("group_type", 1);
		intent.putExtra("group_name", "Peer");
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	/** The text of the group's last message in the Chats list. */
	static String lastText(String groupId) {
		// Returns null while the group is not yet listed, so a wait comparing text against it
		// stays false until the group arrives.
		for (OChatProto.GroupInfo group : AppGlobals.groupList.getGroups()) {
			if (group.getId().equals(groupId)) {
				return group.getLastMsg().getText();
			}
		}
		return null;
	}

	static MessageItem last(ChatActivity chat) {
		return chat.messages.get(chat.messages.size() - 1);
	}

	/** Scrolls the chat list to that message and returns its row. */
	static View row(ChatActivity chat, BaseMessage message) {
		// Only visible rows are children: with one header, message index 3 gives position 4, and
		// if the first visible position is 2 the row is child 2. Selecting and idling first makes
		// sure that row is laid out.
		int position = chat.getChatListView().getHeaderViewsCount() + chat.messages.indexOf(message);
		chat.getChatListView().setSelection(position);
		idle();
		return chat.getChatListView().getChildAt(position - chat.getChatListView().getFirstVisiblePosition());
	}

	/** The text the chat list shows for that message. */
	static String shown(ChatActivity chat, BaseMessage message) {
		return ((TextView) row(chat, message).findViewById(R.id.tvContent)).getText().toString();
	}

	@Test
	public void sentTextShowsLocalThenSent_andFailedSendResends() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer");
		String groupId = coupleWith(peer);
		ActivityController<ChatActivity> controller = openChat(groupId);
		ChatActivity chat = controller.get();

		// The &, = and # let the assertions below show the text arrives unchanged in the push and
		// in the row.
		chat.inputField.setText("tom & jerry = #1");
		chat.sendButton.performClick();
		TextMessage sent = (TextMessage) last(chat);
		assertEquals("", chat.inputField.getText().toString());
		assertTrue(sent.isLocal());
		// The test waits on state 30 as sent; the message then carries the server's id, which must
		// match the id in the peer's push.
		waitFor("sent", () -> sent.state == 30);
		OChatProto.MsgForRecv pushed = OChatProto.Evt_RecvMsg.parseFrom(peer.awaitPush(10001)).getMsg();
		assertEquals("tom & jerry = #1", pushed.getText());
		assertEquals(pushed.getId(), sent.messageId);
		assertEquals("tom & jerry = #1", shown(chat, sent));
		assertEquals(View.INVISIBLE, row(chat, sent).findViewById(R.id.btnProcessing).getVisibility());

		// the server sends it back to the app too: the Chats list has it, the chat shows it once
		waitFor("own echo", () -> "tom & jerry = #1".equals(lastText(groupId)));
		// Exactly one row: the echo of the app's own message must not add a second one.
		assertEquals(1, chat.messages.stream().filter(m -> m instanceof TextMessage
				&& "tom & jerry = #1".equals(((TextMessage) m).text)).count());

		// the server cannot be reached: the row offers a resend, which sends it once it can
		String base = DeviceInfo.serverBaseUrl;
		// Nothing is expected to listen on loopback port 1, so this send fails (state 20) and the
		// processing button turns visible as a resend control; the real URL is put back before the
		// click so the resend reaches the server.
		DeviceInfo.serverBaseUrl = "http://127.0.0.1:1";
		chat.inputField.setText("again");
		chat.sendButton.performClick();
		TextMessage failed = (TextMessage) last(chat);
		waitFor("failed", () -> failed.state == 20);
		View resend = row(chat, failed).findViewById(R.id.btnProcessing);
		assertEquals(View.VISIBLE, resend.getVisibility());
		DeviceInfo.serverBaseUrl = base;
		resend.performClick();
		waitFor("resent", () -> failed.state == 30);
		assertFalse(failed.isLocal());
		assertEquals("again", OChatProto.Evt_RecvMsg.parseFrom(peer.awaitPush(10001)).getMsg().getText());

		// an echo that comes before its send's answer adds no row of its own
		int rows = chat.messages.size();
		// Posting straight over HTTP with the app user's uid and sign bypasses the input field, so
		// the app made no row for it; the count must stay as it was.
		sendText(AppGlobals.userProfile.uid, AppGlobals.userProfile.getSign(), groupId, "early");
		waitFor("early echo", () -> "early".equals(lastText(groupId)));
		assertEquals(rows, chat.messages.size());
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void receivedMessageOfOpenGroupIsAppendedAndRead_otherGroupsNot() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer");
		Peer other = new Peer("other");
		String groupId = coupleWith(peer);
		String otherGroupId = coupleWith(other);
		ActivityController<ChatActivity> controller = openChat(groupId);
		ChatActivity chat = controller.get();

		peer.sendText(groupId, "hi");
		// A fresh couple group starts with an empty list, so size 1 means the peer's first message
		// has arrived.
		waitFor("received", () -> chat.messages.size() == 1);
		assertEquals("hi", shown(chat, (BaseMessage) last(chat)));
		// The other group's message goes out between the two, so at size 2 the last row must be
		// "after", not "not here".
		other.sendText(otherGroupId, "not here");
		peer.sendText(groupId, "after");
		waitFor("received after", () -> chat.messages.size() == 2);
		assertEquals("after", ((TextMessage) last(chat)).text);
		assertEquals(groupId, AppGlobals.openGroupId);

		// the server keeps the open group read, the other one unread
		AppGlobals.groupList.clearGroupList();
		// Reloading after clearing the list takes the unread counts from the server; the wait
		// holds until both groups are back with 0 and 1.
		main.get().loadRecentGroups();
		waitFor("groups reloaded", () -> unread(groupId) == 0 && unread(otherGroupId) == 1);
		// Pausing the chat clears openGroupId, so it is checked between pause and stop.
		controller.pause();
		assertEquals(null, AppGlobals.openGroupId);
		controller.stop().destroy();
		main.pause().stop().destroy();
	}

	static OChatProto.GroupInfo group(String groupId) {
		for (OChatProto.GroupInfo group : AppGlobals.groupList.getGroups()) {
			if (group.getId().equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	static int unread(String groupId) {
		// -1 marks a group not yet listed, so a wait for 0 or 1 cannot pass early.
		return group(groupId) == null ? -1 : group(groupId).getUnreadCount();
	}

	@Test
	public void historyLoadsNewestPageFirst_thenOlderPageFromPendingKey() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer");
		String groupId = coupleWith(peer);
		String[] ids = new String[25];
		// 25 messages, m0 to m24; their server ids are kept for the pendingKey checks.
		for (int i = 0; i < 25; i++) {
			ids[i] = peer.sendText(groupId, "m" + i);
		}
		// the app has taken in the messages' pushes before the chat opens
		waitFor("pushes", () -> group(groupId) != null && group(groupId).getLastMsg().getId().equals(ids[24]));
		ActivityController<ChatActivity> controller = openChat(groupId);
		ChatActivity chat = controller.get();

		// The newest page holds 20 of the 25, m5 to m24, so m5 is first and pendingKey is the id
		// of m5, the oldest loaded.
		waitFor("newest page", () -> chat.messages.size() == 20);
		assertEquals("m5", ((TextMessage) chat.messages.get(0)).text);
		assertEquals("m24", shown(chat, (BaseMessage) last(chat)));
		assertEquals(ids[5], chat.pendingKey);

		chat.getChatListView().d();
		// The other five, m0 to m4, must now sit in front: 25 rows, m0 first, m5 at index 5, and
		// pendingKey the id of m0.
		waitFor("older page", () -> chat.messages.size() == 25);
		assertEquals("m0", shown(chat, (BaseMessage) chat.messages.get(0)));
		assertEquals("m5", ((TextMessage) chat.messages.get(5)).text);
		assertEquals(ids[0], chat.pendingKey);
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void emojiCellInsertsItsText_deleteCellRemovesIt() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer");
		ActivityController<ChatActivity> controller = openChat(coupleWith(peer));
		ChatActivity chat = controller.get();
		chat.inputField.setText("a");
		chat.inputField.setSelection(1);

		chat.findViewById(R.id.btnEmoji).performClick();
		assertEquals(View.VISIBLE, chat.emojiPanel.getVisibility());
		idle();
		// The pager can hold more than one page, so the first page's grid is found by checking
		// whose first adapter item is the same object as the first cell.
		List<EmojiInfo> cells = EmojiManager.getInstance().pages.get(0);
		GridView page = (GridView) chat.emojiPager.getChildAt(0);
		if (page.getAdapter().getItem(0) != cells.get(0)) {
			page = (GridView) chat.emojiPager.getChildAt(1);
		}
		page.performItemClick(page.getChildAt(0), 0, 0);
		assertEquals("a" + cells.get(0).getText(), chat.inputField.getText().toString());

		// The page's last cell deletes: the first press removes the whole emoji text, the second
		// removes "a".
		int delete = cells.size() - 1;
		page.performItemClick(page.getChildAt(delete), delete, delete);
		assertEquals("a", chat.inputField.getText().toString());
		page.performItemClick(page.getChildAt(delete), delete, delete);
		assertEquals("", chat.inputField.getText().toString());
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void receivedImageDownloadsAndOpensFullSize() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		Peer peer = new Peer("peer");
		String groupId = coupleWith(peer);
		ActivityController<ChatActivity> controller = openChat(groupId);
		ChatActivity chat = controller.get();

		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.png");
		// A 40 by 30 PNG posted as type 200 with a file part; the full-size view must report an
		// intrinsic width of 40.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("uid", peer.user.getUid());
		form.put("sign", peer.sign());
		form.put("group_id", groupId);
		form.put("type", 200);
		HttpRequest post = HttpRequest.post(DeviceInfo.serverBaseUrl + "/chat/msg/send", form, true);
		assertTrue(post.part("file", "sent.png", png).body().contains("\"ret\":0"));

		waitFor("image received", () -> chat.messages.size() == 1);
		ImageMessage image = (ImageMessage) last(chat);
		// After state 30, localPath must name an existing file, and the full-size screen must be
		// opened with that path.
		waitFor("image downloaded", () -> image.state == 30);
		assertTrue(new File(image.localPath).isFile());
		row(chat, image).findViewById(R.id.ivContent).performClick();
		ActivityController<ImageActivity> full = startNext(ImageActivity.class);
		assertEquals(image.localPath, full.get().getIntent().getStringExtra("path"));
		PhotoView photo = (PhotoView) full.get().findViewById(R.id.pvImage);
		assertNotNull(photo.getDrawable());
		assertEquals(40, photo.getDrawable().getIntrinsicWidth());
		full.pause().stop().destroy();

		// A large image sent under a name without an extension arrives too, decoded at an eighth.
		ImageIO.write(new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB), "png", png);
		post = HttpRequest.post(DeviceInfo.serverBaseUrl + "/chat/msg/send", form, true);
		assertTrue(post.part("file", "photo", png).body().contains("\"ret\":0"));
		waitFor("large image received", () -> chat.messages.size() == 2);
		ImageMessage large = (ImageMessage) last(chat);
		waitFor("large image downloaded", () -> large.state == 30);
		ImageView content = (ImageView) row(chat, large).findViewById(R.id.ivContent);
		// 2400 pixels decoded at an eighth gives 300, the width the row's bitmap must have.
		assertEquals(300, ((BitmapDrawable) content.getDrawable()).getBitmap().getWidth());
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
