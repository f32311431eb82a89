package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Serves the content tree (GET and HEAD): config/, resources/, participants/, feeds/, results/,
 * terms/, images/ ... An image asked for under any size folder, images/WxH/name or
 * images/event/WxH/name, falls back to the same path without the size folder, so one placeholder
 * serves every density.
 */
final class ContentHandler implements StubServer.Handler {

    private final StubServer server;

    ContentHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = server.read(path);
        if (body == null && path.matches("images/(.+/)?\\d+x\\d+/[^/]+")) {
            body = server.read(path.replaceFirst("\\d+x\\d+/(?=[^/]+$)", ""));
        }
        if (body == null) {
            StubServer.notFound(exchange);
            return;
        }
        String type = "application/octet-stream";
        if (path.endsWith(".json") || path.endsWith(".html")) {
            body = server.readText(path).getBytes(StandardCharsets.UTF_8);
            type = path.endsWith(".json") ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
        } else if (path.endsWith(".png")) {
            type = "image/png";
        }
        StubServer.send(exchange, 200, type, body);
    }
}
