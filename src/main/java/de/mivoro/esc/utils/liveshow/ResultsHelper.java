/*
 * Builds a background task that fetches the results for the event stored as secondScreenMode and
 * returns them in a ResultsReceivedEvent: semifinal results for SF1 and SF2, and a final result
 * for FIN. The task sends the stored etag as If-None-Match so the server can answer 304. On a 200
 * it parses the body, caches the raw JSON in result_prefs and saves the new etag in
 * feed_etag_prefs. On a 304 it parses the cached copy instead, and a static loading flag is raised
 * while doInBackground runs.
 */
package de.mivoro.esc.utils.liveshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.otto.ResultsReceivedEvent;
import de.mivoro.esc.parser.json.FinalResultParser;
import de.mivoro.esc.parser.json.SemiFinalResultParser;
import de.mivoro.esc.utils.WorkerManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

public class ResultsHelper {

    static final String TAG = ResultsHelper.class.getSimpleName();

    /**
     * Static, so every task this class creates shares it: set true when doInBackground starts and
     * false just before it returns the event.
     */
    private static boolean loading = false;

    /**
     * Reads secondScreenMode and the stored etag now, on the calling thread, and passes them to
     * the task as params. The setting must name an EscEvent constant in any letter case, or
     * valueOf throws IllegalArgumentException here and no task is built; the empty default throws
     * as well.
     */
    @SuppressLint("DefaultLocale")
    public static WorkerManager.FutureRunnable createResultsTask(final Context context) {
        final String escEventSetting = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getString("secondScreenMode", "");
        // The etag key is "result_" followed by the event's getValue(). The prefix differs from
        // ArtistHelper's "arist_", so both helpers can keep etags in feed_etag_prefs without
        // sharing an entry.
        final String tagKey = String.format("%s_%s", "result", EscEvent.valueOf(escEventSetting
                .toUpperCase(Locale.US)).getValue());
        final String etag = context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE)
                .getString(tagKey, "");

        // params holds three strings in a fixed order: the URL template, the raw event setting and
        // the stored etag; doInBackground reads each back by index.
        return new WorkerManager.FutureRunnable(new String[] {
                "http://liveshow.example/api/v1/liveshow/results/%s", escEventSetting, etag }) {

            @Override
            public final Object doInBackground(Object... params) {
                setLoading(true);
                // The lower-cased setting fills the path, so a setting of "FIN" gives
                // .../liveshow/results/fin.
                final String url = String.format(((String[]) params)[0], ((String[]) params)[1]
                        .toLowerCase(Locale.US));

                final ResultsReceivedEvent event = new ResultsReceivedEvent();
                // Derived from the same setting string as tagKey, so the event reported and the
                // etag entry touched below always belong together.
                event.escEvent = EscEvent.valueOf(((String[]) params)[1].toUpperCase(Locale.US));

                final ConnectivityManager connManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null when no network is active, and that counts as
                // offline just like an unavailable or disconnected network.
                final NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

                if (networkInfo == null || !networkInfo.isAvailable()
                        || !networkInfo.isConnected()) {
                    event.errorType = ErrorType.NO_INTERNET_CONNECTION;
                }

                String response = "";
                String resEtag = null;

                boolean notModified = false;

                // The request runs only while no error is recorded, so an offline device skips it
                // and the event carries NO_INTERNET_CONNECTION.
                if (event.errorType == ErrorType.NONE) {
                    try {
                        final HttpURLConnection c = (HttpURLConnection) new URL(url)
                                .openConnection();
                        // setUseCaches(false) keeps the platform HTTP cache out, since bodies are
                        // cached in result_prefs below. Connect and read each time out after 30000
                        // ms (30 seconds), which surfaces as an exception in the catch.
                        c.setUseCaches(false);
                        c.setConnectTimeout(30000);
                        c.setReadTimeout(30000);
                        // The stored etag lets the server answer 304 when nothing changed.
                        if (!TextUtils.isEmpty(((String[]) params)[2])) {
                            // An empty stored etag, as on a first run or after a cached copy
                            // failed to parse, sends no header, so the server has nothing to
                            // compare and answers with the full body.
                            c.setRequestProperty("If-None-Match", ((String[]) params)[2]);
                        }
                        String temp;
                        // A 200 reads the whole body and keeps its etag header. readLine strips
                        // line breaks, so a body made of the two lines "{" and "}" becomes "{}".
                        if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            resEtag = c.getHeaderField("etag");
                            final BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(c.getInputStream()));
                            while ((temp = reader.readLine()) != null) {
                                response += temp;
                            }
                            reader.close();
                        } else if (c.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) { //not modified
                            // A 304 leaves response empty and only sets this flag, so parsing
                            // below is skipped and the cached copy is parsed further down instead.
                            notModified = true;
                        } else {
                            // Any other status becomes HTTP_REQUEST, with the server's response
                            // message as the error text.
                            event.errorType = ErrorType.HTTP_REQUEST;
                            event.errorMessage = c.getResponseMessage();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // Any exception from opening, connecting, reading or a timeout is reported
                        // the same way, carrying the exception message.
                        event.errorType = ErrorType.HTTP_REQUEST;
                        event.errorMessage = e.getMessage();
                    }
                }

                // Only a non-empty body is parsed, and the parser is chosen by event. SF1 and SF2
                // share SemiFinalResultParser and fill results, FIN uses FinalResultParser and
                // fills finalResult, and PRE_EVENT parses nothing.
                if (event.errorType == ErrorType.NONE && !TextUtils.isEmpty(response)) {
                    try {
                        switch (event.escEvent) {
                            case PRE_EVENT:
                                break;
                            case SF1:
                            case SF2:
                                final SemiFinalResultParser parser1 = new SemiFinalResultParser();
                                event.results = parser1.parseSemiFinalResults(response);
                                break;
                            case FIN:
                                final FinalResultParser parser2 = new FinalResultParser();
                                event.finalResult = parser2.parseFinalResult(response);
                                break;
                        }
                    } catch (final Exception e) {
                        // Any exception from either parser becomes JSON_PARSER, and that error
                        // also keeps the body and etag from being stored below.
                        e.printStackTrace();
                        event.errorType = ErrorType.JSON_PARSER;
                        event.errorMessage = e.getLocalizedMessage();
                    }
                }

                // Caching only after a successful parse means an unparseable body never replaces
                // the last good copy; nothing is cached for PRE_EVENT.
                if (event.errorType == ErrorType.NONE && !notModified) {
                    switch (event.escEvent) {
                        case PRE_EVENT:
                            break;
                        case SF1:
                            if (!TextUtils.isEmpty(response)) {
                                context.getSharedPreferences("result_prefs", Context.MODE_PRIVATE)
                                        .edit().putString("sf1_result", response).commit();
                            }
                            break;
                        case SF2:
                            if (!TextUtils.isEmpty(response)) {
                                context.getSharedPreferences("result_prefs", Context.MODE_PRIVATE)
                                        .edit().putString("sf2_result", response).commit();
                            }
                            break;
                        case FIN:
                            if (!TextUtils.isEmpty(response)) {
                                context.getSharedPreferences("result_prefs", Context.MODE_PRIVATE)
                                        .edit().putString("final_result", response).commit();
                            }
                            break;
                    }
                } else if (notModified) {
                    // HTTP 304: reload the cached response
                    switch (event.escEvent) {
                        // PRE_EVENT has no cached copy, so a 304 for it returns the event with no
                        // results set and no error.
                        case PRE_EVENT:
                            break;
                        case SF1:
                            final String oldResponse1 = context.getSharedPreferences("result_prefs",
                                    Context.MODE_PRIVATE).getString("sf1_result", "");
                            try {
                                final SemiFinalResultParser parser = new SemiFinalResultParser();
                                event.results = parser.parseSemiFinalResults(oldResponse1);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                event.errorType = ErrorType.JSON_PARSER;
                                event.errorMessage = e.getLocalizedMessage();
                                // Resetting the stored etag to empty means the next task sends no
                                // If-None-Match header, so the server returns the full body, which
                                // then replaces the broken cached copy.
                                context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE)
                                        .edit().putString(tagKey, "").commit();
                            }
                            break;
                        case SF2:
                            final String oldResponse2 = context.getSharedPreferences("result_prefs",
                                    Context.MODE_PRIVATE).getString("sf2_result", "");
                            try {
                                final SemiFinalResultParser parser = new SemiFinalResultParser();
                                event.results = parser.parseSemiFinalResults(oldResponse2);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                event.errorType = ErrorType.JSON_PARSER;
                                event.errorMessage = e.getLocalizedMessage();
                                context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE)
                                        .edit().putString(tagKey, "").commit();
                            }
                            break;
                        case FIN:
                            final String oldResponseF = context.getSharedPreferences("result_prefs",
                                    Context.MODE_PRIVATE).getString("final_result", "");
                            try {
                                final FinalResultParser parser = new FinalResultParser();
                                event.finalResult = parser.parseFinalResult(oldResponseF);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                event.errorType = ErrorType.JSON_PARSER;
                                event.errorMessage = e.getLocalizedMessage();
                                context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE)
                                        .edit().putString(tagKey, "").commit();
                            }
                            break;
                    }
                }

                // The etag is saved only after a successful 200, once the body has been cached for
                // SF1, SF2 or FIN. A 304 or any error leaves the previous value, so the next
                // request sends the old one again.
                if (event.errorType == ErrorType.NONE && !notModified) {
                    context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE).edit()
                            .putString(tagKey, resEtag).commit();
                }

                // Cleared just before the event is returned as the result of doInBackground.
                setLoading(false);

                return event;
            }
        };
    }

    /**
     * Written by each task at its start and end; callers can also set it directly.
     */
    public static void setLoading(boolean loading) {
        ResultsHelper.loading = loading;
    }

    /**
     * Returns the last value written, which is true while a task from this class sits between its
     * first setLoading(true) and its final setLoading(false).
     */
    public static boolean getLoading() {
        return loading;
    }

}
