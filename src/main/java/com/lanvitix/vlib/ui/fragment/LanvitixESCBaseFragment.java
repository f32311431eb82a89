/*
 * Gives every module screen a back handler that removes the screen from its fragment manager.
 */
package com.lanvitix.vlib.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the module's screens. A screen shown inside another (intro, my votes, info) closes
 * itself on back; onBackPressed tells whether the press was used.
 */
public abstract class LanvitixESCBaseFragment extends Fragment {

    /**
     * Removes this screen from the one it is shown inside; the press is used.
     */
    public boolean onBackPressed() {
        // commit is asynchronous, so the screen stays attached until the transaction runs.
        getFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }
}
