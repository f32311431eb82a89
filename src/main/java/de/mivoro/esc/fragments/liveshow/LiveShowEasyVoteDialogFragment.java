/*
 * Shows a confirmation dialog for a quick vote on one table item and, once the vote is done, hands
 * over to a result dialog. onCreateView reads the event name, voting config and table item from
 * the arguments and fills the explanation texts from the config's country code. Pressing vote
 * shows a progress dialog and submits a vote task through WorkerManager. The result comes back as
 * an EasyVoteDoneEvent on the Otto bus, which this fragment only receives while resumed; the
 * handler closes the progress dialog, opens LiveShowEasyVoteFinishedDialogFragment with the same
 * arguments plus the result, and dismisses itself.
 */
package de.mivoro.esc.fragments.liveshow;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.beans.VotingConfig;
import de.mivoro.esc.beans.VotingTableItem;
import de.mivoro.esc.otto.EasyVoteDoneEvent;
import de.mivoro.esc.otto.EasyVoteDoneEvent.EasyVoteResult;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.EasyVoteHelper;
import de.mivoro.esc.utils.WorkerManager;

public class LiveShowEasyVoteDialogFragment extends DialogFragment implements View.OnClickListener {

	private static final String logTag = LiveShowEasyVoteDialogFragment.class
			.getSimpleName();

	private VotingConfig votingConfig;
	private View rootView;
	private String eventName;
	private VotingTableItem tableItem;
	/**
	 * Created when the vote button is pressed and closed by onEasyVoteDoneEvent, so the event
	 * handler relies on a vote press having happened first.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A window feature has to be requested before the dialog gets its content, so this runs
		// before the layout is inflated and returned.
		getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
		getDialog()
				.getWindow()
				.setBackgroundDrawable(
						getActivity().getResources().getDrawable(
								android.R.drawable.alert_dark_frame));

		Bundle args = getArguments();

		// The arguments must carry all three keys; without them votingConfig and tableItem stay
		// null and the calls below throw a NullPointerException.
		if (args != null) {
			eventName = args.getString("event_name");
			votingConfig = (VotingConfig) args.getParcelable("voting_config");
			tableItem = (VotingTableItem) args
					.getParcelable("voting_table_item");
		}

		// The formatted text is not used; both arguments must still be set
		String.format(
				"Voting config for '%s' and country to for '%s'",
				votingConfig.getCountryCode(), tableItem.getCountryCode());

		rootView = inflater.inflate(R.layout.fragment_liveshow_easy_voting,
				container, false);

		rootView.findViewById(R.id.explanation_title_tv);
		TextView explanationMainTV = (TextView) rootView
				.findViewById(R.id.explanation_title_tv);

		TextView explanationMainTV1 = (TextView) rootView
				.findViewById(R.id.explanation_main_tv);

		TextView explanationMainTV2 = (TextView) rootView
				.findViewById(R.id.explanation_secondary_tv);
		TextView explanationMainTV3 = (TextView) rootView
				.findViewById(R.id.explanation_tertiary_tv);

		Button cancelButton = (Button) rootView
				.findViewById(R.id.bcancel_easy_voting);
		Button voteButton = (Button) rootView
				.findViewById(R.id.bdo_easy_voting);

		// Zero means no text; setTextOrHide hides the view for it.
		int explanationMain1ResourceID = 0;
		int explanationMain2ResourceID = 0;

		// Only these four codes get both explanation paragraphs; for any other code, e.g. "FR",
		// both IDs stay 0 and both views are hidden.
		if (votingConfig.getCountryCode().equals("DE")
				|| votingConfig.getCountryCode().equals("SE")
				|| votingConfig.getCountryCode().equals("NL")
				|| votingConfig.getCountryCode().equals("GB")) {

			explanationMain1ResourceID = R.string.easy_voting_explanation_main_1;
			explanationMain2ResourceID = R.string.easy_voting_explanation_main_2;
		}

		explanationMainTV.setText(R.string.easy_voting);

		setTextOrHide(explanationMainTV1, explanationMain1ResourceID);
		// The second explanation goes to the tertiary view; the secondary view gets the config's
		// info text below.
		setTextOrHide(explanationMainTV3, explanationMain2ResourceID);

		// Prefix and text are joined with a single space, e.g. "A" and "B" give "A B".
		explanationMainTV2.setText(String.format("%s %s",votingConfig.getInfoPrefix(), votingConfig.getInfoText()));

		voteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Generated resource IDs are positive, so a value above zero marks a real string; GONE also
	 * frees the view's layout space.
	 */
	private static void setTextOrHide(TextView tv, int resourceID) {
		if (resourceID > 0) {
			tv.setText(resourceID);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bcancel_easy_voting:
			dismiss();
			((BaseActivity) getActivity()).trackEvent("buttonPress",
					"liveShowVoteCancel", tableItem.getDdi());
			break;
		case R.id.bdo_easy_voting:
			// The dialog stays up until onEasyVoteDoneEvent dismisses it.
			progressDialog = ProgressDialog
					.show(getActivity(), null,
							"Sending your vote ...");
			WorkerManager.getInstance();
			// The vote result is not returned here; this fragment only learns it through the
			// EasyVoteDoneEvent handled below.
			WorkerManager.submit(
					EasyVoteHelper.createVoteTask(getActivity(),
							tableItem.getDdi(), eventName));
			((BaseActivity) getActivity()).trackEvent("buttonPress",
					"liveShowVoteFinish", tableItem.getDdi());
			break;
		}
	}

	/**
	 * Otto calls this when the event is posted, but only between onResume and onPause, when the
	 * fragment is registered.
	 */
	@Subscribe
	public void onEasyVoteDoneEvent(EasyVoteDoneEvent event) {

		progressDialog.dismiss();

		EasyVoteResult result = event.result;

		// These keys must match the ones LiveShowEasyVoteFinishedDialogFragment reads in its
		// onCreateView.
		Bundle safeArgs = new Bundle();
		safeArgs.putSerializable("vote_result", result);
		safeArgs.putString("event_name", eventName);
		safeArgs.putParcelable("voting_table_item", tableItem);
		safeArgs.putParcelable("voting_config", votingConfig);

		LiveShowEasyVoteFinishedDialogFragment finished = new LiveShowEasyVoteFinishedDialogFragment();
		finished.setArguments(safeArgs);

		finished.show(getActivity().getSupportFragmentManager(), null);

		dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registration and unregistration are paired with resume and pause, so the fragment gets
		// no events while paused and each unregister follows a register.
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BusProvider.getBus().register(this);
	}
}
