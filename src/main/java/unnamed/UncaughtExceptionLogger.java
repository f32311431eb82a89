/*
 * Logs a crash with the thread's name and stack trace, then chains to the earlier default handler
 * that UncaughtHandlerRegistry stored in previous.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs an uncaught exception, then passes it to the handler installed before it (App Center's
 * crash handler, which records the crash and ends the process).
 */
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(UncaughtExceptionLogger.class);

    /**
     * Null when no default handler existed before; then the crash is only logged.
     */
    Thread.UncaughtExceptionHandler previous;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // With one placeholder and a trailing Throwable, SLF4J prints the stack trace after the
        // message.
        LOG.error("Uncaught exception in thread {}", thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
