/*
 * Keeps one process-wide instance that owns the network manager, the database manager and the
 * config. init builds the instance, replacing any earlier one, and get returns it or throws if
 * init has not run. When the config asks for English only, construction forces English on the
 * application resources and as the default Locale.
 */
package com.lanvitix.vlib;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;

import com.lanvitix.vlib.db.DatabaseManager;
import com.lanvitix.vlib.net.NetManager;
import com.lanvitix.vlib.util.L;

import java.util.Locale;

/**
 * A manager for working with the voting library. Note that you need to call {@link #init(Application) init}
 * before using {@link #get() get} method in the entire Application
 */
public class LanvitixVote {

    private static LanvitixVote instance;
    private NetManager netManager;
    private DatabaseManager databaseManager;
    private Config config;

    private LanvitixVote(Application application, Config config) {
        this.netManager = new NetManager(application, config);
        this.databaseManager = new DatabaseManager(application, config);
        this.config = config;

        // Configuration.setLocale exists only from API 17, so on older devices only
        // Locale.setDefault below applies.
        if (config.useEnglishOnly()) {
            Locale locale = Locale.ENGLISH;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration configuration = application.getResources().getConfiguration();
                configuration.setLocale(locale);
                application.getResources().updateConfiguration(configuration,
                        application.getResources().getDisplayMetrics());
            }

            Locale.setDefault(locale);
        }
    }

    public static void init(Application application) {
        // Unlike the two-argument overload, this one leaves L.LEVEL unchanged.
        instance = new LanvitixVote(application, getDefConfig());
    }

    public static void init(Application application, Config config) {
        instance = new LanvitixVote(application, config);
        // L.LEVEL is set only after the managers are constructed, so their constructors still see
        // the earlier level.
        L.LEVEL = config.getLOG_LEVEL();
    }

    public static LanvitixVote get() {
        if (instance == null) {
            throw new RuntimeException("Please call com.lanvitix.vlib.LanvitixVote.init(Application app) at first");
        }
        return instance;
    }

    public NetManager getNetManager() {
        return netManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    static Config getDefConfig() {
        return Config.DEFAULT_CONFIG;
    }

    public Config getConfig() {
        return  config;
    }

    public static String getLibVersion() {
        return ("0.0.18");
    }

}
