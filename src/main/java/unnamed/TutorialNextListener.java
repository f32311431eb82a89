/*
 * Advances the tutorial pager one page per click and finishes the tutorial from the last page,
 * tracking the click for analytics only in mode 0.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.activities.TutorialActivity;
import de.mivoro.esc.util.ESCApplication;

public final class TutorialNextListener implements View.OnClickListener
{
    final TutorialActivity activity;

    public TutorialNextListener(final TutorialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        /* in mode 0, track the "next" clicked event. */
        if (TutorialActivity.getMode(this.activity) == 0)
        {
            ESCApplication.getAnalyticsTracker().trackEvent(AnalyticsTracker.TrackEvent.INTRO_BUTTON_NEXT);
        }
        final int currentItemIndex = this.activity.pager.mPager.getCurrentItem();
        // With three pages, index 2 gives 3 >= 3 and finishes the tutorial; index 1 moves to page
        // 2.
        if (currentItemIndex + 1 >= this.activity.pager.mPager.getAdapter().getCount())
        {
            TutorialActivity.finishTutorial(this.activity);
        }
        else
        {
            this.activity.pager.setCurrentPage(currentItemIndex + 1);
        }
    }
}
