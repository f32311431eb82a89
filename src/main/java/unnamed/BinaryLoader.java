package unnamed;

/**
 * One call yields the whole result as a single byte array; any failure is declared as the checked
 * LiveUpdateException.
 */
public interface BinaryLoader {

    byte[] loadBytes(String url) throws LiveUpdateException;
}
