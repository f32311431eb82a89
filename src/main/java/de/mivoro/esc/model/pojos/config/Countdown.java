/*
 * Holds the countdown for one round, read by Gson from the JSON fields "id", "start" and "end",
 * and picks a translated title from the round and a pre-countdown flag. It also passes events on
 * to other listeners. They register here, and calling onEvent on this object forwards the event to
 * each registered listener in turn. Any exception a listener throws is logged and dropped, so one
 * failing listener does not stop the rest.
 */
package de.mivoro.esc.model.pojos.config;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Translations.KEYS;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Countdown extends Endpoint implements CountDownEventListener {
    private static final Logger LOG = LoggerFactory.getLogger(Countdown.class);
    @SerializedName(value = "id")
    public Round mRound;
    @SerializedName(value = "start")
    public Date mStart;
    @SerializedName(value = "end")
    public Date mEnd;
    /**
     * For the PRE and ROUND3 rounds, tells whether the pre title is shown instead of the final title.
     */
    private boolean preCountdownActive = false;

    /**
     * Private and reached only through getEventCode and setEventCode, so it is not tied to an
     * annotated JSON key the way the round and dates are.
     */
    private String mEventCode;

    /**
     * A title based on its state and given translations, either the countdown title or the plain one
     */
    public final String getTitle(final Translations translations, final boolean asCountDown) {

        // With asCountDown true the countdown keys are used. PRE and ROUND3 share one branch, so a
        // PRE round with the flag false still gets the final title, exactly as ROUND3 does.
        if (asCountDown) {
            switch (mRound) {
                case ROUND1:
                    return translations.get(KEYS.home_countdown_semi1_title);
                case ROUND2:
                    return translations.get(KEYS.home_countdown_semi2_title);
                case PRE:
                case ROUND3:
                    if (preCountdownActive) {
                        return translations.get(KEYS.home_countdown_pre_title);
                    }
                    return translations.get(KEYS.home_countdown_final_title);
                // A null mRound never gets here: switching on a null enum throws a
                // NullPointerException before any case is tried.
                default:
                    throw new IllegalArgumentException("Unknown round");
            }
        }

        switch (mRound) {
            case ROUND1:
                return translations.get(KEYS.home_semi1_title);
            case ROUND2:
                return translations.get(KEYS.home_semi2_title);
            case PRE:
            case ROUND3:
                // This is the same PRE/ROUND3 choice as above, but it uses the plain home keys
                // instead of the countdown keys.
                return preCountdownActive ? translations.get(KEYS.home_pre_title) : translations.get(KEYS.home_final_title);
            default:
                throw new IllegalArgumentException("Unknown round");
        }
    }

    /**
     * A copy-on-write set drops duplicate registrations, and each loop in onEvent walks a
     * snapshot, so listeners added or removed during a dispatch take effect only from the next
     * event.
     */
    private final Set<CountDownEventListener> listeners = new CopyOnWriteArraySet<>();

    public final void registerClickListener(final CountDownEventListener listener) {
        listeners.add(listener);
    }

    public final void unregisterClickListener(final CountDownEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void onEvent(Countdown countdown, CountDownEventListener.CLICK_TYPE cType) {
        // Listeners run one after another on the caller's thread, so a slow listener delays every
        // later one and the caller too.
        for (CountDownEventListener listener : listeners) {
            try {
                listener.onEvent(countdown, cType);
            } catch (Exception exception) {
                // The error is logged with an empty message and the loop goes on to the next
                // listener; the exception never reaches the caller.
                LOG.error("", exception);
            }
        }
    }

    public final void setPreCountdownActive(boolean preCountdownActive) {
        this.preCountdownActive = preCountdownActive;
    }

    public final boolean isPreCountdownActive() {
        return preCountdownActive;
    }

    public final String getEventCode() {
        return mEventCode;
    }

    public final void setEventCode(String mEventCode) {
        this.mEventCode = mEventCode;
    }

    @Override
    public final String toString() {
        return "Countdown{" +
                "mRound=" + mRound +
                ", mStart=" + mStart +
                ", mEnd=" + mEnd +
                ", mEventCode='" + mEventCode + '\'' +
                ", preCountdownActive=" + preCountdownActive +
                '}';
    }
}
