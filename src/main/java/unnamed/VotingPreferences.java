/*
 * Reads the saved voting state from the SharedPreferences file named after the package, opened in
 * private mode. Keys are built by plain string concatenation, and any key not present reads as
 * false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class VotingPreferences {

	public static boolean hasVotedForRound(Context context, String actId, int round) {
		final SharedPreferences preference = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// No separator sits between the prefix and actId. For example, actId "a12" and round 2
		// give "key.voted.for.rounda12_2".
		final String KEY_VOTED = "key.voted.for.round" + actId + "_" + round;
		return preference.getBoolean(KEY_VOTED, false);
	}

	public static boolean hasVotedForArtist(Context context, String actId, int round, String artistId) {
		final SharedPreferences preference = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// The prefix joins actId directly, then round and artistId follow, each after "_".
		final String KEY_VOTED = "key.voted.for.artist" + actId + "_" + round  + "_" + artistId;
		return preference.getBoolean(KEY_VOTED, false);
	}
}
