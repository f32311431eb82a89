/*
 * Builds a background task that downloads the running order for the show picked in the
 * "secondScreenMode" preference and returns it in a RunningOrderReceivedEvent. The mode and its
 * stored ETag are read once, when the task is created, and are passed to FutureRunnable along with
 * the URL template; doInBackground reads back only the template and the mode. Three preference
 * files work together: "app_prefs" supplies the mode, "feed_etag_prefs" holds one ETag per show,
 * and "running_order_prefs" holds the last good body per show, which a 304 answer is rebuilt from.
 * Network, HTTP and parse failures come back as errorType and errorMessage on the event; an
 * unknown mode makes EscEvent.valueOf throw instead.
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
import de.mivoro.esc.otto.RunningOrderReceivedEvent;
import de.mivoro.esc.parser.json.RunningOrderParser;
import de.mivoro.esc.utils.WorkerManager.FutureRunnable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

public class RunningOrderHelper {

    static final String TAG = RunningOrderHelper.class.getSimpleName();

    @SuppressLint("DefaultLocale")
    public static FutureRunnable createRunningOrderTask(final Context context) {
        final SharedPreferences appSharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        final String secondScreenMode = appSharedPrefs.getString("secondScreenMode", "");
        final String ET_PREF_KEY = String.format("%s_%s", "running_order", EscEvent.valueOf(secondScreenMode.toUpperCase(Locale.US)).getValue());
        final SharedPreferences sharedPrefs = context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE);
        // An empty string means no ETag is stored for this show yet, or it was blanked after a
        // saved body failed to parse.
        final String runningOrderEtag = sharedPrefs.getString(ET_PREF_KEY, "");

        return new FutureRunnable("https://liveshow.example/api/v1/liveshow/runOrders/%s", secondScreenMode, runningOrderEtag) {

            @Override
            public final Object doInBackground(Object... args) {
                // Example: with mode "SF1" the template becomes ".../runOrders/sf1". The path
                // segment is lower case whatever case the preference uses.
                String url = String.format((String) args[0], ((String) args[1]).toLowerCase(Locale.US));
                String etag = null;
                // Only a 304 answer sets this. It decides below whether the saved body is read
                // back or a new one is stored.
                boolean isFromCache = false;

                RunningOrderReceivedEvent event = new RunningOrderReceivedEvent();
                // The mode is parsed again from args[1], so the keys built below use the same show
                // constant as the ETag read at creation.
                event.escEvent = EscEvent.valueOf(((String) args[1]).toUpperCase(Locale.US));

                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                // A missing, unavailable or disconnected network skips the request entirely. The
                // event goes back with NO_INTERNET_CONNECTION and no running order.
                if(networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()){
                    event.errorType = ErrorType.NO_INTERNET_CONNECTION;
                }

                // The request runs only while errorType is still NONE, so a fresh event must start
                // with that value.
                if(event.errorType == ErrorType.NONE) {
                    String response = "";

                    try {
                        URL obj = new URL(url);
                        HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                        // This turns off the connection's own HTTP cache. Reuse is decided only by
                        // the ETag and body kept in preferences.
                        con.setUseCaches(false);
                        // Connecting and each read may take up to 30000 ms (30 seconds). A timeout
                        // raises an exception that is caught below as HTTP_REQUEST.
                        con.setConnectTimeout(30000);
                        con.setReadTimeout(30000);

                        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            // Only a 200 answer sets this, and it is what gets saved at the end.
                            // So the ETag key never receives a value from a 304 or an error
                            // answer.
                            etag = con.getHeaderField("etag");

                            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                            String inputLine;

                            while ((inputLine = in.readLine()) != null) {
                                // readLine strips line ends, so the lines are joined with nothing
                                // between them. JSON needs no whitespace between tokens, so the
                                // parser sees the same data.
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
                            // Any status other than 200 or 304, for example 404 or 500, lands
                            // here, with the server's reason phrase as the message.
                            event.errorMessage = con.getResponseMessage();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // This covers a malformed URL, connection and read failures, and timeouts.
                        // getMessage may be null, so errorMessage can be null too.
                        event.errorType = ErrorType.HTTP_REQUEST;
                        event.errorMessage = e.getMessage();
                    }

                    // Parsing is skipped when the body is empty, which includes the 304 case
                    // because response is still "" there.
                    if (event.errorType == ErrorType.NONE && !TextUtils.isEmpty(response)) {

                        try {
                            event.runningOrder = RunningOrderParser.parseRunningOrder(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            event.errorType = ErrorType.JSON_PARSER;
                            // After a parse error, neither the body nor its ETag is saved, so the
                            // previous ETag and body stay paired.
                            event.errorMessage = e.getLocalizedMessage();
                        }

                    }

                    // The body is stored only after it parsed, which keeps an unreadable body out
                    // of the copy that a later 304 reads back.
                    if (event.errorType == ErrorType.NONE && !isFromCache) {
                        // Only SF1, SF2 and FIN have a slot in "running_order_prefs". Any other
                        // constant stores no body.
                        switch (event.escEvent) {
                            case SF1:
                                if(!TextUtils.isEmpty(response)) {
                                    context.getSharedPreferences("running_order_prefs", Context.MODE_PRIVATE).edit().putString("sf1_running_order", response).commit();
                                }
                                break;
                            case SF2:
                                if(!TextUtils.isEmpty(response)) {
                                    context.getSharedPreferences("running_order_prefs", Context.MODE_PRIVATE).edit().putString("sf2_running_order", response).commit();
                                }
                                break;
                            case FIN:
                                if(!TextUtils.isEmpty(response)) {
                                    context.getSharedPreferences("running_order_prefs", Context.MODE_PRIVATE).edit().putString("fin_running_order", response).commit();
                                }
                                break;
                        }
                    } else if (isFromCache) {

                        // A 304 carries no body, so the event is rebuilt from the body an earlier
                        // 200 saved for the same show. Any constant other than the three below
                        // leaves runningOrder unset with no error.
                        String runningOrder = "";

                        switch (event.escEvent) {
                            case SF1:
                                runningOrder = context.getSharedPreferences("running_order_prefs", Context.MODE_PRIVATE).getString("sf1_running_order", "");
                                try {
                                    event.runningOrder = RunningOrderParser.parseRunningOrder(runningOrder);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    event.errorType = ErrorType.JSON_PARSER;
                                    event.errorMessage = e.getLocalizedMessage();

                                    // Blanking the show's ETag means the next task starts with an
                                    // empty ETag instead of the one paired with the unreadable
                                    // saved body.
                                    final String ET_PREF_KEY = String.format("%s_%s", "running_order", event.escEvent.getValue());
                                    context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, "").commit();
                                }
                                break;
                            case SF2:
                                runningOrder = context.getSharedPreferences("running_order_prefs", Context.MODE_PRIVATE).getString("sf2_running_order", "");
                                try {
                                    event.runningOrder = RunningOrderParser.parseRunningOrder(runningOrder);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    event.errorType = ErrorType.JSON_PARSER;
                                    event.errorMessage = e.getLocalizedMessage();

                                    final String ET_PREF_KEY = String.format("%s_%s", "running_order", event.escEvent.getValue());
                                    context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, "").commit();
                                }
                                break;
                            case FIN:
                                runningOrder = context.getSharedPreferences("running_order_prefs", Context.MODE_PRIVATE).getString("fin_running_order", "");
                                try {
                                    event.runningOrder = RunningOrderParser.parseRunningOrder(runningOrder);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    event.errorType = ErrorType.JSON_PARSER;
                                    event.errorMessage = e.getLocalizedMessage();

                                    final String ET_PREF_KEY = String.format("%s_%s", "running_order", event.escEvent.getValue());
                                    context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, "").commit();
                                }
                                break;
                        }

                    }

                    // This runs after the body was stored, and only for a 200 answer that produced
                    // no error. On a 304 or any error, the existing ETag is kept.
                    if (event.errorType == ErrorType.NONE && !isFromCache) {
                        final String ET_PREF_KEY = String.format("%s_%s", "running_order", event.escEvent.getValue());
                        context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit().putString(ET_PREF_KEY, etag).commit();
                    }
                }

                // The event is returned even on failure; callers tell the outcomes apart by
                // errorType.
                return event;
            }

        };
    }

}
