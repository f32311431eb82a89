/*
 * Holds a device configuration (locale, density, Gson instance, remote and local base paths) and
 * offers static helpers that turn a requested model type into a feed path or endpoint URI.
 * resolveEndpoint compares the requested class against known endpoint types in a fixed chain. It
 * reads the extra arguments from the varargs array by position, lowercases event codes and
 * languages, and joins them to either the file repository base or the API base. Neither static
 * method reads the instance fields, so they can be called without building a resolver. toString is
 * the only member shown that reads the stored configuration.
 */
package unnamed;

import com.google.gson.Gson;

import de.mivoro.esc.model.pojos.Density;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Versions;
import de.mivoro.esc.model.pojos.config.Music;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.config.VotingConfig;
import de.mivoro.esc.model.pojos.config.VotingTable;
import de.mivoro.esc.model.pojos.interfaces.CountdownList;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.interfaces.MenuList;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.liveupdates.Results;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometer;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;

import java.net.URI;
import java.util.Locale;

import unnamed.MessageParser.MessageType;
import unnamed.MessageParser.RunningOrderChangedMessage;

/**
 * Holds the basic configuration and builds the URIs of the remote endpoints.
 */
public final class ApiUrlResolver
{
    /*
     * Configuration values: the current density, the remote base path and
     * the local storage path.
     */
    final Density density;

    /**
     * Stored as given; no member shown here reads it, and toString leaves it out.
     */
    final Gson gson;

    /**
     * Base path for remote JSON files, reported by toString as RemotePath.
     */
    final String remotePath;

    /**
     * Private, unlike the other fields, so outside this class it is visible only through toString.
     */
    private final String localPath;

    /**
     * Not final, unlike the other fields, so it can be replaced after construction; toString
     * prints it as Language.
     */
    Locale locale;


    /**
     * Constructor for an InternalConfig Object.
     *
     * @param locale The current locale
     * @param density The density the device is running with
     * @param gson Is used for parsing Json objects
     * @param remotePath Is the base path for remote JSONs
     * @param localPath Is the base path to a local directory
     */
    public ApiUrlResolver(final Locale locale, final Density density, final Gson gson,
        final String remotePath, final String localPath)
    {
        // References are stored without null checks, so a null argument surfaces only when a
        // consumer uses that field.
        this.density = density;
        this.gson = gson;
        this.remotePath = remotePath;
        this.localPath = localPath;
        this.locale = locale;
    }

    /**
     * Switches the feed path for different media types
     *
     * @param feedType Is the Type that defines which file should be taken
     */
    static <T extends StoryItem> String feedPathFor(final Class<T> feedType)
        throws LiveUpdateException
    {
        // Matching uses exact class equality, so a subclass of PhotoItem or VideoItem, StoryItem
        // itself or null all fall through to the news feed.
        if (PhotoItem.class.equals(feedType))
        {
            return "feeds/gallery-latest.json";
        }
        else if (VideoItem.class.equals(feedType))
        {
            return "feeds/video-latest.json";
        }
        return "feeds/news-latest.json";
    }

    /**
     * Is used to get the URI for a server endpoint
     *
     * @param baseUri Base URI of the file repository
     * @param apiUri Base URI of the API
     * @param type Is the type of object you want to request
     * @param requiredInfo Contains the parameters that are needed to get the endpoint.
     * Translations - optional Locale; Participants - optional Locale and EventCode;
     * Countdowns, Music - EventCode; RunningOrder - RunningOrderChangedMessage or EventCode;
     * Results - Round, Version, SignalType and EventCode; VotingTable - Round and EventCode;
     * VotingConfig - ActCode and EventCode; the others - nothing
     * @return the URI of the endpoint
     * @throws LiveUpdateException if the type is unknown or required parameters are missing
     */
    static <T extends Endpoint> URI resolveEndpoint(final URI baseUri, final URI apiUri, final Class<T> type,
        final Object... requiredInfo) throws LiveUpdateException
    {
        // Shared scratch value: the RunningOrder branch puts the event code here, the Results
        // branch the file-name prefix.
        String holder;
        
// Every branch concatenates without adding a separator, so baseUri and apiUri must end with a
// slash for the paths to join correctly.
if (Translations.class.equals(type))
            {
                // Anything other than a Locale in slot 0, including an empty array, falls back to
                // English; Locale.FRENCH gives base + "resources/fr.json".
                if (requiredInfo != null && requiredInfo.length > 0
                    && requiredInfo[0] instanceof Locale)
                {
                    final Locale locale = (Locale)requiredInfo[0];
                    return URI.create(
                        baseUri + "resources/" + locale.getLanguage().toLowerCase() + ".json");
                }
                return URI.create(baseUri + "resources/en.json");
            }
            else if (Participant.List.class.equals(type))
            {
                String language;
                // The language is optional, but the event code in slot 1 is required and is cast
                // to String, so a non-String value raises ClassCastException rather than
                // LiveUpdateException.
                if (requiredInfo != null && requiredInfo.length > 0
                    && requiredInfo[0] instanceof Locale)
                {
                    final Locale locale = (Locale)requiredInfo[0];

                    language = locale.getLanguage().toLowerCase();
                }
                else
                {
                    language = "en";
                }

                if (requiredInfo != null && requiredInfo.length > 1 && requiredInfo[1] != null)
                {
                    // For example (Locale.GERMAN, "ABC") resolves to base +
                    // "participants/abc/de.json".
                    return URI.create(baseUri + "participants/"
                        + ((String)requiredInfo[1]).toLowerCase() + "/" + language + ".json");
                }
                throw new LiveUpdateException(
                    "EventCode not provided (participants/[EventCode]/[LanguageShortId].json)! "
                        + type);
            }
            else if (Versions.class.equals(type))
            {
                return URI.create(baseUri + "config/versions.json");
            }
            else if (MenuList.class.equals(type))
            {
                return URI.create(baseUri + "config/menu.json");
            }

            else if (CountdownList.class.equals(type))
            {
                // The event code sits in slot 0 here, not slot 1 as for participants; a missing or
                // null code raises LiveUpdateException.
                if (requiredInfo != null && requiredInfo.length > 0 && requiredInfo[0] != null)
                {
                    return URI.create(baseUri + "config/"
                        + ((String)requiredInfo[0]).toLowerCase() + "/countdowns.json");
                }
                throw new LiveUpdateException(
                    "EventCode not provided (config/[EventCode]/countdowns.json)! " + type);
            }
            else if (Music.class.equals(type))
            {
                if (requiredInfo != null && requiredInfo.length > 0 && requiredInfo[0] != null)
                {
                    return URI.create(baseUri + "config/"
                        + ((String)requiredInfo[0]).toLowerCase() + "/musicstore.json");
                }
                throw new LiveUpdateException(
                    "EventCode not provided (config/[EventCode]/musicstore.json)! " + type);
            }
            else if (AppInfo.class.equals(type))
            {
                // Served from the API base rather than the file repository, with no parameters.
                return URI.create(apiUri + "api/info/v2/appinfo");
            }
            else if (RunningOrder.class.equals(type))
            {
                // Accepts three forms: a RunningOrderChangedMessage in slot 0, an event code
                // String in slot 0, or a non-String in slot 0 with the event code String in slot
                // 1.
                if (requiredInfo != null && requiredInfo.length > 0 && requiredInfo[0] != null)
                {
                    RunningOrderChangedMessage parameter;
                    if (requiredInfo[0] instanceof RunningOrderChangedMessage)
                    {
                        parameter = (RunningOrderChangedMessage)requiredInfo[0];
                        // A message with a null or empty event code is rejected rather than
                        // treated like the String forms.
                        if (parameter.getEventCode() != null
                            && !"".equals(parameter.getEventCode()))
                        {
                            // Use the versioned file unless the API is preferred or no version is known
                            if (parameter.preferApi || parameter.version <= 0)
                            {
                                // Version 0 or below means there is no file to address, so the API
                                // path is used; for version 7 and event "ABC" without preferApi
                                // the result is instead base + "runningorder/abc/7.txt".
                                return URI.create(
                                    apiUri + "api/info/v2/runningorder/" + parameter.getEventCode().toLowerCase());
                            }
                            return URI.create(baseUri + "runningorder/" + parameter.getEventCode().toLowerCase() + "/"
                                + parameter.version + ".txt");
                        }
                        throw new LiveUpdateException(
                            "The provided Running Order has no event Code (runningorder/[EventCode]/[VERSION].json)! "
                                + type);
                    }
                    else
                    {
                        // Slot 0 is tried first; slot 1 is read only when slot 0 is neither a
                        // message nor a String.
                        if (requiredInfo[0] instanceof String)
                        {
                            holder = (String)requiredInfo[0];
                        }
                        else
                        {
                            if (requiredInfo.length > 1 && requiredInfo[1] instanceof String)
                            {
                                holder = (String)requiredInfo[1];
                            }
                            else
                            {
                                holder = "";
                            }
                        }
                        // The message is built only to carry the event code; any non-empty String
                        // always leads to the API path, never to a versioned file.
                        parameter = new RunningOrderChangedMessage(0, true, 0L,
                            holder);
                        if (!"".equals(holder))
                        {
                            return URI.create(
                                apiUri + "api/info/v2/runningorder/" + parameter.getEventCode().toLowerCase());
                        }
                        throw new LiveUpdateException(
                            "Neither RunningOrder nor EventCode provided (runningorder/[EventCode]/[VERSION].json)! "
                                + type);
                    }
                }
                throw new LiveUpdateException(
                    "EventCode not provided (runningorder/[EventCode]/[VERSION].json)! " + type);
            }

            else if (Results.class.equals(type))
            {
                // All four slots are checked before any cast, so every malformed call ends in
                // LiveUpdateException; slot 1 must be an Integer and slot 3 a non-empty String.
                if (requiredInfo == null || requiredInfo.length < 4 || !(requiredInfo[0] instanceof Round)
                    || !(requiredInfo[1] instanceof Integer) || requiredInfo[1] == (Integer)0
                    || !(requiredInfo[2] instanceof MessageType)
                    || !(requiredInfo[3] instanceof String) || "".equalsIgnoreCase((String)requiredInfo[3]))
                {
                    throw new LiveUpdateException(
                        "To get results, you must provide Round, Version, SignalType and eventCode");
                }
                else
                {
                    final Round round = (Round)requiredInfo[0];
                    // The version goes into the file name as written; for Integer 12 it becomes
                    // "12".
                    final String version = requiredInfo[1].toString();
                    final MessageType signalType = (MessageType)requiredInfo[2];
                    // The signal type chooses the file-name prefix: the grand final takes the
                    // round's own endpoint text, the three pre-round signals take fixed prefixes,
                    // and any other signal uses its lowercased enum name plus an underscore.
                    switch (signalType)
                    {
                        case ResultGF:
                            holder = round.getEndpoint();
                            break;
                        case ResultPreRound1:
                            holder = "resultshow1_";
                            break;
                        case ResultPreRound2:
                            holder = "resultshow2_";
                            break;
                        case ResultPreRound3:
                            holder = "resultshow3_";
                            break;
                        default:
                            holder = signalType.name().toLowerCase() + '_';
                            break;
                    }

                    // For example ResultPreRound2, version 3 and event "ABC" give base +
                    // "results/abc/resultshow2_3.json".
                    return URI.create(
                        baseUri + "results/" + ((String)requiredInfo[3]).toLowerCase() + "/"
                            + holder + version + ".json");

                }
            }
            else if (VotingTable.class.equals(type))
            {
                // The event code must be in slot 1 and the round in slot 0, which is the reverse
                // of the Results order.
                if (requiredInfo == null || requiredInfo.length < 2 || !(requiredInfo[0] instanceof Round) || !(requiredInfo[1] instanceof String))
                {
                    throw new LiveUpdateException("To get voting table must declare a round type and an event code! " + type.getSimpleName());

                }
                else
                {
                    final Round r = (Round)requiredInfo[0];
                    // Only rounds with ordinal 0, 1 or 2 have a voting table file; later rounds
                    // are rejected before a URI is built.
                    if (r.ordinal() > 2)
                        throw new LiveUpdateException("Round.ordinal() needs to be between 0 and 2! Pre Decision Rounds are handled as 0-2, just as Main Event!" + type.getSimpleName());
                    // The file name comes from the round's path lowercased and sits under the
                    // event's ddi folder.
                    return URI.create(baseUri + "config/" + ((String)requiredInfo[1]).toLowerCase() + "/ddi/" + r.getPath().toLowerCase() + ".json");
                }
            }
            else if (VotingConfig.class.equals(type))
            {
                // Slot 0 must be an ActCode, whose enum name becomes the file name.
                if (requiredInfo == null || requiredInfo.length < 2 || !(requiredInfo[0] instanceof ActCode) || !(requiredInfo[1] instanceof String))
                {
                    throw new LiveUpdateException("Must declare an actCode and an event eventCode. " + type.getSimpleName());
                }
                else
                {
                    // For an act code named X and event "ABC" this gives base +
                    // "config/abc/vote/x.json".
                    return URI.create(baseUri + "config/" + ((String)requiredInfo[1]).toLowerCase() + "/vote/" + ((ActCode)requiredInfo[0]).name().toLowerCase() + ".json");
                }
            }
            else if (MoodBarometer.class.equals(type))
            {
                // A fixed file that takes no parameters.
                return URI.create(baseUri + "config/europeanvibes.json");
            }
        // Reached for any class not matched above, including a null type, because equals on a
        // constant class never matches null.
        throw new LiveUpdateException("Endpoint unknown " + type);
    }

    @Override
    public final String toString()
    {
        // The label still reads InternalConfig and omits gson; locale is printed through its own
        // toString.
        return "InternalConfig [Density=" + density + ", RemotePath='"
            + remotePath + "', LocalPath='" + localPath
            + "', Language=" + locale + "]";
    }
}
