/*
 * Loads remote content and reports through a LoadCallback, and creates the context, news loader
 * and live update objects. It also builds image URLs for an act code on each ImageType screen.
 */
package unnamed;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.net.URL;
import java.util.Locale;

public interface LiveUpdateLoader {
    /**
     * Screens for which getUrl can build an act's image URL.
     */
    enum ImageType {
        HomeTileWinner,
        HomeWinner,
        LiveUpdateBio,
        LiveUpdateWinner,
        Overview,
        ParticipantDetail1,
        ParticipantDetail2,
        ParticipantDetail3,
        LiveUpdateOpeningInterval,
        Mood_Barometer
    }
    URL getUrl(ActCode code, ImageType screen, String type) throws LiveUpdateException;
    void load(LoadCallback cb, Locale locale);
    String getSponsorImageUrl(boolean useLocal, String url);
    void cancel();
    AppContext createContext() throws LiveUpdateException;
    NewsLoader createNewsLoader() throws LiveUpdateException;
    LiveUpdate createLiveUpdate() throws LiveUpdateException;

    URL getBaseUrl() throws LiveUpdateException;
}
