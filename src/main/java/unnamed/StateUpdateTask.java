/*
 * Applies one round state to a CountdownView on the handler's thread. It first shows or hides the
 * tile's sections: image, title, time, countdown digits, action layout, live-scoring layout and
 * extra layout. It then calls the owner's update method that fills the sections it just made
 * visible. The state is captured when the task is created, so a task that runs late still draws
 * the state it was built for.
 */
package unnamed;

import android.view.View;

import de.mivoro.esc.model.pojos.Round;

final class StateUpdateTask implements Runnable {

    final CountdownView owner;
    /**
     * State taken from CountdownManager.computeStates for the owner's round; it may be null if
     * that map had no entry.
     */
    final CountdownManager.RoundState state;

    StateUpdateTask(CountdownView owner, CountdownManager.RoundState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void run() {
        // With no view, countdown or state the task does nothing, so nothing is hidden or filled.
        if (owner.mView != null && owner.countdown != null && state != null) {
            switch (state) {
                // Before the round starts, only the title, time and countdown digits are shown.
                case BEFORE:

                    owner.mView.findViewById(R.id.home_countdown_image).setVisibility(View.GONE);
                    owner.mView.findViewById(R.id.home_countdown_title).setVisibility(View.VISIBLE);
                    owner.mView.findViewById(R.id.home_countdown_time).setVisibility(View.VISIBLE);
                    owner.mView.findViewById(R.id.countdown_layout_content).setVisibility(View.VISIBLE);
                    owner.mView.findViewById(R.id.home_countdown_action_layout).setVisibility(View.GONE);
                    owner.mView.findViewById(R.id.livescoringButtonLayout).setVisibility(View.GONE);
                    owner.mView.findViewById(R.id.home_countdown_extra_layout).setVisibility(View.GONE);

                    break;
                // During the show and during voting, the digits give way to the action layout,
                // which updateLiveView fills with the go-live button.
                case DURING:
                case VOTING:

                    owner.mView.findViewById(R.id.home_countdown_image).setVisibility(View.GONE);
                    owner.mView.findViewById(R.id.home_countdown_title).setVisibility(View.VISIBLE);
                    owner.mView.findViewById(R.id.home_countdown_time).setVisibility(View.VISIBLE);
                    owner.mView.findViewById(R.id.countdown_layout_content).setVisibility(View.GONE);
                    owner.mView.findViewById(R.id.home_countdown_action_layout).setVisibility(View.VISIBLE);
                    owner.mView.findViewById(R.id.livescoringButtonLayout).setVisibility(View.GONE);
                    owner.mView.findViewById(R.id.home_countdown_extra_layout).setVisibility(View.GONE);

                    break;

                // Any other state means the round is over. What is shown then depends on the round
                // and on whether the manager knows a winner for the event code.
                default:

                    // This condition must stay identical to the one in
                    // CountdownView.updateWinnerView, or that method will fill buttons in a layout
                    // hidden here.
                    if (owner.countdown.mRound == Round.ROUND1 || owner.countdown.mRound == Round.ROUND2 || owner.roundTracker.getWinner(owner.countdown.getEventCode()) == null) {
                        // no winner to show: title, date and the single button
                        owner.mView.findViewById(R.id.home_countdown_image).setVisibility(View.GONE);
                        owner.mView.findViewById(R.id.home_countdown_title).setVisibility(View.VISIBLE);
                        owner.mView.findViewById(R.id.home_countdown_time).setVisibility(View.VISIBLE);
                        owner.mView.findViewById(R.id.countdown_layout_content).setVisibility(View.GONE);
                        owner.mView.findViewById(R.id.home_countdown_action_layout).setVisibility(View.VISIBLE);
                        owner.mView.findViewById(R.id.livescoringButtonLayout).setVisibility(View.GONE);
                        owner.mView.findViewById(R.id.home_countdown_extra_layout).setVisibility(View.GONE);
                    } else {
                        // show winner
                        owner.mView.findViewById(R.id.home_countdown_image).setVisibility(View.VISIBLE);
                        owner.mView.findViewById(R.id.home_countdown_title).setVisibility(View.GONE);
                        owner.mView.findViewById(R.id.home_countdown_time).setVisibility(View.GONE);
                        owner.mView.findViewById(R.id.countdown_layout_content).setVisibility(View.GONE);

                        // With a winner, PRE keeps the single action layout for the congratulate
                        // button. Other rounds show the live-scoring layout, which holds the
                        // check-results and live buttons.
                        if (owner.countdown.mRound == Round.PRE) {
                            owner.mView.findViewById(R.id.home_countdown_action_layout).setVisibility(View.VISIBLE);
                            owner.mView.findViewById(R.id.livescoringButtonLayout).setVisibility(View.GONE);

                        } else {
                            owner.mView.findViewById(R.id.home_countdown_action_layout).setVisibility(View.GONE);
                            owner.mView.findViewById(R.id.livescoringButtonLayout).setVisibility(View.VISIBLE);
                        }
                    }


                    break;
            }

            // Each state calls exactly one of the owner's three update methods. Keep these cases
            // aligned with the visibility switch above.
            switch (state) {
                case DURING:
                case VOTING:
                    owner.updateLiveView();
                    break;
                case BEFORE:
                    owner.updateCountdownDigits();
                    break;
                default:
                    owner.updateWinnerView();
                    break;
            }
        }
    }
}
