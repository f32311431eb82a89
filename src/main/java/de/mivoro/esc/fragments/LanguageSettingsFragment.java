/*
 * Lists the languages from the languages array and, on a tap, saves the chosen position, applies
 * the language through LocaleHelper and posts a LanguageChangeEvent on the bus. MenuFragment
 * subscribes to that event and rebuilds its labels, and the adapter here is told to redraw so the
 * new selection shows. The host must be EscActivity, since the click handler casts to it.
 */
package de.mivoro.esc.fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.EscActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.LanguageSettingsAdapter;
import de.mivoro.esc.otto.LanguageChangeEvent;
import de.mivoro.esc.utils.BusProvider;
import de.mivoro.esc.utils.LocaleHelper;

import java.util.Locale;

public class LanguageSettingsFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

    private LanguageSettingsAdapter languageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Set title
        getSherlockActivity().getSupportActionBar().setTitle(R.string.preferences);

        View view = inflater.inflate(R.layout.screen_settings_language, container, false);

        ListView listView = (ListView) view.findViewById(R.id.languageList);
        languageAdapter = new LanguageSettingsAdapter(getSherlockActivity(), getResources().getStringArray(R.array.languages));
        listView.setAdapter(languageAdapter);
        listView.setOnItemClickListener(this);

		((BaseActivity)getActivity()).trackPageView("languageSettings");
		return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        SharedPreferences settings = getSherlockActivity().getSharedPreferences("app_prefs", 0);
        // Set selected language
        settings.edit().putInt("selectedLanguage", position).commit();
        languageAdapter.setSelectedPosition(position);

        EscActivity activity = (EscActivity) getActivity();
        activity.getMenuView().invalidate();

        // Case order does not matter in a Java switch: every position except 1 goes to default and
        // only calls applyLanguage.
        switch (position) {
            default:
                LocaleHelper.getInstance().applyLanguage(getSherlockActivity());
                break;
            // Use english
            case 1:
                SharedPreferences.Editor editor = settings.edit();
                // Position 1 also stores en_US under the language key and pushes Locale.US into
                // the app resources, so the about, terms and privacy pages then load their en
                // asset files.
                editor.putString(getSherlockActivity().getString(R.string.prefs_language), "en_US");
                editor.commit();
                Locale locale = Locale.US;
                Configuration config = new Configuration();
                config.locale = locale;
                getSherlockActivity().getApplicationContext().getResources().updateConfiguration(config,
                        null);
                LocaleHelper.getInstance().applyLanguage(getSherlockActivity());
                break;
        }

        // Notify fragments about the change
        LanguageChangeEvent event = new LanguageChangeEvent();
        BusProvider.getBus().post(event);

        // Redraws the rows so the entry marked by setSelectedPosition updates.
        languageAdapter.notifyDataSetChanged();
    }
}
