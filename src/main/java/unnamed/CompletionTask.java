/*
 * Runs on the UI thread when loading is ready. It hides the progress bar and the title, then calls
 * the activity's delay-elapsed handler and then starts its next screen.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.StarterActivity;

final class CompletionTask implements Runnable {
  final StarterProgressListener listener;

  CompletionTask(StarterProgressListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    listener.activity.progressBar.setVisibility(View.INVISIBLE);
    listener.activity.titleView.setVisibility(View.INVISIBLE);
    StarterActivity.onDelayElapsed(listener.activity);
    StarterActivity.startNextScreen(listener.activity);
  }
}
