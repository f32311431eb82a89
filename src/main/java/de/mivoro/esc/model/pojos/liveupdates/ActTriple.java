/*
 * An immutable summary-table entry pairing an act with its points and its position, which Results
 * uses to sort rows before building ActResult objects.
 */
package de.mivoro.esc.model.pojos.liveupdates;

public class ActTriple {
    private final int mPosition;
    private final int points;
    private final ActCode actCode;

    public ActTriple(int position, ActCode actCode, int points) {
        mPosition = position;
        this.actCode = actCode;
        this.points = points;
    }

    public int getPosition () {
        return mPosition;
    }
    public ActCode getActcode() {
        return actCode;
    }
    public int getPoints() {
        return points;
    }

}
