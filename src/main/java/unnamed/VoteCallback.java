package unnamed;

import android.util.Log;

import java.io.IOException;

/**
 * Reports the vote outcome to the fragment. Both a network failure and a non-success status report
 * false.
 */
final class VoteCallback implements awo {
    final VoteClickListener parent;
    final String artistCode;

    VoteCallback(final VoteClickListener parent, final String artistCode) {
        this.parent = parent;
        this.artistCode = artistCode;
    }

    @Override
    public final void e(final IOException e) {
        Log.d("Mood Barometer", e.getMessage());

        this.parent.votingFragment.showVoteResult(false);
    }

    @Override
    public final void a(final axt apiResponse) throws IOException {
        Log.d("Mood Barometer", apiResponse.code + " " + apiResponse.message);

        if (!apiResponse.isSuccessful()) {
            this.parent.votingFragment.showVoteResult(false);
        } else {
            this.parent.votingFragment.showVoteResult(true);
        }
    }
}
