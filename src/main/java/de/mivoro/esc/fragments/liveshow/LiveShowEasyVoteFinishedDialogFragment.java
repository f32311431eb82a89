/*
 * Shows the outcome of a quick vote using the result, event name, table item and voting config
 * passed in by LiveShowEasyVoteDialogFragment. onCreateView maps the EasyVoteResult to one of four
 * messages. When OK is pressed after a valid vote, it opens a video link for the voted country,
 * picked by a counter stored per event and country in the "played_videos" preferences. The counter
 * steps through positions 0 to 4. The dialog closes after OK for every result.
 */
package de.mivoro.esc.fragments.liveshow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.mivoro.esc.R;
import de.mivoro.esc.beans.VotingConfig;
import de.mivoro.esc.beans.VotingTableItem;
import de.mivoro.esc.otto.EasyVoteDoneEvent.EasyVoteResult;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.liveshow.LiveShowHelper;

public class LiveShowEasyVoteFinishedDialogFragment extends DialogFragment
		implements View.OnClickListener {

	private static final String logTag = LiveShowEasyVoteFinishedDialogFragment.class
			.getSimpleName();

	private VotingConfig votingConfig;
	private View rootView;
	private String eventName;
	private EasyVoteResult voteResult;
	private VotingTableItem tableItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
		getDialog()
				.getWindow()
				.setBackgroundDrawable(
						getActivity().getResources().getDrawable(
								android.R.drawable.alert_dark_frame));

		Bundle args = getArguments();

		// vote_result must be present: a switch on a null enum throws a NullPointerException.
		if (args != null) {
			voteResult = (EasyVoteResult) args.getSerializable("vote_result");
			eventName = args.getString("event_name");
			votingConfig = (VotingConfig) args.getParcelable("voting_config");
			tableItem = (VotingTableItem) args
					.getParcelable("voting_table_item");
		}

		// The formatted text is not used; both arguments must still be set
		String.format(
				"Voting config for '%s' and country to for '%s'",
				votingConfig.getCountryCode(), tableItem.getCountryCode());

		rootView = inflater.inflate(
				R.layout.fragment_liveshow_easy_voting_finished, container,
				false);

		TextView explanationMainTV = (TextView) rootView
				.findViewById(R.id.explanation_title_tv);

		Button okButton = (Button) rootView.findViewById(R.id.bok_easy_voting);

		switch (voteResult) {
		case VALID_VOTE:
			explanationMainTV.setText(getString(R.string.easy_vote_valid));
			break;
		// Request failures, rejected votes and server errors all show the same invalid-vote text.
		case HTTP_REQUEST:
		case INVALID_VOTE:
		case SERVER_ERROR:
			explanationMainTV.setText(getString(R.string.easy_vote_invalid));
			break;
		case LIMIT_EXCEED:
			explanationMainTV.setText(getString(R.string.not_enough_votes));
			break;
		case PREVOTING:
		case POSTVOTING:
			explanationMainTV.setText(getString(R.string.easy_vote_outside_voting));
			break;
		// Covers any result constant not listed above.
		default:
			explanationMainTV.setText(getString(R.string.easy_vote_invalid));
		}

		okButton.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bok_easy_voting:

			// Only a valid vote opens a video; every other result just closes the dialog.
			if (voteResult == EasyVoteResult.VALID_VOTE) {

				SharedPreferences playedVideosPreferences = getActivity()
						.getSharedPreferences("played_videos", 0);

				// For example, event "final" and country "DE" give the key "final_DE".
				String key = String.format("%s_%s", eventName,
						tableItem.getCountryCode());

				// Zero the first time, so the first video is at position 0.
				int pos = playedVideosPreferences.getInt(key, 0);

				SparseArray<String> artistDetails = LiveShowHelper
						.getArtistDetails(getActivity(),
								tableItem.getCountryCode());

				// artistDetails must hold an entry at pos; SparseArray.get returns null for a
				// missing key, and parsing that fails.
				Intent videoIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(artistDetails.get(pos)));

				startActivity(videoIntent);

				// Advancing with modulo 5 cycles through positions 0 to 4: after pos 4 the stored
				// value is 0, so the sixth valid vote reopens the first link.
				playedVideosPreferences.edit().putInt(key, (pos + 1) % 5)
						.commit();
			}

			dismiss();

			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getBus().register(this);
	}
}
