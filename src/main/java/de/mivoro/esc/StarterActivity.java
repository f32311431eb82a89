/*
 * Splash screen that shows a sponsor image and starts the content load on each resume, then moves
 * on only when both the load and a start delay have completed. The static helpers expose these
 * steps to outside callbacks: onLoadFinished and onDelayElapsed set two flags, and startNextScreen
 * acts only when both are true. A call made after just one of them has finished does nothing. The
 * subclass StarterActivity_ supplies the views and the executor that onDestroy shuts down.
 */
package de.mivoro.esc;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.mivoro.esc.activities.AbstractActivity;
import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.activities.TutorialActivity_;
import de.mivoro.esc.util.ESCApplication;

import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

import unnamed.AppPreferences;
import unnamed.LiveUpdateException;
import unnamed.StarterLoadCallback;
import unnamed.StarterProgressListener;

public class StarterActivity extends AbstractActivity
{
    private static final String TAG = StarterActivity.class.getSimpleName();

    public ProgressBar progressBar;

    public TextView titleView;

    ImageView imageView;

    ScheduledExecutorService executor;

    /**
     * volatile makes a write on one thread visible to a read on another. This class only ever sets
     * these flags to true, never back.
     */
    private volatile boolean loadFinished = false;
    private volatile boolean delayElapsed = false;


    @Override
    protected void onResume()
    {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        loadContent();
    }


    private void loadContent()
    {
        // The bundled asset image is the fallback; the online state lets the loader choose.
        String url = ESCApplication.getLoader().getSponsorImageUrl(ESCApplication.getStorage().isNetworkAvailable(), "file:///android_asset/sponsor.jpg");
        // imageView is assigned by the subclass's view injection, which therefore has to have run
        // before onResume.
        ESCApplication.getImageLoader().picasso.load(url).into(imageView);


        StarterProgressListener progressListener = new StarterProgressListener(this);
        try
        {
            // Cleared before each load, so isCanceled reports false at the start of every attempt.
            mCanceled = false;
            super.getLoader().load(new StarterLoadCallback(this, progressListener), Locale.getDefault());
        }
        catch (LiveUpdateException e)
        {
            // getLoader throws this when the application has no loader; the splash screen then
            // closes rather than staying open with no load running.
            LOG.error("", e);
            finish();
        }
    }

    public static void reloadContent(StarterActivity activity)
    {
        activity.loadContent();
    }

    public static boolean onLoadFinished(StarterActivity activity)
    {
        activity.loadFinished = true;
        return true;
    }

    /**
     * Starts the main or the tutorial screen once both the content load and the start delay have finished.
     */
    public static void startNextScreen(StarterActivity activity)
    {
        if (activity.loadFinished  && activity.delayElapsed)
        {
            Intent start;
            if (ESCApplication.getStorage().getPreference(AppPreferences.PreferenceKey.IS_FIRSTRUN_FINISHED))
            {
                start = new Intent(activity, MainActivity_.class);
            }
            else
            {
                start = new Intent(activity, TutorialActivity_.class);
            }

            // Restoring the visible system UI before starting the next screen undoes the
            // navigation hiding done in onResume.
            activity.finish();
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            activity.startActivity(start);
        }
    }

    public static boolean onDelayElapsed(StarterActivity activity)
    {
        activity.delayElapsed = true;
        return true;
    }

    public static boolean isCanceled(StarterActivity activity)
    {
        return activity.mCanceled;
    }

    @Override
    protected void onDestroy()
    {
        // shutdownNow cancels the scheduled delayed task if it has not run yet, so it cannot fire
        // against a destroyed activity.
        executor.shutdownNow();
        super.onDestroy();
    }

    public static String getTag()
    {
        return TAG;
    }
}
