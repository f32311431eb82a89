package unnamed;

/**
 * Stand-in for the push library's client (SignalR 2.x Java client shape, not served by any
 * registry): told of each state the connection reaches by itself (not of a stop the app asks for).
 */
public interface StateListener {

    void onStateChanged(ConnectionState newState);
}
