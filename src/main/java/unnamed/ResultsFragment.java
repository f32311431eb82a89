/*
 * Shows a results list with a header row in one of two modes. Summary mode, created by
 * newInstanceForRound, fetches a round's results from live updates with a message type chosen from
 * the act code, and opens details through click listeners. Detail mode, entered through
 * newInstanceForResult or a detail index argument, lists one act's national, jury or audience
 * votes. onCreateView reads the arguments and picks the header layout; onResume fills the header,
 * builds the adapter and registers a live-update observer; onPause unregisters it, so an observer
 * lives only while the fragment is resumed.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Translations.KEYS;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActResult;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo.EventType;
import de.mivoro.esc.model.pojos.liveupdates.Results;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;
import unnamed.BaseListAdapter.ExtraItemListAdapter;
import unnamed.MessageParser.MessageType;
import unnamed.LiveUpdate.LiveUpdateAdapter;
import unnamed.LiveUpdatesFragment.DisableSyncListener;
import unnamed.LiveUpdatesFragment.SyncListenerHolder;

import java.util.List;

/**
 * The results fragment displays the results from a show/round/event as a summary list or as details for one country from the final or
 * as detail view for the jury, audience and national votes.
 * 
 */
public class ResultsFragment extends ActionBarFragment implements SyncListenerHolder
{
	static final String TAG = ResultsFragment.class.getSimpleName();

	// screen modes
	private static String SINGLE_MODE_KEY = "key.single.mode";
	/**
	 * Single mode switches the title to the live-show results label and the action bar to a back
	 * button.
	 */
	private boolean isSingleMode = false;
	/**
	 * Detail mode flag, derived in onCreateView from the round, the national result and the detail
	 * index.
	 */
	private boolean isDetailView;
	// views
	private ListView listView;
	/**
	 * Header row added to the list; its layout and texts depend on isDetailView.
	 */
	private View headerView;
	// adapter
	ExtraItemListAdapter<ActResult> resultsAdapter;
	// observer for live updates
	private LiveUpdateAdapter resultsObserver;
	// data
	Round mRound;
	/**
	 * Set only by newInstanceForResult; summary fragments leave it null, which keeps the green
	 * frame visible for ROUND3.
	 */
	ActResult nationalResult;
	String mEventCode;
	ActCode mActCode;
	/**
	 * Detail index from the "key.fin.detail.view" argument, which neither factory sets: 0 lists
	 * jury votes, 1 audience votes, any other value national votes; -1 means none was given.
	 */
	int detailViewIndex = -1;
	/**
	 * Root view, searched in onResume for the no-details placeholder text.
	 */
	View view;

	/**
	 * Read by ResultsScrollListener to leave sync mode on touch scrolling; null until
	 * setOnDisableSyncListener is called.
	 */
	LiveUpdatesFragment.DisableSyncListener disableSyncListener;

	/**
	 * Static method to create new instance of {@link ResultsFragment} for a round.
	 */
	public static ResultsFragment newInstanceForRound( Round round, boolean isSingleMode, ActCode actCode, String eventCode )
	{
		// Everything goes into the arguments, so onCreateView can read the same state back after
		// the framework re-creates the fragment.
		ResultsFragment fragment = new ResultsFragment();

		Bundle args = new Bundle();
		args.putSerializable( "key.act.code", actCode );
		args.putSerializable( "KEY_CURRENT_ROUND", round );
		args.putBoolean( SINGLE_MODE_KEY, isSingleMode );
		args.putString( "key.event.code", eventCode );
		fragment.setArguments( args );

		return fragment;
	}

	public static ResultsFragment newInstanceForResult( ActResult result, String eventCode )
	{
		// Sets no round, so onCreateView treats the fragment as a detail view with detailViewIndex
		// -1, which lists the result's national votes.
		ResultsFragment fragment = new ResultsFragment();
		Bundle args = new Bundle();
		args.putSerializable( "KEY_ACT_RESULT", result );
		args.putString( "key.event.code", eventCode );
		fragment.setArguments( args );
		return fragment;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// retrieve arguments
		mEventCode = getArguments().getString( "key.event.code" );
		mRound = (Round) getArguments().getSerializable( "KEY_CURRENT_ROUND" );
		nationalResult = (ActResult) getArguments().getSerializable( "KEY_ACT_RESULT" );
		mActCode = (ActCode) getArguments().getSerializable( "key.act.code" );
		isSingleMode = getArguments().getBoolean( SINGLE_MODE_KEY );
		detailViewIndex = getArguments().getInt( "key.fin.detail.view", -1 );
		// Example: newInstanceForResult yields a null round and a set nationalResult, so true;
		// newInstanceForRound yields a round and no index, so false.
		isDetailView = detailViewIndex != -1 || ( mRound == null && nationalResult != null );
		Log.d( TAG, "onCreateView() called. mEventCode = " + mEventCode + ", mRound = " + mRound + ", mActCode = " + mActCode
				+ ", nationalResults = " + nationalResult );
		// inflate view
		view = inflater.inflate( R.layout.rebuild_result_fragment_layout, container, false );
		// get list view
		listView = (ListView) view.findViewById( R.id.listview );
		// The scroll listener reads disableSyncListener at scroll time, so a listener set later
		// still takes effect.
		listView.setOnScrollListener( new ResultsScrollListener(this) );
		// create header view
		if ( isDetailView ) {
			headerView = inflater.inflate( R.layout.rebuild_rr_result_fin_detail_header_layout, container, false );
		}
		else {
			headerView = inflater.inflate( R.layout.rebuild_result_header_layout, container, false );
			boolean inPreDecision = false;
			try {
				// Pre-decision stays false when the lookup throws, so the header then behaves as
				// for a main event.
				inPreDecision = EventType.PRE_DECISION.equals( ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get( mEventCode ) );
				Log.d( TAG, "inPreDecision = " + inPreDecision );
			}
			catch ( LiveUpdateException err ) {
				Log.e( TAG, "Could not get LiveUpdatesImpl, in order to check if event " + mEventCode + " is a predecision or main event.\n"
						+ err.getMessage() );
			}
			// set green icon visibility
			if ( mRound == Round.ROUND3 && !inPreDecision && nationalResult == null ) {
				// The green frame appears only for ROUND3 in a main event with no national result.
				headerView.findViewById( R.id.results_header_green_frame ).setVisibility( View.VISIBLE );
			}
			else {
				headerView.findViewById( R.id.results_header_green_frame ).setVisibility( View.GONE );
			}
		}
		// set layout params
		headerView.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT ) );
		// add header view to list
		listView.addHeaderView( headerView );
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Raw list, assigned only on the summary path for non-final results.
		List results = null;
		if ( mRound != null ) {
			// Analytics
			ESCApplication.getAnalyticsTracker().trackEvent( TrackEvent.LIVEUPDATES_SEMI_RESULTS, mRound.name() );
		}
		// check whether the event is a pre-decision
		boolean inPreDecision = false;
		try {
			// Same lookup as in onCreateView, repeated here; its result picks the header texts and
			// is handed to the observer.
			inPreDecision = EventType.PRE_DECISION.equals( ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get( mEventCode ) );
		}
		catch ( LiveUpdateException err ) {
			Log.e( TAG, "Could not get LiveUpdatesImpl, in order to check if event " + mEventCode + " is a predecision or main event.\n"
					+ err.getMessage() );
		}
		Translations t = getSettings().getTranslations();
		if ( isDetailView ) {
			// In detail mode the headline and points column are filled only for main events; in a
			// pre-decision they keep the texts from the layout.
			if ( !inPreDecision ) {
				// final detail headline and points column
				TextView headline = (TextView) headerView.findViewById( R.id.results_fin_detail_headline );
				// The translated act name is formatted into the headline template; this needs
				// nationalResult, which newInstanceForResult provides.
				headline.setText( t.get( KEYS.live_results_fin_detail_headline_text, t.get( nationalResult.getActCode() ) ) );
				String points = t.get( KEYS.live_results_points_text );
				TextView pointsView = (TextView) headerView.findViewById( R.id.results_fin_detail_points );
				// A missing points translation gives an empty column title instead of failing on
				// toUpperCase.
				pointsView.setText( points == null ? "" : points.toUpperCase() );
			}
		}
		else {
			String colHead, number;
			// Both headers start empty: a pre-decision keeps them so, ROUND3 fills place and
			// points, and other rounds set only the alphabetical-order title. Null translations
			// are shown as empty text.
			colHead = number = "";
			if ( inPreDecision ) {
				// no column headers
			}
			else if ( mRound == Round.ROUND3 ) {
				TextView tv = (TextView) headerView.findViewById( R.id.results_header_green_frame_text );
				tv.setText( t.get( KEYS.live_results_green_icon_text ) );
				colHead = t.get( KEYS.live_results_place_text );
				number = t.get( KEYS.live_results_points_text );
				if ( nationalResult == null ) {
					headerView.findViewById( R.id.results_header_green_frame ).setVisibility( View.VISIBLE );
				}
				else {
					headerView.findViewById( R.id.results_header_green_frame ).setVisibility( View.GONE );
				}
			}
			else {
				colHead = t.get( KEYS.live_result_alphabetical_order );
			}
			TextView et = (TextView) headerView.findViewById( R.id.results_header_list_headline );
			et.setText( colHead != null ? colHead.toUpperCase() : "" );
			et = (TextView) headerView.findViewById( R.id.results_header_list_number );
			et.setText( number != null ? number.toUpperCase() : "" );
			// One headline and subline pair per result act code; RESULTSHOW1, RESULTSHOW2 and any
			// other code fall through to the pre-round-one texts.
			switch ( mActCode ) {
				case RESULTSF1:
					et = (TextView) headerView.findViewById( R.id.all_title_headline );
					et.setText( t.get( KEYS.live_result_semi1_bold_headline_text ) );
					et = (TextView) headerView.findViewById( R.id.all_title_subline );
					et.setText( t.get( KEYS.live_result_semi1_headline_text ) );
					break;
				case RESULTSF2:
					et = (TextView) headerView.findViewById( R.id.all_title_headline );
					et.setText( t.get( KEYS.live_result_semi2_bold_headline_text ) );
					et = (TextView) headerView.findViewById( R.id.all_title_subline );
					et.setText( t.get( KEYS.live_result_semi2_headline_text ) );
					break;
				case RESULTFIN:
					et = (TextView) headerView.findViewById( R.id.all_title_headline );
					et.setText( t.get( KEYS.live_result_fin_bold_headline_text ) );
					et = (TextView) headerView.findViewById( R.id.all_title_subline );
					et.setText( t.get( KEYS.live_result_fin_headline_text_ios_update ) );
					break;
				case RESULTSHOW3:
					et = (TextView) headerView.findViewById( R.id.all_title_headline );
					et.setText( t.get( KEYS.live_result_pre2_bold_headline_text ) );
					et = (TextView) headerView.findViewById( R.id.all_title_subline );
					et.setText( t.get( KEYS.live_result_pre2_headline_text ) );
					break;
				default:
					et = (TextView) headerView.findViewById( R.id.all_title_headline );
					et.setText( t.get( KEYS.live_result_pre1_bold_headline_text ) );
					et = (TextView) headerView.findViewById( R.id.all_title_subline );
					et.setText( t.get( KEYS.live_result_pre1_headline_text ) );
					break;
			}
		}
		// init result adapter
		if ( isDetailView ) {
			// Jury and audience share one placeholder: it shows a no-details text when the vote
			// list is null or empty and is hidden otherwise; tv is null when the view has no such
			// id.
			switch ( detailViewIndex ) {
				case 0: // jury
					List juryVotes = nationalResult.getFinJuryVotes( getSettings(), mEventCode );
					TextView tv = (TextView) view.findViewById( R.id.results_fin_jury_detail_placeholder );
					if ( tv != null ) {
						if ( juryVotes == null || juryVotes.size() == 0 ) {
							tv.setVisibility( View.VISIBLE );
							tv.setText( getSettings().getTranslations().get( KEYS.live_results_fin_detail_no_details_placeholder ) );
						}
						else {
							tv.setVisibility( View.GONE );
						}
					}
					resultsAdapter = new ExtraItemListAdapter<ActResult>( juryVotes );
					break;
				case 1: // audience
					List audienceVotes = nationalResult.getFinAudienceVotes( getSettings(), mEventCode );
					TextView tv2 = (TextView) view.findViewById( R.id.results_fin_jury_detail_placeholder );
					if ( tv2 != null ) {
						if ( audienceVotes == null || audienceVotes.size() == 0 ) {
							tv2.setVisibility( View.VISIBLE );
							tv2.setText( getSettings().getTranslations().get( KEYS.live_results_fin_detail_no_details_placeholder ) );
						}
						else {
							tv2.setVisibility( View.GONE );
						}
					}
					resultsAdapter = new ExtraItemListAdapter<ActResult>( audienceVotes );
					break;
				default:
					// Index -1 ends here; with no nationalResult the adapter gets a null list.
					if ( nationalResult == null ) {
						resultsAdapter = new ExtraItemListAdapter<ActResult>( (List) null );
					}
					else {
						resultsAdapter = new ExtraItemListAdapter<ActResult>( nationalResult.getNationalVotes( getSettings(), mEventCode ) );
					}
					break;
			}
			// The observer keeps this resume's pre-decision flag; onPause removes it again.
			resultsObserver = new DetailResultsObserver( this, inPreDecision );
			getLiveUpdate().addCallback( resultsObserver );
		}
		else {
			Results userResults = null;
			try {
				// The act code chooses the message type; any other code logs an error and leaves
				// userResults null.
				if ( mActCode == ActCode.RESULTSHOW1 ) {
					userResults = getLiveUpdate().fetchResults( mRound, MessageType.ResultPreRound1 );
				}
				else if ( mActCode == ActCode.RESULTSHOW2 ) {
					userResults = getLiveUpdate().fetchResults( mRound, MessageType.ResultPreRound2 );
				}
				else if ( mActCode == ActCode.RESULTSHOW3 ) {
					userResults = getLiveUpdate().fetchResults( mRound, MessageType.ResultPreRound3 );
				}
				else if ( mActCode == ActCode.RESULTSF1 ) {
					userResults = getLiveUpdate().fetchResults( mRound, MessageType.ResultSF1 );
				}
				else if ( mActCode == ActCode.RESULTSF2 ) {
					userResults = getLiveUpdate().fetchResults( mRound, MessageType.ResultSF2 );
				}
				else if ( mActCode == ActCode.RESULTFIN ) {
					userResults = getLiveUpdate().fetchResults( mRound, MessageType.ResultGF );
				}
				else {
					Log.e( TAG, "No SignalType defined for mActCode = " + mActCode + " and show " + mRound.name() );
				}
			}
			catch ( LiveUpdateException err ) {
				Log.e( TAG, err.getMessage() );
			}
			// When nothing was fetched, resultsAdapter keeps its value from an earlier resume, or
			// stays null on the first one.
			if ( userResults != null ) {
				// The final uses the final summary and FinalClickListener; every other round uses
				// the plain summary and SummaryClickListener.
				if ( mActCode != ActCode.RESULTFIN ) {
					results = userResults.getSummary( getSettings(), false, mEventCode );
					resultsAdapter = new ExtraItemListAdapter<ActResult>( results );
					resultsAdapter.clickListener = new SummaryClickListener(this);
				}
				else {
					List wrappedResults = userResults.getFinSummary( getSettings(), mEventCode );
					resultsAdapter = new ExtraItemListAdapter<ActResult>( wrappedResults );
					resultsAdapter.clickListener = new FinalClickListener(this);
				}
			}
			// Registered even when the fetch failed or found nothing.
			resultsObserver = new SummaryResultsObserver( this, inPreDecision );
			getLiveUpdate().addCallback( resultsObserver );
		}
		// Runs on every resume and replaces the list's previous adapter.
		listView.setAdapter( resultsAdapter );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if ( resultsObserver != null ) {
			// Detail and summary observers alike are removed, so resumes do not pile them up.
			// Clearing the field drops the reference. The next onResume creates a new observer.
			getLiveUpdate().removeCallback( resultsObserver );
			resultsObserver = null;
		}
	}

	@Override
	public final String resolveTitle( AppContext ctx )
	{
		// The pre-decision lookup runs in every case, but only the default title uses it; detail
		// mode takes priority over single mode.
		boolean inPreDecision = false;
		try {
			inPreDecision = EventType.PRE_DECISION.equals( ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get( mEventCode ) );
			Log.d( ParticipantViewBinder.class.getSimpleName(), "inPreDecision = " + inPreDecision );
		}
		catch ( LiveUpdateException err ) {
			Log.e( ParticipantViewBinder.class.getSimpleName(), "Could not get LiveUpdatesImpl, in order to check if event " + mEventCode + " is a predecision or main event.\n" +
					err.getMessage() );
		}
		if ( isDetailView ) {
			return ctx.getTranslations().get( KEYS.national_votes_title );
		}
		else if ( isSingleMode ) {
			return ctx.getTranslations().get( KEYS.live_liveshow_results_title );
		}
		else {
			return inPreDecision ? ctx.getTranslations().get( KEYS.menu_pre_menulabel ) : ctx.getTranslations().get( KEYS.menu_liveupdates_menulabel );
		}
	}

	@Override
	public final ActionBarMode getBarMode()
	{
		// Back button for detail or single mode, menu otherwise.
		return isDetailView ? ActionBarMode.BACK : isSingleMode ? ActionBarMode.BACK : ActionBarMode.MENU;
	}

	@Override
	public final Menus.TYPE getType()
	{
		return null;
	}

	@Override
	public final boolean shouldShowActionBar()
	{
		// Hides the action bar only when a detail index was given; a fragment from
		// newInstanceForResult keeps -1 and still shows it.
		return detailViewIndex == -1;
	}

	@Override
	public final void setOnDisableSyncListener( DisableSyncListener disableSyncListener )
	{
		this.disableSyncListener = disableSyncListener;
	}

}
