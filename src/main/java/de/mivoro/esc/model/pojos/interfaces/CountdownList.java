/*
 * Holds countdown entries read from JSON, and in the nested class groups such lists by event code.
 * The per-event map starts null and is created on the first setCountdowns call, so until then
 * getCountdowns returns null and getAvailableEventCodes returns an empty set.
 */
package de.mivoro.esc.model.pojos.interfaces;

import de.mivoro.esc.model.pojos.config.Countdown;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class CountdownList extends AbstractList<Countdown> {

    @Override
    public String toString() {
        return "CountdownList{" +
                mEntities +
                '}';
    }

    public static class CountdownListPerEvent extends Endpoint {
        private HashMap<String, CountdownList> countdownsPerEvent;

        public CountdownList getCountdowns(final String eventCode) {
            return countdownsPerEvent == null ? null : countdownsPerEvent.get(eventCode);
        }

        public void setCountdowns(final CountdownList entries, final String eventCode) {
            if (null == countdownsPerEvent)
                countdownsPerEvent = new HashMap<>();
            // A second call with the same event code replaces the earlier list.
            countdownsPerEvent.put(eventCode, entries);
        }

        public Set<String> getAvailableEventCodes() {
            if (null == countdownsPerEvent)
                return Collections.emptySet();
            // HashMap.keySet is a live view, so later setCountdowns calls show up in a set
            // returned earlier.
            return countdownsPerEvent.keySet();
        }

        @Override
        public String toString() {
            return "CountdownListPerEvent{" +
                    "mCountdownsPerEvent=" + countdownsPerEvent +
                    '}';
        }
    }

}
