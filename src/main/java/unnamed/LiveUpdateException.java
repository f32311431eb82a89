/*
 * Checked exception for live update failures, wrapping a message or cause.
 */
package unnamed;

public class LiveUpdateException extends Exception {
    public LiveUpdateException(String message) {
        super(message);
    }
    public LiveUpdateException(Exception ex) {
        super(ex);
    }
}
