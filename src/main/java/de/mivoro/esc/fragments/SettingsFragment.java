/*
 * Lists the settings array under a fixed header and, on a tap, opens the Twitter or language
 * screen through the hosting EscActivity.
 */
package de.mivoro.esc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.EscActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.SettingsAdapter;

public class SettingsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

    private ArrayAdapter settingsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set title
        getSherlockActivity().getSupportActionBar().setTitle(R.string.preferences);

        View view = inflater.inflate(R.layout.screen_settings, container, false);

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        settingsAdapter = new SettingsAdapter(getActivity(), getResources().getStringArray(R.array.settings));

        // Inflated without a parent because ListView attaches header views itself.
        View headerView = inflater.inflate(R.layout.settings_header, null);
        TextView t = (TextView) headerView.findViewById(R.id.settingsHeaderText);
        t.setText(getString(R.string.settings));
        // With isSelectable false the header still takes position 0, so the array's first entry
        // sits at 1.
        listView.addHeaderView(headerView, null, false);

        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(this);

		((BaseActivity)getActivity()).trackPageView("settings");

        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The cast means this fragment must be hosted by EscActivity.
        EscActivity activity = (EscActivity) getSherlockActivity();
        // Positions count the header: 1 is the first settings entry and opens TwitterFragment, and
        // 2 is the second and opens LanguageSettingsFragment. Later rows do nothing.
        switch(position) {
            case 1:
                activity.switchContent(new TwitterFragment());
                break;
            case 2:
                activity.switchContent(new LanguageSettingsFragment());
                break;
            default:
                break;
        }
    }
}
