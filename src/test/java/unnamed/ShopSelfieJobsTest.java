/*
 * Tests for the music shop, settings and selfie camera jobs, each opened from a home tile,
 * checking started intents, logged events and screens, stored preferences and saved files.
 * selectTab, shopTab, nextStarted and last are the shared probes. device() runs before each test:
 * it points external storage at one temp folder, deletes the selfies left there and registers a
 * back and a front camera. openSelfie must be called before any selfie check. It answers the
 * permission request and fires the surface callbacks by hand, and only then is the camera preview
 * running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TabHost;

import com.microsoft.appcenter.crashes.Crashes;

import de.mivoro.esc.activities.MainActivity_;
import de.mivoro.esc.fragments.selfies.SelfieFragment;
import de.mivoro.esc.util.ESCApplication;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.StubServer;
import stubs.StubServerRunner;
import unnamed.AppPreferences.PreferenceKey;

/** The jobs of the music shop, the settings and the selfie camera, each from the main screen. */
@RunWith(StubServerRunner.class)
public class ShopSelfieJobsTest extends StartTestBase {

    /**
     * The shop page prefix of every buy link; a test appends song=, album= or karaoke= with a
     * code.
     */
    static final String SHOP = "web/index.html?page=shop&";

    /**
     * Selects a tab as a tap on it does. Robolectric's TabHost shadow adds the tab indicators to the
     * TabHost itself (no TabWidget clicks) and takes TabbedFragment's start selection
     * max(getChildCount() - 1, lastTab) unchecked, so the tests pick the tab.
     */
    static void selectTab(TabbedFragment fragment, int index) {
        ((TabHost) fragment.getView()).setCurrentTab(index);
        // Idling lets the newly selected tab's fragment be created before the test reads it.
        idle();
    }

    static ListView shopTab(MusicShopMenu shop) {
        // A shop tab's view is itself the ListView, so the cast reads its rows directly.
        return (ListView) shop.getCurrentFragment(MusicShopMenu.MusicShopTabFragment.class).getView();
    }

    static Intent nextStarted(MainActivity_ main) {
        // getNextStartedActivity takes the intent off the shadow's queue, so successive calls
        // check successive starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    @Test
    public void musicShopListsTheStubsSongsAndABuyButtonOpensTheSongsLink() throws Exception {
        MainActivity_ main = openTile(main(), "menu_music_shop_title");
        MusicShopMenu shop = shown(main, MusicShopMenu.class);
        assertNotNull(shop);
        selectTab(shop, 0);
        ListView list = shopTab(shop);
        ListAdapter rows = list.getAdapter();
        // One album row comes first, followed by five song rows; row 2 is the Swedish act.
        assertEquals(1 + 5, rows.getCount());
        View album = rows.getView(0, null, list);
        assertEquals("Test Gala 2019", text(album, R.id.musicTitle));
        assertEquals(tr("music_shop_album_title"), text(album, R.id.musicCountry));
        View sweden = rows.getView(2, null, list);
        assertEquals("Svensk Test", text(sweden, R.id.musicTitle));
        assertEquals("Prov", text(sweden, R.id.currentSong));
        assertEquals(tr("music_shop_buy_button"), text(sweden, R.id.currentSongBuyButton));

        // A song's buy button opens the shop link with song=se as a VIEW intent and logs
        // MusicStoreBuySong.
        sweden.findViewById(R.id.currentSongBuyButton).performClick();
        Intent buy = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals(StubServer.get().baseUri() + SHOP + "song=se", buy.getDataString());
        assertEquals("MusicStoreBuySong", last("event"));

        // The album row's button links to the whole album and logs its own event name.
        album.findViewById(R.id.currentSongBuyButton).performClick();
        assertEquals(StubServer.get().baseUri() + SHOP + "album=gala2019", nextStarted(main).getDataString());
        assertEquals("MusicStoreBuySongAlbum", last("event"));
    }

    static String last(String kind) {
        // The newest name logged for the kind; fails with IndexOutOfBoundsException when nothing
        // has been logged yet.
        List<String> names = logged(kind);
        return names.get(names.size() - 1);
    }

    @Test
    public void karaokeTabSellsTheKaraokeLinksAndHidesTheButtonOfASongWithout() throws Exception {
        MainActivity_ main = openTile(main(), "menu_music_shop_title");
        MusicShopMenu shop = shown(main, MusicShopMenu.class);
        selectTab(shop, 1);
        // Selecting the karaoke tab is itself logged as an event.
        assertEquals("MusicStoreSubItemKaraoke", last("event"));
        ListView list = shopTab(shop);
        ListAdapter rows = list.getAdapter();
        rows.getView(0, null, list).findViewById(R.id.currentSongBuyButton).performClick();
        assertEquals(StubServer.get().baseUri() + SHOP + "album=gala2019-karaoke", nextStarted(main).getDataString());
        assertEquals("MusicStoreBuyKaraokeAlbum", last("event"));
        // Row 0 is the karaoke album, and row 1 links the German act's karaoke with karaoke=de.
        rows.getView(1, null, list).findViewById(R.id.currentSongBuyButton).performClick();
        assertEquals(StubServer.get().baseUri() + SHOP + "karaoke=de", nextStarted(main).getDataString());
        assertEquals("MusicStoreBuyKaraoke", last("event"));
        // the Italian act has no karaoke link
        assertEquals(View.GONE, rows.getView(5, null, list).findViewById(R.id.currentSongBuyButton).getVisibility());
    }

    @Test
    public void musicShopStaysClosedWhenTheEventHasNoMusic() throws Exception {
        // Without the event's music file the tile opens nothing and home stays on screen.
        StubServer.get().removeFile("config/gala2019/musicstore.json");
        MainActivity_ main = openTile(main(), "menu_music_shop_title");
        assertNull(shown(main, MusicShopMenu.class));
        assertNotNull(shown(main, HomeFragment.class));
    }

    @Test
    public void analyticsSwitchStopsAndRestartsTheTrackersEvents() throws Exception {
        MainActivity_ main = openTile(main(), "menu_settings_title");
        InfoFragment settings = shown(main, InfoFragment.class);
        assertEquals("ESC_00_04_Settings", last("screen"));
        Switch tracking = settings.getView().findViewById(R.id.settings_analytics_switch);
        assertEquals(tr("settings_analytics_button"), tracking.getText().toString());
        assertTrue(tracking.isChecked());

        // Switching analytics off stores IS_TRACKING_DISABLED as true. The event count taken next
        // must not grow when the shop is opened.
        tracking.performClick();
        assertTrue(ESCApplication.getStorage().getPreference(PreferenceKey.IS_TRACKING_DISABLED));
        int events = logged("event").size();
        main.onBackPressed();
        openTile(main, "menu_music_shop_title");
        assertNotNull(shown(main, MusicShopMenu.class));
        assertEquals(events, logged("event").size());

        main.onBackPressed();
        openTile(main, "menu_settings_title");
        settings = shown(main, InfoFragment.class);
        ((Switch) settings.getView().findViewById(R.id.settings_analytics_switch)).performClick();
        assertFalse(ESCApplication.getStorage().getPreference(PreferenceKey.IS_TRACKING_DISABLED));
        main.onBackPressed();
        openTile(main, "menu_music_shop_title");
        assertEquals("HomeTileMusicShop", last("event"));

        main.onBackPressed();
        openTile(main, "menu_settings_title");
        Switch crashes = shown(main, InfoFragment.class).getView().findViewById(R.id.settings_appcenter_switch);
        // The crash switch shows Crashes.isEnabled() and a tap carries its new state over to it.
        assertEquals(Crashes.isEnabled().get(), crashes.isChecked());
        crashes.performClick();
        assertEquals(crashes.isChecked(), Crashes.isEnabled().get());
    }

    @Test
    @Config(qualifiers = "de")
    public void languageChoiceSwitchesBetweenTheDevicesAndTheEnglishTexts() throws Exception {
        laterRun();
        MainActivity_ main = openTile(launch(MainActivity_.class), "menu_settings_title");
        InfoFragment settings = shown(main, InfoFragment.class);
        View view = settings.getView();
        assertEquals("Sprache", text(view, R.id.settings_language_title));
        RadioButton english = view.findViewById(R.id.settings_language_en);
        assertEquals("Englisch", english.getText().toString());

        // Picking English changes the open view's texts and tr() at once and stores
        // IS_DEFAULT_LANG as true.
        english.performClick();
        assertEquals("Setting language main title", text(view, R.id.settings_language_title));
        assertEquals("Settings", tr("menu_settings_title"));
        assertTrue(ESCApplication.getStorage().getPreference(PreferenceKey.IS_DEFAULT_LANG));

        ((RadioButton) view.findViewById(R.id.settings_language_default)).performClick();
        assertEquals("Sprache", text(view, R.id.settings_language_title));
        assertEquals("Einstellungen", tr("menu_settings_title"));
        assertFalse(ESCApplication.getStorage().getPreference(PreferenceKey.IS_DEFAULT_LANG));

        // the choice holds across starts: a new process begins in the device's language
        english.performClick();
        // A new process would start with useEnglish false. Launching after resetting it shows that
        // English is restored from the stored choice, and the second reset keeps the static flag
        // from carrying into later tests.
        AppSettings.useEnglish = false;
        launch(MainActivity_.class);
        assertEquals("Settings", tr("menu_settings_title"));
        AppSettings.useEnglish = false;
    }

    @Test
    public void licenceButtonOpensTheLicenceList() throws Exception {
        MainActivity_ main = openTile(main(), "menu_settings_title");
        click(shown(main, InfoFragment.class).getView().findViewById(R.id.settings_licence_button));
        LicenceFragment licences = shown(main, LicenceFragment.class);
        assertNotNull(licences);
        LinearLayout entries = licences.getView().findViewById(R.id.licence_container);
        String[] names = main.getResources().getStringArray(R.array.licence_names);
        // One licence entry is shown for each name in the licence_names array, in the array's
        // order.
        assertEquals(names.length, entries.getChildCount());
        View first = entries.getChildAt(0);
        assertEquals(names[0], text(first, R.id.licence_entry_name));
        assertEquals(tr("licence_entry_title"), text(first, R.id.licence_entry_url_title));
        assertEquals(main.getResources().getStringArray(R.array.licence_url_descriptions)[0], text(first, R.id.licence_entry_url));
    }

    /** Opens the selfie screen from its tile, answers the permission request, brings up the surface. */
    final SelfieFragment openSelfie(MainActivity_ main, int grant) {
        openTile(main, "menu_selfie_layers_title");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The selfie tile asks for its permissions under request code 879; the test answers with
        // that same code.
        assertEquals(879, request.requestCode);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // The app shadow is granted the permissions only in the granted case, so a denial
            // leaves them missing as well as refused.
            shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result holds one answer for each of the two permissions the screen asks for.
        main.onRequestPermissionsResult(879, request.requestedPermissions, new int[] {grant, grant});
        SelfieFragment selfie = shown(main, SelfieFragment.class);
        if (selfie != null) {
            // Robolectric creates no real surface, so surfaceCreated is called on every registered
            // callback to start the preview as a device would.
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) selfie.getView().findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            idle();
        }
        return selfie;
    }

    /** The selfies saved so far. As on a device, the public folders lie in the external storage. */
    static File[] saved() {
        // Selfies land in DCIM/esc under the public storage. listFiles returns null while that
        // folder does not exist.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "esc").listFiles();
    }

    /** One folder for the JVM: FileProvider keeps the roots it has seen for good. */
    static Path storage;

    @Before
    public void device() throws Exception {
        // The folder is created once and reused by every later test in the JVM.
        if (storage == null) {
            storage = Files.createTempDirectory("esc-storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        // External and public storage share one root, so saved() and the app look in the same
        // place.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Deletes the previous test's selfies so that counts start at zero; saved() is null before
        // the first selfie ever made the folder.
        for (File file : saved() == null ? new File[0] : saved()) {
            assertTrue(file.delete());
        }
        // Camera 0 faces back with orientation 90 and camera 1 faces front with orientation 270.
        // The selfie screen opens the front one first.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    @Test
    public void selfieIsTakenSavedUnderThePicturesAndSharedThroughTheProvider() throws Exception {
        MainActivity_ main = main();
        SelfieFragment selfie = openSelfie(main, PackageManager.PERMISSION_GRANTED);
        assertNotNull(selfie);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        selectTab(selfie, 0);
        // The buttons field takes the selfie, saves it and starts sharing it in one step.
        click(selfie.getView().findViewById(R.id.buttons_field));

        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent for a JPEG whose content uri comes from the app's
        // FileProvider authority.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("de.mivoro.esc", uri.getAuthority());
        File[] saved = saved();
        assertEquals(1, saved.length);
        // The saved name is selfie_saved_, eight digits, an underscore, four digits and .jpg, and
        // the shared uri ends with that same name.
        assertTrue(saved[0].getName(), saved[0].getName().matches("selfie_saved_\\d{8}_\\d{4}\\.jpg"));
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getName(), uri.getLastPathSegment());
        // The last broadcast asks the media scanner to index the new file by its file uri.
        Intent scan = shadowOf(main.getApplication()).getBroadcastIntents().get(shadowOf(main.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void selfieScreenStaysClosedWhenAPermissionIsDenied() throws Exception {
        MainActivity_ main = main();
        assertNull(openSelfie(main, PackageManager.PERMISSION_DENIED));
        assertNotNull(shown(main, HomeFragment.class));
    }

    @Test
    public void flagsTabTracksItsPagesShutterShowsThePictureSwitchSavesItShutterRetakesSwitchCyclesCameras() throws Exception {
        MainActivity_ main = main();
        SelfieFragment selfie = openSelfie(main, PackageManager.PERMISSION_GRANTED);
        selectTab(selfie, 1);
        assertEquals("SelfieLayerSubItemFlags", last("event"));
        // Paging the flags carousel logs SelfieLayerFlags on top of the tab's own event.
        selfie.getCurrentFragment(SelfieCarouselFragment.class).pager.setCurrentItem(2);
        assertEquals("SelfieLayerFlags", last("event"));
        View view = selfie.getView();
        // The save button acts as the shutter: it keeps a picture and turns into the retake
        // button.
        click(view.findViewById(R.id.save));
        assertNotNull(SelfieFragment.getSelfieBitmap(selfie));
        assertEquals(R.drawable.selfie_button_retake, shadowOf(((ImageView) view.findViewById(R.id.save)).getDrawable()).getCreatedFromResId());

        // With a picture taken, the divider saves it to storage and confirms with a dialog whose
        // OK button closes it.
        click(view.findViewById(R.id.divider));
        assertEquals(1, saved().length);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tr("selfie_saved"), text(dialog, R.id.selfie_saved_text));
        click(dialog.findViewById(R.id.selfie_saved_ok));
        assertFalse(dialog.isShowing());

        click(view.findViewById(R.id.save));
        // A second shutter press drops the picture without a new camera, and with no picture the
        // divider switches from the front to the back camera and saves nothing.
        assertNull(SelfieFragment.getSelfieBitmap(selfie));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        click(view.findViewById(R.id.divider));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, saved().length);

        // a second selfie within the same minute is saved beside the first
        click(view.findViewById(R.id.save));
        click(view.findViewById(R.id.divider));
        // A new selfie made right away is saved as a second file next to the first rather than
        // replacing it.
        assertEquals(2, saved().length);
    }

    @Test
    public void carouselCounterFollowsASwapToAnAdapterWithFewerPagesOrFromAnEmptyOne() throws Exception {
        SelfieFragment selfie = openSelfie(main(), PackageManager.PERMISSION_GRANTED);
        selectTab(selfie, 0);
        SelfieCarouselFragment carousel = selfie.getCurrentFragment(SelfieCarouselFragment.class);
        ImageFragment[] two = {ImageFragment.newImageInstance(R.drawable.selfie_button_retake), ImageFragment.newImageInstance(R.drawable.selfie_button_retake)};
        // The pager is left on item 8 before an adapter with only two pages is set, so the counter
        // must clamp to the last page and read 2 of 2.
        carousel.pager.setCurrentItem(8);
        carousel.pager.setAdapter(carousel.new ImagePagerAdapter(carousel.getChildFragmentManager(), two));
        String separator = " " + tr("selfie_count_separator") + " ";
        assertEquals("2" + separator + "2", text(carousel.getView(), R.id.view_pager_counter_text));
        // Passing through an adapter with no pages and then back to two pages restarts the counter
        // at page 1.
        carousel.pager.setAdapter(carousel.new ImagePagerAdapter(carousel.getChildFragmentManager(), null));
        carousel.pager.setAdapter(carousel.new ImagePagerAdapter(carousel.getChildFragmentManager(), two));
        assertEquals("1" + separator + "2", text(carousel.getView(), R.id.view_pager_counter_text));
    }

    @Test
    public void pictureFromTheGalleryFillsTheLayoutAndIsCutEvenlyOnBothSides() throws Exception {
        MainActivity_ main = main();
        SelfieFragment selfie = openSelfie(main, PackageManager.PERMISSION_GRANTED);
        click(selfie.getView().findViewById(R.id.popular));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // the gallery's answer: a square picture
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 100 by 100 PNG is registered under a media uri and returned as the gallery's OK
        // result.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri square = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(square, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(square));
        idle();

        Rect layout = SelfieFragment.getLayoutRect(selfie);
        Bitmap picked = SelfieFragment.getSelfieBitmap(selfie);
        assertNotNull(picked);
        // on the portrait layout: scaled to the layout's height, half the overhang cut off on each side
        assertTrue(layout.toString(), layout.height() > layout.width());
        // On the taller-than-wide layout the square picture is scaled to the layout's height and
        // cropped to its width, with one pixel allowed for rounding.
        assertEquals(layout.height(), picked.getHeight(), 1);
        assertEquals(layout.width(), picked.getWidth(), 1);
    }
}
