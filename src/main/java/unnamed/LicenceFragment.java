/*
 * Settings screen that lists third-party licences. Each resume clears the container and inflates
 * one entry per index of parallel string arrays of names, licence texts, URLs and URL
 * descriptions, and shows each URL as a tappable HTML link. The remaining overrides supply the
 * action bar title from translations and a back-style bar.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;

public class LicenceFragment extends ActionBarFragment {

    /**
     * Root inflated in onCreateView; onResume finds the container through it, so onResume depends
     * on onCreateView having run.
     */
    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_settings_licence, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Translations translations = getSettings().getTranslations();

        final LinearLayout licenceContainer = (LinearLayout) this.view.findViewById(R.id.licence_container);
        // Cleared first because onResume runs on every return to the screen; without this, the
        // entries would be appended again.
        licenceContainer.removeAllViews();

        final Resources resource = getResources();
        final String[] names = resource.getStringArray(R.array.licence_names);
        final String[] licences = resource.getStringArray(R.array.licences);
        final String[] urls = resource.getStringArray(R.array.licence_urls);
        final String[] urlDescriptions = resource.getStringArray(R.array.licence_url_descriptions);

        // The entry count is the shortest of names, licences and urls; lengths 5, 5 and 4 give 4
        // entries.
        final int count = Math.min(names.length, Math.min(licences.length, urls.length));

        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        final MovementMethod urlMovementMethod = LinkMovementMethod.getInstance();

        for (int i = 0; i < count; i++) {
            // Inflated against the container without attaching, so the entry's layout params are
            // resolved; addView below attaches it.
            final View licenceView = layoutInflater.inflate(R.layout.fragment_licence_entry, licenceContainer, false);
            ((TextView)licenceView.findViewById(R.id.licence_entry_name)).setText(names[i]);
            ((TextView)licenceView.findViewById(R.id.licence_entry_licence)).setText(licences[i]);

            ((TextView)licenceView.findViewById(R.id.licence_entry_url_title)).setText(
                    translations.get(Translations.KEYS.licence_entry_title)
            );
            final TextView urlView = ((TextView)licenceView.findViewById(R.id.licence_entry_url));
            // LinkMovementMethod makes the anchor respond to taps; one instance is shared by all
            // entries.
            urlView.setMovementMethod(urlMovementMethod);
            urlView.setText(Html.fromHtml("<a href=\"" + urls[i] + "\">" + urlDescriptions[i] + "</a>"));

            licenceContainer.addView(licenceView);

        }
    }

    @Override
    public final String resolveTitle(AppContext appContext) {
        return appContext.getTranslations().get(Translations.KEYS.settings_licence_title);
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.BACK;
    }

    @Override
    public final Menus.TYPE getType() {
        // No menu type is associated with this screen.
        return null;
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }

}
