/*
 * Gson-mapped act of a mood barometer round, holding its act code, artist and song, and building a
 * video path from the act code.
 */
package de.mivoro.esc.model.pojos.moodbarometer;

import com.google.gson.annotations.SerializedName;

import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.net.URI;

/**
 * Beinhaltet Daten über Aktcodes, Namen und Songs.
 */
public class MoodBarometerParticipant extends Pojo {

    @SerializedName("actCode")
    private ActCode mActCode;

    @SerializedName("name")
    private String mArtistName;

    /**
     * Name of the song
     */
    @SerializedName("song")
    private String mSong;

    public ActCode getActCode() {
        return mActCode;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public String getSongName() {
        return mSong;
    }

    /**
     * Joins the URI's string form directly with the fixed path and adds no separator, so videoUrl
     * should end in a slash; mActCode must be set. Example: a base ending in "/" and an act code
     * named XY give base + "videos/europeanvibes/xy.mp4".
     */
    public String getVideoPath(URI videoUrl) {
        return videoUrl
                + "videos/"
                + "europeanvibes/"
                + mActCode.name().toLowerCase() + ".mp4";
    }

    @Override
    public String toString() {
        return "MoodBarometerParticipant{" +
                "mActCode=" + mActCode +
                ", mArtistName='" + mArtistName + '\'' +
                ", mSong='" + mSong + '\'' +
                '}';
    }
}
