package unnamed;

import java.net.URI;

public final class ServerUris {
    public static final URI mirrorUri = URI.create("https://mirror-primary.example/");
    public static final URI azureUri = URI.create("https://cdn-primary.example/");
}
