/*
 * Holds the loaded app configuration and answers lookups on it by event code. The constructor
 * keeps menus, countdowns, music, the mood barometer and the countdown manager as given, and turns
 * the two participant inputs into per-event maps keyed by act code. Participant getters then pick
 * the language or the default map through AppSettings.isUseEnglish(). getMenu filters the menu
 * entries by placement and per-type conditions, partly through the countdown manager, then sorts
 * them with MenuComparator. Voting configurations start empty and are added later through
 * setVotingConfiguration.
 */
package de.mivoro.esc.model.pojos;

import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Music;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.config.VotingConfig;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.interfaces.MenuList;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppSettings;
import unnamed.CountdownManager;

public final class Config extends Endpoint {

    private static final Logger LOG = LoggerFactory.getLogger(Config.class);
    /**
     * Stays null until the first setVotingConfiguration call; until then getVotingConfiguration
     * returns null for every event code.
     */
    private HashMap<String, VotingConfig> votingConfigs = null;
    /**
     * Event code to act code to participant, built from the language participant input; the field
     * is final and initialised here, so it is never null.
     */
    private final HashMap<String, EnumMap<ActCode, Participant>> langParticipants = new HashMap<>();
    /**
     * Same shape, built from the default participant input and read when English is selected.
     */
    private final HashMap<String, EnumMap<ActCode, Participant>> defaultParticipants = new HashMap<>();
    private final MenuList menuList;
    private final List<Countdown> mainEventCountdowns;
    private List<Countdown> preEventCountdowns;
    private final Music.MusicPerEvent musicPerEvent;
    /**
     * Public and stored exactly as passed in; no method in this class reads it.
     */
    public final HashMap<String, Map<Round, List<VotingTable.Data>>> mDDIMap;
    private final CountdownManager countdownManager;
    private MoodBarometer moodBarometer;

    /**
     * Both participant maps are filled before the constructor returns, so they are complete before
     * any getter runs; a null participant input leaves the matching map empty.
     */
    public Config(final MenuList menuList, final List<Countdown> mainEventCountdowns,
                   final List<Countdown> preEventCountdowns, final Music.MusicPerEvent musicPerEvent,
                   final Participant.ParticipantsPerEvent defaultParticipantsPerEvent,
                   final Participant.ParticipantsPerEvent languageParticipantsPerEvent,
                   final HashMap<String, Map<Round, List<VotingTable.Data>>> mDDIMap, final CountdownManager countdownManager,MoodBarometer moodBarometer) {
        this.menuList = menuList;
        LOG.debug("Menu = " + this.menuList);
        this.mainEventCountdowns = mainEventCountdowns;
        this.preEventCountdowns = preEventCountdowns;
        this.musicPerEvent = musicPerEvent;
        this.mDDIMap = mDDIMap;
        this.countdownManager = countdownManager;
        this.moodBarometer = moodBarometer;
        // Verarbeite Language Participants
        mappingParticipantsPerEvent(languageParticipantsPerEvent, this.langParticipants);

        // Verarbeite Default Participants
        mappingParticipantsPerEvent(defaultParticipantsPerEvent,this.defaultParticipants);

    }

    public final MoodBarometer getMoodBarometer(){
        return moodBarometer;
    }

    /**
     * Adds one EnumMap per available event code to participantsMap. When two participants share an
     * act code, the later one overwrites the earlier. An event whose list is empty still gets an
     * empty map rather than none.
     */
    private void mappingParticipantsPerEvent(final Participant.ParticipantsPerEvent participantsPerEvent,
                                             final HashMap<String, EnumMap<ActCode, Participant>> participantsMap) {
        if (participantsPerEvent != null && participantsPerEvent.getAvailableEventCodes() != null &&
                participantsPerEvent.getAvailableEventCodes().size() > 0) {
            for (final String eventCode : participantsPerEvent.getAvailableEventCodes()) {
                final EnumMap<ActCode, Participant> eventParticipants =
                        new EnumMap<>(ActCode.class);
                for (final Participant participant : participantsPerEvent.getParticipants(eventCode).mParticipants) {
                    eventParticipants.put(participant.mActCode, participant);
                }
                participantsMap.put(eventCode, eventParticipants);
            }
        }
    }

    /**
     * A null act code, or an event with no map, gives null; getEventParticipants runs twice here,
     * so its debug line is logged twice.
     */
    public final Participant getParticipant(final ActCode actCode, final String eventCode) {
        return (actCode == null) || (getEventParticipants(eventCode) == null) ?
                null : getEventParticipants(eventCode).get(actCode);
    }

    private Map<ActCode, Participant> getEventParticipants(final String eventCode) {
        LOG.debug("EventCode = {}\nmParticipantsLang.size = {}\nmParticipantsDefault.size = {}", eventCode,
                langParticipants == null ? 0 : langParticipants.size(), defaultParticipants == null ? 0 :
                defaultParticipants.size());
        // With English off, only the language map is read, and an event missing there yields null
        // with no fallback to the default map.
        return !AppSettings.isUseEnglish() && langParticipants != null ? langParticipants.get(eventCode) :
                defaultParticipants.get(eventCode);
    }

    /**
     * Returns a new list that may be empty but is never null; EnumMap iterates in act-code
     * declaration order, so the result keeps that order.
     */
    public final List<Participant> getParticipants(final Participant.TYPE filter, final String eventCode) {
        final Map<ActCode, Participant> eventParticipants = getEventParticipants(eventCode);
        final List<Participant> filteredParticipants = new ArrayList<>();
        if (eventParticipants != null) {
            for (final Participant participant : eventParticipants.values()) {
                switch (filter) {
                    case SF1:
                        if (participant.mSF1) {
                            filteredParticipants.add(participant);
                        }
                        break;
                    case SF2:
                        if (participant.mSF2) {
                            filteredParticipants.add(participant);
                        }
                        break;
                    case FINAL:
                        if (participant.mGF) {
                            filteredParticipants.add(participant);
                        }
                        break;
                    // Any filter value not matched above selects by the mAll flag.
                    default:
                        if (participant.mAll) {
                            filteredParticipants.add(participant);
                        }
                        break;
                }
            }
        } else {
            LOG.debug("Not participants found for event " + eventCode);
        }
        return filteredParticipants;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<Countdown> getCountdownsMainEvent() {
        return this.mainEventCountdowns;
    }

    public final List<Countdown> getCountdownsPreEvent() {
        return this.preEventCountdowns;
    }

    public final List<Menus> getAllMenuItems() {
        return this.menuList.mEntities;
    }

    /**
     * Example: with byHomePosition true, an item needs mHomePosition above 0 and mShowInHome; with
     * false, it needs mMenuPosition above 0 and getShowInMenu() true. Items that pass then go
     * through a per-type check before sorting.
     */
    public final List<Menus> getMenu(final boolean byHomePosition, ActCode countryCode) {
        final List<Menus> filteredMenuList = new ArrayList<>(this.menuList.mEntities.size());

        for (final Menus menuItem : this.menuList.mEntities) {
            if ((byHomePosition && menuItem.mHomePosition > 0 && menuItem.mShowInHome ||
                    !byHomePosition && menuItem.mMenuPosition > 0 &&
                            menuItem.getShowInMenu())) {
                // Spezielle Typprüfungen für Menüpunkte
                switch (menuItem.getType()) {
                    case LIVE_UPDATES:
                    case PRE:
                        // Live-update and pre-event entries also need a non-empty event code whose
                        // countdown the countdown manager reports as active, so they appear and
                        // disappear with that countdown.
                        if (menuItem.mEventCode != null && !"".equals(menuItem.mEventCode) && countdownManager
                                .isCountdownActive(menuItem.mEventCode)) {
                            filteredMenuList.add(menuItem);
                        }
                        break;
                    case PARTICIPANTS:
                    case MUSIC_SHOP:
                        if (menuItem.mEventCode != null && !"".equals(menuItem.mEventCode)) {
                            filteredMenuList.add(menuItem);
                        }
                        break;
                    case MOOD_BAROMETER:
                        // Example: an unavailable-code array holding an ActCode's name hides the
                        // entry for that country and also for a null country code; a null or empty
                        // array shows the entry to everyone.
                        if (!(menuItem.mUnavailableCountryCodes == null || menuItem.mUnavailableCountryCodes.length == 0)) {
                            if (countryCode == null || Arrays.asList(menuItem.mUnavailableCountryCodes).contains(countryCode.name())) {
                                // continue skips the add below and moves on to the next menu item.
                                continue;
                            }
                        }
                        filteredMenuList.add(menuItem);
                        break;
                    case LIVE_STREAM:
                        // Live stream entries are kept only with a non-empty URL.
                        if (menuItem.mURL != null && !"".equals(menuItem.mURL)) {
                            filteredMenuList.add(menuItem);
                        }
                        break;
                    default:
                        filteredMenuList.add(menuItem);
                        break;
                }
            }
        }

        // Sortiere gefilterte Menüs
        Collections.sort(filteredMenuList, new MenuComparator(byHomePosition));

        return filteredMenuList;
    }

    /**
     * Orders menu items ascending by home or menu position using subtraction: for positions 5 and
     * 2, compare returns 3, so 2 comes first. Items with equal positions keep their filtered
     * order, because Collections.sort is stable.
     */
    final class MenuComparator implements Comparator {

        private final boolean byHomePosition;

        /**
         * Standard Konstruktor
         *
         * @param onHome Sollen die Menüeinträge für das Homescreen sortiert werden
         */
        MenuComparator(final boolean onHome) {
            this.byHomePosition = onHome;
        }

        @Override
        public final int compare(final Object obj1,
                                 final Object obj2) {
            // The raw Comparator forces casts here, so any element that is not a Menus throws
            // ClassCastException.
            final Menus    entity1 = (Menus) obj1;
            final Menus    entity2 = (Menus) obj2;
            return byHomePosition ? entity1.mHomePosition - entity2.mHomePosition :
                    entity1.mMenuPosition - entity2.mMenuPosition;
        }

        /**
         * Two comparators are equal when they sort by the same position field.
         */
        @Override
        public final boolean equals(final Object object) {
            return object instanceof MenuComparator && ((MenuComparator) object).byHomePosition == this.byHomePosition;
        }

    }

    public final VotingConfig getVotingConfiguration(final String eventCode) {
        return votingConfigs != null ? votingConfigs.get(eventCode) : null;
    }

    /**
     * A later call with the same event code replaces the earlier config.
     */
    public final void setVotingConfiguration(final String eventCode, final VotingConfig config) {
        if (votingConfigs == null) {
            votingConfigs = new HashMap<>();
        }
        votingConfigs.put(eventCode, config);
    }

    public final List<Music.Song> getSongs(final String eventCode) {
        return getMusic(eventCode).mSongs;
    }

    /**
     * Returns the song whose actCode equals the participant's act code; otherwise it falls back to
     * the event's album, which may itself be null.
     */
    public final Music.SongLink getSong(final Participant participant, final String eventCode) {
        final ActCode actCode = participant.mActCode;
        for (final Music.Song song : getMusic(eventCode).mSongs) {
            if (actCode.equals(song.actCode)) {
                return song;
            }
        }
        return getMusic(eventCode).mAlbum;
    }

    /**
     * Returns null when no Music exists for the event.
     */
    public final Music.Album getAlbum(final String eventCode) {
        return getMusic(eventCode) == null ? null : getMusic(eventCode).mAlbum;
    }

    /**
     * Every music lookup in this class goes through musicPerEvent, keyed by event code.
     */
    private Music getMusic(String eventCode) {
        return musicPerEvent.getMusic(eventCode);
    }
}
