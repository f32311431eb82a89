/*
 * Inflates the static info page and makes its links work.
 */
package com.lanvitix.vlib.ui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitix.vlib.R;

/**
 * The info page: what the colour vote is, with clickable links in its text.
 */
public class LanvitixESCInfoFragment extends LanvitixESCBaseFragment {

    public static LanvitixESCBaseFragment getInstance() {
        return new LanvitixESCInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here, because the fragment manager does that. The movement
        // method set next lets links in info_text open on a tap, which a plain TextView ignores.
        View view = inflater.inflate(R.layout.esc_fragment_lanvitix_info, container, false);
        ((TextView) view.findViewById(R.id.info_text)).setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
