/*
 * Runs on the UI thread. It calls the activity's load-finished step and then starts its next
 * screen.
 */
package unnamed;

import de.mivoro.esc.StarterActivity;

final class StarterInitTask implements Runnable {
  final StarterUiPoster owner;

  StarterInitTask(StarterUiPoster starterUiPoster) {
    this.owner = starterUiPoster;
  }

  @Override
  public final void run() {
    StarterActivity.onLoadFinished(this.owner.activity);
    StarterActivity.startNextScreen(this.owner.activity);
  }
}
