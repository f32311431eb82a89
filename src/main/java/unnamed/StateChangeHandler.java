/*
 * Reacts to connection state changes for a ReconnectingClient. On Disconnected it grows the
 * backoff, closes the connection, sleeps on the calling thread and reconnects. On Connected it
 * notifies the listener and resets the backoff; other states are only logged.
 */
package unnamed;

final class StateChangeHandler implements StateListener {
    final ReconnectingClient owner;

    StateChangeHandler(ReconnectingClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(ConnectionState newState) {

        ReconnectingClient.LOG.warn("Network - State: {}", newState.toString().toUpperCase());
        if (newState == ConnectionState.Disconnected) {
            // exponential backoff, doubled while below 30 seconds
            if (owner.backoffMs < owner.maxBackoffMs)
                owner.backoffMs = owner.backoffMs * 2;

            owner.closeConnection();

            try {
                ReconnectingClient.LOG.debug("Wait {}ms", owner.backoffMs);
                // Blocks the thread delivering the state change; an interrupt is reported and
                // reconnection still goes ahead.
                Thread.sleep(owner.backoffMs);
            }
            catch (InterruptedException e) {
                ErrorReporter.report(e);
            }

            owner.connect();
        } else if (newState == ConnectionState.Connected) {

            try {
                if (owner.listener != null)
                    owner.listener.onConnected();
            }
            catch (Exception e) {
                ReconnectingClient.LOG.error("", e);
            }

            // Runs even if onConnected throws, because that exception is caught above.
            owner.backoffMs = owner.minBackoffMs;
        }
    }
}
