package de.mivoro.esc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import unnamed.PushNotificationHandler;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ntx, Intent intent) {
        Log.d("AlarmNotification", "fireNotification");

        // Without extras there is nothing to show, so the broadcast is dropped.
        Bundle b = intent.getExtras();
        if (b != null) {
            Log.d("AlarmNotification", "fireNotification");
            new PushNotificationHandler();
            // A missing alarmId arrives as 0, and the final argument is always -1.
            PushNotificationHandler.sendNotification(ntx, b.getString("alarmTitle"), b.getString("alarmMessage"), b.getInt("alarmId"), -1);
        }
    }
}
