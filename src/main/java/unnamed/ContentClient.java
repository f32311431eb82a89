/*
 * Reads and writes endpoint data objects and news feeds by turning each request into a URI and
 * handing it to ContentStorage. Endpoint URIs come from ApiUrlResolver.resolveEndpoint with the
 * base and API URIs, while feed URIs are the base URI plus ApiUrlResolver.feedPathFor.
 * attachResolver must run before translate, send, create, getNews, updateNews or transfer, because
 * they use the storage or resolver field. canExecute and supportsStories use only static calls and
 * the URIs, so they work before it.
 */
package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.updates.AbstractNews;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;

import java.net.URI;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the REST Api contract and caches all data to an OutputStream
 */
public class ContentClient implements ApiService {

    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    protected final URI baseUri;
    protected final URI apiUri;

    protected ContentStorage storage;

    protected ApiUrlResolver resolver;

    /**
     * Both URIs are only stored here. The storage and resolver fields stay null until
     * attachResolver runs.
     */
    public ContentClient(URI baseUri, URI apiUri) {
        this.baseUri = baseUri;
        this.apiUri = apiUri;
    }

    @Override
    public void attachResolver(ApiUrlResolver resolver) {
        this.resolver = resolver;
        // A new ContentStorage is built on every call and shares the resolver's Gson instance.
        this.storage = new ContentStorage(this.resolver.gson);
    }

    protected final URI getBaseUri() {
        return baseUri;
    }

    protected final URI getApiUri() {
        return apiUri;
    }

    @Override
    public final String translate(final String path) {
        // This is plain string concatenation, so baseUri must end in a slash. A base of
        // "file:/data/" and path "a.png" give "file:/data/images/", then the density path, then
        // "/a.png".
        return getBaseUri() + "images/" + this.resolver.density.getPath() + "/" + path;
    }

    @Override
    public <T extends Endpoint> boolean canExecute(Class<T> type, Object... args) throws LiveUpdateException {
        URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), type, args);
        if (uri == null) {
            throw new LiveUpdateException("Path not given for class " + type);
        }
        // new File(URI) accepts only absolute file-scheme URIs, so this check works for a local
        // base URI only.
        return ContentStorage.fileExists(uri);
    }

    @Override
    public <T extends Endpoint> void send(T endpoint, Object... args) throws LiveUpdateException {
        URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), endpoint.getClass(), args);
        if (uri == null) {
            throw new LiveUpdateException("Path not given for class " + endpoint.getClass());
        }
        // Whether the object goes to a file or an HTTP POST depends on the resolved URI's scheme.
        storage.save(uri, endpoint);
    }

    @Override
    public <T extends Endpoint> T create(Class<T> type, Object... args) throws LiveUpdateException {
        URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), type, args);
        if (uri == null) {
            throw new LiveUpdateException("Path not given for class " + type);
        }

        // The type argument both picks the endpoint path and tells Gson which class to build.
        return storage.fetchPojo(uri, type);
    }

    @Override
    public final <T extends StoryItem> AbstractNews getNews(Class<T> type, Locale locale, AbstractNews<T> page) throws LiveUpdateException {
        final URI uri;

        try {
            // With no page, the first page is read from the feed path. A page with a non-empty
            // mNext is followed to that link. A page without one is returned unchanged, and
            // nothing is fetched.
            if (page != null) {
                if (page.mNext != null && !page.mNext.isEmpty()) {
                    uri = URI.create(page.mNext);
                } else
                    return page;
            } else
                uri = URI.create(getBaseUri() + ApiUrlResolver.feedPathFor(type));

            final AbstractNews news;
            // The match is exact class equality, so a subclass of PhotoItem or VideoItem is read
            // as StoryItem.List.
            if (PhotoItem.class.equals(type)) {
                news = storage.fetchPojo(uri, PhotoItem.List.class);
            } else if (VideoItem.class.equals(type)) {
                news = storage.fetchPojo(uri, VideoItem.List.class);
            } else {
                news = storage.fetchPojo(uri, StoryItem.List.class);
            }
            return AbstractNews.merge(AbstractNews.class, page, news);
        } catch (final Exception e) {
            throw new LiveUpdateException(e);
        }
    }

    @Override
    public final <T extends StoryItem> void updateNews(Class<T> type, final Locale locale, AbstractNews<T> news) throws LiveUpdateException {
        // This writes to the same feed URI that getNews reads for its first page.
        final URI uri = URI.create(getBaseUri() + ApiUrlResolver.feedPathFor(type));
        storage.save(uri, news);
    }

    @Override
    public final <T extends StoryItem> boolean supportsStories(final Class<T> type) throws LiveUpdateException {
        boolean result = false;
        try {
            // Only a LiveUpdateException is turned into false. Other exceptions still propagate.
            result = ContentStorage.fileExists(URI.create(getBaseUri() + ApiUrlResolver.feedPathFor(type)));
        } catch (LiveUpdateException ignored) {
        }
        return result;
    }

    @Override
    public final void transfer(URI source, URI target) throws LiveUpdateException {
        storage.copyToFile(source, target);
    }

    @Override
    public final String getBaseUrl() {
        return getBaseUri().toString();
    }

    @Override
    public final String getApiKey() {
        return getApiUri().toString();
    }

}
