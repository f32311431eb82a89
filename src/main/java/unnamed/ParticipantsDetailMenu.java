/*
 * Shows one participant's details inside a screen with a back bar. onCreateView reads the
 * participant from the arguments and adds a ParticipantTabsFragment for its act and event, but
 * only if none is in the container yet. The tabs call resolveParticipant to look up acts in the
 * config by this participant's event code. Because the screen has no menu type it has no menu
 * entry, and its title is the participants label.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

/**
 * A participant's details, opened from the participants list: the ParticipantTabsFragment of the
 * participant's act, with this screen's back bar. It resolves the act for the tabs.
 */
public class ParticipantsDetailMenu extends ActionBarFragment implements ParticipantResolver {

    /**
     * Set in onCreateView; resolveParticipant needs it, so it works only after the view is
     * created.
     */
    private Participant participant;

    public static ParticipantsDetailMenu create(Participant participant) {
        ParticipantsDetailMenu fragment = new ParticipantsDetailMenu();
        Bundle args = new Bundle();
        args.putSerializable("key.participant", participant);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        participant = (Participant) getArguments().getSerializable("key.participant");
        View view = inflater.inflate(R.layout.fragment_participant_detail, container, false);
        // A recreated fragment gets its child fragments back from the child fragment manager, and
        // the check keeps a second tabs fragment out of the container.
        if (getChildFragmentManager().findFragmentById(R.id.participant_detail_container) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.participant_detail_container,
                    ParticipantTabsFragment.newInstance(participant.mActCode.name(), participant.getEventCode())).commit();
        }
        return view;
    }

    @Override
    public final Participant resolveParticipant(ActCode actCode) {
        // Looks up any act in the config within the same event as this screen's participant.
        return getSettings().getConfig().getParticipant(actCode, participant.getEventCode());
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.BACK;
    }

    @Override
    public final Menus.TYPE getType() {
        // Null because the screen is reached from the participants list and is no menu entry of
        // its own.
        return null;
    }

    @Override
    public final String resolveTitle(AppContext ctx) {
        return ctx.getTranslations().get(Translations.KEYS.menu_participants_menulabel);
    }
}
