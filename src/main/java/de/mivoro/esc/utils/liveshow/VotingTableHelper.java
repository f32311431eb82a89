/*
 * Builds a background task that fetches the voting table for the show chosen in "secondScreenMode"
 * and returns its entries in a VotingTableReceivedEvent. The stored ETag is looked up in
 * "feed_etag_prefs" when the task is created. A 200 body is parsed, saved in "voting_table_prefs"
 * and its ETag stored, while a 304 rebuilds the entries from that saved body. Both stores use the
 * key "voting_table_" plus the show's getValue(), each in its own preference file, and the ETag is
 * blanked when the saved body cannot be parsed.
 */
package de.mivoro.esc.utils.liveshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.otto.VotingTableReceivedEvent;
import de.mivoro.esc.parser.json.VotingTableParser;
import de.mivoro.esc.utils.WorkerManager.FutureRunnable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

public class VotingTableHelper {

    static final String TAG = VotingTableHelper.class.getSimpleName();

    @SuppressLint("DefaultLocale")
    public static FutureRunnable createVotingTableTask(final Context context) {
        final SharedPreferences appSharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // With no stored mode, the default "" matches no EscEvent constant, so valueOf below
        // throws IllegalArgumentException while the task is being created.
        final String secondScreenMode = appSharedPrefs.getString("secondScreenMode", "");
        // Locale.US keeps the upper-casing independent of the device language; under a Turkish
        // locale "fin" would not become "FIN".
        final String ET_PREF_KEY = String.format("%s_%s", "voting_table", EscEvent.valueOf(secondScreenMode.toUpperCase(Locale.US)).getValue());
        final SharedPreferences sharedPrefs = context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE);
        final String votingTableEtag = sharedPrefs.getString(ET_PREF_KEY, "");

        return new FutureRunnable("https://liveshow.example/api/v1/liveshow/votingTable/%s", secondScreenMode, votingTableEtag) {

            @Override
            public final Object doInBackground(Object... args) {
                // Example: mode "FIN" requests ".../votingTable/fin".
                String url = String.format((String) args[0], ((String) args[1]).toLowerCase(Locale.US));
                String etag = null;
                boolean isFromCache = false;

                VotingTableReceivedEvent event = new VotingTableReceivedEvent();
                // The mode is parsed again so the keys built below name the same show as the ETag
                // read at creation.
                event.escEvent = EscEvent.valueOf(((String) args[1]).toUpperCase(Locale.US));

                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                // Without a connected network, no request is made; the event returns
                // NO_INTERNET_CONNECTION with no entries.
                if(networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()){
                    event.errorType = ErrorType.NO_INTERNET_CONNECTION;
                }

                if(event.errorType == ErrorType.NONE) {
                    String response = "";

                    try {
                        URL obj = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                        // Preferences, not the connection cache, hold the reusable copy.
                        // Connecting and each read may take up to 30 seconds before an exception
                        // is thrown.
                        con.setUseCaches(false);
                        con.setConnectTimeout(30000);
                        con.setReadTimeout(30000);

                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            // This stays null for 304 and error answers and is saved only at the
                            // end of a 200 that parsed.
                            etag = con.getHeaderField("etag");

                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;

                            while ((inputLine = in.readLine()) != null) {
                                // readLine removes line ends, so the lines of the body are joined
                                // directly.
                                response += inputLine;
                            }
                            in.close();

                        }
                        else if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {

                            // Not modified: the stored response is used instead
                            isFromCache = true;

                        }
                        else {

                            event.errorType = ErrorType.HTTP_REQUEST;
                            // Other statuses, for example 500, give HTTP_REQUEST with the server's
                            // reason phrase.
                            event.errorMessage = con.getResponseMessage();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        event.errorType = ErrorType.HTTP_REQUEST;
                        // Network failures and timeouts end up here; getMessage may return null.
                        event.errorMessage = e.getMessage();
                    }

                    // Parsing runs only for a 200 with a non-empty body; after a 304, response is
                    // still "".
                    if (event.errorType == ErrorType.NONE && !TextUtils.isEmpty(response)) {

                        try {
                            event.entries = VotingTableParser.parseVotingTable(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            event.errorType = ErrorType.JSON_PARSER;
                            event.errorMessage = e.getLocalizedMessage();
                        }

                    }

                    // An empty 200 body is not stored, so the copy saved earlier stays available
                    // for the next 304.
                    if (event.errorType == ErrorType.NONE && !isFromCache) {
                        if(!TextUtils.isEmpty(response)) {
                            final String VT_PREF_KEY = String.format("%s_%s", "voting_table", event.escEvent.getValue());
                            context.getSharedPreferences("voting_table_prefs", Context.MODE_PRIVATE).edit().putString(VT_PREF_KEY, response).commit();
                        }
                    } else if (isFromCache) {
                        // A 304 has no body, so the entries come from the copy an earlier 200
                        // saved under the same key.
                        final String VT_PREF_KEY = String.format("%s_%s", "voting_table", event.escEvent.getValue());
                        String votingTable = context.getSharedPreferences("voting_table_prefs", Context.MODE_PRIVATE).getString(VT_PREF_KEY, "");

                        try {
                            event.entries = VotingTableParser.parseVotingTable(votingTable);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            event.errorType = ErrorType.JSON_PARSER;
                            event.errorMessage = e.getLocalizedMessage();

                            // Blanking the ETag means the next task for this show starts with an
                            // empty ETag rather than the one tied to the unreadable saved body.
                            final String ET_PREF_KEY = String.format("%s_%s", "voting_table", event.escEvent.getValue());
                            context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, "").commit();
                        }
                    }

                    // This runs after the body was saved, and only for a 200 that parsed; a 304 or
                    // any error keeps the old ETag.
                    if (event.errorType == ErrorType.NONE && !isFromCache) {
                        final String ET_PREF_KEY = String.format("%s_%s", "voting_table", event.escEvent.getValue());
                        context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, etag).commit();
                    }
                }

                // The event is returned in every case; callers check errorType.
                return event;
            }

        };
    }

}
