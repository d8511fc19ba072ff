package com.belrovex.ochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import chatserver.ChatServer;

import cn.net.client.NetworkClient;

import com.belrovex.ochat.activities.MainActivity;
import com.belrovex.ochat.proto.OChatProto;
import com.belrovex.ochat.share.AppGlobals;
import com.belrovex.ochat.share.DeviceInfo;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.protobuf.MessageLite;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against an in-process server stand-in on a free loopback port, and drives a
 * second user (a Peer) over the same protocol.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ChatServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick a free port. The base URL is set before any test builds an
		// activity, so the app talks to this server.
		server = new ChatServer(0);
		server.start();
		DeviceInfo.serverBaseUrl = server.getBaseUrl();
	}

	@After
	public void stopServer() {
		// The client is closed and the main thread drained before the static AppGlobals are reset.
		// Those globals outlive the test and would otherwise carry into the next one.
		NetworkClient.getInstance().close();
		idle();
		EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
		AppGlobals.userProfile.refreshSession();
		AppGlobals.groupList.clearGroupList();
		AppGlobals.initialized = false;
		AppGlobals.openGroupId = null;
		server.stop();
	}

	/** A loopback URL on which nothing listens. */
	protected static String closedUrl() throws Exception {
		// The port was free a moment ago and now has no listener, so connecting to it is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		return "http://127.0.0.1:" + closed.getLocalPort();
	}

	/** Runs what the main thread has queued. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds (the app's threads and the server work meanwhile). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 seconds, idling the main thread each time.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Builds the activity the app started last, as Android would. */
	protected static <T extends Activity> ActivityController<T> startNext(Class<T> type) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Launches the app and follows it through the connecting screen until the user is logged in. */
	protected ActivityController<MainActivity> launchLoggedIn() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		ActivityController<?> connecting = startNext(com.belrovex.ochat.activities.ConnectingActivity.class);
		// The connecting screen finishes itself once logged in. Robolectric does not carry on its
		// lifecycle, so it is destroyed and main is resumed by hand.
		waitFor("login", () -> connecting.get().isFinishing());
		connecting.pause().stop().destroy();
		main.resume();
		return main;
	}

	/** Sends a text message over HTTP as that user, as the app's TextMessage does; returns the server's message id. */
	protected String sendText(int uid, String sign, String groupId, String text) throws Exception {
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("uid", uid);
		form.put("sign", sign);
		form.put("group_id", groupId);
		form.put("type", 100);
		form.put("text", text);
		JSONObject answer = new JSONObject(HttpRequest.post(server.getBaseUrl() + "/chat/msg/send", form, true).body());
		assertEquals(0, answer.getInt("ret"));
		return answer.getString("msg_id");
	}

	/** A second user, talking to the server stand-in over its TCP link and HTTP, as the app does. */
	protected final class Peer {
		final Socket socket;
		final DataOutputStream out;
		final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
		final BlockingQueue<Object[]> pushes = new LinkedBlockingQueue<Object[]>();
		int sequence;
		public OChatProto.Rsp_Reg user;

		public Peer(String mid) throws Exception {
			socket = new Socket("127.0.0.1", server.getTcpPort());
			out = new DataOutputStream(socket.getOutputStream());
			final DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						// Frame: a length that counts the 12 header bytes after it (command,
						// sequence, error code) plus the body. A 5-byte body gives length 17.
						byte[] body = new byte[in.readInt() - 12];
						Object[] packet = { in.readInt(), in.readInt(), in.readInt(), body };
						in.readFully(body);
						((Integer) packet[1] == 0 ? pushes : answers).add(packet);
					}
				} catch (Exception closed) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			// Command 1 registers this peer. The answer's uid and password feed sign().
			user = OChatProto.Rsp_Reg.parseFrom(call(1, OChatProto.Req_Reg.newBuilder().setMid(mid).build()));
		}

		/** Sends a request and returns the answer's body; a non-zero error code fails the test. */
		public synchronized byte[] call(int command, MessageLite request) throws Exception {
			byte[] body = request.toByteArray();
			out.writeInt(12 + body.length);
			out.writeInt(command);
			out.writeInt(++sequence);
			out.writeInt(0);
			out.write(body);
			out.flush();
			Object[] answer = answers.poll(10, TimeUnit.SECONDS);
			assertEquals(sequence, answer[1]);
			assertEquals("error code of command " + command, 0, answer[2]);
			return (byte[]) answer[3];
		}

		/** Waits for a push of that command and returns its body. */
		public byte[] awaitPush(int command) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				Object[] push = pushes.poll(50, TimeUnit.MILLISECONDS);
				// Pushes of other commands are dropped while waiting.
				if (push != null && (Integer) push[0] == command) {
					return (byte[]) push[3];
				}
				idle();
			}
			throw new AssertionError("no push " + command);
		}

		public String sign() throws Exception {
			byte[] md5 = MessageDigest.getInstance("MD5").digest((user.getUid() + user.getPassword()).getBytes("UTF-8"));
			// The MD5 of the decimal uid followed by the password, in lower-case hex padded to 32
			// characters. Uid 7 with password "ab" hashes "7ab". Signum 1 keeps the BigInteger
			// positive.
			return String.format("%032x", new BigInteger(1, md5));
		}

		/** Sends a text message over HTTP, as the app's TextMessage does; returns the server's message id. */
		public String sendText(String groupId, String text) throws Exception {
			return AppTestCase.this.sendText(user.getUid(), sign(), groupId, text);
		}

		public void close() throws Exception {
			socket.close();
		}
	}
}
