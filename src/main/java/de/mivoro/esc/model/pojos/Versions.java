/*
 * Compares two version maps and returns the keys whose remote version is new or differs from the
 * local one.
 */
package de.mivoro.esc.model.pojos;

import de.mivoro.esc.model.pojos.interfaces.AbstractMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.LiveUpdateException;

public final class Versions extends AbstractMap {

    private static Logger log = LoggerFactory.getLogger(Versions.class);

    public static Set<String> diff(final Versions remote, final Versions local) throws LiveUpdateException {
        final Set<String> keySet;
        // A null remote set is an error, not an empty result.
        if (remote == null) {
            throw new LiveUpdateException("Remote Versions are zero");
        }
        // Für die Ermittlung der Änderungen
        keySet = remote.mMap.keySet();
        // Without a local set, every remote key counts as changed, and the remote map's own key
        // set is returned rather than a copy.
        if (local == null) {
            log.info("Diff delivers: {}", Arrays.toString(keySet.toArray(new String[keySet.size()])));
        } else {
            final Set<String> returnValues = new HashSet<>();
            for (final Map.Entry<String, String> set : remote.mMap.entrySet()) {
                final String locVersion = local.get(set.getKey());
                // Example: remote {a=2, b=1} against local {a=1, b=1} gives {a}; keys present only
                // locally are ignored.
                if (locVersion == null || !locVersion.equals(set.getValue())) {
                    returnValues.add(set.getKey());
                }
            }
            log.info("Diff delivers: {}", Arrays.toString(returnValues.toArray(new String[returnValues.size()])));
            return returnValues;
        }
        return keySet;
    }

}
