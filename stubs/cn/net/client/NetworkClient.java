// Stand-in for the network library the app was built against; not the vendor's code.
package cn.net.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import cn.net.packet.IncomingResponse;
import cn.net.packet.OutgoingRequest;

/**
 * TCP client for the chat server's packet link.
 *
 * Frames (both directions, big-endian): int32 length of the rest, int32 command, int32 sequence,
 * int32 errorCode, body. Requests are numbered from 1 up; an answer with the same sequence goes
 * to the callback given with the request, anything else (pushes have sequence 0) to the
 * connection listener's onResponse. Every callback runs on the main thread.
 *
 * Each connect() makes a new link (connect thread, reader thread, writer thread); a link ends
 * once, when it fails to connect, drops, fails a write or is closed, and then the listener hears
 * onDisconnected and the requests still waiting on it get onError(-100).
 */
public final class NetworkClient {

	/**
	 * Receiver of connection events and answers; override what is needed.
	 */
	public static abstract class NetCallback {

		public void onConnected() {
		}

		public void onDisconnected() {
		}

		public void onResponse(IncomingResponse response) {
		}

		public void onError(int code) {
		}

		public void onTimeout() {
		}
	}

	/** command + sequence + errorCode */
	static final int HEADER_SIZE = 12;

	static final int MAX_FRAME_LENGTH = 16 * 1024 * 1024;

	static final long REQUEST_TIMEOUT_MS = 10000;

	static final int CONNECT_TIMEOUT_MS = 10000;

	/** Link broken or the request could not be written. */
	static final int ERROR_LINK = -100;

	private static final NetworkClient INSTANCE = new NetworkClient();

	/** Tells a writer thread to stop. */
	private static final byte[] STOP = new byte[0];

	private final Object lock = new Object();

	private NetCallback connectionListener;

	private String name = "NetworkClient";

	/** The current link (connecting or up), null when there is none. */
	private Link link;

	private int nextSequence = 1;

	/** Requests waiting for an answer, by sequence; only the main thread removes entries. */
	private final Map<Integer, Pending> pending = new HashMap<Integer, Pending>();

	private volatile long lastActiveTime;

	private NetworkClient() {
	}

	public static NetworkClient getInstance() {
		return INSTANCE;
	}

	/**
	 * Registers the connection listener: onConnected, onDisconnected, and onResponse for pushes
	 * and unmatched answers. The name only labels the client's threads.
	 */
	public void init(NetCallback connectionListener, Context context, String name) {
		synchronized (lock) {
			this.connectionListener = connectionListener;
			if (name != null) {
				this.name = name;
			}
		}
	}

	/**
	 * Connects in the background; the listener hears onConnected, or onDisconnected when the
	 * attempt fails. A link that is still up or connecting is closed first, as close() does.
	 */
	public void connect(String host, int port) {
		Link fresh = new Link(host, port);
		Link old;
		synchronized (lock) {
			old = link;
			link = fresh;
		}
		if (old != null) {
			end(old);
		}
		startThread(new Connector(fresh), "connect");
	}

	/**
	 * Sends a request; its answer goes to callback (onResponse), or onTimeout after 10 s, or
	 * onError(-100) when it cannot be written or the link breaks first.
	 */
	public void send(OutgoingRequest request, NetCallback callback, Object owner) {
		Link target;
		Pending p = null;
		synchronized (lock) {
			request.sequence = takeSequence();
			target = link;
			if (target != null && (target.ended || !target.up)) {
				target = null;
			}
			if (callback != null) {
				p = new Pending(request.sequence, callback, owner, target);
				pending.put(request.sequence, p);
			}
		}
		if (p != null) {
			postDelayed(new Timeout(p), REQUEST_TIMEOUT_MS);
		}
		if (target == null) {
			if (p != null) {
				post(new Failure(p));
			}
			return;
		}
		target.queue.offer(encodeFrame(request));
	}

	/** Sends a request whose answer nobody waits for. */
	public void send(OutgoingRequest request) {
		send(request, null, null);
	}

	/** Forgets the pending requests of that owner: their callbacks are never called. */
	public void removeListener(Object owner) {
		synchronized (lock) {
			for (Iterator<Pending> it = pending.values().iterator(); it.hasNext();) {
				if (it.next().owner == owner) {
					it.remove();
				}
			}
		}
	}

	public boolean isConnected() {
		synchronized (lock) {
			return link != null && link.up && !link.ended;
		}
	}

	/** Drops the current link, if any; the listener hears onDisconnected. */
	public void close() {
		Link current;
		synchronized (lock) {
			current = link;
		}
		if (current != null) {
			end(current);
		}
	}

	/** System.currentTimeMillis() of the last packet received, 0 before any. */
	public long getLastActiveTime() {
		return lastActiveTime;
	}

	// ---- framing ----

	/** The whole frame of a packet, length prefix included. */
	static byte[] encodeFrame(OutgoingRequest packet) {
		int bodyLength = packet.body == null ? 0 : packet.body.length;
		ByteBuffer buffer = ByteBuffer.allocate(4 + HEADER_SIZE + bodyLength);
		buffer.putInt(HEADER_SIZE + bodyLength);
		buffer.putInt(packet.command);
		buffer.putInt(packet.sequence);
		buffer.putInt(packet.errorCode);
		if (bodyLength > 0) {
			buffer.put(packet.body);
		}
		return buffer.array();
	}

	/** Reads one frame; the body is never null. Throws on end of stream or a bad length. */
	static IncomingResponse readFrame(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < HEADER_SIZE || length > MAX_FRAME_LENGTH) {
			throw new IOException("bad frame length: " + length);
		}
		IncomingResponse packet = new IncomingResponse();
		packet.command = in.readInt();
		packet.sequence = in.readInt();
		packet.errorCode = in.readInt();
		packet.body = new byte[length - HEADER_SIZE];
		in.readFully(packet.body);
		return packet;
	}

	// ---- internals ----

	private int takeSequence() {
		if (nextSequence <= 0) {
			nextSequence = 1;
		}
		return nextSequence++;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void postDelayed(Runnable r, long delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
	}

	private void startThread(Runnable r, String role) {
		Thread t = new Thread(r, name + "-" + role);
		t.setDaemon(true);
		t.start();
	}

	private NetCallback listener() {
		synchronized (lock) {
			return connectionListener;
		}
	}

	/** Ends a link once: stops its threads, fails its pending requests, tells the listener. */
	private void end(final Link l) {
		synchronized (lock) {
			if (l.ended) {
				return;
			}
			l.ended = true;
			if (link == l) {
				link = null;
			}
		}
		l.shutdown();
		post(new Runnable() {
			@Override
			public void run() {
				List<Pending> failed = new ArrayList<Pending>();
				synchronized (lock) {
					for (Iterator<Pending> it = pending.values().iterator(); it.hasNext();) {
						Pending p = it.next();
						if (p.link == l) {
							it.remove();
							failed.add(p);
						}
					}
				}
				for (Pending p : failed) {
					p.callback.onError(ERROR_LINK);
				}
				NetCallback listener = listener();
				if (listener != null) {
					listener.onDisconnected();
				}
			}
		});
	}

	/** Removes p if it still waits; true when the caller should deliver to it. */
	private boolean takePending(Pending p) {
		synchronized (lock) {
			if (pending.get(p.sequence) == p) {
				pending.remove(p.sequence);
				return true;
			}
			return false;
		}
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static final class Pending {
		final int sequence;
		final NetCallback callback;
		final Object owner;
		final Link link;

		Pending(int sequence, NetCallback callback, Object owner, Link link) {
			this.sequence = sequence;
			this.callback = callback;
			this.owner = owner;
			this.link = link;
		}
	}

	private static final class Link {
		final String host;
		final int port;
		final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
		volatile Socket socket;
		/** Both guarded by the client's lock. */
		boolean up;
		boolean ended;

		Link(String host, int port) {
			this.host = host;
			this.port = port;
		}

		void shutdown() {
			queue.offer(STOP);
			closeQuietly(socket);
		}
	}

	private final class Connector implements Runnable {
		final Link l;

		Connector(Link l) {
			this.l = l;
		}

		@Override
		public void run() {
			Socket s = new Socket();
			l.socket = s;
			try {
				s.setTcpNoDelay(true);
				s.connect(new InetSocketAddress(l.host, l.port), CONNECT_TIMEOUT_MS);
			} catch (IOException e) {
				closeQuietly(s);
				end(l);
				return;
			}
			synchronized (lock) {
				if (l.ended) {
					closeQuietly(s);
					return;
				}
				l.up = true;
			}
			post(new Runnable() {
				@Override
				public void run() {
					NetCallback listener = listener();
					if (listener != null) {
						listener.onConnected();
					}
				}
			});
			startThread(new Reader(l, s), "reader");
			startThread(new Writer(l, s), "writer");
		}
	}

	private final class Reader implements Runnable {
		final Link l;
		final Socket s;

		Reader(Link l, Socket s) {
			this.l = l;
			this.s = s;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				for (;;) {
					IncomingResponse packet = readFrame(in);
					lastActiveTime = System.currentTimeMillis();
					post(new Delivery(packet));
				}
			} catch (IOException e) {
				end(l);
			}
		}
	}

	private final class Writer implements Runnable {
		final Link l;
		final Socket s;

		Writer(Link l, Socket s) {
			this.l = l;
			this.s = s;
		}

		@Override
		public void run() {
			try {
				OutputStream out = s.getOutputStream();
				for (;;) {
					byte[] frame = l.queue.take();
					if (frame == STOP) {
						return;
					}
					out.write(frame);
					out.flush();
				}
			} catch (IOException e) {
				end(l);
			} catch (InterruptedException e) {
				end(l);
			}
		}
	}

	/** Hands a received packet to its request's callback, or else to the listener. */
	private final class Delivery implements Runnable {
		final IncomingResponse packet;

		Delivery(IncomingResponse packet) {
			this.packet = packet;
		}

		@Override
		public void run() {
			Pending p = null;
			synchronized (lock) {
				if (packet.sequence != 0) {
					p = pending.remove(packet.sequence);
				}
			}
			if (p != null) {
				p.callback.onResponse(packet);
				return;
			}
			NetCallback listener = listener();
			if (listener != null) {
				listener.onResponse(packet);
			}
		}
	}

	private final class Timeout implements Runnable {
		final Pending p;

		Timeout(Pending p) {
			this.p = p;
		}

		@Override
		public void run() {
			if (takePending(p)) {
				p.callback.onTimeout();
			}
		}
	}

	/** Fails a request that found no link to go out on. */
	private final class Failure implements Runnable {
		final Pending p;

		Failure(Pending p) {
			this.p = p;
		}

		@Override
		public void run() {
			if (takePending(p)) {
				p.callback.onError(ERROR_LINK);
			}
		}
	}
}
