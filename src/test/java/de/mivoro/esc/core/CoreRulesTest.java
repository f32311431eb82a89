/*
 * Exercises the content-load layer without Android. Model classes are parsed from small JSON
 * strings, the MessageParser is fed hand-built bytes in Base64, and a RemoteLoader cache is
 * written to and read back from a temporary folder. JUnit builds a fresh instance for each test,
 * so every test gets its own Gson, parser and folder. A case passes when bad input comes out as
 * LiveUpdateException or NetworkException rather than as some other error.
 */
package de.mivoro.esc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import de.mivoro.esc.model.pojos.Density;
import de.mivoro.esc.model.pojos.Round;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Versions;
import de.mivoro.esc.model.pojos.interfaces.CountdownList;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActListOrSet;
import de.mivoro.esc.model.pojos.liveupdates.ActTriple;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.liveupdates.Results;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.updates.StoryItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.ApiUrlResolver;
import unnamed.AppConfig;
import unnamed.LiveUpdateException;
import unnamed.MessageParser;
import unnamed.NetworkException;
import unnamed.RemoteLoader;

/** The rules the content load rests on: parsers, the running-order layout, the cache with its dates. */
public class CoreRulesTest {

    /**
     * A new empty folder is made for each test method and deleted afterwards; the cache tests use
     * its root as the cache base.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built by the app's own AppConfig for the Android platform, so parsing here follows the app's
     * rules rather than those of a plain Gson.
     */
    private final Gson gson = AppConfig.createGson(AppConfig.Platform.ANDROID);

    /**
     * The parser is handed its Base64 decoder as a function; here it is the JDK's, which throws
     * IllegalArgumentException on text such as "%%".
     */
    private final MessageParser parser = new MessageParser(s -> Base64.getDecoder().decode(s));

    /**
     * Packs ints into bytes and Base64-encodes them; the cast keeps the low eight bits, so 0xB4
     * becomes the byte -76 and the layout matches what a server writes.
     */
    private static String b64(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            b[i] = (byte) bytes[i];
        }
        return Base64.getEncoder().encodeToString(b);
    }

    @Test
    public void parsersTrimKeysAndMapCodesWithoutFailingTheFile() throws Exception {
        // Keys and values are trimmed, so " home " reads as "home" with the value "Home"; a key
        // that is blank after trimming is dropped rather than failing the file, which leaves one
        // key.
        Translations t = gson.fromJson("{\" home \": \" Home \", \"  \": \"dropped\"}", Translations.class);
        assertEquals("Home", t.get("home"));
        assertEquals(1, t.keys().size());

        // Codes arrive as strings or numbers. The event type "2" maps to PRE_DECISION and the
        // winner "de" to ActCode.DE. The unknown winner "nowhere" gives null instead of an
        // exception, and a version missing from the data reads as 0.
        AppInfo info = gson.fromJson("{\"C\": {\"GALA\": \"2\"}, \"WNR\": {\"GALA\": \"de\", \"X\": \"nowhere\"}, \"RO\": {\"GALA\": 3}}", AppInfo.class);
        assertEquals(AppInfo.EventType.PRE_DECISION, info.mEvents.get("GALA"));
        assertEquals(ActCode.DE, info.getWinner("GALA"));
        assertNull(info.getWinner("X"));
        assertEquals(3, info.getVersion(AppInfo.Keys.ROV, "GALA"));
        assertEquals(0, info.getRoundVersion(Round.ROUND1, "GALA"));

        // diff returns the names whose version differs or is missing locally: menu.json (2 against
        // 1) and sponsor (absent locally), but not en.json (1 on both). With no local versions all
        // three count as new; with no remote versions there is nothing to compare, and that
        // throws.
        Versions remote = gson.fromJson("{\"menu.json\": \"2\", \"en.json\": \"1\", \"sponsor\": \"1\"}", Versions.class);
        Versions local = gson.fromJson("{\"menu.json\": \"1\", \"en.json\": \"1\"}", Versions.class);
        assertEquals(Set.of("menu.json", "sponsor"), Versions.diff(remote, local));
        assertEquals(3, Versions.diff(remote, null).size());
        try {
            Versions.diff(null, local);
            fail();
        } catch (LiveUpdateException expected) {
        }
    }

    @Test
    public void unknownMembersCodesAndMissingPartsReadWriteAndCompare() throws Exception {
        // The unknown member "extra" is skipped and the unknown act code "XX" becomes null, while
        // the points still read as 12; a write and a read back keep the null.
        ActTriple triple = gson.fromJson("{\"pos\": 1, \"extra\": [2], \"actCode\": \"XX\", \"points\": 12}", ActTriple.class);
        assertEquals(12, triple.getPoints());
        assertNull(gson.fromJson(gson.toJson(triple), ActTriple.class).getActcode());
        // In a list the unknown code keeps its slot: both entries survive a write and a read, and
        // the second has a null code.
        ActListOrSet list = gson.fromJson(gson.toJson(gson.fromJson("[\"DE\", \"XX\"]", ActListOrSet.class)), ActListOrSet.class);
        assertEquals(2, list.size());
        assertNull(list.get(1).getLeft());

        // A running order built from null data falls back to the PRE round.
        assertEquals(Round.PRE, new RunningOrder(null).getRound());
        // An item built in code with only its id equals one parsed from JSON with the same id.
        StoryItem story = new StoryItem();
        story.mID = "1";
        assertEquals(story, gson.fromJson("{\"id\": \"1\"}", StoryItem.class));
    }

    @Test
    public void runningOrderLayoutIsReadLeastSignificantByteFirst() throws Exception {
        // Item codes are ActCode ordinals plus one. The time bytes 04 03 02 01, read least
        // significant first, give 0x01020304 seconds. The DE item's duration B4 00 is 0x00B4,
        // which is 180 s. The VOTEFIN item's 84 03 is 0x0384, which is 900 s, and it is followed
        // by a count of 2 and the two votable codes.
        int vote = ActCode.VOTEFIN.ordinal() + 1;
        // time 0x01020304 s; DE for 0x00B4 = 180 s; VOTEFIN for 0x0384 = 900 s with votable DE, SE
        RunningOrder order = parser.parseRunningOrder(b64(0x04, 0x03, 0x02, 0x01,
                ActCode.DE.ordinal() + 1, 0xB4, 0x00,
                vote, 0x84, 0x03, 2, ActCode.DE.ordinal() + 1, ActCode.SE.ordinal() + 1));

        // Seconds from the wire become milliseconds.
        assertEquals(0x01020304L * 1000, order.getDate());
        assertEquals(2, order.getCount());
        assertEquals(180, order.getRunningOrderItems().get(0).getDurationInSeconds());
        // A plain act carries null here, not an empty list; only the VOTEFIN item has votable
        // codes.
        assertNull(order.getRunningOrderItems().get(0).getVotableActCodes());
        assertEquals(900, order.getRunningOrderItems().get(1).getDurationInSeconds());
        assertEquals(java.util.Arrays.asList(ActCode.DE, ActCode.SE), order.getRunningOrderItems().get(1).getVotableActCodes());
        // The round is derived from the items: this order, with its VOTEFIN item, reads as ROUND3.
        assertEquals(Round.ROUND3, order.getRound());
        // Four time bytes and no items is valid input and gives an empty order.
        assertEquals(0, parser.parseRunningOrder(b64(0, 0, 0, 0)).getCount());

        // Each of these must fail. Three bytes are too few for the time. The DE item has only one
        // of its two duration bytes. The VOTEFIN item announces two votable codes but carries one.
        // "%%" is not Base64, so the decoder's own error must also come out as a
        // LiveUpdateException.
        for (String bad : new String[] {b64(1, 2, 3), b64(0, 0, 0, 0, ActCode.DE.ordinal() + 1, 0xB4), b64(0, 0, 0, 0, vote, 1, 0, 2, 1), "%%"}) {
            try {
                parser.parseRunningOrder(bad);
                fail(bad);
            } catch (LiveUpdateException expected) {
            }
        }

        // running order changed: version 0x1234 with preferApi in the top bit, six time bytes, event code
        MessageParser.RunningOrderChangedMessage changed = (MessageParser.RunningOrderChangedMessage)
                parser.parseMessage(b64(0x01, 0x34, 0x92, 1, 0, 0, 0, 0, 0, 'G', 'A', 'L', 'A'));
        // The version bytes 34 92, read least significant first, give 0x9234. Its top bit set
        // means preferApi, and the remaining fifteen bits give 0x1234. After the six time bytes,
        // the rest of the message is the event code as text.
        assertEquals(0x1234, changed.version);
        assertTrue(changed.preferApi);
        assertEquals("GALA", changed.getEventCode());
    }

    @Test
    public void cacheWritesAndReadsBackWhatTheServerSent() throws Exception {
        // The cache lives under the temporary folder; attaching a resolver for mdpi lays out its
        // directories, images/480x320 among them.
        RemoteLoader cache = new RemoteLoader(folder.getRoot().toURI());
        cache.attachResolver(new ApiUrlResolver(Locale.ENGLISH, Density.mdpi, gson, "http://unused/", folder.getRoot().toURI().toString()));
        assertTrue(new File(folder.getRoot(), "images/480x320").isDirectory());
        // Nothing is stored yet, so the list cannot be served.
        assertFalse(cache.canExecute(CountdownList.class, "GALA"));

        CountdownList list = gson.fromJson("{\"entries\": [{\"id\": \"2\", \"start\": \"2019-05-18T21:00:00.250+02:00\"}]}", CountdownList.class);
        // send stores the list under the event code, as if the server had delivered it.
        cache.send(list, "GALA");

        assertTrue(cache.canExecute(CountdownList.class, "GALA"));
        CountdownList back = cache.create(CountdownList.class, "GALA");
        // Reading back fills in the entry's round as ROUND3, though the JSON never named a round.
        assertEquals(Round.ROUND3, back.mEntities.get(0).mRound);
        assertEquals(1558206000250L, back.mEntities.get(0).mStart.getTime()); // 19:00:00.250 UTC: offset and millis kept

        // The event code GALA is stored under the lower-case folder gala. A truncated file there
        // must surface as a NetworkException of type JSON_EXCEPTION.
        Files.writeString(new File(folder.getRoot(), "config/gala/countdowns.json").toPath(), "{\"entries\": [");
        try {
            cache.create(CountdownList.class, "GALA");
            fail();
        } catch (NetworkException e) {
            assertEquals(NetworkException.NetworkErrorType.JSON_EXCEPTION, e.type);
        }
    }

    @Test
    public void resultsNeedAnEventCodeText() throws Exception {
        RemoteLoader cache = new RemoteLoader(folder.getRoot().toURI());
        cache.attachResolver(new ApiUrlResolver(Locale.ENGLISH, Density.mdpi, gson, "http://unused/", folder.getRoot().toURI().toString()));
        // canExecute takes its arguments as varargs with the event code last; both an empty string
        // and a value that is not a String are rejected.
        for (Object code : new Object[] {"", 7}) {
            try {
                cache.canExecute(Results.class, Round.ROUND1, 1, MessageParser.MessageType.ResultSF1, code);
                fail(code.toString());
            } catch (LiveUpdateException expected) {
            }
        }
    }
}
