/*
 * Shows the settings screen and writes each change back right away. The switches and the language
 * group are set from storage and App Center in onCreateView before any listener is attached. Every
 * resume and every language change redraws the texts from the current translations. Analytics is
 * stored as the inverse flag IS_TRACKING_DISABLED. Crash reporting goes straight to App Center.
 * The licence button pushes LicenceFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.microsoft.appcenter.crashes.Crashes;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.ScreenName;
import unnamed.AppPreferences.PreferenceKey;

/**
 * The settings screen (menu SETTINGS): analytics and crash reporting on or off, the language of the
 * texts (the device's or English) and a button to the licences. The texts are set on every resume,
 * so they follow a language change.
 */
public class InfoFragment extends ActionBarFragment implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Kept from onCreateView so that showTexts can find the controls again on each resume and
     * after a language change.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        final AppPreferences storage = ESCApplication.getStorage();

        // Each control shows the stored state before its listener is set, so nothing is written back.
        final Switch analytics = (Switch) view.findViewById(R.id.settings_analytics_switch);
        // The flag is stored inverted, so a switch that is on means the flag is false.
        analytics.setChecked(!storage.getPreference(PreferenceKey.IS_TRACKING_DISABLED));
        analytics.setOnCheckedChangeListener(this);

        final Switch crashes = (Switch) view.findViewById(R.id.settings_appcenter_switch);
        // App Center reports its state as a future, and get() waits for that answer before the
        // switch is set.
        crashes.setChecked(Crashes.isEnabled().get());
        crashes.setOnCheckedChangeListener(this);

        final RadioGroup language = (RadioGroup) view.findViewById(R.id.settings_language_group);
        language.check(AppSettings.isUseEnglish() ? R.id.settings_language_en : R.id.settings_language_default);
        language.setOnCheckedChangeListener(this);

        view.findViewById(R.id.settings_licence_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ESCApplication.getAnalyticsTracker().trackScreen(getActivity(), ScreenName.ESC_00_04_Settings);
        // The texts are set here and not in onCreateView, so they come back in the current
        // language after the user returns from another screen.
        showTexts();
    }

    private void showTexts() {
        // Every label, switch and radio button is filled from the same translations object, read
        // once per call.
        final Translations translations = getSettings().getTranslations();
        ((TextView) view.findViewById(R.id.settings_analytics_title))
                .setText(translations.get(Translations.KEYS.settings_analytics_title));
        ((Switch) view.findViewById(R.id.settings_analytics_switch))
                .setText(translations.get(Translations.KEYS.settings_analytics_button));
        ((Switch) view.findViewById(R.id.settings_appcenter_switch))
                .setText(translations.get(Translations.KEYS.settings_appcenter_button));
        ((TextView) view.findViewById(R.id.settings_language_title))
                .setText(translations.get(Translations.KEYS.setting_language_main_title));
        ((TextView) view.findViewById(R.id.settings_language_text))
                .setText(translations.get(Translations.KEYS.setting_language_main_text));
        ((RadioButton) view.findViewById(R.id.settings_language_default))
                .setText(translations.get(Translations.KEYS.setting_language_default_text));
        ((RadioButton) view.findViewById(R.id.settings_language_en))
                .setText(translations.get(Translations.KEYS.setting_language_en_text));
        ((Button) view.findViewById(R.id.settings_licence_button))
                .setText(translations.get(Translations.KEYS.settings_licence_button));
    }

    /**
     * The analytics switch is on while tracking is allowed; AnalyticsTracker reads the flag on every
     * call. The crash switch turns App Center's crash reporting on or off.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Only the two switches have this listener, so anything that is not the analytics switch
        // is the crash switch.
        if (button.getId() == R.id.settings_analytics_switch) {
            // Stores the inverse of the switch: switching analytics on writes false for
            // IS_TRACKING_DISABLED.
            ESCApplication.getStorage().setPreference(PreferenceKey.IS_TRACKING_DISABLED, !isChecked);
        } else {
            Crashes.setEnabled(isChecked);
        }
    }

    /**
     * English leaves out the device language's texts; the choice is stored as IS_DEFAULT_LANG.
     */
    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Any checked id other than the English button counts as the device language.
        final boolean useEnglish = checkedId == R.id.settings_language_en;
        // The choice is stored first so that it outlasts the session, and only then applied to the
        // running settings.
        ESCApplication.getStorage().setPreference(PreferenceKey.IS_DEFAULT_LANG, useEnglish);
        getSettings().setUseEnglish(useEnglish);
        // The texts and the title are redrawn after the settings change, so the screen switches
        // language at once without a resume.
        showTexts();
        updateTitle();
    }

    @Override
    public final void onClick(final View v) {
        // Only the licence button has this listener, so the view's id is not checked.
        getMainActivity().pushFragmentClass(LicenceFragment.class);
    }

    @Override
    public final String resolveTitle(final AppContext appContext) {
        return appContext.getTranslations().get(Translations.KEYS.menu_settings_menulabel);
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.MENU;
    }

    @Override
    public final Menus.TYPE getType() {
        return Menus.TYPE.SETTINGS;
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }
}
