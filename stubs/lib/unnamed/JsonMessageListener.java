package unnamed;

import com.google.gson.JsonElement;

/**
 * Stand-in for the push library's client (SignalR 2.x Java client shape, not served by any
 * registry): gets each message the server pushes, as JSON.
 */
public interface JsonMessageListener {

    void onMessage(JsonElement json);
}
