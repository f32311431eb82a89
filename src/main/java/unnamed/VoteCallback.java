/*
 * OkHttp callback for the vote POST that reports to the voting fragment whether the vote was
 * accepted. Transport failures and non-2xx statuses both count as not accepted.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class VoteCallback implements Callback {
    final VoteClickListener parent;
    final String artistCode;

    VoteCallback(final VoteClickListener parent, final String artistCode) {
        this.parent = parent;
        this.artistCode = artistCode;
    }

    @Override
    public final void onFailure(final Call call, final IOException e) {
        Log.d("Mood Barometer", e.getMessage());

        // showVoteResult moves the work to the UI thread itself, which is needed because OkHttp
        // runs callbacks on a background thread.
        this.parent.votingFragment.showVoteResult(false);
    }

    @Override
    public final void onResponse(final Call call, final Response apiResponse) throws IOException {
        Log.d("Mood Barometer", apiResponse.code() + " " + apiResponse.message());

        if (!apiResponse.isSuccessful()) {
            this.parent.votingFragment.showVoteResult(false);
        } else {
            this.parent.votingFragment.showVoteResult(true);
        }
        // Closing the response releases its connection; the body is never read.
        apiResponse.close();
    }
}
