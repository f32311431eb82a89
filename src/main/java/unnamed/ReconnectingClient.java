/*
 * Keeps a WebSocket connection to one URL, wiring handlers that parse incoming JSON for the
 * listener, log errors and reconnect after disconnects. backoffMs is shared state:
 * StateChangeHandler doubles it on disconnect and resets it to minBackoffMs once connected.
 * connect builds a new client into the single connection field, and closeConnection stops it and
 * clears that field.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReconnectingClient {

    static final Logger LOG = LoggerFactory.getLogger(ReconnectingClient.class);

    private WebSocketClient connection;

    public ConnectionListener listener;
    final int minBackoffMs = 100;
    final int maxBackoffMs = 30000;
    int backoffMs = minBackoffMs;

    private final ClientEvents events;
    private final String url;
    final MessageParser parser;

    public ReconnectingClient(String url, MessageParser parser) {
        this.url = url;
        this.parser = parser;
        events = new ClientEventsBridge(this);
    }

    public final void connect() {

        // A client that exists but is in any state other than Connected is replaced, as is a
        // missing one.
        boolean connected = connection != null && connection.getState() == ConnectionState.Connected;

        if (!connected) {
            LOG.debug("Build connection");

            connection = new WebSocketClient(url, events);
            connection.jsonHandler = new JsonMessageHandler(this);
            connection.stateHandler = new StateChangeHandler(this);
            connection.errorHandler = new ErrorHandler(this);

            HandshakeRequest handshake = new HandshakeRequest(events);
            connection.open(handshake);
        }
    }

    public final void closeConnection() {

        try {
            if (connection != null) {
                connection.stop();
                // Clearing the field makes the next connect build a fresh client; if stop throws,
                // the old client stays in the field and the error is only logged.
                connection = null;
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }
}
