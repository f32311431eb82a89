/*
 * Presents stories, photos and videos as three tabs, each a FeedListFragment for one item class.
 * On resume and on every refresh it checks whether the device is offline while the news cache is
 * empty, and if so shows a connection error dialog. The dialog's retry goes through
 * UpdatesRetryListener, which calls refresh again, so the check repeats until the device is online
 * or the cache has data. Tab ids are item class names, which onTabChange matches to pick an
 * analytics event.
 */
package unnamed;

import android.util.Log;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;
import de.mivoro.esc.util.ESCApplication;

import java.util.ArrayList;
import java.util.List;

public class UpdatesFragment extends TabbedFragment
{
    private final static String TAG = UpdatesFragment.class.getSimpleName();

    @Override
    public final boolean shouldShowActionBar()
    {
        return true;
    }

    @Override
    public final String resolveTitle(AppContext appContext)
    {
        return appContext.getTranslations().get(Translations.KEYS.menu_updates_menulabel);
    }

    @Override
    public final ActionBarFragment.ActionBarMode getBarMode()
    {
        return ActionBarFragment.ActionBarMode.MENU;
    }

    @Override
    public final Menus.TYPE getType()
    {
        return Menus.TYPE.UPDATES;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back to this screen offline with an empty cache raises
        // the dialog again.
        showOfflineDialog();
    }

    /**
     * Shows a retry dialog when the device is offline and the cache is empty.
     */
    private void showOfflineDialog()
    {
        // Both conditions must hold: being offline with a non-empty cache shows no dialog.
        if (!ESCApplication.getStorage().isNetworkAvailable() && (getNewsLoader().isCacheEmpty()))
        {
            Log.e(TAG, "OOPS: offline && cacheIsEmpty!");
            ConnectionErrorDialogFragment dlg = new ConnectionErrorDialogFragment();
            dlg.listener = new UpdatesRetryListener(this);
            dlg.show(getActivity().getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());
        }
    }

    @Override
    public final void refresh()
    {
        // show the dialog if offline and data is empty, then refresh
        showOfflineDialog();

        // The dialog does not stop the refresh; super.refresh runs whether or not the dialog was
        // shown.
        super.refresh();
    }

    @Override
    public final List<TabInfo> getTabs()
    {
        Translations tl;
        // Without settings, every tab title falls back to an empty string.
        if (getSettings() != null)
        {
            tl = getSettings().getTranslations();
        } else
        {
            tl = null;
        }

        // Each tab's id is its item class name, the same string onTabChange compares against. The
        // tabs are added in the order stories, photos, videos.
        List<TabInfo> tabs = new ArrayList<>();

        // stories
        TabInfo tab = new TabInfo(StoryItem.class.getName(),
                (tl != null ? tl.get(Translations.KEYS.updates_stories_title) : ""),
                FeedListFragment.class, StoryItem.class);
        tabs.add(tab);

        // photos
        tab = new TabInfo(PhotoItem.class.getName(),
                (tl != null ? tl.get(Translations.KEYS.updates_photos_title) : ""),
                FeedListFragment.class, PhotoItem.class);
        tabs.add(tab);

        // videos
        tab = new TabInfo(VideoItem.class.getName(),
                (tl != null ? tl.get(Translations.KEYS.updates_videos_title) : ""),
                FeedListFragment.class, VideoItem.class);
        tabs.add(tab);

        return tabs;
    }

    @Override
    public final int getLayoutResId()
    {
        return 0;
    }

    @Override
    public final void onTabChange(String to)
    {
        // Any other tab id sends no analytics event.
        if (StoryItem.class.getName().equals(to))
        {
            ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.UPDATES_BUTTON_STORIES);
        } else if (PhotoItem.class.getName().equals(to))
        {
            ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.UPDATES_BUTTON_PHOTOS);
        } else if (VideoItem.class.getName().equals(to))
        {
            ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.UPDATES_BUTTON_VIDEOS);
        }
    }
}
