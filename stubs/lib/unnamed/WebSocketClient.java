package unnamed;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.BufferedSource;

/**
 * Stand-in for the push library's client (its shape is that of the SignalR 2.x Java client, which no
 * registry serves). One connection to the server's event stream over plain HTTP streaming: open()
 * starts a reader thread that hands each pushed line, parsed as JSON, to jsonHandler. The stream
 * ending or failing reports the error and the Disconnected state; stop() ends it quietly.
 */
public final class WebSocketClient {

    public JsonMessageListener jsonHandler;
    public StateListener stateHandler;
    public ErrorListener errorHandler;

    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    private final String url;
    private volatile ConnectionState state = ConnectionState.Disconnected;
    private volatile Call call;
    private volatile boolean stopped = false;

    public WebSocketClient(String url, ClientEvents events) {
        this.url = url;
    }

    public final ConnectionState getState() {
        return state;
    }

    public final void open(HandshakeRequest handshake) {
        state = ConnectionState.Connecting;
        call = handshake.start(HTTP, url);
        final Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "push-events");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Event stream answered " + response.code());
            }
            changeState(ConnectionState.Connected);
            final BufferedSource source = response.body().source();
            String line;
            while (!stopped && (line = source.readUtf8Line()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                if (jsonHandler != null) jsonHandler.onMessage(JsonParser.parseString(line));
            }
        } catch (IOException e) {
            if (!stopped && errorHandler != null) errorHandler.onError(e);
        }
        if (!stopped) {
            changeState(ConnectionState.Disconnected);
        }
    }

    private void changeState(ConnectionState newState) {
        state = newState;
        if (stateHandler != null) stateHandler.onStateChanged(newState);
    }

    public final void stop() {
        stopped = true;
        state = ConnectionState.Disconnected;
        final Call current = call;
        if (current != null) current.cancel();
    }
}
