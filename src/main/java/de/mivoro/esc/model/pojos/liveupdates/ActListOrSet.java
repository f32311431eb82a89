/*
 * An ArrayList of act/number pairs with a public mIsArray flag that starts false. Its contains
 * overload, chosen for an ActCode argument instead of contains(Object), matches any pair whose
 * left side is that code by identity.
 */
package de.mivoro.esc.model.pojos.liveupdates;

import java.util.ArrayList;

public class ActListOrSet extends ArrayList<ActPair> {

    public Boolean mIsArray = false;

    public ActListOrSet() {
        super();
    }

    public ActListOrSet(int initialCapacity) {
        super(initialCapacity);
    }

    public boolean contains(ActCode pActCode) {
        for (ActPair pair : this) {
            if (pair.getLeft() == pActCode)
                return true;
        }
        return false;
    }
}
