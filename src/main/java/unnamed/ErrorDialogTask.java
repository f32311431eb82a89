/*
 * Shows the connection-error dialog on the UI thread after a load failure, unless the activity has
 * been canceled.
 */
package unnamed;

import de.mivoro.esc.StarterActivity;

final class ErrorDialogTask implements Runnable {
  final StarterProgressListener listener;

  ErrorDialogTask(StarterProgressListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    if (!StarterActivity.isCanceled(listener.activity)) {
      ConnectionErrorDialogFragment errorDialogFragment =
          new ConnectionErrorDialogFragment();
      // The dismiss listener is given this task, which links back to the activity through
      // listener.
      errorDialogFragment.listener = new DialogDismissListener(this);
      // Any exception from show, for example one thrown while the fragment manager is saving
      // state, is dropped, so no dialog appears.
      try {
        errorDialogFragment
            .show(listener.activity.getSupportFragmentManager(), ConnectionErrorDialogFragment.class.getName());
      } catch (Exception e) {
        // Failure to show the dialog is ignored.
      }
    }
  }
}
