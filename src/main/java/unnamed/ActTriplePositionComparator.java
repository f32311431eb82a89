/*
 * Orders ActTriple objects ascending by position; the Results given to the constructor is only
 * stored.
 */
package unnamed;

import de.mivoro.esc.model.pojos.liveupdates.ActTriple;
import de.mivoro.esc.model.pojos.liveupdates.Results;

import java.util.Comparator;

public final class ActTriplePositionComparator implements Comparator {

    final Results results;

    public ActTriplePositionComparator(Results results) {
        this.results = results;
    }

    @Override
    public final int compare(Object o1, Object o2) {

        final ActTriple actTriple1 = (ActTriple) o1;
        final ActTriple actTriple2 = (ActTriple) o2;
        // The subtraction gives the sign; e.g. positions 3 and 5 give -2, so the first triple
        // sorts earlier.
        return actTriple1.getPosition() - actTriple2.getPosition();
    }
}
