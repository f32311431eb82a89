package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitix.vlib.Config;
import com.lanvitix.vlib.LanvitixVote;
import com.lanvitix.vlib.ui.fragment.LanvitixESCVoteFragment;
import com.lanvitix.vlib.util.L;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.ScreenName;

/**
 * Wrapper fragment for `lanvitixESCVote`.
 */
public class ContainerFragment extends ActionBarFragment {

	public LanvitixESCVoteFragment voteFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen is tracked once per fragment creation, not on each view creation.
		ESCApplication.getAnalyticsTracker().trackScreen(getActivity(), ScreenName.Lightify);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On every view creation this initialises the vote module with its stream config, then
		// fetches its fragment. The fragment replaces any earlier one in this view's R.id.container
		// through this fragment's child manager, so it leaves the screen with this fragment.
		View view = inflater.inflate(R.layout.fragment_container, container, false);
		
		// init lanvitixESCVote module
		LanvitixVote.init(getActivity().getApplication(),
				new Config(System.getProperty("esc.server", "https://live-cache.example/") + "live/_definst_/smil:stream-mbr.smil/playlist.m3u8",
						L.LogLevel.NONE, false));
		
		// prepare fragment
		voteFragment = (LanvitixESCVoteFragment) LanvitixESCVoteFragment.getInstance();
		
		// insert it into this fragment's layout
		getChildFragmentManager().beginTransaction().replace(R.id.container, voteFragment).commit();
		
		return view;
	}
	
	@Override
	public final String resolveTitle(final AppContext model) {
		return model != null && model.getTranslations() != null ? model.getTranslations().get(Translations.KEYS.menu_lightify_title) 
				: "";
	}
	
	@Override
	public final ActionBarMode getBarMode() {
		// Shows a back button rather than the menu used on the home screen.
		return ActionBarMode.BACK;
	}
	
	
	@Override
	public final Menus.TYPE getType() {
		return Menus.TYPE.LIGHTIFY;
	}
	
	@Override
	public final boolean shouldShowActionBar() {
		return true;
	}
}
