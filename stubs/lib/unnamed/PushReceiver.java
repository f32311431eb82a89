package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the receiver the push notifications library declares (no registry serves the
 * library): the push service delivers a push as a broadcast
 * (com.google.android.c2dm.intent.RECEIVE) whose extras are the message; this hands them to a new
 * instance of the handler class that {@link PushRegistrationTask} recorded.
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = PushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String handlerName = context.getSharedPreferences(PushRegistrationTask.PREFERENCES, Context.MODE_PRIVATE)
                .getString(PushRegistrationTask.KEY_HANDLER, null);
        if (handlerName == null) {
            Log.w(TAG, "push dropped: no handler registered");
            return;
        }
        try {
            PushHandler handler = (PushHandler) Class.forName(handlerName).getDeclaredConstructor().newInstance();
            handler.handleMessage(context, intent.getExtras());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "push handler " + handlerName + " could not be made", e);
        }
    }
}
