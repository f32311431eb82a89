/*
 * Runs on the UI thread. It shows one progress step on the bar and in the title.
 */
package unnamed;

import de.mivoro.esc.R;

final class ProgressUpdateTask implements Runnable {
  final StarterProgressListener listener;
  final int progress;

  ProgressUpdateTask(StarterProgressListener listener, int progress) {
    this.listener = listener;
    this.progress = progress;
  }

  @Override
  public final void run() {
    listener.activity.progressBar.setProgress(progress);
    // The step value is passed as the format argument of the title string.
    listener.activity.titleView.setText(listener.activity.getString(R.string.starter_title, progress));
  }
}
