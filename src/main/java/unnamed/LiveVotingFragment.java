/*
 * Lists the acts that can be voted for at one act of the running order. The round, the act code
 * and the event code come from the arguments. onResume adds a storage listener and a live update
 * observer and loads the votes at once. The observer reloads the list on the UI thread as the
 * running order moves on, and onPause removes both listeners. A touch scroll asks the host to turn
 * sync off.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrderItem;
import de.mivoro.esc.util.ESCApplication;

/**
 * The live voting page of a voting act: lists the acts votable at that act with their DDI numbers
 * from the event's voting table. A row click goes to the host's vote dialog; the vote buttons are
 * enabled only while the running order reports voting as open.
 */
public final class LiveVotingFragment extends VotingBaseFragment implements AbsListView.OnScrollListener
{
    /**
     * Creates the page for the given round, voting act and event
     */
    public static LiveVotingFragment newInstance(Round round, ActCode actCode, String eventCode)
    {
        // The argument keys must match the ones onCreateView reads back.
        LiveVotingFragment fragment = new LiveVotingFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_CURRENT_ROUND", round);
        args.putSerializable("key.act.code", actCode);
        args.putString("key.event.code", eventCode);
        fragment.setArguments(args);
        return fragment;
    }

    private Round round;

    private ActCode actCode;

    private String eventCode;

    private View view;

    private VoteAdapter adapter;

    /**
     * Added in onResume and removed in onPause, so the list follows the running order only while
     * the page is resumed.
     */
    private VotesObserver votesObserver;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_live_voting, container, false);
        round = (Round) getArguments().getSerializable("KEY_CURRENT_ROUND");
        actCode = (ActCode) getArguments().getSerializable("key.act.code");
        eventCode = getArguments().getString("key.event.code");

        // A new adapter goes with each new view, so the adapter added to storage in onResume is
        // always the one shown.
        adapter = new VoteAdapter();
        // Row clicks reach MainActivity's vote dialog through BaseFragment.onItemAction.
        adapter.clickListener = this;
        ListView listView = (ListView) view.findViewById(R.id.live_voting_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        return view;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        Translations translations = getSettings().getTranslations();
        ((TextView) view.findViewById(R.id.live_voting_header))
                .setText(translations.get(Translations.KEYS.voting_table_header_text));

        // A changed favorite gives new row ids, so the adapter redraws on every change.
        ESCApplication.getStorage().changeListeners.add(adapter);
        // A new observer on each resume pairs with the removal in onPause, so one page never has
        // two observers on the live update.
        votesObserver = new VotesObserver(this);
        getLiveUpdate().addCallback(votesObserver);
        // Loads the list at once, because the observer fires only on later changes.
        updateVotes();
    }

    @Override
    public final void onPause()
    {
        // Both are removed before super.onPause, the reverse of the order in onResume.
        getLiveUpdate().removeCallback(votesObserver);
        ESCApplication.getStorage().changeListeners.remove(adapter);
        super.onPause();
    }

    /**
     * Reads the votable acts of this page's voting act from the current running order. Without
     * the act in the running order the list keeps its rows.
     */
    final void updateVotes()
    {
        RunningOrder order = getLiveUpdate().getRunningOrder(eventCode);
        // A missing order or item list leaves the rows as they are and ends in the debug log
        // below.
        if (order != null && order.getRunningOrderItems() != null)
        {
            for (RunningOrderItem item : order.getRunningOrderItems())
            {
                // Compared by identity, and only the first matching item is used.
                if (actCode == item.getActCode())
                {
                    try
                    {
                        // The second argument, the order's voting state, decides whether the vote
                        // buttons can be used.
                        adapter.setVotes(getLiveUpdate().fetchVotes(item, round, eventCode), order.isVoting());
                    }
                    catch (LiveUpdateException e)
                    {
                        // A failed fetch keeps the old rows. It still returns, so the not-found
                        // log is not written.
                        LOG.error("Votes could not be read", e);
                    }
                    return;
                }
            }
        }
        // Reached when there is no order or the act is not in it.
        LOG.debug("Act {} is not in the running order of {}", actCode, eventCode);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Only a finger-driven scroll ends sync mode.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && disableSyncListener != null)
        {
            disableSyncListener.onDisableSync();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // do nothing
    }

    /**
     * Reloads the list on the UI thread whenever the running order moves on or changes or a vote
     * starts, so the vote buttons follow the opening and closing of the voting.
     */
    static final class VotesObserver extends LiveUpdate.LiveUpdateAdapter implements Runnable
    {
        /**
         * The fragment whose list is reloaded; the observer only reads it.
         */
        final LiveVotingFragment owner;

        VotesObserver(LiveVotingFragment owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onRunningOrderProgress(RunningOrder order, Integer activeIndex)
        {
            post();
        }

        @Override
        public final void onRunningOrderUpdate(RunningOrder order)
        {
            post();
        }

        /** A vote start (VoteStarted) reloads the list as well. */
        @Override
        public final void onReset()
        {
            post();
        }

        private void post()
        {
            Activity activity = owner.getActivity();
            // A detached fragment has no activity, and then the update is dropped.
            if (activity != null)
            {
                activity.runOnUiThread(this);
            }
        }

        @Override
        public final void run()
        {
            // A run posted before onPause may arrive after it, and the check stops updates to a
            // page that is no longer resumed.
            if (owner.isResumed())
            {
                owner.updateVotes();
            }
        }
    }
}
