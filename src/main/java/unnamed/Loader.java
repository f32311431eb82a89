/*
 * Coordinates loading of live-update data through two sources that share one ApiUrlResolver:
 * localLoader, a DataSink, and remoteLoader, a DataSource. It also hands out the news manager,
 * live-update manager and settings. load starts at most one ModelLoadTask thread at a time,
 * guarded by the loading and cancelRequested flags. Endpoint reads try remoteLoader first and
 * otherwise create the object from localLoader and send it to remoteLoader. Further helpers sync
 * the clock from AppInfo, build image URLs from density and act, download pictures to proxy paths,
 * pick the act code and store voting configurations in settings.
 */
package unnamed;

import com.google.gson.Gson;

import de.mivoro.esc.model.pojos.Density;
import de.mivoro.esc.model.pojos.config.VotingConfig;
import de.mivoro.esc.model.pojos.interfaces.Endpoint;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.liveupdates.RunningOrder;
import de.mivoro.esc.model.pojos.liveupdates.ScreenType;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Loader implements LiveUpdateLoader {
    /**
     * Static and overwritten by every constructor, so getGson returns the instance given to the
     * most recently built Loader.
     */
    private static Gson gson = null;
    static final Logger LOG = LoggerFactory.getLogger(Loader.class);
    /**
     * Null means no SIM country is known; hasSimCard and resolveActCode depend on that.
     */
    private final ActCode simActCode;
    private Density density;
    DataSink localLoader;
    NewsManager newsManager;
    LiveUpdateManager liveUpdates;
    DataSource remoteLoader;
    final TimeSource clock;
    /**
     * Used only to format the two dates in loadAndSyncTime's debug message.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy HH:mm:ss", Locale.US);
    final ApiUrlResolver resolver;
    /**
     * Written by callers and read from the load thread, hence volatile. Both flags are cleared when
     * a load ends (finishLoad, clearLoad).
     */
    volatile boolean cancelRequested = false;
    volatile boolean loading = false;
    /**
     * Not assigned in this class, so createContext returns null until something else sets it, and
     * saveVotingConfig checks for null.
     */
    AppSettings settings = null;

    /**
     * Order matters: the resolver needs both base URLs, and both loaders get the resolver before
     * NewsManager receives them. With a RemoteLoader, attaching it creates its directory tree on
     * disk.
     */
    public Loader(TimeSource clock, ActCode simCode, Density density, Gson gson, DataSink local, DataSource remote, Locale locale) {
        this.clock = clock;
        this.localLoader = local;
        this.remoteLoader = remote;
        this.simActCode = simCode;
        Loader.gson = gson;
        this.density = density;
        this.liveUpdates = new LiveUpdateManager(this);
        // The resolver gets the locale, density, Gson and both sources' base URLs. Loader.load
        // later overwrites its locale.
        this.resolver = new ApiUrlResolver(locale, this.density, gson, this.localLoader.getBaseUrl(), this.remoteLoader.getBaseUrl());
        this.localLoader.attachResolver(this.resolver);
        this.remoteLoader.attachResolver(this.resolver);
        this.newsManager = new NewsManager(this.resolver, this.localLoader, this.remoteLoader);
    }

    @Override
    public final AppContext createContext() {
        return this.settings;
    }

    @Override
    public final NewsLoader createNewsLoader() throws LiveUpdateException {
        // Both fields are set in the constructor but are package-private, so the check covers a
        // later reset to null.
        if (this.newsManager == null) {
            throw new LiveUpdateException("NPE");
        }
        return this.newsManager;
    }

    @Override
    public final LiveUpdate createLiveUpdate() throws LiveUpdateException {
        if (this.liveUpdates == null) {
            throw new LiveUpdateException("NPE");
        }
        return this.liveUpdates;
    }

    static void finishLoad(Loader loader) {
        loader.loading = false;
    }

    static void clearLoad(Loader loader) {
        loader.cancelRequested = false;
    }

    public static Gson getGson() {
        return gson;
    }

    @Override
    public final void load(LoadCallback callback, Locale locale) {
        // The locale is stored before the guard, so it changes even when no new load is started.
        this.resolver.locale = locale;
        // The sync state is read on the caller's thread and passed to the task as a fixed value.
        boolean synced = this.clock.isSynced();
        // A call made while a load runs or while a cancel is pending is dropped, and its callback
        // is never called.
        if (!this.loading && !this.cancelRequested) {
            // The flag is set before the thread starts, so a second load right after this one
            // already sees it.
            this.loading = true;
            new Thread(new ModelLoadTask(this, synced, callback)).start();
        }
    }

    @Override
    public final void cancel() {
        // Cancelling when nothing is loading does nothing, so it cannot block the next load.
        if (this.loading) {
            this.cancelRequested = true;
        }
    }

    @Override
    public final String getSponsorImageUrl(boolean useLocal, String url) {
        // The remote translation is used when a file exists at its path. Otherwise the local
        // translation is used if useLocal is set, and failing that the given url is returned
        // unchanged.
        String remoteUrl = this.remoteLoader.translate("sponsor");
        if (new File(URI.create(remoteUrl).getPath()).exists()) {
            url = remoteUrl;
        } else if (useLocal) {
            url = this.localLoader.translate("sponsor");
        }
        return url;
    }

    /**
     * Returns the path the caller should use for the picture. If proxyPath exists and force is
     * false, proxyPath is returned without any transfer. A source that does not start with "http",
     * which includes https, is returned as is. If the transfer fails, an empty file is created at
     * proxyPath and the original URL is returned, so a later call without force finds the file and
     * returns proxyPath without transferring.
     */
    public final String downloadPicture(boolean force, String pictureUrl, String proxyPath) throws LiveUpdateException {
        boolean exists = new File(URI.create(proxyPath).getPath()).exists();
        if (force || !exists) {
            if (!pictureUrl.startsWith("http")) {
                LOG.debug("Source not valid {}", pictureUrl);
                proxyPath = pictureUrl;
            } else {
                if (pictureUrl.equals(proxyPath)) {
                    LOG.debug("Nothing to do for {}", pictureUrl);
                }
                try {
                    LOG.warn("remote load picture {} successfully [diff: {}, n/a: {}]", pictureUrl, force, !exists);
                    this.remoteLoader.transfer(URI.create(pictureUrl), URI.create(proxyPath));
                } catch (LiveUpdateException ex) {
                    LOG.error("Download of Image failed {} {}", pictureUrl, proxyPath, ex);
                    try {
                        new File(URI.create(proxyPath).getPath()).createNewFile();
                    } catch (IOException ex2) {
                        LOG.error("", ex2);
                    }
                    proxyPath = pictureUrl;
                }
            }
        }
        return proxyPath;
    }

    final boolean checkRunningOrderUpdate(AppInfo info, String eventCode) {
        try {
            // The message asks for the version after the stored one, for example 5 when AppInfo
            // holds ROV version 4 for this event.
            MessageParser.RunningOrderChangedMessage message = new MessageParser.RunningOrderChangedMessage(info.getVersion(AppInfo.Keys.ROV, eventCode) + 1, false, 0L, eventCode);
            // Any LiveUpdateException, from the version lookup or the check, is reported as "no
            // update".
            return this.localLoader.canExecute(RunningOrder.class, message, eventCode);
        } catch (LiveUpdateException ex) {
            return false;
        }
    }

    /**
     * Always reads from localLoader. For AppInfo with a time, the clock is set to that time
     * whatever the drift, and the 5000 ms limit only decides the debug log. For example, a server
     * time 7000 ms ahead is logged and applied; one 3000 ms ahead is applied silently.
     */
    final <T extends Endpoint> T loadAndSyncTime(Class<T> model, Object... params) throws LiveUpdateException {
        T loaded = this.localLoader.create(model, params);
        if (AppInfo.class.equals(model)) {
            AppInfo info = (AppInfo) loaded;
            if (info.mTime != null) {
                long appTimeMillis = info.mTime.getTime();
                if (Math.abs(appTimeMillis - System.currentTimeMillis()) > 5000) {
                    LOG.debug("UPDATE Found WRONG date {} -> {}", this.dateFormat.format(Long.valueOf(System.currentTimeMillis())), this.dateFormat.format(new Date(appTimeMillis)));
                }
                this.clock.setTime(appTimeMillis);
            }
        }
        return loaded;
    }

    final <T extends Endpoint> T loadEndpoint(Class<T> type, boolean forceLocal, boolean fakeNewInstance, Object... params) throws LiveUpdateException {
        T loaded;
        // canExecute runs even when forceLocal is set, so its exceptions, such as a RunningOrder
        // request without an event code, propagate before any fallback.
        boolean exists = this.remoteLoader.canExecute(type, params);
        if (!forceLocal && exists) {
            try {
                // A null result or an exception from remoteLoader falls through to localLoader
                // rather than failing.
                loaded = this.remoteLoader.create(type, params);
                if (loaded != null) {
                    return loaded;
                }
            } catch (LiveUpdateException ex) {
                LOG.error("", ex);
            }
        }
        LOG.debug("remote load endpoint {} [force: {}, n/a: {}]", type, forceLocal, !exists);
        try {
            loaded = this.localLoader.create(type, params);
            if (loaded == null) {
                // A null result is turned into an exception so that it is handled the same way as
                // a failed load.
                throw new LiveUpdateException("No result");
            }
            // The local result is written through remoteLoader. A failing send goes to the same
            // catch, and with fakeNewInstance set it replaces the loaded object with an empty
            // instance.
            this.remoteLoader.send(loaded, params);
        } catch (LiveUpdateException lue) {
            LOG.error("Exception: " + lue.getMessage());
            if (!fakeNewInstance) {
                throw lue;
            }
            try {
                // Needs an accessible no-argument constructor; any failure here is wrapped and
                // thrown.
                loaded = type.newInstance();
            } catch (Exception e) {
                throw new LiveUpdateException(e);
            }
        }
        return loaded;
    }

    /**
     * A pending cancel is only logged here; progress is still reported, and a null callback is
     * skipped.
     */
    final void reportProgress(LoadCallback callback, int progress) throws LiveUpdateException {
        LOG.debug("Progress {}", progress);
        if (this.cancelRequested) {
            LOG.error("Cancelled!");
        }
        if (callback != null) {
            callback.onProgress(progress);
        }
    }

    @Override
    public final URL getUrl(ActCode act, ImageType screen, String name) throws LiveUpdateException {
        return buildImageUrl(this.density, act, screen, name);
    }

    /**
     * Mood_Barometer URLs use "europeanvibes_" plus the lower-cased act name and ignore name.
     * Other types accept only an Act_Template act with any screen except
     * LiveUpdateOpeningInterval, or a Show_Template act with exactly LiveUpdateOpeningInterval;
     * any other pair throws. They produce base + "images/" + lower-cased name + "/" + density path
     * + separator + act + screen, with nothing between act and screen. For example, a
     * Show_Template act with LiveUpdateOpeningInterval and name "Show" ends in
     * "show/<density>/<act>liveupdateopeninginterval".
     */
    private URL buildImageUrl(Density density, ActCode act, ImageType screen, String name) throws LiveUpdateException {
        try {
            if (density == null || act == null || screen == null) {
                throw new LiveUpdateException("Values may not be null");
            }
            URL url = null;
            if (screen.equals(ImageType.Mood_Barometer)) {
                String typeName = "europeanvibes_" + act.name().toLowerCase(Locale.US);
                url = new URL(this.localLoader.getBaseUrl() + "images/" + density.getPath() + File.separator + typeName);
            } else {
                String actName = null;
                if (act.getScreenType() == ScreenType.Act_Template && screen != ImageType.LiveUpdateOpeningInterval) {
                    actName = act.name().toUpperCase(Locale.US);
                } else if (act.getScreenType() != ScreenType.Show_Template || screen != ImageType.LiveUpdateOpeningInterval) {
                    throw new LiveUpdateException("No path to picture available for Density " + density + " ActCode " + act + " ImageType " + screen);
                } else {
                    actName = act.name().toUpperCase(Locale.US);
                }
                url = new URL(this.localLoader.getBaseUrl() + "images/" + name.toLowerCase(Locale.US) + "/" + density.getPath() + File.separator + actName.toLowerCase(Locale.US) + screen.name().toLowerCase(Locale.US));
            }
            return url;
        } catch (MalformedURLException ex) {
            throw new LiveUpdateException(ex);
        }
    }

    @Override
    public final URL getBaseUrl() throws LiveUpdateException {
        try {
            // Same folder layout as the mood images, with a fixed "europeanads" entry under the
            // density path.
            return new URL(this.localLoader.getBaseUrl() + "images/" + this.density.getPath() + File.separator + "europeanads");
        } catch (MalformedURLException ex) {
            throw new LiveUpdateException(ex);
        }
    }

    public final ActCode resolveActCode() {
        ActCode act = null;
        // Priority order is the live updates' simulated code, then the SIM code, then the locale's
        // country. A simulated value that does not parse yields null without falling back.
        if (this.liveUpdates.simulatedActCode != null) {
            LOG.debug("Take simulated country {}", this.liveUpdates.simulatedActCode);
            try {
                // Round-trips through the upper-cased name; a failure leaves act null and is
                // swallowed.
                act = ActCode.valueOf(this.liveUpdates.simulatedActCode.name().toUpperCase(Locale.US));
            } catch (Exception ex) {
            }
        } else if (this.simActCode != null) {
            LOG.debug("Take sim card country {}", this.simActCode);
            act = this.simActCode;
        } else {
            try {
                LOG.debug("Take sim card country {}", this.simActCode);
                // A country that names no ActCode, or is empty, returns null after logging.
                act = ActCode.valueOf(this.resolver.locale.getCountry().toUpperCase(Locale.US));
            } catch (IllegalArgumentException ex2) {
                LOG.debug("", ex2);
            }
        }
        return act;
    }

    /**
     * A configuration is loaded only when act is given and targetLocale is non-empty. forceRemote
     * is passed as loadEndpoint's forceLocal, so true skips remoteLoader. Because fakeNewInstance
     * is true, a failed load yields an empty VotingConfig instead of an exception. The result,
     * possibly null, is stored only when settings has a config and either no entry exists for
     * targetLocale or override is set.
     */
    public final void saveVotingConfig(boolean forceRemote, boolean override, ActCode act, String targetLocale) throws LiveUpdateException {
        VotingConfig config = null;
        if (act != null && targetLocale != null) {
            if (!"".equals(targetLocale)) {
                config = loadEndpoint(VotingConfig.class, forceRemote, true, act, targetLocale);
            }
        }
        if (this.settings != null && this.settings.config != null && (this.settings.config.getVotingConfiguration(targetLocale) == null || override)) {
            this.settings.config.setVotingConfiguration(targetLocale, config);
        } else {
            LOG.debug("Did not update voting configuration. overrideIfNotEmpty = " + override);
        }
    }

    public final boolean hasSimCard() {
        // Derived from the SIM act code given at construction, so it is true whenever that code is
        // not null.
        return this.simActCode != null;
    }
}
