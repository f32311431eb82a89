/*
 * Builds a placeholder page that shows a single title, taken from the act and participant stored
 * in its arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

/**
 * The live updates page for an act that has no page of its own (no participant for it in the
 * config, or no round yet): only the act's title.
 */
public class EmptyFragment extends BaseFragment {

    public static EmptyFragment newInstance(ActCode actCode, Participant participant) {
        EmptyFragment fragment = new EmptyFragment();
        // The values are kept in arguments, not fields, so they come back when the framework
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putSerializable("key.act.code", actCode);
        args.putSerializable("key.participant", participant);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty, container, false);
        // getArguments is not checked, so the fragment must come from newInstance; either value
        // inside may still be null.
        ActCode actCode = (ActCode) getArguments().getSerializable("key.act.code");
        Participant participant = (Participant) getArguments().getSerializable("key.participant");
        // The same title the pager's tab shows: the participant's, else the act's name.
        ((TextView) view.findViewById(R.id.empty_title)).setText(participant != null ? participant.mTitle : actCode == null ? "" : actCode.getCasedName());
        return view;
    }
}
