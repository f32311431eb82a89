/*
 * Shows the device's stored votes in a list and offers to share the event's link. The title and
 * the share URL come from SharedHelper and the votes from the module's database manager. A
 * VoteAdapter turns each Vote into one row, and when there are no votes the layout's
 * my_votes_empty view shows in place of the list.
 */
package com.lanvitix.vlib.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitix.vlib.LanvitixVote;
import com.lanvitix.vlib.R;
import com.lanvitix.vlib.db.SharedHelper;
import com.lanvitix.vlib.db.Vote;

import java.util.List;

/**
 * My votes: the stored votes of the current event, newest first, under the event's title, with a
 * share button for the event's share link.
 */
public class LanvitixESCMyVotesFragment extends LanvitixESCBaseFragment {

    public static LanvitixESCBaseFragment getInstance() {
        return new LanvitixESCMyVotesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.esc_fragment_lanvitix_my_votes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.my_votes_event)).setText(SharedHelper.getEventTitle(getActivity()));

        ListView list = view.findViewById(R.id.my_votes_list);
        // ListView itself swaps in this view whenever the adapter holds no votes.
        list.setEmptyView(view.findViewById(R.id.my_votes_empty));
        list.setAdapter(new VoteAdapter(getActivity(), LanvitixVote.get().getDatabaseManager().loadVotes()));

        // Read once when the view is built; the share click below uses this copy.
        final String shareUrl = SharedHelper.getShareUrl(getActivity());
        View shareButton = view.findViewById(R.id.btn_share);
        // A null or empty URL hides the button, so the click handler is never reached with an
        // empty link.
        shareButton.setVisibility(TextUtils.isEmpty(shareUrl) ? View.GONE : View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain text send intent wrapped in a chooser, so the user picks the app; the
                // chooser's title is the lanvitix_share string.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(Intent.createChooser(intent, getString(R.string.lanvitix_share)));
            }
        });
    }

    /**
     * One row per vote: its colour, points, the act and its country.
     */
    static class VoteAdapter extends ArrayAdapter<Vote> {

        VoteAdapter(Context context, List<Vote> votes) {
            super(context, R.layout.esc_item_my_vote, votes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows handed back by the list are reused, and a new one is inflated only when none is
            // given. Every field below is set again, so a reused row shows no values from its
            // previous vote.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.esc_item_my_vote, parent, false);
            Vote vote = getItem(position);
            ((ImageView) row.findViewById(R.id.vote_color)).setImageResource(vote.getColorImage());
            ((TextView) row.findViewById(R.id.vote_points)).setText(String.valueOf(vote.getPoints()));
            ((TextView) row.findViewById(R.id.vote_title)).setText(vote.getTitle());
            ((TextView) row.findViewById(R.id.vote_artist)).setText(vote.getArtist());
            ((TextView) row.findViewById(R.id.vote_country)).setText(vote.getCountry());
            return row;
        }
    }
}
