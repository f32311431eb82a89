/*
 * Forwards a news loader's result or error to an activity, moving the handling onto that
 * activity's UI thread.
 */
package unnamed;

import android.app.Activity;

import de.mivoro.esc.model.pojos.updates.AbstractNews;

/**
 * Passes load results to the activity's UI thread. With a null activity, results and errors are
 * dropped after logging.
 */
final class ActivityNewsLoadCallback implements NewsCallback {
    final NewsAdapter controller;
    final Class clazz;
    final Integer limit;
    final Activity activity;

    ActivityNewsLoadCallback(NewsAdapter controller, Class clazz, Activity activity, Integer limit) {
        this.controller = controller;
        this.clazz = clazz;
        this.activity = activity;
        this.limit = limit;
    }

    @Override
    public final void onNews(AbstractNews news) {
        if (activity != null) {
            // The runnable receives this callback, so it can reach the controller, class and limit
            // stored here.
            activity.runOnUiThread(new NewsAppliedRunnable(this, news));
        }
    }

    @Override
    public final void onError(LiveUpdateException e) {
        // The class is logged so a failing news type can be told apart.
        NewsAdapter.LOG.error("Load error {}", clazz, e);
        if (activity != null) {
            // After the log, the UI still hears of the error through EmptyLoadErrorRunnable.
            activity.runOnUiThread(new EmptyLoadErrorRunnable(this));
        }
    }
}
