/*
 * Builds a background task that downloads the voting configuration for the show named in
 * "secondScreenMode" and returns it in a VotingConfigReceivedEvent. The stored ETag is read from
 * "feed_etag_prefs" when the task is created. A 200 body is parsed, stored in
 * "voting_config_prefs" and its ETag saved, while a 304 rebuilds the config from the stored body.
 * When the user holds a certificate, the request is narrowed to the user's country.
 */
package de.mivoro.esc.utils.liveshow;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.otto.VotingConfigReceivedEvent;
import de.mivoro.esc.parser.json.VotingConfigParser;
import de.mivoro.esc.utils.WorkerManager.FutureRunnable;
import de.mivoro.esc.utils.ssl.CredentialsUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

public class VotingConfigHelper {

    static final String TAG = VotingConfigHelper.class.getSimpleName();

    public static FutureRunnable createVotingConfigTask(final Context context) {
        final SharedPreferences appSharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // Read once, at creation. An empty mode matches no EscEvent constant, so valueOf below
        // throws IllegalArgumentException before the task is built.
        final String secondScreenMode = appSharedPrefs.getString("secondScreenMode", "");
        // The ETag key is "voting_config_" plus getValue(): one per event, not per country. It also
        // names the stored body in "voting_config_prefs".
        final String ET_PREF_KEY = String.format("%s_%s", "voting_config", EscEvent.valueOf(secondScreenMode.toUpperCase(Locale.US)).getValue());
        final SharedPreferences sharedPrefs = context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE);
        // Empty when no ETag has been saved for this show.
        final String votingConfigEtag = sharedPrefs.getString(ET_PREF_KEY, "");

        return new FutureRunnable("https://liveshow.example/api/v1/liveshow/votingConfig/%s", secondScreenMode, votingConfigEtag) {

            @Override
            public final Object doInBackground(Object... args) {
                // Example: mode "sf2" gives ".../votingConfig/sf2" before any country suffix is
                // added.
                String url = String.format((String) args[0], ((String) args[1]).toLowerCase(Locale.US));
                if (CredentialsUtils.hasUserCertificate(context)) {
                    // The country goes on as an extra path segment, so with a certificate the URL
                    // becomes ".../votingConfig/sf2/" followed by what getUserCountry returns.
                    // Without a certificate, the URL stays per show.
                    url += "/" + CredentialsUtils.getUserCountry(context);
                }
                String etag = null;
                boolean isFromCache = false;

                VotingConfigReceivedEvent event = new VotingConfigReceivedEvent();
                event.escEvent = EscEvent.valueOf(((String) args[1]).toUpperCase(Locale.US));

                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                // With no usable network, no request is made; the event returns
                // NO_INTERNET_CONNECTION and config stays unset.
                if(networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()){
                    event.errorType = ErrorType.NO_INTERNET_CONNECTION;
                }

                if(event.errorType == ErrorType.NONE) {
                    String response = "";

                    try {
                        URL obj = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                        // The connection's own cache is off, so only the stored ETag and body
                        // decide reuse. Connecting and each read wait at most 30000 ms.
                        con.setUseCaches(false);
                        con.setConnectTimeout(30000);
                        con.setReadTimeout(30000);

                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            // The value stored at the end comes only from a 200 answer; a 304 or
                            // an error leaves this null and skips the save.
                            etag = con.getHeaderField("etag");

                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;

                            while ((inputLine = in.readLine()) != null) {
                                // Line ends are dropped while joining, which changes the JSON only
                                // in whitespace between tokens.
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
                            // Any other status, for example 403 or 500, is reported with the
                            // server's reason phrase.
                            event.errorMessage = con.getResponseMessage();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        event.errorType = ErrorType.HTTP_REQUEST;
                        // I/O errors, timeouts and malformed URLs land here; the message may be
                        // null.
                        event.errorMessage = e.getMessage();
                    }

                    if (event.errorType == ErrorType.NONE && !TextUtils.isEmpty(response)) {

                        try {
                            // Any exception from the parser counts as JSON_PARSER, and then
                            // neither the body nor the ETag is saved.
                            event.config = VotingConfigParser.parseVotingConfig(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            event.errorType = ErrorType.JSON_PARSER;
                            event.errorMessage = e.getLocalizedMessage();
                        }

                    }

                    // Reached only after the fresh body parsed. The body goes under ET_PREF_KEY, the
                    // event's own key, so a 304 reads back the body stored for this event.
                    if (event.errorType == ErrorType.NONE && !isFromCache) {
                        if(!TextUtils.isEmpty(response)) {
                            context.getSharedPreferences("voting_config_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, response).commit();
                        }
                    } else if (isFromCache) {

                        // A 304 brings no body, so the config comes from the copy an earlier 200
                        // stored for this show.
                        String votingConfig = context.getSharedPreferences("voting_config_prefs", Context.MODE_PRIVATE).getString(ET_PREF_KEY, "");

                        try {
                            event.config = VotingConfigParser.parseVotingConfig(votingConfig);
                        } catch (JSONException e) {
                            // Only JSONException is caught here. On this failure, the ETag in
                            // "feed_etag_prefs" is left as it is.
                            e.printStackTrace();
                            event.errorType = ErrorType.JSON_PARSER;
                            event.errorMessage = e.getLocalizedMessage();
                        }

                    }

                    // This is skipped on a 304 and on any error, so an existing ETag is replaced
                    // only by one from a 200 whose body parsed.
                    if (event.errorType == ErrorType.NONE && !isFromCache) {
                        final String ET_PREF_KEY = String.format("%s_%s", "voting_config", event.escEvent.getValue());
                        context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, etag).commit();
                    }
                }

                // The event is returned in every outcome; errorType tells success from failure.
                return event;
            }

        };
    }

}
