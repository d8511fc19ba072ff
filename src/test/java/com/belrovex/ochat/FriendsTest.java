/*
 * Drives the friends feature end to end. Peer objects act on the server as other users, while the
 * app's activities run under Robolectric. After each step, a test waits until the app reflects
 * what a peer did. One test sends ten friend applies, accepts them on the new-friends screen, and
 * checks the friends tab's order, index strip and row clicks. The other walks one user profile
 * through the stranger, friend and deleted-friend states. The peer(), text() and shown() helpers
 * are shared by both tests, and each test tears down every activity controller it starts.
 */
package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.activities.NewFriendsActivity;
import com.belrovex.ochat.activities.UserProfileActivity;
import com.belrovex.ochat.modules.friend.FriendInfo;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FriendsTest extends AppTestCase {

	/**
	 * Creates a server-side user on its own link under the given device id, then sets its nick
	 * with command 4, the call carrying a Req_SetProfile. The nicks set here decide the index
	 * letters checked later.
	 */
	private Peer peer(String mid, String nick) throws Exception {
		Peer p = new Peer(mid);
		p.call(4, OChatProto.Req_SetProfile.newBuilder().setNick(nick).build());
		return p;
	}

	/**
	 * A missing view fails with a NullPointerException and a non-TextView with a
	 * ClassCastException, and either one fails the calling test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Applies from peers reach the friends tab's badge and the new-friends screen; accepting them fills the sorted list. */
	@Test
	public void acceptedAppliesFillFriendsTabSortedByIndexLetter() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		((RadioButton) main.get().findViewById(R.id.rbFriends)).setChecked(true);
		// The friends tab comes up once rbFriends is checked, and its views are then read from
		// under llBody.
		idle();
		View tab = main.get().findViewById(R.id.llBody);
		// The ten nicks mix upper and lower case, a name led by a digit, and two escaped names.
		// The order assertion further down depends on all of them.
		String[] nicks = {"Zoe", "9lives", "bob", "\u738b\u4e94", "Amy", "\u674e\u56db", "Ann", "Bea", "Carl", "Dan"};
		int[] uids = new int[nicks.length];
		for (int i = 0; i < nicks.length; i++) {
			Peer p = peer("mid-" + i, nicks[i]);
			uids[i] = p.user.getUid();
			p.call(701, OChatProto.Req_ApplyFriend.newBuilder().setToUid(AppGlobals.userProfile.uid).build());
			String count = String.valueOf(i + 1);
			// Waiting for the badge to reach i + 1 before the next apply keeps each apply
			// separate. That way the index in uids[] is also the order in which the applies
			// arrived.
			waitFor("red point", () -> shown(tab, R.id.tvToDealCount) && text(tab, R.id.tvToDealCount).equals(count));
		}
		// The bottom-bar badge, read from the decor view rather than from the tab, must agree with
		// the tab's count of ten.
		assertEquals("10", text(main.get().getWindow().getDecorView(), R.id.tvUnreadFriendApplyCount));

		tab.findViewById(R.id.llNewFriend).performClick();
		ActivityController<NewFriendsActivity> applies = startNext(NewFriendsActivity.class);
		ListView list = (ListView) applies.get().findViewById(R.id.lvNewFriends);
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
		// The count of 12 is the ten applies plus the header and footer, which the
		// HeaderViewListAdapter counts as rows too.
		waitFor("applies", () -> rows.getCount() == 12);
		// a page shorter than 100 hides "load more"; the spinner stops
		assertEquals(View.GONE, ((ViewGroup) rows.getView(11, null, list)).getChildAt(0).getVisibility());
		assertEquals(View.GONE, applies.get().findViewById(R.id.ivLoading).getVisibility());
		// Rows 1 to 10 are the applies, since row 0 is the header. getView with a null convertView
		// builds a fresh row on every poll, so the status text comes from the adapter's current
		// data.
		for (int i = 1; i <= 10; i++) {
			final int row = i;
			rows.getView(row, null, list).findViewById(R.id.btnAccept).performClick();
			waitFor("accepted", () -> text(rows.getView(row, null, list), R.id.tvStatus).equals(
					applies.get().getString(R.string.friend_apply_status_accepted_txt)));
		}
		// a row opens the applicant's profile; the newest apply comes first
		list.performItemClick(null, 1, 0);
		// Applies were sent in nicks order, so the newest, at row 1, is index 9 ("Dan").
		assertEquals(uids[9], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("uid", 0));
		applies.pause().stop().destroy();

		ListView friends = (ListView) tab.findViewById(R.id.lvFriendList);
		waitFor("friends", () -> friends.getAdapter().getCount() == 10);
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			letters.append(((FriendInfo) friends.getAdapter().getItem(i)).getIndexLetter());
		}
		// Trace: Amy and Ann give a a, bob and Bea give b b, Carl gives c, Dan gives d and Zoe
		// gives z. The two escaped names must supply l and w, and 9lives sorts last under #.
		// Letters come out lower case whatever the nick's case.
		assertEquals("aabbcdlwz#", letters.toString());
		// the strip holds one label per letter after each reload, and a touch on "C" jumps to its first row
		LinearLayout strip = (LinearLayout) tab.findViewById(R.id.llFriendListIndex);
		assertEquals(27, strip.getChildCount());
		// Labels are taken as equally tall, so slot is one label's height. The y value of 3.5
		// slots then lands in the middle of the label at index 3, which the next assertion expects
		// to be C. For example, a 540 px strip gives a slot of 20 and y = 70.
		int slot = strip.getHeight() / 27;
		long now = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, slot * 3 + slot / 2, 0));
		idle();
		assertEquals("C", text(tab, R.id.tvIndex));
		// With the rows sorted a a b b c, Carl's row at index 4 is the first C.
		assertEquals(4, friends.getFirstVisiblePosition());
		// Row 9, the last one, is the # entry for 9lives, whose uid is uids[1].
		friends.performItemClick(null, 9, 0);
		assertEquals(uids[1], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("uid", 0));
		main.pause().stop().destroy();
	}

	/**
	 * Opens the profile by intent rather than by a click. It returns only once tvUid shows the
	 * requested uid, so callers inspect a profile that has loaded.
	 */
	private ActivityController<UserProfileActivity> profile(int uid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class).putExtra("uid", uid);
		ActivityController<UserProfileActivity> c = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
		waitFor("profile", () -> text(c.get().getWindow().getDecorView(), R.id.tvUid).equals(String.valueOf(uid)));
		return c;
	}

	/** A profile applies, shows the friend's photos, opens the one-to-one chat and deletes the friend after confirmation. */
	@Test
	public void profileAppliesOpensChatAndDeletesFriend() throws Exception {
		ActivityController<MainActivity> main = launchLoggedIn();
		int me = AppGlobals.userProfile.uid;
		ActivityController<UserProfileActivity> own = profile(me);
		View v = own.get().getWindow().getDecorView();
		// The user's own profile offers none of the three buttons: add, send and delete.
		assertTrue(!shown(v, R.id.btnAddFriend) && !shown(v, R.id.btnSendMsg) && !shown(v, R.id.btnDelFriend));
		own.pause().stop().destroy();

		Peer pia = peer("mid-pia", "Pia");
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("uid", pia.user.getUid());
		form.put("sign", pia.sign());
		// Five uploads are made as Pia. HttpRequest puts uid and sign into the encoded query
		// string, and the file part's content is the short text "jpeg". body() sends each request
		// and reads its reply before the next one starts.
		for (int i = 0; i < 5; i++) {
			HttpRequest.post(server.getBaseUrl() + "/upload/photo", form, true).part("file", "p" + i + ".jpg", "jpeg").body();
		}
		ActivityController<UserProfileActivity> stranger = profile(pia.user.getUid());
		v = stranger.get().getWindow().getDecorView();
		assertEquals("Pia", text(v, R.id.tvNickname));
		assertTrue(shown(v, R.id.btnAddFriend) && !shown(v, R.id.btnSendMsg) && !shown(v, R.id.btnDelFriend));
		// The photo strip holds four views for five uploaded photos, while the photo list screen
		// below receives all five.
		assertEquals(4, ((ViewGroup) v.findViewById(R.id.llPhotos)).getChildCount());
		v.findViewById(R.id.btnAddFriend).performClick();
		// The add click reaches the server as an apply, and Pia is told by push 10004, a
		// red-points change counting one pending apply.
		assertEquals(1, OChatProto.Evt_RedPointsChanged.parseFrom(pia.awaitPush(10004)).getRedPoints().getFriendApply());
		OChatProto.FriendApply apply = OChatProto.Rsp_GetFriendApplyList.parseFrom(
				pia.call(705, OChatProto.Req_GetFriendApplyList.getDefaultInstance())).getFriendApplyList(0);
		// Pia's first apply is one she received, and its other party is the app's user.
		assertTrue(apply.getRecv() && apply.getOther().getId() == me);
		// Result 1 accepts the apply, which the reopened profile confirms by showing the friend
		// buttons.
		pia.call(702, OChatProto.Req_DealFriendApply.newBuilder().setApplyId(apply.getId()).setResult(1).build());
		stranger.pause().stop().destroy();

		ActivityController<UserProfileActivity> friend = profile(pia.user.getUid());
		View f = friend.get().getWindow().getDecorView();
		assertTrue(!shown(f, R.id.btnAddFriend) && shown(f, R.id.btnSendMsg) && shown(f, R.id.btnDelFriend));
		f.findViewById(R.id.llPhotosWrapper).performClick();
		Intent photos = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.belrovex.ochat.activities.UserPhotoListActivity", photos.getComponent().getClassName());
		// The first element of the "list" extra is itself a list, and it holds all five photos.
		assertEquals(5, ((java.util.List<?>) photos.getParcelableArrayListExtra("list").get(0)).size());
		f.findViewById(R.id.btnSendMsg).performClick();
		Intent[] chat = new Intent[1];
		// The chat does not start at once after the click, so this polls for it. The one-element
		// array carries the intent out of the lambda.
		waitFor("chat", () -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals("com.belrovex.ochat.activities.ChatActivity", chat[0].getComponent().getClassName());
		// Pia's command 102 for a couple group with the app's user must return the very group id
		// the app hands to the chat, so both sides share one group.
		assertEquals(OChatProto.Rsp_GetOrCreateCoupleGroup.parseFrom(pia.call(102, OChatProto.Req_GetOrCreateCoupleGroup
				.newBuilder().setToUid(me).build())).getGroupInfo().getId(), chat[0].getStringExtra("group_id"));
		assertEquals(1, chat[0].getIntExtra("group_type", 0));

		f.findViewById(R.id.btnDelFriend).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirmed delete, the profile falls back to the stranger buttons, and Pia's
		// own friend list on the server is empty as well.
		waitFor("buttons reset", () -> shown(f, R.id.btnAddFriend) && !shown(f, R.id.btnSendMsg) && !shown(f, R.id.btnDelFriend));
		assertEquals(0, OChatProto.Rsp_GetFriendList.parseFrom(pia.call(704, OChatProto.Req_GetFriendList.getDefaultInstance()))
				.getFriendListCount());
		friend.pause().stop().destroy();
		main.pause().stop().destroy();
	}
}
