/*
 * Receives a news update typed by a StoryItem subtype, or a load error.
 */
package unnamed;

import de.mivoro.esc.model.pojos.updates.AbstractNews;
import de.mivoro.esc.model.pojos.updates.StoryItem;

public interface NewsCallback <T extends StoryItem> {
    void onNews(AbstractNews<T> update);
    void onError(LiveUpdateException ex);
}
