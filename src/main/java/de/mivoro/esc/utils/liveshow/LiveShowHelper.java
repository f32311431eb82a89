/*
 * Reads the artist JSON cached by ArtistHelper for the current secondScreenMode event and turns it
 * into lookups. One lookup returns the five extra fields of one country's artist, and another maps
 * each country code to its country name in the device language. Both public lookups go through
 * loadArtists, which parses the cached string again on each call and makes no network request.
 */
package de.mivoro.esc.utils.liveshow;

import android.content.Context;
import android.util.SparseArray;

import de.mivoro.esc.beans.ArtistInfoItem;
import de.mivoro.esc.beans.ArtistItem;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.parser.json.ArtistParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class LiveShowHelper {

    /**
     * Keys 0 to 4 hold the five extra fields of the first artist whose country code equals
     * countryCode. The array comes back empty when no artist matches, when the event is PRE_EVENT,
     * or when the cache does not parse.
     */
    public static SparseArray<String> getArtistDetails(Context context, String countryCode) {
        SparseArray<String> details = new SparseArray<String>();

        List<ArtistItem> artists = loadArtists(context);
        if (artists != null && !artists.isEmpty()) {
            for (ArtistItem artist : artists) {
                if (artist.getCountryCode().equals(countryCode)) {
                    details.put(0, artist.getExtraField1());
                    details.put(1, artist.getExtraField2());
                    details.put(2, artist.getExtraField3());
                    details.put(3, artist.getExtraField4());
                    details.put(4, artist.getExtraField5());
                    break;
                }
            }
        }

        return details;
    }

    /**
     * Maps the device language by prefix to one of four locale codes, or "default" otherwise. For
     * example, German in Austria (de_AT) gives "de_DE", while French gives "default".
     */
    public static String getLocaleCode() {
        String code = "default";

        Locale locale = Locale.getDefault();
        if (locale.getLanguage().startsWith("de")) {
            code = "de_DE";
        } else if (locale.getLanguage().startsWith("nl")) {
            code = "nl_NL";
        } else if (locale.getLanguage().startsWith("da")) {
            code = "da_DK";
        } else if (locale.getLanguage().startsWith("sv")) {
            code = "sv_SE";
        }

        return code;
    }

    /**
     * For each artist, the first info whose locale equals getLocaleCode() supplies the name.
     * Artists without such an info are left out, and a country code seen twice keeps the later
     * artist's name. The map is empty when loadArtists returns null.
     */
    public static Map<String, String> getArtistLocaleMap(Context context) {
        List<ArtistItem> artists = loadArtists(context);
        Map<String, String> codeNameMap = new HashMap<String, String>();

        String localeCode;
        if (artists != null) {
            localeCode = getLocaleCode();
            for (ArtistItem artist : artists) {
                String artistCode = artist.getCountryCode();
                for (ArtistInfoItem info : artist.getInfos()) {
                    if (info.getLocale().equals(localeCode)) {
                        codeNameMap.put(artistCode, info.getCountryName());
                        break;
                    }
                }
            }
        }

        return codeNameMap;
    }

    /**
     * Returns null for PRE_EVENT, for any event without a case here, and when the cached string
     * fails to parse; the keys read are the ones ArtistHelper writes. valueOf gets the stored
     * setting without upper-casing, so it must match a constant name exactly, and "PRE_EVENT"
     * applies only when the setting is absent.
     */
    private static List<ArtistItem> loadArtists(Context context) {
        List<ArtistItem> artists = null;
        final EscEvent escEvent = EscEvent.valueOf(
                context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        .getString("secondScreenMode", "PRE_EVENT"));

        final String artistResponse;
        switch (escEvent) {
            case SF1:
                artistResponse = context.getSharedPreferences("artist_prefs", Context.MODE_PRIVATE)
                        .getString("sf1_artists", "");
                try {
                    final ArtistParser parser = new ArtistParser();
                    artists = parser.parseArtists(artistResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SF2:
                artistResponse = context.getSharedPreferences("artist_prefs", Context.MODE_PRIVATE)
                        .getString("sf2_arists", "");
                try {
                    final ArtistParser parser = new ArtistParser();
                    artists = parser.parseArtists(artistResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case FIN:
                artistResponse = context.getSharedPreferences("artist_prefs", Context.MODE_PRIVATE)
                        .getString("final_artists", "");
                try {
                    final ArtistParser parser = new ArtistParser();
                    artists = parser.parseArtists(artistResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        return artists;
    }

}
