/*
 * Tests the start-up path, where the launcher asks for ConnectingActivity, which reaches the
 * server, may offer or force an update, and then logs in. The tests steer that path by changing
 * the server's version settings, the base URL and the stored device id. launch builds the two
 * screens by hand, dialogWith waits until the latest alert dialog shows a given message, and
 * loggedIn waits for the connecting screen to finish and checks the login flag. Closing the
 * NetworkClient link brings the connecting screen back, and the last test checks that this happens
 * only while the app is in front.
 */
package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.net.client.NetworkClient;

import com.belrovex.ochat.activities.ConnectingActivity;
import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.DeviceInfo;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class StartupTest extends AppTestCase {

	/**
	 * Set by launch or launchLoggedIn; each test destroys it last.
	 */
	private ActivityController<MainActivity> main;

	/** Builds the launcher and the connecting screen it asks for. */
	private ActivityController<ConnectingActivity> launch() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return startNext(ConnectingActivity.class);
	}

	/**
	 * Polls until the latest alert dialog is showing with exactly this message, then returns that
	 * dialog.
	 */
	private static AlertDialog dialogWith(String text) {
		waitFor("dialog: " + text, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a missing message into the text null, so a dialog without a
			// message does not match.
			return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void loggedIn(ActivityController<ConnectingActivity> connecting) {
		waitFor("login", () -> connecting.get().isFinishing());
		assertTrue(AppGlobals.userProfile.isLoggedIn());
		connecting.pause().stop().destroy();
	}

	@Test
	public void loginFillsTheUserFromTheServerAnswer() throws Exception {
		main = launchLoggedIn();
		Peer self = new Peer(DeviceInfo.getMid());   // the same device: the server answers with the same user
		assertEquals(self.user.getUid(), AppGlobals.userProfile.uid);
		assertEquals(self.user.getPassword(), AppGlobals.userProfile.password);
		assertEquals(self.user.getNick(), AppGlobals.userProfile.nick);
		// The login is expected to leave controlFlags at 0x07, its three low bits set.
		assertEquals(0x07, AppGlobals.userProfile.controlFlags);
		assertEquals(self.sign(), AppGlobals.userProfile.getSign());
		assertTrue(AppGlobals.userProfile.isSelf(OChatProto.UserForChat.newBuilder().setId(self.user.getUid()).build()));
		self.close();
		main.pause().stop().destroy();
	}

	@Test
	public void failedAllocationAndRefusedLoginOfferRetry() throws Exception {
		DeviceInfo.serverBaseUrl = closedUrl();
		ActivityController<ConnectingActivity> connecting = launch();
		// With the base URL on a closed port, the status text and a retry dialog both show
		// connect_fail_txt.
		AlertDialog retry = dialogWith(text(R.string.connect_fail_txt));
		TextView status = (TextView) connecting.get().findViewById(R.id.tvStatus);
		assertEquals(text(R.string.connect_fail_txt), status.getText().toString());

		// The server is reachable again, but the device has no id, which the server refuses at login.
		Context app = RuntimeEnvironment.getApplication();
		String mid = DeviceInfo.getMid();
		// An empty mid is written to the same preference store, and DeviceInfo.init is called so
		// the empty value is read back, as the next assertion checks.
		app.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putString("mid", "").commit();
		DeviceInfo.init(app);
		DeviceInfo.serverBaseUrl = server.getBaseUrl();
		assertEquals("", DeviceInfo.getMid());
		click(retry, DialogInterface.BUTTON_POSITIVE);
		// The refusal shows as a new alert dialog other than retry, and the user stays logged out.
		waitFor("refused login", () -> ShadowAlertDialog.getLatestAlertDialog() != retry
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(AppGlobals.userProfile.isLoggedIn());

		// Once the real mid is restored, the retry button of the connect_fail_txt dialog that
		// follows the refusal lets the login go through.
		app.getSharedPreferences("store", Context.MODE_PRIVATE).edit().putString("mid", mid).commit();
		DeviceInfo.init(app);
		DeviceInfo.serverBaseUrl = server.getBaseUrl();
		click(dialogWith(text(R.string.connect_fail_txt)), DialogInterface.BUTTON_POSITIVE);
		loggedIn(connecting);
		main.pause().stop().destroy();
	}

	@Test
	public void recommendedUpdateDownloadsOnRequestAndGoesOn() throws Exception {
		// With latestVersion one above the app's version and the app not below minVersion, the
		// server answers force 1. For example, app 1, latest 2 and min 0 give 1 < 2 and 1 >= 0, an
		// optional update.
		server.latestVersion = DeviceInfo.getVersionCode() + 1;
		String offer = String.format(text(R.string.recommend_update_tpl), DeviceInfo.getVersionCode() + 1);
		ActivityController<ConnectingActivity> connecting = launch();
		// The negative button declines the update: login goes on and no download is queued.
		click(dialogWith(offer), DialogInterface.BUTTON_NEGATIVE);
		loggedIn(connecting);
		DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager downloads = shadowOf(manager);
		assertEquals(0, downloads.getRequestCount());

		// A lost link brings the screen back, and the offer again; this time the user takes it.
		NetworkClient.getInstance().close();
		idle();
		connecting = startNext(ConnectingActivity.class);
		click(dialogWith(offer), DialogInterface.BUTTON_POSITIVE);
		// Accepting the offer queues exactly one DownloadManager request for the server's update
		// url.
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(server.getUpdateUrl(), shadowOf(request).getUri().toString());
		loggedIn(connecting);

		// The finished download asks to install the package.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idle();
		// The install request must be a VIEW of the package archive type pointing at the
		// destination of the download request.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(shadowOf(request).getDestination(), install.getData());
		main.pause().stop().destroy();
	}

	@Test
	public void forcedUpdateDownloadsAndGoesNoFurther() throws Exception {
		// A minVersion above the app's version gives force 2; for example, app 1 and min 2 give 1
		// < 2.
		server.latestVersion = DeviceInfo.getVersionCode() + 1;
		server.minVersion = DeviceInfo.getVersionCode() + 1;
		ActivityController<ConnectingActivity> connecting = launch();
		AlertDialog force = dialogWith(String.format(text(R.string.force_update_tpl), DeviceInfo.getVersionCode() + 1));
		// A forced update hides the negative button, so it cannot be declined.
		assertEquals(View.GONE, force.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(force, DialogInterface.BUTTON_POSITIVE);
		DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(manager).getRequestCount());

		Dialog processing = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.downloading_package_message), String.valueOf(shadowOf((AlertDialog) processing).getMessage()));
		// Pressing back must not close the downloading dialog.
		processing.onBackPressed();
		for (int i = 0; i < 50; i++) {   // a second in which a login would have happened
			idle();
			Thread.sleep(20);
		}
		assertTrue(processing.isShowing());
		assertFalse(AppGlobals.userProfile.isLoggedIn());
		assertFalse(connecting.get().isFinishing());
		connecting.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void lostLinkLogsInAgainInTheForeground() throws Exception {
		main = launchLoggedIn();
		NetworkClient.getInstance().close();
		waitFor("event 2", () -> !AppGlobals.userProfile.isLoggedIn());
		loggedIn(startNext(ConnectingActivity.class));

		// In the background a lost link waits until the app comes back.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		// The shadow ActivityManager now reports the app's process as background, which the app is
		// expected to consult before reconnecting.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(process));
		main.pause().stop();
		NetworkClient.getInstance().close();
		waitFor("event 2", () -> !AppGlobals.userProfile.isLoggedIn());
		// While in the background the app must start no activity after losing the link.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Coming back to the front must start the connecting screen, which logs in again.
		main.restart().resume();
		idle();
		loggedIn(startNext(ConnectingActivity.class));
		main.pause().stop().destroy();
	}
}
