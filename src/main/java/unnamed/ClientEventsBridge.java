/*
 * Ties a ReconnectingClient to the ClientEvents its connections and handshakes receive.
 */
package unnamed;

final class ClientEventsBridge implements ClientEvents {

    final ReconnectingClient owner;

    ClientEventsBridge(ReconnectingClient owner) {
        this.owner = owner;
    }
}
