package unnamed;

/**
 * Stand-in for the push library's client (SignalR 2.x Java client shape, not served by any
 * registry): the states a WebSocketClient goes through.
 */
public enum ConnectionState {
    Connecting,
    Connected,
    Disconnected
}
