/*
 * Sends screen views and user events to Firebase Analytics, but only while the stored preference
 * IS_TRACKING_DISABLED is false. Both tracking methods read that preference through
 * ESCApplication.getStorage() on every call, so a change takes effect from the next call without
 * creating a new tracker. trackScreen reports a ScreenName constant by its enum name. trackEvent
 * flattens a TrackEvent constant into a parameter Bundle and uses the constant's label as the
 * Firebase event name. The FirebaseAnalytics instance is fetched once in the constructor and
 * reused by both methods.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.mivoro.esc.util.ESCApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple wrapper around the FirebaseAnalytics-API.
 * <p>
 * Used to track App-Usage with Firebase Analytics.
 */
public class AnalyticsTracker {
	/**
	 * Writes one info line for each screen or event that is actually sent, so disabled tracking
	 * leaves no log trace.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(AnalyticsTracker.class);

	/**
	 * Assigned only in the constructor and read by both tracking methods; a tracker is usable as
	 * soon as it is constructed.
	 */
	private FirebaseAnalytics analytics;

	/**
	 * Public Constructor.
	 *
	 * @param activity Context (Activity).
	 */
	public AnalyticsTracker(Context activity) {
		// Firebase hands back its shared analytics instance for the given context, so several
		// trackers all report to the same place.
		analytics = FirebaseAnalytics.getInstance(activity);
	}

	/**
	 * Tracks a giving ScreenName.
	 *
	 * @param activity  current active Activity instance to track screen view.
	 * @param trackName current screen-name to track.
	 */
	public final void trackScreen(Activity activity, ScreenName trackName) {
		// A null activity makes the call a silent no-op instead of failing. trackName has no such
		// guard and must not be null, because its name() is read below.
		if (activity != null && !ESCApplication.getStorage().getPreference(AppPreferences.PreferenceKey.IS_TRACKING_DISABLED)) {
			// The reported screen name is the enum constant's name, for example
			// "ESC_00_04_Settings" and not its "MenuSettings" category. Passing null as the class
			// override lets Firebase record the activity's own class name.
			analytics.setCurrentScreen(activity, trackName.name(), null /* class override */);
			// The log shows the same constant name that was sent to Firebase.
			LOG.info("tracked: {}", trackName.name());
		}
	}

	/**
	 * Tracks a giving Event.
	 *
	 * @param trackerEvent the TrackEvent to be tracked.
	 * @param args         optional - the first value is tracked as additional parameter.
	 */
	public final void trackEvent(TrackEvent trackerEvent, String... args) {
		// Unlike trackScreen, there is no null check here, so trackerEvent must not be null.
		if (!ESCApplication.getStorage().getPreference(AppPreferences.PreferenceKey.IS_TRACKING_DISABLED)) {
			// The Bundle is built from the constant's precomputed strings. For MENU_HOME it holds
			// screen_name "ESC_00_03_Menu", action "Click" and category "Menu Item Home", and it
			// is logged under the event name "MenuItemHome".
			Bundle params = new Bundle();
			params.putString("screen_name", trackerEvent.screenName);
			params.putString("action", trackerEvent.action);
			params.putString("category", trackerEvent.mCategory);
			// Only args[0] is sent. Any further arguments are ignored, and a call with no extra
			// arguments sends no "ADDITIONAL" parameter at all.
			if (args.length > 0) {
				params.putString("ADDITIONAL", args[0]);
			}
			// The label becomes the event name, so a label must follow Firebase's event-name
			// rules: letters, digits and underscores, starting with a letter, at most 40
			// characters. Renaming a label starts a new event series in the reports.
			analytics.logEvent(trackerEvent.mLabel, params);
			// The log shows the constant name next to the screen, category and label values that
			// went into the event.
			LOG.info("tracked: {} ({}, {}, {})", trackerEvent.name(), trackerEvent.screenName, trackerEvent.mCategory, trackerEvent.mLabel);
		}
	}

	/**
	 * Screens that can be tracked as screen views.
	 */
	public enum ScreenName {
		/**
		 * Each constant stores a category and a label, but the value trackScreen reports is the
		 * constant's name(). Renaming a constant therefore changes the screen name seen in
		 * analytics.
		 */
		ESC_00_03_Menu("Menu Overview", "MenuOverview"),
		ESC_00_04_Settings("MenuSettings", "MenuSettings"),
		Lightify("MenuSettings", "Lightify"),
		ESC_A_02_LiveUpdates_Votes("", ""),
		ESC_A_01_NoConnection("No Connection Screen", "NoConnectionScreen");

		/**
		 * Filled from name() in the constructor, so it always equals the constant's identifier.
		 */
		private final String screenName;
		private final String mCategory;
		private final String mLabel;

		/**
		 * Stores the two given strings as they are. The screen name is not a parameter because it
		 * is taken from the constant itself.
		 */
		ScreenName(String category, String label) {
			this.screenName = this.name();
			this.mCategory = category;
			this.mLabel = label;
		}
	}

	/**
	 * Package-private screen identifiers that are used only as the first argument of TrackEvent.
	 * Each constant's name becomes the "screen_name" event parameter, so renaming one changes the
	 * reported value of every event that refers to it.
	 */
	enum ScreenId {
        ESC_00_03_Menu,
        ESC_01_01_Home,
	    ESC_01_03_Home,
	    ESC_01_03a_Home,
	    ESC_01_04_Home,
		ESC_01_05_Countdown,
		ESC_00_02_intro,
		ESC_03_01a_Updates,
		ESC_03_02_Updates,
		ESC_03_03_Updates,
		ESC_04_01_participants,
		ESC_04_01_participantsBio,
		ESC_04_02_participantsBio,
		ESC_04_03_participantsLyrics,
		ESC_04_04_participantsData,
		ESC_08_01_MusicStore,
		ESC_07_01a_SelfieLayers,
		ESC_07_02_SelfieLayers,
		ESC_07_03_SelfieLayers,
		ESC_02_01_01_LiveUpdatesBio,
		ESC_02_01_02_LiveUpdatesLyrics,
		ESC_02_01_03_LiveUpdatesData,
		ESC_02_01_04_LiveUpdates_IntervalAct,
		ESC_02_01_05_LiveUpdates_OpeningAct,
		ESC_02_02_01_LiveUpdates_Voting,
		ESC_02_02_02_LiveUpdates_VotingPopup1,
		ESC_02_02_03_LiveUpdates_VotingPopup2,
		ESC_02_02_04_LiveUpdates_VotingPopup3,
		ESC_02_02_05_LiveUpdates_VotingPopup4,
		ESC_02_03_01_LiveUpdates_SemiResults,
		ESC_02_03_02_LiveUpdates_GrandResult,
		ESC_02_03_03_LiveUpdates_Winner
	}

	/**
	 * Each constant's name, "Click" or "Swipe", is sent verbatim as the "action" event parameter.
	 */
	enum Action {
		Click,
		Swipe
	}

	/**
	 * Collection of all relevant events we want to track.
	 */
	public enum TrackEvent {

		// ESC_00_03_Menu UI
		MENU_HOME(ScreenId.ESC_00_03_Menu, "Menu Item Home", "MenuItemHome", Action.Click),
		/**
		 * Constants in this group all carry the menu screen id and differ only in category and
		 * label. Because the label is the event name, each constant here logs its own event.
		 */
		MENU_UPDATES(ScreenId.ESC_00_03_Menu, "Menu Item Updates", "MenuItemUpdates", Action.Click),
		MENU_PARTICIPANTS(ScreenId.ESC_00_03_Menu, "Menu Item Participants", "MenuItemParticipants", Action.Click),
		MENU_MATCH_MAKER(ScreenId.ESC_00_03_Menu, "Menu Item Match Maker", "MenuItemMatchMaker", Action.Click),
		MENU_LIVE_UPDATES(ScreenId.ESC_00_03_Menu, "Menu Item Live Updates", "MenuItemLiveUpdates", Action.Click),
		MENU_SELFIE_FILTER(ScreenId.ESC_00_03_Menu, "Menu Item Selfie Filters", "MenuItemSelfieFilters", Action.Click),
		MENU_MUSIC_SHOP(ScreenId.ESC_00_03_Menu, "Menu Item Music Shop", "MenuItemMusicShop", Action.Click),
		MENU_MERCHANDISE(ScreenId.ESC_00_03_Menu, "Menu Item Merchandise", "MenuItemMerchandise", Action.Click),
		MENU_SETTINGS(ScreenId.ESC_00_03_Menu, "Menu Item Settings", "MenuItemSettings", Action.Click),
		MENU_WEBVIEW_1(ScreenId.ESC_00_03_Menu, "Menu Item 9 - WebView1", "MenuItemWebView1", Action.Click),
		MENU_WEBVIEW_2(ScreenId.ESC_00_03_Menu, "Menu Item 10 - WebView2", "MenuItemWebView2", Action.Click),
		MENU_WEBVIEW_3(ScreenId.ESC_00_03_Menu, "Menu Item 11 - WebView3", "MenuItemWebView3", Action.Click),
		MENU_LIVE_STREAM(ScreenId.ESC_00_03_Menu, "Menu Item - Live Stream", "MenuItemLiveStream", Action.Click),
		MENU_MOOD_BAROMETER(ScreenId.ESC_00_03_Menu, "Menu Item - European Vibes", "MenuItemEuropeanVibes", Action.Click),
		MENU_PRIVACY(ScreenId.ESC_00_03_Menu, "Menu Item Privacy Policy", "MenuItemPrivacy", Action.Click),
		MENU_TERMS(ScreenId.ESC_00_03_Menu, "Menu Item Terms & Conditions", "MenuItemTerms", Action.Click),
		MENU_LIGHTIFY(ScreenId.ESC_00_03_Menu, "Menu Item - Lightify", "MenuItemLightify", Action.Click),

		// ESC-Home UI
		BUTTON_SET_REMINDER_BELL(ScreenId.ESC_01_01_Home, "Button Set Reminder Bell", "HomeReminderBell", Action.Click),
		/**
		 * The reminder events for the three rounds are tied to the countdown screen, while the
		 * reminder bell uses the first home screen id.
		 */
		BUTTON_SET_REMINDER_SF1(ScreenId.ESC_01_05_Countdown, "Button Set Reminder ROUND1", "HomeReminderSF1", Action.Click),
		BUTTON_SET_REMINDER_SF2(ScreenId.ESC_01_05_Countdown, "Button Set Reminder ROUND2", "HomeReminderSF2", Action.Click),
		BUTTON_SET_REMINDER_GF(ScreenId.ESC_01_05_Countdown, "Button Set Reminder GF", "HomeReminderGF", Action.Click),
		BUTTON_FULL_OVERVIEW_GLOBAL(ScreenId.ESC_01_04_Home, "Button Full Overview", "HomeEbuOverview", Action.Click),
		BUTTON_SET_RESULT_SF1(ScreenId.ESC_01_03a_Home, "Button View Result ROUND1", "HomeViewResultsSF1", Action.Click),
		BUTTON_SET_RESULT_SF2(ScreenId.ESC_01_03a_Home, "Button View Result ROUND2", "HomeViewResultsSF2", Action.Click),
		BUTTON_SET_RESULT_GF(ScreenId.ESC_01_03a_Home, "Button View Result GF", "HomeViewResultsGF", Action.Click),
		/**
		 * The escaped quotes become part of the category string that is sent to Firebase.
		 */
		BUTTON_CONGRATULATE(ScreenId.ESC_01_04_Home, "Button \"Congratulate Winner\"", "HomeCongratulateWinner", Action.Click),
		HOME_UPDATE(ScreenId.ESC_01_01_Home, "Home-Tile Update", "HomeTileUpdate", Action.Click),
		HOME_GLOBAL(ScreenId.ESC_01_01_Home, "Home-Tile EBU", "HomeTileEbu", Action.Click),
		HOME_PARTICIPANT(ScreenId.ESC_01_01_Home, "Home-Tile Participant", "HomeTileParticipant", Action.Click),
		HOME_SELFIE_FILTER(ScreenId.ESC_01_01_Home, "Home-Tile Selfie Filters", "HomeTileSelfieFilters", Action.Click),
		HOME_MATCHMAKER(ScreenId.ESC_01_01_Home, "Home-Tile MatchMaker", "HomeTileMatchMaker", Action.Click),
		HOME_WEBVIEW_1(ScreenId.ESC_01_01_Home, "Home-Tile WebView1", "HomeTileWebView1", Action.Click),
		HOME_WEBVIEW_2(ScreenId.ESC_01_01_Home, "Home-Tile WebView2", "HomeTileWebView2", Action.Click),
		HOME_WEBVIEW_3(ScreenId.ESC_01_01_Home, "Home-Tile WebView3", "HomeTileWebView3", Action.Click),
		HOME_MERCHANDISE(ScreenId.ESC_01_01_Home, "Home-Tile Merchandise", "HomeTileMerchandise", Action.Click),
		HOME_MUSIC_SHOP(ScreenId.ESC_01_01_Home, "Home-Tile Music Shop", "HomeTileMusicShop", Action.Click),
		HOME_LIVE_STREAM(ScreenId.ESC_00_03_Menu, "Home-Tile Live Stream", "HomeTileLiveStream", Action.Click),
		HOME_MOOD_BAROMETER(ScreenId.ESC_00_03_Menu, "Home-Tile European Vibes", "HomeTileEuropeanVibes", Action.Click),
		HOME_LIGHTIFY(ScreenId.ESC_00_03_Menu, "Home-Tile - Lightify", "HomeTileLightify", Action.Click),

		// First App Start ESC - intro UI
		INTRO_BUTTON_NEXT(ScreenId.ESC_00_02_intro, "Button Next", "FirstLaunchNext", Action.Click),
		/**
		 * This constant and INTRO_BUTTON_NEXT share the intro screen id and differ in category and
		 * label.
		 */
		INTRO_BUTTON_SKIP(ScreenId.ESC_00_02_intro, "Button Skip", "FirstLaunchSkip", Action.Click),

		// ESC-Update UI
		UPDATES_BUTTON_STORIES(ScreenId.ESC_03_01a_Updates, "Button Stories", "UpdatesSubItemStories", Action.Click),
		UPDATES_BUTTON_PHOTOS(ScreenId.ESC_03_02_Updates, "Button Photos", "UpdatesSubItemPhotos", Action.Click),
		UPDATES_BUTTON_VIDEOS(ScreenId.ESC_03_03_Updates, "Button Videos", "UpdatesSubItemVideos", Action.Click),
		UPDATES_UPDATE_STORIES(ScreenId.ESC_03_01a_Updates, "Update Stories", "UpdatesStories", Action.Click),
		UPDATES_UPDATE_PHOTOS(ScreenId.ESC_03_02_Updates, "Update Photos", "UpdatesPhotos", Action.Click),
		UPDATES_UPDATE_VIDEOS(ScreenId.ESC_03_03_Updates, "Update Video", "UpdatesVideos", Action.Click),

		// ESC-Participants-All UI
		PARTICIPANTS_BUTTON_SF1(ScreenId.ESC_04_01_participants, "Button ROUND1", "ParticipantsSubItemSF1", Action.Click),
		PARTICIPANTS_BUTTON_SF2(ScreenId.ESC_04_01_participants, "Button ROUND2", "ParticipantsSubItemSF2", Action.Click),
		PARTICIPANTS_BUTTON_GF(ScreenId.ESC_04_01_participants, "Button GF", "ParticipantsSubItemGF", Action.Click),
		PARTICIPANTS_BUTTON_ALL(ScreenId.ESC_04_01_participants, "Button All", "ParticipantsSubItemAll", Action.Click),

		// ESC-Participants UI
		PARTICIPANTS_BUTTON_BIO(ScreenId.ESC_04_02_participantsBio, "Button Bio", "ParticipantsSubItemBio", Action.Click),
		PARTICIPANTS_BUTTON_LYRICS(ScreenId.ESC_04_03_participantsLyrics, "Button Lyrics", "ParticipantsSubItemLyrics", Action.Click),
		PARTICIPANTS_BUTTON_DATA(ScreenId.ESC_04_04_participantsData, "Button Data", "ParticipantsSubItemData", Action.Click),
		PARTICIPANTS_BUTTON_REMIND_VOTE(ScreenId.ESC_04_01_participantsBio, "Button Remind to Vote ", "ParticipantsRemindtoVote", Action.Click),
		/**
		 * The category "Button Buy Song" is also used by MUSIC_ITEM_BUY_SONG and VOTING_BUY_SONG.
		 * These events are told apart in the reports by their label and screen_name, not by their
		 * category.
		 */
		PARTICIPANTS_BUTTON_BUY_SONG(ScreenId.ESC_04_01_participantsBio, "Button Buy Song", "ParticipantsBuySong", Action.Click),
		PARTICIPANTS_BUTTON_VIDEO_PLAYBACK(ScreenId.ESC_04_01_participantsBio, "Button Video playback", "ParticipantsVideoPlayback", Action.Click),
		/**
		 * Swipe gestures are reported with the Swipe action, so the "action" parameter reads
		 * "Swipe" instead of "Click".
		 */
		PARTICIPANTS_PIC_1(ScreenId.ESC_04_01_participantsBio, "Participant Pic1", "ParticipantsPic1", Action.Swipe),
		PARTICIPANTS_PIC_2(ScreenId.ESC_04_01_participantsBio, "Participant Pic2", "ParticipantsPic2", Action.Swipe),
		PARTICIPANTS_FONT_SIZE(ScreenId.ESC_04_01_participantsBio, "Button Font-Size", "ParticipantsFontSize", Action.Click),

		// ESC-MusicStore UI
		MUSIC_ITEM_SONGS(ScreenId.ESC_08_01_MusicStore, "Sub Item Songs", "MusicStoreSubItemSongs", Action.Click),
		MUSIC_ITEM_KARAOKE(ScreenId.ESC_08_01_MusicStore, "Sub Item  Karaoke", "MusicStoreSubItemKaraoke", Action.Click),
		MUSIC_ITEM_BUY_SONG(ScreenId.ESC_08_01_MusicStore, "Button Buy Song", "MusicStoreBuySong", Action.Click),
		MUSIC_ITEM_BUY_SONG_KARAOKE(ScreenId.ESC_08_01_MusicStore, "Button Buy Karaoke", "MusicStoreBuyKaraoke", Action.Click),
		MUSIC_ITEM_BUY_ALBUM(ScreenId.ESC_08_01_MusicStore, "Button Buy Song Album", "MusicStoreBuySongAlbum", Action.Click),
		MUSIC_ITEM_BUY_ALBUM_KARAOKE(ScreenId.ESC_08_01_MusicStore, "Button Buy Karaoke Album", "MusicStoreBuyKaraokeAlbum", Action.Click),

		// ESC-SelfieLayers UI
		SELFIE_SUB_ITEM_POPULAR(ScreenId.ESC_07_01a_SelfieLayers, "Sub Item  Popular", "SelfieLayerSubItemPopular", Action.Click),
		SELFIE_SUB_ITEM_FLAGS(ScreenId.ESC_07_02_SelfieLayers, "Sub Item Flags", "SelfieLayerSubItemFlags", Action.Click),
		SELFIE_SUB_ITEM_COUNTRIES(ScreenId.ESC_07_03_SelfieLayers, "Sub Item  Countries", "SelfieLayerSubItemCountries", Action.Click),
		/**
		 * The filter-selection events use Swipe, while the sub-item tabs of the same screens use
		 * Click.
		 */
		SELFIE_SUB_SELECT_POPULAR(ScreenId.ESC_07_01a_SelfieLayers, "Selected Filter Popular", "SelfieLayerPopular", Action.Swipe),
		SELFIE_SUB_SELECT_FLAGS(ScreenId.ESC_07_02_SelfieLayers, "Selected Filter Flags", "SelfieLayerFlags", Action.Swipe),
		SELFIE_SUB_SELECT_COUNTRIES(ScreenId.ESC_07_03_SelfieLayers, "Selected Filter Countries", "SelfieLayerCountries", Action.Swipe),
		SELFIE_SUB_BUTTON_TRIGGER(ScreenId.ESC_07_01a_SelfieLayers, "Button Auslöser", "SelfieLayerCamera", Action.Click),
		SELFIE_SUB_BUTTON_ALBUM(ScreenId.ESC_07_01a_SelfieLayers, "Button Fotoalbum", "SelfieLayerLibrary", Action.Click),
		SELFIE_SUB_BUTTON_SHARE(ScreenId.ESC_07_01a_SelfieLayers, "Button Share", "SelfieLayerShare", Action.Click),
		SELFIE_SUB_BUTTON_SWITCH_CAMERA(ScreenId.ESC_07_01a_SelfieLayers, "Button Switch Camera", "SelfieLayerSwitchCamera", Action.Click),

		// ESC - Live Update Voting
		LIVEUPDATES_POPUP_1_VOTE_NOW(ScreenId.ESC_02_02_01_LiveUpdates_Voting, "Button Vote Now ", "LiveUpdatesVotingStepNow", Action.Click),
		/**
		 * The Send and Cancel buttons of the first popup share one screen id. The YES or NO suffix
		 * on the label is the only thing that separates the two outcomes as event names.
		 */
		LIVEUPDATES_POPUP_1_SEND(ScreenId.ESC_02_02_02_LiveUpdates_VotingPopup1, "Button Send", "LiveUpdatesVotingStepSendYES", Action.Click),
		LIVEUPDATES_POPUP_1_CANCEL(ScreenId.ESC_02_02_02_LiveUpdates_VotingPopup1, "Button Cancel", "LiveUpdatesVotingStepSendNO", Action.Click),
		/**
		 * The second popup follows the same YES/NO labeling as the first.
		 */
		LIVEUPDATES_POPUP_2_VOTE_AGAIN(ScreenId.ESC_02_02_03_LiveUpdates_VotingPopup2, "Button Vote again", "LiveUpdatesVotingStepAgainYES", Action.Click),
		LIVEUPDATES_POPUP_2_CANCEL(ScreenId.ESC_02_02_03_LiveUpdates_VotingPopup2, "Button Cancel", "LiveUpdatesVotingStepAgainNO", Action.Click),
		LIVEUPDATES_POPUP_4_OK(ScreenId.ESC_02_02_05_LiveUpdates_VotingPopup4, "Button OK", "LiveUpdatesVotingStepLimit", Action.Click),

		// ESC - Live Update: Opening-Act UI
		LIVEUPDATES_OPENING_ACT_BUY_ALBUM(ScreenId.ESC_02_01_05_LiveUpdates_OpeningAct, "Button \"Buy Album\"", "LiveUpdatesOpeningBuyAlbum", Action.Click),

		// ESC - Live Update: Interval-Act UI
		LIVEUPDATES_INTERVAL_ACT_BUY_ALBUM(ScreenId.ESC_02_01_04_LiveUpdates_IntervalAct, "Button \"Buy Album\"", "LiveUpdatesShowIntervalBuyAlbum", Action.Click),

		// ESC - Live Update: Semi-Final Result UI
		LIVEUPDATES_SEMI_RESULTS(ScreenId.ESC_02_03_01_LiveUpdates_SemiResults, "Button \"SemiResults\"", "LiveUpdatesSemiResults", Action.Click),

		// ESC - Live Update: Grand-Final Result UI
		LIVEUPDATES_GRAND_WINNER(ScreenId.ESC_02_03_02_LiveUpdates_GrandResult, "Button \"ResultDetails\"", "LiveUpdatesResultDetails", Action.Click),

		// ESC - Live Update: Winner UI
		LIVEUPDATES_CONGRATULATE_WINNER(ScreenId.ESC_02_03_03_LiveUpdates_Winner, "Button \"Congratulate Winner\"", "LiveUpdatesCongratulateWinner", Action.Click),

		// ESC - Live Update UI
		LIVEUPDATES_BUTTON_BIO(ScreenId.ESC_02_01_01_LiveUpdatesBio, "Button Bio", "LiveUpdatesSubItemBio", Action.Click),
		/**
		 * These sub-tab events each point at their own screen id, so screen_name differs between
		 * Bio, Lyrics and Data.
		 */
		LIVEUPDATES_BUTTON_LYRICS(ScreenId.ESC_02_01_02_LiveUpdatesLyrics, "Button Lyrics", "LiveUpdatesSubItemLyrics", Action.Click),
		LIVEUPDATES_BUTTON_DATA(ScreenId.ESC_02_01_03_LiveUpdatesData, "Button Data", "LiveUpdatesSubItemData", Action.Click),

		// ESC - Live Update Voting Floating-Buttons
		VOTING_REMIND(ScreenId.ESC_02_02_01_LiveUpdates_Voting, "Button Remind to Vote ", "LiveUpdatesRemindtoVote", Action.Click),
		VOTING_BUY_SONG(ScreenId.ESC_02_02_01_LiveUpdates_Voting, "Button Buy Song", "LiveUpdatesLiveBuySong", Action.Click),
		VOTING_SYNC(ScreenId.ESC_02_02_01_LiveUpdates_Voting, "Button Sync", "LiveUpdatesSynchronizeContent", Action.Click),
		VOTING_MENU(ScreenId.ESC_02_02_01_LiveUpdates_Voting, "Button HamburgerButton", "LiveUpdatesLeaveLiveShow", Action.Click),
		/**
		 * The lone semicolon ends the constant list after the trailing comma. New constants go
		 * above it.
		 */
		;

		/**
		 * The four fields are set once in the constructor and read directly by trackEvent. The
		 * enclosing class may read a nested enum's private fields.
		 */
		private final String screenName;
		private final String mCategory;
		private final String mLabel;
		private final String action;

		/**
		 * ScreenId and Action are turned into their names once, when the constant is created.
		 * trackEvent therefore only copies ready-made strings into the Bundle.
		 */
		TrackEvent(ScreenId screenId, String category, String label, Action action) {
			this.screenName = screenId.name();
			this.mCategory = category;
			this.mLabel = label;
			this.action = action.name();
		}
	}

}
