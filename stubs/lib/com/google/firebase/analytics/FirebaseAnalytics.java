package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for firebase-analytics' FirebaseAnalytics: the served library (17.0.0 and later) is
 * built on androidx, whose resources do not link beside the support library. This one keeps the
 * screens and events logged in this process (one instance per process, as the library has) and
 * writes them to the log; nothing is sent anywhere.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<String> screens = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
        Log.d(TAG, "screen " + screenName);
    }

    public void logEvent(String name, Bundle params) {
        events.add(name);
        Log.d(TAG, "event " + name + " " + params);
    }

    /** The screen names set so far, oldest first. */
    public List<String> getScreens() {
        synchronized (screens) {
            return new ArrayList<>(screens);
        }
    }

    /** The event names logged so far, oldest first. */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
