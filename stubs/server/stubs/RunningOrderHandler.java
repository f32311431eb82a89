package stubs;

import com.sun.net.httpserver.HttpExchange;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;

/**
 * The running order in the Base64 binary form that MessageParser.parseRunningOrder reads, built
 * from the readable file runningorder/<event>/order.txt:
 * <pre>
 * start now+600                   (or: start now, start now-60; seconds from now)
 * OPENFIN 300                     (act code and duration in seconds)
 * VOTEFIN 900 DE SE               (a voting item lists its votable act codes)
 * </pre>
 * GET api/info/v2/runningorder/<event> answers the current order; GET and HEAD on
 * runningorder/<event>/<n>.txt answer it while n is between 1 and appinfo's "RO" version of the
 * event, and 404 before that version exists.
 */
final class RunningOrderHandler implements StubServer.Handler {

    private final StubServer server;

    RunningOrderHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        String event;
        if (parts[0].equals("api")) {
            event = parts[parts.length - 1];
        } else {
            // runningorder/<event>/<n>.txt
            if (parts.length != 3 || !parts[2].matches("\\d+\\.txt")) {
                StubServer.notFound(exchange);
                return;
            }
            event = parts[1];
            int n = Integer.parseInt(parts[2].substring(0, parts[2].length() - 4));
            if (n < 1 || n > version(event)) {
                StubServer.notFound(exchange);
                return;
            }
        }
        String readable = server.readText("runningorder/" + event.toLowerCase() + "/order.txt");
        if (readable == null) {
            StubServer.notFound(exchange);
            return;
        }
        StubServer.send(exchange, 200, "text/plain; charset=utf-8", encode(readable).getBytes(StandardCharsets.US_ASCII));
    }

    private int version(String event) {
        for (Map.Entry<String, com.google.gson.JsonElement> e : server.appInfo().getAsJsonObject("RO").entrySet()) {
            if (e.getKey().equalsIgnoreCase(event)) {
                return e.getValue().getAsInt();
            }
        }
        return 0;
    }

    /** Readable running order to Base64: 4-byte start (s), then code byte, 2-byte duration [count, codes]. */
    static String encode(String readable) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long start = 0;
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        for (String line : readable.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\s+");
            if (f[0].equals("start")) {
                start = parseStart(f[1]);
                continue;
            }
            int code = code(f[0]);
            int seconds = Integer.parseInt(f[1]);
            items.write(code);
            items.write(seconds & 0xFF);
            items.write((seconds >> 8) & 0xFF);
            if (code >= ActCode.VOTING_ACTS_MIN_INDEX && code <= ActCode.VOTING_ACTS_MAX_INDEX) {
                items.write(f.length - 2);
                for (int i = 2; i < f.length; i++) {
                    items.write(code(f[i]));
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            out.write((int) (start >> (8 * i)) & 0xFF);
        }
        out.writeBytes(items.toByteArray());
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static int code(String name) {
        return ActCode.valueOf(name).ordinal() + 1;
    }

    private static long parseStart(String s) {
        return Instant.now().getEpochSecond() + (s.length() > 3 ? Long.parseLong(s.substring(3).replace("+", "")) : 0);
    }
}
