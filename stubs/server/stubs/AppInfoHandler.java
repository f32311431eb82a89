package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * GET api/info/v2/appinfo: the server's state (events "C", versions "R1" "R2" "R3" "RO", winners
 * "WNR", newest app version "And") with the server's time now in "L".
 */
final class AppInfoHandler implements StubServer.Handler {

    private final StubServer server;

    AppInfoHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject info = server.appInfo().deepCopy();
        info.addProperty("L", Instant.now().truncatedTo(ChronoUnit.MILLIS).toString());
        StubServer.send(exchange, 200, "application/json; charset=utf-8", info.toString().getBytes(StandardCharsets.UTF_8));
    }
}
