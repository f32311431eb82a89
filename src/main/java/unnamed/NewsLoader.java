/*
 * Loads news of a given StoryItem type into a callback and reports whether its cache is empty.
 */
package unnamed;

import de.mivoro.esc.model.pojos.updates.AbstractNews;
import de.mivoro.esc.model.pojos.updates.StoryItem;

public interface NewsLoader {
    <T extends StoryItem> void load(Class<T> clazz, AbstractNews<T> data, NewsCallback<T> cb);
    boolean isCacheEmpty();
}
