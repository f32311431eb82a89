/*
 * Builds the side menu from app_prefs: fixed entries for timeline, live show, about, preferences,
 * terms and privacy, plus music, greenroom and matchmaker when their allow flags are true. The
 * list is rebuilt when a language change or a usable config arrives on the bus, which it only
 * hears between onResume and onPause. A tap maps the row's icon resource to a new fragment and
 * hands it to EscActivity.switchContent.
 */
package de.mivoro.esc.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.otto.Subscribe;

import de.mivoro.esc.BaseActivity;
import de.mivoro.esc.EscActivity;
import de.mivoro.esc.R;
import de.mivoro.esc.adapter.MenuAdapter;
import de.mivoro.esc.beans.MenuItem;
import de.mivoro.esc.enums.ErrorType;
import de.mivoro.esc.enums.EscEvent;
import de.mivoro.esc.fragments.liveshow.LiveShowCountdownFragment;
import de.mivoro.esc.fragments.liveshow.LiveShowFragment;
import de.mivoro.esc.fragments.timeline.TimelineFragment;
import de.mivoro.esc.otto.ConfigReceivedEvent;
import de.mivoro.esc.otto.LanguageChangeEvent;
import de.mivoro.esc.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuFragment extends ListFragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned layout to the
        // container.
        View view = inflater.inflate(R.layout.menu_listview, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading here rather than in onCreateView works because getListView needs the inflated
        // view, which exists by onActivityCreated.
        loadMenuItems();
    }

    /**
     * Order is fixed, with optional entries slotted after the live show; for example, only
     * allowMusicShop set gives seven rows with music third, and all flags off gives six.
     */
    private void loadMenuItems() {
        SharedPreferences settings = getActivity().getSharedPreferences("app_prefs", 0);

        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(getString(R.string.timeline), R.drawable.menu_timeline));
        menuItems.add(new MenuItem(getString(R.string.liveShow), R.drawable.menu_showtime));
        if (settings.getBoolean("allowMusicShop", false)) {
            menuItems.add(new MenuItem(getString(R.string.menuMusic),R.drawable.menu_music));
        }
        if (settings.getBoolean("allowGreenRoom", false)) {
            menuItems.add(new MenuItem(settings.getString("greenRoomTitle", "Greenroom"), R.drawable.menu_greenroom));
        }
        if (settings.getBoolean("allowMatchMaker", false)) {
            menuItems.add(new MenuItem(settings.getString("matchMakerMenuTitle", "Matchmaker"), R.drawable.menu_matchmaker));
        }
        menuItems.add(new MenuItem(getString(R.string.menuAbout), R.drawable.menu_about));
        menuItems.add(new MenuItem(getString(R.string.menuPreferences), R.drawable.menu_preferences));
        menuItems.add(new MenuItem(getString(R.string.menuTerms),R.drawable.menu_terms));
        menuItems.add(new MenuItem(getString(R.string.menuPrivacy),R.drawable.menu_privacy));

        // Each rebuild replaces the adapter with a fresh one and reattaches the click listener to
        // the same list view.
        setListAdapter(new MenuAdapter(getActivity(), menuItems));
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, language and config events are not received, so a change posted then does
        // not rebuild this list.
        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrored by the unregister call in onPause, so each resume pairs with one pause.
        BusProvider.getBus().register(this);
    }

    @Subscribe
    public void onLanguageChangeEvent(LanguageChangeEvent e) {
        loadMenuItems();
    }

    @Subscribe
    public void onConfigReceivedEvent(ConfigReceivedEvent e) {
        // Only reload list when no error has occurred or the etag matched
        if (e.errorType == ErrorType.NONE || e.etagMatched) {
            loadMenuItems();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        SherlockFragment fragment = null;

		// found position via the icon id
        switch (((MenuItem)getListAdapter().getItem(position)).getIconResId()) {
            case R.drawable.menu_timeline:
                fragment = new TimelineFragment();
                break;
            case R.drawable.menu_showtime:
                SharedPreferences settings = getActivity().getSharedPreferences("app_prefs", 0);
                fragment = new LiveShowCountdownFragment();
                // The stored mode is upper-cased, so a lowercase mode such as sf1 gives the enum
                // constant SF1. Any mode but PRE_EVENT opens the live show instead of the countdown.
                EscEvent escEvent = EscEvent.valueOf(settings.getString("secondScreenMode", EscEvent.PRE_EVENT.toString()).toUpperCase(Locale.US));
                // The fallback PRE_EVENT.toString() is the constant name, so a missing key keeps
                // the countdown; an unrecognized mode makes valueOf throw IllegalArgumentException
                // before this check.
                if (escEvent != EscEvent.PRE_EVENT) fragment = new LiveShowFragment();
                ((BaseActivity)getActivity()).trackPageView("live");
                break;
            case R.drawable.menu_music:
                fragment = new MusicShopFragment();
                break;
            case R.drawable.menu_greenroom:
                fragment = new GreenroomFragment();
                break;
            case R.drawable.menu_matchmaker:
                fragment = new MatchmakerFragment();
                break;
            case R.drawable.menu_preferences:
                fragment = new SettingsFragment();
                break;
            case R.drawable.menu_about:
                fragment = new AboutContestFragment();
                break;
            case R.drawable.menu_terms:
                fragment= new TermsFragment();
                break;
            case R.drawable.menu_privacy:
                fragment = new PrivacyFragment();
                break;
            default:
                // Any icon not matched above only shows the row's label as a toast, leaving
                // fragment null.
                Toast.makeText(getActivity(), ((MenuItem) getListAdapter().getItem(position)).getLabel(), Toast.LENGTH_SHORT).show();
                break;
        }
        // switchContent is skipped when no fragment was picked or the host is not EscActivity.
        if (getActivity() instanceof  EscActivity && fragment != null) {
            ((EscActivity)getActivity()).switchContent(fragment);
        }

    }
}
