package unnamed;

import android.content.Context;

/**
 * Stand-in for the push notifications library's registration task (no registry serves the
 * library). execute() records the app's {@link PushHandler} class and sender id in the library's
 * preferences, where {@link PushReceiver} finds the handler for each incoming push.
 */
public class PushRegistrationTask {

    static final String PREFERENCES = "unnamed.push";
    static final String KEY_HANDLER = "handler";
    static final String KEY_SENDER_ID = "sender.id";

    private final Class<? extends PushHandler> handlerClass;
    private final Context context;
    private final String senderId;

    public PushRegistrationTask(Class<? extends PushHandler> handlerClass, Context context, String senderId) {
        this.handlerClass = handlerClass;
        this.context = context.getApplicationContext();
        this.senderId = senderId;
    }

    public void execute() {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_HANDLER, handlerClass.getName())
                .putString(KEY_SENDER_ID, senderId)
                .apply();
    }
}
