/*
 * Counts how often the splash screen has started, in a private preferences file named after the
 * package. onSplashStart increments the stored count and getSplashStartCount reads it back.
 */
package com.lanvitix.vlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStartHelper
{


    public static final String         APP_START_COUNT             = "app_start_count";
    public static final String         LAST_APP_VER                = "last_app_ver";
    public static final String         APP_FROM_SPLASH_START_COUNT = "app_from_splash_start_count";

    private static SharedPreferences   getPrefs(Context context)
    {
        String prefsName = context.getPackageName() + "_preferences";
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static void onSplashStart(final Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        // A missing key reads as 0, so the first call stores 1. apply() updates the in-memory
        // value at once, so getSplashStartCount sees the new count right away even before the disk
        // write finishes.
        long fromSplash = prefs.getLong(APP_FROM_SPLASH_START_COUNT, 0) + 1;
        prefs.edit().putLong(APP_FROM_SPLASH_START_COUNT, fromSplash).apply();
    }


    public static long getSplashStartCount(final Context context)
    {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getLong(APP_FROM_SPLASH_START_COUNT, 0);
    }



}
