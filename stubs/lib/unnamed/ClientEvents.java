package unnamed;

/**
 * Stand-in for the push library's client (its shape is that of the SignalR 2.x Java client, which no
 * registry serves): the logger a client and its handshake report to.
 */
public interface ClientEvents {

    void log(String message);
}
