/*
 * Logs only the message text of connection errors for a ReconnectingClient, without the stack
 * trace.
 */
package unnamed;

final class ErrorHandler implements ErrorListener {
    final ReconnectingClient owner;

    ErrorHandler(ReconnectingClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable e) {
        ReconnectingClient.LOG.error("Internal: Error {}", e.getMessage());
    }
}
