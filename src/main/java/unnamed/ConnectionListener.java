/*
 * Callback a ReconnectingClient invokes after each connect and per parsed message.
 */
package unnamed;

public interface ConnectionListener {
    void onConnected();
    void onMessage(MessageParser.Message message) throws LiveUpdateException;
}
