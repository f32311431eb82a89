/*
 * Builds the home screen as a vertical column of pagers, one per section adapter, followed by menu
 * rows taken from the config for the current act code. onResume rebuilds all of it from the app
 * settings. It reads the countdown lists, registers one click listener on each countdown, creates
 * the adapters, fills the container, subscribes a RoundChangeListener so round transitions rebuild
 * the menu, and starts loading news. onPause undoes the subscriptions and records each pager's
 * page. onSaveInstanceState writes these pages under the section names, onCreate reads them back,
 * and onResume applies them again after the rebuild.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.CountDownEventListener;
import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.Pager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import unnamed.AnalyticsTracker.TrackEvent;
import unnamed.BaseListAdapter.ExtraItemListAdapter;
import unnamed.CountdownManager.RoundListener;
import unnamed.CountdownManager.RoundState;
import unnamed.OverviewItem.OverviewType;

/**
 * This fragment shows the home screen.
 */
public class HomeFragment extends ActionBarFragment {

	private View rootView;
	
	/**
	 * An EnumMap iterates in declaration order, so populateMenu stacks the pagers top to bottom as
	 * COUNTDOWN, NATIONAL_COUNTDOWN, GLOBAL.
	 */
	static enum Section {
		COUNTDOWN,
		NATIONAL_COUNTDOWN,
		GLOBAL
	}

	final static String TAG = HomeFragment.class.getSimpleName();

	/**
	 * GLOBAL is put once in onCreate. The two countdown sections are put again on each onResume,
	 * and NATIONAL_COUNTDOWN only when pre-event countdowns exist.
	 */
	private Map<Section, ExtraItemListAdapter> sectionAdapters = new EnumMap<Section, ExtraItemListAdapter>(Section.class);
	/**
	 * Filled by populateMenu with the pagers it has just built, one per adapter section, replacing
	 * the previous ones.
	 */
	private Map<Section, Pager> sectionPagers = new EnumMap<Section, Pager>(Section.class);
	/**
	 * Page index per section. It comes from saved state in onCreate and from the live pagers in
	 * onPause. It is empty on a fresh start, so the pages chosen in populateMenu then stand.
	 */
	private Map<Section, Integer> pagerPositions = new EnumMap<Section, Integer>(Section.class);

    private List<Countdown> mainCountdowns;
	private List<Countdown> preEventCountdowns;

	private CountdownManager countdownManager;
	private RoundListener roundListener;
	private CountDownEventListener countdownClickListener;
	ExtraItemListAdapter<Menus> menuAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		sectionAdapters.put(Section.GLOBAL, new NewsAdapter(OverviewType.OVERVIEW_GLOBAL));

		// On restore every section gets an entry, with 0 where nothing was saved. That 0 later
		// overrides the active-round page chosen for the countdown pager.
		if (savedInstanceState != null) {
			for (Section type : Section.values()) {
				pagerPositions.put(type, savedInstanceState.getInt(type.name(), 0));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.warn("onCreateView");
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();

		AppContext settings = getSettings();

		// Returning here leaves every listener unregistered. onPause checks its fields for null,
		// so a pause after this return on the first resume does not fail.
		if (settings == null) {
			Log.e(TAG, "onResume(): Model is null!");
			return;
		}

        // Iterated below without a null check, so the config must supply a list here. The
        // pre-event list may be null or empty.
        mainCountdowns = settings.getConfig().getCountdownsMainEvent();
		preEventCountdowns = settings.getConfig().getCountdownsPreEvent();
		
		// Initialize current menu set:
		menuAdapter = new ExtraItemListAdapter<Menus>(settings.getConfig().getMenu(true, getMenuCode()));
		// Menu row clicks reach this fragment's onItemAction.
		menuAdapter.clickListener = this;

		// A single instance is shared by all countdowns, so onPause can unregister exactly the
		// object registered here.
		countdownClickListener = new CountdownClickListener(this);

		countdownManager = settings.getCountdownManager();

		for (Countdown countdown : mainCountdowns) {
			countdown.registerClickListener(countdownClickListener);
		}
		sectionAdapters.put(Section.COUNTDOWN, new CountdownAdapter(mainCountdowns, countdownManager));

		// The NATIONAL_COUNTDOWN pager exists only when pre-event countdowns are configured.
		if (preEventCountdowns != null && preEventCountdowns.size() > 0) {
            sectionAdapters.put(Section.NATIONAL_COUNTDOWN, new CountdownAdapter(preEventCountdowns, countdownManager));
            for (Countdown countdown : preEventCountdowns) {
                countdown.registerClickListener(countdownClickListener);
            }
		}

		// GLOBAL clicks go through GlobalMenuClickListener, which tracks HOME_GLOBAL and skips the
		// per-menu tracking in onItemAction.
		sectionAdapters.get(Section.GLOBAL).clickListener = new GlobalMenuClickListener(this);
		
		final LinearLayout list = (LinearLayout) rootView.findViewById(R.id.home_menu_container);
		// Pagers take the full width and a fixed height from a dimension resource. The same params
		// go to RoundChangeListener, so a refresh lays out the rows identically.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.home_menu_item_height));

		// (Re-)populate menu for current time frame
		populateMenu(getActivity(), list, params);

		// A new listener is made on each resume, and onPause removes it again, so only one stays
		// attached to the shared countdown manager.
		roundListener = new RoundChangeListener(this, settings, list, params);
		countdownManager.addListener(roundListener);

		// (Re-)fetch news data
		NewsLoader loader = getNewsLoader();
		((NewsAdapter) sectionAdapters.get(Section.GLOBAL)).loadNewsForActivity(getActivity(), StoryItem.class,
				loader, 3);

		// Runs after populateMenu, so a recorded page wins over the active-round page. For
		// example, a saved COUNTDOWN page of 1 keeps ROUND2 showing even once ROUND3 is the first
		// unfinished round.
		for (Entry<Section, Pager> entry : sectionPagers.entrySet()) {
			if (pagerPositions.get(entry.getKey()) != null) {
				entry.getValue().setCurrentPage(pagerPositions.get(entry.getKey()));
			}
		}
	}

	/**
	 * Instance save support
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only sections with a recorded page are written. Each goes under its constant name, e.g.
		// "GLOBAL".
		for (Entry<Section, Integer> entry : pagerPositions.entrySet()) {
			outState.putInt(entry.getKey().name(), entry.getValue());
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Undoes each registration made in onResume, so a paused fragment no longer reacts to
		// round changes or countdown clicks.
		if (countdownManager != null) {
			countdownManager.removeListener(roundListener);
		}
		if (mainCountdowns != null) {
			for (Countdown countdown : mainCountdowns) {
                countdown.unregisterClickListener(countdownClickListener);
            }
		}
		if (preEventCountdowns != null) {
			for (Countdown countdown : preEventCountdowns) {
                countdown.unregisterClickListener(countdownClickListener);
            }
		}
		// The current page is read from the pager's inner view, giving one entry for each pager
		// built by the last populateMenu.
		if (sectionPagers != null) {
			for (Entry<Section, Pager> entry : sectionPagers.entrySet()) {
				pagerPositions.put(entry.getKey(), entry.getValue().mPager.getCurrentItem());
			}
		}
	}

	/**
	 * Prefers the simulated act code from the application while the fragment is attached. If that
	 * is null, or the fragment is detached, it uses the locale act code.
	 */
	final ActCode getMenuCode() {
		ActCode result = null;
		if (this.getActivity() != null) {
			result = ((ESCApplication)this.getActivity().getApplication()).getSimActCode();
		}
		return (result != null) ? result : ESCApplication.getLocaleActCode();
	}
	
	final void populateMenu(final Context ctx, final LinearLayout list, 
																		final LinearLayout.LayoutParams params) {
	
		// Clearing first lets onResume and the round-change refresh call this again without
		// duplicating rows.
		list.removeAllViews();
		
		Pager pager;
		Round activeCountdown;
		
		for (Entry<Section, ExtraItemListAdapter> entry : sectionAdapters.entrySet()) {
			if (entry != null) {
				Section section = entry.getKey();
				ExtraItemListAdapter adapter = entry.getValue();
				
					// A new pager is built for every section on each call and replaces the old one
					// in sectionPagers.
					pager = new Pager(ctx, adapter);
					sectionPagers.put(section, pager);

					if (section == Section.COUNTDOWN) {
						// select countdown for the first round that is not over yet
						activeCountdown = Round.ROUND3;
						for (Entry<Round, RoundState> status : countdownManager.computeStates().entrySet()) {
							if (status.getValue() == RoundState.AFTER || status.getValue() == RoundState.WINNER) {
								continue;
							}
							activeCountdown = status.getKey();
							break;
						}
						LOG.warn("Latest active countdown is {}", activeCountdown);
						switch (activeCountdown) {
						case ROUND1:
							pager.setCurrentPage(0);
							break;
						case ROUND2:
							pager.setCurrentPage(1);
							break;
						// ROUND3 and any other round, such as PRE if it is the first unfinished
						// one, select page 2.
						default:
							pager.setCurrentPage(2);
							break;
						}
					} 
					list.addView(pager, params);
			}
		}

		// Add other views for menu (if any)
		Log.d(TAG, "Menu Items to show: " + menuAdapter.getCount());
		// The menu rows follow the pagers. Each is built with no view to reuse, so every row is
		// fresh.
		for (int i = 0; i < menuAdapter.getCount(); i++) {
			View v = menuAdapter.getView(i, null, list);
			list.addView(v);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.home_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.homemenu_action_set_reminder:
			ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.BUTTON_SET_REMINDER_BELL);
			getMainActivity().pushFragmentClass(ReminderFragment.class);
			break;
		default:
			break;
		}
		// True is returned for every item, so unhandled menu items are also reported as consumed.
		return true;
	}
	
	/**
	 * Tracks clicks on menu entries and hands the click on to the base class.
	 */
	@Override
	public final void onItemAction(final int position, final Pojo item) {
		Log.d(TAG, "onModelClick: ");
		// Only MENU items are tracked, and web-view entries also send their URL. Any other type
		// goes straight to the base class.
		switch (PojoTypes.typeOf(item)) {
		case MENU:
			Menus menu = (Menus) item;
			switch (menu.getType()) {
			case WEB_VIEW_1:
				ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_WEBVIEW_1, menu.mURL);
				break;
			case WEB_VIEW_2:
				ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_WEBVIEW_2, menu.mURL);
				break;
			case WEB_VIEW_3:
				ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_WEBVIEW_3, menu.mURL);
				break;
            case LIVE_STREAM:
            	ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_LIVE_STREAM);
            	break;
            case LIGHTIFY:
            	ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_LIGHTIFY);
            	break;
            case SELFIE_LAYERS:
    			ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_SELFIE_FILTER);
                break;
            case MOOD_BAROMETER:
            	ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_MOOD_BAROMETER);
                break;
            case MATCH_MAKER:
            	ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_MATCHMAKER);
                break;
            case MUSIC_SHOP:
            	ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_MUSIC_SHOP);
                break;
            case PARTICIPANTS:
            	ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_PARTICIPANT);
                break;
            case UPDATES:
            	ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_UPDATE);
                break;
            case MERCHANDISE:
    			ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.HOME_MERCHANDISE);
                break;
            default:
                break;
			}
			break;
		default:
			break;
		}
		
		// The base class handles the click after tracking, for every item type.
		super.onItemAction(position, item);
	}

	/**
	 * Hands a click straight on to the base class, skipping the menu tracking above.
	 */
	final void forwardModelClick(final int position, final Pojo item) {
		Log.d(TAG, "onModelClick: forwarding");
		super.onItemAction(position, item);
	}

	@Override
	public final String resolveTitle(final AppContext model) {
		// An empty title is used when there is no model or it has no translations.
		return model != null && model.getTranslations() != null ? model.getTranslations().get(Translations.KEYS.menu_home_menulabel)
				: "";
	}
	
	@Override
	public final ActionBarMode getBarMode() {
		return ActionBarMode.MENU;
	}
	
	@Override
	public final boolean shouldShowActionBar() {
		return true;
	}
	
	@Override
	public final Menus.TYPE getType() {
		return Menus.TYPE.HOME;
	}
}
