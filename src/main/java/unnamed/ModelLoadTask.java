/*
 * Builds the app model on a background thread: it compares two Versions snapshots to find stale
 * files, loads the menu, translations and per-event music, participants, voting tables and
 * countdowns through the owning Loader, downloads menu images, then assembles Config, AppSettings
 * and a CountdownManager. Progress goes out in fixed steps up to 40, then from 50 to 99 across the
 * menu images. Each load receives forceRefresh ORed with a stale-set lookup to decide whether to
 * refetch. Success ends in listener.onReady, failure in listener.onError, and the owner's load
 * state is cleared either way.
 */
package unnamed;

import de.mivoro.esc.model.pojos.Config;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Versions;
import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Music;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.interfaces.CountdownList;
import de.mivoro.esc.model.pojos.interfaces.MenuList;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometer;
import de.mivoro.esc.model.pojos.utils.MergeTranslation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ModelLoadTask implements Runnable {

	final Loader owner;
	/**
	 * When true, every endpoint and menu image in this run is refetched whatever the stale set
	 * says; the sponsor picture at the end does not use it.
	 */
	final boolean forceRefresh;
	final LoadCallback listener;

	ModelLoadTask(Loader owner, boolean forceRefresh, LoadCallback listener) {
		this.owner = owner;
		this.forceRefresh = forceRefresh;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {

			// Stays null when no cached Versions exist yet, and is passed to the diff as null
			// then.
			Versions storedVersions = null;
			try {
				storedVersions = owner.remoteLoader.create(Versions.class);
			} catch (LiveUpdateException ae) {
				Loader.LOG.debug("No local cache yet");
			}

			Versions sVersions = owner.localLoader.create(Versions.class);

			// Names in this set such as "menu.json", "en.json" or an event's "countdowns.json"
			// mark files to refetch; each lookup below is ORed with forceRefresh.
			Set<String> stale = Versions.diff(sVersions, storedVersions);
			owner.reportProgress(listener, 0);

			MenuList sMenu = owner.loadEndpoint(MenuList.class, forceRefresh || stale.contains("menu.json"), false);

			owner.remoteLoader.send(sMenu);
			owner.reportProgress(listener, 5);

			Locale deviceLocale = owner.resolver.locale;
			Translations baseTranslations = owner.loadEndpoint(Translations.class,
					forceRefresh || stale.contains("en.json"), false);
			owner.reportProgress(listener, 10);

			// Any failure loading the device-language file falls back to the English set, so the
			// merge below then pairs English with itself.
			Translations deviceTranslations = null;
			try {
				deviceTranslations = owner.loadEndpoint(Translations.class,
						forceRefresh || stale.contains(deviceLocale.getLanguage() + ".json"), false, deviceLocale);
			} catch (Exception ae) {
				deviceTranslations = baseTranslations;
			}
			owner.reportProgress(listener, 15);

			final Music.MusicPerEvent sMusic = new Music.MusicPerEvent();
			final Participant.ParticipantsPerEvent sParticipantsEn = new Participant.ParticipantsPerEvent();
			Participant.ParticipantsPerEvent sParticipantsInCurrentLocale = new Participant.ParticipantsPerEvent();
			final List<Countdown> liveUpdatesCountdowns = new ArrayList<>();
			final List<Countdown> preCountdowns = new ArrayList<>();
			final List<Countdown> countdowns = new ArrayList<>();
			final HashMap<String, Map<Round, List<VotingTable.Data>>> ddiMap = new HashMap<>();

			final AppInfo appInfo = owner.loadAndSyncTime(AppInfo.class);

			// All event-dependent data is skipped when AppInfo lists no events, and Config is
			// later built from the still-empty holders.
			if (appInfo != null && appInfo.mEvents != null && appInfo.mEvents.size() != 0) {
				// Each event's music store loads on its own; a failure is logged and only leaves
				// that event without music.
				for (String eventCode : appInfo.mEvents.keySet()) {
					try {
						sMusic.setMusic(
								owner.loadEndpoint(Music.class, forceRefresh || stale.contains(eventCode.toLowerCase() + "/musicstore.json"), false, eventCode.toLowerCase()),
								eventCode
						);
					} catch (Exception ae) {
						Loader.LOG.error("MusicStore could not be found. Event Code = " + eventCode);
					}
				}

				owner.reportProgress(listener, 20);

				for (String eventCode : appInfo.mEvents.keySet()) {
					try {
						sParticipantsEn.setParticipants(
								owner.loadEndpoint(Participant.List.class, forceRefresh || stale.contains("participants/" + eventCode.toLowerCase() + "/en.json"), false, null, eventCode.toLowerCase()),
								eventCode
						);
					} catch (Exception ae) {
						Loader.LOG.error("Participants could not be found. Event Code = " + eventCode);
					}
					try {
						sParticipantsInCurrentLocale.setParticipants(
								owner.loadEndpoint(Participant.List.class, forceRefresh || stale.contains("participants/" + eventCode.toLowerCase() + "/" + deviceLocale.getLanguage() + ".json"), false, deviceLocale, eventCode.toLowerCase()),
								eventCode
						);
					} catch (Exception ae) {
						// Falls back to this event's English list, when it loaded. The two holders
						// stay apart, so other events keep their own lists.
						if (sParticipantsEn.getParticipants(eventCode) != null) {
							sParticipantsInCurrentLocale.setParticipants(sParticipantsEn.getParticipants(eventCode), eventCode);
						}
					}
				}

				owner.reportProgress(listener, 25);

				for (String eventCode : appInfo.mEvents.keySet()) {
					Map<Round, List<VotingTable.Data>> votes = new EnumMap<>(Round.class);
					// Only Round constants with ordinal 0 to 2 are fetched, because the loop
					// breaks at the first higher ordinal, so this depends on the enum's
					// declaration order.
					for (Round r : Round.values()) {
						if (r.ordinal() > 2) {
							break;
						}

						try {
							VotingTable v = owner.loadEndpoint(VotingTable.class,
									forceRefresh || stale.contains(eventCode.toLowerCase() + "/ddi/" + r.getPath().toLowerCase() + ".json"), true, r, eventCode);
							if (v != null && v.mData != null) {
								// The round is stamped on the table, but only its data list goes
								// into the map; rounds that fail or return no data are simply
								// absent.
								v.mRound = r;
								votes.put(r, v.mData);
							}
						} catch (Exception ae) {
							Loader.LOG.error("VotingTable (DDI) could not be found. Event Code = " + eventCode + ", Round = " + r.getPath() + ", Exception = " + ae.getMessage() + " " + Arrays.toString(ae.getStackTrace()));
						}
					}
					// Every event gets an entry, an empty map when all its rounds failed.
					ddiMap.put(eventCode, votes);
				}

				owner.reportProgress(listener, 30);
				
				for (String eventCode : appInfo.mEvents.keySet()) {
					try {
						List<Countdown> currentList = owner.loadEndpoint(CountdownList.class,
								forceRefresh || stale.contains(eventCode.toLowerCase() + "/countdowns.json"), false, eventCode.toLowerCase() ).mEntities;

						for (Countdown cd : currentList) {
							cd.setEventCode( eventCode );
							countdowns.add(cd);

							// Countdowns of the MAIN_EVENT event feed live updates; other events'
							// countdowns are flagged as pre-countdowns with Round.PRE. Both kinds
							// also go into the full list given to CountdownManager.
							if (appInfo.mEvents.get(eventCode).equals(AppInfo.EventType.MAIN_EVENT) ) {
								liveUpdatesCountdowns.add(cd);
							} else {
								cd.setPreCountdownActive(true);
								cd.mRound = Round.PRE;
								preCountdowns.add(cd);
							}
						}
					} catch (Exception ae) {
						Loader.LOG.error("Countdowns could not be found. Event Code = " + eventCode + ", Exception = " + ae.getMessage() + " " + Arrays.toString(ae.getStackTrace()));
					}
				}

				owner.reportProgress(listener, 35);
			} else {
				Loader.LOG.error("Could not load event dependent data (Participants, MusicStores, ...), because appInfo does not contain any event codes!");
			}

			// Stays null when the barometer fails to load, and Config receives it as null.
			MoodBarometer barometerPoints = null;
			try {
				barometerPoints = owner.loadEndpoint(MoodBarometer.class, forceRefresh || stale.contains("europeanvibes.json"), true);
			} catch (Exception ae) {
				Loader.LOG.error("MoodBarometer could not be found. Exception = " + ae.getMessage() + " " + Arrays.toString(ae.getStackTrace()));
			}

			owner.reportProgress(listener, 40);
			{
				List<Menus> entities = sMenu.mEntities;
				int menuEntryCount = entities.size();

				for (int menuIndex = 0; menuIndex < menuEntryCount; menuIndex++) {
					// Menu images fill progress from 50 towards 99: with 4 entries the steps are
					// 50, 62, 75 and 87, since multiplying before the integer division keeps
					// precision. An empty menu skips the loop.
					owner.reportProgress(listener, menuIndex * 50 / menuEntryCount + 50);

					try {
						Menus menuEntry = entities.get(menuIndex);

						if (menuEntry.imageURL != null && !menuEntry.imageURL.isEmpty()) {
							// After "{0}" becomes the density path, the text after the last "/"
							// names the file, e.g. "img/x/logo.png" gives "logo.png", used both
							// for the stale check and for the local name from
							// remoteLoader.translate; a URL without "/" uses the whole string.
							// imageURL is then replaced by what downloadPicture returns.
							menuEntry.imageURL = menuEntry.imageURL.replace("{0}", owner.resolver.density.getPath());

							String original = menuEntry.imageURL;
							String filename = original.substring(original.lastIndexOf("/") + 1, original.length());
							String internal = owner.remoteLoader.translate(filename);

							menuEntry.imageURL = owner.downloadPicture(forceRefresh || stale.contains(filename), original, internal);
						}
					} catch (Exception ae) {
						// A failing image is logged and the remaining entries still load.
						Loader.LOG.error("", ae);
					}
				}

				Map<String, String> sponsors = new HashMap<>();
				sponsors.put("sponsor", "sponsor");

				// The sponsor picture is refetched only when "sponsor" is in the stale set.
				for (Map.Entry<String, String> entry : sponsors.entrySet()) {
					owner.downloadPicture(stale.contains(entry.getKey()),
							owner.localLoader.translate(entry.getValue()),
							owner.remoteLoader.translate(entry.getValue()));
				}

				String liveUpdatesEventCode = "";
				String preEventCode = "";
				// When several menus share a type, the last one's event code wins; a type that is
				// absent leaves its code empty.
				for (Menus menu : entities) {
					if (menu.getType() == Menus.TYPE.LIVE_UPDATES) {
						liveUpdatesEventCode = menu.mEventCode;
					}
					preEventCode = menu.getType() == Menus.TYPE.PRE ? menu.mEventCode : preEventCode;
				}

				owner.reportProgress(listener, 99);
				// The new Versions are handed over only after every load above; if anything before
				// throws, this call is skipped.
				owner.remoteLoader.send(sVersions);
				owner.liveUpdates.start(liveUpdatesEventCode, preEventCode);

				final CountdownManager countdownManager = new CountdownManager(owner.liveUpdates, owner.clock, countdowns);
				final Config config = new Config(sMenu, liveUpdatesCountdowns, preCountdowns, sMusic, sParticipantsEn, sParticipantsInCurrentLocale, ddiMap, countdownManager, barometerPoints);
				final MergeTranslation translations = new MergeTranslation(baseTranslations, deviceTranslations);

				owner.settings = new AppSettings(owner.resolver, config, translations, countdownManager, owner.hasSimCard());

				// Voting config is saved per event only when an act code resolves.
				final ActCode actcode = owner.resolveActCode();
				if (actcode != null) {
					if (appInfo != null && appInfo.mEvents != null && appInfo.mEvents.size() != 0) {
						for (String eventCode : appInfo.mEvents.keySet()) {
							owner.saveVotingConfig(forceRefresh || stale.contains(eventCode.toLowerCase() + "/vote/" + actcode.name().toLowerCase() + ".json"), false, actcode, eventCode);
						}
					} else {
						Loader.LOG.error("Could not load event dependent data (Participants, MusicStores, ...), because appInfo does not contain any event codes!");
					}
				}

				Loader.LOG.debug("model successfully created");

				if (listener != null)
					listener.onReady(owner.settings, owner.newsManager, owner.liveUpdates);
			}
		} catch (LiveUpdateException e) {
			Loader.LOG.error("", e);
			listener.onError(e);
		} catch (Exception e) {
			Loader.LOG.error("", e);
			// Exceptions other than LiveUpdateException are wrapped before reaching onError.
			listener.onError(new LiveUpdateException(e));
		} finally {
			// Runs on success and failure alike, so the owner's load state is cleared after every
			// run.
			Loader.finishLoad(owner);
			Loader.clearLoad(owner);
		}
	}
}
