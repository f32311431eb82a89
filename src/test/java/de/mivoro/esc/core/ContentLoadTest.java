/*
 * Starts the ESCApplication under StubServerRunner and loads content through its Loader against a
 * stub server. The tests check menus, translations, app info, running orders, participants, the
 * language fallback, the fast app-info check, errors for missing files, the cache and HTTP saving.
 * Every load answers through Answer, whose latch opens on the first onReady or onError. load waits
 * on that latch and then joins the load thread before the test asserts or loads again.
 */
package de.mivoro.esc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.util.ESCApplication;

import java.net.URI;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.StubServerRunner;
import unnamed.AppContext;
import unnamed.ContentStorage;
import unnamed.LiveUpdate;
import unnamed.LiveUpdateException;
import unnamed.LoadCallback;
import unnamed.Loader;
import unnamed.NewsLoader;

/** The Application starts and its Loader loads the content from the stub server. */
@RunWith(StubServerRunner.class)
public class ContentLoadTest {

    /** Waits for the one answer of a load, given on the load thread before it clears its flags. */
    static final class Answer implements LoadCallback {
        /**
         * A count of one: the first answer releases the waiter.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Thread loadThread;
        AppContext context;
        LiveUpdate liveUpdate;
        LiveUpdateException error;

        @Override
        public void onReady(AppContext context, NewsLoader newsLoader, LiveUpdate liveUpdate) {
            this.context = context;
            this.liveUpdate = liveUpdate;
            // The callback's thread is kept so that load() can join it.
            loadThread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onError(LiveUpdateException ex) {
            error = ex;
            loadThread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onProgress(int percentage) {
        }
    }

    static Answer load() throws InterruptedException {
        Answer answer = new Answer();
        ESCApplication.getLoader().load(answer, Locale.ENGLISH);
        // Waits up to 60 s; if the wait times out, the test fails with this message.
        assertTrue("the load answered", answer.done.await(60, TimeUnit.SECONDS));
        // Joining, for up to 10 s, waits until the loader has cleared its flags after answering,
        // so a later load in the same test starts a fresh run.
        answer.loadThread.join(10000);
        return answer;
    }

    @Test
    public void applicationStartsAndLoadsMenuTranslationsAndAppInfo() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ESCApplication);
        // Sets the version that the app info must carry, checked below.
        StubServer.get().setAndroidVersion("4.3.5");

        Answer answer = load();

        assertNull(answer.error);
        // The counts come from the stub content: 18 menu items, a LIVE_UPDATES item at index 4, 9
        // running order entries and 3 countdowns.
        assertEquals(18, answer.context.getConfig().getAllMenuItems().size());
        assertEquals(Menus.TYPE.LIVE_UPDATES, answer.context.getConfig().getAllMenuItems().get(4).getType());
        assertEquals("Live Updates", answer.context.getTranslations().get("menu_live_updates"));
        assertEquals("4.3.5", answer.liveUpdate.getAndroidVersion());
        assertEquals(9, answer.liveUpdate.getRunningOrder("GALA2019").getCount());
        assertEquals("Die Testband", answer.context.getConfig().getParticipant(ActCode.DE, "GALA2019").mArtist);
        assertEquals(3, answer.context.getConfig().getCountdownsMainEvent().size());
    }

    @Test
    public void anEventWithoutItsLanguageFileFallsBackToEnglishAndOtherEventsKeepBothLists() throws Exception {
        // Adds a German participants file for HEAT2019 only, differing from the English one in one
        // artist name, so the two lists can be told apart.
        StubServer.get().putFile("participants/heat2019/de.json",
                StubServer.get().readText("participants/heat2019/en.json").replace("\"Erste\"", "\"Erste auf Deutsch\""));
        Answer answer = new Answer();
        ESCApplication.getLoader().load(answer, Locale.GERMAN);
        assertTrue(answer.done.await(60, TimeUnit.SECONDS));

        // This test gives GALA2019 no German file, and its participant still resolves.
        assertEquals("Die Testband", answer.context.getConfig().getParticipant(ActCode.DE, "GALA2019").mArtist);
        assertEquals("Erste auf Deutsch", answer.context.getConfig().getParticipant(ActCode.ART1, "HEAT2019").mArtist);
        answer.context.setUseEnglish(true); // English
        try {
            assertEquals("Erste", answer.context.getConfig().getParticipant(ActCode.ART1, "HEAT2019").mArtist);
        } finally {
            // Restored in finally, so the context is back on the German list even when the
            // assertion fails.
            answer.context.setUseEnglish(false);
        }
    }

    @Test
    public void theFastCheckFetchesOnlyWhenTheNextRunningOrderVersionExists() throws Exception {
        Answer answer = load();
        // Counts the app info GETs made so far, so that the fast check can be shown to add none.
        long appInfos = StubServer.get().requests().stream().filter("GET /api/info/v2/appinfo"::equals).count();
        // Without a newer running order version, fast mode returns false and sends no request.
        assertFalse(answer.liveUpdate.updateAppInfo(true));
        assertEquals(appInfos, StubServer.get().requests().stream().filter("GET /api/info/v2/appinfo"::equals).count());

        // Publishes a new GALA2019 running order with the acts OPENFIN and DE.
        StubServer.get().newRunningOrder("GALA2019", "start now\nOPENFIN 60\nDE 180\n");

        assertTrue(answer.liveUpdate.updateAppInfo(true));
        // OPENFIN, DE and the WINNER item an update appends to a final's order
        assertEquals(3, answer.liveUpdate.getRunningOrder("GALA2019").getCount());
        // The ROV version of GALA2019 is now 2.
        assertEquals(2, answer.liveUpdate.getAppInfo().getVersion(AppInfo.Keys.ROV, "GALA2019"));
    }

    @Test
    public void aFailingRequiredFileGivesOnError() throws Exception {
        // Each required file is removed in turn; the reset before each removal leaves only one
        // file missing at a time.
        for (String path : new String[] {"config/versions.json", "config/menu.json", "resources/en.json", "api/info/v2/appinfo"}) {
            StubServer.get().reset();
            StubServer.get().removeFile(path);

            Answer answer = load();

            assertNotNull(path, answer.error);
            // The error message must name the missing path, and it is also shown as the failure
            // text.
            assertTrue(answer.error.getMessage(), answer.error.getMessage().contains(path));
        }
    }

    @Test
    public void aSecondLoadRunsAgainFromTheCacheAndRefetchesWhatChanged() throws Exception {
        assertNull(load().error);
        Answer second = load();

        assertNull(second.error);
        assertEquals(18, second.context.getConfig().getAllMenuItems().size());
        // Over two loads menu.json was fetched once, so the second load used the cache.
        assertEquals(1, StubServer.get().requests().stream().filter("GET /config/menu.json"::equals).count());

        // a new version of menu.json on the server: the next load fetches it
        String menu = StubServer.get().readText("config/menu.json");
        StubServer.get().putFile("config/menu.json", menu.replace("\"menu_home_title\"", "\"menu_home\""));
        // Raises the menu.json version from 1 to 2, which makes the next load fetch the changed
        // menu.
        StubServer.get().putFile("config/versions.json", StubServer.get().readText("config/versions.json").replace("\"menu.json\": \"1\"", "\"menu.json\": \"2\""));
        Answer third = load();

        assertNull(third.error);
        // The first item's title now comes from the new menu.
        assertEquals("menu_home", third.context.getConfig().getAllMenuItems().get(0).mTitle);
    }

    @Test
    public void aSaveToAnHttpTargetPostsIt() throws Exception {
        new ContentStorage(Loader.getGson()).save(URI.create(StubServer.get().baseUri() + "api/store"), new AppInfo());
        // The save posts in the background, so the test polls up to 100 times 50 ms, 5 s in all,
        // for the request.
        for (int i = 0; i < 100 && !StubServer.get().requests().contains("POST /api/store"); i++) {
            Thread.sleep(50);
        }
        assertTrue(StubServer.get().requests().contains("POST /api/store"));
    }
}
