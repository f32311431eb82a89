/*
 * Shows the participants of one mood barometer round in a swipeable pager, with one voting page
 * per participant and a back-style action bar titled with the round. newInstance sets fields
 * directly rather than arguments, so onSaveInstanceState writes them into the bundle and
 * onCreateView restores them when the fragment is recreated. The adapter is created once per
 * fragment instance and tracks the page fragments currently alive by position.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerParticipant;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerRound;

import java.util.ArrayList;
import java.util.List;

public class MoodBarometerRoundFragment extends ActionBarFragment {

    public static final String TAG = MoodBarometerRoundFragment.class.getSimpleName();

    public MoodBarometerRound round;
    public ViewPager pager;
    public ParticipantPagerAdapter adapter;
    private String nextRound;
    private int startIndex;

    /**
     * These fields are not in the argument bundle, so a fragment recreated by the system starts
     * with default values until onCreateView reads the saved state.
     */
    public static MoodBarometerRoundFragment newInstance(MoodBarometerRound round, int startIndex, String nextRound) {
        final MoodBarometerRoundFragment instance = new MoodBarometerRoundFragment();
        instance.round = round;
        instance.startIndex = startIndex;
        instance.nextRound = nextRound;
        return instance;
    }

    @Nullable
    @Override
    public final Menus.TYPE getType() {
        return null;
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }

    /**
     * Action bar title
     */
    @Nullable
    @Override
    public final String resolveTitle(@NonNull final AppContext translator) {
        // Returns an empty title while no round is set, so the action bar never receives null from
        // this method.
        return round == null ? "" : round.getTitle();
    }

    @NonNull
    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.BACK;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_moodbarometer_round, container, false);

        pager = (ViewPager) view.findViewById(R.id.moodbarometer_participant_pager);

        // Each key is checked separately, so a partial bundle keeps the current values for missing
        // keys. The instanceof test also skips a null value stored under "key.round".
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("key.round") && savedInstanceState.getSerializable(
                    "key.round") instanceof MoodBarometerRound) {
                round = (MoodBarometerRound) savedInstanceState.getSerializable("key.round");
            }

            if (savedInstanceState.containsKey("start.index")) {
                this.startIndex = savedInstanceState.getInt("start.index");
            }

            if (savedInstanceState.containsKey("key.next.round")) {
                nextRound = savedInstanceState.getString("key.next.round");
            }

        }

        // When only the view is recreated, the existing adapter is reused, so it keeps the
        // participant list taken from the round at its first creation.
        if (adapter == null) {
            adapter = new ParticipantPagerAdapter(getChildFragmentManager(), round);
        }

        pager.setAdapter(adapter);
        // The pager opens at startIndex with a smooth scroll, and the saved value is this start
        // index rather than the page the user last viewed.
        pager.setCurrentItem(startIndex, true);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("key.round", round);
        outState.putString("key.next.round", nextRound);
        outState.putInt("start.index", startIndex);
    }


    /**
     * The state-saving pager adapter destroys off-screen voting pages. The fragments map mirrors
     * the pages currently instantiated so outer code can reach them by position.
     */
    public final class ParticipantPagerAdapter extends FragmentStatePagerAdapter {

        private List<MoodBarometerParticipant> mParticipants;

        public SparseArray<Fragment> fragments = new SparseArray<>();

        public ParticipantPagerAdapter(@NonNull final FragmentManager fm, @Nullable final MoodBarometerRound round) {
            super(fm);

            // A missing round or participant list gives an empty list and a count of 0, so getItem
            // is not called.
            if (round == null || round.getParticipants() == null) {
                mParticipants = new ArrayList<>(0);
            } else {
                mParticipants = round.getParticipants();
            }
        }

        @Override
        public final Fragment getItem(final int pos) {
            // Each voting page receives its participant, the total count, its position, the mood
            // barometer GUID from the app settings, and the position of the outer fragment's round
            // along with the next round.
            return VotingFragment.newInstance(mParticipants.get(pos), mParticipants.size(), pos, getSettings().getConfig()
                                                                                                             .getMoodBarometer()
                                                                                                             .getGUID(),
                    round.getPosition(), nextRound);
        }

        @Override
        public final int getCount() {
            return mParticipants.size();
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The fragment returned by the framework is recorded under its position; destroyItem
            // removes the entry before the page is destroyed.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

}
