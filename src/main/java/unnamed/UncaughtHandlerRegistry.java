/*
 * Puts an UncaughtExceptionLogger in front of the JVM's current default handler through one static
 * call.
 */
package unnamed;

/**
 * Installs the app's handler for uncaught exceptions (part of the crash reporting set up at
 * start). The handler logs the crash and hands it on to the handler that was installed before.
 */
public final class UncaughtHandlerRegistry {

    private UncaughtHandlerRegistry() {
    }

    public static void register(UncaughtExceptionLogger handler) {
        // The old handler is read before the new one is installed; in the other order the handler
        // would store itself.
        handler.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
