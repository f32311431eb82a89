/*
 * Menu-level screen that lists every mood barometer round from the config, each as a titled
 * horizontal strip of participants, plus an optional ad image. All round data is read fresh from
 * the settings config on each use. Rounds are opened through openRound or openRoundByTitle. Both
 * push a round fragment onto the main activity's stack and pass it the title of the following
 * round, or an empty string for the last round.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerRound;
import de.mivoro.esc.util.ESCApplication;

public class MoodBarometerFragment extends ActionBarFragment {

    @Override
    public final String resolveTitle(final AppContext context) {
        return context.getTranslations().get(Translations.KEYS.europeanvibes_title);
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.MENU;
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }

    @Override
    public final Menus.TYPE getType() {
        return Menus.TYPE.MOOD_BAROMETER;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_moodbarometer, container, false);

        final LinearLayout layout = view.findViewById(R.id.mood_barometer_rounds_container);
        // One row is inflated per round, in config order; an empty round list leaves the container
        // empty.
        for (final MoodBarometerRound round: this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds()) {
            final View roundItem = LayoutInflater.from(this.getActivity()).inflate(R.layout.moodbarometer_round_item, layout, false);
            ((TextView) roundItem.findViewById(R.id.mood_barometer_round_name)).setText(round.getTitle());

            final RecyclerView recyclerView = roundItem.findViewById(R.id.recyclerview_round);

            recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
            // Each row's adapter receives this fragment, its own round and the barometer GUID,
            // which all rounds share.
            recyclerView.setAdapter(new MoodBarometerAdapter(this, round, this.getSettings().getConfig().getMoodBarometer().getGUID()));

            layout.addView(roundItem);
        }

        final ImageView adView = view.findViewById(R.id.mood_barometer_ad);
        final String adLink = this.getSettings().getConfig().getMoodBarometer().getAdLink();

        // A null or empty ad link hides the image, so no click listener is set and no image is
        // loaded.
        if (adLink == null || adLink.isEmpty()) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setOnClickListener(new AdClickListener(this, adLink));

            final ParticipantImageLoader imageLoader = ESCApplication.getImageLoader();
            String url = null;
            // On LiveUpdateException, url stays null and loadImage is still called with it.
            try {
                // The ad image URL is the live-update loader's base URL.
                url = imageLoader.liveUpdateLoader.getBaseUrl().toString();
                Log.d(ParticipantImageLoader.TAG, "loadMoodBarometerAdImage: url = " + url);
            } catch (final LiveUpdateException e) {
                Log.e(ParticipantImageLoader.TAG, e.getMessage());
            }
            imageLoader.loadImage(url, adView);
        }

        return view;
    }

    /**
     * Does nothing unless attached to a MainActivity; position is passed to the round fragment
     * unchanged.
     */
    public final void openRound(final MoodBarometerRound round, final int position) {
        if ((this.getActivity() != null) && this.getActivity() instanceof MainActivity) {
            final String title;

            // The next title comes from the round after this one. Example: with three rounds and
            // index 2, 2 + 1 < 3 is false, so the title is empty and the round fragment sees no
            // next round.
            final int index = this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().indexOf(round);
            title = (index + 1 < this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().size()) ? this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().get(index + 1).getTitle() : "";

            ((MainActivity) getActivity()).showFragmentDefaultTag(MoodBarometerRoundFragment.newInstance(round, position, title), MainActivity.TransitionMode.STACK_PUSH);
        }
    }

    /**
     * Opens the first round whose title matches case-insensitively, starting it at position 0; no
     * match does nothing. The activity cast requires the fragment to be attached to a
     * MainActivity.
     */
    public final void openRoundByTitle(final String title) {
        for (int i = 0; i < this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().size(); i++) {
            if (this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().get(i).getTitle().equalsIgnoreCase(title)) {
                // Found, let's open it!
                final String nextTitle = ((i + 1 < this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().size()) ? this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().get(i + 1).getTitle() : "");
                ((MainActivity) this.getActivity()).showFragmentDefaultTag(MoodBarometerRoundFragment.newInstance(this.getSettings().getConfig().getMoodBarometer().getMoodBarometerRounds().get(i), 0, nextTitle), MainActivity.TransitionMode.STACK_PUSH);
                // Stopping at the first match means duplicate titles always open the earliest of
                // them.
                break;
            }
        }
    }
}
