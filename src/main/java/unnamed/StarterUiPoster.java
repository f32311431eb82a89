/*
 * A Runnable that can run on any thread. It posts StarterInitTask for its activity onto the UI
 * thread.
 */
package unnamed;

import de.mivoro.esc.StarterActivity;

public final class StarterUiPoster implements Runnable {
  final StarterActivity activity;

  public StarterUiPoster(StarterActivity starterActivity) {
    this.activity = starterActivity;
  }

  @Override
  public final void run() {
    this.activity.runOnUiThread(new StarterInitTask(this));
  }
}
