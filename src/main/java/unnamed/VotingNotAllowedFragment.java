/*
 * The fragment shown on the voting page when voting is not allowed. It stores the round in its
 * arguments and reads it back when the view is built. Each time it resumes, it fills in the title
 * and a round-specific explanation from the translations. onCreateView must run before onResume,
 * because onResume uses the view and round that it stores.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;

/**
 * Shows pattern if voting table buttons cannot be clicked. Loading the pattern
 * doesn't need any infos from the server.
 *
 */
public final class VotingNotAllowedFragment extends VotingBaseFragment implements ItemListener
{
    /**
     * Creates a new instance for the given round
     */
    public static VotingNotAllowedFragment newInstance(Round round)
    {
        VotingNotAllowedFragment votingNotAllowedFragment = new VotingNotAllowedFragment();
        Bundle args = new Bundle();
        // Stored as a serializable argument, so the round is still available when Android
        // recreates the fragment from its arguments.
        args.putSerializable("KEY_CURRENT_ROUND", round);
        votingNotAllowedFragment.setArguments(args);
        return votingNotAllowedFragment;
    }

    private View view;

    private Round round;

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_voting_not_allowed, container, false);
        round = (Round) getArguments().getSerializable("KEY_CURRENT_ROUND");
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        Translations translations = getSettings().getTranslations();
        TextView title = (TextView) view.findViewById(R.id.voting_not_allowed_title);
        title.setText(translations.get(Translations.KEYS.voting_table_not_allowed_title));
        Translations.KEYS key ;
        // ROUND1, ROUND2 and ROUND3 each have their own text key. A null round would throw a
        // NullPointerException here, since switching on a null enum does.
        switch (round)
        {
            case ROUND1:
                key = Translations.KEYS.voting_table_not_allowed_text_sf1;
                break;
            case ROUND2:
                key = Translations.KEYS.voting_table_not_allowed_text_sf2;
                break;
            case ROUND3:
                key = Translations.KEYS.voting_table_not_allowed_text_fin;
                break;
            // Any other round value falls back to the pre text key.
            default:
                key = Translations.KEYS.voting_table_not_allowed_text_pre;
                break;
        }
        TextView text = (TextView) view.findViewById(R.id.voting_not_allowed_text);
        text.setText(translations.get(key));
    }

}
