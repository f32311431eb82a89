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

    protected ApiUrlResolver endpoints;

    /**
     * Both URIs are only stored here. The storage and endpoints fields stay null until
     * registerListener runs.
     */
    public ContentClient(URI baseUri, URI apiUri) {
        this.baseUri = baseUri;
        this.apiUri = apiUri;
    }

    @Override
    public void registerListener(ApiUrlResolver endpoints) {
        this.endpoints = endpoints;
        // Storage is rebuilt from the resolver's Gson on every call. Because of this, store,
        // create, getNews, updateNews and transfer need this method to have run first.
        this.storage = new ContentStorage(this.endpoints.gson);
    }

    protected final URI getBaseUri() {
        return baseUri;
    }

    protected final URI getApiUri() {
        return apiUri;
    }

    @Override
    public final String translate(final String vPath) {
        // This is plain string concatenation, so baseUri must end in a slash. A base of
        // "file:/data/" and vPath "a.png" give "file:/data/images/", then the density path, then
        // "/a.png".
        return getBaseUri() + "images/" + this.endpoints.density.getPath() + "/" + vPath;
    }

    @Override
    public <T extends Endpoint> boolean canExecute(Class<T> aClazz, Object... args) throws LiveUpdateException {
        URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), aClazz, args);
        // A null URI means the resolver knows no path for this class. Failing here keeps the null
        // away from the storage.
        if (uri == null) {
            throw new LiveUpdateException("Path not given for class " + aClazz);
        }
        // File(URI) accepts only absolute file: URIs, so this works only when the base URI points
        // to local files.
        return ContentStorage.fileExists(uri);
    }

    @Override
    public <T extends Endpoint> void send(T vObject, Object... args) throws LiveUpdateException {
        // The runtime class of the object picks the endpoint, so a subclass resolves by its own
        // type.
        URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), vObject.getClass(), args);
        if (uri == null) {
            throw new LiveUpdateException("Path not given for class " + vObject.getClass());
        }
        storage.save(uri, vObject);
    }

    @Override
    public <T extends Endpoint> T create(Class<T> aClass, Object... args) throws LiveUpdateException {
        URI uri = ApiUrlResolver.resolveEndpoint(getBaseUri(), getApiUri(), aClass, args);
        if (uri == null) {
            throw new LiveUpdateException("Path not given for class " + aClass);
        }

        return storage.fetchPojo(uri, aClass);
    }

    @Override
    public final <T extends StoryItem> AbstractNews getNews(Class<T> vClass, Locale vLocale, AbstractNews<T> vPage) throws LiveUpdateException {
        final URI uri;

        try {
            // With a previous page, follow its next link. A missing or empty link means the last
            // page was reached, and that page is returned unchanged.
            if (vPage != null) {
                if (vPage.mNext != null && !vPage.mNext.isEmpty()) {
                    uri = URI.create(vPage.mNext);
                } else
                    return vPage;
            } else
                uri = URI.create(getBaseUri() + ApiUrlResolver.feedPathFor(vClass));

            final AbstractNews news;
            // The concrete list type is chosen so Gson builds the right item class. Any other
            // StoryItem type is read as StoryItem.List.
            if (PhotoItem.class.equals(vClass)) {
                news = storage.fetchPojo(uri, PhotoItem.List.class);
            } else if (VideoItem.class.equals(vClass)) {
                news = storage.fetchPojo(uri, VideoItem.List.class);
            } else {
                news = storage.fetchPojo(uri, StoryItem.List.class);
            }
            return AbstractNews.merge(AbstractNews.class, vPage, news);
        } catch (final Exception vFail) {
            throw new LiveUpdateException(vFail);
        }
    }

    @Override
    public final <T extends StoryItem> void updateNews(Class<T> aClazz, final Locale aLocale, AbstractNews<T> aNews) throws LiveUpdateException {
        // This writes to the same feed URI that getNews reads for its first page.
        final URI uri = URI.create(getBaseUri() + ApiUrlResolver.feedPathFor(aClazz));
        storage.save(uri, aNews);
    }

    @Override
    public final <T extends StoryItem> boolean supportsStories(final Class<T> vClass) throws LiveUpdateException {
        boolean result = false;
        try {
            // A LiveUpdateException while checking counts as not supported instead of propagating.
            result = ContentStorage.fileExists(URI.create(getBaseUri() + ApiUrlResolver.feedPathFor(vClass)));
        } catch (LiveUpdateException ignored) {
        }
        return result;
    }

    @Override
    public final void transfer(URI vSource, URI vTarget) throws LiveUpdateException {
        storage.copyToFile(vSource, vTarget);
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
