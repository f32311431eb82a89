/*
 * Full-screen menu dialog whose entries come from the config menu list for the current act code.
 * The entries are rebuilt on each resume, and also through MenuStateListener and MenuRefreshTask
 * when a round leaves BEFORE or reaches AFTER. Every entry, the settings button and the terms and
 * privacy labels lead into openMenu, which records an analytics event, passes the menu to
 * MainActivity.onItemAction and dismisses. The round listener is added in onResume and removed in
 * onPause, so refreshes are tied to the resumed period.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mivoro.esc.activities.MainActivity;
import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.util.ESCApplication;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AnalyticsTracker.ScreenName;
import unnamed.AnalyticsTracker.TrackEvent;

public class MenuDialogFragment extends DialogFragment {
    /**
     * Kept from the last resume whose app context was non-null, so onPause removes the listener
     * from the same manager it was added to.
     */
    private CountdownManager roundTracker;
    private CountdownManager.RoundListener roundListener;
    /**
     * Set in onCreateView; openMenu and onResume dereference it, so they need the view to have
     * been created first.
     */
    MainActivity mainActivity;
    private View mView;
    LinearLayout menuContainer;
    private TextView termsLabel;
    private TextView privacyLabel;

    /**
     * Also used by MenuStateListener to log round changes.
     */
    final Logger LOG = LoggerFactory.getLogger(getClass());

    final void openMenu(Menus menu) {
        final AnalyticsTracker analytics = ESCApplication.getAnalyticsTracker();

        // This first switch only records analytics. PRE shares the live-updates event, and the
        // web-view types also send the entry's URL. A type without a case here sends no event.
        switch (menu.getType()) {
            case HOME:
                analytics.trackEvent(TrackEvent.MENU_HOME);
                break;
            case UPDATES:
                analytics.trackEvent(TrackEvent.MENU_UPDATES);
                break;
            case PARTICIPANTS:
                analytics.trackEvent(TrackEvent.MENU_PARTICIPANTS);
                break;
            case MATCH_MAKER:
                analytics.trackEvent(TrackEvent.MENU_MATCH_MAKER);
                break;
            case MUSIC_SHOP:
                analytics.trackEvent(TrackEvent.MENU_MUSIC_SHOP);
                break;
            case SELFIE_LAYERS:
                analytics.trackEvent(TrackEvent.MENU_SELFIE_FILTER);
                break;
            case SETTINGS:
                analytics.trackEvent(TrackEvent.MENU_SETTINGS);
                break;
            case TERMS:
                analytics.trackEvent(TrackEvent.MENU_TERMS);
                break;
            case PRIVACY:
                analytics.trackEvent(TrackEvent.MENU_PRIVACY);
                break;
            case MERCHANDISE:
                analytics.trackEvent(TrackEvent.MENU_MERCHANDISE);
                break;
            case WEB_VIEW_1:
                analytics.trackEvent(TrackEvent.MENU_WEBVIEW_1, menu.mURL);
                break;
            case WEB_VIEW_2:
                analytics.trackEvent(TrackEvent.MENU_WEBVIEW_2, menu.mURL);
                break;
            case WEB_VIEW_3:
                analytics.trackEvent(TrackEvent.MENU_WEBVIEW_3, menu.mURL);
                break;
            case PRE:
            case LIVE_UPDATES:
                analytics.trackEvent(TrackEvent.MENU_LIVE_UPDATES);
                break;
            case LIVE_STREAM:
                analytics.trackEvent(TrackEvent.MENU_LIVE_STREAM);
                break;
            case MOOD_BAROMETER:
                analytics.trackEvent(TrackEvent.MENU_MOOD_BAROMETER);
                break;
            case LIGHTIFY:
                analytics.trackEvent(TrackEvent.MENU_LIGHTIFY);
                break;
        }
        // These types are forwarded with item id 0 and every other type with OPEN.
        // MainActivity.onItemAction decides what each id does.
        switch (menu.getType()) {
            case MATCH_MAKER:
            case WEB_VIEW_1:
            case WEB_VIEW_2:
            case WEB_VIEW_3:
            case MERCHANDISE:
            case LIVE_STREAM:
            case MOOD_BAROMETER:
                mainActivity.onItemAction(0, menu);
                break;
            default:
                mainActivity.onItemAction(ItemListener.ItemMode.OPEN, menu);
                break;
        }
        // Closes the menu after every selection, once the activity has been told about it.
        MenuDialogFragment.this.dismiss();
    }

    /**
     * No-argument constructor, which fragments need so they can be recreated.
     */
    public MenuDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.ESCFullScreenDialog);
        ESCApplication.getAnalyticsTracker().trackScreen(getActivity(), ScreenName.ESC_00_03_Menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainActivity = (MainActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_mainmenu, container, false);
        mView.setBackgroundDrawable(ScreenshotBlur.blurScreenshot(getActivity(), mView));

        // One listener instance serves both buttons and switches on the view id.
        final MenuDialogButtonListener listener = new MenuDialogButtonListener(this);

        mView.findViewById(R.id.btn_back).setOnClickListener(listener);
        mView.findViewById(R.id.btn_settings).setOnClickListener(listener);

        this.menuContainer = (LinearLayout) mView.findViewById(R.id.menu_container);
        this.termsLabel = (TextView) mView.findViewById(R.id.menu_terms_and_conditions_label);
        this.privacyLabel = (TextView) mView.findViewById(R.id.menu_privacy_label);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        final AppContext appContext = mainActivity.getModel();
        // Without a model there are no translations: the labels keep their layout text and
        // populateMenu shows no entries.
        final Translations translations = (appContext != null) ? appContext.getTranslations() : null;

        if (translations != null) {
            privacyLabel.setText(translations.get(Translations.KEYS.menu_privacy_menulabel));
            termsLabel.setText(translations.get(Translations.KEYS.menu_termsandconditions_menulabel));
        }

        // New click listeners are set on every resume, replacing the previous ones.
        privacyLabel.setOnClickListener(new PrivacyMenuListener(this));
        termsLabel.setOnClickListener(new TermsMenuListener(this));

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, 5 left and right and 14 top and bottom, and are shared by every
        // entry view.
        layoutParams.setMargins(5, 14, 5, 14);
        populateMenu(this.menuContainer, layoutParams, appContext, translations);

        if (appContext != null) {
            this.roundTracker = appContext.getCountdownManager();
        }

        // Captures this resume's params, context and translations; refreshes reuse them until the
        // next resume.
        this.roundListener = new MenuStateListener(this, layoutParams, appContext, translations);

        if (roundTracker != null) {
            roundTracker.addListener(roundListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (roundTracker != null) {
            // Pairs with addListener in onResume, so round changes stop reaching a paused dialog.
            this.roundTracker.removeListener(roundListener);
        }
    }

    final void populateMenu(LinearLayout menuContainer, LinearLayout.LayoutParams layoutParams, AppContext appContext, Translations translations) {
        // Cleared first so that a refresh replaces the entries instead of appending to them.
        menuContainer.removeAllViews();

        final List<Menus> menu;
        if (null != appContext) {
            final Config config = appContext.getConfig();

            final ActCode simActCode = (getActivity() != null) ? ((ESCApplication) getActivity().getApplication()).getSimActCode() : null;
            // An act code from the application takes precedence; without one, or with no activity
            // attached, the locale act code is used.
            final ActCode code = (simActCode == null ) ? ESCApplication.getLocaleActCode() : simActCode;
            menu = config.getMenu(false, code);
        } else {
            // An empty list, so the loop adds nothing.
            menu = new ArrayList<Menus>(0);
        }

        Log.d("Menu", "setView: menu = " + menu);

        for (Menus entry : menu) {
            // Inflated with no parent; the layout params passed to addView below give it its size
            // and margins.
            final TextView v = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mainmenu_item, null);

            // The entry for the screen currently shown is fully opaque; all others are dimmed to
            // 60%.
            ViewCompat.setAlpha(v, ((MainActivity) getActivity()).isCurrentMenuType(entry.getType()) ? 1.0f : 0.6f);

            if (translations != null) {
                v.setText(translations.get(entry.mLabel));
            }

            menuContainer.addView(v, layoutParams);
            // Each entry gets its own listener, which holds that entry for openMenu.
            v.setOnClickListener(new MenuItemClickListener(this, entry));
        }
    }
}
