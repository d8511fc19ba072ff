/*
 * Each test launches a logged-in MainActivity and opens the me tab. It then drives every screen
 * the app asks for by taking it with startNext and passing activity results back by hand with
 * receiveResult. Each result is checked twice: on screen, and in the profile the server hands to a
 * separate Peer, so a change has to reach the server and not only the local views. The helpers
 * pick gallery images through SelectPicPopupWindow, write small JPEG files into the cache dir and
 * upload photos straight over HTTP. Each test tears down every controller it builds, with main
 * last.
 */
package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovex.ochat.activities.EditProfileActivity;
import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.activities.SelectPicPopupWindow;
import com.belrovex.ochat.activities.UserPhotoActivity;
import com.belrovex.ochat.activities.UserPhotoListActivity;
import com.belrovex.ochat.activities.UserProfileActivity;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.DeviceInfo;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The "me" tab, profile editing, the portrait and the photo album. */
public class ProfileTest extends AppTestCase {

	/**
	 * Set at the start of each test by launchLoggedIn. meTab and cropPortrait read it, so it must
	 * be set before either is called.
	 */
	ActivityController<MainActivity> main;

	/**
	 * Clicks the me radio button and returns the root view of whatever fragment then sits in the
	 * llBody container.
	 */
	private View meTab() {
		main.get().findViewById(R.id.rbMe).performClick();
		idle();
		// The latest dialog after idling is taken as the profile loading one. Waiting for it to
		// close means the returned view already shows the loaded profile.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("profile loaded", () -> !loading.isShowing());
		return main.get().getSupportFragmentManager().findFragmentById(R.id.llBody).getView();
	}

	/**
	 * Builds a fresh options menu the way the framework would, by calling onCreatePanelMenu on a
	 * RoboMenu, and looks the item up by its title string. It gives null when the activity adds no
	 * such item, which onlyOwnerGetsAddAndRemoveItems relies on.
	 */
	private static MenuItem item(Activity activity, int title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu.findMenuItem(activity.getString(title));
	}

	/**
	 * Fails with the title text as the message when the item is missing, then delivers it through
	 * onMenuItemSelected as a tap would.
	 */
	private static void tapItem(Activity activity, int title) {
		MenuItem item = item(activity, title);
		assertNotNull(activity.getString(title), item);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given string
	 * exactly. For a view that is not a ViewGroup the loop condition fails at once, so a
	 * non-matching leaf gives false.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes an empty 40 by 40 bitmap as a JPEG at quality 90 into the app cache dir, replacing
	 * any earlier file of that name.
	 */
	private static File jpeg(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The user picks a gallery image in the popup that the requester started. */
	private static void pickImage(Activity requester, File file) {
		pickImage(requester, Uri.fromFile(file));
	}

	/**
	 * Plays both result hops. The popup's pick-photo button must start an ACTION_GET_CONTENT
	 * intent, and the image Uri is returned to the popup as that intent's result. Whatever result
	 * the popup then set is handed back to the requester under the popup's own intent.
	 */
	private static void pickImage(Activity requester, Uri image) {
		// The popup must be the next activity the app asked for, so the caller's click or menu tap
		// has to come before this call.
		ActivityController<SelectPicPopupWindow> popup = startNext(SelectPicPopupWindow.class);
		popup.get().findViewById(R.id.btnPickPhoto).performClick();
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(popup.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
		shadowOf(requester).receiveResult(popup.getIntent(), Activity.RESULT_OK, shadowOf(popup.get()).getResultIntent());
		// The popup is torn down only after its result has been passed on to the requester.
		popup.pause().stop().destroy();
	}

	/** The user picks a portrait image, and the crop screen is asked for; returns that request. */
	private Intent cropPortrait(View me) throws Exception {
		me.findViewById(R.id.llPortraitWrapper).performClick();
		pickImage(main.get(), jpeg("picked.jpg"));
		// The crop request does not come at once after the pick, so it is peeked at until it
		// appears; getNextStartedActivity then consumes it.
		waitFor("crop screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		return crop;
	}

	/** Uploads a photo as that user; returns its id. */
	private String uploadPhoto(int uid, String sign) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("uid", String.valueOf(uid));
		form.put("sign", sign);
		// The map with uid and sign goes into the URL as an encoded query, because the third
		// argument is true, and the JPEG is sent as the multipart part named file.
		HttpRequest req = HttpRequest.post(server.getBaseUrl() + "/upload/photo", form, true).part("file", "p.jpg", jpeg("p.jpg"));
		// A failure reply carries no photo object, so getJSONObject throws and the test fails
		// here.
		return new JSONObject(req.body()).getJSONObject("photo").getString("id");
	}

	/**
	 * Asks for the logged-in user's profile through peer.call with command 5 and parses the reply,
	 * so the answer reflects what the server stores rather than what this client shows.
	 */
	private static OChatProto.Rsp_GetOtherProfile seenBy(Peer peer) throws Exception {
		return OChatProto.Rsp_GetOtherProfile.parseFrom(
				peer.call(5, OChatProto.Req_GetOtherProfile.newBuilder().setUid(AppGlobals.userProfile.uid).build()));
	}

	private static GridView grid(ActivityController<UserPhotoListActivity> list) {
		return (GridView) list.get().findViewById(R.id.gvPhotos);
	}

	/**
	 * Reads the photo id at a grid position from the adapter. The tests expect position 0 to hold
	 * the newest upload.
	 */
	private static String photoAt(ActivityController<UserPhotoListActivity> list, int position) {
		return ((OChatProto.UserPhoto) grid(list).getAdapter().getItem(position)).getId();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Saves a padded nickname, then a gender, then a blank nickname through EditProfileActivity,
	 * checking the me tab and the peer's view of the profile after each step.
	 */
	@Test
	public void editingNickAndGenderUpdatesMeTabAndEmptyNickShowsServerError() throws Exception {
		main = launchLoggedIn();
		View me = meTab();
		Peer peer = new Peer("peer");
		assertEquals(String.valueOf(AppGlobals.userProfile.uid), text(me, R.id.tvUid));
		assertEquals("1.0, 1", text(me, R.id.tvVersionInfo));
		assertEquals("User" + AppGlobals.userProfile.uid, text(me, R.id.tvNickname));

		me.findViewById(R.id.llNicknameWrapper).performClick();
		ActivityController<EditProfileActivity> edit = startNext(EditProfileActivity.class);
		((EditText) edit.get().findViewById(R.id.etNickname)).setText(" Alice ");
		tapItem(edit.get(), R.string.save_txt);
		// A finishing edit screen marks a successful save; the controller is still torn down by
		// hand.
		waitFor("nick saved", () -> edit.get().isFinishing());
		edit.pause().stop().destroy();
		assertEquals("Alice", text(me, R.id.tvNickname));
		assertEquals("Alice", seenBy(peer).getNick());

		me.findViewById(R.id.llGenderWrapper).performClick();
		ActivityController<EditProfileActivity> gender = startNext(EditProfileActivity.class);
		gender.get().findViewById(R.id.rbFemale).performClick();
		tapItem(gender.get(), R.string.save_txt);
		waitFor("gender saved", () -> gender.get().isFinishing());
		gender.pause().stop().destroy();
		assertEquals(main.get().getString(R.string.gender_female), text(me, R.id.tvGender));
		// Choosing female is expected to store gender 2 on the server.
		assertEquals(2, seenBy(peer).getGender());

		me.findViewById(R.id.llNicknameWrapper).performClick();
		ActivityController<EditProfileActivity> empty = startNext(EditProfileActivity.class);
		((EditText) empty.get().findViewById(R.id.etNickname)).setText("   ");
		tapItem(empty.get(), R.string.save_txt);
		String error = AppGlobals.errorMessages.getMessage(7); // the stand-in's E_EMPTY_NICK
		// The refusal has to appear as the text of error code 7 somewhere in the edit window,
		// which stays open. The nickname stays Alice both locally and on the server.
		waitFor("empty nick refused", () -> shows(empty.get().getWindow().getDecorView(), error));
		assertFalse(empty.get().isFinishing());
		assertEquals("Alice", text(me, R.id.tvNickname));
		assertEquals("Alice", seenBy(peer).getNick());
		empty.pause().stop().destroy();
		peer.close();
		main.pause().stop().destroy();
	}

	/**
	 * First lets the portrait upload fail by pointing the base URL at a closed port, then repeats
	 * the same steps against the real server.
	 */
	@Test
	public void croppedPortraitUploadsAndShows() throws Exception {
		main = launchLoggedIn();
		View me = meTab();
		ImageView portrait = (ImageView) me.findViewById(R.id.ivPortrait);
		Drawable before = portrait.getDrawable();
		Intent crop = cropPortrait(me);
		DeviceInfo.serverBaseUrl = closedUrl();   // the upload cannot reach the server
		shadowOf(main.get()).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// Right after the crop result is handled, the latest dialog is the uploading one. Once it
		// closes the failed upload is over, and the portrait must still be the old drawable.
		Dialog uploading = ShadowDialog.getLatestDialog();
		waitFor("failed upload ends", () -> !uploading.isShowing());
		assertEquals(before, portrait.getDrawable());

		// The base URL is restored before the second crop so that this upload reaches the server.
		DeviceInfo.serverBaseUrl = server.getBaseUrl();
		crop = cropPortrait(me);
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(main.get()).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The check uses ==, so the image view must show the very bitmap passed in the crop
		// result, not a copy or a reloaded image.
		waitFor("portrait shown", () -> portrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) portrait.getDrawable()).getBitmap() == cropped);
		Peer peer = new Peer("peer");
		// The locally stored portrait value must match what the server tells a peer.
		assertEquals(AppGlobals.userProfile.portrait, seenBy(peer).getPortrait());
		peer.close();
		main.pause().stop().destroy();
	}

	/**
	 * Uploads two photos from the album screen. The newest must come first: after first.jpg and
	 * then second.jpg, the grid reads second, first.
	 */
	@Test
	public void uploadedPhotoComesFirstInListAndOnMeTab() throws Exception {
		main = launchLoggedIn();
		View me = meTab();
		ViewGroup thumbs = (ViewGroup) me.findViewById(R.id.llPhotos);
		me.findViewById(R.id.llPhotosWrapper).performClick();
		ActivityController<UserPhotoListActivity> list = startNext(UserPhotoListActivity.class);

		tapItem(list.get(), R.string.add_text);
		pickImage(list.get(), jpeg("first.jpg"));
		waitFor("first photo", () -> grid(list).getCount() == 1);
		String first = photoAt(list, 0);
		tapItem(list.get(), R.string.add_text);
		pickImage(list.get(), jpeg("second.jpg"));
		waitFor("second photo", () -> grid(list).getCount() == 2);
		String second = photoAt(list, 0);
		assertFalse(second.equals(first));
		assertEquals(first, photoAt(list, 1));

		// An image the gallery no longer has a row for is not uploaded.
		Uri gone = Uri.parse("content://media/external/images/media/404");
		tapItem(list.get(), R.string.add_text);
		pickImage(list.get(), gone);
		// Whatever dialog is latest after the pick must close, and the grid must still hold two
		// photos.
		Dialog uploading = ShadowDialog.getLatestDialog();
		waitFor("no upload", () -> !uploading.isShowing());
		assertEquals(2, grid(list).getCount());
		list.pause().stop().destroy();

		// The list screen is already destroyed, yet the me tab's thumbnail row holds both photos
		// and the no-photos label is gone, so the tab updates without being reopened.
		assertEquals(2, thumbs.getChildCount());
		assertEquals(View.GONE, me.findViewById(R.id.tvNoPhotos).getVisibility());
		me.findViewById(R.id.llPhotosWrapper).performClick();
		ActivityController<UserPhotoListActivity> again = startNext(UserPhotoListActivity.class);
		assertEquals(2, grid(again).getCount());
		assertEquals(second, photoAt(again, 0));
		again.pause().stop().destroy();
		Peer peer = new Peer("peer");
		assertEquals(2, seenBy(peer).getPhotoListCount());
		peer.close();
		main.pause().stop().destroy();
	}

	/**
	 * The five photos are uploaded over HTTP before the me tab is opened, so the tab loads them
	 * from the server.
	 */
	@Test
	public void removingPhotoDropsItFromListMeTabAndServer() throws Exception {
		main = launchLoggedIn();
		for (int i = 0; i < 5; i++) {
			uploadPhoto(AppGlobals.userProfile.uid, AppGlobals.userProfile.getSign());
		}
		View me = meTab();
		ViewGroup thumbs = (ViewGroup) me.findViewById(R.id.llPhotos);
		// The me tab shows four thumbnails while the list holds all five.
		waitFor("four of five photos on the me tab", () -> thumbs.getChildCount() == 4);

		me.findViewById(R.id.llPhotosWrapper).performClick();
		ActivityController<UserPhotoListActivity> list = startNext(UserPhotoListActivity.class);
		assertEquals(5, grid(list).getCount());
		String newest = photoAt(list, 0), removed = photoAt(list, 1);
		// Clicks position 1, the second-newest photo, with no view and id 1, which must open
		// UserPhotoActivity for it.
		grid(list).performItemClick(null, 1, 1);
		ActivityController<UserPhotoActivity> viewer = startNext(UserPhotoActivity.class);
		tapItem(viewer.get(), R.string.remove_text);
		// A finishing viewer marks a completed removal. The list must then have dropped that entry
		// while position 0 still holds the newest.
		waitFor("photo removed", () -> viewer.get().isFinishing());
		viewer.pause().stop().destroy();
		assertEquals(4, grid(list).getCount());
		assertEquals(newest, photoAt(list, 0));
		assertFalse(removed.equals(photoAt(list, 1)));
		list.pause().stop().destroy();

		assertEquals(4, thumbs.getChildCount());
		me.findViewById(R.id.llPhotosWrapper).performClick();
		ActivityController<UserPhotoListActivity> again = startNext(UserPhotoListActivity.class);
		assertEquals(4, grid(again).getCount());
		// Reopening the list checks that the removal is in the data it loads, not only in the old
		// screen.
		assertFalse(removed.equals(photoAt(again, 1)));
		again.pause().stop().destroy();
		Peer peer = new Peer("peer");
		assertEquals(4, seenBy(peer).getPhotoListCount());
		// The server's copy must hold four photos, none with the removed id.
		for (OChatProto.UserPhoto photo : seenBy(peer).getPhotoListList()) {
			assertFalse(removed.equals(photo.getId()));
		}
		peer.close();
		main.pause().stop().destroy();
	}

	/**
	 * Opens a peer's profile and album as another user. The add and remove menu items must both be
	 * absent there.
	 */
	@Test
	public void onlyOwnerGetsAddAndRemoveItems() throws Exception {
		main = launchLoggedIn();
		Peer peer = new Peer("peer");
		uploadPhoto(peer.user.getUid(), peer.sign());
		// UserProfileActivity is built directly with the peer's uid in the uid extra rather than
		// reached through the app's own screens.
		ActivityController<UserProfileActivity> profile = Robolectric.buildActivity(UserProfileActivity.class,
				new Intent(main.get(), UserProfileActivity.class).putExtra("uid", peer.user.getUid())).setup();
		ViewGroup thumbs = (ViewGroup) profile.get().findViewById(R.id.llPhotos);
		waitFor("peer's photo", () -> thumbs.getChildCount() == 1);
		profile.get().findViewById(R.id.llPhotosWrapper).performClick();
		ActivityController<UserPhotoListActivity> list = startNext(UserPhotoListActivity.class);
		assertNull(item(list.get(), R.string.add_text));
		// Opens the peer's only photo, at position 0, in the viewer.
		grid(list).performItemClick(null, 0, 0);
		ActivityController<UserPhotoActivity> viewer = startNext(UserPhotoActivity.class);
		assertNull(item(viewer.get(), R.string.remove_text));
		viewer.pause().stop().destroy();
		list.pause().stop().destroy();
		profile.pause().stop().destroy();
		peer.close();
		main.pause().stop().destroy();
	}
}
