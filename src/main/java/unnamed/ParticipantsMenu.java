/*
 * Builds the participants screen of one event as tabs. getTabs always adds the ALL tab, then adds
 * SF1, SF2 and FINAL only when the config has participants for that round in the event. Each tab
 * is a ParticipantListFragment that takes the round type and event code from its arguments. The
 * tab id is the type's name, and onTabChange turns it back into the type to choose the tracking
 * event.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.util.ESCApplication;

import unnamed.AnalyticsTracker.TrackEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants of an event (menu PARTICIPANTS): a tab with all of them and one per round that
 * has participants in the config, each a list of list_entry_participant rows. A row opens the
 * participant's details through MainActivity.
 */
public class ParticipantsMenu extends TabbedFragment {

    public static ParticipantsMenu create(String eventCode) {
        ParticipantsMenu fragment = new ParticipantsMenu();
        Bundle args = new Bundle();
        args.putString("key.event.code", eventCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final List<TabInfo> getTabs() {
        // The event code from the arguments goes to every tab, so all tabs show the same event.
        String eventCode = getArguments().getString("key.event.code");
        Translations t = getSettings().getTranslations();
        Config config = getSettings().getConfig();
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        // ALL always comes first and is always there, even if no round has participants.
        tabs.add(tab(Participant.TYPE.ALL, t.get(Translations.KEYS.participants_all_title), eventCode));
        // A round without participants gets no tab. With only SF1 and FINAL filled, the tabs are
        // ALL, SF1 and FINAL.
        if (!config.getParticipants(Participant.TYPE.SF1, eventCode).isEmpty()) {
            tabs.add(tab(Participant.TYPE.SF1, t.get(Translations.KEYS.participants_semi1_title), eventCode));
        }
        if (!config.getParticipants(Participant.TYPE.SF2, eventCode).isEmpty()) {
            tabs.add(tab(Participant.TYPE.SF2, t.get(Translations.KEYS.participants_semi2_title), eventCode));
        }
        if (!config.getParticipants(Participant.TYPE.FINAL, eventCode).isEmpty()) {
            tabs.add(tab(Participant.TYPE.FINAL, t.get(Translations.KEYS.participants_final_title), eventCode));
        }
        return tabs;
    }

    /**
     * The tab id is the type's name, which onTabChange parses with valueOf, so ids have to stay
     * enum names.
     */
    private static TabInfo tab(Participant.TYPE type, String title, String eventCode) {
        Bundle args = new Bundle();
        args.putSerializable("PARAMETER", type);
        args.putString("key.event.code", eventCode);
        return new TabInfo(type.name(), title, ParticipantListFragment.class, args);
    }

    @Override
    public final void onTabChange(String id) {
        // valueOf throws IllegalArgumentException for an id that is not a type name; the tabs made
        // here only use type names.
        switch (Participant.TYPE.valueOf(id)) {
            case SF1:
                ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.PARTICIPANTS_BUTTON_SF1);
                break;
            case SF2:
                ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.PARTICIPANTS_BUTTON_SF2);
                break;
            case FINAL:
                ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.PARTICIPANTS_BUTTON_GF);
                break;
            // Covers ALL and any other type, which are all tracked as the ALL button.
            default:
                ESCApplication.getAnalyticsTracker().trackEvent(TrackEvent.PARTICIPANTS_BUTTON_ALL);
                break;
        }
    }

    @Override
    public final int getLayoutResId() {
        // Zero means no layout of its own, so the default tabs layout is used, as in
        // MusicShopMenu.
        return 0;
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.MENU;
    }

    @Override
    public final Menus.TYPE getType() {
        // Marks this screen as the PARTICIPANTS menu entry.
        return Menus.TYPE.PARTICIPANTS;
    }

    @Override
    public final String resolveTitle(AppContext ctx) {
        return ctx.getTranslations().get(Translations.KEYS.menu_participants_menulabel);
    }

    /**
     * One tab: the participants of the tab's round. Row clicks go to MainActivity as OPEN.
     */
    public static class ParticipantListFragment extends BaseFragment {

        /**
         * Found in onCreateView and filled in onResume, after the view exists.
         */
        private ListView listView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_participant_list, container, false);
            listView = (ListView) view.findViewById(R.id.participant_list);
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The adapter is built again on every resume, so the list shows the config's
            // participants as they are at that moment.
            Participant.TYPE type = (Participant.TYPE) getArguments().getSerializable("PARAMETER");
            BaseListAdapter.ExtraItemListAdapter<Participant> adapter = new BaseListAdapter.ExtraItemListAdapter<Participant>(
                    getSettings().getConfig().getParticipants(type, getArguments().getString("key.event.code")));
            // Row clicks go to this fragment, which passes them on as BaseFragment does.
            adapter.clickListener = this;
            listView.setAdapter(adapter);
        }
    }
}
