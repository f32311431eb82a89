/*
 * Menu button handler that shows MenuDialogFragment through the activity's fragment manager,
 * unless one is already present. It does nothing when the fragment has no activity.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import de.mivoro.esc.activities.MainActivity;

final class ShowDialogClickListener implements View.OnClickListener {

    final ActionBarFragment owner;

    ShowDialogClickListener(ActionBarFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.getMainActivity() != null) {
            final MainActivity mainActivity = owner.getMainActivity();
            final FragmentManager fm = mainActivity.getSupportFragmentManager();

            // Prevents stacking a second menu dialog. Null entries in the fragment list are
            // skipped, and only an exact class match counts, so a subclass instance would not
            // block a new one.
            for (Fragment frag : fm.getFragments())
                if (frag != null && frag.getClass().equals(MenuDialogFragment.class))
                    return;

            // The dialog is created reflectively through its no-argument constructor; any failure,
            // including from show, is only logged.
            try {
                final DialogFragment newFragment = MenuDialogFragment.class
                        .newInstance();
                newFragment.show(mainActivity.getSupportFragmentManager(),
                        MenuDialogFragment.class.getName());
            } catch (Exception e) {
                Log.e(MainActivity.TAG, e.getMessage());
            }
        }
    }
}
