/*
 * Lists the live-show voting table and routes each vote button press to one of three dialogs.
 * onCreateView reads the voting flag, event name, table items and VotingConfig from the arguments,
 * sets an event-specific empty message, and shows the list through VotingTableAdapter only when
 * the config has a name. The adapter gets this fragment as its click listener, so onClick receives
 * each vote button with its tag. With stored credentials, a per-event preference picks the
 * easy-vote dialog or the limit-reached dialog; otherwise LiveShowVotingDialogFragment hands the
 * vote to a phone or SMS app. Every dialog gets the event name, config and matching item as
 * arguments.
 */
package de.mivoro.esc.fragments.liveshow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.VotingTableAdapter;
import de.mivoro.esc.beans.VotingConfig;
import de.mivoro.esc.beans.VotingTableItem;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.otto.EasyVoteDoneEvent.EasyVoteResult;
import de.mivoro.esc.utils.ssl.CredentialsUtils;

import java.util.ArrayList;

public class LiveShowVotingFragment extends Fragment implements View.OnClickListener {

    // @formatter:off
    @SuppressWarnings("unused")
    private static final String TAG = LiveShowVotingFragment.class.getSimpleName();

    private VotingConfig config;
    private View rootView;
    private String eventName;
    /**
     * Raw list of VotingTableItem parcelables from the arguments; elements are cast one by one in
     * findTableItem.
     */
    private ArrayList tableItems;
    private boolean votingAllowed;
    // @formatter:on

    private VotingTableItem findTableItem(String code) {
        // Linear scan that returns the first item whose country code equals the given string, or
        // null when none does; equals is called on each item's code, so an item with a null
        // country code would throw.
        for (Object o : tableItems) {
            VotingTableItem vti = (VotingTableItem) o;
            if (vti.getCountryCode().equals(code)) {
                return vti;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        if (b != null) {
            // getBoolean yields false when the key is absent.
            votingAllowed = b.getBoolean("voting_allowed");
            eventName = b.getString("event_name");
            tableItems = b.getParcelableArrayList("voting_table_list");
            config = b.getParcelable("voting_config");
        }

        rootView = inflater.inflate(R.layout.live_show_voting, container, false);

        /**
         * Message shown while voting is not available, depending on the event.
         */
        TextView emptyView = (TextView) rootView.findViewById(R.id.empty_container);

        // valueOf throws IllegalArgumentException for a name that is not an EscEvent constant; SF1
        // and SF2 get their own texts and every other event the pre-event text.
        switch (EscEvent.valueOf(eventName)) {
            case SF1:
                emptyView.setText(R.string.live_message_sf1);
                break;
            case SF2:
                emptyView.setText(R.string.live_message_sf2);
                break;
            default:
                emptyView.setText(R.string.live_message_pre_event);
                break;
        }

        ListView lv = (ListView) rootView.findViewById(android.R.id.list);

        // A missing config or an empty config name shows the message instead of the list, and no
        // adapter is created then.
        if (config == null || TextUtils.isEmpty(config.getName())) {
            lv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            lv.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            /* Set the adapter to populate the data. */
            lv.setAdapter(new VotingTableAdapter(getActivity(), tableItems, eventName, this, config, votingAllowed));
        }

        /* Track the screen load event */
        ((BaseActivity) getActivity()).trackScreen("liveShowVoting");
        return rootView;
    }

    @Override
    public void onClick(android.view.View v) {
        // The button's tag holds the string that findTableItem matches against country codes.
        String ddi = (String) v.getTag();
        switch (v.getId()) {
            case R.id.liveshow_btn_vote:
                ((BaseActivity) getActivity()).trackEvent("buttonPress", "liveShowVote", ddi);
                // Stored credentials select the easy-vote flow; without them the vote is handed to
                // an outside app instead.
                if (CredentialsUtils.hasCredentials(getActivity())) {
                    // Used only by the limit-reached branch; the easy-vote branch repeats the same
                    // lookup.
                    VotingTableItem vti = findTableItem(ddi);
                    Bundle b;
                    // The default of true lets an event with no stored flag open the easy-vote
                    // dialog; a stored false opens the finished dialog with a LIMIT_EXCEED result.
                    if (getActivity().getSharedPreferences("easy_voting_prefs", Context.MODE_PRIVATE).getBoolean(eventName, true)) {
                        b = new Bundle();
                        b.putString("event_name", eventName);
                        b.putParcelable("voting_table_item", findTableItem(ddi));
                        b.putParcelable("voting_config", config);
                        LiveShowEasyVoteDialogFragment frag = new LiveShowEasyVoteDialogFragment();
                        frag.setArguments(b);
                        frag.show(getActivity().getSupportFragmentManager(), null);
                    } else {
                        b = new Bundle();
                        b.putSerializable("vote_result", EasyVoteResult.LIMIT_EXCEED);
                        b.putString("event_name", eventName);
                        b.putParcelable("voting_table_item", vti);
                        b.putParcelable("voting_config", config);
                        LiveShowEasyVoteFinishedDialogFragment finishedFrag = new LiveShowEasyVoteFinishedDialogFragment();
                        finishedFrag.setArguments(b);
                        finishedFrag.show(getActivity().getSupportFragmentManager(), null);
                    }
                } else {
                    // Without credentials, the popup that dials or texts the vote opens with the
                    // same three arguments.
                    Bundle b = new Bundle();
                    b.putString("event_name", eventName);
                    b.putParcelable("voting_table_item", findTableItem(ddi));
                    b.putParcelable("voting_config", config);
                    LiveShowVotingDialogFragment frag = new LiveShowVotingDialogFragment();
                    frag.setArguments(b);
                    frag.show(getActivity().getSupportFragmentManager(), null);
                }
                break;
        }
    }
}
