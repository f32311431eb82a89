package unnamed;

/**
 * Stand-in for the push library's client (SignalR 2.x Java client shape, not served by any
 * registry): told of a failed or broken connection before it turns Disconnected.
 */
public interface ErrorListener {

    void onError(Throwable e);
}
