/*
 * Reports a live-winner click for the owning view's countdown by passing the countdown and
 * CONGRATULATE to its onEvent.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.config.CountDownEventListener;

final class LiveWinnerClickListener implements View.OnClickListener {

    final CountdownView owner;

    LiveWinnerClickListener(CountdownView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.countdown.onEvent(owner.countdown, CountDownEventListener.CLICK_TYPE.CONGRATULATE);
    }
}
