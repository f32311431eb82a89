/*
 * Collects the settings for a Loader and builds it with an EndpointClient on the local and base
 * URIs and a RemoteLoader on the remote URI. Setters return the builder for chaining. Density
 * defaults to AppConfig.density, the locale to the JVM default and the clock to a new ServerClock.
 */
package unnamed;

import com.google.gson.Gson;

import de.mivoro.esc.model.pojos.Density;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.net.URI;
import java.util.Locale;

/**
 * decoder, baseUri, actCode and clock have no setters and are assigned directly. actCode
 * may stay null.
 */
public final class LoaderBuilder {
    protected URI localUri = null;
    public ActCode actCode;
    protected Density density = AppConfig.density;
    public URI baseUri;
    protected URI remoteUri = null;
    protected Gson gson = null;
    public boolean useCache = false;
    public BinaryDecoder decoder;
    private Locale mLocale = Locale.getDefault();
    public TimeSource clock = new ServerClock();

    public final LoaderBuilder setGson(Gson gson) {
        this.gson = gson;
        return this;
    }

    public final LoaderBuilder setDensity(Density density) {
        this.density = density;
        return this;
    }

    public final LoaderBuilder setRemoteUri(URI uri) {
        this.remoteUri = uri;
        return this;
    }

    public final LoaderBuilder setLocalUri(URI uri) {
        this.localUri = uri;
        return this;
    }

    public final LiveUpdateLoader build() {
        // These five must all be set; actCode and density are not checked.
        if (this.decoder == null || this.baseUri == null || this.localUri == null || this.remoteUri == null || this.gson == null) {
            throw new IllegalArgumentException("Remote / Local loader needs to be set");
        }
        MessageParser messageParser = new MessageParser(this.decoder);
        // Constructing the Loader attaches the resolver to both sources, which creates the
        // RemoteLoader's directories on disk.
        return new Loader(this.clock, this.actCode, this.density, this.gson, new EndpointClient(this.localUri, this.baseUri, messageParser), new RemoteLoader(this.remoteUri), this.mLocale);
    }
}
