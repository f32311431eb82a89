/*
 * Sets up process-wide services once, at application start, and publishes them through static
 * getters. onCreate starts crash reporting and builds the live-update loader from a LoaderBuilder.
 * It then builds the image loader on top of that loader, followed by preferences, push
 * registration and analytics; these static services stay null until onCreate has run. Country
 * codes from the SIM or the default locale are mapped to ActCode constants by name, giving null
 * when no constant matches. getTranslations reads from the shared loader.
 */
package de.mivoro.esc.util;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.services.RegistrationIntentService;

import java.net.URI;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.Base64Decoder;
import unnamed.UncaughtExceptionLogger;
import unnamed.LiveUpdateException;
import unnamed.LiveUpdateLoader;
import unnamed.LoaderBuilder;
import unnamed.UncaughtHandlerRegistry;
import unnamed.ParticipantImageLoader;
import unnamed.PrefsTimeKeeper;
import unnamed.PushNotificationHandler;
import unnamed.PushRegistrationTask;
import unnamed.ServerUris;

public class ESCApplication extends MultiDexApplication {

    private static final Logger LOG = LoggerFactory.getLogger(ESCApplication.class);

    public static int deepLink;

    /**
     * Held statically so views and helpers can reach them without a Context; each is assigned only
     * in onCreate.
     */
    private static ParticipantImageLoader imageLoader;
    private static LiveUpdateLoader loader;
    private static AnalyticsTracker analyticsTracker;
    private static AppPreferences storage;

    @Override
    public void onCreate() {
        super.onCreate();

        final Context context = getApplicationContext();

        // The app's cache directory as a file URI, handed to the loader builder as its remote URI.
        final URI cacheUri = context.getCacheDir().getAbsoluteFile().toURI();

        // crash reporting
        AppCenter.start(this, "YOUR_APP_SECRET", Crashes.class);
        // Installs an extra uncaught-exception hook beside the crash reporting started above.
        UncaughtHandlerRegistry.register(new UncaughtExceptionLogger());

        // The screen density and the two URIs are set through the fluent setters. The base URI,
        // cache flag, act code, clock and decoder are set as public fields, all before build().
        LoaderBuilder loaderBuilder = new LoaderBuilder().setDensity(ParticipantImageLoader.getDensity(context)).setRemoteUri(cacheUri).setLocalUri(ServerUris.azureUri);
        loaderBuilder.baseUri = ServerUris.appdlUri;
        loaderBuilder = loaderBuilder.setGson(AppConfig.createGson(AppConfig.Platform.ANDROID));
        loaderBuilder.useCache = false;
        // May be null when the SIM reports no country, or a country that is not an ActCode name.
        loaderBuilder.actCode = getSimActCode();
        loaderBuilder.clock = new PrefsTimeKeeper(context);
        loaderBuilder.decoder = new Base64Decoder(this);
        loader = loaderBuilder.build();

        // This must follow build(), because the image loader takes the finished loader.
        imageLoader = new ParticipantImageLoader(context, loader);

        FragmentManager.enableDebugLogging(false);

        storage = new AppPreferences(context);

        // push notification handler
        new PushRegistrationTask(PushNotificationHandler.class, this, "YOUR_SENDER_ID").execute();
        // Push registration runs as an async task and, separately, through the registration
        // service.
        startService(new Intent(this, RegistrationIntentService.class));

        analyticsTracker = new AnalyticsTracker(context);
    }

    /**
     * Reads the SIM's ISO country, upper-cases it with Locale.US and looks up the ActCode constant
     * of that name, so a SIM country of de becomes valueOf("DE"). A null country or an unknown
     * name returns null instead of throwing.
     */
    public final ActCode getSimActCode() {
        final String country =
                ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        ActCode code = null;
        try {
            if (country == null) {
                LOG.warn("no country for sim card found");
                code = null;
            } else {
                LOG.warn("found country {}", country.toUpperCase());
                code = ActCode.valueOf(country.toUpperCase(Locale.US));
            }
        } catch (IllegalArgumentException e) {
            LOG.error("error, country could not be evaluated {}", country);
            code = null;
        }
        return code;
    }

    /**
     * Same lookup as getSimActCode, but from the default Locale's country, and static so it needs
     * no application instance; unknown names yield null.
     */
    public static ActCode getLocaleActCode() {
        ActCode code = null;
        final String country = Locale.getDefault().getCountry();
        try {
            if (country == null) {
                LOG.warn("no country for default locale");
            } else {
                LOG.warn("found country {}", country.toUpperCase());
                code = ActCode.valueOf(country.toUpperCase(Locale.US));
            }
        } catch (IllegalArgumentException e) {
            LOG.error("error, country could not be evaluated {}", country);
        }
        return code;
    }

    /**
     * Never returns null: if the live-update context cannot be created, callers get an empty
     * Translations instead. It expects onCreate to have set loader.
     */
    public static Translations getTranslations() {
        try {
            return loader.createContext().getTranslations();
        } catch(LiveUpdateException ex) {
            // fall back to empty translations
        }
        return new Translations();
    }

    /**
     * Null before onCreate has run; getTranslations and HorizontalViewPager call methods on it
     * without a null check.
     */
    public static LiveUpdateLoader getLoader() {
        return loader;
    }

    public static ParticipantImageLoader getImageLoader() {
        return imageLoader;
    }

    public static AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public static AppPreferences getStorage() {
        return storage;
    }
}
