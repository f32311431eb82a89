/*
 * Holds one page of a news feed as read by Gson: its items, the page's own and next links, and an
 * update stamp. merge joins two pages into a new one. Old items come before new ones, and the
 * links and stamp come from the newer page. The combined items are then sorted by the items' own
 * order and wrapped read-only.
 */
package de.mivoro.esc.model.pojos.updates;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.LiveUpdateException;

public class AbstractNews<T extends StoryItem> extends Endpoint {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractNews.class);

    @SerializedName("items")
    public List<T>		mEntites;

    @SerializedName("self")
    public String		mSelf;

    @SerializedName("updated")
    public String		mUpdated;

    @SerializedName("next")
    public String		mNext;

    /**
     * At least one page must be given, otherwise a LiveUpdateException is thrown. The result is
     * always a plain AbstractNews instance.
     */
    public static <T extends StoryItem> AbstractNews<T> merge(
            final Class<? extends AbstractNews> type, //
            final AbstractNews<T> old,//
            final AbstractNews<T> insert) throws LiveUpdateException {

        final AbstractNews<T>	result			= new AbstractNews<>();
        final List<T>			entites			= new ArrayList<>();

        if (insert == null && old == null)
            throw new LiveUpdateException("Results empty");

        if (insert == null) {
            entites.addAll(old.mEntites);
            result.mNext = old.mNext;
            result.mSelf = old.mSelf;
            result.mUpdated = old.mUpdated;
        } else {

            if (old == null) {
                entites.addAll(insert.mEntites);
                result.mNext = insert.mNext;
                result.mSelf = insert.mSelf;
                result.mUpdated = insert.mUpdated;
            } else {
                // With both pages, old items go first, then the inserted ones. Duplicates are
                // kept, because nothing filters by equals.
                entites.addAll(old.mEntites);
                entites.addAll(insert.mEntites);
                result.mNext = insert.mNext;
                result.mSelf = insert.mSelf;
                result.mUpdated = insert.mUpdated;
            }
        }

        // Sorting works on a copy so that entites keeps the unsorted concatenation for the
        // fallback below.
        List<T> sortedEntities = new ArrayList<>(entites);
        try {
            Collections.sort(sortedEntities);
            result.mEntites = Collections.unmodifiableList(sortedEntities);
        } catch (Exception e) {
            // sorting of entities failed
            LOG.error("Error sorting: ", e);
            // If sorting throws, the merged items are kept in concatenation order and the page is
            // not lost.
            result.mEntites = Collections.unmodifiableList(entites);
        }
        return result;

    }
}
