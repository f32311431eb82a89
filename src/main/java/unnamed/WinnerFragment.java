/*
 * Shows the winner of one event. newInstance stores the from-home flag and the event code;
 * onCreateView reads them into fields, inflates the layout and makes the fragment the congratulate
 * button's listener. onResume reads the winner from the live update again on every resume, so a
 * winner that arrives later appears the next time the page resumes. fromHome picks whether a bar
 * shows, which image type loads and whether the visit is tracked. onClick shares text built from
 * the winner that the last resume read.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Translations.KEYS;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

/**
 * The winner of an event: image, flag, artist and song, with a button that shares the
 * congratulation. Opened from home (a screen of its own, with a back bar) or as the pager's winner
 * page. Until the winner is known only the headline shows.
 */
public class WinnerFragment extends ActionBarFragment implements LiveUpdatesFragment.SyncListenerHolder,
        View.OnClickListener {

    /**
     * fromHome and mEventCode are set in onCreateView from the arguments. winner is set by each
     * onResume and stays null until a winner is known.
     */
    boolean fromHome;
    String mEventCode;
    ActCode winner;
    View view;

    public static WinnerFragment newInstance(boolean fromHome, String eventCode) {
        WinnerFragment fragment = new WinnerFragment();
        Bundle args = new Bundle();
        args.putBoolean("key.from.home", fromHome);
        args.putString("key.event.code", eventCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fromHome = getArguments().getBoolean("key.from.home");
        mEventCode = getArguments().getString("key.event.code");
        view = inflater.inflate(R.layout.fragment_winner, container, false);
        view.findViewById(R.id.winner_congratulate_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Translations t = getSettings().getTranslations();
        ((TextView) view.findViewById(R.id.winner_headline)).setText(t.get(KEYS.winner_screen_text));
        // Read on every resume rather than once, so the page follows the live update.
        winner = getLiveUpdate().getWinner(mEventCode);
        if (winner == null) {
            view.findViewById(R.id.winner_details).setVisibility(View.GONE);
            // Hidden again here because an earlier resume may have shown it. The return skips
            // tracking, the image and the button text.
            return;
        }
        // Only the pager's winner page is tracked, once for each resume that finds a winner.
        if (!fromHome) {
            ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_GRAND_WINNER);
        }
        view.findViewById(R.id.winner_details).setVisibility(View.VISIBLE);
        ParticipantImageLoader.loadFlag(winner, (ImageView) view.findViewById(R.id.winner_flag),
                (TextView) view.findViewById(R.id.winner_country), t, ParticipantImageLoader.FlagSize.BIG_WHITE);
        // The config may have no participant for this act and event; then artist and song keep
        // what they showed before.
        Participant participant = getSettings().getConfig().getParticipant(winner, mEventCode);
        if (participant != null) {
            ((TextView) view.findViewById(R.id.winner_artist)).setText(participant.mArtist);
            ((TextView) view.findViewById(R.id.winner_song)).setText(participant.mSong);
        }
        // The image type follows the origin: the home winner image from home, the live update
        // image in the pager.
        ESCApplication.getImageLoader().loadImage(winner, fromHome ? LiveUpdateLoader.ImageType.HomeWinner
                : LiveUpdateLoader.ImageType.LiveUpdateWinner, (ImageView) view.findViewById(R.id.winner_image), mEventCode);
        ((TextView) view.findViewById(R.id.winner_congratulate_button)).setText(t.get(KEYS.winner_congratulate_text));
    }

    /**
     * The congratulate button: shares the winner text, the country filling its placeholder.
     */
    @Override
    public final void onClick(View v) {
        ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_CONGRATULATE_WINNER);
        Translations t = getSettings().getTranslations();
        // The arguments are the button text, the headline, and the share text with the country
        // name of the winner read at the last resume.
        AppPreferences.shareText(getActivity(), t.get(KEYS.winner_congratulate_text), t.get(KEYS.winner_screen_text),
                t.get(KEYS.winner_fb_share_text, String.valueOf(t.get(winner))));
    }

    @Override
    public final boolean shouldShowActionBar() {
        // A bar shows only when opened from home, so the BACK mode matters only there.
        return fromHome;
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.BACK;
    }

    @Override
    public final Menus.TYPE getType() {
        return null;
    }

    @Override
    public final String resolveTitle(AppContext ctx) {
        return ctx.getTranslations().get(KEYS.home_countdown_winner_title);
    }

    /** The winner page has nothing to page or scroll by hand, so it never stops the sync. */
    @Override
    public final void setOnDisableSyncListener(LiveUpdatesFragment.DisableSyncListener disableSyncListener) {
    }
}
