/*
 * Stores and reads endpoint objects as files below one base URI, which it passes as both base and
 * API URI, through the inherited storage. Each operation first builds a URI: RunningOrder gets a
 * fixed versioned path, and every other type is resolved by ApiUrlResolver. attachResolver needs a
 * resolver with a density before it can build the folder tree. A directory that cannot be created
 * is only logged, so later saves into it fail then.
 */
package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;

import java.io.File;
import java.io.IOException;
import java.net.URI;

public final class RemoteLoader extends ContentClient implements DataSource {
    public RemoteLoader(URI baseUri) {
        super(baseUri, baseUri);
    }

    @Override
    public final void attachResolver(ApiUrlResolver resolver) {
        // The parent attaches first, so this.resolver is set before its density is read below.
        super.attachResolver(resolver);
        File localDirectory = new File(getBaseUri());
        try {
            FileUtils.createDirectory(new File(localDirectory, "config/"));
            FileUtils.createDirectory(new File(localDirectory, "resources/"));
            FileUtils.createDirectory(new File(localDirectory, "images/"));
            FileUtils.createDirectory(new File(localDirectory, "images/" + File.separator + this.resolver.density.getPath()));
            FileUtils.createDirectory(new File(localDirectory, "feeds/"));
            FileUtils.createDirectory(new File(localDirectory, "participants/"));
            FileUtils.createDirectory(new File(localDirectory, "api/info/"));
            FileUtils.createDirectory(new File(localDirectory, "runningorder/"));
            FileUtils.createDirectory(new File(localDirectory, "results/"));
            FileUtils.createDirectory(new File(localDirectory, "config/ddi/"));
            FileUtils.createDirectory(new File(localDirectory, "config/vote/"));
        } catch (IOException ex) {
            LOG.error("{}", ex);
        }
    }

    private <T extends Endpoint> URI buildUri(Class<T> endpoint, Object... params) throws LiveUpdateException {
        URI toLoad;
        if (endpoint.equals(RunningOrder.class)) {
            // params[1] must be a non-empty String event code. Other positions are not checked for
            // RunningOrder.
            if (params == null || params.length <= 1 || params[1] == null || !(params[1] instanceof String) || "".equalsIgnoreCase((String) params[1])) {
                throw new LiveUpdateException("EventCode not provided (http://api.example/api/info/runningorder/[EventCode])! " + endpoint);
            }
            // For example, params (act, "ESC") give the getApiKey() prefix followed by
            // "api/info/v2/runningorder/ESC".
            toLoad = URI.create(getApiKey() + "api/info/v2/runningorder/" + params[1]);
        } else {
            toLoad = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), endpoint, params);
        }
        return toLoad;
    }

    @Override
    public final <T extends Endpoint> T create(Class<T> endpoint, Object... params) throws LiveUpdateException {
        URI toLoad = buildUri(endpoint, params);
        if (toLoad == null) {
            throw new LiveUpdateException("Path not given for class " + endpoint);
        }
        // The cast is unchecked; the storage is given the endpoint class to build the object.
        return (T) this.storage.fetchPojo(toLoad, endpoint);
    }

    @Override
    public final <T extends Endpoint> boolean canExecute(Class<T> endpoint, Object... params) throws LiveUpdateException {
        URI toLoad = buildUri(endpoint, params);
        if (toLoad == null) {
            throw new LiveUpdateException("Path not given for class " + endpoint);
        }
        // Only checks that the file exists and loads nothing, so an existing but unreadable file
        // still reports true.
        return ContentStorage.fileExists(toLoad);
    }

    @Override
    public final <T extends Endpoint> void send(T object, Object... params) throws LiveUpdateException {
        // The URI comes from the object's runtime class, so a subclass resolves by its own class.
        URI toSave = buildUri(object.getClass(), params);
        if (toSave == null) {
            throw new LiveUpdateException("Path not given for class " + object.getClass());
        }
        this.storage.save(toSave, object);
    }
}
