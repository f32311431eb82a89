/*
 * Click handler that calls the owning fragment's activity back handling, and does nothing once the
 * fragment has no activity.
 */
package unnamed;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final ActionBarFragment owner;

    BackClickListener(ActionBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.getMainActivity() != null)
            owner.getMainActivity().onBackPressed();
    }
}
