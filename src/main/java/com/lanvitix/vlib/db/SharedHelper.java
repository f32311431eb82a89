/*
 * Saves and reads the current event title and share URL in a private SharedPreferences file; the
 * getters return an empty string when nothing has been saved.
 */
package com.lanvitix.vlib.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {

    private static final String KEY_EVENT_TITLE = "event_title";
    private static final String KEY_EVENT_SHARE_URL = "event_share_url";


    public static void updateData(Context context, String eventTitle, String eventShareUrl) {
        // Two separate editors are each applied asynchronously, so the two keys are written
        // independently of each other.
        getPreferences(context).edit().putString(KEY_EVENT_TITLE, eventTitle).apply();
        getPreferences(context).edit().putString(KEY_EVENT_SHARE_URL, eventShareUrl).apply();
    }

    public static String getEventTitle(Context context) {
        return getPreferences(context).getString(KEY_EVENT_TITLE, "");
    }

    public static String getShareUrl(Context context) {
        return getPreferences(context).getString(KEY_EVENT_SHARE_URL, "");
    }

    /**
     * Synchronized on the SharedHelper class, so concurrent callers get the preferences object one
     * at a time.
     */
    private static synchronized SharedPreferences getPreferences(Context context) {

        return context.getSharedPreferences("LANVITIX_VOTING_2019_preferences", Context.MODE_PRIVATE);
    }

}
