/*
 * Shared click handler for the vote, previous and next views of a voting page. If a vote for the
 * current round is already recorded, only a click on the next button does anything: it jumps to
 * the next round by title. Otherwise the vote is stored locally at once and the vote views
 * refresh. The act code and the locale's act code are then posted to the backend, and VoteCallback
 * handles the reply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import de.mivoro.esc.util.ESCApplication;

final class VoteClickListener implements View.OnClickListener {

    final VotingFragment votingFragment;

    @Override
    public final void onClick(final View v) {
        Log.d(VotingFragment.TAG, "VOTE clicked.");

        if (VotingPreferences.hasVotedForRound(this.votingFragment.getActivity(), this.votingFragment.versionId, this.votingFragment.currentRound)) {
            Log.d(VotingFragment.TAG, "Voted Already.");
            // Needs a non-empty next title and an activity that implements RoundNavigator; the
            // view id check limits the jump to the next button.
            if (!TextUtils.isEmpty(this.votingFragment.nextRoundTitle) && this.votingFragment.getActivity() != null && this.votingFragment.getActivity() instanceof VotingFragment.RoundNavigator && v.getId() == R.id.next_button) {
                Log.d(VotingFragment.TAG, "Going to next round.");
                ((VotingFragment.RoundNavigator) this.votingFragment.getActivity()).goToRound(this.votingFragment.nextRoundTitle);
            }
        } else { // Did not vote yet, -> send vote to the backend
            {
                // Show voting result instantly!
                final String actCode = this.votingFragment.participant.getActCode().name();

                final Context activity = this.votingFragment.getActivity();
                final String versionId = this.votingFragment.versionId;

                final int currentRound = this.votingFragment.currentRound;

                final SharedPreferences sharedPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
                // The flags are written before the request is sent, so the UI shows the vote right
                // away. Example: versionId "v1", round 2 and act code X give the keys
                // "key.voted.for.roundv1_2" and "key.voted.for.artistv1_2_X"; apply() writes them
                // asynchronously.
                sharedPreferences.edit()
                        .putBoolean("key.voted.for.round" + versionId + "_" + currentRound, true)
                        .putBoolean("key.voted.for.artist" + versionId + "_" + currentRound + "_" + actCode, true)
                        .apply();

                // Refreshes the buttons and status text from the flags just written.
                this.votingFragment.updateVotingViews();

                final OkHttpClient httpClient = new OkHttpClient();

                // country is the uppercased name of the locale act code, or an empty string when
                // there is none.
                final VotingFragment.VoteRequest voteData = votingFragment.new VoteRequest(actCode, ESCApplication.getLocaleActCode() == null ? "" : ESCApplication.getLocaleActCode().name().toUpperCase());

                final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(voteData));

                // enqueue returns at once, so the click finishes before the reply arrives on a
                // background thread.
                httpClient.newCall(new Request.Builder().url(ServerUris.appdlUri + "api/euro/v2/vote").method("POST", body).header("Content-type", "application/json; charset=utf-8").build()).enqueue(new VoteCallback(this, actCode));
            }
        }
    }

    VoteClickListener(final VotingFragment votingFragment) {
        this.votingFragment = votingFragment;
    }
}
