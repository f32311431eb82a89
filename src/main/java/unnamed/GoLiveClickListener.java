/*
 * Reports a go-live click for the owning view's countdown by passing the countdown and
 * LIVE_UPDATES to its onEvent.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.config.CountDownEventListener;

final class GoLiveClickListener implements View.OnClickListener {

    final CountdownView owner;

    GoLiveClickListener(CountdownView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.countdown.onEvent(owner.countdown, CountDownEventListener.CLICK_TYPE.LIVE_UPDATES);
    }
}
