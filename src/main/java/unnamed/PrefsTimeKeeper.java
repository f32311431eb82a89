/*
 * A clock that persists its server and local time pair in the default shared preferences so it
 * survives restarts. The constructor reloads the stored values, keeping the inherited ones as
 * defaults. Each setTime writes back whatever super.setTime leaves in those fields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsTimeKeeper extends ServerClock {

	private final SharedPreferences prefs;

	public PrefsTimeKeeper(final Context context) {
		this(PreferenceManager.getDefaultSharedPreferences(context));
	}

	private PrefsTimeKeeper(final SharedPreferences sharedPreferences) {
		prefs = sharedPreferences;
		serverTime = prefs.getLong("SERVER_TIME", serverTime);
		localTime = prefs.getLong("SYSTEM_TIME", localTime);
	}

	@Override
	public final synchronized void setTime(long time) {
		super.setTime(time);

		// retain the values for next start
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("SERVER_TIME", serverTime);
		editor.putLong("SYSTEM_TIME", localTime);
		editor.apply();
	}

	@Override public final boolean isSynced() {
		// Returns the FORCE_UPDATE flag and clears it: true on the first call while the flag is
		// unset, then false until something stores true again.
		final boolean forceUpdate = prefs.getBoolean("FORCE_UPDATE", true);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("FORCE_UPDATE", false);
		editor.apply();
		return forceUpdate;
	}
}
