/*
 * Declares a single step that turns a string into raw bytes.
 */
package unnamed;

/**
 * One call yields the whole result as a single byte array; any failure is declared as the checked
 * LiveUpdateException.
 */
public interface BinaryDecoder {

    byte[] decode(String data) throws LiveUpdateException;
}
