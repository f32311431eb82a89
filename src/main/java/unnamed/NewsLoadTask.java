/*
 * Fetches one kind of news in the background: it asks the remote DataSink first, caches and
 * delivers a result it gets, and when the remote call returns null or throws LiveUpdateException,
 * delivers the locally cached news instead. Errors outside that remote call reach
 * listener.onError.
 */
package unnamed;

import de.mivoro.esc.model.pojos.updates.AbstractNews;
import de.mivoro.esc.model.pojos.updates.StoryItem;

import java.util.Locale;

final class NewsLoadTask<T extends StoryItem> implements Runnable {

	final NewsManager owner;
	final Class<T> newsClass;
	final Locale locale;
	final AbstractNews<T> news;
	final NewsCallback<T> listener;

	NewsLoadTask(NewsManager owner, Class<T> type, AbstractNews<T> known, NewsCallback<T> listener) {
		this.owner = owner;
		this.newsClass = type;
		// The locale is null here, so the remote fetch and both local calls run without one.
		this.locale = null;
		this.news = known;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			AbstractNews<T> fetched = null;
			try {
				fetched = owner.remote.getNews(newsClass, locale, news);
			} catch (LiveUpdateException ae) {
				owner.LOG.error("", ae);
			}

			if (fetched != null) {
				owner.local.updateNews(newsClass, locale, fetched);
				listener.onNews(fetched);
			} else {
				listener.onNews(owner.local.getNews(newsClass, locale, null));
			}
		} catch (LiveUpdateException e) {
			listener.onError(e);
		} catch (Exception e) {
			listener.onError(new LiveUpdateException(e));
		}
	}
}
