/*
 * Turns each incoming JSON element into text, parses it with the owner's MessageParser and passes
 * the result to the owner's ConnectionListener.
 */
package unnamed;

import com.google.gson.JsonElement;

final class JsonMessageHandler implements JsonMessageListener {
    final ReconnectingClient owner;

    JsonMessageHandler(ReconnectingClient owner) {
        this.owner = owner;
    }

    @Override
    public final void onMessage(JsonElement json) {

        String data = null;
        if (json != null)
            data = json.toString();

        // Null JSON, or a missing listener or parser, drops the message unlogged; any parse or
        // listener failure is logged with the raw text instead of propagating.
        if (data != null && owner.listener != null && owner.parser != null) {
            try {
                owner.listener.onMessage(owner.parser.parseMessage(data));
            }
            catch (Throwable e) {
                ReconnectingClient.LOG.error("Error processing Message {}", data, e);
            }
        }
    }
}
