/*
 * Reports a results click for the owning view's countdown by passing the countdown and the RESULTS
 * click type to its onEvent.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.config.CountDownEventListener;

final class CheckResultClickListener implements View.OnClickListener {

    final CountdownView owner;

    CheckResultClickListener(CountdownView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.countdown.onEvent(owner.countdown, CountDownEventListener.CLICK_TYPE.RESULTS);
    }
}
