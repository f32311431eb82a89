/*
 * Casting both arguments means comparing any other element type throws ClassCastException, and the
 * stored MoodBarometer is never read.
 */
package unnamed;

import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometer;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerRound;

import java.util.Comparator;

/**
 * Compares two MoodBarometerRound by their position.
 */
public final class MoodBarometerRoundComparator implements Comparator {

    final MoodBarometer barometer;

    public MoodBarometerRoundComparator(MoodBarometer barometer) {
        this.barometer = barometer;
    }

    @Override
    public final int compare(Object o1, Object o2) {

        MoodBarometerRound mb1 = (MoodBarometerRound) o1;
        MoodBarometerRound mb2 = (MoodBarometerRound) o2;
        // e.g. positions 4 and 1 yield 3, placing the second round before the first.
        return mb1.getPosition() - mb2.getPosition();
    }
}
