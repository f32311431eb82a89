package com.lanvitix.vlib.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the module's screens. A screen shown inside another (intro, my votes, info) closes
 * itself on back; onBackPressed tells whether the press was used.
 */
public abstract class LanvitixESCBaseFragment extends Fragment {

    /**
     * Removes this screen when it is shown inside another one. Returns false for a screen that
     * stands alone, leaving the press to the caller.
     */
    public boolean onBackPressed() {
        if (getParentFragment() == null || getFragmentManager() == null) {
            return false;
        }
        getFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }
}
