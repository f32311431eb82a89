package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The colour vote API of the module com.lanvitix.vlib (NetManager): POST api/v1/vote with
 * {"deviceId": ..., "points": ...}. The open event and its voting window come from
 * lanvitix/event.json (tests may put another). Answers the Vote shape (id, title, artist,
 * country, eventTitle, shareUrl, eventId) for the act on stage, or an error
 * {"type": ..., "message": ...}: 403 vote.no_voting_window outside the window, 409
 * vote.already_voted for a device's second vote in an event, 500 vote.no_event when no event is
 * configured.
 */
final class ColourVoteHandler implements StubServer.Handler {

    private final StubServer server;
    /** deviceId + "/" + eventId of each counted vote. */
    private final Set<String> voted = ConcurrentHashMap.newKeySet();
    private final AtomicInteger nextId = new AtomicInteger(1);

    ColourVoteHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        JsonObject event = JsonParser.parseString(server.readText("lanvitix/event.json")).getAsJsonObject();
        if (!event.has("eventId")) {
            error(exchange, 500, "vote.no_event", null);
            return;
        }
        Instant now = Instant.now();
        if (now.isBefore(Instant.parse(event.get("votingStart").getAsString()))
                || !now.isBefore(Instant.parse(event.get("votingEnd").getAsString()))) {
            error(exchange, 403, "vote.no_voting_window", null);
            return;
        }
        long eventId = event.get("eventId").getAsLong();
        if (!voted.add(body.get("deviceId").getAsString() + "/" + eventId)) {
            error(exchange, 409, "vote.already_voted", null);
            return;
        }
        JsonObject act = event.getAsJsonObject("act");
        JsonObject vote = new JsonObject();
        vote.addProperty("id", "vote-" + nextId.getAndIncrement());
        vote.add("title", act.get("title"));
        vote.add("artist", act.get("artist"));
        vote.add("country", act.get("country"));
        vote.add("eventTitle", event.get("eventTitle"));
        vote.add("shareUrl", event.get("shareUrl"));
        vote.addProperty("eventId", eventId);
        StubServer.send(exchange, 200, "application/json", vote.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int code, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("message", message);
        StubServer.send(exchange, code, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void reset() {
        voted.clear();
        nextId.set(1);
    }
}
