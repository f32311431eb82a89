/*
 * Posts a JSON body of token and tags with no authorization header, and ignores the context. The
 * hub's REST API, which the real client calls, takes XML registration payloads signed with a
 * shared access signature made from the connection string.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Stand-in for the notification hub's client (Azure Notification Hubs; no registry serves it).
 * register() posts the device's push token and tags to the hub's registrations,
 * {endpoint}hubs/{hub name}/registrations, and returns the registration the hub made. The
 * endpoint is the connection string's Endpoint (sb:// read as https://), or the system property
 * esc.server (the stub server) when it is set.
 */
public class NotificationHubClient {

    private final String hubName;
    private final String endpoint;

    public NotificationHubClient(String hubName, String connectionString, Context context) {
        this.hubName = hubName;
        String given = null;
        for (String part : connectionString.split(";")) {
            if (part.startsWith("Endpoint=")) {
                given = part.substring("Endpoint=".length()).replaceFirst("^sb://", "https://");
            }
        }
        this.endpoint = System.getProperty("esc.server", given);
    }

    /** Registers the token with the tags; throws IOException when the hub refuses it. */
    public Registration register(String pnsHandle, String... tags) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("token", pnsHandle);
        JsonArray tagArray = new JsonArray();
        for (String tag : tags) {
            tagArray.add(tag);
        }
        body.add("tags", tagArray);

        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "hubs/" + hubName + "/registrations").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("hub refused the registration: HTTP " + code);
            }
            try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JsonObject answer = new Gson().fromJson(s.hasNext() ? s.next() : "", JsonObject.class);
                return new Registration(answer.get("registrationId").getAsString());
            }
        } finally {
            connection.disconnect();
        }
    }

    /** A registration at the hub. */
    public static final class Registration {

        private final String registrationId;

        Registration(String registrationId) {
            this.registrationId = registrationId;
        }

        public String getRegistrationId() {
            return registrationId;
        }
    }
}
