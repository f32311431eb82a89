package de.mivoro.esc.model.pojos.moodbarometer;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Endpoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.MoodBarometerRoundComparator;

/**
 * Hauptobjekt des Moodbarometers. Enthält eine oder mehrere Runden.
 */
public class MoodBarometer extends Endpoint {

    @SerializedName("guid")
    private String mGUID;

    @SerializedName("adLink")
    private String mAdLink;

    @SerializedName("rounds")
    private List<MoodBarometerRound> mRounds;

    public String getGUID() {
        return mGUID;
    }

    /**
     * Gibt die sortierten Runden des Moodbarometers zurück.
     * Alle Runden werden in einer Liste zurückgegeben, falls nötig wird eine leere Liste
     * zurückgegeben.
     *
     * @return Sortierte Liste an Mood Barometer Runden
     */
    public List<MoodBarometerRound> getMoodBarometerRounds() {
        List<MoodBarometerRound> rounds;
        if (mRounds == null) {
            // Used when the payload had no rounds. The result is never null, but this new list is
            // not kept, so additions to it are lost.
            rounds = new ArrayList<>(0);
        } else {
            // Sorts the stored list in place on every call and returns that same list, so callers
            // see the sorted order and any change they make to it is kept.
            Collections.sort(mRounds, new MoodBarometerRoundComparator(this));
            rounds = this.mRounds;
        }
        return rounds;
    }

    /**
     *
     * @return URL des AdBaners
     */
    public String getAdLink() {
        return mAdLink;
    }
}
