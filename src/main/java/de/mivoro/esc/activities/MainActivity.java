/*
 * Hosts the app's screens as fragments in the container view and sends item clicks from lists and
 * menus through onItemAction to a fragment, another activity or a voting dialog. onCreate first
 * restarts through the starter activity when the device language changed. It then registers a
 * running-order callback on the live update source. On a fresh start it either shows a
 * non-cancelable forced-update dialog or shows the home screen and creates the vote controller.
 * onResume repeats the language check and then opens the menu item that matches a pending deep
 * link. Fragment switches add a back-stack entry named by the fragment tag, which
 * getCurrentMenuType reads so the screen already on top is not reopened; the vote dialogs are
 * built on the vote controller's fields, and the RoundNavigator callbacks move the mood-barometer
 * pager.
 */
package de.mivoro.esc.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import de.mivoro.esc.R;
import de.mivoro.esc.StarterActivity_;
import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Music;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.Vote;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;
import de.mivoro.esc.util.ESCApplication;

import java.util.List;
import java.util.Locale;

import unnamed.AnalyticsTracker.TrackEvent;
import unnamed.ActionBarFragment;
import unnamed.AppContext.LegalPage;
import unnamed.AppPreferences;
import unnamed.AppPreferences.PreferenceKey;
import unnamed.ContainerFragment;
import unnamed.HomeFragment;
import unnamed.InfoFragment;
import unnamed.ItemListener;
import unnamed.LiveUpdateException;
import unnamed.LiveUpdatesFragment;
import unnamed.MainActivityDismissListener;
import unnamed.MoodBarometerFragment;
import unnamed.MoodBarometerRoundFragment;
import unnamed.MusicShopMenu;
import unnamed.OverviewItem;
import unnamed.OverviewItem.OverviewType;
import unnamed.ParticipantsDetailMenu;
import unnamed.ParticipantsMenu;
import unnamed.PojoTypes;
import unnamed.PojoTypes.PojoType;
import unnamed.VoteDialogDismissListener;
import unnamed.LiveUpdate;
import unnamed.RunningOrderUpdateListener;
import unnamed.SendCancelClickListener;
import unnamed.StopVideoDismissListener;
import unnamed.UpdatesFragment;
import unnamed.VideoPreparedListener;
import unnamed.VoteAgainClickListener;
import unnamed.VoteCancelClickListener;
import unnamed.VoteController;
import unnamed.VoteLimitOkListener;
import unnamed.VoteSendClickListener;
import unnamed.VotingFragment;
import unnamed.WebViewFragment;

import static de.mivoro.esc.activities.MainActivity.TransitionMode.STACK_PUSH;
import static de.mivoro.esc.activities.MainActivity.TransitionMode.STACK_ROOT;
import static unnamed.ActionBarFragment.ActionBarMode.WEBVIEW_BACK;
import static unnamed.ActionBarFragment.ActionBarMode.WEBVIEW_INTERNAL;
import static unnamed.ActionBarFragment.ActionBarMode.WEBVIEW_MENU;

/**
 * Implements ItemListener so list and menu adapters can report clicks to onItemAction, and
 * VotingFragment.RoundNavigator so voting pages can move the pager of the round fragment held in
 * the container view.
 */
public class MainActivity extends AbstractActivity implements
        ItemListener, VotingFragment.RoundNavigator {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Live update source taken in onCreate; it stays null when onCreate ends early for a language
     * restart, which is why onDestroy and the voting paths test it for null.
     */
    private LiveUpdate liveUpdate;
    /**
     * Set only in onCreate on a fresh start that shows the home screen. After a forced-update
     * dialog, a restore from saved state or a restart it stays null, and the voting paths then do
     * nothing.
     */
    private VoteController voteController;

    /**
     * Static accessor for code holding the activity; the result may be null for the reasons given
     * on the field.
     */
    public static VoteController getVoteController(MainActivity activity) {
        return activity.voteController;
    }

    /**
     * Home screen instance reused by showHomeFragment, which creates it when this field is null,
     * for example after a restore from saved state.
     */
    private HomeFragment homeFragment;

    /**
     * Running-order callback kept in a field so onDestroy can remove the same instance that
     * onCreate added.
     */
    private LiveUpdate.LiveUpdateAdapter liveUpdateListener;

    /**
     * Set in onDestroy and checked, together with isFinishing, before UI setup in onCreate and
     * before transactions in showFragmentOfClass.
     */
    private boolean mIsDestroyed = false;

    public MainActivity() {
        super();
    }

    /**
     * On a fresh start the order is: language check, callback registration, validity check, then
     * either the forced-update dialog or the home screen plus the vote controller. With a saved
     * state the fragment manager restores the screens, so only the validity check runs after the
     * callback is registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // When a restart is triggered, nothing else is set up, so liveUpdate and voteController
        // stay null for this instance.
        if(!restartIfLanguageChanged()) {
            String action = getIntent().getAction();
            Uri data = getIntent().getData();

            Log.d(TAG, "Action" + action);
            Log.d(TAG, "Data1" + data);

            // Registered before the validity and version branches, so it is in place even when the
            // activity restarts or shows the forced-update dialog; onDestroy removes it.
            liveUpdateListener = new RunningOrderUpdateListener(this);
            liveUpdate = getLiveUpdate();
            liveUpdate.addCallback(liveUpdateListener);

            if (savedInstanceState == null) {
                homeFragment = new HomeFragment();

                if (isValid()) {
                    // Skips the dialog and the home screen when the activity is already finishing
                    // or destroyed, logging both flags instead.
                    if (!isFinishing() && !mIsDestroyed) {
                        // The version string reported by the live update source is compared with
                        // the fixed value 4.3.6; a null value skips the check and leads to the
                        // home screen.
                        String running = liveUpdate.getAndroidVersion();
                        boolean include;

                        if (running == null) {
                            include = false;
                        } else {
                            Version runn = new Version(running);
                            // compare returns a negative value when the fixed version is lower, so
                            // the dialog appears only for a strictly newer reported version. For
                            // example, for 4.4.0 the parts 4 and 4 match, then 3 < 4 gives -1 and
                            // include is true; 4.3.6 gives 0 and 4.3 gives 1, so the home screen
                            // is shown.
                            include = new Version("4.3.6").compare(runn) < 0;
                        }

                        if (include) {
                            // The dialog cannot be cancelled and has a single button handled by
                            // MainActivityDismissListener; neither the home screen nor the vote
                            // controller is set up on this path.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);

                            Translations trans = getModel().getTranslations();
                            builder.setMessage(trans.get(Translations.KEYS.force_update_text));
                            builder.setCancelable(false);
                            builder.setPositiveButton(trans.get(Translations.KEYS.force_update_ok),
                                    new MainActivityDismissListener(this)
                            );

                            // If building or showing the dialog throws, the same message is shown
                            // as a long toast instead, and no home screen is placed.
                            try {
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(),
                                        trans.get(Translations.KEYS.force_update_text), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The home screen is placed before the vote controller is created;
                            // voting clicks are ignored until voteController is set.
                            showHomeFragment();
                            voteController = new VoteController(this, getModel());
                        }
                    } else {
                        Log.w(TAG, "Skipping UI initialization, because Activity is being destroyed. isFinishing() = " + isFinishing() + ", mIsDestroyed = " + mIsDestroyed);
                    }
                } else {
                    // isValid comes from the superclass; when it fails the activity is finished
                    // and the starter activity is opened.
                    restart();
                }
            } else {
                // On a restore the fragment manager brings the screens back, so only validity is
                // checked here and voteController is not created.
                if (!isValid()) {
                    restart();
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; the new intent is not stored with setIntent, so getIntent
     * keeps returning the one that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Cleanup runs before super.onDestroy: the callback is removed, the superclass loader is
     * cancelled, and both flags are raised so showFragmentOfClass skips later transactions. A
     * failure to cancel the loader is only logged and does not stop the remaining steps.
     */
    @Override
    protected final void onDestroy() {
        // liveUpdate is null when onCreate returned early for a language restart.
        if (liveUpdate != null) {
            liveUpdate.removeCallback(liveUpdateListener);
        }
        try {
            getLoader().cancel();
        } catch (LiveUpdateException e) {
            LOG.error("", e);
        }
        mCanceled = true;
        mIsDestroyed = true;

        super.onDestroy();
    }

    /**
     * Runs the language check on each resume and, if no restart follows, handles the pending deep
     * link stored on the application class.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

        if (!restartIfLanguageChanged()) {
            Log.d(TAG, "handleDeepLink called. DeepLink = " + ESCApplication.deepLink);

            // Only values greater than 1 are looked up. The first menu item whose mType equals the
            // value is opened with position 0, which for web-view menu types means a root
            // transition; for example a deep link of 5 opens the first menu item with mType 5.
            if (ESCApplication.deepLink > 1) {
                List<Menus> menuItems = getModel().getConfig().getAllMenuItems();

                if (menuItems != null) {
                    for (final Menus menuItem : menuItems) {
                        if (null != menuItem.mType && menuItem.mType.equals(ESCApplication.deepLink)) {
                            Log.d(TAG, "Deeplink " + ESCApplication.deepLink + " matches menu item: " + menuItem);
                            ESCApplication.deepLink = -1;
                            Log.d(TAG, "DeepLink: handleDeepLink: setting DeepLink to -1 after it has been handled.");
                            onItemAction(0, menuItem);

                            break;
                        }
                    }
                }
            }
            // Reset on each pass, whether or not an item matched or the value was above 1, so a
            // deep link is acted on at most once.
            ESCApplication.deepLink = -1;
        }
    }

    /**
     * Restarts the app if the device language differs from the one stored at the last check.
     *
     * @return true if a restart was triggered
     */
    private boolean restartIfLanguageChanged() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentLang = Locale.getDefault().getLanguage();
        // The current language is the default, so a first run with nothing stored counts as
        // unchanged.
        String lastLang = prefs.getString("LAST_LANGUAGE", currentLang);
        // replace the stored language with the current value
        prefs.edit().putString("LAST_LANGUAGE", currentLang).apply();

        boolean restart = false;
        // The stored value was overwritten before this comparison, so the check after a restart
        // reads the new language and does not restart again. For example, with de stored and en
        // current, en is stored, the languages differ and restart runs; the new instance then
        // compares en with en and continues.
        boolean languagesEqual = currentLang.equalsIgnoreCase(lastLang);
        Log.d(TAG, "current language = " + currentLang + ", stored language = " + lastLang + ", langs_equal = " + languagesEqual);
        if(!languagesEqual) {
            restart = true;
            Log.d(TAG, "Restart due to changed config: Langs equal = " + languagesEqual);
        }
        if(restart) {
            restart();
            return true;
        } else {
            Log.d(TAG, "No restart required.");
            return false;
        }
    }

    /**
     * Finishes this activity and starts the starter activity with a plain intent carrying no
     * extras or flags. finish does not end the calling method, so callers rely on their own
     * branching to skip further setup.
     */
    public final void restart() {
        Log.d(TAG, "restart called().");
        finish();
        Intent intent = new Intent(this, StarterActivity_.class);
        startActivity(intent);
    }

    /**
     * The count is read once and one pop is queued per entry. popBackStack only queues the pops;
     * in the HOME menu case showHomeFragment runs right after, and its executePendingTransactions
     * applies them together with the home replacement.
     */
    public final void reset() {
        Log.d(TAG, "reset() called. Going Back in fragments backstack...");

        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Mode 0 means no animation. Other modes are looked up in TransitionMode.getModes at index
     * mode minus 1, which returns the mode itself because the array holds 1, 2 and 3 in order, so
     * callers must pass 0 to 3. For example STACK_PUSH (2) reads index 1, gets 2 and uses the
     * slide animations, while STACK_ROOT (1) reaches the default and fades.
     */
    private static void applyTransition(FragmentTransaction ft, int mode) {
        if(mode != 0) {
            switch (TransitionMode.getModes()[mode-1]) {
                case TransitionMode.STACK_OVERLAY:
                    ft.setCustomAnimations(R.anim.overlay_enter, R.anim.overlay_exit, R.anim.overlay_pop_enter, R.anim.overlay_pop_exit);
                    break;
                case TransitionMode.STACK_PUSH:
                    ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
                    break;
                default:
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    /**
     * Replaces the container content with the home screen without adding a back-stack entry.
     * commitAllowingStateLoss lets this run even after the state was saved, and
     * executePendingTransactions applies it at once together with any queued pops from reset.
     */
    public final void showHomeFragment() {
        Log.d(TAG, "setHome");
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (null == homeFragment) {
            homeFragment = new HomeFragment();
        }

        if (fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // home is a root transition, so no transition animation is applied

            ft.replace(R.id.container, homeFragment, HomeFragment.class.getName()).commitAllowingStateLoss();

            fragmentManager.executePendingTransactions();
        } else {
            Log.w(TAG, "Skipping setting Home Fragment because SupportFragmentManager is null.");
        }
    }


    /**
     * Used by onItemAction to skip menu clicks for the screen already shown. It relies on
     * getCurrentMenuType, so when the top screen is not an ActionBarFragment, or its type is null,
     * each type counts as not current.
     */
    public final boolean isCurrentMenuType(Menus.TYPE type) {
        boolean result = false;

        if (null != type) {
            Menus.TYPE currentType = getCurrentMenuType();

            // PRE and LIVE_UPDATES are treated as the same screen. Either one is current while
            // the top screen is LIVE_UPDATES or PRE. A null type is never current.
            switch (type) {
                case PRE:
                case LIVE_UPDATES:
                    if (Menus.TYPE.LIVE_UPDATES.equals(currentType) || Menus.TYPE.PRE.equals(currentType)) {
                        result = true;
                    }
                    break;
                default:
                    result = type.equals(currentType);
                    break;
            }
        }

        return result;
    }

    /**
     * Walks the fragment manager's list from the end and returns the last ActionBarFragment in it,
     * or null when there is none. onBackPressed uses it to find a ContainerFragment.
     */
    private ActionBarFragment findMenuFragment() {
        ActionBarFragment result = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);

            if (fragment instanceof ActionBarFragment) {
                result = (ActionBarFragment) fragment;
                break;
            }
        }

        return result;
    }


    /**
     * The top back-stack entry's name is used as a fragment tag, which works because showFragment
     * and showFragmentOfClass use the same string for tag and back-stack name. With an empty back
     * stack, as on the home screen placed by showHomeFragment, the index is -1,
     * getBackStackEntryAt throws, and the catch scans the fragment list from the end for the first
     * ActionBarFragment with a non-null type.
     */
    private Menus.TYPE getCurrentMenuType() {
        Menus.TYPE type = null;

        try {
            int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
            String tag = getSupportFragmentManager().getBackStackEntryAt(index).getName();

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

            // A top fragment that is not an ActionBarFragment yields null here; the fallback scan
            // runs only when an exception was thrown.
            if (fragment instanceof ActionBarFragment) {
                type = ((ActionBarFragment) fragment).getType();
            } else {
                type = null;
            }
        } catch (Exception e) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();

            if (fragments != null) {
                int i = fragments.size() - 1;

                while (i >= 0) {
                    Fragment fragment = fragments.get(i);

                    if (fragment instanceof ActionBarFragment) {
                        type = ((ActionBarFragment) fragment).getType();
                        if (type != null) {
                            break;
                        }
                    }
                    i--;
                }
            }
        }

        return type;
    }


    /**
     * Display the given fragment container.
     *
     * @param fragment
     *            the fragment to show
     * @param mode
     *            the mode how to switch to the given fragment, see STACK_*
     *            constants
     */
    public final void showFragment(Fragment fragment, int mode, String tag) {
        // Each call adds a back-stack entry named by tag, whatever the mode, so a STACK_ROOT
        // screen can still be left with back; the mode only picks the animation. commit, unlike in
        // showHomeFragment, does not allow state loss, and executePendingTransactions applies the
        // change before returning.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        applyTransition(transaction, mode);

        transaction.replace(R.id.container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();

        fragmentManager.executePendingTransactions();
    }


    /**
     * Uses the concrete class name as tag and back-stack name, so two screens of the same class
     * share a tag.
     */
    public final void showFragmentDefaultTag(Fragment fragment, int mode) {
        showFragment(fragment, mode, fragment.getClass().getName());
    }

    /**
     * An instance already known under the class name is reused; otherwise one is created by
     * reflection through Fragment.instantiate, which needs a public no-argument constructor. The
     * given Bundle replaces its arguments before the transaction. The whole step is skipped and
     * logged when the activity is finishing or destroyed.
     */
    private void showFragmentOfClass(Class<? extends ActionBarFragment> fragmentClass, Bundle params, int stackMode) {
        if (!isFinishing() && !mIsDestroyed) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            Fragment fragment;
            fragment = fragmentManager.findFragmentByTag(fragmentClass.getName());

            if (fragment == null) {
                fragment = Fragment.instantiate(this, fragmentClass.getName());
            }
            fragment.setArguments(params);

            String tag = fragment.getClass().getName();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            applyTransition(transaction, stackMode);

            transaction.replace(R.id.container, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();

            fragmentManager.executePendingTransactions();
        } else {
            Log.e(TAG, "Not performing a fragment transaction, because: isFinishing() = " + isFinishing()
                    + " or mIsDestroyed = " + mIsDestroyed);
        }
    }

    /**
     * Opens the given class with empty arguments and the slide animation, adding a back-stack
     * entry as showFragment does.
     */
    public final void pushFragmentClass(Class<? extends ActionBarFragment> fragmentClass) {
        showFragmentOfClass(fragmentClass, new Bundle(), STACK_PUSH);
    }

    /**
     * Opens the store page for this app's own package through a market URI in a new task, then
     * finishes the given activity.
     */
    public static void openMarketPage(MainActivity activity) {
        String url = "market://details?id=" + activity.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Dispatches on PojoTypes.typeOf. Overview items open the updates list as a root screen,
     * tracking an analytics event only for the global overview. Menu items open their screen
     * unless it is already current; participants, stories and votes are handled below, and other
     * types are only logged. For menu web views position 0 selects a root transition; for
     * participants position is compared with ItemListener.ItemMode values.
     */
    @Override
    public final void onItemAction(int position, Pojo pojo) {
        Log.d(TAG, "onModelClick: ");

        PojoType type = PojoTypes.typeOf(pojo);

        if (type.equals(PojoType.APPENDIX)) {
            OverviewType overviewType = ((OverviewItem) pojo).type;

            switch (overviewType) {
                case OVERVIEW_GLOBAL:
                    ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.BUTTON_FULL_OVERVIEW_GLOBAL);
                    break;
            }

            showFragmentOfClass(UpdatesFragment.class, new Bundle(), TransitionMode.STACK_ROOT);
        } else {

            switch (type) {
                case MENU:
                    Menus menu = (Menus) pojo;
                    Menus.TYPE menuType = menu.getType();

                    // Menu clicks for the screen already on top do nothing, which also keeps a
                    // second copy of it off the back stack.
                    if (!isCurrentMenuType(menuType)) {
                        switch (menuType) {
                            case LIVE_UPDATES:
                                // Live updates, pre-show and participants screens need an event
                                // code; without one a translated loading-error toast is shown and
                                // nothing opens.
                                if (TextUtils.isEmpty(menu.mEventCode)) {
                                    Translations trans = getModel().getTranslations();
                                    Toast.makeText(this, trans.get(Translations.KEYS.general_loading_error_text),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    // The tag GLOBAL, or NATIONAL for PRE, is also the back-stack
                                    // name, so getCurrentMenuType finds this fragment by it. The
                                    // two screens differ only in the boolean passed to
                                    // newInstance.
                                    showFragment(LiveUpdatesFragment.newInstance(
                                            menu.mEventCode, false), STACK_ROOT, "GLOBAL");
                                }
                                break;
                            case PRE:
                                if (TextUtils.isEmpty(menu.mEventCode)) {
                                    Translations trans = getModel().getTranslations();
                                    Toast.makeText(this, trans.get(Translations.KEYS.general_loading_error_text),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    showFragment(LiveUpdatesFragment.newInstance(
                                                menu.mEventCode, true), STACK_ROOT, "NATIONAL");
                                }
                                break;
                            case UPDATES:
                                showFragmentOfClass(UpdatesFragment.class, new Bundle(), STACK_ROOT);
                                break;
                            case PARTICIPANTS:
                                if (TextUtils.isEmpty(menu.mEventCode)) {
                                    Translations trans = getModel().getTranslations();
                                    Toast.makeText(this, trans.get(Translations.KEYS.general_loading_error_text),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    showFragmentDefaultTag(ParticipantsMenu.create(menu.mEventCode), STACK_ROOT);
                                }
                                break;
                            case SELFIE_LAYERS:
                                Log.d(TAG, "onModelClick: Clicked selfies");

                                // Requirements for the selfy function: Storage + Camera
                                if (ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    showFragmentOfClass(SelfieFragment.class, new Bundle(), STACK_ROOT);
                                } else {
                                    // Request permissions; the Selfie Fragment is opened in onRequestPermissionsResult
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA}, selfyRequestID);
                                }
                            break;
                            case MUSIC_SHOP:
                                // Both the album and the song list for the event code must be
                                // present, otherwise the loading-error toast is shown.
                                if (getModel().getConfig().getAlbum(menu.mEventCode) == null
                                        || getModel().getConfig().getSongs(menu.mEventCode) == null) {
                                    Translations trans = getModel().getTranslations();
                                    Toast.makeText(this, trans.get(Translations.KEYS.general_loading_error_text),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    showFragmentDefaultTag(MusicShopMenu.create(menu.mEventCode), STACK_ROOT);
                                }
                                break;
                            case SETTINGS:
                                pushFragmentClass(InfoFragment.class);
                                break;
                            case HOME:
                                // reset queues pops for each back-stack entry and showHomeFragment
                                // applies them along with the home replacement, leaving home as
                                // the only screen.
                                reset();
                                showHomeFragment();
                                break;
                            case PRIVACY:
                                // Privacy and terms pages take their URL from the model's legal
                                // pages and use the internal web-view action bar mode; the title
                                // is the translation of the menu label.
                                WebViewFragment viewFragment = WebViewFragment.newInstance(
                                    menuType,
                                    getModel().getLegalPageUrl(LegalPage.PRIVACY), null,
                                    getModel().getTranslations().get(menu.mLabel), WEBVIEW_INTERNAL);
                                showFragmentDefaultTag(viewFragment, STACK_ROOT);
                                break;
                            case TERMS:
                                showFragmentDefaultTag(WebViewFragment.newInstance(
                                    menuType,
                                    getModel().getLegalPageUrl(LegalPage.TERMS), null,
                                    getModel().getTranslations().get(menu.mLabel),
                                    WEBVIEW_INTERNAL), STACK_ROOT);
                                break;
                            case WEB_VIEW_1:
                            case WEB_VIEW_2:
                            case WEB_VIEW_3:
                            case MATCH_MAKER:
                            case MERCHANDISE:
                                // These web views use the menu's own URL; position 0, which deep
                                // links pass, makes a root transition, any other position a push.
                                showFragmentDefaultTag(WebViewFragment.newInstance(
                                    menuType,
                                    menu.mURL, null, getModel().getTranslations().get(menu.mLabel),
                                    WEBVIEW_MENU),
                                        position == 0 ? STACK_ROOT : STACK_PUSH);
                                break;
                            case LIVE_STREAM:
                                // An empty URL shows the loading-error toast; a YouTube stream
                                // goes to the flexible-orientation player under the extra
                                // FULL_URL, any other stream to LiveStreamActivity under the extra
                                // URL.
                                if (TextUtils.isEmpty(menu.mURL)) {
                                    Translations trans = getModel().getTranslations();
                                    Toast.makeText(this, trans.get(Translations.KEYS.general_loading_error_text),
                                            Toast.LENGTH_LONG).show();
                                } else if (menu.mIsYoutubeStream) {
                                    Intent startIntent = new Intent(this, YoutubePlayerFlexOrientation.class);
                                    startIntent.putExtra("FULL_URL", menu.mURL);
                                    startActivity(startIntent);
                                } else {
                                    Intent startIntent = new Intent(this, LiveStreamActivity.class);
                                    startIntent.putExtra("URL", menu.mURL);
                                    startActivity(startIntent);
                                }
                            break;
                            case MOOD_BAROMETER:
                                // Until the tutorial-finished preference is set, the tutorial
                                // activity is started with arg.mode 1 and this activity finishes;
                                // after that the barometer opens only when the config holds
                                // mood-barometer data.
                                if (ESCApplication.getStorage().getPreference(PreferenceKey.IS_MOOD_BAROMETER_TUTORIAL_FINISHED)) {
                                    if (getModel().getConfig().getMoodBarometer() == null) {
                                        Translations trans = getModel().getTranslations();
                                        Toast.makeText(this, trans.get(Translations.KEYS.general_loading_error_text),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        pushFragmentClass(MoodBarometerFragment.class);
                                    }
                                } else {
                                    Intent startIntent = new Intent(this, TutorialActivity_.class);
                                    startIntent.putExtra("arg.mode", 1);
                                    startActivity(startIntent);
                                    finish();
                                }
                            break;
                            case LIGHTIFY:
                                // Opens ContainerFragment, the fragment that onBackPressed hands
                                // back events to first.
                                pushFragmentClass(ContainerFragment.class);
                                break;
                            // Remaining menu types open their URL in a web view with a back button
                            // as a root screen.
                            default:
                                // everything else
                                showFragmentDefaultTag(WebViewFragment.newInstance(
                                    menuType,
                                    menu.mURL, null,
                                    getModel().getTranslations().get(menu.mLabel),
                                    WEBVIEW_BACK), STACK_ROOT);
                                break;
                        }
                    }

                    break;
                case PARTICIPANT:
                    Participant participant = (Participant) pojo;

                    // BUY_SONG (the buy button) opens the song link. Every other mode (OPEN, a
                    // row click) opens the participant detail screen.
                    switch (position - 1) {
                        // Shifting both the switch value and the label by one selects the same
                        // case as switching on position itself. Any exception while opening the
                        // song link, including from a null link or from no app for the URL, is
                        // dropped without a message.
                        case ItemListener.ItemMode.BUY_SONG - 1:
                            Music.SongLink link = getModel().getConfig().getSong(participant, participant.getEventCode());
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link.getURL()));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                            break;
                        default:
                            if (participant != null)
                                showFragmentDefaultTag(
                                    ParticipantsDetailMenu.create(participant), STACK_PUSH);
                            break;
                    }
                    break;

                case STORIES:
                    // Videos open the YouTube player activity with the watch URL; other stories
                    // open in a pushed web view with a back button, only when they have a URL,
                    // passing no menu type and the share URL.
                    if (pojo instanceof VideoItem) {
                        VideoItem videoItem = (VideoItem) pojo;
                        Intent intent = new Intent(MainActivity.this, YoutubePlayer.class);
                        intent.putExtra("WATCH_URL", videoItem.getWatchURL());
                        startActivity(intent);
                    } else {
                        StoryItem storyItem = (StoryItem) pojo;
                        if (storyItem.mURL != null) {
                            WebViewFragment viewFragment = WebViewFragment.newInstance(
                                    null,
                                    storyItem.mURL.toString(), storyItem.mShareURL.toString(), storyItem.mTitle, WEBVIEW_BACK);
                            showFragmentDefaultTag(viewFragment, STACK_PUSH);
                        }
                    }
                    break;

                case VOTING:
                    // The vote dialog opens only when the vote is enabled, the controller and live
                    // update source exist, and the running order for the vote's event code exists
                    // and is voting. A non-null controller.mDialog means a vote dialog is already
                    // set, so no second one is built.
                    if (pojo instanceof Vote) {
                        Vote vote = (Vote) pojo;
                        if (vote.isEnabled() && voteController != null &&
                                liveUpdate != null && liveUpdate.getRunningOrder(vote.getEventCode()) != null &&
                                liveUpdate.getRunningOrder(vote.getEventCode()).isVoting()) {
                            ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.LIVEUPDATES_POPUP_1_VOTE_NOW);
                            VoteController controller = voteController;
                            if (controller.mDialog == null) {
                                if (vote.isAllowedToVote()) {
                                    Round round = vote.getRound();
                                    // When storage reports enough votes for the round, event code
                                    // and maximum, the limit dialog is shown instead; break leaves
                                    // the whole type switch, so only the log line after it runs.
                                    if (ESCApplication.getStorage().hasEnoughVotes(round, vote.getEventCode(), vote.getMax())) {
                                        controller.showVoteLimitDialog();
                                        break;
                                    }
                                }
                                Translations trans = controller.stringsProvider.getTranslations();
                                String cancelText = trans.get(vote.getType(), Translations.VOTING.BUTTON_CANCEL);
                                String okText = trans.get(vote.getType(), Translations.VOTING.BUTTON_OK);
                                String limitOkText = trans.get(Translations.KEYS.vote_reached_limit_ok);
                                controller.mDialog = new Dialog(controller.mActivity, android.R.style.Theme_Translucent_NoTitleBar);
                                View view = LayoutInflater.from(controller.mActivity).inflate(R.layout.dialog_vote, null);
                                ((TextView) view.findViewById(R.id.vote_dialog_title))
                                        .setText(trans.get(vote.getType(), Translations.VOTING.TITLE));
                                ((TextView) view.findViewById(R.id.vote_dialog_content)).setText(vote.getContent());
                                ((TextView) view.findViewById(R.id.vote_dialog_legal)).setText(vote.getLegal());
                                // Voting needs a SIM card as reported by the controller's
                                // provider. Without one, or when the vote does not allow voting,
                                // the OK button is hidden and cancel is the only button; it reads
                                // the cancel text with a SIM card and the limit OK text without
                                // one.
                                boolean canVote = controller.stringsProvider.hasSimCard();
                                if (canVote && vote.isAllowedToVote()) {
                                    Button okButton = (Button) view.findViewById(R.id.vote_dialog_ok_button);
                                    okButton.setText(okText);
                                    okButton.setOnClickListener(new VoteSendClickListener(controller, vote));
                                } else {
                                    view.findViewById(R.id.vote_dialog_ok_button).setVisibility(View.GONE);
                                }
                                Button cancelButton = (Button) view.findViewById(R.id.vote_dialog_cancel_button);
                                cancelButton.setText(canVote ? cancelText : limitOkText);
                                cancelButton.setOnClickListener(new VoteCancelClickListener(controller));
                                controller.mDialog.setContentView(view);
                                // A failure to show is only logged; mDialog stays set, and the
                                // dismiss listener is attached after this step.
                                try {
                                    controller.mDialog.show();
                                } catch (Exception e) {
                                    VoteController.LOG.error("Exception occurred while trying to show VoteDialog: "
                                            + e.getMessage());
                                }
                                controller.mDialog.setOnDismissListener(new VoteDialogDismissListener(controller));
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            Log.d(TAG, "Type: " + type + " - " + pojo);
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 51253:
                if (voteController != null && voteController.pendingVote != null && liveUpdate != null &&
                    liveUpdate.getRunningOrder(voteController.pendingVote.getEventCode()) != null &&
                    liveUpdate.getRunningOrder(voteController.pendingVote.getEventCode()).isVoting()) {
                    VoteController controller = voteController;
                    // pendingVote is read from the controller throughout, so it must stay set
                    // while the dialog is built.
                    if (controller.mDialog == null && controller.pendingVote != null) {
                        controller.mDialog = new Dialog(controller.mActivity, android.R.style.Theme_Translucent_NoTitleBar);
                        Translations trans = controller.stringsProvider.getTranslations();
                        View view = LayoutInflater.from(controller.mActivity).inflate(R.layout.dialog_vote, null);
                        ((TextView) view.findViewById(R.id.vote_dialog_title))
                                .setText(trans.get(controller.pendingVote.getType(), Translations.VOTING.AGAIN_TITLE));
                        ((TextView) view.findViewById(R.id.vote_dialog_content)).setText(controller.pendingVote.getContent());
                        ((TextView) view.findViewById(R.id.vote_dialog_legal)).setText(controller.pendingVote.getLegal());
                        VideoView videoView = (VideoView) view.findViewById(R.id.vote_dialog_video);
                        View videoContainer = view.findViewById(R.id.vote_dialog_video_container);
                        View loadingView = view.findViewById(R.id.vote_dialog_video_loading);
                        // The video area starts hidden behind the loading view;
                        // VideoPreparedListener receives both views once a video URI is set.
                        videoContainer.setVisibility(View.INVISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        AppPreferences storage = ESCApplication.getStorage();
                        ActCode actCode = controller.pendingVote.getActCode();
                        int videoCount = controller.pendingVote.getVideoCount();
                        int videoIndex;
                        if (actCode != null) {
                            // The in-memory map storage.thanksCounts is read first; an act code
                            // with no entry starts at 0.
                            Integer shownCount = storage.thanksCounts.get(actCode);
                            if (shownCount == null) {
                                shownCount = 0;
                            }
                            // Each act code has a counter of thanks videos already shown. While
                            // the counter is below videoCount, the counter itself is the index
                            // and is then incremented and persisted. For example, counter 0 gives
                            // index 0 and stores 1. Once the counter reaches videoCount, a random
                            // index from 0 to videoCount - 1 is used and the counter stays
                            // unchanged.
                            if (shownCount.intValue() >= videoCount) {
                                // With a videoCount of 0 a fresh counter is already at the limit,
                                // and 0 times the random value gives index 0.
                                videoIndex = (int) (videoCount * Math.random());
                            } else {
                                int nextCount = shownCount.intValue() + 1;
                                storage.thanksCounts.put(actCode, nextCount);
                                // The new count goes both to the map and to preferences under
                                // THANKS_KEY followed by the act code name.
                                storage.preferences.edit().putInt("THANKS_KEY" + actCode.name(), nextCount).apply();
                                videoIndex = shownCount;
                            }
                        } else {
                            // Without an act code no counter is kept and the first video is used.
                            videoIndex = 0;
                        }
                        String videoURL = controller.pendingVote.getVideoURL(videoIndex);
                        VoteController.LOG.debug("Get video {} from act {} with url {}", Integer.valueOf(videoIndex),
                                controller.pendingVote.getActCode(), videoURL);
                        // With no URL for the chosen index no video is loaded and the video
                        // container stays invisible.
                        if (videoURL != null) {
                            videoView.setOnPreparedListener(new VideoPreparedListener(controller, videoView, loadingView));
                            videoView.setVideoURI(Uri.parse(videoURL));
                            videoContainer.setVisibility(View.VISIBLE);
                        }
                        // The dismiss listener receives the video view and, unlike in the vote
                        // dialog, is attached before show.
                        controller.mDialog.setOnDismissListener(new StopVideoDismissListener(controller, videoView));
                        Button againButton = (Button) view.findViewById(R.id.vote_dialog_ok_button);
                        againButton.setText(trans.get(controller.pendingVote.getType(), Translations.VOTING.BUTTON_VOTE_AGAIN));
                        // Both variants show the vote-again label; when voting is no longer
                        // allowed the click goes to VoteLimitOkListener instead of
                        // VoteAgainClickListener.
                        if (controller.pendingVote.isAllowedToVote()) {
                            againButton.setOnClickListener(new VoteAgainClickListener(controller));
                        } else {
                            againButton.setOnClickListener(new VoteLimitOkListener(controller));
                        }
                        Button cancelButton = (Button) view.findViewById(R.id.vote_dialog_cancel_button);
                        cancelButton.setText(trans.get(controller.pendingVote.getType(), Translations.VOTING.BUTTON_CANCEL));
                        cancelButton.setOnClickListener(new SendCancelClickListener(controller));
                        controller.mDialog.setContentView(view);
                        try {
                            controller.mDialog.show();
                        } catch (Exception e) {
                            VoteController.LOG.error("Exception occurred while trying to show RepeatDialog: "
                                    + e.getMessage());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    // Corresponding Request ID for Selfy Fragment
    public static final int selfyRequestID = 879;

    /**
     * Continues the selfie menu item after its permission request. It acts only on the selfie
     * request ID with exactly two results, as requested there, and opens the selfie screen only if
     * both are granted. A cancelled request arrives with no results and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length == 2 && requestCode == selfyRequestID) {
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }

            Log.d(TAG, "onRequestPermissionsResult: permissions granted: " +
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED) + " and " +
                    (grantResults[1] == PackageManager.PERMISSION_GRANTED));

            showFragmentOfClass(SelfieFragment.class, new Bundle(), STACK_ROOT);
        }
    }

    /**
     * Sets or clears the window fullscreen flag and hides or shows the support action bar when one
     * exists.
     */
    public final void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
        }
    }

    /**
     * Reports fullscreen from the orientation alone: landscape counts as fullscreen regardless of
     * the window flag set by setFullscreen.
     */
    public final boolean isFullscreen() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In landscape, back only leaves fullscreen and locks portrait, so no screen is popped. In
     * portrait a ContainerFragment found by findMenuFragment gets the event for its vote fragment
     * first; only when that returns false does the default handling run.
     */
    @Override
    public void onBackPressed() {
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // leave fullscreen and force portrait mode
            setFullscreen(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            boolean notHandled = true;

            // propagate back events to container fragment
            if (findMenuFragment() instanceof ContainerFragment) {
                ContainerFragment container = (ContainerFragment) findMenuFragment();
                // A true result means the vote fragment consumed the back event.
                if (container.voteFragment.onBackPressed()) {
                    notHandled = false;
                }
            }

            if(notHandled) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Advances the round pager by one, with animation, unless it is already on the last
     * participant of the round. For example, with 5 participants item 3 moves to 4, and item 4
     * stays. Does nothing when the container holds another fragment or the pager is not yet set.
     */
    @Override
    public final void onRoundFinished() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof MoodBarometerRoundFragment) {
            MoodBarometerRoundFragment roundFragment = (MoodBarometerRoundFragment) fragment;
            if (roundFragment.pager != null) {
                if (roundFragment.pager.getCurrentItem() < roundFragment.round.getParticipants().size() - 1) {
                    roundFragment.pager.setCurrentItem(roundFragment.pager.getCurrentItem() + 1, true);
                }
            }
        }
    }

    @Override
    public final void onPreviousRound() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof MoodBarometerRoundFragment) {
            MoodBarometerRoundFragment roundFragment = (MoodBarometerRoundFragment) fragment;
            if (roundFragment.pager != null) {
                int idx = roundFragment.pager.getCurrentItem() - 1;
                if (idx >= 0) {
                    roundFragment.pager.setCurrentItem(idx, true);
                }
            }
        }
    }

    @Override
    public final void goToRound(String roundTitle) {
        // go back to the MoodBarometerFragment and open the round with the given title
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // The container is read again after each back press, and the loop ends when the top
        // fragment is no longer a round fragment. If that fragment is the barometer overview, the
        // round with the given title is opened on it.
        while (fragment != null && fragment instanceof MoodBarometerRoundFragment) {
            onBackPressed();
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof MoodBarometerFragment) {
            MoodBarometerFragment moodBarometerFragment = (MoodBarometerFragment) fragment;
            moodBarometerFragment.openRoundByTitle(roundTitle);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // if video is not playing start it if it is visible
        if (hasFocus) {
            // Only a round fragment in the container is considered. The page is taken from the
            // adapter's fragment list at the pager's current item, and its video starts only when
            // that page is visible to the user and its player is not already playing.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null && fragment instanceof MoodBarometerRoundFragment) {
                MoodBarometerRoundFragment roundFragment = (MoodBarometerRoundFragment) fragment;
                Log.d(MoodBarometerRoundFragment.TAG, "onWindowFocus() called.");
                MoodBarometerRoundFragment.ParticipantPagerAdapter adapter = roundFragment.adapter;
                int currentItem = roundFragment.pager.getCurrentItem();
                Fragment page = adapter.fragments.get(currentItem);
                if (page != null && page instanceof VotingFragment) {
                    VotingFragment votingFragment = (VotingFragment) page;
                    Log.d(VotingFragment.TAG, "onWindowFocus() called.");
                    if (votingFragment.getUserVisibleHint() && !votingFragment.videoView.player.isPlaying()) {
                        votingFragment.startVideo();
                    }
                }
            }
        }
    }

    /**
     * Transition codes passed as the mode to showFragment and showFragmentOfClass; applyTransition
     * also accepts 0 for no animation. getModes returns a copy so callers cannot change MODES, and
     * applyTransition depends on it holding the codes in the order 1, 2, 3.
     */
    public static final class TransitionMode {
        public final static int STACK_ROOT = 1;
        public final static int STACK_PUSH = 2;
        public final static int STACK_OVERLAY = 3;

        private static final int[] MODES = {STACK_ROOT, STACK_PUSH, STACK_OVERLAY};

        public static int[] getModes() {
            return MODES.clone();
        }

        /**
         * Protected constructor; the class only holds constants.
         */
        protected TransitionMode() {}
    }

    /**
     * Dotted version number compared part by part as integers, used by onCreate for the
     * forced-update check.
     */
    public static final class Version implements Comparable {
        private int[] parts;

        @Override
        public final int compareTo(Object o) {
            return compare((Version) o);
        }

        /**
         * Splits on literal dots and parses each part; the caller must pass a non-null string,
         * which onCreate checks first. The try surrounds the whole loop, so the first part that
         * fails to parse and all parts after it stay 0: 4.x.6 becomes 4, 0, 0.
         */
        public Version(String version) {
            String[] split = version.split("\\.");

            parts = new int[split.length];

            try {
                for (int i = 0; i < split.length; i++) {
                    parts[i] = Integer.valueOf(split[i]);
                }
            } catch (Exception e) {
                // parts that cannot be parsed stay 0
            }
        }

        /**
         * Compares parts from the left and returns at the first difference. When one version runs
         * out of parts first, the shorter one is smaller even if the extra parts are 0: 4.3
         * against 4.3.6 returns -1, and 4.3.0 against 4.3 returns 1. Equal length with equal parts
         * returns 0.
         */
        public final int compare(Version other) {
            int[] otherParts = other.parts;
            int max = Math.max(parts.length, otherParts.length);

            for (int i = 0; i < max; i++) {
                if (i >= parts.length || i >= otherParts.length) {
                    return parts.length < max ? -1 : 1;
                }
                if (parts[i] > otherParts[i]) {
                    return 1;
                } else if (parts[i] < otherParts[i]) {
                    return -1;
                }
            }
            return 0;
        }
    }
}
