package unnamed;

public interface ConnectionListener {
    void onConnected();
    /**
     * Gets each parsed message; JsonMessageHandler logs whatever this throws.
     */
    void addCallback(MessageParser.Message message) throws LiveUpdateException;
}
