package com.belrovex.ochat.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.belrovex.ochat.R;
import com.belrovex.ochat.events.Event;
import com.belrovex.ochat.modules.update.UpdateDialog;
import com.belrovex.ochat.proto.OChatProto.Req_Reg;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.BaseActivity;
import com.belrovex.ochat.share.CommonUtils;
import com.belrovex.ochat.share.DeviceInfo;
import com.belrovex.ochat.share.Logger;
import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONObject;

import roboguice.inject.InjectView;

import cn.net.client.NetworkClient;
import cn.net.packet.OutgoingRequest;

/**
 * Start-up screen: asks the server for the chat link's address (and whether to update), connects
 * and registers the device. It closes once logged in (event 5); every failure ends in the retry
 * dialog.
 */
public class ConnectingActivity extends BaseActivity {
	@InjectView(R.id.tvStatus)
	TextView statusText;
	AllocServerTask task;
	AlertDialog retryDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connecting_activity);

		// Application starts this screen only while the flag is false, so it never runs twice.
		AppGlobals.initialized = true;

		getSupportActionBar().hide();

		// Posted, not called, so the allocation starts only after onCreate has returned.
		mainHandler.post(new ConnectingAllocRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// Cleared so that Application can start this screen again later.
		AppGlobals.initialized = false;
		if (retryDialog != null && retryDialog.isShowing()) {
			retryDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Leaves the app; this screen stays until the user is logged in.
		moveTaskToBack(true);
	}

	/**
	 * A new task every time, since an AsyncTask can be executed only once.
	 */
	void allocServer() {
		statusText.setText(getString(R.string.connecting_txt));
		task = new AllocServerTask(this);
		task.execute();
	}

	void retryAlloc() {
		allocServer();
	}

	/**
	 * Connects to the host and port of the allocation answer; event 1 then leads to login().
	 */
	void connectToServer(JSONObject response) {
		statusText.setText(getString(R.string.connecting_txt));
		NetworkClient netClient = NetworkClient.getInstance();
		// A link that is still up (a refused login) is used again as it is.
		if (netClient.isConnected()) {
			mainHandler.post(new ConnectingLoginRunnable(this));
			return;
		}

		try {
			// A missing host or port, or a failed connect, ends in the retry dialog just as a
			// dropped link does.
			netClient.connect(response.getString("host"), response.getInt("port"));
		} catch (Exception e) {
			Logger.logError("e: " + e + ", traceback: " + CommonUtils.stackTraceToString(e));
			showRetryDialog();
		}
	}

	void login() {
		statusText.setText(getString(R.string.logging_in_txt));
		final Req_Reg.Builder builder = Req_Reg.newBuilder();
		builder.setSign(AppGlobals.userProfile.getSign());
		builder.setMid(DeviceInfo.getMid());
		builder.setChannel(DeviceInfo.getChannel());
		builder.setVersion(DeviceInfo.getVersionCode());
		builder.setOs(DeviceInfo.getOs());
		builder.setOsVersion(DeviceInfo.getOsVersion());
		builder.setLang(DeviceInfo.getLang());
		builder.setMacAddress(DeviceInfo.getMacAddress());
		builder.setDeviceName(DeviceInfo.getDeviceName());
		final OutgoingRequest request = new OutgoingRequest();
		request.command = 1;
		request.body = builder.build().toByteArray();
		NetworkClient.getInstance().send(request,
				new ConnectingRegisterCallback(this), this);
	}

	/**
	 * Shown at most once at a time; its button starts again from the allocation.
	 */
	void showRetryDialog() {
		// Both a connect failure and event 2 can ask for the dialog; this keeps it to one at a
		// time.
		if (isFinishing() || (retryDialog != null && retryDialog.isShowing()))
			return;

		// The retry button's listener needs a task; one is made only when none exists yet.
		if (task == null)
			task = new AllocServerTask(this);

		statusText.setText(getString(R.string.connect_fail_txt));
		// Not cancelable, so back does not close it and only the retry button leaves it.
		retryDialog = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.connect_fail_txt))
				.setPositiveButton(getString(R.string.retry_txt),
						new ConnectingRetryClickListener(task))
				.setCancelable(false).show();
	}

	@Override
	public void onEventMainThread(Event event) {
		switch (event.code) {
		// connected
		case 1:
			// Login is posted so this event handler returns before the register request goes out.
			mainHandler.post(new ConnectingLoginRunnable(this));
			break;
		// the link failed or dropped
		case 2:
			showRetryDialog();
			break;
		// logged in
		case 5:
			// Closing here hands over to whatever screen is underneath; onDestroy clears the
			// started flag.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * GETs the allocation; the JSON answer is kept in response for the update dialog and the
	 * connect step.
	 */
	static final class AllocServerTask extends AsyncTask<Object, Object, Integer> {
		final ConnectingActivity activity;
		JSONObject response;

		AllocServerTask(final ConnectingActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns the answer's "ret" (0 is success), -1 on a failed HTTP status and -2 on any
		 * exception.
		 */
		@Override
		protected final Integer doInBackground(Object... params) {
			try {
				final HttpRequest req = HttpRequest.get(DeviceInfo.serverBaseUrl
						+ "/alloc?version=" + DeviceInfo.getVersionCode());
				// Both timeouts are 10000 ms, so a dead server fails within about 10 s per step.
				req.connectTimeout(10000).readTimeout(10000);
				// A failed HTTP status gives -1 without reading the body.
				if (!req.ok()) {
					Logger.logError("http fail. code: " + req.code());
					return -1;
				}

				final String body = req.body();
				Logger.logDebug("body: " + body);

				response = new JSONObject(body);
				// A missing "ret" or a body that is not JSON throws, which gives -2.
				return response.getInt("ret");
			} catch (final Exception e) {
				Logger.logError("e: " + e);
				return -2;
			}
		}

		@Override
		protected final void onPostExecute(final Integer result) {
			// The request can finish after the screen has closed; nothing is shown then.
			if (activity.isFinishing())
				return;

			// Covers a non-zero server "ret" as well as -1 and -2.
			if (result != 0) {
				activity.showRetryDialog();
				return;
			}

			// Level 0 goes straight on to connectToServer through ConnectingProceedCallback.
			new UpdateDialog(activity).showUpdateDialog(response.optInt("force", 0),
					response.optString("url"), response.optString("version"),
					new ConnectingProceedCallback(this));
		}
	}
}
