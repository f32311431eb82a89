/*
 * Handles a successful Firebase instance-ID task by copying its token string into the fcmToken
 * field of the registration service given at construction, then logging it under that service's
 * tag. The listener keeps only that service reference and writes straight into its state.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import de.mivoro.esc.services.RegistrationIntentService;

public final class TokenSuccessListener implements OnSuccessListener {
    
    private final RegistrationIntentService service;
    
    @Override
    public final void onSuccess(Object object) {
        // Any result that is not an InstanceIdResult throws ClassCastException.
        InstanceIdResult result = (InstanceIdResult) object;
        service.fcmToken = result.getToken();
        Log.d(RegistrationIntentService.TAG, "FCM Registration Token: " + service.fcmToken);
    }
    
    public TokenSuccessListener(RegistrationIntentService service) {
        this.service = service;
    }
}
