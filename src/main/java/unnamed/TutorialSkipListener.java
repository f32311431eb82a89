/*
 * Ends the tutorial at once on a skip click, from any page, tracking the click for analytics only
 * in mode 0.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.activities.TutorialActivity;
import de.mivoro.esc.util.ESCApplication;

public final class TutorialSkipListener implements View.OnClickListener
{
    final TutorialActivity activity;

    public TutorialSkipListener(final TutorialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        /* in mode 0, track the "skip" clicked event. */
        if (TutorialActivity.getMode(this.activity) == 0)
        {
            ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.INTRO_BUTTON_SKIP);
        }
        // Finishing happens in every mode; only the analytics event depends on mode 0.
        TutorialActivity.finishTutorial(this.activity);
    }

}
