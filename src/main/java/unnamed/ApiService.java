/*
 * Declares the backend operations a service must offer, with no implementation shown. These cover
 * creating, checking and sending Endpoint objects, transferring a file against a check URI, and
 * reading or updating locale-specific news for a StoryItem type. Every one of these operations may
 * throw LiveUpdateException. Alongside them sit URL translation, the base URL, the API key and an
 * attachable ApiUrlResolver.
 */
package unnamed;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.updates.AbstractNews;
import de.mivoro.esc.model.pojos.updates.StoryItem;

import java.net.URI;
import java.util.Locale;

public interface ApiService {

    /**
     * Accepts an ApiUrlResolver for the implementation to keep. How and when the resolver is used
     * depends on the implementation.
     */
    void attachResolver(ApiUrlResolver resolver);

    <T extends Endpoint> T create(Class<T> endpointClass, Object... args) throws LiveUpdateException;

    <T extends Endpoint> boolean canExecute(Class<T> endpointClass, Object... args) throws LiveUpdateException;

    <T extends Endpoint> void send(T endpoint, Object... args) throws LiveUpdateException;

    void transfer(URI fileUri, URI checkUri) throws LiveUpdateException;

    <T extends StoryItem> boolean supportsStories(Class<T> storiesClass) throws LiveUpdateException;

    <T extends StoryItem> AbstractNews getNews(Class<T> storiesClass, Locale locale, AbstractNews<T> localeNews) throws LiveUpdateException;

    <T extends StoryItem> void updateNews(Class<T> storiesClass, Locale locale, AbstractNews<T> news) throws LiveUpdateException;

    String translate(String url);

    String getBaseUrl();

    String getApiKey();
}
