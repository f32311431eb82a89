/*
 * Logs a caught throwable at error level and sends it to App Center Crashes as a handled error, so
 * the app can go on; both entry points do the same.
 */
package unnamed;

import com.microsoft.appcenter.crashes.Crashes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports caught exceptions that the app goes on after: to the log and to App Center Crashes as a
 * handled error.
 */
public final class ErrorReporter {

    private static final Logger LOG = LoggerFactory.getLogger(ErrorReporter.class);

    private ErrorReporter() {
    }

    public static void report(Throwable t) {
        LOG.error("", t);
        Crashes.trackError(t);
    }

    public static void logException(Throwable t) {
        // Passes the throwable on unchanged, so callers of either method get the same logging and
        // tracking.
        report(t);
    }
}
