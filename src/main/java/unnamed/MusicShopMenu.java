/*
 * Builds the music shop of one event as tabs. getTabs makes one MusicShopTabFragment per Section
 * and gives each the event code and the section. Each tab puts the event's album in a list header
 * and fills the list with SongListAdapter. The tab's section picks which link and which tracking
 * event bindBuyButton uses for the album and for every song. BuyClickListener tracks the purchase
 * and opens the link with ACTION_VIEW. Tab changes are tracked by the section name used as the tab
 * id.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Music;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The music shop of one event (menu MUSIC_SHOP): a SONGS and a KARAOKE tab, each with the event's
 * album on top and its songs in list_entry_music rows. A buy button opens the album's or the song's
 * link of its tab; a button without a link is hidden.
 */
public class MusicShopMenu extends TabbedFragment {

    /**
     * The constant names are the tab ids and also go to each tab as its PARAMETER argument.
     */
    public enum Section {
        SONGS, KARAOKE
    }

    public static MusicShopMenu create(final String eventCode) {
        final MusicShopMenu fragment = new MusicShopMenu();
        final Bundle args = new Bundle();
        args.putString("key.event.code", eventCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final List<TabInfo> getTabs() {
        final Translations translations = getSettings().getTranslations();
        final String eventCode = getArguments().getString("key.event.code");
        final List<TabInfo> tabs = new ArrayList<>();
        // The order of values() gives the order of the tabs: SONGS first, then KARAOKE.
        for (Section section : Section.values()) {
            final Bundle args = new Bundle();
            args.putString("key.event.code", eventCode);
            args.putSerializable("PARAMETER", section);
            // The tab id is the section's name, which onTabChange compares against.
            tabs.add(new TabInfo(section.name(), translations.get(section == Section.SONGS
                    ? Translations.KEYS.music_shop_song_title : Translations.KEYS.music_shop_karaoke_title),
                    MusicShopTabFragment.class, args));
        }
        return tabs;
    }

    /**
     * No own layout: the default tabs layout.
     */
    @Override
    public final int getLayoutResId() {
        return 0;
    }

    @Override
    public final void onTabChange(final String tabId) {
        // Ids are compared by section name, and an id that matches neither tracks nothing.
        if (Section.SONGS.name().equals(tabId)) {
            ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.MUSIC_ITEM_SONGS);
        } else if (Section.KARAOKE.name().equals(tabId)) {
            ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.MUSIC_ITEM_KARAOKE);
        }
    }

    @Override
    public final String resolveTitle(final AppContext appContext) {
        return appContext.getTranslations().get(Translations.KEYS.menu_musicshop_menulabel);
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.MENU;
    }

    @Override
    public final Menus.TYPE getType() {
        return Menus.TYPE.MUSIC_SHOP;
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }

    /**
     * Shows a buy button for the given link, or hides it when there is none.
     */
    static void bindBuyButton(final Button button, final String link, final TrackEvent event) {
        // isEmpty treats a null link and a zero-length link alike, so either one hides the button.
        if (TextUtils.isEmpty(link)) {
            button.setVisibility(View.GONE);
        } else {
            // Set again on every bind, because a recycled row may come with a button hidden by an
            // earlier song without a link.
            button.setVisibility(View.VISIBLE);
            // Each bind puts a new listener in place, so a recycled button opens only the current
            // item's link.
            button.setOnClickListener(new BuyClickListener(link, event));
        }
    }

    /**
     * One tab of the shop: the album as the list's header, then a row per song.
     */
    public static class MusicShopTabFragment extends BaseFragment {

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final String eventCode = getArguments().getString("key.event.code");
            // A missing PARAMETER argument is not KARAOKE, so that tab shows songs.
            final boolean karaoke = Section.KARAOKE == getArguments().getSerializable("PARAMETER");
            final Config config = getSettings().getConfig();
            final Translations translations = getSettings().getTranslations();
            final ListView list = new ListView(getActivity());

            final Music.Album album = config.getAlbum(eventCode);
            final View header = inflater.inflate(R.layout.list_entry_music, list, false);
            ((TextView) header.findViewById(R.id.musicCountry)).setText(translations.get(karaoke
                    ? Translations.KEYS.music_shop_album_title_karaoke : Translations.KEYS.music_shop_album_title));
            ((TextView) header.findViewById(R.id.musicTitle)).setText(Html.fromHtml(album.actName));
            ((TextView) header.findViewById(R.id.currentSong)).setText(Html.fromHtml(album.actSong));
            ESCApplication.getImageLoader().loadImage(album.coverUrl, (ImageView) header.findViewById(R.id.musicFlag));
            final Button albumButton = (Button) header.findViewById(R.id.currentSongBuyButton);
            albumButton.setText(translations.get(Translations.KEYS.music_shop_buy_button));
            // The same flag picks both the link and the event, so a karaoke tab never tracks a
            // plain album purchase.
            bindBuyButton(albumButton, karaoke ? album.playKaraokeLink : album.playLink,
                    karaoke ? TrackEvent.MUSIC_ITEM_BUY_ALBUM_KARAOKE : TrackEvent.MUSIC_ITEM_BUY_ALBUM);
            // Added as a non-selectable header before setAdapter, so a click on it does not count
            // as a list item, and Android versions that want headers before the adapter accept it.
            list.addHeaderView(header, null, false);

            // Songs come from the config for the same event code as the album.
            list.setAdapter(new SongListAdapter(config.getSongs(eventCode), karaoke));
            return list;
        }
    }

    /**
     * Song rows as ParticipantViewBinder makes them, with the buy button of the tab's link.
     */
    static final class SongListAdapter extends BaseListAdapter.ExtraItemListAdapter<Music.Song> {

        /**
         * Set once per adapter; every row in the list uses the same tab's links.
         */
        private final boolean karaoke;

        SongListAdapter(final List<Music.Song> songs, final boolean karaoke) {
            super(songs);
            this.karaoke = karaoke;
        }

        @Override
        public View createView(final int position, final View view, final LayoutInflater inflater) {
            // The parent builds or reuses the row first; only the buy button is set up here.
            final View row = super.createView(position, view, inflater);
            // The cast assumes that the item at this position is a song from the list passed to
            // the constructor.
            final Music.Song song = (Music.Song) getItemAt(position);
            bindBuyButton((Button) row.findViewById(R.id.currentSongBuyButton),
                    karaoke ? song.playKaraokeLink : song.playLink,
                    karaoke ? TrackEvent.MUSIC_ITEM_BUY_SONG_KARAOKE : TrackEvent.MUSIC_ITEM_BUY_SONG);
            return row;
        }
    }

    /**
     * Tracks the purchase and opens the link, as MainActivity opens a participant's song.
     */
    static final class BuyClickListener implements View.OnClickListener {

        final String link;
        final TrackEvent event;

        BuyClickListener(final String link, final TrackEvent event) {
            this.link = link;
            this.event = event;
        }

        @Override
        public final void onClick(final View v) {
            // The event is tracked before the link opens, so a purchase is counted even if the
            // activity does not start.
            ESCApplication.getAnalyticsTracker().trackEvent(event);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // Uri.parse does not check the link, so whatever the config holds is handed to the
            // system as it is.
            intent.setData(Uri.parse(link));
            v.getContext().startActivity(intent);
        }
    }
}
