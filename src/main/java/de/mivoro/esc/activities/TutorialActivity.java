/*
 * Tutorial screen whose mode decides which page set TutorialActivity_ fills in, and what
 * finishTutorial records before opening the main screen.
 */
package de.mivoro.esc.activities;

import android.content.Intent;
import android.util.Log;
import android.widget.Button;

import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.Pager;

import unnamed.AppPreferences;

/**
 * Tutorial activity that is shown on the first start of the app
 *
 */
public class TutorialActivity extends AbstractActivity
{
    private static final String TAG = TutorialActivity.class.getSimpleName();

    public Pager pager;

    Button skipButton;

    Button nextButton;

    /**
     * 1 selects the mood barometer tutorial; 0 and any other value select the first-run tutorial.
     */
    int mode = 0;

    public static int getMode(TutorialActivity activity)
    {
        return activity.mode;
    }

    public static void finishTutorial(TutorialActivity activity)
    {
        switch (activity.mode)
        {
            case 1:
            {
                Log.d(TAG, "finishing Mood barometer tutorial, setting DeepLink to "+Menus.TYPE.MOOD_BAROMETER .ordinal());
                // The deep link stores the menu type's enum ordinal. This mode marks only the mood
                // tutorial as finished and leaves the first-run flag untouched.
                ESCApplication.deepLink = Menus.TYPE.MOOD_BAROMETER .ordinal();
                ESCApplication.getStorage().setPreference(AppPreferences.PreferenceKey.IS_MOOD_BAROMETER_TUTORIAL_FINISHED, true);
            }break;
            case 0:
            default:
            {
                ESCApplication.getStorage().setPreference(AppPreferences.PreferenceKey.IS_FIRSTRUN_FINISHED, true);
            }
        }

        // Every mode ends the same way: open MainActivity_, then close this screen.
        activity.startActivity(new Intent(activity, MainActivity_.class));
        activity.finish();
    }
}
