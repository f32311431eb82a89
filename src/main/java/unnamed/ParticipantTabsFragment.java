/*
 * Shows one participant as tabs, namely bio, lyrics and, for main events only, data, above a
 * buy-song and a remind button. The outer fragment reads the act code and event code from its
 * arguments. It resolves the Participant through a ParticipantResolver parent in onCreateView,
 * builds the tab list in getTabs and wires the buttons in onResume. Each tab is a nested
 * ParticipantTabFragment that resolves the same participant by act code, inflates a section layout
 * and binds it through ParticipantViewBinder. The tab's scroll listeners call the
 * DisableSyncListener passed to setOnDisableSyncListener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Translations.KEYS;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo.EventType;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.CustomScrollView;

import unnamed.ActionBarFragment.ActionBarMode;
import unnamed.AnalyticsTracker.TrackEvent;
import unnamed.LiveUpdatesFragment.DisableSyncListener;
import unnamed.LiveUpdatesFragment.SyncListenerHolder;
import unnamed.ParticipantViewBinder.ParticipantSection;

import java.util.ArrayList;
import java.util.List;

public final class ParticipantTabsFragment extends TabbedFragment
{
	/**
	 * Assigned from the arguments only in getTabs; onResume and resolveTitle read it, so they see
	 * this initial value until getTabs has run.
	 */
	private String mEventCode = "";
	/**
	 * Resolved in onCreateView from the direct parent fragment; null when that parent is not a
	 * ParticipantResolver. RemindClickListener reads it too.
	 */
	Participant participant;
	/**
	 * Root view from TabbedFragment.onCreateView, kept so onResume and RemindClickListener can
	 * look up the button views.
	 */
	View view;
	/**
	 * Optional callback told of each tab change after the analytics event; a null value skips it.
	 */
	TabChangeHandler tabListener;

	/**
	 * Static method to create new instance of {@link ParticipantTabsFragment}
	 */
	public static ParticipantTabsFragment newInstance( String actCode, String eventCode )
	{
		// Both codes travel in the argument bundle so they survive fragment re-creation; the act
		// code must be an ActCode constant name, as getActCode passes it to ActCode.valueOf.
		ParticipantTabsFragment fragment = new ParticipantTabsFragment();

		Bundle args = new Bundle();
		args.putString( "key.event.act.code.ordinal", actCode );
		args.putString( "key.event.code", eventCode );
		fragment.setArguments( args );

		return fragment;
	}

	@Override
	public final int getLayoutResId()
	{
		return R.layout.rebuild_participant_tab_layout;
	}

	@Override
	public final void onTabChange( String tabName )
	{
		// Analytics
		if ( ParticipantSection.BIO.name().equals( tabName ) ) {
			ESCApplication.getAnalyticsTracker().trackEvent( TrackEvent.LIVEUPDATES_BUTTON_BIO );
		}
		else if ( ParticipantSection.DATA.name().equals( tabName ) ) {
			ESCApplication.getAnalyticsTracker().trackEvent( TrackEvent.LIVEUPDATES_BUTTON_DATA );
		}
		else if ( ParticipantSection.LYRICS.name().equals( tabName ) ) {
			ESCApplication.getAnalyticsTracker().trackEvent( TrackEvent.LIVEUPDATES_BUTTON_LYRICS );
		}
		// Notify parent
		if ( tabListener != null ) {
			tabListener.onTabChange( tabName );
		}
	}

	@Override
	public final List<TabInfo> getTabs()
	{
		// The event code is read here rather than in onCreateView; the data-tab check below and
		// the later onResume rely on it.
		mEventCode = getArguments().getString( "key.event.code" );

		List<TabInfo> tabs = new ArrayList<TabInfo>();
		ActCode actCode = getActCode();
		// Without a resolved participant no tabs are built and the list comes back empty.
		if ( participant != null ) {
			Translations translations = getSettings().getTranslations();

			// BIO tab
			Bundle bioArgs = new Bundle();
			// Each tab receives the act code and its section under "PARAMETER";
			// ParticipantTabFragment.onCreateView reads both to resolve the participant and choose
			// its layout.
			bioArgs.putString( "key.event.act.code.ordinal", actCode.toString() );
			bioArgs.putSerializable( "PARAMETER", ParticipantSection.BIO );
			tabs.add( new TabInfo( ParticipantSection.BIO.name(), translations.get( Translations.KEYS.participants_bio_title ), ParticipantTabFragment.class, bioArgs ) );

			// LYRICS tab
			Bundle lyricsArgs = new Bundle();
			lyricsArgs.putString( "key.event.act.code.ordinal", actCode.toString() );
			lyricsArgs.putSerializable( "PARAMETER", ParticipantSection.LYRICS );
			tabs.add( new TabInfo( ParticipantSection.LYRICS.name(), translations.get( Translations.KEYS.participants_lyrics_title ), ParticipantTabFragment.class, lyricsArgs ) );

			// Data tab
			boolean isMainEvent = false; // Default false
			// The data tab is added only when the live-update app info lists this event as
			// MAIN_EVENT; a missing entry or a LiveUpdateException leaves it out. Resulting order:
			// BIO, LYRICS, then DATA.
			try {
				isMainEvent = EventType.MAIN_EVENT.equals( ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get( mEventCode ) );
				LOG.debug( "Show data tab = " + isMainEvent );
			}
			catch ( LiveUpdateException err ) {
				LOG.error( "Could not get LiveUpdatesImpl, in order to check if event " + mEventCode + " is a predecision or main event.\n"
						+ err.getMessage() );
			}

			if ( isMainEvent ) {
				Bundle dataArgs = new Bundle();
				dataArgs.putString( "key.event.act.code.ordinal", actCode.toString() );
				dataArgs.putSerializable( "PARAMETER", ParticipantSection.DATA );
				tabs.add( new TabInfo( ParticipantSection.DATA.name(), translations.get( Translations.KEYS.participants_data_title ), ParticipantTabFragment.class, dataArgs ) );
			}
		}
		return tabs;
	}

	private ActCode getActCode()
	{
		// ActCode.valueOf throws IllegalArgumentException when the stored string is no constant
		// name, and NullPointerException when the argument is missing.
		return ActCode.valueOf( getArguments().getString( "key.event.act.code.ordinal" ) );
	}

	@Override
	public final ActionBarMode getBarMode()
	{
		return ActionBarMode.MENU;
	}

	@Override
	public final Menus.TYPE getType()
	{
		return null;
	}

	@Override
	public final boolean shouldShowActionBar()
	{
		return false;
	}

	@Override
	public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// The superclass builds the tab layout first; the participant is resolved afterwards and
		// only from the direct parent, unlike the nested tab fragments, which search every
		// ancestor.
		view = super.onCreateView( inflater, container, savedInstanceState );
		// Resolve participant
		Fragment parent = this.getParentFragment();
		participant = parent instanceof ParticipantResolver ? ( (ParticipantResolver) parent ).resolveParticipant( getActCode() ) : null;

		return view;
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// Buy song button
		LinearLayout buySong = (LinearLayout) view.findViewById( R.id.participant_buysong_button );
		// The buy-song button is hidden when the configured song URL for this participant and
		// event is null or empty; otherwise it is shown and gets a fresh click listener on each
		// resume.
		if ( TextUtils.isEmpty( getSettings().getConfig().getSong( participant, mEventCode ).getURL() ) ) {
			buySong.setVisibility( View.GONE );
		}
		else {
			buySong.setVisibility( View.VISIBLE );
			buySong.setOnClickListener( new BuySongClickListener(this) );
		}

		// Remind button
		LinearLayout remind = (LinearLayout) view.findViewById( R.id.participant_remind_button );
		// A new remind listener is attached on every resume; it toggles the stored favorite and
		// redraws the icon set below.
		remind.setOnClickListener( new RemindClickListener(this) );

		// Buy song button title
		TextView buySongTitle = (TextView) view.findViewById( R.id.participant_buysong_button_title );
		buySongTitle.setText( getSettings().getTranslations().get( KEYS.participants_buy_song_button_title ) );

		// Remind button title
		TextView remindTitle = (TextView) view.findViewById( R.id.participant_remind_button_title );
		remindTitle.setText( getSettings().getTranslations().get( KEYS.participants_remind_vote_button_title ) );

		// Remind button icon
		ImageView remindIcon = (ImageView) view.findViewById( R.id.participant_remind_button_icon );
		// The icon starts from the stored favorite state of participant.mActCode, so the
		// participant must already be resolved here.
		setRemindIcon( remindIcon, ESCApplication.getStorage().isFavorite( participant.mActCode ) );
	}

	@Override
	public final String resolveTitle( AppContext ctx )
	{
		// The title is the pre-decision menu label when the app info marks the event PRE_DECISION,
		// otherwise the live-updates label; a lookup failure is logged and falls back to the
		// live-updates label.
		boolean inPreDecision = false;
		try {
			inPreDecision = EventType.PRE_DECISION.equals( ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get( mEventCode ) );
			Log.d( ParticipantViewBinder.class.getSimpleName(), "inPreDecision = " + inPreDecision );
		}
		catch ( LiveUpdateException err ) {
			Log.e( ParticipantViewBinder.class.getSimpleName(), "Could not get LiveUpdatesImpl, in order to check if event " + mEventCode + " is a predecision or main event.\n" + err.getMessage() );
		}
		return inPreDecision ? ctx.getTranslations().get( KEYS.menu_pre_menulabel ) : ctx.getTranslations().get( KEYS.menu_liveupdates_menulabel );
	}

	/**
	 * Shared with RemindClickListener so both pick the same active or inactive drawable for a
	 * favorite state.
	 */
	static void setRemindIcon( ImageView icon, boolean active )
	{
		if ( active ) {
			icon.setImageResource( R.drawable.ic_remind_active_bottom );
		}
		else {
			icon.setImageResource( R.drawable.ic_remind_inactive_bottom );
		}
	}

	/**
	 * The {@link ParticipantTabFragment} hosts the views that are used to display all information about a participant.
	 * It is used by the {@link ParticipantTabsFragment} to display the Bio, Lyrics and Data for one participant.
	 * 
	 */
	public static class ParticipantTabFragment extends BaseFragment implements ItemListener, SyncListenerHolder
	{

		/**
		 * Section from the "PARAMETER" argument; decides the inflated layout and what
		 * bindParticipantDetails shows.
		 */
		private ParticipantSection tabType;
		private Participant participant;
		private View view;
		/**
		 * Set through setOnDisableSyncListener and read directly by the bio, lyrics and data
		 * scroll listeners; null until set.
		 */
		DisableSyncListener mDisableSyncListener;

		@Override
		public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
		{
			// These arguments come from a TabInfo built in ParticipantTabsFragment.getTabs.
			tabType = (ParticipantSection) getArguments().getSerializable( "PARAMETER" );

			ActCode actCode = ActCode.valueOf( getArguments().getString( "key.event.act.code.ordinal" ) );
			Fragment parent = getParentFragment();
			// Climbs the ancestor fragments until one is a ParticipantResolver; if none is found,
			// participant stays null.
			while ( parent != null && !( parent instanceof ParticipantResolver ) ) {
				parent = parent.getParentFragment();
			}
			participant = parent != null ? ( (ParticipantResolver) parent ).resolveParticipant( actCode ) : null; // Get the participant that we want to display (using the act code parameter) by checking the parent fragment interface

			// Check on parameter for the ParticipantSection enumeration and set the UI layout accordingly
			switch ( tabType ) {
				case BIO:
					// Inflated without a parent, so the root's XML layout params are not applied;
					// each case hooks its scroll view to a listener that disables sync.
					view = inflater.inflate( R.layout.rebuild_participant_bio_tab_layout, null );
					CustomScrollView bioScrollView = (CustomScrollView) view.findViewById( R.id.rebuild_participant_bio_text_container );
					bioScrollView.listener = new BioScrollListener( this );
					break;

				case LYRICS:
					view = inflater.inflate( R.layout.rebuild_participant_lyrics_tab_layout, null );
					CustomScrollView lyricsScrollView = (CustomScrollView) view.findViewById( R.id.rebuild_participant_lyrics_container );
					lyricsScrollView.listener = new LyricsScrollListener(this);
					break;

				case DATA:
					view = inflater.inflate( R.layout.rebuild_participant_data_tab_layout, null );
					CustomScrollView dataScrollView = (CustomScrollView) view.findViewById( R.id.rebuild_participant_data_container );
					dataScrollView.listener = new DataScrollListener(this);
					break;

				default:
					// Reached only by a ParticipantSection constant other than BIO, LYRICS and
					// DATA.
					throw new IllegalArgumentException( "Something is missing: " + tabType );
			}

			return view;
		}

		@Override
		public void onResume()
		{
			super.onResume();
			// Binding runs on each resume, after onCreateView has set view, participant and
			// tabType.
			ParticipantViewBinder.bindParticipantDetails( view, participant, tabType );
		}

		@Override
		public final void setOnDisableSyncListener( DisableSyncListener disableSyncListener )
		{
			mDisableSyncListener = disableSyncListener;
		}

	}

}
