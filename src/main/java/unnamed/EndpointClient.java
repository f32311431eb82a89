/*
 * Serves Endpoint content by resolving a URI from the base URI, the API URI, the endpoint type and
 * its arguments. canExecute only checks that the resolved URL exists in storage. create fetches
 * the text for RunningOrder and parses it with the MessageParser, and hands every other type to
 * the inherited create.
 */
package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;

import java.net.URI;

public final class EndpointClient extends ContentClient implements DataSink {
    final MessageParser mapper;

    public EndpointClient(URI baseUri, URI apiUri, MessageParser mapper) {
        super(baseUri, apiUri);
        this.mapper = mapper;
    }

    @Override
    public final <T extends Endpoint> boolean canExecute(final Class<T> type, Object... args) throws LiveUpdateException {
        URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), type, args);
        boolean found = storage.urlExists(uri);
        LOG.debug("Head request to {} delivers {}", uri, found);
        return found;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends Endpoint> T create(Class<T> type, Object... args) throws LiveUpdateException {

        T endpoint;

        // Only RunningOrder takes this path; type.cast throws ClassCastException if the parser
        // returns a non-null object of another type.
        if (type.equals(RunningOrder.class))
        {
            URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), type, args);
            endpoint = type.cast(mapper.parseRunningOrder(storage.fetchText(uri)));
        }
        else
            endpoint = super.create(type, args);

        return endpoint;
    }
}
