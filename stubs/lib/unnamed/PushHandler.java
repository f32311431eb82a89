package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the push notifications library's handler base class (no registry serves the
 * library). The app's subclass is named to {@link PushRegistrationTask}; {@link PushReceiver}
 * makes one for each incoming push and hands it the push's extras.
 */
public abstract class PushHandler {

    public abstract void handleMessage(Context context, Bundle bundle);
}
