package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.mivoro.esc.model.pojos.liveupdates.Vote;
import de.mivoro.esc.util.ESCApplication;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List adapter for {@link Vote} objects. The vote button of an entry is only enabled while voting
 * is open and the entry itself can be voted for.
 */
public final class VoteAdapter extends BaseListAdapter.ExtraItemListAdapter<Vote>
		implements AppPreferences.ChangeListener {
	
	private boolean enabled = false;
	
	private final SharedPreferences preferences;

	private static final Set<String> defaultFavorites = new HashSet<String>();
	
	public VoteAdapter() {
		super((List<Vote>) null);
		this.preferences = ESCApplication.getStorage().preferences;
	}
	
	public void setVotes(List<Vote> data, boolean buttonsEnabled) {
		this.enabled = buttonsEnabled;
		super.setData(data);
	}

	@Override
	public void onChanged() {
		notifyDataSetChanged();
	}
	
	/**
	 * The id packs the item id, the disabled flag and the favorite flag. For example, item id 5,
	 * disabled and not a favorite gives ((5 * 2 + 1) * 2) + 1 = 23. A change in either flag
	 * therefore gives a new id.
	 */
	@Override
	public long getItemId(int position) {
		Vote vote = (Vote) getItemAt(position);
		Set<String> favorites = preferences.getStringSet("FAVORITES", defaultFavorites);
		// Favorites get 0 and all other entries get 1. With no stored "FAVORITES" set, the shared
		// empty default makes every entry a non-favorite.
		long userFav = favorites.contains(vote.getActCode().name()) ? 0 : 1;
		
		// the id packs the item id, the disabled flag and the favorite flag
		return ((mData.get(position).getItemID() * 2L + (!isEnabled(position) ? 1 : 0)) * 2L) + userFav;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (v != null) {
			Vote entry = (Vote) getItemAt(position);

			// A row and its button are enabled only when both the entry and the flag last passed
			// to setVotes allow it.
			boolean enable = entry.isEnabled() && enabled;
			
			Button voteButton = (Button) v.findViewById(R.id.vote);
			voteButton.setEnabled(enable);
			v.setEnabled(enable);
		}

		return v;
	}
}
