/*
 * Base for endpoints holding string-to-string entries in a TreeMap, so keys() iterates in sorted
 * key order. add overwrites any earlier value for the same key, and get returns null for an absent
 * key.
 */
package de.mivoro.esc.model.pojos.interfaces;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMap extends Endpoint {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    protected Map<String, String> mMap = new TreeMap<>();

    public Set<String> keys() {
        return mMap.keySet();
    }

    public String get(final String key, final Object... localize) {
        return mMap.get(key);
    }

    public void add(final String key, final String value) {
        mMap.put(key, value);
    }
}
