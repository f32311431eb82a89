/*
 * Gson-mapped round of the mood barometer with a title, a position and its acts; the getters turn
 * missing JSON values into empty ones.
 */
package de.mivoro.esc.model.pojos.moodbarometer;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Repräsentiert eine Runde des Moodbarometers.
 * Es ist möglich mehrere Teilnehmer anzugeben.
 */
public class MoodBarometerRound extends Pojo {

    /**
     * Titel der Runde.
     */
    @SerializedName("title")
    private String mTitle;

    /**
     * Position der Runde
     */
    @SerializedName("pos")
    private int mPosition;

    @SerializedName("acts")
    private List<MoodBarometerParticipant> mParticipants;

    public String getTitle() {
        return mTitle == null ? "" : mTitle;
    }

    /**
     * A missing "pos" value leaves the int at its default of 0.
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * When no acts were read, each call returns a new empty list that is not stored, so adding to
     * it changes nothing.
     */
    public List<MoodBarometerParticipant> getParticipants() {
        return mParticipants == null ? new ArrayList<MoodBarometerParticipant>(0) : mParticipants;
    }
}
