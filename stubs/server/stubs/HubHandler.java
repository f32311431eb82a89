/*
 * Keeps each registration in memory with the hub name taken from the path; ids share one counter
 * across all hubs, so they run hub-1, other-2 and so on, and reset empties the list and restarts
 * the count at 1.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The notification hub (stand-in client: stubs/lib/unnamed/NotificationHubClient):
 * POST hubs/{hub}/registrations with {"token": ..., "tags": [...]} keeps the registration and
 * answers 201 {"registrationId": ...}; a missing or empty token gets 400. GET
 * hubs/{hub}/registrations lists the hub's registrations.
 */
final class HubHandler implements StubServer.Handler {

    private final List<JsonObject> registrations = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger nextId = new AtomicInteger(1);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // "", "hubs", hub, "registrations"
        String hub = exchange.getRequestURI().getPath().split("/")[2];
        if ("GET".equals(exchange.getRequestMethod())) {
            JsonArray list = new JsonArray();
            synchronized (registrations) {
                for (JsonObject r : registrations) {
                    if (hub.equals(r.get("hub").getAsString())) {
                        list.add(r);
                    }
                }
            }
            StubServer.send(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject body = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        if (!body.has("token") || body.get("token").isJsonNull() || body.get("token").getAsString().isEmpty()) {
            StubServer.send(exchange, 400, "text/plain", "no token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String id = hub + "-" + nextId.getAndIncrement();
        JsonObject registration = new JsonObject();
        registration.addProperty("registrationId", id);
        registration.addProperty("hub", hub);
        registration.add("token", body.get("token"));
        registration.add("tags", body.has("tags") ? body.get("tags") : new JsonArray());
        registrations.add(registration);
        JsonObject answer = new JsonObject();
        answer.addProperty("registrationId", id);
        StubServer.send(exchange, 201, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void reset() {
        registrations.clear();
        nextId.set(1);
    }
}
