package unnamed;

/**
 * Stand-in for the push library's client (its shape is that of the SignalR 2.x Java client, which no
 * registry serves): what the owning client hands to each client and handshake it creates (nothing is called on it).
 */
public interface ClientEvents {
}
