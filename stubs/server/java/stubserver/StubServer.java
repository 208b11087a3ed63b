// Stand-in for the app's backend, which can't be had here: an HTTP server on 127.0.0.1 that serves the
// endpoints of the app's Retrofit interfaces from in-memory state (see Store) loaded from data.json.
// Usage: java stubserver.StubServer PORT [DATA_FILE] [LOG_FILE]
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.concurrent.*;

/**
 * Routes each API request by "METHOD path" to a Handler registered through get or post, and
 * answers an unknown route with NOT_FOUND. serve answers /uploads/ and /download/ paths directly.
 * For every other path it holds the store's lock while it builds a Req, which parses the query and
 * resolves the token to a user, and then runs the handler. ApiFail, a malformed query and any
 * other RuntimeException each become a code and msg, wrapped with data and time in a JSON envelope
 * that is always sent with HTTP 200. The request body is parsed as JSON at most once per Req, when
 * a handler first asks for it.
 */
public final class StubServer {
    static final int OK = 100000, FAILED = 100001, BAD_PARAM = 100002, LOGIN_EXPIRED = 100003,
            NOT_FOUND = 100004, SERVER_ERROR = 100500;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A failure, answered as {code, msg} with HTTP 200. */
    static final class ApiFail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiFail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { Object handle(Req r) throws ApiFail; }

    /** One request: query, headers, body, and the user its token resolves to (null if none). */
    static final class Req {
        final String route;
        final Map<String, String> query = new HashMap<String, String>();
        final Headers headers;
        final byte[] body;
        final Store.User user;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body, Store store) throws UnsupportedEncodingException {
            route = ex.getRequestMethod().toUpperCase() + " " + ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            this.body = body;
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            user = store.userForToken(token());
        }

        String header(String name) { return blank(headers.getFirst(name)); }

        /** Token from the `token` header, else `Authorization: Bearer <t>` or `Authorization: <t>`. */
        String token() {
            String t = header("token"), auth = header("Authorization");
            return t != null || auth == null ? t : blank(auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7) : auth);
        }

        Store.User user() throws ApiFail {
            if (user == null) throw new ApiFail(LOGIN_EXPIRED, "登录过期，请先登录");
            return user;
        }

        JsonObject json() throws ApiFail {
            try {
                String s = json != null ? null : new String(body, StandardCharsets.UTF_8).trim();
                if (s != null) json = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
                return json;
            } catch (JsonParseException | IllegalStateException e) {
                throw new ApiFail(BAD_PARAM, "请求格式错误");
            }
        }

        /** The body field, trimmed; null when blank. */
        String field(String name) throws ApiFail { return blank(Store.str(json(), name, null)); }

        String required(String name, String msg) throws ApiFail {
            if (field(name) == null) throw new ApiFail(BAD_PARAM, msg);
            return field(name);
        }

        String q(String name) { return blank(query.get(name)); }

        int qInt(String name, int def) throws ApiFail { return toInt(q(name), def, name); }

        int intField(String name, int def) throws ApiFail { return toInt(field(name), def, name); }

        static int toInt(String v, int def, String name) throws ApiFail {
            try {
                return v == null ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiFail(BAD_PARAM, "参数错误：" + name);
            }
        }

        private static String blank(String s) { return s == null || s.trim().isEmpty() ? null : s.trim(); }
    }

    final Store store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private HttpServer http;
    private ExecutorService pool;
    private PrintStream logFile;

    private StubServer(int port, String dataFile, String logFile) throws IOException {
        store = new Store(dataFile, "http://127.0.0.1:" + port + "/h5");   // the H5 base of the app's config.properties
        if (logFile != null) this.logFile = new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8");
        AuthHandlers.register(this);
        HomeHandlers.register(this);
        ShopHandlers.register(this);
    }

    void get(String path, Handler h) { handlers.put("GET " + path, h); }

    void post(String path, Handler h) { handlers.put("POST " + path, h); }

    /** Starts a fresh server (its own state) on 127.0.0.1:port, on a daemon thread pool. */
    public static StubServer start(int port, String dataFile, String logFile) throws IOException {
        final StubServer s = new StubServer(port, dataFile == null ? "stubs/server/data.json" : dataFile, logFile);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        s.log("Stub server listening on http://127.0.0.1:" + s.port());
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
        log("Stub server stopped");
        if (logFile != null) logFile.close();
        logFile = null;
    }

    synchronized void log(String line) {
        System.out.println(line);
        if (logFile != null) logFile.println(line);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {   // images from /api/sys/upload/images, at the path it hands back
                byte[] img;
                String[] info;
                synchronized (store) {
                    img = path.matches("/uploads/\\d{1,9}") ? store.images.get(Integer.valueOf(path.substring(9))) : null;
                    info = img == null ? null : store.imageInfo.get(Integer.valueOf(path.substring(9)));
                }
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, info[1], img);
                return;
            }
            if (path.startsWith("/download/")) {   // the update package that /api/sys/upgrade names (version.appLink)
                send(ex, 200, "application/vnd.android.package-archive", ("stub package " + path).getBytes(StandardCharsets.UTF_8));
                log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 200");
                return;
            }
            int code = OK;
            String msg = "";
            Object data = null;
            synchronized (store) {
                try {
                    Req r = new Req(ex, body, store);
                    Handler h = handlers.get(r.route);
                    if (h == null) throw new ApiFail(NOT_FOUND, "接口不存在");
                    data = h.handle(r);
                } catch (ApiFail f) {
                    code = f.code;
                    msg = f.getMessage();
                } catch (IllegalArgumentException e) {   // a malformed query string
                    code = BAD_PARAM;
                    msg = "参数错误";
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    code = SERVER_ERROR;
                    msg = "服务器内部错误";
                }
            }
            JsonObject env = Store.obj("code", code, "msg", msg, "data", data == null || data instanceof JsonElement ? data
                    : GSON.toJsonTree(data), "time", store.now());
            log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + (msg.isEmpty() ? "" : " " + msg));
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubserver.StubServer PORT [DATA_FILE] [LOG_FILE]");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();   // the pool's threads are daemons: keep the JVM up until it is stopped
    }
}
