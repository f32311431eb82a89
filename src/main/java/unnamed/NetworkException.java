/*
 * Live update exception that records the failing URL and its error category.
 */
package unnamed;

public final class NetworkException extends LiveUpdateException {
    public enum NetworkErrorType {
        FILE_NOT_FOUND, COULD_NOT_WRITE_FILE, JSON_EXCEPTION, MIMETYPE_UNKNOWN
    }

    public final NetworkErrorType type;
    public final String mURL;

    public NetworkException(String url, NetworkErrorType type, Exception ex) {
        super(ex);
        this.type = type;
        this.mURL = url;
    }
    public NetworkException(String url, NetworkErrorType type, String message) {
        super(message);
        this.type = type;
        this.mURL = url;
    }

    @Override
    public final String getMessage() {
        // Prefixes the URL and type name to the base message. When built from an exception, that
        // base message is the cause's toString.
        return "NetworkException for URL " + mURL + " with type " + type.name() + " " + super.getMessage();
    }
}
