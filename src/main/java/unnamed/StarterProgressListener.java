/*
 * Receives load callbacks, which may arrive off the UI thread. Each one is turned into a task
 * posted with runOnUiThread, and all tasks share this listener's activity. Progress updates the
 * bar, readiness ignores its results and moves on, and errors are logged, reported and shown in a
 * dialog.
 */
package unnamed;

import android.util.Log;

import de.mivoro.esc.StarterActivity;

public final class StarterProgressListener implements LoadCallback {
  final StarterActivity activity;

  public StarterProgressListener(StarterActivity starterActivity) {
    this.activity = starterActivity;
  }

  @Override
  public final void onProgress(int progressStep) {
    this.activity.runOnUiThread(new ProgressUpdateTask(this, progressStep));
  }

  @Override
  public final void onReady(AppContext appContext, NewsLoader newsLoader,
      LiveUpdate loadResult) {
    this.activity.runOnUiThread(new CompletionTask(this));
  }

  @Override
  public final void onError(LiveUpdateException e) {
    // The error is logged and reported here, on the calling thread, before the dialog task is
    // posted.
    Log.e(StarterActivity.getTag(), "OOPS: onError", e);
    ErrorReporter.report(e);
    this.activity.runOnUiThread(new ErrorDialogTask(this));
  }
}
