/*
 * Turns incoming push message bundles into system notifications and suppresses repeated messages
 * by their guid. handleMessage reads title, msg, deeplink and guid, and parses the deep link to an
 * int, falling back to 0. It then loads the GUIDs of the last ten shown messages, stored as a JSON
 * array under "key.guid.list" in the app's private SharedPreferences. Only when the guid is new
 * does it store the updated list and call sendNotification. sendNotification builds a tap intent
 * for StarterActivity_ that carries the deep link, also records the deep link in the static
 * ESCApplication.deepLink, makes sure the "default" channel exists on API 26 and later, and posts
 * the notification under the given id.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import de.mivoro.esc.R;
import de.mivoro.esc.StarterActivity_;
import de.mivoro.esc.util.ESCApplication;

import java.util.ArrayList;

public class PushNotificationHandler extends PushHandler {

    private static final String TAG = PushNotificationHandler.class.getSimpleName();

    @Override
    public final void handleMessage(Context context, Bundle message) {
        final String notificationTitle = message.getString("title");
        final String notificationText = message.getString("msg");
        final String deepLinkStr = message.getString("deeplink");
        // 0 is the fallback when "deeplink" is missing or not a whole number.
        // Integer.valueOf(null) throws NumberFormatException, which the catch below absorbs.
        int deepLink = 0;
        try {
            deepLink = Integer.valueOf(deepLinkStr);
        } catch (Exception e) {
            Log.d(TAG, "Could not parse deeplinkStr = " + deepLinkStr);
        }
        final String guid = message.getString("guid");
        Log.d(TAG, "DeepLink: Notification - Received: " + notificationTitle + ", " + notificationText + ", " + deepLink + ", " + guid);

        String applicationName = context.getPackageName();    // Returns the complete name of this application's package.
        // The preferences file is named after the package and opened in private mode. The same
        // file is opened again further down before writing.
        SharedPreferences preferences = context.getSharedPreferences(applicationName, Context.MODE_PRIVATE);
        String existingGuids = preferences.getString("key.guid.list", "");
        // This empty list is used when nothing is stored yet and is replaced whenever stored JSON
        // is present.
        ArrayList<String> guids = new ArrayList<>(10);
        if (!TextUtils.isEmpty(existingGuids)) {
            try {
                Gson gson = new Gson();
                // If the stored JSON is malformed, the catch starts over with an empty list, so
                // the earlier history of seen GUIDs is lost.
                guids = gson.fromJson(existingGuids, new GuidListTypeToken(this).getType());
            } catch (Exception e) {
                Log.e(TAG, "Exception while reading previous GUIDs: " + e.getMessage());
                guids = new ArrayList<>(1);
            }
        }
        // Gson returns null for a stored value such as "null", so this guard keeps the later
        // contains and add calls from failing.
        if (guids == null) {
            guids = new ArrayList<>(1);
        }

        // We keep the guids of the last 10 notifications
        // and drop notifications whose guid we already have.
        if (guids.contains(guid)) {
            // A repeated guid neither posts a notification nor rewrites the stored list.
            Log.d(TAG, "Not showing Notification, because guid already appeared before.");
        } else {
            guids.add(guid);
            // New GUIDs are added at the end, so index 0 is always the oldest. With ten stored
            // entries, the eleventh addition pushes the size to 11 and the first entry is dropped,
            // which leaves 10.
            if (guids.size() > 10) {
                // Remove oldest message
                guids.remove(0);
            }

            SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("key.guid.list", new Gson().toJson(guids));
            // commit() writes the list synchronously before the notification is posted, so a copy
            // of the message that arrives right after is already recognised as a duplicate.
            editor.commit();

            // The fixed id 1 means each new notification replaces the one still shown from this
            // handler.
            sendNotification(context, notificationTitle, notificationText, 1, deepLink);
        }
    }

    /**
     * Static, so it can post a notification without a handler instance. The id decides which
     * existing notification gets replaced.
     */
    public static void sendNotification(Context context, String title, String text, int id, int deepLink) {
        Log.d(TAG, "DeepLink: sendNotification: " + title + ", " + text + ", " + deepLink);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, StarterActivity_.class);
        // NEW_TASK is needed because this may start from a non-activity context. CLEAR_TOP
        // together with SINGLE_TOP brings back an existing StarterActivity_ instead of stacking a
        // new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("key.deep.link", deepLink);
        // The static value is set when the notification is posted, not when it is tapped.
        ESCApplication.deepLink = deepLink;
        Log.d(TAG, "DeepLink: sendNotification: setting DeepLink to " + deepLink);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are overwritten, so tapping an older notification delivers the latest deep
        // link. FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification channels exist only from API 26 on. The "default" channel is created the
        // first time it is needed and reused after that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelID = "default";
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelID);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                notificationChannel = new NotificationChannel(channelID, "Application", importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The channel id must match the one created above. BigTextStyle shows the full text when
        // the notification is expanded, and setAutoCancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default")
                .setSmallIcon(R.drawable.statusbarlogo)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        builder.setContentIntent(intent);

        // Posting with an id that is already shown updates that notification instead of adding a
        // new one.
        notificationManager.notify(id, builder.build());
    }
}
