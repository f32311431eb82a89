/*
 * Turns a delivered alarm broadcast into a notification. The title, message and id carried as
 * extras are passed to PushNotificationHandler.sendNotification, and an intent without extras
 * posts nothing.
 */
package de.mivoro.esc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import unnamed.PushNotificationHandler;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmNotification", "fireNotification");

        // If the bundle exists but lacks a key, the Bundle getters return null for the strings and
        // 0 for the id.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Log.d("AlarmNotification", "fireNotification");
            PushNotificationHandler.sendNotification(context, extras.getString("alarmTitle"), extras.getString("alarmMessage"), extras.getInt("alarmId"), -1);
        }
    }
}
