/*
 * Shows a countdown tile for one round: an inflated layout with title, start date,
 * day/hour/minute/second digits and action buttons. While the view is attached, CountdownManager
 * callbacks for this round post a StateUpdateTask to the handler. That task sets which sections
 * are visible and then calls one of updateCountdownDigits, updateLiveView or updateWinnerView to
 * fill them. The buttons get small listener objects that hold this view and report clicks through
 * countdown.onEvent. The Countdown, CountdownManager, translations and date format are shared by
 * all three update methods.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountdownView extends LinearLayout implements CountdownManager.RoundListener {
    private final static Logger LOG = LoggerFactory.getLogger(CountdownView.class);
    private final static String TAG = CountdownView.class.getSimpleName();
    /**
     * Divisors applied in CountdownUnit order: milliseconds to seconds by 1000, then to minutes by
     * 60, to hours by 60 and to days by 24. The next divisor also serves as the modulus for the
     * current unit, so this array must stay aligned with the enum order.
     */
    private final static Long[] unitDivisors = {1000L, 60L, 60L, 24L};
    View mView;
    CountdownManager roundTracker;
    private Handler mHandler;
    private Translations translations;
    /**
     * Maps each unit to the TextView that shows its digits; updateCountdownDigits writes nothing
     * unless all four units are present.
     */
    private EnumMap<CountdownUnit, TextView> unitViews = new EnumMap<>(CountdownUnit.class);
    private SimpleDateFormat dateFormat;
    Countdown countdown;

    public CountdownView(Context context, CountdownManager roundTracker, Countdown countdown) {
        super(context);

        this.countdown = countdown;
        this.roundTracker = roundTracker;
        // The date pattern uses the locale of the live-update loader's context; if creating that
        // context throws LiveUpdateException, US English is used instead.
        try {
            dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm zzz", ESCApplication.getLoader().createContext().getLocale());
        } catch (LiveUpdateException e) {
            dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm zzz", Locale.US);
        }

        this.setOrientation(VERTICAL);
        this.translations = ESCApplication.getTranslations();

        // Inflates into this LinearLayout itself, so mView is the root that every later
        // findViewById call searches.
        mView = LayoutInflater.from(context).inflate(R.layout.countdown_view, this);

        ((TextView) mView.findViewById(R.id.countdown_days_text)).setText(translations.get(Translations.KEYS.home_countdown_days_title));
        ((TextView) mView.findViewById(R.id.countdown_hours_text)).setText(translations.get(Translations.KEYS.home_countdown_hours_title));
        ((TextView) mView.findViewById(R.id.countdown_mins_text)).setText(translations.get(Translations.KEYS.home_countdown_minutes_title));
        ((TextView) mView.findViewById(R.id.countdown_sec_text)).setText(translations.get(Translations.KEYS.home_countdown_seconds_title));

        unitViews.put(CountdownUnit.DAYS, (TextView) mView.findViewById(R.id.countdown_days_value));
        unitViews.put(CountdownUnit.HOURS, (TextView) mView.findViewById(R.id.countdown_hours_value));
        unitViews.put(CountdownUnit.MINS, (TextView) mView.findViewById(R.id.countdown_mins_value));
        unitViews.put(CountdownUnit.SEC, (TextView) mView.findViewById(R.id.countdown_sec_value));

        // The handler must exist before scheduleStateUpdate below, because that method posts to
        // it.
        mHandler = new Handler();

        // Renders the initial state once, without waiting for the first round callback.
        scheduleStateUpdate();

        // Only a PRE countdown shows the congratulate-winner container, and nothing here hides it
        // again.
        if (this.countdown.mRound == Round.PRE) {
            mView.findViewById(R.id.congratulateWinnerContainer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRoundBefore(Round round) {
        // The manager reports changes for every round, so only events for this countdown's own
        // round trigger a redraw.
        if (round.equals(countdown.mRound)) {
            scheduleStateUpdate();
        }
    }

    @Override
    public final void onRoundChanged(Round round, CountdownManager.RoundState prevState, CountdownManager.RoundState currState) {
        if (round.equals(countdown.mRound)) {
            scheduleStateUpdate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening only while attached keeps callbacks from reaching a view that is off screen;
        // onDetachedFromWindow removes the same registration.
        if (roundTracker != null) {
            roundTracker.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (roundTracker != null) {
            roundTracker.removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    private void scheduleStateUpdate() {
        if (countdown != null && roundTracker != null) {
            // Looks up this countdown's round in the freshly computed state map and defers the
            // redraw to the handler. A missing entry yields a null state, which StateUpdateTask
            // skips.
            mHandler.post(new StateUpdateTask(this, roundTracker.computeStates().get(countdown.mRound)));
        }
    }

    /**
     * Shows the time left until the countdown's start. The task does not re-post itself, so the
     * digits change only when scheduleStateUpdate runs again.
     */
    final synchronized void updateCountdownDigits() {
        Long milliseconds = countdown.mStart.getTime();
        ((TextView) mView.findViewById(R.id.home_countdown_title)).setText(countdown.getTitle(translations, true));
        ((TextView) mView.findViewById(R.id.home_countdown_time)).setText(dateFormat.format(milliseconds));
        // Milliseconds left are the start time minus the manager clock's current time.
        milliseconds -= roundTracker.clock.getTime();

        // Once the start has passed, the remainder is clamped to zero, so every unit shows 00 and
        // never a negative value.
        if (milliseconds < 0) {
            milliseconds = 0L;
        }
        CountdownUnit[] units = CountdownUnit.values();
        if (unitViews.size() == units.length) {
            for (int i = 0; i < units.length; i++) {
                // Worked example for 93,784,000 ms: divided by 1000 gives 93784, and modulo 60
                // gives 4 seconds. Divided by 60 gives 1563, and modulo 60 gives 3 minutes.
                // Divided by 60 gives 26, and modulo 24 gives 2 hours. Divided by 24 gives 1 day.
                milliseconds /= unitDivisors[i];
                CountdownUnit unit = units[i];
                int value;

                if (i == units.length - 1) {
                    value = milliseconds.intValue();
                } else {
                    // Days, the last unit, are not reduced by any modulus, so they keep growing;
                    // the other units wrap at the next divisor.
                    value = (int) (milliseconds % unitDivisors[i + 1]);
                }

                // Days pad to three digits above 99, for example 120 shows as 120 and 7 as 07; the
                // other units always pad to two digits.
                String fmt = unit.equals(CountdownUnit.DAYS) ? ((value > 99) ? "%03d" : "%02d") : "%02d";
                unitViews.get(units[i]).setText(String.format(fmt, value));
            }
        }
    }

    final synchronized void updateWinnerView() {
        final ActCode winner = roundTracker.getWinner(countdown.getEventCode());

        // These conditions must match the default branch in StateUpdateTask. That branch decides
        // which layouts are visible, and this method fills whichever buttons it has made visible.
        if (countdown.mRound == Round.ROUND1 || countdown.mRound == Round.ROUND2 || winner == null) {
            // no winner to show: title, date and the results button
            Long milliseconds = countdown.mStart.getTime();
            ((TextView) mView.findViewById(R.id.home_countdown_title)).setText(countdown.getTitle(translations, false));
            ((TextView) mView.findViewById(R.id.home_countdown_time)).setText(dateFormat.format(milliseconds));

            Button btn = mView.findViewById(R.id.home_countdown_action_button);
            btn.setOnClickListener(new CheckResultFallbackClickListener(this));

            String label = translations.get(Translations.KEYS.home_checkresult_title);
            label = (label == null) ? "" : label.toUpperCase();
            btn.setText(label);
        } else {
            // winner is defined, show winner pic
            ImageView imageView = mView.findViewById(R.id.home_countdown_image);
            imageView.setVisibility(VISIBLE);
            // Loads the winner's image into the tile, keyed by the countdown's event code.
            ESCApplication.getImageLoader().loadImage(winner, LiveUpdateLoader.ImageType.HomeTileWinner, imageView, countdown.getEventCode());

            // A PRE countdown with a winner uses the single action button to congratulate. Other
            // rounds fill the separate check-results and live-scoring buttons.
            if (countdown.mRound == Round.PRE) {
                Button btnCongrats = mView.findViewById(R.id.home_countdown_action_button);
                btnCongrats.setOnClickListener(new PreWinnerClickListener(this));

                String label = translations.get(Translations.KEYS.home_showWinner_title);
                label = (label == null) ? "" : label.toUpperCase();
                btnCongrats.setText(label);
            } else {
                Button btnCheckResult = mView.findViewById(R.id.home_countdown_checkresults_button);
                btnCheckResult.setOnClickListener(new CheckResultClickListener(this));

                String label = translations.get(Translations.KEYS.home_checkresult_title);
                label = (label == null) ? "" : label.toUpperCase();
                btnCheckResult.setText(label);
                btnCheckResult.setVisibility(View.VISIBLE);

                Button btnLiveResult = mView.findViewById(R.id.home_countdown_livescoring_button);
                label = translations.get(Translations.KEYS.home_showWinner_title);
                label = (label == null) ? "" : label.toUpperCase();
                btnLiveResult.setText(label);
                btnLiveResult.setEnabled(true);
                btnLiveResult.setOnClickListener(new LiveWinnerClickListener(this));
            }
        }
    }

    final synchronized void updateLiveView() {
        Long milliseconds = countdown.mStart.getTime();
        ((TextView) mView.findViewById(R.id.home_countdown_title)).setText(countdown.getTitle(translations, false));
        ((TextView) mView.findViewById(R.id.home_countdown_time)).setText(dateFormat.format(milliseconds));

        Button btn = mView.findViewById(R.id.home_countdown_action_button);
        // The go-live button replaces whatever label and listener the action button held from an
        // earlier state.
        btn.setText(translations.get(Translations.KEYS.home_golive_title));
        btn.setOnClickListener(new GoLiveClickListener(this));
    }

    /**
     * Declaration order drives the digit loop and its pairing with unitDivisors, from the smallest
     * unit to the largest.
     */
    enum CountdownUnit {
        SEC,
        MINS,
        HOURS,
        DAYS
    }
}
