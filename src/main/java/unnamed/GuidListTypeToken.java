/*
 * A Gson TypeToken subclass that records the full ArrayList<String> type, so a JSON array of GUID
 * strings can be turned back into a typed list despite generic erasure.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class GuidListTypeToken extends TypeToken<ArrayList<String>> {
    final PushNotificationHandler handler;

    GuidListTypeToken(PushNotificationHandler handler) {
        super();
        this.handler = handler;
    }
}
