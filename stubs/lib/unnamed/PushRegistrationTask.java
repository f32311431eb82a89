/*
 * Only records the handler class. senderId is ignored, and no registration with a push service
 * takes place.
 */
package unnamed;

import android.content.Context;

/**
 * Stand-in for the push notifications library's registration task (no registry serves the
 * library). execute() records the app's {@link PushHandler} class in the library's
 * preferences, where {@link PushReceiver} finds the handler for each incoming push.
 */
public class PushRegistrationTask {

    static final String PREFERENCES = "unnamed.push";
    static final String KEY_HANDLER = "handler";

    private final Class<? extends PushHandler> handlerClass;
    private final Context context;

    public PushRegistrationTask(Class<? extends PushHandler> handlerClass, Context context, String senderId) {
        this.handlerClass = handlerClass;
        this.context = context.getApplicationContext();
    }

    public void execute() {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_HANDLER, handlerClass.getName())
                .apply();
    }
}
