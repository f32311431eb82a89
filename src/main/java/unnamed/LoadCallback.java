/*
 * Receives load progress, then the ready objects or an error.
 */
package unnamed;

public interface LoadCallback {
    void onReady(AppContext context, NewsLoader newsLoader, LiveUpdate liveUpdate);
    void onError(LiveUpdateException ex);
    void onProgress(int percentage);
}
