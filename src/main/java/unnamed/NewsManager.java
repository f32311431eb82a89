/*
 * Queues news loads on a single-thread executor, so NewsLoadTask instances run one at a time in
 * submission order while sharing this manager's remote sink, local source and logger. isCacheEmpty
 * reports true unless the local source supports all three story types, and also when that check
 * throws.
 */
package unnamed;

import de.mivoro.esc.model.pojos.updates.AbstractNews;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class NewsManager implements NewsLoader {

	Logger LOG;

	private final ApiUrlResolver context;
	final DataSink remote;
	final DataSource local;
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	NewsManager(ApiUrlResolver context, DataSink remote, DataSource local) {
		this.LOG = LoggerFactory.getLogger(this.getClass());
		this.context = context;
		this.remote = remote;
		this.local = local;
	}

	@Override
	public final <T extends StoryItem> void load(Class<T> clazz, AbstractNews<T> news, NewsCallback<T> callback) {
		if (executor == null)
			throw new IllegalArgumentException("Executor not initialized");

		// Returns at once; the callback fires later on the executor thread.
		executor.submit(new NewsLoadTask<T>(this, clazz, news, callback));
	}

	@Override
	public final boolean isCacheEmpty() {
		try {
			boolean stories = local.supportsStories(StoryItem.class);
			boolean photos = local.supportsStories(PhotoItem.class);
			boolean videos = local.supportsStories(VideoItem.class);

			LOG.error("Stories {}, Photos {}, Videos {}", stories, photos, videos);
			// True when any one of stories, photos or videos is unsupported.
			return !(stories && photos && videos);
		} catch (LiveUpdateException e) {
			LOG.error("", e);
		}
		return true;
	}
}
