/*
 * Receives the loader's answers for the splash screen. On ready it applies the stored language
 * choice to the loaded context and stores the context, news loader and live update on the
 * activity. Only then does it tell the listener.
 */
package unnamed;

import de.mivoro.esc.StarterActivity;
import de.mivoro.esc.activities.AbstractActivity;
import de.mivoro.esc.util.ESCApplication;

/**
 * The splash screen's load callback: keeps the loaded objects as the activity's models and hands
 * progress, ready and error on to the StarterProgressListener.
 */
public final class StarterLoadCallback implements LoadCallback {
    final StarterActivity activity;
    final StarterProgressListener progressListener;

    public StarterLoadCallback(StarterActivity activity, StarterProgressListener progressListener) {
        this.activity = activity;
        this.progressListener = progressListener;
    }

    @Override
    public final void onReady(AppContext context, NewsLoader newsLoader, LiveUpdate liveUpdate) {
        AbstractActivity.getLogger(activity).debug("Content loaded");
        // The language chosen in the settings (English or the device's) holds across starts.
        context.setUseEnglish(ESCApplication.getStorage().getPreference(AppPreferences.PreferenceKey.IS_DEFAULT_LANG));
        AbstractActivity.setModel(activity, context);
        AbstractActivity.setNewsLoader(activity, newsLoader);
        AbstractActivity.setLiveUpdate(activity, liveUpdate);
        // The listener is called after the activity already holds the model, news loader and live
        // update, so it can read them from the activity.
        progressListener.onReady(context, newsLoader, liveUpdate);
    }

    @Override
    public final void onError(LiveUpdateException ex) {
        // Errors and progress pass straight through; nothing is stored on the activity for them.
        progressListener.onError(ex);
    }

    @Override
    public final void onProgress(int percentage) {
        progressListener.onProgress(percentage);
    }
}
