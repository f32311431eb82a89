package com.lanvitix.vlib.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanvitix.vlib.R;

/**
 * Base of the module's screens. A screen shown inside another (intro, my votes, info) closes
 * itself on back or on its close button; onBackPressed tells whether the press was used.
 */
public abstract class LanvitixESCBaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeButton = view.findViewById(R.id.btn_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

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
