package de.mivoro.esc.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.NotificationHubClient;
import unnamed.TokenSuccessListener;

public class RegistrationIntentService extends IntentService {

    public static final String TAG = RegistrationIntentService.class.getSimpleName();

    private final Logger LOG = LoggerFactory.getLogger(getClass());

    public volatile String fcmToken = null;

    //Constructor with parent name
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // request the FCM token, the listener stores it in fcmToken
            final FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
            // The token arrives asynchronously; TokenSuccessListener sets fcmToken later.
            instance.getInstanceId()
                    .addOnSuccessListener(new TokenSuccessListener(this));

            // Waits on this worker thread until the token has arrived, so fcmToken is set before it
            // is used below. A failed token request throws and ends in the catch.
            this.fcmToken = Tasks.await(instance.getInstanceId()).getToken();

            final String storedFCMToken = sharedPreferences.getString("push.fcm.token", null);

            final String language = Locale.getDefault().getLanguage();

            // Holds the SIM country as a lower-case act code, or an empty string when the SIM
            // country does not map to an ActCode.
            final String simCountry = findSimCountry(this) == null ? "" : findSimCountry(this).name().toLowerCase();
            // Falls back to the locale's country. An ActCode named XY gives the tag "countryxy".
            final String countryTag = "country" + (TextUtils.isEmpty(simCountry) ? java.util.Locale.getDefault().getCountry().toLowerCase() : simCountry);
            String nhRegId = sharedPreferences.getString("push.registration.id", null);

            // Nothing is registered yet: register once and store both the id and the token it was
            // made with.
            if (nhRegId == null) {
                // Now get an ID from the Azure Notification Hub
                NotificationHubClient hub = new NotificationHubClient(
                        "YOUR_NOTIFICATION_HUB_NAME",
                        "Endpoint=sb://push-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY",
                        this);

                Log.d(TAG, "Attempting a new registration with NH using FCM token");

                nhRegId = hub.register(this.fcmToken,
                        //tags are the language and the country.
                        language, countryTag).getRegistrationId();

                // apply() writes asynchronously. The stored token is what later runs compare
                // against.
                sharedPreferences.edit().putString("push.registration.id", nhRegId).putString("push.fcm.token", this.fcmToken).apply();

            } else if (storedFCMToken != null && !storedFCMToken.equals(this.fcmToken)) {

                // The stored token differs from the current one, so register again to pass the new
                // token to the hub. When no token was stored, nothing is refreshed.
                NotificationHubClient hub = new NotificationHubClient(
                        "YOUR_NOTIFICATION_HUB_NAME",
                        "Endpoint=sb://push-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY",
                        this);

                Log.d(TAG, "NH Registration refreshing with token");

                nhRegId = hub.register(this.fcmToken,
                        //tags are the language and the country.
                        language, countryTag).getRegistrationId();

                Log.d(TAG, "New NH Registration Successfully - RegId : " + nhRegId);

                sharedPreferences.edit().putString("push.registration.id", nhRegId).putString("push.fcm.token", this.fcmToken).apply();
            } else {
                Log.i(TAG, "Previously Registered Successfully - RegId : " + nhRegId);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted wait, is only logged. Nothing is stored, so
            // the next run tries the whole registration again.
            Log.e(TAG, "Failed to complete registration", e);
        }
    }

    /**
     * finds the country of a users sim card
     */
    private ActCode findSimCountry(Context context) {

        // Usually a two-letter ISO code, often empty when there is no SIM. An empty or unknown
        // code fails valueOf below and ends as null.
        Object country = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        try {
            if (country == null) {
                LOG.warn("no country for sim card found");
                country = null;
            } else {
                LOG.warn("found country {}", ((String) country).toUpperCase());
                // Locale.US keeps the upper-casing independent of the device language.
                country = ActCode.valueOf(((String) country).toUpperCase(Locale.US));
            }
        } catch (IllegalArgumentException e) {
            LOG.error("error, country could not be evaluated {}", country);
            country = null;
        }

        return (ActCode) country;
    }

}
