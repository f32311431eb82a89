/*
 * Builds a background task that fetches the artist list for the event stored as secondScreenMode,
 * parses it with ArtistParser and returns the outcome as an ArtistReceivedEvent. The task checks
 * connectivity and makes one HTTP request. On a 200 it parses the body, caches the raw JSON in
 * artist_prefs and saves the response etag in feed_etag_prefs. On a 304 it parses the cached copy
 * instead. LiveShowHelper reads the same artist_prefs keys, and a static loading flag is raised
 * while doInBackground runs and can be polled through getLoading.
 */
package de.mivoro.esc.utils.liveshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.otto.ArtistReceivedEvent;
import de.mivoro.esc.parser.json.ArtistParser;
import de.mivoro.esc.utils.WorkerManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

public class ArtistHelper {

    static final String TAG = ArtistHelper.class.getSimpleName();

    /**
     * Static, so every task this class creates shares it: set true when doInBackground starts and
     * false just before it returns the event.
     */
    private static boolean loading = false;

    /**
     * Reads secondScreenMode and the stored etag now, on the calling thread, and hands them to the
     * task as params. The setting must name an EscEvent constant in any letter case, or valueOf
     * throws IllegalArgumentException here and no task is built; the empty default throws as well.
     */
    @SuppressLint("DefaultLocale")
    public static WorkerManager.FutureRunnable createArtistTask(final Context context) {
        final String escEventSetting = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                .getString("secondScreenMode", "");
        // The etag key is "arist_" followed by the event's getValue(), and doInBackground later
        // clears or rewrites the entry under this same key.
        final String tagKey = String.format("%s_%s", "arist", EscEvent.valueOf(escEventSetting
                .toUpperCase(Locale.US)).getValue());
        final String etag = context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE)
                .getString(tagKey, "");

        // params holds three strings in a fixed order: the URL template, the raw event setting and
        // the stored etag; doInBackground reads the first two back by index.
        return new WorkerManager.FutureRunnable(new String[] {
                "http://liveshow.example/api/v1/liveshow/artists/%s", escEventSetting, etag }) {

            @Override
            public final Object doInBackground(Object... params) {
                setLoading(true);
                // The lower-cased setting fills the path, so a setting of "SF1" gives
                // .../liveshow/artists/sf1.
                final String url = String.format(((String[]) params)[0], ((String[]) params)[1]
                        .toLowerCase(Locale.US));

                final ArtistReceivedEvent event = new ArtistReceivedEvent();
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
                        // cached in artist_prefs below. Connect and read each time out after 30000
                        // ms (30 seconds), which surfaces as an exception in the catch.
                        c.setUseCaches(false);
                        c.setConnectTimeout(30000);
                        c.setReadTimeout(30000);
                        String temp;
                        // A 200 reads the whole body and keeps its etag header. readLine strips
                        // line breaks, so a body made of the two lines "[" and "]" becomes "[]".
                        if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            resEtag = c.getHeaderField("etag");
                            final BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(c.getInputStream()));
                            while ((temp = reader.readLine()) != null) {
                                response += temp;
                            }
                            reader.close();
                        } else if (c.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) { //not modified
                            // A 304 leaves response empty and only sets this flag, so the parse
                            // step below is skipped and the cached copy is parsed further down
                            // instead.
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

                // An empty response, from a 304 or a 200 with no body, is not parsed here. A
                // non-empty body is parsed for every event, PRE_EVENT included.
                if (event.errorType == ErrorType.NONE && !TextUtils.isEmpty(response)) {
                    try {
                        event.artists = new ArtistParser().parseArtists(response);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        event.errorType = ErrorType.JSON_PARSER;
                        event.errorMessage = e.getLocalizedMessage();
                    }
                }

                // Caching only after a successful parse means an unparseable body never replaces
                // the last good copy; PRE_EVENT bodies are parsed but not cached.
                if (event.errorType == ErrorType.NONE && !notModified) {
                    switch (event.escEvent) {
                        case PRE_EVENT:
                            break;
                        case SF1:
                            if (!TextUtils.isEmpty(response)) {
                                context.getSharedPreferences("artist_prefs", Context.MODE_PRIVATE)
                                        .edit().putString("sf1_artists", response).commit();
                            }
                            break;
                        case SF2:
                            if (!TextUtils.isEmpty(response)) {
                                context.getSharedPreferences("artist_prefs", Context.MODE_PRIVATE)
                                        .edit().putString("sf2_arists", response).commit();
                            }
                            break;
                        case FIN:
                            if (!TextUtils.isEmpty(response)) {
                                context.getSharedPreferences("artist_prefs", Context.MODE_PRIVATE)
                                        .edit().putString("final_artists", response).commit();
                            }
                            break;
                    }
                } else if (notModified) {
                    // HTTP 304: reload the cached response
                    switch (event.escEvent) {
                        // PRE_EVENT has no cached copy, so a 304 for it returns the event without
                        // setting artists and without an error.
                        case PRE_EVENT:
                            break;
                        case SF1:
                            final String oldResponse1 = context.getSharedPreferences("artist_prefs",
                                    Context.MODE_PRIVATE).getString("sf1_artists", "");
                            try {
                                event.artists = new ArtistParser().parseArtists(oldResponse1);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                event.errorType = ErrorType.JSON_PARSER;
                                event.errorMessage = e.getLocalizedMessage();
                                // A cached copy that fails to parse also resets this event's
                                // stored etag to an empty string.
                                context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE)
                                        .edit().putString(tagKey, "").commit();
                            }
                            break;
                        case SF2:
                            final String oldResponse2 = context.getSharedPreferences("artist_prefs",
                                    Context.MODE_PRIVATE).getString("sf2_arists", "");
                            try {
                                event.artists = new ArtistParser().parseArtists(oldResponse2);
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                event.errorType = ErrorType.JSON_PARSER;
                                event.errorMessage = e.getLocalizedMessage();
                                context.getSharedPreferences("feed_etag_prefs", Context.MODE_PRIVATE)
                                        .edit().putString(tagKey, "").commit();
                            }
                            break;
                        case FIN:
                            final String oldResponseF = context.getSharedPreferences("artist_prefs",
                                    Context.MODE_PRIVATE).getString("final_artists", "");
                            try {
                                event.artists = new ArtistParser().parseArtists(oldResponseF);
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
                // SF1, SF2 or FIN. A 304 or any error leaves the previous value in place.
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
        ArtistHelper.loading = loading;
    }

    /**
     * Returns the last value written, which is true while a task from this class sits between its
     * first setLoading(true) and its final setLoading(false).
     */
    public static boolean getLoading() {
        return loading;
    }

}
