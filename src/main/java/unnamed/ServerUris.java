/*
 * Resolves the two base URIs once, when the class loads, so later changes to the system property
 * have no effect.
 */
package unnamed;

import java.net.URI;

public final class ServerUris {
    // Both hosts take the system property esc.server (a stand-in server's base URI) when it is set.
    public static final URI appdlUri = URI.create(System.getProperty("esc.server", "https://mirror-primary.example/"));
    public static final URI azureUri = URI.create(System.getProperty("esc.server", "https://cdn-primary.example/"));
}
