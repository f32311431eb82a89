package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's content servers (the CDN at ServerUris.azureUri and the API at
 * ServerUris.appdlUri), on the JDK's HttpServer. It serves the content tree stubs/content/ and
 * computes the API answers (appinfo, running order, votes). One instance runs per JVM
 * ({@link #get()}); tests change its state through the methods below, and {@link #reset()} brings
 * back the state of the content tree.
 *
 * <p>Other stand-in endpoints are one handler class each (see {@link Handler}), registered with
 * one line in the constructor. Served text files (.json, .html, .txt) have "${esc.server}"
 * replaced by this server's base URI and "${now+N}" by a time N seconds from now (see
 * {@link #readText}), so content can point at the server and keep its dates ahead.
 */
public final class StubServer {

    /** A stand-in endpoint. reset() brings its own state back to the start for the next test. */
    public interface Handler extends HttpHandler {
        default void reset() {
        }
    }

    private static final Pattern NOW = Pattern.compile("\\$\\{now([+-]\\d+)?\\}");

    private static StubServer instance;

    public final Gson gson = new Gson();
    private final HttpServer server;
    private final File contentRoot;
    private final List<Handler> handlers = new ArrayList<>();
    private final VoteHandler vote;
    private final EventsHandler events;

    /** Files put or removed by tests, over the content tree: path to bytes, or to null (gone). */
    private final Map<String, byte[]> overlay = new ConcurrentHashMap<>();
    private final Map<String, Boolean> removed = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The appinfo state (without "L"), read from state/appinfo.json. */
    private volatile JsonObject appInfo;

    private StubServer() throws IOException {
        contentRoot = new File("stubs/content").getAbsoluteFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // One line per handler: its path prefix and its class.
        register("/api/info/v2/appinfo", new AppInfoHandler(this));
        RunningOrderHandler runningOrder = new RunningOrderHandler(this);
        register("/api/info/v2/runningorder/", runningOrder);
        register("/runningorder/", runningOrder);
        register("/api/euro/v2/vote", vote = new VoteHandler());
        register("/events", events = new EventsHandler(this));
        register("/hubs/", new HubHandler());
        register("/api/v1/vote", new ColourVoteHandler(this));
        register("/", new ContentHandler(this));
        reset();
        server.start();
    }

    private void register(String path, Handler handler) {
        handlers.add(handler);
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            try {
                if (removed.containsKey(exchange.getRequestURI().getPath().substring(1))) {
                    notFound(exchange);
                    return;
                }
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    /** The server of this JVM, started on a free port at the first call. */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return instance;
    }

    /** Base URI with a trailing slash, e.g. http://localhost:40123/ (the value of esc.server). */
    public String baseUri() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    // ---- state for tests ----

    /** Back to the content tree: drops put and removed files, the request log and handler state. */
    public synchronized void reset() {
        overlay.clear();
        removed.clear();
        requests.clear();
        appInfo = JsonParser.parseString(readText("state/appinfo.json")).getAsJsonObject();
        for (Handler h : handlers) {
            h.reset();
        }
    }

    /** Serves content under path (e.g. "config/menu.json"), over any file of the tree. */
    public void putFile(String path, String content) {
        removed.remove(path);
        overlay.put(path, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers 404 for path from now on (a file, or an endpoint such as "api/info/v2/appinfo"). */
    public void removeFile(String path) {
        overlay.remove(path);
        removed.put(path, Boolean.TRUE);
    }

    /** Method and URI of each request since the last reset, e.g. "GET /config/menu.json". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Appinfo's "And": the newest app version (a higher one than the app's forces an update). */
    public void setAndroidVersion(String version) {
        appInfo.addProperty("And", version);
    }

    /** Sets a version in appinfo: key R1, R2, R3 (results of a round) or RO (running order). */
    public void setVersion(String key, String eventCode, int version) {
        map(key).addProperty(eventCode, version);
    }

    private int getVersion(String key, String eventCode) {
        JsonObject m = map(key);
        return m.has(eventCode) ? m.get(eventCode).getAsInt() : 0;
    }

    /** Sets the winner of an event (an ActCode name) in appinfo's "WNR". */
    public void setWinner(String eventCode, String actCode) {
        map("WNR").addProperty(eventCode, actCode);
    }

    /** Pushes VoteStarted (0x02) for the event to the open event streams: the app's listeners reset. */
    public void startVote(String eventCode) {
        events.push(0x02, null, eventCode);
    }

    /**
     * Pushes SimulateCountry (0x03): the app votes as from that country (an ActCode name) and
     * loads the event's voting config for it.
     */
    public void simulateCountry(String eventCode, String actCode) {
        events.push(0x03, actCode, eventCode);
    }

    /**
     * Publishes a new running order of the event in the readable form RunningOrderHandler reads,
     * raising the event's "RO" version; runningorder/<event>/<version>.txt then exists.
     */
    public synchronized int newRunningOrder(String eventCode, String readable) {
        putFile("runningorder/" + eventCode.toLowerCase() + "/order.txt", readable);
        int version = getVersion("RO", eventCode) + 1;
        setVersion("RO", eventCode, version);
        return version;
    }

    /** The JSON bodies of the votes posted since the last reset. */
    public List<String> votes() {
        return vote.votes();
    }

    /** From now on votes are refused with this HTTP status (0 accepts them again). */
    public void refuseVotes(int status) {
        vote.refusal = status;
    }

    /** How many GET /events streams are open and will receive pushed messages. */
    public int eventStreams() {
        return events.streams();
    }

    JsonObject appInfo() {
        return appInfo;
    }

    private JsonObject map(String key) {
        if (!appInfo.has(key) || !appInfo.get(key).isJsonObject()) {
            appInfo.add(key, new JsonObject());
        }
        return appInfo.getAsJsonObject(key);
    }

    // ---- helpers for handlers ----

    /** Content at path: a put file, else the file of the tree; null when missing or removed. */
    public byte[] read(String path) {
        if (removed.containsKey(path)) {
            return null;
        }
        byte[] put = overlay.get(path);
        if (put != null) {
            return put;
        }
        File f = new File(contentRoot, path);
        try {
            if (!f.isFile()) {
                return null;
            }
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Text content at path with ${esc.server} replaced by the base URI and ${now}, ${now+N},
     * ${now-N} by the ISO-8601 time N seconds from now; null when missing.
     */
    public String readText(String path) {
        byte[] b = read(path);
        if (b == null) {
            return null;
        }
        String text = new String(b, StandardCharsets.UTF_8).replace("${esc.server}", baseUri());
        Matcher m = NOW.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            long seconds = m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""));
            m.appendReplacement(out, Instant.now().plusSeconds(seconds).truncatedTo(ChronoUnit.SECONDS).toString());
        }
        m.appendTail(out);
        return out.toString();
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends the answer; a HEAD request gets the headers only. */
    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", new byte[0]);
    }
}
