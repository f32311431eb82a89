package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the live push service: GET /events (the app's ReconnectingClient at appdlUri +
 * "events") is an open HTTP stream carrying one JSON string a line, the Base64 of a message in
 * MessageParser's layout. A watcher compares the server's state (appinfo) every 50 ms and pushes a
 * message for each change a run makes through the server: a higher "RO" version gives
 * RunningOrderChanged (0x01), a higher "R1"/"R2"/"R3" version the round's result (ResultSF1,
 * ResultSF2, ResultGF, or ResultPreRound1-3 for a pre decision event, with the qualifiers of the
 * round's results file), a new winner in "WNR" gives Winner (0x04). A reset is no change.
 * VoteStarted (0x02) and SimulateCountry (0x03) are sent when StubServer's startVote and
 * simulateCountry call push.
 */
final class EventsHandler implements StubServer.Handler {

    private final StubServer server;
    private final List<BlockingQueue<String>> clients = new CopyOnWriteArrayList<>();
    /** The state last compared. */
    private JsonObject seen;

    EventsHandler(StubServer server) {
        this.server = server;
        Thread watcher = new Thread(this::watch, "stub-events");
        watcher.setDaemon(true);
        watcher.start();
    }

    @Override
    public synchronized void reset() {
        // streams of an earlier run get no more messages and count no more
        clients.clear();
        seen = server.appInfo().deepCopy();
    }

    /** The open event streams, counted once their queue is registered. */
    int streams() {
        return clients.size();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson");
        exchange.sendResponseHeaders(200, 0);
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        clients.add(queue);
        try (OutputStream out = exchange.getResponseBody()) {
            // A first empty line gets the answer under way; empty lines also keep it open.
            String line = "";
            while (true) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                String next = queue.poll(15, TimeUnit.SECONDS);
                line = next == null ? "" : next;
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            clients.remove(queue);
        }
    }

    private void watch() {
        while (true) {
            try {
                Thread.sleep(50);
                for (String message : changes()) {
                    for (BlockingQueue<String> client : clients) {
                        client.add(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The messages for what changed since the last look, as JSON strings. */
    private synchronized List<String> changes() {
        List<String> messages = new ArrayList<>();
        if (seen == null) {
            return messages;
        }
        JsonObject now = server.appInfo().deepCopy();
        JsonObject events = now.has("C") ? now.getAsJsonObject("C") : new JsonObject();
        for (Map.Entry<String, Integer> e : raised(now, "RO").entrySet()) {
            int version = e.getValue();
            long time = Instant.now().getEpochSecond();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(0x01);
            b.write(version & 0xFF);
            b.write((version >> 8) & 0x7F);
            for (int i = 0; i < 6; i++) {
                b.write((int) (time >> (8 * i)) & 0xFF);
            }
            b.writeBytes(e.getKey().getBytes(StandardCharsets.UTF_8));
            messages.add(json(b));
        }
        String[] keys = {"R1", "R2", "R3"};
        for (int round = 0; round < 3; round++) {
            for (Map.Entry<String, Integer> e : raised(now, keys[round]).entrySet()) {
                boolean pre = events.has(e.getKey()) && "2".equals(events.get(e.getKey()).getAsString());
                messages.add(json(result(round, pre, e.getKey(), e.getValue())));
            }
        }
        JsonObject winners = now.has("WNR") ? now.getAsJsonObject("WNR") : new JsonObject();
        JsonObject oldWinners = seen.has("WNR") ? seen.getAsJsonObject("WNR") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : winners.entrySet()) {
            if (!e.getValue().equals(oldWinners.get(e.getKey()))) {
                messages.add(message(0x04, e.getValue().getAsString(), e.getKey()));
            }
        }
        seen = now;
        return messages;
    }

    /** Sends a message to every open stream now: the type, the act's byte unless act is null, the event code. */
    void push(int type, String act, String eventCode) {
        for (BlockingQueue<String> client : clients) {
            client.add(message(type, act, eventCode));
        }
    }

    private static String message(int type, String act, String eventCode) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(type);
        if (act != null) {
            b.write(ActCode.valueOf(act).ordinal() + 1);
        }
        b.writeBytes(eventCode.getBytes(StandardCharsets.UTF_8));
        return json(b);
    }

    /** Events whose version under key went up, with the new version. */
    private Map<String, Integer> raised(JsonObject now, String key) {
        Map<String, Integer> result = new java.util.LinkedHashMap<>();
        JsonObject versions = now.has(key) ? now.getAsJsonObject(key) : new JsonObject();
        JsonObject old = seen.has(key) ? seen.getAsJsonObject(key) : new JsonObject();
        for (Map.Entry<String, JsonElement> e : versions.entrySet()) {
            int version = e.getValue().getAsInt();
            if (!old.has(e.getKey()) || old.get(e.getKey()).getAsInt() < version) {
                result.put(e.getKey(), version);
            }
        }
        return result;
    }

    /**
     * A result message: the final of a main event carries index and event code only; the other
     * rounds also carry the event code's length and the qualifiers named by the results file.
     */
    private ByteArrayOutputStream result(int round, boolean pre, String event, int version) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] code = event.getBytes(StandardCharsets.UTF_8);
        if (!pre && round == 2) {
            b.write(0x0C);
            b.write(version & 0xFF);
            b.writeBytes(code);
            return b;
        }
        b.write(pre ? 0x0D + round : 0x0A + round);
        b.write(version & 0xFF);
        b.write(code.length);
        b.writeBytes(code);
        String file = "results/" + event.toLowerCase() + "/" + (pre ? "resultshow" + (round + 1) + "_" : "resultsf" + (round + 1) + "_")
                + version + ".json";
        String text = server.readText(file);
        if (text != null) {
            JsonObject results = server.gson.fromJson(text, JsonObject.class);
            if (results.has("summaryTable") && results.get("summaryTable").isJsonArray()) {
                for (JsonElement act : results.getAsJsonArray("summaryTable")) {
                    b.write(ActCode.valueOf(act.getAsString()).ordinal() + 1);
                }
            }
        }
        return b;
    }

    private static String json(ByteArrayOutputStream message) {
        return "\"" + Base64.getEncoder().encodeToString(message.toByteArray()) + "\"";
    }
}
