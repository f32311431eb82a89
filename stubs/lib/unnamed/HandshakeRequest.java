package unnamed;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the push library's client (SignalR 2.x Java client shape, not served by any
 * registry): the request that opens a connection's event stream, a plain HTTP GET whose answer
 * stays open and carries one JSON message a line.
 */
public final class HandshakeRequest {

    public HandshakeRequest(ClientEvents events) {
    }

    final Call start(OkHttpClient client, String url) {
        return client.newCall(new Request.Builder().url(url).build());
    }
}
