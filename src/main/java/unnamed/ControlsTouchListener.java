/*
 * Touch handler for the video area that shows the playback controls for three seconds on each
 * touch, but only once a controller exists.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class ControlsTouchListener implements View.OnTouchListener {

    final VotingFragment votingFragment;

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (this.votingFragment.videoController != null) {
            this.votingFragment.videoController.show(3000);
        }
        // Returns false so the touch is not consumed and the view still handles it.
        return false;
    }

    ControlsTouchListener(final VotingFragment votingFragment) {
        this.votingFragment = votingFragment;
    }
}
