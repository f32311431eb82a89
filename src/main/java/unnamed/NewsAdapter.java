package unnamed;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import de.mivoro.esc.model.pojos.updates.AbstractNews;
import de.mivoro.esc.model.pojos.updates.StoryItem;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List adapter for {@link StoryItem} elements that loads its news through a {@link NewsLoader}
 * and may show an extra overview item.
 *
 * @param <T>
 */
public class NewsAdapter<T extends StoryItem> extends BaseListAdapter.ExtraItemListAdapter<T>
{
    /**
     * INITIAL and REFRESH are distinct bit values, 1 and 2. The load methods compare the mode by
     * equality.
     */
    public static final class NewsLoadMode
    {
        protected NewsLoadMode()
        {
        }

        public static final int INITIAL = 0x1;

        public static final int REFRESH = 0x2;

        private static final int[] ALL = new int[]{INITIAL, REFRESH};
    }

    static final Logger LOG = LoggerFactory.getLogger(NewsAdapter.class);

    /**
     * Current news, passed to the loader when refreshing.
     */
    public AbstractNews<T> news = null;

    public NewsAdapter(final OverviewItem.OverviewType extra)
    {
        super(extra);
    }

    @Override
    public long getItemId(final int pos)
    {
        // The overview item after the stories is no story; it takes the base adapter's id.
        if (pos >= this.mData.size())
        {
            return super.getItemId(pos);
        }
        // A story's id hash is used when it has one, and otherwise (also for a null entry) the
        // hash of the whole list.
        final StoryItem story = this.mData.get(pos);
        // implemented a Stable ID handling
        return story != null && story.mID != null ? story.mID.hashCode() : this.mData.hashCode();
    }

    /**
     * Loads news through the given loader, unless a refresh is requested while the current news has no next page.
     */
    public final NewsAdapter<T> loadNewsWithView(final View progressWheel, final SwipeRefreshLayout swipeLayout,
                                                 final Class<T> clazz, final NewsLoader loader, final int mode)
    {
        // A refresh is skipped only when news is already loaded and has no next page. Initial
        // loads and first loads always run.
        if (mode != NewsLoadMode.REFRESH || this.news == null || !(this.news.mNext == null || this.news.mNext.isEmpty()))
        {
            try
            {
                // pass the current news only when refreshing.
                if (mode == NewsLoadMode.REFRESH)
                {
                    // The progress wheel is shown only for refreshes, so it must not be null in
                    // that mode.
                    progressWheel.setVisibility(View.VISIBLE);
                }
                // Only a refresh hands the current news to the loader. Other modes pass null.
                loader.load(clazz, mode == NewsLoadMode.REFRESH ? this.news : null, new NewsLoadCallback(this, clazz,
                    progressWheel, mode, swipeLayout));
            }
            catch (final Exception e)
            {
                // Loader failures are logged and swallowed. The adapter is returned either way, so
                // calls can be chained.
                LOG.error("", e);
            }
        }
        return this;
    }

    /** Loads the news for use inside an activity. */
    public final NewsAdapter<T> loadNewsForActivity(final Activity activity, final Class<T> clazz, final NewsLoader loader,
                                                    final Integer selectionSize)
    {
        final int mode = NewsLoadMode.REFRESH;
        try
        {
            // Because mode is REFRESH, the comparison with 0 is false and the loader always
            // receives null news.
            loader.load(clazz, mode == 0 ? this.news : null, new ActivityNewsLoadCallback(this, clazz, activity,
                selectionSize));
        }
        catch (final Exception e)
        {
            LOG.error("", e);
        }

        return this;
    }

    public final void setItems(final List<T> items)
    {
        if (items == null)
        {
            this.mData = null;
        }
        else
        {
            // The adapter stores a read-only view, so the adapter itself cannot change the
            // caller's list.
            this.mData = Collections.unmodifiableList(items);
        }
        this.notifyDataSetChanged();
    }
}
