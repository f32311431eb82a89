/*
 * Groups three result maps and has no parcel support. Each map starts empty, so the getters return
 * a non-null map unless a setter was given null.
 */
package de.mivoro.esc.beans;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FinalResult {

    public interface DbColumns {
    }

    private HashMap primaryResults = new HashMap();
    private HashMap secondaryResults = new HashMap();
    /**
     * LinkedHashMap keeps insertion order, so iterating returns entries in the order they were
     * put.
     */
    private LinkedHashMap orderedResults = new LinkedHashMap();

    /* Start Setters and Getters Block */

    public final HashMap getPrimaryResults() {
        // Getters hand out the live maps, so changes made through them alter this object.
        return primaryResults;
    }

    public final void setPrimaryResults(HashMap primaryResults) {
        this.primaryResults = primaryResults;
    }

    public final HashMap getSecondaryResults() {
        return secondaryResults;
    }

    public final void setSecondaryResults(HashMap secondaryResults) {
        this.secondaryResults = secondaryResults;
    }

    public final LinkedHashMap getOrderedResults() {
        return orderedResults;
    }

    public final void setOrderedResults(LinkedHashMap orderedResults) {
        this.orderedResults = orderedResults;
    }

    /* End Setters and Getters Block */
}
