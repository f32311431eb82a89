/*
 * Keeps an in-memory copy of values from the default SharedPreferences, loaded once in the
 * constructor: a boolean per PreferenceKey, a favorites set, a thanks count for each act whose
 * screen type is Act_Template, a voting hint per Round, and a JSON-decoded map of maximum votes.
 * setPreference and toggleFavorite update the memory copy first and then persist with apply(), so
 * reads see the new value at once. After each favorites toggle, every registered ChangeListener is
 * called. Static helpers share text through a chooser and build a list label with an inline icon,
 * and isNetworkAvailable uses the stored context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.google.gson.Gson;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ScreenType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppPreferences {

    private static final Logger LOG = LoggerFactory.getLogger(AppPreferences.class);
    /**
     * A copy-on-write set lets toggleFavorite iterate while listeners are added or removed from
     * other threads, without a ConcurrentModificationException; adding the same listener twice
     * keeps one entry.
     */
    public final Set<ChangeListener> changeListeners = new CopyOnWriteArraySet<>();
    public final SharedPreferences preferences;
    private final Context context;
    /**
     * The constructor fills this with an entry for every PreferenceKey, which is what lets
     * getPreference unbox without a null check.
     */
    private Map<AppPreferences.PreferenceKey, Boolean> preferenceValues = Collections.synchronizedMap(new EnumMap<>(AppPreferences.PreferenceKey.class));
    private Set<String> favorites = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Only acts with the Act_Template screen type get an entry, so get() on any other ActCode
     * returns null.
     */
    public Map<ActCode, Integer> thanksCounts = Collections.synchronizedMap(new EnumMap<>(ActCode.class));
    public Map<Round, Boolean> votingHints = Collections.synchronizedMap(new EnumMap<>(Round.class));
    /**
     * Keys have the form artistId + "_" + round name. After the constructor this map is never
     * null.
     */
    Map<String, Integer> maxVotesMap;

    public AppPreferences(final Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // read the stored boolean preferences
        for (PreferenceKey key : PreferenceKey.values()) {
            // Keys never stored read as false.
            this.preferenceValues.put(key, this.preferences.getBoolean(key.name(), false));
        }
        // A copy, since the set the store returns must not be changed in place.
        this.favorites = Collections.synchronizedSet(new HashSet<String>(this.preferences.getStringSet("FAVORITES", new HashSet<String>())));
        for (ActCode code : ActCode.values()) {
            if (ScreenType.Act_Template.equals(code.getScreenType())) {
                // The key is the prefix joined directly to the enum name with no separator, so the
                // name of each ActCode constant is part of the stored key; absent keys give 0.
                final int thanksCount = this.preferences.getInt("THANKS_KEY" + code.name(), 0);
                this.thanksCounts.put(code, thanksCount);
            }
        }

        for (Round round : Round.values()) {
            // The key uses the same prefix-plus-name scheme. A missing key gives false.
            final boolean votingHint = this.preferences.getBoolean("VOTING_HINT_KEY" + round.name(), false);
            this.votingHints.put(round, votingHint);
        }

        // load votes map
        Gson gson = new Gson();
        String maxVotesMapString = this.preferences.getString("json.key.maxVotesMap", null);
        if (maxVotesMapString != null) {
            // The type token supplies the generic HashMap<String, Integer> type. Malformed JSON
            // makes Gson throw, and nothing here catches that, so the constructor fails.
            this.maxVotesMap = Collections.synchronizedMap((Map<String, Integer>) gson.fromJson(maxVotesMapString, new MaxVotesTypeToken(this).getType()));
        }
        // This covers both an absent key and Gson returning null, for example for the JSON text
        // "null".
        if (this.maxVotesMap == null) {
            this.maxVotesMap = Collections.synchronizedMap(new HashMap<>()); // init if not set
        }

        // Only isNetworkAvailable reads this field.
        this.context = context;
    }

    /**
     * Sends plain text through the system chooser, with title as the chooser heading; the subject
     * fills both EXTRA_SUBJECT and EXTRA_TITLE.
     */
    public static void shareText(Activity context, String title, String subject, String text) {
        final Intent intent = new Intent( Intent.ACTION_SEND );
        intent.setType( "text/plain" );

        intent.putExtra( Intent.EXTRA_SUBJECT, subject );
        intent.putExtra( Intent.EXTRA_TEXT, text );
        intent.putExtra( Intent.EXTRA_TITLE, subject );
        context.startActivity(Intent.createChooser(intent, title ));

    }

    /**
     * Builds number prefix, icon placeholder, spacing and artist. For example, number 7 with a
     * valid resId and artist "X" gives "07 " + " " + "  " + "X", and the icon span covers index 3,
     * the placeholder space. Without a resId the text is "07   X" with no span. A null number
     * drops the prefix, and the span then starts at 0.
     */
    public static CharSequence buildLabel(Context context, Integer number, Integer resId, String artist) {
        // add a space
        final String numberString;
        if (number != null) {
            // %02d pads to at least two digits: 7 gives "07 " and 123 gives "123 ".
            numberString = String.format(Locale.getDefault(), "%02d ", number);
        } else {
            numberString = "";
        }
        final SpannableStringBuilder label = new SpannableStringBuilder();
        label.append(numberString);
        if (resId != null) {
            // This single space is the character the ImageSpan later replaces. It is only added
            // when an icon may follow, so the span offset stays correct.
            label.append(" ");
        }
        label.append( "  " );
        if (artist != null) {
            label.append(artist);
        }
        if (resId != null) {
            final int iconRes = resId;
            ImageSpan imageSpan = null;

            // A resId of zero or below creates no span, and the else branch below logs it.
            if (iconRes > 0) { // ensure resource
                final Resources resources = context.getResources();
                // set default size for icon
                final int size = resources.getDimensionPixelSize(R.dimen.in_app_session_in_line_icon_size);
                // calculate half size for our small container icon
                final int halfSize = size / 2;
                final Drawable iconDrawable = ContextCompat.getDrawable(context, iconRes);
                if (iconDrawable != null) {
                    iconDrawable.setBounds(0, 0, halfSize, halfSize);
                }
                // create image span for our text
                imageSpan = new ImageSpan(iconDrawable, ImageSpan.ALIGN_BOTTOM);
            }

            // add image span if created
            if (imageSpan != null) {
                // calculate spannable string start length.
                final int start = numberString.length();
                // add span to spannable string
                label.setSpan(imageSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                LOG.debug("Span for {} not found", artist);
            }
        }
        return label;
    }


    /**
     * Returns true only when there is an active network that is connected or still connecting. No
     * active network gives false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }

    public final void setPreference(PreferenceKey key, boolean value) {
        this.preferenceValues.put(key, value);
        // apply() writes in the background, and the in-memory map already holds the value, so
        // getPreference does not wait on disk.
        this.preferences.edit().putBoolean(key.name(), value).apply();
    }

    public final boolean getPreference(PreferenceKey key) {
        // Unboxing is safe because the constructor stored every key. A key added to the map some
        // other way as null would throw here.
        return this.preferenceValues.get(key);
    }

    /**
     * Looks up the stored maximum for "artistId_ROUNDNAME" and treats a missing entry as 0. For
     * example, a stored 3 with availableVotes 2 gives true. A missing entry with availableVotes 1
     * gives false, and with availableVotes 0 gives true. A null round or null availableVotes gives
     * false.
     */
    public final boolean hasEnoughVotes(Round round, String artistId, Integer availableVotes) {
        if (round != null && availableVotes != null) {
            final Integer maxVotes = this.maxVotesMap.get(artistId + "_" + round.name());
            final int maxVotesInt = maxVotes == null ? 0 : maxVotes;
            return maxVotesInt >= availableVotes;
        }
        return false;
    }

    /**
     * A null actCode leaves the set unchanged, but the set is still written back and the listeners
     * still fire.
     */
    public final void toggleFavorite(ActCode actCode) {
        if (actCode != null) {
            String name = actCode.name();
            if (this.favorites.contains(name)) {
                this.favorites.remove(name);
            } else {
                this.favorites.add(name);
            }
        }
        // Writes the whole set under the same "FAVORITES" key the constructor reads.
        this.preferences.edit().putStringSet("FAVORITES", this.favorites).apply();
        for (ChangeListener listener : AppPreferences.this.changeListeners) {
            try {
                listener.onChanged();
            } catch (Exception e) {
                // A failing listener is reported and skipped, so the remaining listeners still
                // run.
                ErrorReporter.report(e);
            }
        }
    }

    public final boolean isFavorite(ActCode actCode) {
        // A null actCode counts as not a favorite.
        return actCode != null && this.favorites.contains(actCode.name());
    }

    /**
     * Each constant's name() is its SharedPreferences key, so renaming a constant orphans its
     * stored value and it reads as false again.
     */
    public enum PreferenceKey {
        IS_DEFAULT_LANG, IS_FIRSTRUN_FINISHED, IS_TRACKING_DISABLED, REMINDER_SF_1, REMINDER_SF_2, REMINDER_F, REMINDER_PRE, IS_SYNC_DISABLED, IS_MOOD_BAROMETER_TUTORIAL_FINISHED, IS_TRACKING_RESET_DUE_TO_GDPR
    }

    /**
     * Called on each toggleFavorite after the favorites set has been persisted.
     */
    public interface ChangeListener {
        void onChanged();
    }
}
