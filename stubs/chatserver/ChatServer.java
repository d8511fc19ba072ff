// Stands in for the OChat server (HTTP allocation, message send and uploads, plus the TCP protobuf link) on loopback.
package chatserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Usage: {@code java chatserver.ChatServer [httpPort=8800] [latestVersion=1] [minVersion=0]}. HTTP serves /alloc,
 * /chat/msg/send, /upload/photo, /upload/portrait and /files/*; /alloc names the TCP port (httpPort + 1
 * when free, else any free port). Both bind to 127.0.0.1 only.
 *
 * TCP frames (big-endian): int32 length-of-rest, int32 command, int32 sequence, int32 errorCode, body.
 * Each request is answered with its command and sequence; pushes carry sequence 0.
 */
public final class ChatServer {

    /** The newest app version; /alloc offers an update to older versions. */
    public volatile int latestVersion = 1;
    /** Versions below this one get a forced update (force 2); 0 = never forced. */
    public volatile int minVersion = 0;

    final ServerState state = new ServerState();
    private final int requestedHttpPort;
    private HttpServer http;
    private ServerSocket tcp;
    private ExecutorService pool;
    private final Map<Integer, Conn> online = new ConcurrentHashMap<>();
    private final Map<Conn, Boolean> conns = new ConcurrentHashMap<>();
    private volatile boolean running;

    public ChatServer(int httpPort) {
        this.requestedHttpPort = httpPort;
    }

    public int getHttpPort() { return http.getAddress().getPort(); }
    public int getTcpPort() { return tcp.getLocalPort(); }
    public String getBaseUrl() { return "http://127.0.0.1:" + getHttpPort(); }
    /** Where /alloc says the update is. */
    public String getUpdateUrl() { return getBaseUrl() + "/files/ochat-latest.apk"; }

    public synchronized void start() throws IOException {
        if (running) return;
        InetAddress lo = InetAddress.getLoopbackAddress();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "chatserver"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress(lo, requestedHttpPort), 0);
        http.createContext("/", this::serveHttp);
        http.setExecutor(pool);
        int tcpPort = requestedHttpPort == 0 ? 0 : requestedHttpPort + 1;
        try {
            tcp = new ServerSocket(tcpPort, 50, lo);
        } catch (IOException busy) {
            tcp = new ServerSocket(0, 50, lo);
        }
        running = true;
        http.start();
        pool.execute(this::acceptLoop);
    }

    public synchronized void stop() {
        if (!running) return;
        running = false;
        try { tcp.close(); } catch (IOException ignored) { }
        for (Conn c : conns.keySet()) c.close();
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = new ChatServer(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        if (args.length > 1) server.latestVersion = Integer.parseInt(args[1]);
        if (args.length > 2) server.minVersion = Integer.parseInt(args[2]);
        server.start();
        System.out.println("chat server: HTTP " + server.getBaseUrl() + "  TCP 127.0.0.1:" + server.getTcpPort()
                + "  latest version " + server.latestVersion + "  oldest allowed " + server.minVersion);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- TCP

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = tcp.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                conns.put(c, Boolean.TRUE);
                pool.execute(c::run);
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private final class Conn {
        final Socket socket;
        final DataOutputStream out;
        final ServerState.Session session = new ServerState.Session();

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (running) {
                    int length = in.readInt();
                    if (length < 12 || length > (32 << 20)) break;
                    int command = in.readInt(), sequence = in.readInt();
                    in.readInt();                                   // errorCode of a request: unused
                    byte[] body = new byte[length - 12];
                    in.readFully(body);
                    int before = session.uid;
                    ServerState.Reply r = state.handle(session, command, body);
                    if (session.uid != before) {
                        if (before != 0) online.remove(before, this);
                        online.put(session.uid, this);
                    }
                    send(command, sequence, r.error, r.body);
                    deliver(r.pushes);
                }
            } catch (IOException ignored) {
                // link closed
            } finally {
                close();
                conns.remove(this);
                if (session.uid != 0) {
                    boolean wasCurrent = online.remove(session.uid, this);
                    if (wasCurrent) deliver(state.disconnected(session));
                }
            }
        }

        void send(int command, int sequence, int error, byte[] body) throws IOException {
            synchronized (out) {
                out.writeInt(12 + body.length);
                out.writeInt(command);
                out.writeInt(sequence);
                out.writeInt(error);
                out.write(body);
                out.flush();
            }
        }

        void close() {
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    /** Writes each push to its user's current link, if online. */
    private void deliver(List<ServerState.Push> pushes) {
        for (ServerState.Push p : pushes) {
            Conn c = online.get(p.uid);
            if (c == null) continue;
            try {
                c.send(p.command, 0, 0, p.body);
            } catch (IOException e) {
                c.close();
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serveHttp(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/files/") && ("GET".equals(method) || "HEAD".equals(method))) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            HttpForms f = HttpForms.read(ex);
            String base = getBaseUrl();
            try {
                switch (path) {
                    case "/alloc": {
                        int version;
                        try { version = Integer.parseInt(f.fields.getOrDefault("version", "").trim()); }
                        catch (NumberFormatException e) { throw new ServerState.Fail(ServerState.E_BAD_REQUEST); }
                        int latest = latestVersion;
                        int force = version >= latest ? 0 : (version < minVersion ? 2 : 1);
                        sendJson(ex, 200, HttpForms.json("ret", 0, "host", "127.0.0.1", "port", getTcpPort(),
                                "force", force, "url", getUpdateUrl(), "version", latest));
                        return;
                    }
                    case "/chat/msg/send": {
                        HttpForms.FilePart file = f.files.get("file");
                        List<ServerState.Push> pushes = new java.util.ArrayList<>();
                        String id = state.sendMsg(f.get(ex, "uid"), f.get(ex, "sign"), f.fields.get("group_id"),
                                f.fields.get("type"), f.fields.get("text"),
                                file == null ? null : file.fileName, file == null ? null : file.data, base, pushes);
                        sendJson(ex, 200, HttpForms.json("ret", 0, "msg_id", id));
                        deliver(pushes);
                        return;
                    }
                    case "/upload/photo": {
                        HttpForms.FilePart file = f.files.get("file");
                        ServerState.Photo p = state.uploadPhoto(f.get(ex, "uid"), f.get(ex, "sign"),
                                file == null ? null : file.fileName, file == null ? null : file.data, base);
                        sendJson(ex, 200, HttpForms.json("ret", 0, "photo",
                                new Object[] {"id", p.id, "url", p.url, "create_time", p.createTime}));
                        return;
                    }
                    case "/upload/portrait": {
                        HttpForms.FilePart file = f.files.get("file");
                        String url = state.uploadPortrait(f.get(ex, "uid"), f.get(ex, "sign"),
                                file == null ? null : file.fileName, file == null ? null : file.data, base);
                        sendJson(ex, 200, HttpForms.json("ret", 0, "url", url));
                        return;
                    }
                    default:
                        sendJson(ex, 404, HttpForms.json("ret", 404, "msg", "no such path"));
                }
            } catch (ServerState.Fail fail) {
                sendJson(ex, 200, HttpForms.json("ret", fail.code));
            }
        } catch (RuntimeException | IOException e) {
            if (ex.getResponseCode() == -1) sendJson(ex, 500, HttpForms.json("ret", 500, "msg", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] data = state.file(name);
        if (data == null) {
            sendJson(ex, 404, HttpForms.json("ret", 404, "msg", "no such file"));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".amr") ? "audio/amr" : lower.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : data.length);
        if (!head) try (OutputStream o = ex.getResponseBody()) { o.write(data); }
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
