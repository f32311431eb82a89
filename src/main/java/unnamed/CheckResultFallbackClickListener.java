/*
 * Reports a results click for the owning view's countdown by passing the countdown and RESULTS to
 * its onEvent; CountdownView uses it when no winner is shown.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.config.CountDownEventListener;

final class CheckResultFallbackClickListener implements View.OnClickListener {

    final CountdownView owner;

    CheckResultFallbackClickListener(CountdownView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.countdown.onEvent(owner.countdown, CountDownEventListener.CLICK_TYPE.RESULTS);
    }
}
