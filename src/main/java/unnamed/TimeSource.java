/*
 * Clock that can be set, shifted and queried, plus a sync flag.
 */
package unnamed;

public interface TimeSource {
    long adjustTime(long diff);
    void setTime(long timeMillis);
    long getTime();
    boolean isSynced();
}
